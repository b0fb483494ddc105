package com.sec.android.ad.info;

/**
 * Stand-in for the Samsung AdHub SDK's banner sizes.
 */
public enum AdSize {
	BANNER, TABLET_480x60, TABLET_728x90
}

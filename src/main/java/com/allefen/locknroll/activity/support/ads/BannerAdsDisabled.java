package com.allefen.locknroll.activity.support.ads;

/**
 * Never shows a banner: the layout's banner stub is left as it is.
 */
public class BannerAdsDisabled extends BannerAds {

	@Override
	public void remove() {
		// nothing to remove
	}
}

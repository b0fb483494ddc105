package com.sec.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sec.android.ad.info.AdSize;

/**
 * Stand-in for the Samsung AdHub SDK's banner view: an empty view that never loads an ad. A
 * FrameLayout, so with wrap_content it takes no room.
 */
public class AdHubView extends FrameLayout {

	public AdHubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context, String appId, AdSize size) {
	}

	public void setThreadPriority(int priority) {
	}

	public void startAd() {
	}
}

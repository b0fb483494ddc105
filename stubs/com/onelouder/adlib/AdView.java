package com.onelouder.adlib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the OneLouder adlib SDK's banner view: an empty view that never loads an ad. A
 * FrameLayout, so with wrap_content it takes no room.
 */
public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void enableDiagnostics() {
	}

	public static void setProductInfo(Context context, String product) {
	}

	public static void startActivity(Activity activity) {
	}

	public static void stopActivity(Activity activity) {
	}

	public void setPlacementId(String placementId) {
	}

	public void setKeywords(String keywords) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}

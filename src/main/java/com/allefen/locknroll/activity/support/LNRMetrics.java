/*
 * Metrics helper whose API key depends on the application edition: the deluxe key when the
 * application reports deluxe mode, otherwise the original one.
 */
package com.allefen.locknroll.activity.support;

import android.content.Context;

import name.belvilia.andutil.util.Metrics;

public class LNRMetrics extends Metrics {
    private static final String ORIGINAL_VERSION_API_KEY = "YOUR_ORIGINAL_VERSION_API_KEY";
    private static final String DELUXE_VERSION_API_KEY = "YOUR_DELUXE_VERSION_API_KEY";
    private static final String DEV_API_KEY = "YOUR_DEV_API_KEY";


	public LNRMetrics(Context context) {
		super(getAPIKey(context));
	}

	private static final String getAPIKey(Context context) {
	    // The application context must be an LNRApp, or this cast throws ClassCastException.
	    LNRApp app = (LNRApp) context.getApplicationContext();    
		return app.isDeluxeMode() ? DELUXE_VERSION_API_KEY : ORIGINAL_VERSION_API_KEY;
	}
}

/*
 * Builds an intent that opens the pro edition's store page, and returns it only when an installed
 * app can handle the market link.
 */
package com.allefen.locknroll.activity.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtil {

	private static final Uri PRO_ON_MARKET = Uri.parse("market://details?id=com.allefen.locknroll.pro");

	/**
	 * Null when no installed app handles market links.
	 */
	public static Intent getViewProOnMarketIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, PRO_ON_MARKET);
		return context.getPackageManager().resolveActivity(intent, 0) == null ? null : intent;
	}
}

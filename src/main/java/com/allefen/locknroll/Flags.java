package com.allefen.locknroll;

import android.content.Context;

/**
 * Build switches.
 */
public class Flags {

	public static final Constants.Market MARKET = Constants.Market.GOOGLE;

	/** When set, a game ends once the score passes it. */
	public static final Long DEBUG_FORCE_GAME_OVER_SCORE = null;

	/** When set, every joker costs this much more than the last. */
	public static final Integer DEBUG_OVERRIDE_JOKER_COST = null;

	/**
	 * Google billing; where it is not supported, GooglePaymentMethod hands the store over to
	 * PayPal.
	 */
	public static Constants.PaymentMethod getPaymentMethod(Context context) {
		return Constants.PaymentMethod.GOOGLE;
	}
}

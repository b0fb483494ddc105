package com.allefen.locknroll;

import android.net.Uri;

public class Constants {

	/** The app store a build is made for. */
	public enum Market {
		GOOGLE, SAMSUNG
	}

	/** How the store takes payment. */
	public enum PaymentMethod {
		GOOGLE, PAYPAL
	}

	public static final Uri SUPPORT_EMAIL_LINK = Uri.parse("mailto:support@developer-site.example");

	public static final Uri CANNED_BANANAS_SITE = Uri.parse("http://game-designer.example/");

	/**
	 * Extras of a challenge: the dice seed, the challenged score and its row id. The class name
	 * prefix keeps them from clashing with keys defined elsewhere.
	 */
	public static final String SEED_EXTRA_KEY = Constants.class.getName() + ".SEED_EXTRA_KEY";
	public static final String CHALLENGED_SCORE_EXTRA_KEY = Constants.class.getName() + ".CHALLENGED_SCORE_EXTRA_KEY";
	public static final String CHALLENGED_SCORE_ID_EXTRA_KEY = Constants.class.getName() + ".CHALLENGED_SCORE_ID_EXTRA_KEY";
}

package com.allefen.locknroll.deluxe.store;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Picks the PayPal checkout language from the device locale.
 */
public class PayPalLanguageChooser {
    /** Locales the PayPal checkout speaks. */
    private static final List<String> LANGUAGES = Arrays.asList("en_AU", "de_AT", "en_BE",
            "fr_BE", "nl_BE", "en_CA", "fr_CA", "fr_FR", "de_DE", "zh_HK", "it_IT", "ja_JP",
            "es_MX", "nl_NL", "pl_PL", "en_SG", "es_ES", "de_CH", "fr_CH", "zh_TW", "en_GB",
            "en_US");

    /** E.g. "de_DE" on a German device; "en_US" for a locale PayPal does not speak. */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage() + "_" + locale.getCountry();
        return LANGUAGES.contains(language) ? language : "en_US";
    }
}

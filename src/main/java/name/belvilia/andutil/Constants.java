/*
 * Library-wide constants: a log tag, compile-time switches for logging, benchmarking and extra
 * error checking (all off), server and site URIs, an intent extra key and a gesture threshold.
 */
package name.belvilia.andutil;

import android.net.Uri;

public class Constants {

	public static final String TAG = "AndUtil";
	
	public static final boolean LOG = false;

    public static final boolean BENCHMARKING = false;

    public static final boolean EXTRA_ERROR_CHECKING = false;
	
	public static final Uri NEATO_CODE_WEBSITE_URI = Uri.parse("http://developer-site.example/");

	/**
	 * Prefixed with the fully qualified class name so the key is unlikely to collide with extras
	 * from other packages.
	 */
	public static final String WALL_POST_PARAMS_EXTRA_KEY = Constants.class.getName() + ".WALL_POST_PARAMS_EXTRA_KEY";

    public static final String SCORE_SERVER = "http://score-server.example/andutil_score_server_dev/";

    /**
     * Minimum fling distance at HVGA density.
     */
    public static final int MIN_FLING_DISTANCE_HVGA = 100;

}

package name.belvilia.andutil.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlTargeting;

/**
 * <p>AdWhirlLayout that can be inflated from a layout. Disables test mode and
 * uses the application's keywords for targeting when the application
 * implements AdWhirlApp.
 * 
 *
 */
public class CustomAdWhirlLayout extends AdWhirlLayout {

	public CustomAdWhirlLayout(Context context, AttributeSet attrs) {
		// The inflating context is expected to be the hosting Activity
		super((Activity)context, attrs);
		init(context);
	}

	/**
	 * Both settings are static on AdWhirlTargeting, so each new layout resets them for every ad.
	 */
	private void init(Context context) {
		AdWhirlTargeting.setTestMode(false);

		Context application = context.getApplicationContext();		
		// An application that does not implement AdWhirlApp leaves the keywords as they were.
		if (application instanceof AdWhirlApp) {
			AdWhirlApp adApp = (AdWhirlApp) application;
			AdWhirlTargeting.setKeywords(adApp.getAdWhirlKeywords());
		}
	}
}

/*
 * Inflates the Samsung AdHub view into the banner stub and starts it once, sizing the banner to
 * the screen. remove takes both the stub and the ad view out of the layout through ViewUtil.
 */
package com.allefen.locknroll.activity.support.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;

import com.allefen.locknroll.R;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.info.AdSize;

import name.belvilia.andutil.util.DisplayUtil;
import name.belvilia.andutil.util.ViewUtil;

public class BannerAdsSamsung extends BannerAds {

	private static final String INITIALIZED_TAG = BannerAdsSamsung.class.getName()
			+ ".INITIALIZED_TAG";
	private Activity mActivity;
	private AdHubView mAdView;

	public BannerAdsSamsung(Activity aActivity) {
		if (aActivity != null) {
			mActivity = aActivity;
			ViewStub stub = (ViewStub) mActivity.findViewById(R.id.banner_ad_view_stub);
			if (stub != null) {
				stub.setLayoutResource(R.layout.samsung_adview);
				mAdView = (AdHubView) stub.inflate();

				initAd(mAdView, mActivity);
			}
		}
	}

	@Override
	public void remove() {
		ViewUtil.removeIfNotFinishing(mActivity, R.id.banner_ad_view_stub);
		ViewUtil.removeIfNotFinishing(mActivity, R.id.ad);
	}

    /**
     * Does nothing for null arguments or for a view already tagged as initialized, so repeated
     * calls start the ad at most once per view.
     */
    public static void initAd(AdHubView adhubView, Activity callingActivity) {
		if (adhubView == null || callingActivity == null) {
			return;
		}
		if (INITIALIZED_TAG.equals(adhubView.getTag())) {
			return;
		}
		adhubView.setVisibility(View.VISIBLE);
		AdSize size = getFullWidthBannerSize(callingActivity);
		String appId = "YOUR_ADHUB_APP_ID";
		adhubView.init(callingActivity, appId, size);
		adhubView.setThreadPriority(1);

		// Start AdhubView
		adhubView.startAd();

		adhubView.setTag(INITIALIZED_TAG);
	}

	private static AdSize getFullWidthBannerSize(Activity activity) {
		// on denser screens use 480x60 or 728x90, depending on screen width
		if (DisplayUtil.getScreenDensity(activity) > DisplayMetrics.DENSITY_MEDIUM) {
			final int width = DisplayUtil.getScreenWidth(activity);
			if (width >= 728) {
				return AdSize.TABLET_728x90;
			}
			if (width >= 480) {
				return AdSize.TABLET_480x60;
			}
		}
		return AdSize.BANNER;
	}

}

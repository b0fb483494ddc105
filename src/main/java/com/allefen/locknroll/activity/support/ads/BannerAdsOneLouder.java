/*
 * Inflates the OneLouder ad view into the activity's banner stub and forwards activity lifecycle
 * calls to it. When there is no activity or no stub, mAdView stays null and each lifecycle method
 * does nothing, though remove still runs. The placement is "banner" or "square", depending on
 * aIsBanner.
 */
package com.allefen.locknroll.activity.support.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewStub;

import com.allefen.locknroll.R;
import com.onelouder.adlib.AdView;

import name.belvilia.andutil.util.ViewUtil;

public class BannerAdsOneLouder extends BannerAds {
    private Activity mActivity;
    protected AdView mAdView;

    public BannerAdsOneLouder(Activity aActivity, Bundle savedInstanceState, boolean aIsBanner) {
        if (aActivity != null) {
            mActivity = aActivity;
            ViewStub stub = (ViewStub) mActivity.findViewById(R.id.banner_ad_view_stub);
            // A ViewStub leaves the layout once inflated, so a later instance in the same activity
            // finds no stub and shows no ad.
            if (stub != null) {
                stub.setLayoutResource(R.layout.onelouder_adview);
                mAdView = (AdView) stub.inflate();
            }
        }

        if (mAdView != null) {
            AdView.enableDiagnostics();

            AdView.setProductInfo(mActivity, "locknroll");

            if (aIsBanner) {
                mAdView.setPlacementId("banner");
            } else {
                mAdView.setPlacementId("square");
            }

            // Zero is a fully transparent color, so the layout behind the ad view shows through.
            mAdView.setBackgroundColor(0);

            // Set default targeting keywords.
            mAdView
                    .setKeywords("game dice puzzle fun random gambling score compete multiplayer");

        }
    }

    @Override
    public void remove() {
        ViewUtil.removeIfNotFinishing(mActivity, R.id.banner_ad_view_stub);
        ViewUtil.removeIfNotFinishing(mActivity, R.id.ad);
    }

    @Override
    public void onStart(Activity callingActivity) {
        if (mAdView != null) {
            AdView.startActivity(callingActivity);
        }
    }

    @Override
    public void onStop(Activity callingActivity) {
        if (mAdView != null) {
            AdView.stopActivity(callingActivity);
        }
    }

    @Override
    public void onResume(Activity callingActivity) {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause(Activity callingActivity) {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onDestroy(Activity callingActivity) {
        // The views are taken out of the layout first, and then the ad view itself is destroyed.
        remove();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

}

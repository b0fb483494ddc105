package name.belvilia.andutil.fonts;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockListActivity;

/**
 * Styles an activity's action bar. Activities without one, such as those inside a tab, are left
 * alone.
 */
public class ActionBarStyler {

	/**
	 * What the bar is styled with: the font of its title, an asset path.
	 */
	public static class Style {
		final String mTitleFontAsset;

		public Style(String titleFontAsset) {
			mTitleFontAsset = titleFontAsset;
		}
	}

	private static class FontSpan extends MetricAffectingSpan {
		private final Typeface mTypeface;

		FontSpan(Typeface typeface) {
			mTypeface = typeface;
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			paint.setTypeface(mTypeface);
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			paint.setTypeface(mTypeface);
		}
	}

	private final Activity mActivity;
	private final ActionBar mActionBar;

	public ActionBarStyler(SherlockActivity activity) {
		this(activity, activity.getSupportActionBar());
	}

	public ActionBarStyler(SherlockListActivity activity) {
		this(activity, activity.getSupportActionBar());
	}

	private ActionBarStyler(Activity activity, ActionBar actionBar) {
		mActivity = activity;
		mActionBar = actionBar;
	}

	/**
	 * Shows the up arrow if homeAsUp and sets the activity's title in the style's font. A later
	 * setTitle replaces the styled title.
	 */
	public void style(boolean homeAsUp, Style style) {
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(homeAsUp);
			SpannableString title = new SpannableString(mActivity.getTitle());
			title.setSpan(new FontSpan(FontUtil.getTypeFace(mActivity, style.mTitleFontAsset)), 0,
					title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mActionBar.setTitle(title);
		}
	}
}

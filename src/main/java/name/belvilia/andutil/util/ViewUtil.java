/*
 * Helpers that find a view by id in an activity or parent view and then set its text, attach a
 * click listener, redraw a subtree or detach the view from its parent.
 */
package name.belvilia.andutil.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class ViewUtil {

	/**
	 * Invalidates the view, then recurses depth first into each child of a ViewGroup so every
	 * descendant redraws.
	 */
	public static void invalidateAll(View view) {
		view.invalidate();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int childIndex = 0; childIndex < group.getChildCount(); childIndex++) {
				View child = group.getChildAt(childIndex);
				invalidateAll(child);
			}
		}
	}

	public static TextView setText(Activity activity, int textViewId, Object text, TextView.BufferType bufferType) {
		TextView textView = (TextView) activity.findViewById(textViewId);
		// Both Activity overloads expect the view to exist and text to be non-null; otherwise this
		// line throws NullPointerException.
		textView.setText(text.toString(), bufferType);
		return textView;
	}

	public static TextView setText(Activity activity, int textViewId, Object text) {
		TextView textView = (TextView) activity.findViewById(textViewId);
		textView.setText(text.toString());
		return textView;
	}

	public static TextView setText(View parent, int textViewId, Object text) {
		TextView textView = (TextView) parent.findViewById(textViewId);
		// Unlike the Activity overloads, a missing view returns null and null text shows as an
		// empty string.
		if(textView == null) {
			return null;
		}
		textView.setText(text == null ? "" : text.toString());
		return textView;
	}

	public static View setOnClick(Activity activity, int viewId, View.OnClickListener listener) {
		View view = activity.findViewById(viewId);
		if(view != null) {
			view.setOnClickListener(listener);
		}
		return view;
	}


	public static View setWebsiteClick(Activity activity, int viewId, Uri website) {
		// The listener is attached only if viewId resolves, and the view or null is returned.
		Intent visitWebsite = new Intent(Intent.ACTION_VIEW, website);
		View.OnClickListener onClick = new ButtonUtil.ActivityClick(activity, visitWebsite);
		return setOnClick(activity, viewId, onClick);
	}

	public static void removeIfNotFinishing(Activity activity, int id) {
		// Does nothing when the activity is null or finishing, the view is absent, or its parent
		// is not a ViewGroup.
		if (activity != null && !activity.isFinishing()) {
			View toRemove = activity.findViewById(id);
			if (toRemove != null) {
				ViewParent toRemoveParent = toRemove.getParent();
				if (toRemoveParent != null && toRemoveParent instanceof ViewGroup) {
					ViewGroup group = (ViewGroup) toRemoveParent;
					group.removeView(toRemove);
				}
			}
		}
	}
}

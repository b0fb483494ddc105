/*
 * List activity that forwards lifecycle callbacks to registered ActivityDelegate objects, in the
 * order they were added, before the superclass handles each one. delegate appends to the list, and
 * replaceDelegate removes one entry and appends another. A delegate added after a callback has
 * fired never sees that call, so registration belongs before super.onCreate.
 */
package name.belvilia.andutil.injection;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;

import java.util.LinkedList;
import java.util.List;

public class DelegatingListActivity extends SherlockListActivity implements Delegator {
	/**
	 * Shared by all callbacks; changing it while one of the loops below is running throws
	 * ConcurrentModificationException.
	 */
	private List<ActivityDelegate> mDelegates = new LinkedList<ActivityDelegate>();

	@Override
	final public <T extends ActivityDelegate> T delegate(T aDelegate) {
		mDelegates.add(aDelegate);
		return aDelegate;
	}

	@Override
	final public <T extends ActivityDelegate> T replaceDelegate(T aOld, T aNew) {
		// remove drops only the first match; aNew lands at the end of the order even when aOld was
		// not present.
		mDelegates.remove(aOld);
		mDelegates.add(aNew);
		return aNew;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		for (ActivityDelegate delegate : mDelegates) {
			delegate.onCreate(this, savedInstanceState);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		for (ActivityDelegate delegate : mDelegates) {
			delegate.onStart(this);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		for (ActivityDelegate delegate : mDelegates) {
			delegate.onStop(this);
		}
		super.onStop();
	}

	@Deprecated
	@Override
	public Object onRetainNonConfigurationInstance() {
		for (ActivityDelegate delegate : mDelegates) {
			delegate.onRetainNonConfigurationInstance(this);
		}
		// Delegates are only notified here; the returned value always comes from the superclass.
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onBackPressed() {
		for (ActivityDelegate delegate : mDelegates) {
			// A true result consumes the press: remaining delegates and super.onBackPressed are
			// skipped.
			if (delegate.onBackPressed(this)) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onLowMemory() {
		for (ActivityDelegate delegate : mDelegates) {
			delegate.onLowMemory(this);
		}
		super.onLowMemory();
	}

	@Override
	protected void onResume() {
		for (ActivityDelegate delegate : mDelegates) {
			delegate.onResume(this);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		for (ActivityDelegate delegate : mDelegates) {
			delegate.onPause(this);
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		for (ActivityDelegate delegate : mDelegates) {
			delegate.onSaveInstanceState(this, outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		for (ActivityDelegate delegate : mDelegates) {
			delegate.onDestroy(this);
		}
		super.onDestroy();
	}
}

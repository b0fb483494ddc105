/*
 * Singleton counter of foreground activities that tells one optional listener the new count. Only
 * decrements notify the listener; increments change the count silently.
 */
package name.belvilia.andutil.activity;

public class ForegroundTracker {
	
	public interface ForegroundActivityCountChangeListener {
		public void onCountChanged(int newCount);
	}
	
	public static ForegroundTracker INSTANCE = new ForegroundTracker(); 

	private int mForegroundActivityCount;

	/**
	 * Only one listener is kept: setting another replaces it, and setting null stops
	 * notifications.
	 */
	private ForegroundActivityCountChangeListener mForegroundActivityCountListener;
	
	private ForegroundTracker() {
	}
	
	public void incrementForegroundActivityCount() {
		mForegroundActivityCount++;
	}
	
	public void decrementForegroundActivityCount() {
		mForegroundActivityCount--;
		notifyForegroundActivityCountListener();
	}
	
	public void notifyForegroundActivityCountListener() {
		if (mForegroundActivityCountListener != null) {
			mForegroundActivityCountListener.onCountChanged(mForegroundActivityCount);
		}
	}
	
	public void setForegroundActivityCountListener(ForegroundActivityCountChangeListener foregroundActivityCountListener) {
		this.mForegroundActivityCountListener = foregroundActivityCountListener;
	}
}

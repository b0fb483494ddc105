/*
 * Caches the saved game Bundle on the application object and mirrors it to a save file. Loading
 * prefers the in-memory copy and falls back to the file, while clearing empties both.
 */
package com.allefen.locknroll.activity.support;

import android.content.Context;
import android.os.Bundle;

import name.belvilia.andutil.util.SaveFileUtil;

public class SaveStateUtil {

	public static void saveState(Context c, Bundle state) {
		// Keep it in memory, then save it to disk
		((LNRApp) c.getApplicationContext()).mLastState = state;
		SaveFileUtil.saveGameStateToFile(c, state);
	}

	public static Bundle loadState(Context c) {
		Bundle state = ((LNRApp) c.getApplicationContext()).mLastState;
		// After a process restart the field is null, so the file copy is read.
		if (state == null) {
			state = SaveFileUtil.loadGameStateFromFile(c);
		}
		return state;
	}

	public static void clearState(Context c) {
		((LNRApp) c.getApplicationContext()).mLastState = null;
		SaveFileUtil.clearSaveGameFile(c);
	}

}

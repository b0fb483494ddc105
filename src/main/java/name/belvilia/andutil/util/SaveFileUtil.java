/*
 * Saves and restores a Bundle of game state in the app's private files directory. Saving stamps a
 * version number into the Bundle, converts it with toMap so nested Bundles become nested maps,
 * serializes that to a temp file and renames the temp file over the save file. Loading
 * deserializes the map and rebuilds a Bundle with fromMap. It returns null on a read error or on a
 * stored version that differs from the current one.
 */
package name.belvilia.andutil.util;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SaveFileUtil {

	private static final String SAVE_FILE_VERSION_KEY = SaveFileUtil.class.getName() + ".SAVE_FILE_VERSION_KEY";

	private static final String SAVE_FILE_NAME = "lastState.bin";
	private static final String SAVE_FILE_TEMP_NAME = "lastState.bin.temp";

	/**
	 * Loads return null unless the stored version equals this, so changing it discards every older
	 * save.
	 */
	private static final int SAVE_FILE_VERSION_NUMBER = 2;

	public static void clearSaveGameFile(Context context) {
		context.getApplicationContext().deleteFile(SAVE_FILE_NAME);
	}

	/**
	 * Persists most recent game state data to local storage.
	 */
	@SuppressWarnings("resource")
	public static void saveGameStateToFile(Context context, Bundle outState) {
		ALog.m(outState);
		Context applicationContext = context.getApplicationContext();
		// This writes into the caller's Bundle, so outState still carries the version key after
		// the call.
		outState.putInt(SAVE_FILE_VERSION_KEY, SAVE_FILE_VERSION_NUMBER);
		try {
			// Writing to the temp name first leaves the previous save file intact if serialization
			// fails part way.
			ObjectOutputStream saveFileOutputStream = new ObjectOutputStream(applicationContext
					.openFileOutput(SAVE_FILE_TEMP_NAME, Context.MODE_PRIVATE));
			saveFileOutputStream.writeObject(toMap(outState));
			saveFileOutputStream.close();

			// If we fail after this point, only lose data created since the prior save.
			File filesDir = applicationContext.getFilesDir();
			File tempSaveFile = new File(filesDir, SAVE_FILE_TEMP_NAME);
			File saveFile = new File(filesDir, SAVE_FILE_NAME);
			tempSaveFile.renameTo(saveFile);
		} catch (IOException e) {
			ALog.e(e, "Couldn't persist game state.");
		}
	}

	/**
	 * Restores most recent game state data from local storage.
	 */
	public static Bundle loadGameStateFromFile(Context context) {
		ALog.m();
		Context applicationContext = context.getApplicationContext();
		Bundle bundle = null;
		try {
			ObjectInputStream saveFile = new ObjectInputStream(applicationContext.openFileInput(SAVE_FILE_NAME));
			@SuppressWarnings("unchecked")
			Map<String, Serializable> map = (Map<String, Serializable>) saveFile.readObject();
			bundle = fromMap(map);
			saveFile.close();

			// getInt yields 0 when the key is absent, which never equals 2, so a file without a
			// version stamp loads as null.
			int saveFileVersionNumber = bundle.getInt(SAVE_FILE_VERSION_KEY);
			ALog.i("saveFileVersionNumber = ", saveFileVersionNumber);
			if (SAVE_FILE_VERSION_NUMBER != saveFileVersionNumber) {
				bundle = null;
			}
		} catch (ClassNotFoundException e) {
			ALog.e(e, "Couldn't load game state.");
			bundle = null;
		} catch (IOException e) {
			// A missing save file surfaces as an IOException from openFileInput, so a first launch
			// also returns null.
			ALog.e(e, "Couldn't load game state.");
			bundle = null;
		}
		return bundle;
	}

	/**
	 * Converts a map into a Bundle recursively including nested maps.
	 */
	public static Bundle fromMap(Map<String, Serializable> input) {
		Bundle bundle = new Bundle();
		Set<Map.Entry<String, Serializable>> entrySet = input.entrySet();
		for (Map.Entry<String, Serializable> entry : entrySet) {
			String key = entry.getKey();
			Serializable value = entry.getValue();
			// Nested maps come from toMap's handling of nested Bundles; storing them as Parcelable
			// Bundles restores that nesting.
			if (value instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Serializable> mapValue = (Map<String, Serializable>) value;
				// Recursively copy nested Maps.
				bundle.putParcelable(key, fromMap(mapValue));
			} else {
				// Everything else just reference the object.
				bundle.putSerializable(key, value);
			}
		}
		return bundle;
	}

	public static HashMap<String, Serializable> toMap(Bundle input) {
		HashMap<String, Serializable> map = new HashMap<String, Serializable>();
		Set<String> keys = input.keySet();
		for (String key : keys) {
			// Each value must be a Bundle or Serializable; any other type makes the cast throw
			// ClassCastException, while null passes through as null.
			Object value = input.get(key);
			if (value instanceof Bundle) {
				Bundle bundleValue = (Bundle) value;
				// Recursively copy nested Bundles.
				map.put(key, toMap(bundleValue));
			} else {
				// Everything else just reference the object.
				map.put(key, (Serializable) value);
			}
		}
		return map;
	}
}

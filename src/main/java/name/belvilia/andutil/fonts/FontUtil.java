package name.belvilia.andutil.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontUtil {

	private static final Map<String, Typeface> TYPEFACES = new HashMap<String, Typeface>();

	/**
	 * Loads a font from the assets once and returns the same Typeface on later calls.
	 */
	public static Typeface getTypeFace(Context context, String assetPath) {
		Typeface typeface = TYPEFACES.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			TYPEFACES.put(assetPath, typeface);
		}
		return typeface;
	}
}

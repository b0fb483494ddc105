package name.belvilia.andutil.graphics;

import java.util.Random;

/**
 * Integers from min (inclusive) to max (exclusive).
 */
public class Range {
	private final int mMin;
	private final int mMax;

	public Range(int min, int max) {
		mMin = min;
		mMax = max;
	}

	/**
	 * Draws exactly one r.nextInt, so replaying a seeded Random gives the same values.
	 */
	public int random(Random r) {
		return mMin + r.nextInt(mMax - mMin);
	}
}

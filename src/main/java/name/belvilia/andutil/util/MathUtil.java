package name.belvilia.andutil.util;

import java.util.Random;

public class MathUtil {

	/**
	 * Shared source of randomness, e.g. for new game seeds.
	 */
	public static final Random RANDOM = new Random();
}

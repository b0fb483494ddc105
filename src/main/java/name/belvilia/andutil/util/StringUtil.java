package name.belvilia.andutil.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * The MD5 of the string's bytes in the default charset (UTF-8 on Android) as 32 upper-case
	 * hex digits, the form of IgnorableExceptions' hashes.
	 */
	public static String getMD5Hash(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
			return String.format("%032X", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform provides MD5.
			throw new IllegalStateException(e);
		}
	}
}

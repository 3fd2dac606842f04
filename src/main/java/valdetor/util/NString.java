package valdetor.util;

/**
 * Null-safe string tests.
 */
public class NString {

	/**
	 * True when both are null or both hold the same text.
	 */
	public static boolean equals(String str1, String str2) {
		return (str1 == null) ? (str2 == null) : str1.equals(str2);
	}

	/**
	 * False when either string is null.
	 */
	public static boolean startsWith(String str, String strPrefix) {
		return (str != null) && (strPrefix != null) && str.startsWith(strPrefix);
	}

	/**
	 * Gives "" for null and the string itself otherwise.
	 */
	public static String blankNULL(String str) {
		return (str == null) ? "" : str;
	}
}

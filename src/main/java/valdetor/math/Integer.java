package valdetor.math;

public class Integer {

	/**
	 * The trimmed text's int value, 0 when it is null or not a number.
	 */
	public static int parse(String str) {
		try {
			return java.lang.Integer.parseInt(str.trim());
		} catch (Exception ex) {
			return 0;
		}
	}
}

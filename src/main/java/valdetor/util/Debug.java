package valdetor.util;

/**
 * Central place where caught exceptions are reported: each is written with its stack trace to
 * standard error.
 */
public class Debug {

	static Debug debug = new Debug();

	public static Debug getInstance() {
		return debug;
	}

	public void log(Exception ex) {
		ex.printStackTrace();
	}
}

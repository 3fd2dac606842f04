package valdetor.io;

import java.io.File;

/**
 * New, unique files in the temp folder. The caller owns them and deletes them.
 */
public class TempFile {

	/**
	 * Each call gives another file, whose name ends with the given name, e.g. "...page.png".
	 */
	public static File createTempFile(String strName) throws Exception {
		return File.createTempFile("valdetor", strName);
	}

	public static File createTempFile(String strPrefix, String strSuffix) throws Exception {
		return File.createTempFile(strPrefix, strSuffix);
	}
}

package valdetor.io;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class File {

	/**
	 * Copies source over target. Note the order: the target comes first.
	 */
	public static void copyFile(java.io.File fileTarget, java.io.File fileSource) throws Exception {
		Files.copy(fileSource.toPath(), fileTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}

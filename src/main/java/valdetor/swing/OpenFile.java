/*
 * Hands a path to the desktop's associated program, through one shared instance.
 */
package valdetor.swing;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;

/**
 * Opens files with the desktop's own program.
 */
public class OpenFile {

	static OpenFile openFile = new OpenFile();

	public static OpenFile getInstance() {
		return openFile;
	}

	public void open(Component cmp, String strPath) throws Exception {
		Desktop.getDesktop().open(new File(strPath));
	}
}

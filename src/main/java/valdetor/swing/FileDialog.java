package valdetor.swing;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileDialog {

	/**
	 * A file chooser with multi-selection, showing the files with the given extensions. Returns the
	 * chosen files, null on cancel.
	 */
	public static File[] selectFilesWithExtension(Component cmp, String strTitle, String strDescription, String[] astrExtensions) {
		JFileChooser jfc = new JFileChooser();
		jfc.setDialogTitle(strTitle);
		jfc.setMultiSelectionEnabled(true);
		jfc.setFileFilter(new FileNameExtensionFilter(strDescription, astrExtensions));
		if (jfc.showOpenDialog(cmp) == JFileChooser.APPROVE_OPTION)
			return jfc.getSelectedFiles();
		return null;
	}
}

package valdetor.swing;

import java.awt.Component;
import java.awt.Image;
import java.io.File;

/**
 * Shows a file as a Swing component, and gives a thumbnail of it.
 */
public interface IFileViewer {

	public Component getViewer(File file) throws Exception;

	public Image getImage(File file, int width, int height) throws Exception;
}

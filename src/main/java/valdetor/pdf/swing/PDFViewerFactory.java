package valdetor.pdf.swing;

import java.awt.Component;
import java.awt.Image;
import java.io.File;

import valdetor.pdf.viewer.Viewer;
import valdetor.swing.IFileViewer;

/**
 * Turns a file into a Swing component by wrapping it in a Viewer.
 */
public class PDFViewerFactory implements IFileViewer {
	@Override
	public Component getViewer(File file) throws Exception {
		// The Viewer is returned as the component itself, so Viewer has to be a Component.
		Viewer v = new Viewer(file);
		return v;
	}
	@Override
	public Image getImage(File file, int width, int height) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}

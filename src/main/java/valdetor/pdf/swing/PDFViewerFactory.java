/*
 * Supplies a Swing viewer component and a fixed-size thumbnail image for a PDF file, fulfilling
 * the IFileViewer contract.
 */
package valdetor.pdf.swing;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import valdetor.pdf.Convert;
import valdetor.pdf.viewer.Viewer;
import valdetor.swing.IFileViewer;

public class PDFViewerFactory implements IFileViewer {
	@Override
	public Component getViewer(File file) throws Exception {
		return new Viewer(file);
	}
	@Override
	public Image getImage(File file, int width, int height) throws Exception {
		// The first page, rendered at 72 dpi and scaled to the given size.
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// The page image is stretched to exactly width by height, so the aspect ratio is not kept;
		// bilinear interpolation smooths the scaling, and the target image is opaque RGB.
		g.drawImage(Convert.convertToImage(file, 0, 1), 0, 0, width, height, null);
		// Releases the graphics context; the returned image stays usable afterwards.
		g.dispose();
		return bi;
	}
}

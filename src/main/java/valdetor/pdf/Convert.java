package valdetor.pdf;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import valdetor.io.TempFile;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Class to convert a PDF file to a PNG image
 */
public class Convert {

	/**
	 * Convert PDF to PNG file
	 * @param file Where to store PNG image
	 * @param b PDF image
	 * @param nRendererOverSample over sample (render scale factor)
	 * @throws Exception
	 */
	public static void convertToPNG(File file, byte[] b, double nRendererOverSample) throws Exception {
		// Only page 0 is rendered, and annotations are drawn because no filter is set. ImageIO
		// replaces any file already at this path.
		BufferedImage img = convertToImage(b, nRendererOverSample);
		ImageIO.write(img, "png", file);
	}
	/**
	 * Convert PDF file to series of PNG images
	 * @param filePDF PDF file to convert
	 * @param nRendererOverSample over sample (render scale factor)
	 * @return Returns List of Files
	 * @throws Exception
	 */
	public static List<File> convertToPNGs(File filePDF, double nRendererOverSample) throws Exception {
		List<File> al = new ArrayList<File>();
		try (PDDocument doc = Loader.loadPDF(filePDF)) {
			PDFRenderer renderer = new PDFRenderer(doc);
			// The filter rejects every annotation, so form fields, comments and other annotations
			// are left out of the page images.
			renderer.setAnnotationsFilter(new AnnotationFilter() {
				
				@Override
				public boolean accept(PDAnnotation annotation) {
					return false;
				}
			});
			for (int nPage = 0; nPage < doc.getNumberOfPages(); nPage++) {
				// The page index is 0-based. A scale of 1 renders at 72 DPI, so 2.0 turns a 612 x
				// 792 point letter page into a 1224 x 1584 pixel image.
				BufferedImage img = renderer.renderImage(nPage, (float)nRendererOverSample);
				// Each page gets its own temp file, listed in page order. The caller owns these
				// files and deletes them.
				File file = TempFile.createTempFile("page.png");
				ImageIO.write(img, "png", file);
				al.add(file);
			}
		}
		// A document with no pages gives an empty list.
		return al;
	}
	/**
	 * Convert PDF bytes to an image
	 * @param b PDF Bytes
	 * @param nRendererOverSample over sample (render scale factor)
	 * @return Returns rendered image
	 * @throws Exception
	 */
	public static BufferedImage convertToImage(byte[] b, double nRendererOverSample) throws Exception {
		try (PDDocument doc = Loader.loadPDF(b)) {
			PDFRenderer renderer = new PDFRenderer(doc);
			// The image does not depend on the document, so it can be returned after the document
			// closes.
			return renderer.renderImage(0, (float)nRendererOverSample);
		}
	}
	/**
	 * Convert PDF file to an image
	 * 
	 * @param file PDF filename
	 * @param nPage Page number
	 * @param nRendererOverSample over sample (render scale factor)
	 * @return Returns rendered image
	 * 
	 * @throws Exception
	 */
	public static Image convertToImage(File file, int nPage, double nRendererOverSample) throws Exception {
		try (PDDocument doc = Loader.loadPDF(file)) {
			PDFRenderer renderer = new PDFRenderer(doc);
			// As in convertToPNGs, all annotations are hidden, unlike the byte-array overload.
			renderer.setAnnotationsFilter(new AnnotationFilter() {
				
				@Override
				public boolean accept(PDAnnotation annotation) {
					return false;
				}
			});
			return renderer.renderImage(nPage, (float)nRendererOverSample);
		}
	}
}

/*
 * Extracts text from every page of a PDF, either as plain text or through the location-tracking
 * stripper's Document.
 */
package valdetor.pdf;

import java.io.File;

import valdetor.pdf.text.Document;
import valdetor.pdf.text.TextWithLocationStripper;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class PDFText {

	public static String getText(File file) throws Exception {
		try (PDDocument doc = Loader.loadPDF(file)) {
			PDFTextStripper pts = new PDFTextStripper();
			// Page numbers here are 1-based and inclusive, so pages 1 through the page count cover
			// the whole file.
			pts.setStartPage(1);
			pts.setEndPage(doc.getNumberOfPages());
			return pts.getText(doc);
		}
	}
	public static Document getTextWithLocation(File file) throws Exception {
		try (PDDocument doc = Loader.loadPDF(file)) {
			TextWithLocationStripper pts = new TextWithLocationStripper();
			pts.setStartPage(1);
			pts.setEndPage(doc.getNumberOfPages());
			// The returned string is dropped; the stripper gathers the Document while this pass
			// runs.
			pts.getText(doc);
			return pts.getDocument();
		}
	}
}

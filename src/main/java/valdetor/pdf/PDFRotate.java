/*
 * Rotates every page of a PDF by the same angle and saves the result to a temporary file. Call
 * setRotate, then process, then read getRotated; dispose deletes the file that process wrote.
 */
package valdetor.pdf;

import java.io.File;

import valdetor.io.TempFile;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

public class PDFRotate {

	File fileSource;
	/**
	 * Degrees added to each page's rotation; it stays 0 unless setRotate is called before process.
	 */
	int nRotate;
	File fileResult;
	public PDFRotate(File f) {
		fileSource = f;
	}
	public void setRotate(int n) {
		nRotate = n;
	}
	public void process() throws Exception {
		// The result is saved inside this block while docSource is still open, since the pages
		// added to docResult are the source's own page objects.
		try (PDDocument docSource = Loader.loadPDF(fileSource); PDDocument docResult = new PDDocument()) {
			for (int n = 0; n < docSource.getNumberOfPages(); n++) {
				PDPage page = docSource.getPage(n);
				// The given degrees are added to each page's rotation, kept in 0..270. PDF
				// accepts only multiples of 90.
				page.setRotation(((page.getRotation() + nRotate) % 360 + 360) % 360);
				docResult.addPage(page);
			}
			File fileTemp = TempFile.createTempFile("pdf", ".pdf");
			docResult.save(fileTemp);
			fileResult = fileTemp;
		}
	}
	public File getRotated() {
		return fileResult;
	}
	/**
	 * Deletes the file made by process; call this only after the caller is done with getRotated.
	 */
	public void dispose() throws Exception {
		fileResult.delete();
	}
}

/*
 * Splits a PDF into one temporary file per page, in page order. Call process before getPages;
 * dispose deletes the files that process wrote.
 */
package valdetor.pdf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valdetor.io.TempFile;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.Splitter;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFSplitter {

	File fileSource;
	ArrayList<File> aFiles = new ArrayList<File>();
	public PDFSplitter(File f) {
		fileSource = f;
	}
	public void process() throws Exception {
		try (PDDocument doc = Loader.loadPDF(fileSource)) {
			Splitter splitter = new Splitter();
			List<PDDocument> ls = splitter.split(doc);
			for(PDDocument page : ls) {
				File fileTemp = TempFile.createTempFile("pdf", ".pdf");
				page.save(fileTemp);
				// Each one-page document is closed right after it is saved, so only the file keeps
				// its content.
				page.close();
				aFiles.add(fileTemp);
			}
		}
	}
	/**
	 * Returns the live list itself, and a second process call appends to it.
	 */
	public ArrayList<File> getPages() {
		return aFiles;
	}
	public void dispose() throws Exception {
		for(File f : aFiles) {
			f.delete();
		}
	}
}

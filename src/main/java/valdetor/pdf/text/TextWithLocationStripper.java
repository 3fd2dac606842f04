/*
 * Extends the PDFBox text stripper to feed each page start and glyph position into a Document
 * model as well, readable through getDocument once extraction has run.
 */
package valdetor.pdf.text;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class TextWithLocationStripper extends PDFTextStripper {

	Document doc;

	@Override
	protected void startDocument(PDDocument doc) throws IOException {
		// A fresh Document is made for each extraction run; before the first run getDocument
		// returns null.
		super.startDocument(doc);
		this.doc = new Document(doc);
	}

	@Override
	public void startPage(PDPage page) throws IOException {
		super.startPage(page);
		doc.startPage(page);
	}

	@Override
	protected void processTextPosition(TextPosition tp) {
		// The superclass is called first so the stripper's normal text output is unchanged.
		super.processTextPosition(tp);
		doc.processTextPosition(tp);
	}

	public Document getDocument() {
		return doc;
	}

}

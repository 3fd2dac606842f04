/*
 * Builds a page-by-page text model as a stripper reports pages and glyph positions. startPage must
 * come before processTextPosition, because each position goes to the most recently started page.
 */
package valdetor.pdf.text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.TextPosition;

public class Document {
	PDDocument doc;
	/**
	 * The live list is returned by getPages, so callers share it.
	 */
	List<Page> pages = new ArrayList<>();
	Page pageCurrent;
	
	public Document(PDDocument doc) {
		this.doc = doc;
	}
	public PDDocument getPDDocument(){
		return doc;
	}
	void startPage(PDPage page) throws IOException {
		// The page index is its position in the list, so the first page gets 0.
		pageCurrent = new Page(page,pages.size());
		pages.add(pageCurrent);
	}
	void processTextPosition(TextPosition tp) {
		pageCurrent.add(tp);
	}
	public List<Page> getPages(){
		return pages;
	}
	public void print(){
		for(Page page : pages){
			page.print();
		}
	}
}

/*
 * Builds a page with one cell per word of each text line, and records whether any line's text is
 * longer than ten characters.
 */
package valdetor.pdf.ot.pdf;

import valdetor.pdf.text.Line;
import valdetor.pdf.text.Page;

public class PageByJPDFWordGrouping extends PageBase {
	boolean bHasText = false;

	public PageByJPDFWordGrouping(Page pageText) throws Exception {
		super(pageText);
		
		for(Line lineText : pageText.getLines())
		{
			LineWithCells line = new LineWithCells(pageText.getPageIndex(), lineText);
			alLines.add(line);
			if (lineText.getString().length() > 10)
				bHasText = true;
		}
	}

	public boolean hasText() {
		return bHasText;
	}
}

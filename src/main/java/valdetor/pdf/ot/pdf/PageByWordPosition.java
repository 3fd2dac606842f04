/*
 * Builds a page whose lines keep each word of the text line as its own cell, in word order.
 */
package valdetor.pdf.ot.pdf;

import valdetor.pdf.text.Line;
import valdetor.pdf.text.Page;

public class PageByWordPosition extends PageBase {

	public PageByWordPosition(Page page) throws Exception {
		super(page);
		
		for(Line lineText : page.getLines())
		{
			LineWithCells line = new LineWithCells(page.getPageIndex(), lineText);
			alLines.add(line);
		}
	}
}

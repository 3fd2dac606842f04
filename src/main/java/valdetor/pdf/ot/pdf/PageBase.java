/*
 * Holds the lines of one text page. Subclasses fill alLines in their constructors, and this class
 * serves the lines by index, prints them and cuts them down to a region. The width comes from the
 * bounding box of the page's PDFBox page.
 */
package valdetor.pdf.ot.pdf;

import java.util.ArrayList;
import java.util.List;

import valdetor.pdf.ot.ICell;
import valdetor.pdf.ot.ILine;
import valdetor.pdf.ot.IPage;
import valdetor.pdf.ot.IRectangle;
import valdetor.pdf.text.Page;

import org.apache.pdfbox.pdmodel.PDPage;

public class PageBase implements IPage {
	Page pageText;
	List<ILine> alLines = new ArrayList<>();

	public PageBase(Page pageText) {
		this.pageText = pageText;
	}

	@Override
	public float getWidth() {
		return pageText.getPDPage().getBBox().getWidth();
	}

	public PDPage getPDPage() {
	    return pageText.getPDPage();
    }

	@Override
	public int getLineCount() {
		return alLines.size();
	}

	@Override
	public ILine getLine(int n) {
		// No bounds check, so an index outside 0 to getLineCount()-1 throws
		// IndexOutOfBoundsException.
		return alLines.get(n);
	}

	@Override
	public void print() {
		for(ILine line : alLines)
			line.print();
	}

	public List<ILine> getLines() {
		// Returns the live list, not a copy.
		return alLines;
	}

	@Override
	public List<ILine> getCellsInRegion(IRectangle rect) {
		List<ILine> al = null;
		// Each line that has cells in rect becomes a new line with only those cells. Other lines
		// are dropped, and null means no line matched.
		for(ILine line : alLines) {
			List<ICell> alCells = line.getCellsInRegion(rect);
			if (alCells != null) {
				if (al == null)
					al = new ArrayList<>();
				ILine lineNew = new LineWithCells(line.getPageIndex(), alCells);
				al.add(lineNew);
			}
		}
		return al;
	}
}

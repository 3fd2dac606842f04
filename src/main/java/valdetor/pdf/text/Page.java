/*
 * Holds one page's text lines and the boxes of its line segments. The constructor runs
 * ShapeCapture at once, so the boxes are filled before any text arrives. Lines stay in insertion
 * order until sort puts them in order of top y.
 */
package valdetor.pdf.text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.TextPosition;

public class Page {

	PDPage page;
	int nIndex;
	List<Line> lines = new ArrayList<>();
	List<Box> alBoxes = new ArrayList<>();
	/**
	 * The line that took the previous position; it is tested first, before all lines are scanned.
	 */
	Line lineLast;
	boolean bSorted = false;

	public Page(PDPage page, int nIndex) throws IOException {
		this.page = page;
		this.nIndex = nIndex;
		ShapeCapture sc = new ShapeCapture(this);
		sc.processPage(page);
	}

	public int getPageIndex() {
		return nIndex;
	}

	public PDPage getPDPage() {
		return page;
	}

	public void addBox(Box box) {
		alBoxes.add(box);
	}

	public List<Box> getBoxes() {
		return alBoxes;
	}

	/**
	 * Tries lineLast first, then the first matching line in list order, and otherwise starts a new
	 * line; every branch leaves lineLast pointing at the line that took tp.
	 */
	public void add(TextPosition tp) {
		if (lineLast == null) {
		} else {
			if (lineLast.isOnThisLine(tp)) {
				lineLast.add(tp);
			} else {
				lineLast = null;
			}
		}
		if (lineLast == null) {
			for (Line l : lines) {
				if (l.isOnThisLine(tp)) {
					lineLast = l;
					lineLast.add(tp);
					break;
				}
			}
		}

		if (lineLast == null) {
			lineLast = new Line(tp);
			lines.add(lineLast);
		}
		bSorted = false;
	}

	public void sort() {
		if (!bSorted) {
			lines.sort(new Comparator<Line>() {
				@Override
				public int compare(Line o1, Line o2) {
					// Orders lines by ascending top y taken from each line's first glyph.
					float n = o1.getY() - o2.getY();
					if (n < 0) {
						return -1;
					} else if (n > 0) {
						return 1;
					} else {
						return 0;
					}
				}
			});
			bSorted = true;
		}
	}
	public List<Line> getLines(){
		sort();
		return lines;
	}

	public void print() {
		sort();
		for (Line l : lines) {
			l.print();
		}
	}
}

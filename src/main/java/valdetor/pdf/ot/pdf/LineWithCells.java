/*
 * Represents one text line as an ordered list of cells, each with a text and a rectangle, plus the
 * index of its page. Cells come either from the words of a text line or from a list passed in.
 * Geometry queries (region, overlap, header column span) let tables and pages pick cells by
 * position, and string queries test the cell values. The line's extent is computed from its cells
 * on every call, and each extent value is -1 when the line has no cells.
 */
package valdetor.pdf.ot.pdf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import valdetor.pdf.ot.ICell;
import valdetor.pdf.ot.ILine;
import valdetor.pdf.ot.IRectangle;
import valdetor.pdf.text.Line;
import valdetor.pdf.text.Word;
import valdetor.util.NString;

public class LineWithCells implements ILine {

	int nPage;
	/**
	 * Cells keyed by their left x; only addCell fills it, and a later cell at the same x replaces
	 * the earlier entry.
	 */
	HashMap<Float, ICell> hmCells = new HashMap<>();

	List<ICell> alCells;

	public LineWithCells() {
		alCells = new ArrayList<>();
	}

	public LineWithCells(int nPage, Line lineText) {
		this.nPage = nPage;
		alCells = new ArrayList<>();
		for(Word word : lineText.getWords())
			addCell(new Cell(word));
	}

	/**
	 * Keeps the given list itself, so later addCell calls also add to the caller's list, and this
	 * map is not filled for these cells.
	 */
	public LineWithCells(int nPage, List<ICell> alCells) {
		this.nPage = nPage;
		this.alCells = alCells;
	}

	@Override
	public int getPageIndex() {
		return nPage;
	}

	public void addCell(ICell cell) {
		alCells.add(cell);
		hmCells.put(cell.getBounds().getX(), cell);
	}

	@Override
	public int getCellCount() {
		return alCells.size();
	}

	@Override
	public ICell getCellByIndex(int n) {
		ICell cell = null;
		if ((n >= 0) && (n < alCells.size()))
			cell = alCells.get(n);
		return cell;
	}

	@Override
	public ICell getFirstCellAfterPositionX(float nX) {
		ICell cell = null;
		// Scans in list order and returns the first cell whose left edge lies strictly right of
		// nX, which need not be the nearest one; null when none does.
		for(ICell cT : alCells)
			if (cT.getBounds().getX() > nX) {
				cell = cT;
				break;
			}
		return cell;
	}

	public ICell getCellInRectangleWidth(IRectangle r) {
		ICell c = null;
		// The test is called on r, which must be a Rectangle, and succeeds when the two horizontal
		// spans touch, edges included; the first such cell wins.
		for(ICell cT : alCells)
			if (((Rectangle) r).isInHeaderBoxSize(cT.getBounds())) {
				c = cT;
				break;
			}
		return c;
	}

	/**
	 *
	 * @param rect
	 * @return null, if not found
	 */
	@Override
	public List<ICell> getCellsInRegion(IRectangle rect) {
		List<ICell> al = null;
		// The region's own area, found by intersecting it with itself.
		float nGivenArea = rect.getInsertingArea(rect);
		for(ICell cell : alCells) {
			float nArea = cell.getBounds().getInsertingArea(rect);
			if (nArea > 0) {
				float nMyArea = cell.getBounds().getInsertingArea(cell.getBounds());
				float nThisArea =  (nMyArea < nGivenArea) ? nMyArea : nGivenArea;
				// Overlap is measured against the smaller of cell and region. For example, a 10x10
				// cell with 15 units inside a 100x100 region gives 15/100 = 0.15, so it is kept.
				float dR = nArea / nThisArea;
				if (dR > 0.1){
					if (al == null)
						al = new ArrayList<>();
					al.add(cell);
				}
			}
		}
		return al;
	}

	/**
	 *
	 * @param rect
	 * @return null, if not found
	 */
	@Override
	public ICell getBestIntersectingCell(IRectangle rect) {
		float nLast = 0;
		ICell c = null;
		Rectangle r = (Rectangle) rect;
		// Picks the cell with the largest horizontal overlap and ignores vertical position; the
		// strict comparison lets the earlier cell win a tie.
		for(ICell cT : alCells) {
			float nThis = r.getHorizontalOverlap(cT.getBounds());
			if ((nThis > 0) && (nThis > nLast)) {
				c = cT;
				nLast = nThis;
			}
		}
		return c;
	}

	public int countCellsInRectangleWidth(IRectangle r) {
		int n = 0;
		for(ICell cT : alCells)
			if (((Rectangle) r).isInHeaderBoxSize(cT.getBounds()))
				n++;
		return n;
	}

	@Override
	public boolean containsAllCells(String ... astr) {
		boolean b = false;
		// Every string must equal some cell's value. With no arguments the result stays false,
		// because b starts false.
		for(String str : astr)
			if (!containsCellEquals(str)) {
				b = false;
				break;
			} else
				b = true;
		return b;
	}

	@Override
	public boolean containsCellStartsWith(String str) {
		boolean b = false;
		for(ICell cell : alCells)
			if (NString.startsWith(cell.getValue(), str)) {
				b = true;
				break;
			}
		return b;
	}

	@Override
	public boolean containsCellEquals(String str) {
		boolean b = false;
		for(ICell cell : alCells)
			if (NString.equals(cell.getValue(), str)) {
				b = true;
				break;
			}
		return b;
	}

	@Override
	public boolean isSimilarGeometry(ILine l) {
		boolean b = false;
		// True as soon as one of this line's cells overlaps the span of exactly one cell of l,
		// which must be a LineWithCells.
		for(ICell cell : alCells)
		{
			int n = ((LineWithCells) l).countCellsInRectangleWidth(cell.getBounds());
			if (n == 1) {
				b = true;
				break;
			}
		}
		return b;
	}

	@Override
	public int getX() {
		// Smallest left edge among the cells, truncated to int.
		Float x = null;
		for(ICell cell : alCells) {
			if (x == null)
				x = cell.getBounds().getX();
			else
			  if (cell.getBounds().getX() < x)
			    x = cell.getBounds().getX();
		}
		return (x == null) ? -1 : x.intValue();
	}

	@Override
	public int getY() {
		Float y = null;
		for(ICell cell : alCells) {
			if (y == null)
				y = cell.getBounds().getY();
			else
			  if (cell.getBounds().getY() < y)
			    y = cell.getBounds().getY();
		}
		return (y == null) ? -1 : y.intValue();
	}

	@Override
	public int getRightX() {
		Float x = null;
		for(ICell cell : alCells) {
			if (x == null)
				x = cell.getBounds().getRightX();
			else
			  if (cell.getBounds().getRightX() > x)
			    x = cell.getBounds().getRightX();
		}
		return (x == null) ? -1 : x.intValue();
	}

	@Override
	public int getHeight() {
	    // Height of the tallest cell, not the distance from the top cell to the bottom cell.
	    Float h = null;
        for (ICell cell : alCells) {
            if (h == null)
                h = cell.getBounds().getHeight();
            else if (cell.getBounds().getHeight() > h) {
                h = cell.getBounds().getHeight();
            }
        }
        return (h == null) ? -1 : h.intValue();
    }

	@Override
	public int getWidth() {
		// Both edges are truncated separately, and an empty line gives -1 - -1 = 0.
		int xLeft = getX();
		int xRight = getRightX();
		return xRight - xLeft;
	}

	@Override
	public void print() {
        System.out.println(getDebugText());
	}

	@Override
	public String getDebugText() {
        StringBuilder sb = new StringBuilder();
        sb.append("x=" + getX() + ",y=" + getY() + ",w=" + getWidth() + ",h=" + getHeight() + "\t");
        for (ICell cell : alCells) {
            sb.append(cell.getValue());
            sb.append("\t|  ");
        }
        sb.append("\n");
        return sb.toString();
	}

}

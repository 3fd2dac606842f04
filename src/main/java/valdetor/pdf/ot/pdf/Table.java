/*
 * Represents a table as a header line plus row lines. Each header cell defines a column, and a
 * row's cell for that column is its first cell whose horizontal span touches the header cell's
 * span. Every lookup by row and column goes through getCell(line, nCol), so a column index outside
 * the header or a row with no overlapping cell gives null.
 */
package valdetor.pdf.ot.pdf;

import java.util.ArrayList;
import java.util.List;

import valdetor.pdf.ot.ICell;
import valdetor.pdf.ot.ILine;
import valdetor.pdf.ot.ITable;

public class Table implements ITable {
	ILine lineHeader;
	List<ILine> alLines = new ArrayList<>();

	public Table(ILine lineHeader) {
		this.lineHeader = lineHeader;
	}

	public void addRow(ILine l) {
		alLines.add(l);
	}

	public void addRows(List<ILine> al) {
		alLines.addAll(al);
	}

	@Override
	public ILine getRow(int n) {
		return alLines.get(n);
	}

	@Override
	public int getRowCount() {
		return alLines.size();
	}

	@Override
	public int getColumnCount() {
		return lineHeader.getCellCount();
	}

	public ICell getCell(ILine line, int nCol) {
		ICell c = null;
		// line must be a LineWithCells.
		ICell cHeader = lineHeader.getCellByIndex(nCol);
		if (cHeader != null)
			c = ((LineWithCells) line).getCellInRectangleWidth(cHeader.getBounds());
		return c;
	}

	@Override
	public int getHeaderCellIndex(String str) {
		int n = -1;
		for(int nH=0; nH<getColumnCount(); nH++)
		{
			ICell cell = getHeaderCell(nH);
			// Matches by exact string equality, using the cell found by geometry in the header
			// line itself. That is the first header cell overlapping column nH, which can differ
			// from cell nH.
			if ((cell != null) && (cell.getValue().equals(str))) {
				n = nH;
				break;
			}
		}
		return n;
	}

	@Override
	public ICell getHeaderCell(int nCol) {
		return getCell(lineHeader, nCol);
	}

	@Override
	public ICell getCell(int nRow, int nCol) {
		// An unchecked row index outside the list throws IndexOutOfBoundsException.
		ILine line = alLines.get(nRow);
		return getCell(line, nCol);
	}

	@Override
	public String getValue(int nRow, int nCol) {
		String str = null;
		ICell cell = getCell(nRow, nCol);
		if (cell != null)
			str = cell.getValue();
		return str;
	}

	/**
	 * Print the table
	 */
	@Override
	public void print() {
		for(int nCol=0; nCol<getColumnCount(); nCol++)
		{
			System.out.print(getHeaderCell(nCol).getValue());
			System.out.print("\t");
		}
		System.out.println();

		for(int nRow=0; nRow<getRowCount(); nRow++)
		{
			for(int nCol=0; nCol<getColumnCount(); nCol++)
			{
				ICell c = getCell(nRow, nCol);
				if (c == null)
					System.out.print(" ");
				else
					System.out.print(c.getValue());
				System.out.print("\t");
			}
			System.out.println();
		}
	}
}

/*
 * A table of cells by row and column, with a header row searchable by text.
 */
package valdetor.pdf.ot;

public interface ITable
{
	
	public int getRowCount();
	public int getColumnCount();
	public ICell getHeaderCell(int nColumn);
	public int getHeaderCellIndex(String search);
	public ICell getCell(int nRow,int nColumn);
	public ILine getRow(int nRow);
    public String getValue(int nRow, int nColumn);
	public void print();
}

/*
 * A line of cells on one page, with lookups by index or x position, text matching tests, a
 * geometry comparison against another line, rectangle region queries and integer position and
 * size.
 */
package valdetor.pdf.ot;

import java.util.List;

public interface ILine
{
	public int getPageIndex();
	public int getCellCount();
	public ICell getCellByIndex(int nIndex);
	
    public ICell getFirstCellAfterPositionX(float positionX);
	public boolean containsCellEquals(String str);
	public boolean containsCellStartsWith(String str);
	public boolean containsAllCells(String... astr );
	
	public boolean isSimilarGeometry(ILine line);
	public ICell getBestIntersectingCell(IRectangle rect);
	public List<ICell> getCellsInRegion(IRectangle rect);
	
	public int getX();
	public int getRightX();
	public int getHeight();
	public int getWidth();
	public int getY();
	
	public void print();
    public String getDebugText();

	
}

/*
 * A page as a list of lines, with width and region queries.
 */
package valdetor.pdf.ot;

import java.util.List;

public interface IPage
{
	public int getLineCount();
	public ILine getLine(int nLine);
	public float getWidth();
	
	public List<ILine> getCellsInRegion(IRectangle rect);

	public void print();
	

}

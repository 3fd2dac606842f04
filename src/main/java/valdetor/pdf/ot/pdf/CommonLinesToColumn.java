package valdetor.pdf.ot.pdf;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;

import valdetor.pdf.text.Box;
import valdetor.pdf.text.Document;

/**
 * 
 * Search for most common vertical lines and create a CommonLinesToColumn with these positions.
 *
 */
public class CommonLinesToColumn implements IHorizontalPositionToColumn
{
	/**
	 * Positions of the kept vertical lines, used as ascending column starts.
	 */
	int[] an;

	public CommonLinesToColumn(Document doc) throws Exception
	{
		HashMap<Integer, Integer> hmPositions = new HashMap<>();

		// Only the first page is scanned. Boxes narrower than 2 units count as vertical lines.
		for(Box box : doc.getPages().get(0).getBoxes())
		{
			Point2D p2d = box.getCurrentPoint();
			Rectangle2D r2d = box.getBounds2D();

			if (r2d.getWidth() < 2)
			{
				// Truncated to int, so lines at 100.2 and 100.8 share one bucket.
				int nX = (int) p2d.getX();

				Integer nCount = hmPositions.get(nX);
				if (nCount == null)
					nCount = 1;
				else
					nCount += 1;

				hmPositions.put(nX, nCount);
			}
		}

		int nMax = 0;
		for(Integer nX : hmPositions.keySet())
			if (nMax < hmPositions.get(nX))
				nMax = hmPositions.get(nX);

		HashSet<Integer> hs = new HashSet<>();

		for(Integer nX : hmPositions.keySet())
			if (hmPositions.get(nX) > nMax - 10)
			   hs.add(nX);

		an = valdetor.util.HashSet.getAndSortIntegerKeys(hs);
	}

	/**
	 *  
	 *
	 * @param nX : Given X
	 * @return column or -1
	 */
	@Override
	public int getColumn(float nX)
	{
		int nColumn = -1;

		// Returns the index of the last position not above nX, or -1 when there are no positions.
		// For {50,120,300}: 130 gives 1, 300 gives 2, and 40 or 301 give -1.
		if ((an.length > 0) && (nX>=an[0]) && (nX<=an[an.length-1]))
			for(int n=0; n<an.length; n++)
			{
				if (nX >= an[n])
					nColumn = n;
			}
		return nColumn;
	}

}

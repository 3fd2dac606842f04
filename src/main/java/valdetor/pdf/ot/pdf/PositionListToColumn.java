/*
 * Maps x to the index of the last listed position not above it. For 50,120,300, an x of 130 gives
 * 1, and an x below 50 or above 300 gives -1.
 */
package valdetor.pdf.ot.pdf;

public class PositionListToColumn implements IHorizontalPositionToColumn
{
	Integer[] an;

	public PositionListToColumn(Integer ... an)
	{
		this.an = an;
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

		if ((nX>=an[0]) && (nX<=an[an.length-1]))
			for(int n=0; n<an.length; n++)
			{
				if (nX >= an[n])
					nColumn = n;
			}
		return nColumn;
	}

}

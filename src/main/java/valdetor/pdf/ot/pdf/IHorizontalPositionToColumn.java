package valdetor.pdf.ot.pdf;

/**
 * Maps an x coordinate to a zero-based column index, or -1 when outside all columns.
 */
public interface IHorizontalPositionToColumn
{

	/**
	 *
	 *
	 * @param nX : Given X
	 * @return column or -1
	 */
	int getColumn(float nX);

}

/*
 * One cell of extracted text: its string value and its bounds.
 */
package valdetor.pdf.ot;

public interface ICell
{
	public String getValue();
	public IRectangle getBounds();
}

/*
 * A mutable float rectangle with position and size, right edge and area, and measures of its
 * overlap with another rectangle.
 */
package valdetor.pdf.ot;

public interface IRectangle
{
	public float getX();
	public void setX(float n);
	public float getY();
	public void setY(float n);
	public float getWidth();
	public void setWidth(float n);
	public float getHeight();
	public void setHeight(float height);
	
	public float getRightX();
	public float getArea();
	
	public float getInsertingArea(IRectangle r);
	public float getOverlappingHorizontalArea(IRectangle r);
	
}

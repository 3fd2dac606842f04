package valdetor.pdf.ot.pdf;

import valdetor.pdf.ot.IRectangle;
import valdetor.pdf.text.Word;

public class Rectangle implements IRectangle {
	/**
	 * Extents run from x to x+width and from y to y+height.
	 */
	float nX, nY, nWidth, nHeight;

	public Rectangle(Word word) {
		nX = word.getX();
		nY = word.getY();
		nWidth = word.getWidth();
		nHeight = word.getHeight();
	}

	public Rectangle(float nX, float nY, float nWidth, float nHeight) {
		this.nX = nX;
		this.nY = nY;
		this.nWidth = nWidth;
		this.nHeight = nHeight;
	}

	@Override
	public float getX() {
		return nX;
	}

	@Override
	public void setX(float n) {
		nX = n;
	}

	@Override
	public float getY() {
		return nY;
	}

	@Override
	public void setY(float n) {
		nY = n;
	}

	@Override
	public float getWidth() {
		return nWidth;
	}

	@Override
	public void setWidth(float n) {
		nWidth = n;
	}

	@Override
	public float getHeight() {
		return nHeight;
	}

	@Override
	public void setHeight(float n) {
		nHeight = n;
	}

	@Override
	public float getRightX() {
		return nX + nWidth;
	}

	/**
	 * Overlap of the x spans, 0 when disjoint or touching. [10,30] and [20,50] give 10.
	 */
	public float getHorizontalOverlap(IRectangle r) {
		float nLeft;
		if (getX() < r.getX())
			nLeft = r.getX();
		else
			nLeft = getX();

		float nRight;
		if (getRightX() < r.getRightX())
			nRight = getRightX();
		else
			nRight = r.getRightX();

		if (nRight > nLeft)
			return nRight - nLeft;
		else
			return 0;
	}

	/**
	 * True when the x spans overlap, touch or contain one another, and y is ignored. [10,20] and
	 * [20,40] give true.
	 */
	public boolean isInHeaderBoxSize(IRectangle r) {
		return (((getX() >= r.getX()) && (getX() <= r.getRightX())) ||
				((getRightX() >= r.getX()) && (getRightX() <= r.getRightX())) ||
				((r.getX() >= getX()) && (r.getX() <= getRightX())) ||
				((r.getRightX() >= getX()) && (r.getRightX() <= getRightX())));
	}

	/**
	 * Built from x and y only, so rectangles with the same origin share a key.
	 */
	public String getKey() {
		return getX() + ":" + getY();
	}

	/**
	 * @return the area of the rectangle
	 */
	@Override
	public float getArea() {
		return getWidth() * getHeight();
	}

	/**
	 * Giving two areas (rectangle), give back the area which they overlapping completly, if this = 700, r = 500 and the
	 * overlapping is 100 - return is 100*100=10000.
	 * 
	 * @return the area which this overlaps r.
	 */
	@Override
	public float getInsertingArea(IRectangle r) {
		// Touching edges give 0. Two 10x10 rectangles at (0,0) and (5,5) give 5*5=25.
		float left1 = getX();
		float right1 = getX() + getWidth();
		float top1 = getY();
		float bottom1 = getY() + getHeight();

		float left2 = r.getX();
		float right2 = r.getX() + r.getWidth();
		float top2 = r.getY();
		float bottom2 = r.getY() + r.getHeight();

		float overlapLeft = Math.max(left1, left2);
		float overlapRight = Math.min(right1, right2);
		float overlapTop = Math.max(top1, top2);
		float overlapBottom = Math.min(bottom1, bottom2);

		float overlapWidth = overlapRight - overlapLeft;
		float overlapHeight = overlapBottom - overlapTop;

		if (overlapWidth <= 0 || overlapHeight <= 0) {
			return 0;
		} else {
			return overlapWidth * overlapHeight;
		}
	}

	/**
	 * Giving two areas (rectangle), give back the area which they overlapping completly, if this = 700, r = 500 and the
	 * overlapping is 100 - return is 100.
	 * 
	 * @return the area which this overlaps r.
	 */
	@Override
	public float getOverlappingHorizontalArea(IRectangle r) {
		// Uses x spans only, and a negative width is clamped to 0.
		float left1 = getX();
		float right1 = getX() + getWidth();

		float left2 = r.getX();
		float right2 = r.getX() + r.getWidth();

		float overlapLeft = Math.max(left1, left2);
		float overlapRight = Math.min(right1, right2);
		float overlapWidth = overlapRight - overlapLeft;
		if (overlapWidth < 0 )
			overlapWidth = 0;
		return overlapWidth;
	}
}

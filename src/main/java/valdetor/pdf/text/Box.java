/*
 * Holds an axis-aligned rectangle with a kind tag, built from drawn line segments and handed out
 * as AWT point and rectangle objects.
 */
package valdetor.pdf.text;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Box {
	/**
	 * Kind given by ShapeCapture to every box it makes from a straight segment.
	 */
	static final String KIND_LINE = "LINE";
	float nX;
	float nY;
	/**
	 * Width is the only dimension that can change after construction, through setWidth.
	 */
	float nWidth;
	float nHeight;
	String strKind;
	
	public Box(float nX, float nY, float nWidth, float nHeight, String strKind) {
		this.nX = nX;
		this.nY = nY;
		this.nWidth = nWidth;
		this.nHeight = nHeight;
		this.strKind = strKind;
	}

	/**
	 * @return the nX
	 */
	public float getX() {
		return nX;
	}

	/**
	 * @return the nY
	 */
	public float getY() {
		return nY;
	}

	/**
	 * @return the nWidth
	 */
	public float getWidth() {
		return nWidth;
	}
	/**
	 * @param n the width
	 */
	public void setWidth(float n){
		nWidth = n;
	}

	/**
	 * @return the nHeight
	 */
	public float getHeight() {
		return nHeight;
	}
	
	public float getRightX() {
		// Right edge, for example x 10 and width 5 give 15.
		return nX + nWidth;
	}
	
	public Point2D getCurrentPoint() {
		return new Point2D.Float(nX,nY);
	}
	
	public Rectangle2D getBounds2D(){
		return new Rectangle2D.Float(nX,nY,nWidth,nHeight);
	}
}

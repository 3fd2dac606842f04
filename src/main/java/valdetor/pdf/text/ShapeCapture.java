/*
 * Walks a page's content stream and turns each straight segment into a Box on the owning Page;
 * rectangles, curves, images, clipping and painting produce nothing. The current point is carried
 * from moveTo through successive lineTo calls.
 */
package valdetor.pdf.text;

import java.awt.geom.Point2D;
import java.io.IOException;

import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;

public class ShapeCapture extends PDFGraphicsStreamEngine {
	Page page;

	/**
	 * Set by moveTo and advanced by lineTo; lineTo reads it, so it needs a preceding moveTo.
	 */
	Point2D pCurrent;

	public ShapeCapture(Page page) {
		super(page.getPDPage());
		this.page = page;
	}

	@Override
	public void appendRectangle(Point2D point1, Point2D point2, Point2D point3, Point2D point4) throws IOException {
	}

	@Override
	public void drawImage(PDImage image) throws IOException {
	}

	@Override
	public void clip(int windingRule) throws IOException {
	}

	@Override
	public void moveTo(float x, float y) throws IOException {
		pCurrent = new Point2D.Float(x, y);
	}

	@Override
	public void lineTo(float x, float y) throws IOException {
		float nX;
		float nY;
		float nWidth;
		float nHeight;

		// Orders the endpoints so width and height are never negative, for example from (100,20)
		// to (40,20) gives x 40, width 60 and height 0; horizontal segments always have zero
		// height.
		if (x < pCurrent.getX()) {
			nX = x;
			nWidth = (float) pCurrent.getX() - x;
		} else {
			nX = (float) pCurrent.getX();
			nWidth = x - (float) pCurrent.getX();
		}
		if (y < pCurrent.getY()) {
			nY = y;
			nHeight = (float) pCurrent.getY() - y;
		} else {
			nY = (float) pCurrent.getY();
			nHeight = y - (float) pCurrent.getY();
		}
		page.addBox(new Box(nX, nY, nWidth, nHeight, Box.KIND_LINE));

		// The endpoint becomes the start of the next chained segment.
		pCurrent = new Point2D.Float(x, y);

	}

	@Override
	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) throws IOException {
	}

	@Override
	public Point2D getCurrentPoint() throws IOException {
		return pCurrent;
	}

	@Override
	public void closePath() throws IOException {
	}

	@Override
	public void endPath() throws IOException {
	}

	@Override
	public void strokePath() throws IOException {
	}

	@Override
	public void fillPath(int windingRule) throws IOException {
	}

	@Override
	public void fillAndStrokePath(int windingRule) throws IOException {
	}

	@Override
	public void shadingFill(COSName shadingName) throws IOException {
	}

}

/*
 * A straight segment drawn on a page, stored as a start point plus a signed delta, so the end may
 * lie left of or above the start. hit tells the two end points from the body, and
 * VisualObject.update then moves the start (code 6), the end (7) or both (9) from the committed
 * geometry. It keeps the base commit, unlike VisualRectangle, so a negative width or height is
 * never swapped and the start and end stay as drawn.
 */
package valdetor.pdf.editor.page;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

import valdetor.pref.Preferences;

/**
 * A line (object ID 2) or arrow (ID 3) from (x, y) to (x + width, y + height); width and height are
 * signed, drawn by Draw.drawHighlight. Hit 6 is its start point, 7 its end point and 9 the segment.
 */
public class VisualHighlight_line extends VisualObject {

    /**
     * Tolerance in page units, shared by both end-point tests and the segment test.
     */
    static final int HIT_MARGIN = 3;

    public VisualHighlight_line(int x, int y) {
        // ID 2 is the line; set commits a zero-length segment at the press point so update has a
        // committed base to grow from.
        setObjectID(2);
        set(x, y, 0, 0);
        // Each channel defaults to 0 and the stroke width to 1 when no preference is stored.
        setBorderColor(new Color(Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT_LINE.BorderColorR", 0),
                Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT_LINE.BorderColorG", 0),
                Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT_LINE.BorderColorB", 0)));
        setBorderSize(Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT_LINE.Border", 1));
    }

    @Override
    public int hit(int x, int y) {
        // A frozen object never answers a hit, so it cannot be dragged.
        if (isFrozen()) {
            return 0;
        }
        // The start is tested first, so on a short segment it wins: start (10,10), end (12,10),
        // point (11,10) is within 3 of both and gives 6.
        if (Math.abs(x - getX()) <= HIT_MARGIN && Math.abs(y - getY()) <= HIT_MARGIN) {
            return 6;
        }
        if (Math.abs(x - (getX() + getWidth())) <= HIT_MARGIN && Math.abs(y - (getY() + getHeight())) <= HIT_MARGIN) {
            return 7;
        }
        // ptSegDist measures to the finite segment: for (0,0)-(10,0), point (15,0) is 5 away and
        // misses.
        return getLine().ptSegDist(x, y) <= HIT_MARGIN ? 9 : 0;
    }

    Line2D getLine() {
        return new Line2D.Double(getX(), getY(), getX() + getWidth(), getY() + getHeight());
    }

    @Override
    public boolean intersects(Rectangle r) {
        return r.intersectsLine(getLine());
    }

    /**
     * Marks both end points.
     */
    @Override
    public void drawSelectionArea(Graphics g, Canvas canvas) {
        // A 6 x 6 pixel box on each end, in screen pixels: density 2, content x 10, getX 5 gives
        // nX 20 and a box from 17 to 23.
        g.setColor(canvas.getSelectionColor());
        double nDensity = canvas.getDensity();
        int nX = (int) (canvas.getContentX() + getX() * nDensity);
        int nY = (int) (canvas.getContentY() + getY() * nDensity);
        g.drawRect(nX - 3, nY - 3, 6, 6);
        g.drawRect(nX + (int) (getWidth() * nDensity) - 3, nY + (int) (getHeight() * nDensity) - 3, 6, 6);
    }

    @Override
    public VisualObject cloneVO() {
        // set(this) overwrites the preference colours and the ID, so an arrow's clone stays an
        // arrow.
        VisualHighlight_line vo = new VisualHighlight_line(getX(), getY());
        vo.set(this);
        return vo;
    }

    @Override
    public void editProperties(Component cmp) {
        HighlightProperties_line.activate(cmp, this);
    }
}

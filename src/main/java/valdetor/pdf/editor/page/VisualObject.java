package valdetor.pdf.editor.page;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An object drawn on a page, in unscaled page units. It keeps its committed geometry beside the
 * current one: update moves or resizes from the committed geometry, and commit makes the current
 * geometry the committed one.
 *
 * Hit codes: 0 miss, 1 top, 2 bottom, 3 left, 4 right edge, 5 top-right, 6 top-left, 7
 * bottom-right, 8 bottom-left corner, 9 the whole object (move).
 */
public abstract class VisualObject {

    // --- Current geometry
    int nX;
    int nY;
    int nWidth;
    int nHeight;

    // --- Committed geometry
    int nCX;
    int nCY;
    int nCWidth;
    int nCHeight;

    Color colorBackground = Color.white;
    Color colorForeground = Color.black;
    Color colorBorder = Color.black;
    int nBorderSize;
    Font font = new Font("sansserif", Font.PLAIN, 10);
    String strTextValue = "";
    int nHJustification;
    int nVJustification;
    int nObjectID;
    boolean bFrozen = false;
    boolean bDirty = false;

    public abstract int hit(int x, int y);

    public abstract boolean intersects(Rectangle r);

    /**
     * Draws the object by its ID with Draw.drawHighlight. canvas is null when drawing into the
     * saved PDF, which is unscaled.
     */
    public void draw(Graphics g, Canvas canvas) {
        Draw.drawHighlight(g,
                canvas == null ? 0 : canvas.getContentX(), canvas == null ? 0 : canvas.getContentY(), canvas == null ? 1d : canvas.getDensity(),
                getObjectID(), getX(), getY(), getWidth(), getHeight(), getBorderSize(), getBackgroundColor(), getBorderColor(), getTextValue(),
                getFont(), getForegroundColor(), getHJustification(), getVJustification());
    }

    public abstract void drawSelectionArea(Graphics g, Canvas canvas);

    public abstract VisualObject cloneVO();

    public abstract void editProperties(Component cmp);

    /**
     * Sets the current geometry from the committed one, moved or resized by the delta at the given
     * hit code.
     */
    public void update(int nHit, int nDeltaX, int nDeltaY) {
        nX = nCX;
        nY = nCY;
        nWidth = nCWidth;
        nHeight = nCHeight;
        // top edge: 1, 5, 6
        if (nHit == 1 || nHit == 5 || nHit == 6) {
            nY = nCY + nDeltaY;
            nHeight = nCHeight - nDeltaY;
        }
        // bottom edge: 2, 7, 8
        if (nHit == 2 || nHit == 7 || nHit == 8) {
            nHeight = nCHeight + nDeltaY;
        }
        // left edge: 3, 6, 8
        if (nHit == 3 || nHit == 6 || nHit == 8) {
            nX = nCX + nDeltaX;
            nWidth = nCWidth - nDeltaX;
        }
        // right edge: 4, 5, 7
        if (nHit == 4 || nHit == 5 || nHit == 7) {
            nWidth = nCWidth + nDeltaX;
        }
        if (nHit == 9) {
            nX = nCX + nDeltaX;
            nY = nCY + nDeltaY;
        }
        bDirty = true;
    }

    public void commit() {
        nCX = nX;
        nCY = nY;
        nCWidth = nWidth;
        nCHeight = nHeight;
    }

    /**
     * Sets and commits the whole geometry.
     */
    public void set(int x, int y, int width, int height) {
        nX = x;
        nY = y;
        nWidth = width;
        nHeight = height;
        commit();
    }

    /**
     * Copies every property of o.
     */
    public void set(VisualObject o) {
        nX = o.nX;
        nY = o.nY;
        nWidth = o.nWidth;
        nHeight = o.nHeight;
        nCX = o.nCX;
        nCY = o.nCY;
        nCWidth = o.nCWidth;
        nCHeight = o.nCHeight;
        setBackgroundColor(o.getBackgroundColor());
        setForegroundColor(o.getForegroundColor());
        setBorderColor(o.getBorderColor());
        setBorderSize(o.getBorderSize());
        setFont(o.getFont());
        setTextValue(o.getTextValue());
        setHJustification(o.getHJustification());
        setVJustification(o.getVJustification());
        setObjectID(o.getObjectID());
        setFrozen(o.isFrozen());
        setDirty(o.bDirty);
    }

    public int getX() {
        return nX;
    }

    public void setX(int n) {
        nX = n;
    }

    public int getY() {
        return nY;
    }

    public void setY(int n) {
        nY = n;
    }

    public int getWidth() {
        return nWidth;
    }

    public void setWidth(int n) {
        nWidth = n;
    }

    public int getHeight() {
        return nHeight;
    }

    public void setHeight(int n) {
        nHeight = n;
    }

    public Color getBackgroundColor() {
        return colorBackground;
    }

    public void setBackgroundColor(Color c) {
        colorBackground = c;
    }

    public Color getForegroundColor() {
        return colorForeground;
    }

    public void setForegroundColor(Color c) {
        colorForeground = c;
    }

    public Color getBorderColor() {
        return colorBorder;
    }

    public void setBorderColor(Color c) {
        colorBorder = c;
    }

    public int getBorderSize() {
        return nBorderSize;
    }

    public void setBorderSize(int n) {
        nBorderSize = n;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font f) {
        font = f;
    }

    public String getTextValue() {
        return strTextValue;
    }

    public void setTextValue(String str) {
        strTextValue = str;
    }

    public int getHJustification() {
        return nHJustification;
    }

    public void setHJustification(int n) {
        nHJustification = n;
    }

    public int getVJustification() {
        return nVJustification;
    }

    public void setVJustification(int n) {
        nVJustification = n;
    }

    public int getObjectID() {
        return nObjectID;
    }

    public void setObjectID(int n) {
        nObjectID = n;
    }

    public boolean isFrozen() {
        return bFrozen;
    }

    public void setFrozen(boolean b) {
        bFrozen = b;
    }

    public void setDirty(boolean b) {
        bDirty = b;
    }
}

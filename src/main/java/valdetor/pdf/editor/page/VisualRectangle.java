package valdetor.pdf.editor.page;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JColorChooser;

/**
 * A rectangular object: hit test by edges and corners, rubber-band intersection and selection
 * marks. A drag past the opposite edge leaves positive width and height once committed.
 */
public abstract class VisualRectangle extends VisualObject {

    /**
     * How near, in page units, a point must be to an edge to hit it.
     */
    static final int HIT_MARGIN = 3;

    @Override
    public int hit(int x, int y) {
        if (isFrozen()
                || x < getX() - HIT_MARGIN || x > getX() + getWidth() + HIT_MARGIN
                || y < getY() - HIT_MARGIN || y > getY() + getHeight() + HIT_MARGIN) {
            return 0;
        }
        boolean bTop = Math.abs(y - getY()) <= HIT_MARGIN;
        boolean bBottom = !bTop && Math.abs(y - (getY() + getHeight())) <= HIT_MARGIN;
        boolean bLeft = Math.abs(x - getX()) <= HIT_MARGIN;
        boolean bRight = !bLeft && Math.abs(x - (getX() + getWidth())) <= HIT_MARGIN;
        if (bTop) {
            return bRight ? 5 : bLeft ? 6 : 1;
        }
        if (bBottom) {
            return bRight ? 7 : bLeft ? 8 : 2;
        }
        return bLeft ? 3 : bRight ? 4 : 9;
    }

    @Override
    public boolean intersects(Rectangle r) {
        return r.intersects(new Rectangle(getX(), getY(), getWidth(), getHeight()));
    }

    @Override
    public void commit() {
        if (nWidth < 0) {
            nX += nWidth;
            nWidth = -nWidth;
        }
        if (nHeight < 0) {
            nY += nHeight;
            nHeight = -nHeight;
        }
        super.commit();
    }

    @Override
    public void drawSelectionArea(Graphics g, Canvas canvas) {
        g.setColor(canvas.getSelectionColor());
        double nDensity = canvas.getDensity();
        g.drawRect((int) (canvas.getContentX() + getX() * nDensity) - 1, (int) (canvas.getContentY() + getY() * nDensity) - 1,
                (int) (getWidth() * nDensity) + 2, (int) (getHeight() * nDensity) + 2);
    }

    /**
     * The fill is the main property of a box: the user picks its colour, and the fill keeps its
     * alpha.
     */
    @Override
    public void editProperties(Component cmp) {
        Color c = getBackgroundColor();
        Color color = JColorChooser.showDialog(cmp, "Highlight Color", new Color(c.getRed(), c.getGreen(), c.getBlue()));
        if (color != null) {
            setBackgroundColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), c.getAlpha()));
        }
    }
}

package valdetor.pdf.editor.page;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Selection state for one page: a primary object with its hit code and point, a list of selected
 * objects and an optional rubber band.
 */
public class CanvasSelectionModel {

    // --- The primary selected object
    VisualObject voPrimary = null;

    // --- Where the primary selection was hit
    int nHitPrimary = 0;

    // --- Here is the x,y of where they hit it
    Point pHitPrimary;

    // --- All currently selected items
    ArrayList<VisualObject> aSelected = new ArrayList<>();

    // --- A rubber stamp for selection. When you drag a mouse to select more then one point at a time 
    Rectangle rSelectionRubber;

    /**
     * Gets rid of the rubber stamp selection.
     *
     */
    public void clearSelectionRubber() {
        rSelectionRubber = null;
    }

    /**
     * Returns a copy with positive size. Example: start (50,40) dragged to (20,10) gives width and
     * height -30, returned as x 20, y 10, size 30x30.
     */
    public Rectangle getSelectionRubber() {
        if (rSelectionRubber == null) {
            return null;
        }
        // --- Remove any negative values from the rubber region
        int nWidth = rSelectionRubber.width;
        int nHeight = rSelectionRubber.height;
        int nX = rSelectionRubber.x;
        int nY = rSelectionRubber.y;
        if (nWidth < 0) {
            nX += nWidth;
            nWidth = -nWidth;
        }
        if (nHeight < 0) {
            nY += nHeight;
            nHeight = -nHeight;
        }
        return new Rectangle(nX, nY, nWidth, nHeight);
    }

    /**
     * Starts an empty band at p; the end point sets its size.
     */
    public void setSelectionRubberStart(Point p) {
        rSelectionRubber = new Rectangle(p);
    }

    /**
     * Part of the rubber stamp.
     *
     * @param p
     */
    public void setSelectionRubberEnd(Point p) {
        // Must follow setSelectionRubberStart. The start corner stays fixed, and width and height
        // go negative when dragging up or left.
        rSelectionRubber = new Rectangle(rSelectionRubber.x,
                rSelectionRubber.y,
                p.x - rSelectionRubber.x,
                p.y - rSelectionRubber.y);
    }

    public VisualObject getPrimarySelection() {
        return voPrimary;
    }

    public ArrayList<VisualObject> getSelected() {
        return aSelected;
    }

    // --------------------------------------------------------------------
    public void addPrimary(Point p, VisualObject vo) {
        voPrimary = vo;
        // Records where on the object the point hit it.
        nHitPrimary = vo.hit(p.x, p.y);
        this.pHitPrimary = p;
        // Duplicates are not checked, so an object already selected can appear twice.
        aSelected.add(vo);
    }

    /**
     * Enforces a single item to be selected at a time and a new item become the
     * primary selection.
     *
     * @param p
     * @param vo
     */
    public void addPrimaryNewItem(Point p, VisualObject vo) {
        clearSelection();
        voPrimary = vo;
        // A new item gets a fixed hit code instead of testing the point.
        nHitPrimary = 7;
        this.pHitPrimary = p;
        aSelected.add(vo);
    }

    public void add(VisualObject vo) {
        aSelected.add(vo);
    }

    public void clearSelection() {
        voPrimary = null;
        nHitPrimary = 0;
        pHitPrimary = null;
        aSelected.clear();
    }

    /**
     * Commits every selected object and clears the primary selection and the
     * rubber stamp. The selected list itself is kept.
     */
    public void commit() {
        for (VisualObject vo : aSelected) {
            vo.commit();
        }
        voPrimary = null;
        nHitPrimary = 0;
        pHitPrimary = null;
        rSelectionRubber = null;
    }

    public int getPrimarySelectionWhere() {
        return nHitPrimary;
    }

    public Point getPrimarySelectionPoint() {
        return pHitPrimary;
    }
}

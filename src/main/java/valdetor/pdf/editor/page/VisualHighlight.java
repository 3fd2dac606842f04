/*
 * Defines a rectangle object whose type and frozen state share one integer ID, and whose default
 * look is read from Preferences with built-in fallbacks. Drawing is passed to Draw.drawHighlight
 * along with the canvas offset and density. setFrozen and isFrozen translate between the plain IDs
 * 1, 4, 5 and their frozen partners 6, 7, 8.
 */
package valdetor.pdf.editor.page;

import valdetor.pref.Preferences;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class VisualHighlight extends VisualRectangle {

    /**
     * Any int is accepted; only 1, 4, 5, 6, 7 and 8 take part in the freeze mapping.
     */
    int nItemID;

    @Override
    public int getObjectID() {
        return nItemID;
    }

    public void setObjectID(int id) {
        nItemID = id;
    }

    /**
     * The ID must be set before the setFrozen call at the end, because setFrozen picks its new ID
     * from the current one. The object starts as a 1 by 1 rectangle at the given point.
     */
    public VisualHighlight(int nObjectType, int nX, int nY) {
        super();
        setObjectID(nObjectType);
        set(nX, nY, 1, 1);

        // The background alpha defaults to 100, so the highlight is partly transparent over the
        // page.
        setBackgroundColor(new Color(Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.ColorR", 255),
                Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.ColorG", 255),
                Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.ColorB", 0),
                Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.ColorA", 100)));
        setTextValue("");
        setFont(new Font(Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.Font", "sansserif"),
                Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.FontStyle", Font.PLAIN),
                Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.FontSize", 10)));
        setForegroundColor(new Color(Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.FontColorR", 0),
                Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.FontColorG", 0),
                Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.FontColorB", 0)));
        // Justification defaults to 0; TextEdit centers the text for 2 and right-aligns it for 3.
        setHJustification(Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.HJustification", 0));
        setVJustification(Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.VJustification", 0));
        setBorderColor(new Color(Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.BorderColorR", 0),
                Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.BorderColorG", 0),
                Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.BorderColorB", 0)));
        setBorderSize(Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.Border", 0));
        // With the Frozen preference true, a passed ID of 1 becomes 6 here; IDs outside the
        // mapping stay as passed.
        setFrozen(Preferences.get("istad.chs.submittals.CHSC_HIGHLIGHT.Frozen", false));
    }

    @Override
    public void draw(Graphics g, Canvas canvas) {
        // With no canvas, the offsets fall back to 0 and the density to 1, so drawing uses raw
        // object coordinates.
        Draw.drawHighlight(g,
                canvas == null ? 0 : canvas.getContentX(), canvas == null ? 0 : canvas.getContentY(), canvas == null ? 1d : canvas.getDensity(),
                nItemID, getX(), getY(), getWidth(), getHeight(), getBorderSize(), getBackgroundColor(), getBorderColor(), getTextValue(),
                getFont(), getForegroundColor(), getHJustification(), getVJustification());
    }

    @Override
    public VisualObject cloneVO() {
        // The new object is built with the current ID, which may be a frozen variant, and
        // set(this) is then applied to take values from the source.
        VisualHighlight vo = new VisualHighlight(getObjectID(), getX(), getY());
        vo.set(this);
        return vo;
    }

    // Frozen state is encoded in the object ID: 1/4/5 map to their frozen variants 6/7/8
    @Override
    public void setFrozen(boolean frozen) {
        // Only moves between paired IDs. Asking for the state the ID already has, or passing an
        // unlisted ID, leaves it unchanged. Example: 4 with true becomes 7, and 7 with false goes
        // back to 4.
        switch (getObjectID()) {
            case 1:
                if (frozen) {
                    setObjectID(6);
                }
                break;
            case 4:
                if (frozen) {
                    setObjectID(7);
                }
                break;
            case 5:
                if (frozen) {
                    setObjectID(8);
                }
                break;

            case 6:
                if (!frozen) {
                    setObjectID(1);
                }
                break;
            case 7:
                if (!frozen) {
                    setObjectID(4);
                }
                break;
            case 8:
                if (!frozen) {
                    setObjectID(5);
                }
                break;
        }
    }

    /**
     * Reports true only for 6, 7 and 8; every other ID, including unknown ones, counts as not
     * frozen.
     */
    @Override
    public boolean isFrozen() {
        boolean bFrozen;
        switch (getObjectID()) {
            case 6:
            case 8:
            case 7:
                bFrozen = true;
                break;
            case 1:
            case 5:
            case 4:
                bFrozen = false;
                break;
            default:
                bFrozen = false;
                break;
        }
        return bFrozen;
    }
}

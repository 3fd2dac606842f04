package valdetor.pdf.editor.page;

import java.util.ArrayList;

/**
 * One clipboard shared by every canvas through getInstance.
 */
public class ClipBoard {

    static ClipBoard clip = new ClipBoard();

    ArrayList<VisualObject> a = new ArrayList<>();

    public static ClipBoard getInstance() {
        return clip;
    }

    public void clear() {
        a.clear();
    }

    // --- Stores a copy so later edits to the original do not change the clip
    public void add(VisualObject o) {
        a.add(o.cloneVO());
    }

    public ArrayList<VisualObject> getClips() {
        // Returns the live list, not a copy.
        return a;
    }
}

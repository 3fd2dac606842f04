/*
 * Checks the TIFF Viewer for the same behaviour as the PDF one: the Showing label and page
 * buttons, zoom read from the stored valdetor.pdf.Common preference, quarter-turn rotation and
 * printing. Zoom is reset to 1 after each test, because the first test stores 2 and later viewers
 * would start at it.
 */
package valdetor.tiff.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valdetor.Fixtures.CORNERS;
import static valdetor.Fixtures.assertCorners;
import static valdetor.Fixtures.click;
import static valdetor.Fixtures.shownImage;
import static valdetor.Fixtures.showing;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import valdetor.Fixtures;
import valdetor.pref.Preferences;

class ViewerTest {

    @AfterEach
    void zoomOne() {
        Preferences.getInstance().getArea("valdetor.pdf.Common").set("Zoom", 1f);
    }

    @Test
    void pagesNavigationAndZoom() throws Exception {
        // The stored zoom of 2 applies as the viewer is built, so a 200 by 300 page shows as 400
        // by 600. One zoom out gives 1.75, or 350 wide.
        Preferences.getInstance().getArea("valdetor.pdf.Common").set("Zoom", 2f);
        Viewer v = new Viewer(Fixtures.tiff(3));
        assertEquals("Showing 1 of 3", showing(v));
        BufferedImage bi = shownImage(v);
        assertEquals(400, bi.getWidth());
        assertEquals(600, bi.getHeight());
        assertCorners(bi, CORNERS);

        click(v, "Zoom out");
        assertEquals(350, shownImage(v).getWidth());
        // Next on the last page stays there, and extra Previous clicks stop at the first page.
        click(v, "Go to last page");
        click(v, "Next page");
        assertEquals("Showing 3 of 3", showing(v));
        click(v, "Previous page");
        click(v, "Previous page");
        click(v, "Previous page");
        assertEquals("Showing 1 of 3", showing(v));

        // loading another file lets go of the one shown before
        java.io.File f = v.getFile();
        v.setValues(Fixtures.tiff(2));
        assertEquals("Showing 1 of 2", showing(v));
        assertFalse(Fixtures.isOpen(f));
    }

    @Test
    void quarterTurnsShowTheWholePage() throws Exception {
        Viewer v = new Viewer(Fixtures.tiff(1));
        // A 200 by 300 page turned right shows as 300 by 200, with its corners moved clockwise.
        click(v, "Rotatate right");
        BufferedImage bi = shownImage(v);
        assertEquals(300, bi.getWidth());
        assertEquals(200, bi.getHeight());
        assertCorners(bi, CORNERS[2], CORNERS[0], CORNERS[3], CORNERS[1]);
        click(v, "Rotate left");
        click(v, "Rotate left");
        assertCorners(shownImage(v), CORNERS[1], CORNERS[3], CORNERS[0], CORNERS[2]);
    }

    @Test
    void printsEveryPage() throws Exception {
        Viewer v = new Viewer(Fixtures.tiff(3));
        // The PostScript from printing must have a page comment for page 3 and none for a fourth,
        // so all three pages print and no more.
        String ps = Fixtures.printThroughDialog(v::CMDPrint).toString();
        assertTrue(ps.contains("%%Page: 3 3") && !ps.contains("%%Page: 4"));
    }
}

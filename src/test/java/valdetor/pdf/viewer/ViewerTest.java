/*
 * Exercises the PDF Viewer panel: the page buttons and their Showing label, the zoom kept in the
 * shared preference area, quarter-turn rotation, the editor dialog round trip, Save PDF and
 * PDFViewerFactory. Zoom is set to 1 before and after each test, because a zoom change is stored
 * and carried into viewers created later. Buttons, labels and rendered images are reached through
 * Fixtures helpers.
 */
package valdetor.pdf.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valdetor.Fixtures.CORNERS;
import static valdetor.Fixtures.assertCorners;
import static valdetor.Fixtures.click;
import static valdetor.Fixtures.near;
import static valdetor.Fixtures.rgb;
import static valdetor.Fixtures.shownImage;
import static valdetor.Fixtures.showing;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valdetor.Fixtures;
import valdetor.pdf.editor.Editor_dialog;
import valdetor.pdf.editor.pg.PagePreview;
import valdetor.pdf.swing.PDFViewerFactory;
import valdetor.pref.Preferences;

class ViewerTest {

    JFrame frame;

    @BeforeEach
    void zoomOne() {
        Preferences.getInstance().getArea("valdetor.pdf.Common").set("Zoom", 1f);
    }

    @AfterEach
    void close() {
        if (frame != null)
            frame.dispose();
        zoomOne();
    }

    @Test
    void navigationAndStoredZoom() throws Exception {
        Viewer v = new Viewer(Fixtures.pdf(3));
        assertEquals("Showing 1 of 3", showing(v));
        // Next on the last page and Previous on the first leave the page unchanged rather than
        // wrapping round.
        click(v, "Next page");
        assertEquals("Showing 2 of 3", showing(v));
        click(v, "Go to last page");
        click(v, "Next page");
        assertEquals("Showing 3 of 3", showing(v));
        click(v, "Previous page");
        assertEquals("Showing 2 of 3", showing(v));
        click(v, "Go to first page");
        click(v, "Previous page");
        assertEquals("Showing 1 of 3", showing(v));

        // loading another file lets go of the one shown before
        File f = v.getFile();
        // setValues shows the new file and lets go of the old one.
        v.setValues(Fixtures.pdf(2));
        assertEquals("Showing 1 of 2", showing(v));
        assertFalse(Fixtures.isOpen(f));

        // At zoom 1 the page is 612 wide. One zoom in gives 1.25, or 765, and that value is
        // stored; the next viewer starts there, and two zoom outs take it to 0.75, or 459.
        assertEquals(612, shownImage(v).getWidth());
        click(v, "Zoom in");
        assertEquals(765, shownImage(v).getWidth());
        // the next viewer starts at the stored zoom
        Viewer next = new Viewer(Fixtures.pdf(1));
        assertEquals(765, shownImage(next).getWidth());
        click(next, "Zoom out");
        click(next, "Zoom out");
        assertEquals(459, shownImage(next).getWidth());
    }

    @Test
    void quarterTurnsShowTheWholePage() throws Exception {
        // A 200 by 300 page turned right shows as 300 by 200. CORNERS lists top-left, top-right,
        // bottom-left and bottom-right, in the order assertCorners expects.
        Viewer v = new Viewer(Fixtures.pdf(1, 200, 300));
        click(v, "Rotatate right");
        BufferedImage bi = shownImage(v);
        assertEquals(300, bi.getWidth());
        assertEquals(200, bi.getHeight());
        // clockwise: top-left goes to top-right, bottom-left to top-left
        assertCorners(bi, CORNERS[2], CORNERS[0], CORNERS[3], CORNERS[1]);
        click(v, "Rotate left");
        // Two left turns after one right leave a net left turn, so the old top-right becomes the
        // top-left.
        click(v, "Rotate left");
        assertCorners(shownImage(v), CORNERS[1], CORNERS[3], CORNERS[0], CORNERS[2]);
    }

    @Test
    void editAppliesAChangeAndKeepsAnUnchangedFile() throws Exception {
        File f = Fixtures.pdf(3);
        // The viewer sits in a visible frame because CMDEdit opens its dialog over it.
        frame = new JFrame();
        Viewer v = new Viewer(f);
        frame.add(v);
        frame.setSize(800, 600);
        frame.setVisible(true);

        // Save and Close with no change hands back the shown file itself
        Fixtures.whenShown(Editor_dialog.class, ViewerTest::loaded, Editor_dialog::saveAndClose);
        v.CMDEdit();
        assertTrue(f.exists());
        assertEquals("Showing 1 of 3", showing(v));

        Fixtures.whenShown(Editor_dialog.class, ViewerTest::loaded, d -> {
            // Marking the first preview removed drops a page; the edit is written back to the same
            // file, which then holds two pages.
            Fixtures.find(d.getContentPane(), PagePreview.class, p -> true).setRemoved(true);
            d.saveAndClose();
        });
        v.CMDEdit();
        assertEquals("Showing 1 of 2", showing(v));
        try (PDDocument doc = Loader.loadPDF(f)) {
            assertEquals(2, doc.getNumberOfPages());
        }
    }

    /**
     * The loader is done once its label has made way for the three previews, and their thumbnails
     * have replaced the placeholder.
     */
    static boolean loaded(Editor_dialog d) {
        PagePreview pp = Fixtures.find(d.getContentPane(), PagePreview.class, p -> true);
        return pp != null && pp.getParent().getComponentCount() == 3 && Arrays.stream(pp.getParent().getComponents())
                .allMatch(c -> c instanceof PagePreview && Fixtures.find((PagePreview) c, JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconWidth() == 61) != null);
    }

    @Test
    void saveAsCopiesTheShownFile() throws Exception {
        File f = Fixtures.pdf(2);
        File target = Fixtures.temp(".pdf");
        Viewer v = new Viewer(f);
        // The handler picks the target in the file chooser; the button is clicked with invokeLater
        // so the test thread stays free to read and close the confirmation message.
        Fixtures.whenShown(JDialog.class, d -> Fixtures.find(d.getContentPane(), JFileChooser.class, c -> true) != null, d -> {
            JFileChooser jfc = Fixtures.find(d.getContentPane(), JFileChooser.class, c -> true);
            jfc.setSelectedFile(target);
            jfc.approveSelection();
        });
        SwingUtilities.invokeLater(() -> Fixtures.find(v, JButton.class, b -> "Save PDF".equals(b.getToolTipText())).doClick());
        assertEquals("Saved as " + target.getAbsolutePath(), Fixtures.closeMessage());
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(target.toPath()));
    }

    @Test
    void factoryGivesViewerAndThumbnail() throws Exception {
        // getViewer returns a Viewer, and getImage scales the first page to the requested 102 by
        // 132. Its pixels two in from the corners are compared with near, which tolerates blending
        // from the scaling.
        PDFViewerFactory factory = new PDFViewerFactory();
        File f = Fixtures.pdf(3);
        Component c = factory.getViewer(f);
        assertEquals("Showing 1 of 3", showing((Viewer) c));
        BufferedImage bi = (BufferedImage) factory.getImage(f, 102, 132);
        assertEquals(102, bi.getWidth());
        assertEquals(132, bi.getHeight());
        assertTrue(near(CORNERS[0], rgb(bi, 2, 2)));
        assertTrue(near(CORNERS[3], rgb(bi, 99, 129)));
    }
}

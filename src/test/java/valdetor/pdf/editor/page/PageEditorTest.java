/*
 * Drives PageEditor through its public commands on a visible Swing frame, working on a one-page
 * PageData that holds a filled box and a line highlight. After each command the test checks the
 * data and the selection it leaves behind. Every test starts from the fixture built in show, and
 * close disposes the frame afterwards. Dialogs that the editor opens are answered by handlers
 * registered with Fixtures.whenShown before the call that opens them, so each handler is in place
 * when its dialog appears.
 */
package valdetor.pdf.editor.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valdetor.Fixtures;
import valdetor.pdf.editor.PageData;

class PageEditorTest {

    JFrame frame;
    PageEditor ed;
    PageData data;
    VisualHighlight box;
    VisualHighlight_line line;

    @BeforeEach
    void show() throws Exception {
        // The box is added first and the line second, so they sit at indices 0 and 1 and anything
        // pasted or copied lands at index 2.
        data = new PageData(Fixtures.pdf(1));
        box = new VisualHighlight(1, 100, 100);
        box.set(100, 100, 50, 20);
        line = new VisualHighlight_line(300, 300);
        line.set(300, 300, 40, 40);
        data.add(box);
        data.add(line);
        // The frame and editor are built on the event thread, and the canvas gets its data only
        // after the frame is showing.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            ed = new PageEditor();
            frame.add(ed);
            frame.setSize(900, 800);
            frame.setVisible(true);
        });
        ed.getCanvas().setData(data);
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    void select(VisualObject vo) {
        ed.getCanvas().getSelectionModel().clearSelection();
        ed.getCanvas().getSelectionModel().add(vo);
    }

    List<VisualObject> selected() {
        return ed.getCanvas().getSelectionModel().getSelected();
    }

    @Test
    void clipboardDuplicatesAndWalk() throws Exception {
        select(box);
        ed.copy();
        ed.paste();
        assertEquals(3, data.getVisualObjects().size());
        VisualObject clone = data.getVisualObjects().get(2);
        assertNotSame(box, clone);
        assertEquals(box.getBackgroundColor(), clone.getBackgroundColor());
        assertEquals(20, clone.getHeight());
        // the paste joins the selection, so both go
        ed.delete();
        assertEquals(List.of(line), data.getVisualObjects());

        select(line);
        ed.copyRight();
        ed.copyDown();
        VisualObject copy = data.getVisualObjects().get(2);
        assertEquals(340, copy.getX());
        assertEquals(340, copy.getY());
        assertSame(copy, selected().get(0));
        // From the last object at index 2, next wraps round to the line at index 0, and prev from
        // there wraps back to index 2.
        ed.next();
        assertSame(line, selected().get(0));
        ed.prev();
        assertSame(copy, selected().get(0));
        ed.selectAll();
        assertEquals(3, selected().size());
    }

    @Test
    void editTextPutsTextInABox() throws Exception {
        select(box);
        // editText and the Enter key run in one event-thread task, so the text field exists when
        // it is searched for and the value is committed into the selected box.
        SwingUtilities.invokeAndWait(() -> {
            ed.editText("");
            JTextField tf = Fixtures.find(frame.getLayeredPane(), JTextField.class, t -> true);
            tf.setText("Checked");
            tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        assertEquals("Checked", box.getTextValue());
    }

    /**
     * Two lines of text in a 100 x 100 box with no fill, top and then bottom justified: the rows
     * of the box that get ink.
     */
    @Test
    void textLinesStayInsideATopOrBottomJustifiedBox() throws Exception {
        // The fill is fully transparent, so only the text's ink darkens the white image; the image
        // is 200 rows tall, twice the box, so ink drawn below the box would still be found.
        VisualHighlight vh = new VisualHighlight(1, 0, 0);
        vh.set(0, 0, 100, 100);
        vh.setBackgroundColor(new Color(255, 255, 255, 0));
        vh.setTextValue("A\nA");
        // The assertions below check 4 as the top case and 0 as the bottom case.
        for (int nV : new int[] { 4, 0 }) {
            vh.setVJustification(nV);
            BufferedImage bi = new BufferedImage(100, 200, BufferedImage.TYPE_INT_RGB);
            Graphics g = bi.getGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 100, 200);
            vh.draw(g, null);
            // Two lines of text need about twice this height.
            int nHeight = g.getFontMetrics(vh.getFont()).getHeight();
            int nFirst = -1;
            int nLast = -1;
            // Scans for any pixel whose red is under 128 and keeps the first and last rows that
            // have one, which bound the ink.
            for (int y = 0; y < 200; y++)
                for (int x = 0; x < 100; x++)
                    if (Fixtures.rgb(bi, x, y).getRed() < 128) {
                        nFirst = nFirst < 0 ? y : nFirst;
                        nLast = y;
                    }
            // For example, with a line height of 15, top ink must end above row 30, and bottom ink
            // must lie between rows 71 and 99, inside the box's lower edge at 100.
            if (nV == 4)
                assertTrue(nLast < 2 * nHeight, "top: ink down to row " + nLast);
            else
                assertTrue(nFirst > 100 - 2 * nHeight && nLast < 100, "bottom: ink in rows " + nFirst + " to " + nLast);
        }
    }

    @Test
    void editPropertiesOfABoxKeepsItsAlpha() throws Exception {
        select(box);
        // The handler answers the first dialog that holds a colour chooser, picking pure green and
        // pressing OK.
        Fixtures.whenShown(JDialog.class, d -> Fixtures.find(d.getContentPane(), JColorChooser.class, c -> true) != null, d -> {
            Fixtures.find(d.getContentPane(), JColorChooser.class, c -> true).setColor(Color.GREEN);
            Fixtures.find(d.getContentPane(), JButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        SwingUtilities.invokeAndWait(ed::editProperties);
        // The red, green and blue come from the chooser, while the alpha of 100 is the box's own
        // and is kept.
        assertEquals(new Color(0, 255, 0, 100), box.getBackgroundColor());
    }

    @Test
    void lineBorderAndSetAsDefault() throws Exception {
        // The node where Set As Default stores the line defaults; the finally block clears them
        // again.
        java.util.prefs.Preferences node = java.util.prefs.Preferences.userNodeForPackage(valdetor.pref.Preferences.class);
        Color colorBackground = line.getBackgroundColor();
        select(line);
        // The colour dialog's handler is registered inside the properties dialog's handler, before
        // Color is clicked, so it is waiting when the chooser opens.
        Fixtures.whenShown(HighlightProperties_line.class, d -> true, d -> {
            Fixtures.whenShown(JDialog.class, c -> Fixtures.find(c.getContentPane(), JColorChooser.class, x -> true) != null, c -> {
                Fixtures.find(c.getContentPane(), JColorChooser.class, x -> true).setColor(Color.RED);
                Fixtures.find(c.getContentPane(), JButton.class, b -> "OK".equals(b.getText())).doClick();
            });
            Fixtures.find(d.getContentPane(), JButton.class, b -> "Color".equals(b.getText())).doClick();
            Fixtures.find(d.getContentPane(), JComboBox.class, b -> true).setSelectedItem("3");
            Fixtures.find(d.getContentPane(), JButton.class, b -> "Set As Default".equals(b.getText())).doClick();
            Fixtures.find(d.getContentPane(), JButton.class, b -> "Ok".equals(b.getText())).doClick();
        });
        try {
            SwingUtilities.invokeAndWait(ed::editProperties);
            assertEquals(Color.RED, line.getBorderColor());
            assertEquals(3, line.getBorderSize());
            // Only the border colour and size were edited, so the background must be unchanged.
            assertEquals(colorBackground, line.getBackgroundColor());
            // A line created now picks up the stored defaults of red and size 3.
            VisualHighlight_line lineNew = new VisualHighlight_line(0, 0);
            assertEquals(Color.RED, lineNew.getBorderColor());
            assertEquals(3, lineNew.getBorderSize());
        } finally {
            // Removing the four stored keys returns new lines to a black border, as the check
            // after the block shows.
            for (String str : new String[] { "BorderColorR", "BorderColorG", "BorderColorB", "Border" })
                node.remove("istad.chs.submittals.CHSC_HIGHLIGHT_LINE." + str);
        }
        assertEquals(Color.BLACK, new VisualHighlight_line(0, 0).getBorderColor());
    }

    @Test
    void zoomInAndOut() throws Exception {
        Canvas canvas = ed.getCanvas();
        // Each zoom in adds 0.25 to the density, and the icon width is 612 times the density,
        // truncated; at a density of 1 that is 765. Zooming out restores the first width exactly.
        double d = canvas.getDensity();
        int w = canvas.getIcon().getIconWidth();
        Fixtures.click(ed, "Zoom in ");
        assertEquals(d + 0.25, canvas.getDensity(), 1e-9);
        assertEquals((int) (612 * (d + 0.25)), canvas.getIcon().getIconWidth());
        Fixtures.click(ed, "Zoom out");
        assertEquals(w, canvas.getIcon().getIconWidth());
    }
}

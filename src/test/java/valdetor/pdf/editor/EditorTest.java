/*
 * Drives the page editor dialogs through Swing, with menu clicks on the event thread, real mouse
 * input through Robot, and direct calls on the editor panel. open shows a dialog without blocking
 * and waits for a three-page fixture to load; the ed field then holds the dialog's EditorPanel for
 * the rest of the test. Menu items and popup items are looked up by their text, and pages() reads
 * the previews in the order their container holds them. Several tests save through the dialog and
 * check the written PDF by rendering it or by reading its text back; after each test every open
 * window is disposed.
 */
package valdetor.pdf.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valdetor.Fixtures;
import valdetor.pdf.PDFText;
import valdetor.pdf.editor.page.ClipBoard;
import valdetor.pdf.editor.page.VisualHighlight;
import valdetor.pdf.editor.pg.PagePreview;

class EditorTest {

    /**
     * Owner window for the dialogs, made fresh before each test.
     */
    JFrame frame;
    /**
     * Editor panel of the dialog opened last, set by open or by the test itself.
     */
    EditorPanel ed;

    @BeforeEach
    void owner() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame = new JFrame());
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Disposes every window, including dialogs a failed test left open, so none carries
            // over into the next test.
            for (java.awt.Window w : java.awt.Window.getWindows())
                w.dispose();
        });
    }

    /**
     * Opens the dialog without waiting on it, and waits for the three pages to load.
     */
    <T extends JDialog> T open(T dlg, File f) throws Exception {
        ed = Fixtures.find(dlg.getContentPane(), EditorPanel.class, e -> true);
        SwingUtilities.invokeAndWait(() -> {
            // A modal dialog would block inside invokeAndWait until closed, so it is shown
            // non-modal.
            dlg.setModal(false);
            dlg.setSize(1100, 1000);
            dlg.setVisible(true);
        });
        ed.setValues(f);
        // Three is the page count of the fixture each caller passes; it also waits for the page
        // editor and the first page's data.
        Fixtures.waitFor(() -> pages().size() == 3 && ed.pgedit != null && ed.pgedit.getCanvas().getData() != null);
        return dlg;
    }

    Editor_dialog openEditor() throws Exception {
        return open(new Editor_dialog(frame), Fixtures.pdf(3));
    }

    /**
     * The previews in page order.
     */
    List<PagePreview> pages() {
        List<PagePreview> al = new ArrayList<>();
        // Any one preview leads to its parent, whose component order is the display order; before
        // any preview exists the list is empty.
        PagePreview pp = Fixtures.find(ed, PagePreview.class, p -> true);
        if (pp != null)
            for (Component c : pp.getParent().getComponents())
                if (c instanceof PagePreview)
                    al.add((PagePreview) c);
        return al;
    }

    /**
     * Searches each top menu in turn and returns the first item whose text matches, or null.
     */
    static JMenuItem menu(JMenuBar mbar, String strText) {
        for (int n = 0; n < mbar.getMenuCount(); n++) {
            JMenuItem mi = menu(mbar.getMenu(n), strText);
            if (mi != null)
                return mi;
        }
        return null;
    }

    static JMenuItem menu(JMenu m, String strText) {
        for (Component c : m.getMenuComponents()) {
            // Submenus are searched depth-first before the item's own text is compared.
            if (c instanceof JMenu && menu((JMenu) c, strText) != null)
                return menu((JMenu) c, strText);
            if (c instanceof JMenuItem && strText.equals(((JMenuItem) c).getText()))
                return (JMenuItem) c;
        }
        return null;
    }

    static void doClick(JMenuItem mi) throws Exception {
        // invokeAndWait returns only after the item's action has run on the event thread.
        SwingUtilities.invokeAndWait(mi::doClick);
    }

    static JLabel view(PagePreview pp) {
        // The image label is the one holding an ImageIcon and listening to the mouse, which sets
        // it apart from the preview's other labels.
        return Fixtures.find(pp, JLabel.class, l -> l.getIcon() instanceof ImageIcon && l.getMouseListeners().length > 0);
    }

    /**
     * Clicks the component with the real mouse, a few pixels inside its top-left corner.
     */
    static void click(JComponent c, int nButtonMask) throws Exception {
        // Scrolls the whole component into view so its screen location is on screen.
        SwingUtilities.invokeAndWait(() -> c.scrollRectToVisible(new Rectangle(c.getWidth(), c.getHeight())));
        Robot robot = new Robot();
        // Lets the scroll finish before the location is read.
        robot.waitForIdle();
        Point p = c.getLocationOnScreen();
        robot.mouseMove(p.x + 5, p.y + 5);
        robot.mousePress(nButtonMask);
        robot.mouseRelease(nButtonMask);
        robot.waitForIdle();
    }

    @Test
    void previewsLoadAndPagesAreWalked() throws Exception {
        Editor_dialog dlg = openEditor();
        // thumbnails at a tenth of the page replace the 200 pixel placeholder
        Fixtures.waitFor(() -> pages().stream().allMatch(p -> view(p).getIcon().getIconWidth() == 61));

        // Page numbers given back here count from 1.
        assertEquals(1, ed.getSelectedPage());
        doClick(menu(dlg.getJMenuBar(), "Next Page"));
        assertEquals(2, ed.getSelectedPage());
        // The canvas shows the same PageData object that the second preview holds.
        assertSame(pages().get(1).getData(), ed.pgedit.getCanvas().getData());
        doClick(menu(dlg.getJMenuBar(), "Next Page"));
        doClick(menu(dlg.getJMenuBar(), "Prev Page"));
        assertEquals(2, ed.getSelectedPage());

        // A real left click on the third thumbnail; the canvas changes later, so the test waits
        // for it.
        click(view(pages().get(2)), InputEvent.BUTTON1_DOWN_MASK);
        Fixtures.waitFor(() -> ed.pgedit.getCanvas().getData() == pages().get(2).getData());
        assertEquals(3, ed.getSelectedPage());
    }

    @Test
    void loadingAndPickingPagesChangeTheViewOnTheEventThread() throws Exception {
        openEditor();
        // A Vector, since the listeners may run on threads other than the test's.
        List<String> alOff = new java.util.Vector<>();
        pages().get(0).getParent().addContainerListener(new java.awt.event.ContainerAdapter() {
            @Override
            public void componentAdded(java.awt.event.ContainerEvent e) {
                // Records only previews added off the event thread.
                if (e.getChild() instanceof PagePreview && !SwingUtilities.isEventDispatchThread())
                    alOff.add("preview added");
            }
        });
        ed.pgedit.getCanvas().addPropertyChangeListener("icon", e -> {
            if (!SwingUtilities.isEventDispatchThread())
                alOff.add("page shown");
        });
        ed.setValues(Fixtures.pdf(3));
        // Loading is done once the loading label has left its parent and the canvas shows page 1.
        Fixtures.waitFor(() -> ed.lblLoading.getParent() == null && ed.pgedit.getCanvas().getData() == pages().get(0).getData());
        // the page picked last is the one shown
        SwingUtilities.invokeAndWait(() -> {
            ed.selectPage(pages().get(1));
            ed.selectPage(pages().get(2));
        });
        Fixtures.waitFor(() -> ed.pgedit.getCanvas().getData() == pages().get(2).getData());
        // An empty list means every preview was added and every page shown on the event thread.
        assertEquals(List.of(), alOff);
    }

    @Test
    void pageWalkAfterAFailedLoadDoesNothing() throws Exception {
        Editor_dialog dlg = new Editor_dialog(frame);
        ed = Fixtures.find(dlg.getContentPane(), EditorPanel.class, e -> true);
        SwingUtilities.invokeAndWait(() -> {
            dlg.setModal(false);
            dlg.setVisible(true);
        });
        // The empty temp file fails to load, and the error message is dismissed next.
        ed.setValues(Fixtures.temp(".pdf"));
        Fixtures.closeMessage();
        doClick(menu(dlg.getJMenuBar(), "Next Page"));
        doClick(menu(dlg.getJMenuBar(), "Prev Page"));
        // With nothing loaded, the page walk leaves the selection at -1.
        assertEquals(-1, ed.getSelectedPage());
    }

    @Test
    void cutCopiesTheSelectionAndDeletesIt() throws Exception {
        Editor_dialog dlg = openEditor();
        PageData data = ed.pgedit.getCanvas().getData();
        VisualHighlight box = new VisualHighlight(1, 10, 20);
        // x, y, width and height; the asserts below read back 30 and 40.
        box.set(10, 20, 30, 40);
        data.add(box);
        // Cut acts on the canvas selection, so the box is selected as well as added.
        ed.pgedit.getCanvas().getSelectionModel().add(box);
        doClick(menu(dlg.getJMenuBar(), "Cut"));
        assertTrue(data.getVisualObjects().isEmpty());
        assertEquals(1, ClipBoard.getInstance().getClips().size());
        assertEquals(30, ClipBoard.getInstance().getClips().get(0).getWidth());
        doClick(menu(dlg.getJMenuBar(), "Paste"));
        // Paste puts a copy back onto the page with the same size.
        assertEquals(40, data.getVisualObjects().get(0).getHeight());
    }

    /**
     * Opens the preview's right-click menu, once the thumbnails have stopped moving, and gives the
     * item with the text.
     */
    JMenuItem popupItem(PagePreview pp, String strText) throws Exception {
        // The previews shrink when the thumbnails arrive, so the click waits for the final layout.
        Fixtures.waitFor(() -> pages().stream().allMatch(p -> view(p).getIcon().getIconWidth() == 61));
        // Clears any open menu so the first selected path after the click is the new popup.
        SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        click(view(pp), InputEvent.BUTTON3_DOWN_MASK);
        for (MenuElement me : MenuSelectionManager.defaultManager().getSelectedPath()[0].getSubElements())
            if (strText.equals(((JMenuItem) me).getText()))
                return (JMenuItem) me;
        return null;
    }

    @Test
    void previewMenuMovesAddsRemovesAndRestores() throws Exception {
        openEditor();
        List<PagePreview> al = pages();
        doClick(popupItem(al.get(0), "Move Down"));
        assertEquals(List.of(al.get(1), al.get(0), al.get(2)), pages());
        // After the first move the order is [1, 0, 2]; the third page moves up past the first,
        // giving [1, 2, 0].
        doClick(popupItem(al.get(2), "Move Up"));
        assertEquals(List.of(al.get(1), al.get(2), al.get(0)), pages());

        File two = Fixtures.pdf(2);
        // The handler is set up before the click, because the file chooser blocks until it is
        // answered.
        Fixtures.whenShown(JDialog.class, d -> Fixtures.find(d.getContentPane(), JFileChooser.class, c -> true) != null, d -> {
            JFileChooser jfc = Fixtures.find(d.getContentPane(), JFileChooser.class, c -> true);
            jfc.setSelectedFiles(new File[] { two });
            jfc.approveSelection();
        });
        doClick(popupItem(al.get(1), "Select file to add"));
        // The two added pages go right after the clicked preview, now at index 0, which pushes the
        // third page from index 1 to index 3.
        assertEquals(5, pages().size());
        assertEquals(al.get(2), pages().get(3));

        click(popupItem(al.get(2), "Remove"), InputEvent.BUTTON1_DOWN_MASK);
        // A removed page keeps its preview; only its removed flag changes.
        assertTrue(al.get(2).isRemoved());
        click(popupItem(al.get(2), "Restore Page"), InputEvent.BUTTON1_DOWN_MASK);
        assertFalse(al.get(2).isRemoved());
    }

    @Test
    void previewDraggedOntoDropStripMovesAfterThatPage() throws Exception {
        openEditor();
        List<PagePreview> al = pages();
        // the previews shrink when the thumbnails replace the placeholder
        Fixtures.waitFor(() -> al.stream().allMatch(p -> view(p).getIcon().getIconWidth() == 61));
        Point from = view(al.get(2)).getLocationOnScreen();
        // The drop strip is the parent of the "Drop Here" label in the first preview.
        Component strip = Fixtures.find(al.get(0), JLabel.class, l -> "Drop Here".equals(l.getText())).getParent();
        Point to = strip.getLocationOnScreen();
        Robot robot = new Robot();
        // A short pause between robot events lets Swing see the motion as a drag.
        robot.setAutoDelay(30);
        robot.waitForIdle();
        robot.mouseMove(from.x + 20, from.y + 20);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Thirty steps from 20 pixels inside the thumbnail down to 5 pixels below the top of the
        // strip.
        for (int n = 1; n <= 30; n++)
            robot.mouseMove(from.x + 20, from.y + 20 + (to.y + 5 - from.y - 20) * n / 30);
        robot.waitForIdle();
        // A final small move makes sure a drag event lands on the strip before release.
        robot.mouseMove(from.x + 22, to.y + 5);
        robot.waitForIdle();
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Fixtures.waitFor(() -> pages().get(1) == al.get(2));
        // Dropped on the first page's strip, the third page lands right after it.
        assertEquals(List.of(al.get(0), al.get(2), al.get(1)), pages());
    }

    @Test
    void saveAndCloseAssemblesTheNewPdf() throws Exception {
        Editor_dialog dlg = openEditor();
        List<PagePreview> al = pages();
        SwingUtilities.invokeAndWait(() -> {
            // Order becomes [1, 3, 2], and page 2 is marked removed, so two pages are saved.
            ed.moveUp(al.get(2));
            al.get(1).setRemoved(true);
        });
        VisualHighlight box = new VisualHighlight(1, 200, 300);
        box.set(200, 300, 100, 50);
        // The box covers x 200 to 300 and y 300 to 350 on page 1.
        al.get(0).getData().add(box);
        // page 3 is shown and turned with the page editor's button; its preview follows
        SwingUtilities.invokeAndWait(() -> ed.selectPage(2));
        Fixtures.click(ed.pgedit, "Rotate Right");
        // Turned, the preview is a tenth of 792, 79.2, so 79 wide.
        Fixtures.waitFor(() -> view(al.get(2)).getIcon().getIconWidth() == 79);

        SwingUtilities.invokeAndWait(() -> Fixtures.find(dlg.getContentPane(), JButton.class, b -> "Save and Close".equals(b.getText())).doClick());
        assertFalse(dlg.isShowing());
        try (PDDocument doc = Loader.loadPDF(dlg.file)) {
            assertEquals(2, doc.getNumberOfPages());
            // Page 3 is now second in the file and keeps its 90-degree turn.
            assertEquals(90, doc.getPage(1).getRotation());
            BufferedImage bi = new PDFRenderer(doc).renderImage(0);
            // (250, 325) lies inside the box and (350, 325) lies to its right.
            assertTrue(Fixtures.near(YELLOW_OVER_WHITE, Fixtures.rgb(bi, 250, 325)), Fixtures.rgb(bi, 250, 325).toString());
            assertTrue(Fixtures.near(java.awt.Color.WHITE, Fixtures.rgb(bi, 350, 325)));
        }
        String str = PDFText.getText(dlg.file);
        // the turned page 3 reads back as "P" and "age 3"
        assertTrue(str.startsWith("Page 1") && str.contains("age 3"), str);
        assertFalse(str.contains("Page 2"));
    }

    /**
     * The default highlight, yellow at alpha 100, over a white page.
     */
    static final Color YELLOW_OVER_WHITE = new Color(255, 255, 155);

    /**
     * The page of the file that getRenderedFile gives, rendered at 72 dpi.
     */
    static BufferedImage rendered(PageData data) throws Exception {
        // Renders only the first page, at PDFBox's default scale.
        try (PDDocument doc = Loader.loadPDF(data.getRenderedFile())) {
            return new PDFRenderer(doc).renderImage(0);
        }
    }

    static boolean hasText(BufferedImage bi, int x, int y, int nWidth, int nHeight) {
        // Walks the area row by row, with n % width as the column and n / width as the row; a red
        // below 160 counts as text, since white and the yellow both have red 255.
        for (int n = 0; n < nWidth * nHeight; n++)
            if (Fixtures.rgb(bi, x + n % nWidth, y + n / nWidth).getRed() < 160)
                return true;
        return false;
    }

    @Test
    void highlightLetsTheTextShowThrough() throws Exception {
        PageData data = new PageData(Fixtures.pdf(1));
        // "Page 1" starts at x 100 with its baseline 192 points from the top
        VisualHighlight box = new VisualHighlight(1, 90, 170);
        // The box spans x 90 to 150 and y 170 to 200, around the text.
        box.set(90, 170, 60, 30);
        data.add(box);
        BufferedImage bi = rendered(data);
        // Rendering must leave the source file closed.
        assertFalse(Fixtures.isOpen(data.getFile()));
        // Looks 2 pixels inside each edge of the box.
        assertTrue(hasText(bi, 92, 172, 56, 26));
        assertTrue(Fixtures.near(YELLOW_OVER_WHITE, Fixtures.rgb(bi, 145, 175)), Fixtures.rgb(bi, 145, 175).toString());
    }

    @Test
    void highlightOnATurnedPageIsSavedAsShown() throws Exception {
        PageData data = new PageData(Fixtures.pdf(1));
        // Turned right, the rendered page is 792 wide and 612 high.
        data.rotate(90);
        // turned right, "Page 1" runs down from (600, 100), its baseline at x 600
        VisualHighlight box = new VisualHighlight(1, 590, 95);
        box.set(590, 95, 25, 45);
        data.add(box);
        BufferedImage bi = rendered(data);
        assertEquals(792, bi.getWidth());
        assertEquals(612, bi.getHeight());
        Fixtures.assertCorners(bi, Color.BLUE, Color.RED, Color.ORANGE, Color.GREEN);
        assertTrue(hasText(bi, 592, 97, 21, 41));
        // (612, 97) is inside the box, which spans x 590 to 615 and y 95 to 140.
        assertTrue(Fixtures.near(YELLOW_OVER_WHITE, Fixtures.rgb(bi, 612, 97)), Fixtures.rgb(bi, 612, 97).toString());
    }

    @Test
    void pagesMenuRemovesAndRestores() throws Exception {
        Editor_dialog dlg = openEditor();
        List<PagePreview> al = pages();
        SwingUtilities.invokeAndWait(() -> al.get(0).setSelected(true));
        doClick(menu(dlg.getJMenuBar(), "Remove Selected"));
        // Only the selected first page is removed.
        assertEquals(List.of(true, false, false), al.stream().map(PagePreview::isRemoved).toList());
        doClick(menu(dlg.getJMenuBar(), "Restore All Pages"));
        SwingUtilities.invokeAndWait(() -> al.get(1).setSelected(true));
        doClick(menu(dlg.getJMenuBar(), "Keep Selected"));
        // After restoring all and selecting the second preview, Keep Selected removes the first
        // and third.
        assertEquals(List.of(true, false, true), al.stream().map(PagePreview::isRemoved).toList());
        doClick(menu(dlg.getJMenuBar(), "Remove All Pages"));
        assertTrue(al.stream().allMatch(PagePreview::isRemoved));
    }

    @Test
    void selectedPagesAreKeptOrRemoved() throws Exception {
        Editor_dialog dlg = openEditor();
        // Ticks the second preview's check box.
        SwingUtilities.invokeAndWait(() -> Fixtures.find(pages().get(1), JCheckBox.class, c -> true).setSelected(true));
        // Answers the save dialog's question by removing the other pages.
        Fixtures.whenShown(JDialog.class, d -> Fixtures.find(d.getContentPane(), JButton.class, b -> "Remove Selected Pages".equals(b.getText())) != null,
                d -> Fixtures.find(d.getContentPane(), JButton.class, b -> "Remove Other Pages".equals(b.getText())).doClick());
        SwingUtilities.invokeAndWait(dlg::saveAndClose);
        // Only the ticked page is saved.
        assertEquals("Page 2", PDFText.getText(dlg.file).trim());
    }

    @Test
    void regionsBecomeImages() throws Exception {
        SelectRegionForImage_dialog dlg = open(new SelectRegionForImage_dialog(frame), Fixtures.pdf(3));
        doClick(menu(dlg.getJMenuBar(), "Next Page"));
        doClick(menu(dlg.getJMenuBar(), "Next Page"));
        assertEquals(3, ed.getSelectedPage());
        doClick(menu(dlg.getJMenuBar(), "Prev Page"));
        assertEquals(2, ed.getSelectedPage());
        // invokeLater, because the message dialog is modal and would block invokeAndWait;
        // closeMessage dismisses it and returns its text.
        SwingUtilities.invokeLater(dlg::saveAndClose);
        assertTrue(Fixtures.closeMessage().startsWith("No image area was selected"));
        // With no area selected, no image list is made.
        assertNull(dlg.alSelected);

        VisualHighlight box = new VisualHighlight(1, 0, 0);
        box.set(0, 0, 20, 10);
        // A 20 by 10 region at the top-left of page 2.
        pages().get(1).getData().add(box);
        SwingUtilities.invokeAndWait(dlg::saveAndClose);
        assertEquals(1, dlg.alSelected.size());
        BufferedImage bi = ImageIO.read(dlg.alSelected.get(0));
        // 160 / 20 = 80 / 10 = 8, so the region is exported at eight times its drawing size.
        assertEquals(160, bi.getWidth());
        assertEquals(80, bi.getHeight());
        assertTrue(Fixtures.near(Fixtures.CORNERS[0], Fixtures.rgb(bi, 100, 50)));
    }
}

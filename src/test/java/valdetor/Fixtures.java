/*
 * Test support: builds sample PDFs and TIFFs with coloured corner squares, checks rendered images
 * against those colours, and walks Swing component trees to find and click controls. Printing goes
 * through a registered lookup whose default service writes PostScript into a byte buffer, while a
 * Swing timer presses the print dialog's button. The waiting helpers poll every 50 ms for up to 30
 * seconds, then drain the event queue so pending Swing work has run.
 */
package valdetor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.JButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Files the tests make, and helpers to find and wait on Swing components.
 */
public class Fixtures {

    /**
     * The same order everywhere: top-left, top-right, bottom-left, bottom-right, shared by pdf,
     * tiff and assertCorners.
     */
    public static final Color[] CORNERS = { Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE };

    public static File temp(String suffix) throws Exception {
        // deleteOnExit removes the file when the JVM ends, so tests need not delete it.
        File f = Files.createTempFile("fixture", suffix).toFile();
        f.deleteOnExit();
        return f;
    }

    /**
     * Letter pages, each with "Page n" at (100, 600) and 40 pt squares in the corners, coloured
     * CORNERS in the order top-left, top-right, bottom-left, bottom-right.
     */
    public static File pdf(int nPages) throws Exception {
        return pdf(nPages, PDRectangle.LETTER.getWidth(), PDRectangle.LETTER.getHeight());
    }

    public static File pdf(int nPages, float width, float height) throws Exception {
        File f = temp(".pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int n = 1; n <= nPages; n++) {
                PDPage page = new PDPage(new PDRectangle(width, height));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    // PDF y grows upward from the bottom, so on Letter (height 792) the baseline
                    // sits at 600, which is 192 points below the top.
                    text(cs, 100, height - 192, "Page " + n);
                    // Rectangles grow up from their lower-left corner, so the top squares start at
                    // height - 40.
                    float[][] at = { { 0, height - 40 }, { width - 40, height - 40 }, { 0, 0 }, { width - 40, 0 } };
                    for (int c = 0; c < 4; c++) {
                        cs.setNonStrokingColor(CORNERS[c]);
                        cs.addRect(at[c][0], at[c][1], 40, 40);
                        cs.fill();
                    }
                }
            }
            // Saved before the try closes the document.
            doc.save(f);
        }
        return f;
    }

    public static void text(PDPageContentStream cs, float x, float y, String str) throws Exception {
        cs.beginText();
        cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
        cs.newLineAtOffset(x, y);
        cs.showText(str);
        cs.endText();
    }

    /**
     * A TIFF of 200 x 300 pages with CORNERS in the corners, as in pdf().
     */
    public static File tiff(int nPages) throws Exception {
        File f = temp(".tiff");
        // next() throws when no TIFF writer is registered.
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(f)) {
            w.setOutput(out);
            // Sequence writing makes a multi-page file: each writeToSequence adds one page.
            w.prepareWriteSequence(null);
            for (int n = 0; n < nPages; n++) {
                BufferedImage bi = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = bi.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 200, 300);
                // Image y grows downward from the top; 160 is 200 - 40 and 260 is 300 - 40.
                int[][] at = { { 0, 0 }, { 160, 0 }, { 0, 260 }, { 160, 260 } };
                for (int c = 0; c < 4; c++) {
                    g.setColor(CORNERS[c]);
                    g.fillRect(at[c][0], at[c][1], 40, 40);
                }
                g.dispose();
                w.writeToSequence(new IIOImage(bi, null, null), null);
            }
            // Finishes the sequence while the stream is still open.
            w.endWriteSequence();
        }
        return f;
    }

    /**
     * Whether this process holds a file handle on the file (Linux).
     */
    public static boolean isOpen(File f) throws Exception {
        // On Linux each open descriptor of this process is a symbolic link in /proc/self/fd.
        try (java.util.stream.Stream<java.nio.file.Path> s = Files.list(java.nio.file.Path.of("/proc/self/fd"))) {
            // The real path resolves links so it compares equal to the descriptors' targets; it
            // throws when the file is missing.
            java.nio.file.Path path = f.toPath().toRealPath();
            return s.anyMatch(p -> {
                try {
                    return Files.readSymbolicLink(p).equals(path);
                } catch (Exception ex) {
                    // A descriptor that closes during the scan, or cannot be read, counts as no
                    // match.
                    return false;
                }
            });
        }
    }

    /**
     * The colour at a pixel of a rendered image, without alpha.
     */
    public static Color rgb(BufferedImage bi, int x, int y) {
        // The mask drops the alpha byte, so the colour compares as opaque.
        return new Color(bi.getRGB(x, y) & 0xFFFFFF);
    }

    /**
     * Each channel may differ by less than 40, absorbing anti-aliasing and scaling: (230,20,20) is
     * near RED.
     */
    public static boolean near(Color a, Color b) {
        return Math.abs(a.getRed() - b.getRed()) < 40 && Math.abs(a.getGreen() - b.getGreen()) < 40
                && Math.abs(a.getBlue() - b.getBlue()) < 40;
    }

    /**
     * Corners of the image in the order top-left, top-right, bottom-left, bottom-right.
     */
    public static void assertCorners(BufferedImage bi, Color... ac) {
        // Samples 5 pixels in from each edge; for a 200 x 300 image the points are (5,5), (194,5),
        // (5,294) and (194,294).
        int w = bi.getWidth() - 6;
        int h = bi.getHeight() - 6;
        int[][] at = { { 5, 5 }, { w, 5 }, { 5, h }, { w, h } };
        for (int n = 0; n < 4; n++)
            if (!near(ac[n], rgb(bi, at[n][0], at[n][1])))
                throw new AssertionError("corner " + n + " is " + rgb(bi, at[n][0], at[n][1]));
    }

    @SuppressWarnings("unchecked")
    public static <T> T find(Container c, Class<T> type, Predicate<T> p) {
        // Depth-first: each child is tested before its own children, and the first match in
        // component order wins; null when nothing matches.
        for (Component cmp : c.getComponents()) {
            if (type.isInstance(cmp) && p.test((T) cmp))
                return (T) cmp;
            if (cmp instanceof Container) {
                T t = find((Container) cmp, type, p);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /**
     * The page image that a viewer shows.
     */
    public static BufferedImage shownImage(Container viewer) {
        // The page image is the label placed directly in a scroll pane's viewport.
        JLabel l = find(viewer, JLabel.class, x -> x.getParent() instanceof JViewport);
        return (BufferedImage) ((ImageIcon) l.getIcon()).getImage();
    }

    public static String showing(Container viewer) {
        // String.valueOf keeps a label without text from throwing; a viewer with no "Showing"
        // label makes getText throw.
        return find(viewer, JLabel.class, l -> String.valueOf(l.getText()).startsWith("Showing")).getText();
    }

    /**
     * Clicks the button with the tool tip, on the event thread.
     */
    public static void click(Container c, String strToolTip) throws Exception {
        JButton b = find(c, JButton.class, x -> strToolTip.equals(x.getToolTipText()));
        // invokeAndWait returns only after the click's listeners have run on the event thread.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    public static <T> T findWindow(Class<T> type, Predicate<T> p) {
        // Only showing windows count, since getWindows also lists windows already disposed.
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing() && p.test(type.cast(w)))
                return type.cast(w);
        return null;
    }

    public static void waitFor(BooleanSupplier b) throws Exception {
        // The deadline is 30 seconds, checked every 50 ms.
        long nEnd = System.currentTimeMillis() + 30000;
        while (!b.getAsBoolean()) {
            if (System.currentTimeMillis() > nEnd)
                throw new AssertionError("timed out");
            Thread.sleep(50);
        }
        // An empty task queued and awaited: it returns once every event queued before it has been
        // handled.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Runs the action on the event thread once a window of the type shows. A Swing timer looks for
     * it, and keeps running while the caller blocks in a modal dialog. A window that another thread
     * is still building can lack its parts, so a look that fails is tried again at the next tick.
     */
    public static <T> void whenShown(Class<T> type, Predicate<T> ready, java.util.function.Consumer<T> action) {
        // The listener is added afterwards so it can refer to the timer and stop it.
        javax.swing.Timer timer = new javax.swing.Timer(50, null);
        timer.addActionListener(e -> {
            T w;
            try {
                // A predicate that throws on a half-built window is simply tried again at the next
                // tick.
                w = findWindow(type, ready);
            } catch (RuntimeException ex) {
                return;
            }
            if (w != null) {
                // Stopped before the action, so the action runs once even if it opens a modal
                // loop.
                timer.stop();
                action.accept(w);
            }
        });
        timer.start();
    }

    /**
     * Presses "Print" in the print dialog that shows next, and gives what the job then writes: the
     * default print service is a PostScript stream service.
     */
    public static ByteArrayOutputStream printThroughDialog(Runnable print) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A static field, because the lookup builds its services on its own; each call replaces
        // the buffer, so every lookup registered so far writes to the newest one.
        StreamLookup.out = out;
        PrintServiceLookup.registerServiceProvider(new StreamLookup());
        // Armed before print.run, which blocks in the modal print dialog; the timer still fires
        // inside the dialog's event loop.
        whenShown(JDialog.class, d -> find(d.getContentPane(), JButton.class, b -> "Print".equals(b.getText())) != null,
                d -> find(d.getContentPane(), JButton.class, b -> "Print".equals(b.getText())).doClick());
        print.run();
        return out;
    }

    static class StreamLookup extends PrintServiceLookup {
        static ByteArrayOutputStream out;

        @Override
        public PrintService getDefaultPrintService() {
            // [0] throws when no PostScript stream factory is installed; each call makes a new
            // service on the same buffer.
            return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                    DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
        }

        @Override
        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
            return new PrintService[] { getDefaultPrintService() };
        }

        @Override
        public PrintService[] getPrintServices() {
            return getPrintServices(null, null);
        }

        @Override
        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
            return new MultiDocPrintService[0];
        }
    }

    /**
     * Closes the first message box that shows and gives its text.
     */
    public static String closeMessage() throws Exception {
        // Waits until a message box shows, then looks it up again to use it.
        waitFor(() -> message() != null);
        JDialog dlg = message();
        // String.valueOf also handles a message that is not a string.
        String str = String.valueOf(find(dlg.getContentPane(), JOptionPane.class, o -> true).getMessage());
        SwingUtilities.invokeAndWait(dlg::dispose);
        return str;
    }

    static JDialog message() {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && find(((JDialog) w).getContentPane(), JOptionPane.class, o -> true) != null)
                return (JDialog) w;
        return null;
    }
}

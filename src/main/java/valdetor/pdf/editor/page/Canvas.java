package valdetor.pdf.editor.page;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashSet;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import valdetor.pdf.editor.PageData;
import valdetor.swing.Locate;
import valdetor.util.Debug;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Label that shows one rendered PDF page plus its visual objects and selection marks as a single
 * icon image.
 */
public class Canvas extends JLabel {

    final static double DENSITY_DEFAULT = 1.5;
    final static double DENSITY_DELTA = 0.25;
    /**
     * Only the exact value DENSITY_DEFAULT triggers fit-to-window; any zoom step or the fitted
     * value itself keeps the chosen scale.
     */
    double nDensity = DENSITY_DEFAULT;
    Image imageBackground;
    Image image;

    PageData data;
    CanvasSelectionModel sel;
    MouseEdits me;

    public Canvas() {
        super();
        setFocusable(true);
        setFocusCycleRoot(true);
        setIcon(new javax.swing.ImageIcon(getClass().getResource("Untitled.png")));
        // --- Do not give up keyboard events
        setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet<>());
        setFocusTraversalKeys(java.awt.KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, new HashSet<>());
    }

    /**
     * You must overwrite this page when the page is changed.
     *
     * @param data
     * @throws Exception
     */
    public void setData(PageData data) throws Exception {
        // A new page gets fresh selection and mouse-edit state and a fresh render.
        this.data = data;
        // --- Force re-rendering of the PDF
        imageBackground = null;
        image = null;
        sel = new CanvasSelectionModel();
        // The previous page's listeners stop, so one press is handled once.
        if (me != null) {
            me.stopEdits();
        }
        me = new MouseEdits(this);
        // A page that cannot be loaded or rendered is reported to the caller.
        redrawImageI();
    }

    public void rotate(int nDegrees) throws Exception {
        data.rotate(nDegrees);
        // Re-runs setData so the rotated page is rendered again; this also clears the selection.
        setData(data);
    }

    public PageData getData() {
        return data;
    }

    public void zoomIn() throws Exception {
        nDensity += DENSITY_DELTA;
        // --- Re-render the background at the new density
        imageBackground = null;
        image = null;
        redrawImageI();
    }

    public void zoomOut() throws Exception {
        // Density never drops to zero or below; at 0.25 or less zoom out only re-renders.
        if (nDensity > DENSITY_DELTA) {
            nDensity -= DENSITY_DELTA;
        }
        // --- Re-render the background at the new density
        imageBackground = null;
        image = null;
        redrawImageI();
    }

    void redrawImage() {
        try {
            redrawImageI();
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }

    void redrawImageI() throws Exception {
        // --- Set the background to the rendered PDF
        if (imageBackground == null) {
            // The file is reopened on each background render and only page 0 is drawn.
            try (final PDDocument doc = Loader.loadPDF(data.getFile())) {
                PDPage page = doc.getPage(0);
                PDRectangle rect = page.getMediaBox();
                double nDocHeight = rect.getHeight();
                double nDocWidth = rect.getWidth();

                // --- Set the density (scale) so the page fits the window
                if (nDensity == DENSITY_DEFAULT) {
                    Component cmp = Locate.locateWindow(this);
                    // Example: window 900x700, page 612x792 gives 600/792 = 0.758 and 700/612 =
                    // 1.144; the smaller, 0.758, is used so the whole page fits.
                    double nWinHeight = cmp.getHeight() - 100;
                    double nWinWidth = cmp.getWidth() - 200;
                    double rHeight = nWinHeight / nDocHeight;
                    double rWidth = nWinWidth / nDocWidth;
                    nDensity = rHeight < rWidth ? rHeight : rWidth;
                }

                PDFRenderer renderer = new PDFRenderer(doc);
                imageBackground = renderer.renderImage(0, (float) nDensity);
            }
        }

        // --- Throw in the background image and all other pictures
        if (image == null) {
            // Sized from the background; callers null both images together so the size follows
            // each new render.
            image = new BufferedImage(getContentWidth(), getContentHeight(), BufferedImage.TYPE_INT_RGB);
            setIcon(new ImageIcon(image));
        }
        Graphics g = image.getGraphics();

        // --- Paint the rendered page, then clip to the content area
        g.setClip(null);
        g.drawImage(imageBackground, 0, 0, this);
        // Objects are clipped to one pixel inside the page edge.
        g.setClip(getContentX() + 1, getContentY() + 1, getContentWidth() - 2, getContentHeight() - 2);

        // --- Draw the photo, sketches, and any other objects
        if (me != null) {
            for (VisualObject o : data.getVisualObjects()) {
                o.draw(g, this);
            }
        }

        // --- Draw the selection boxes around the items that may have been selected
        if (me != null) {
            for (VisualObject o : sel.getSelected()) {
                o.drawSelectionArea(g, this);
            }
            if (sel.getPrimarySelection() != null) {
                sel.getPrimarySelection().drawSelectionArea(g, this);
            }
        }

        // --- Draw the rubber-band selection
        Rectangle r = sel.getSelectionRubber();
        if (r != null) {
            g.setColor(Color.MAGENTA);
            // The rubber band is stored in unscaled drawing coordinates; at density 2, (10,20) is
            // drawn at (20,40).
            int nX = getContentX() + (int) (r.x * getDensity());
            int nY = getContentY() + (int) (r.y * getDensity());
            int nWidth = (int) (r.width * getDensity());
            int nHeight = (int) (r.height * getDensity());
            g.drawRect(nX, nY, nWidth, nHeight);
        }

        invalidate();
        validate();
        repaint();
        g.setClip(null);
    }

    public Color getSelectionColor() {
        return Color.blue;
    }

    public double getDensity() {
        return nDensity;
    }

    public int getContentX() {
        return 0;
    }

    public int getContentY() {
        return 0;
    }

    public int getContentWidth() {
        return imageBackground == null ? 0 : imageBackground.getWidth(this);
    }

    public int getContentHeight() {
        return imageBackground == null ? 0 : imageBackground.getHeight(this);
    }

    /**
     * Converts a screen point into unscaled drawing coordinates. Returns null
     * when the point falls outside the drawing.
     *
     * @param p
     * @return
     */
    public Point fromScreenToDrawing(Point p) {
        Point pNew = null;
        if (p.x >= getContentX() && p.y >= getContentY()) {
            // Example: at density 2, screen (100,50) becomes drawing (50,25).
            int nX = (int) ((p.x - getContentX()) / nDensity);
            int nY = (int) ((p.y - getContentY()) / nDensity);
            if (nX <= getContentX() + getContentWidth() / nDensity
                    && nY <= getContentY() + getContentHeight() / nDensity) {
                pNew = new Point(nX, nY);
            }
        }
        return pNew;
    }

    public CanvasSelectionModel getSelectionModel() {
        return sel;
    }
}

package valdetor.pdf.editor.page;

import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

import valdetor.pdf.Convert;

/**
 * Renders page 0 of the canvas's file at a set density and caches the result until the density
 * changes.
 */
public class CanvasBackground implements ImageObserver {

    Canvas canvas;
    double nDensity = 1.0;
    /**
     * Starts at 0 so the first call to getImage always renders.
     */
    double nLastDensity = 0;

    // --- Data loaded from Canvas's data
    Image imagePDF = null;

    // --- Cached locations for drawing
    int nCGX;
    int nCGY;
    int nCGWidth;
    int nCGHeight;

    // --- Raw source image to be manipluated
    Image imageIDV = null;
    double nLastScale = -1;

    public CanvasBackground(Canvas c) {
        this.canvas = c;
    }

    public int getContentX() {
        return nCGX;
    }

    public int getContentY() {
        return nCGY;
    }

    public int getContentWidth() {
        return nCGWidth;
    }

    public int getContentHeight() {
        return nCGHeight;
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
        if (p.x >= nCGX && p.y >= nCGY) {
            int nX = (int) ((p.x - nCGX) / nDensity);
            int nY = (int) ((p.y - nCGY) / nDensity);
            // The bounds are on the screen, so the screen point is what is checked against them.
            if (p.x <= nCGX + nCGWidth && p.y <= nCGY + nCGHeight) {
                pNew = new Point(nX, nY);
            }
        }
        return pNew;
    }

    public void setDensity(double n) {
        nDensity = n;
    }

    void rasterize() throws Exception {
        // Renders again only when no image exists yet or setDensity has changed the scale.
        if (imageIDV == null || nDensity != nLastDensity) {
            imageIDV = Convert.convertToImage(
                    canvas.data.getFile(),
                    0,
                    nDensity);
            nLastDensity = nDensity;
        }
        imagePDF = imageIDV;
    }

    /**
     * Current density of scaled image.
     *
     * @return
     */
    public double getDensity() {
        return nDensity;
    }

    public Image getImage() throws Exception {
        if (imagePDF == null || nLastDensity != nDensity) {
            rasterize();
        }
        return imagePDF;
    }

    /**
     * Valid only after getImage, since imagePDF stays null until then.
     */
    public int getImageWidth() {
        return imagePDF.getWidth(this);
    }

    public int getImageHeight() {
        return imagePDF.getHeight(this);
    }

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        return true;
    }

}

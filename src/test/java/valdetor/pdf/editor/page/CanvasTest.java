package valdetor.pdf.editor.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valdetor.Fixtures;
import valdetor.pdf.editor.PageData;

class CanvasTest {

    JFrame frame;
    Canvas canvas;
    PageData data;

    @BeforeEach
    void show() throws Exception {
        data = new PageData(Fixtures.pdf(1));
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            canvas = new Canvas();
            frame.add(canvas);
            frame.setSize(900, 800);
            frame.setVisible(true);
        });
        // a page shown before, as when the user selects another page
        canvas.setData(new PageData(Fixtures.pdf(1)));
        canvas.setData(data);
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /**
     * Presses at the first screen point, drags through the others and releases at the last.
     */
    void drag(int... axy) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int n = 0; n < axy.length; n += 2) {
                int nId = n == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED;
                canvas.dispatchEvent(new MouseEvent(canvas, nId, 0, InputEvent.BUTTON1_DOWN_MASK, axy[n], axy[n + 1], 1, false,
                        n == 0 ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON));
            }
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, axy[axy.length - 2], axy[axy.length - 1], 1,
                    false, MouseEvent.BUTTON1));
        });
    }

    Point drawing(int x, int y) {
        return canvas.fromScreenToDrawing(new Point(x, y));
    }

    void assertGeometry(VisualObject vo, int x, int y, int w, int h) {
        assertEquals(x + "," + y + " " + w + "x" + h, vo.getX() + "," + vo.getY() + " " + vo.getWidth() + "x" + vo.getHeight());
    }

    @Test
    void pressDragReleaseDrawsOneBoxOnAnotherPage() throws Exception {
        Point p = drawing(100, 100);
        Point q = drawing(300, 250);
        drag(100, 100, 200, 200, 300, 250);
        assertEquals(1, data.getVisualObjects().size());
        // a new box starts at 1 x 1 and is dragged out by its bottom-right corner
        assertGeometry(data.getVisualObjects().get(0), p.x, p.y, q.x - p.x + 1, q.y - p.y + 1);

        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(p.x + 1, data.getVisualObjects().get(0).getX());
    }

    @Test
    void pointerMovesAndResizesByHitCode() throws Exception {
        VisualHighlight box = new VisualHighlight(1, 100, 100);
        box.set(100, 100, 200, 100);
        data.add(box);
        data.setNewItemID(-1);
        double d = canvas.getDensity();

        // inside: move, with each drag event measured from the press point
        drag(sx(200, d), sx(150, d), sx(210, d), sx(160, d), sx(230, d), sx(170, d));
        assertGeometry(box, 130, 120, 200, 100);
        // bottom-right corner
        drag(sx(330, d), sx(220, d), sx(350, d), sx(240, d));
        assertGeometry(box, 130, 120, 220, 120);
        // the left edge dragged past the right one leaves a positive width
        drag(sx(130, d), sx(180, d), sx(400, d), sx(180, d));
        assertGeometry(box, 350, 120, 50, 120);
        // a press beside it selects nothing, and the rubber band over it selects it
        drag(sx(50, d), sx(50, d), sx(360, d), sx(130, d));
        assertSame(box, canvas.getSelectionModel().getSelected().get(0));
        assertEquals(1, data.getVisualObjects().size());
    }

    /**
     * A screen coordinate that maps back onto the drawing coordinate n.
     */
    static int sx(int n, double d) {
        return (int) Math.ceil(n * d);
    }

    @Test
    void backgroundMapsOnlyPointsOnTheDrawing() {
        CanvasBackground cb = new CanvasBackground(canvas);
        cb.nCGX = 10;
        cb.nCGY = 10;
        cb.nCGWidth = 200;
        cb.nCGHeight = 100;
        cb.setDensity(2);
        assertEquals(new Point(50, 25), cb.fromScreenToDrawing(new Point(110, 60)));
        assertNull(cb.fromScreenToDrawing(new Point(250, 60)));
        assertNull(cb.fromScreenToDrawing(new Point(110, 150)));
    }

    @Test
    void frozenBoxIsNotPicked() throws Exception {
        VisualHighlight box = new VisualHighlight(1, 100, 100);
        box.set(100, 100, 200, 100);
        box.setFrozen(true);
        data.add(box);
        double d = canvas.getDensity();
        // the highlight tool draws a new box over it instead of moving it
        drag(sx(200, d), sx(150, d), sx(250, d), sx(170, d));
        assertGeometry(box, 100, 100, 200, 100);
        assertEquals(2, data.getVisualObjects().size());
        assertEquals(0, box.hit(200, 150));
        box.setFrozen(false);
        assertEquals(9, box.hit(200, 150));
    }

    @Test
    void lineIsDrawnAndMovedByItsEndPoints() throws Exception {
        data.setNewItemID(2);
        double d = canvas.getDensity();
        drag(sx(100, d), sx(300, d), sx(200, d), sx(250, d));
        VisualObject line = data.getVisualObjects().get(0);
        assertTrue(line instanceof VisualHighlight_line);
        assertEquals(2, line.getObjectID());
        assertGeometry(line, 100, 300, 100, -50);

        data.setNewItemID(-1);
        // the end point moves, the start stays
        drag(sx(200, d), sx(250, d), sx(220, d), sx(200, d));
        assertGeometry(line, 100, 300, 120, -100);
        // the start point moves, the end stays
        drag(sx(100, d), sx(300, d), sx(80, d), sx(310, d));
        assertGeometry(line, 80, 310, 140, -110);
        // a press on the segment moves the whole line
        drag(sx(150, d), sx(255, d), sx(160, d), sx(265, d));
        assertGeometry(line, 90, 320, 140, -110);
        assertFalse(line.intersects(new java.awt.Rectangle(0, 0, 50, 50)));
    }
}

/*
 * Overlays a JTextField on the root pane's layered pane at the screen position of one visual
 * object, matching its density-scaled font, its color and its horizontal alignment, and pre-filled
 * with its text. Enter or loss of focus writes the field's text back to the object; Escape
 * discards it. In every case stopEdit removes the field and redraws the canvas. After that the
 * instance is spent, because its field reference is null.
 */
package valdetor.pdf.editor.page;

import valdetor.util.NString;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TextEdit {

    /**
     * Extra pixels added to both x and y when placing the field.
     */
    static final int SHIFT = 5;
    PageEditor ed;
    VisualObject voType;
    JTextField tfType;

    public TextEdit(PageEditor ed, VisualObject vo) {
        this.ed = ed;
        this.voType = vo;
        tfType = new JTextField();

        Font font = vo.getFont();
        // The font size is scaled by the canvas density so the field matches the drawn text: size
        // 10 at density 1.5 becomes 15. The int cast truncates, so size 10 at density 1.25 gives
        // 12.
        Font fontSD = new Font(font.getName(), font.getStyle(), (int) (font.getSize() * ed.getCanvas().getDensity()));
        tfType.setForeground(vo.getForegroundColor());
        tfType.setFont(fontSD);

        // 2 = centered, 3 = right aligned
        switch (vo.getHJustification()) {
            case 2:
                tfType.setHorizontalAlignment(SwingConstants.CENTER);
                break;
            case 3:
                tfType.setHorizontalAlignment(SwingConstants.RIGHT);
                break;
            default:
                break;
        }

        tfType.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                stopEdit(true);
            }
        });

        tfType.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    stopEdit(true);
                }
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    stopEdit(false);
                }
            }
        });
        // The layered pane is laid out relative to the root pane, so the field's location is the
        // canvas's offset from the root pane plus the object's scaled position.
        JLayeredPane lp = ed.getRootPane().getLayeredPane();
        Point pEd = ed.getRootPane().getLocationOnScreen();
        Point pCanvas = ed.getCanvas().getLocationOnScreen();

        lp.add(tfType, JLayeredPane.PALETTE_LAYER);

        tfType.setText(NString.blankNULL(vo.getTextValue()));

        double nDensity = ed.getCanvas().getDensity();
        tfType.setSize((int) (vo.getWidth() * nDensity), (int) (vo.getHeight() * nDensity));
        // Example: canvas at screen x 300, root pane at x 100, content x 10, object x 40 and
        // density 2 give 200 + 5 + 10 + 80 = 295.
        int nX = (int) (pCanvas.x - pEd.x + SHIFT + ed.getCanvas().getContentX() + vo.getX() * nDensity);
        int nY = (int) (pCanvas.y - pEd.y + SHIFT + ed.getCanvas().getContentY() + vo.getY() * nDensity);
        tfType.setLocation(nX, nY);
        tfType.setVisible(true);
        tfType.requestFocus();
        // A minimum size of 40 by 16 keeps very small objects editable.
        if (tfType.getHeight() < 16) {
            tfType.setSize(tfType.getWidth(), 16);
        }
        if (tfType.getWidth() < 40) {
            tfType.setSize(40, tfType.getHeight());
        }
        tfType.selectAll();
    }

    /**
     * The tfType guard makes a second call, such as a focus loss after Enter, do nothing. With
     * bCommit false the object keeps its old text.
     */
    void stopEdit(boolean bCommit) {
        if (tfType != null) {
            if ((null != voType) && bCommit) {
                voType.setTextValue(tfType.getText());
            }
            JLayeredPane lp = ed.getRootPane().getLayeredPane();
            lp.remove(tfType);
            tfType.setVisible(false);
            tfType = null;
            ed.getCanvas().redrawImage();
            ed.getCanvas().requestFocus();
        }
    }

    /**
     * Only usable before stopEdit, because the field is set to null afterwards.
     */
    public void append(String text) {
        tfType.setText(tfType.getText() + text);
    }
}

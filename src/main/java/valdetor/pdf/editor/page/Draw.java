package valdetor.pdf.editor.page;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import valdetor.util.Debug;

public class Draw {

    /**
     * Draw the highlight
     * @param g Graphics
     * @param x x-offset
     * @param y y-offset
     * @param nDensity scaling 
     * @param nObjectID shape of the highlight (2 line, 3 arrow, otherwise a box)
     * @param nPosX unscaled x-left
     * @param nPosY unscaled y-top
     * @param nHWidth unscaled x-right-width
     * @param nHHeight unscaled y-bottom-height
     * @param nBorder drawing border width
     * @param color color
     * @param colorBorder color of borders
     * @param strData text drawn inside the box
     * @param font font of the text
     * @param colorFont color of the text
     * @param nHJustification horizontal alignment of the text
     * @param nVJustification vertical alignment of the text
     */
    public static void drawHighlight(Graphics g, int x, int y, double nDensity, int nObjectID,
            int nPosX, int nPosY, int nHWidth, int nHHeight, int nBorder, Color color, Color colorBorder,
            String strData, Font font, Color colorFont, int nHJustification, int nVJustification) {
        switch (nObjectID) {
            case 2:
                drawLine(g, x, y, nDensity, nPosX, nPosY, nHWidth, nHHeight, nBorder, colorBorder);
                break;
            case 3:
                drawArrow(g, x, y, nDensity, nPosX, nPosY, nHWidth, nHHeight, nBorder, colorBorder);
                break;
            default:
                // nObjectID is passed on so the box routine can pick oval, rounded or plain
                // rectangle.
                drawHighlight_box(g, x, y, nDensity, nObjectID,
                        nPosX, nPosY, nHWidth,
                        nHHeight, nBorder, color,
                        colorBorder, strData, font,
                        colorFont, nHJustification, nVJustification);
                break;
        }
    }

    /**
     * Draw the highlight line
     * @param g Graphics
     * @param x x-offset
     * @param y y-offset
     * @param nDensity scaling 
     * @param nPosX unscaled x-left
     * @param nPosY unscaled y-top
     * @param nHWidth unscaled x-right-width
     * @param nHHeight unscaled y-bottom-height
     * @param nBorder drawing border width
     * @param colorBorder color of borders
     */
    public static void drawLine(Graphics g, int x, int y, double nDensity,
            int nPosX, int nPosY, int nHWidth, int nHHeight, int nBorder, Color colorBorder) {
        int nTX;
        int nTY;
        int nTWidth;
        int nTHeight;
        // Only the position and size are scaled by density; the x/y offset and nBorder are not.
        // The result is truncated to int, e.g. x 10, nPosX 50 and density 1.5 give 85.
        nTX = (int) (x + nPosX * nDensity);
        nTY = (int) (y + nPosY * nDensity);
        nTWidth = (int) (nHWidth * nDensity);
        nTHeight = (int) (nHHeight * nDensity);
        g.setColor(colorBorder);
        g.drawLine(nTX, nTY, nTX + nTWidth, nTY + nTHeight);
    }

    /**
     * Draw the highlight arrow
     * @param g Graphics
     * @param x x-offset
     * @param y y-offset
     * @param nDensity scaling 
     * @param nPosX unscaled x-left
     * @param nPosY unscaled y-top
     * @param nHWidth unscaled x-right-width
     * @param nHHeight unscaled y-bottom-height
     * @param nBorder drawing border width
     * @param colorBorder color of borders
     */
    public static void drawArrow(Graphics g, int x, int y, double nDensity,
            int nPosX, int nPosY, int nHWidth, int nHHeight, int nBorder, Color colorBorder) {
        int nTX;
        int nTY;
        int nTWidth;
        int nTHeight;
        nTX = (int) (x + nPosX * nDensity);
        nTY = (int) (y + nPosY * nDensity);
        nTWidth = (int) (nHWidth * nDensity);
        nTHeight = (int) (nHHeight * nDensity);
        g.setColor(colorBorder);
        g.drawLine(nTX, nTY, nTX + nTWidth, nTY + nTHeight);
        // This is the shaft's direction from start to tip, so subtracting the cos and sin terms
        // steps back from the tip along the shaft.
        double nAngle = Math.atan2(nTHeight, nTWidth);

        int HLEN = 10;
        double HANGLE = 30;
        double nA;
        double nB;
        double nDA;
        // fill the arrow head with lines fanning out from the tip
        for (nDA = -HANGLE; nDA <= HANGLE; nDA += 2.5) {
            nA = Math.PI * nDA / 180.0;
            // Barb length scales with density, e.g. HLEN 10 at density 2 gives 20 pixel barbs.
            g.drawLine(
                    (int) (nTX + nTWidth - HLEN * nDensity * Math.cos(nAngle + nA)),
                    (int) (nTY + nTHeight - HLEN * nDensity * Math.sin(nAngle + nA)),
                    nTX + nTWidth,
                    nTY + nTHeight);
            g.drawLine(
                    (int) (nTX + nTWidth - HLEN * nDensity * Math.cos(nAngle - nA)),
                    (int) (nTY + nTHeight - HLEN * nDensity * Math.sin(nAngle - nA)),
                    nTX + nTWidth,
                    nTY + nTHeight);
        }
        nB = Math.PI * HANGLE / 180.0;
        g.drawLine(
                (int) (nTX + nTWidth - HLEN * nDensity * Math.cos(nAngle + nB)),
                (int) (nTY + nTHeight - HLEN * nDensity * Math.sin(nAngle + nB)),
                (int) (nTX + nTWidth - HLEN * nDensity * Math.cos(nAngle - nB)),
                (int) (nTY + nTHeight - HLEN * nDensity * Math.sin(nAngle - nB)));
    }

    /**
     * Draw the highlight box
     * @param g Graphics
     * @param x x-offset
     * @param y y-offset
     * @param nDensity scaling 
     * @param nObjectID shape of the box (4/7 oval, 5/8 rounded rectangle, otherwise rectangle)
     * @param nPosX unscaled x-left
     * @param nPosY unscaled y-top
     * @param nHWidth unscaled x-right-width
     * @param nHHeight unscaled y-bottom-height
     * @param nBorder drawing border width
     * @param color color
     * @param colorBorder color of borders
     * @param strData text drawn inside the box
     * @param font font of the text
     * @param colorFont color of the text
     * @param nHJustification horizontal alignment of the text
     * @param nVJustification vertical alignment of the text
     */
    public static void drawHighlight_box(Graphics g, int x, int y, double nDensity, int nObjectID,
            int nPosX, int nPosY, int nHWidth, int nHHeight, int nBorder, Color color, Color colorBorder,
            String strData, Font font, Color colorFont, int nHJustification, int nVJustification) {
        int nTX;
        int nTY;
        int nTWidth;
        int nTHeight;
        nTX = (int) (x + nPosX * nDensity);
        nTY = (int) (y + nPosY * nDensity);
        nTWidth = (int) (nHWidth * nDensity);
        nTHeight = (int) (nHHeight * nDensity);
        // Fill the shape unless the color is translucent white

        g.setColor(color);
        // The fill is skipped only for white with alpha below 255; opaque white is still filled.
        if (color.getRed() != 255 || color.getGreen() != 255 || color.getBlue() != 255 || color.getAlpha() >= 255) {
            // For a translucent color, the PDF backend keeps the color, whose alpha it writes into
            // the PDF, under a plain SRC_OVER composite. Other backends draw white in XOR mode
            // against the color.
            if (color.getAlpha() < 255) {
                if (g instanceof PdfBoxGraphics2D) {
                    try {
                        PdfBoxGraphics2D pdfg = (PdfBoxGraphics2D) g;
                        pdfg.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER, 1.0f));
                    } catch (Exception ex) {
                        // If this fails, the fill still happens, using the translucent color set
                        // above.
                        Debug.getInstance().log(ex);
                    }
                } else {
                    g.setColor(Color.white);
                    g.setXORMode(color);
                }
            } else {
                g.setColor(color);
            }
            switch (nObjectID) {
                case 4:
                case 7:
                    // The oval is inset by the border on both sides, e.g. width 100 and border 3
                    // give a 95 wide fill starting 2 pixels in.
                    g.fillOval(nTX + nBorder - 1, nTY + nBorder - 1, nTWidth - nBorder - nBorder + 1, nTHeight - nBorder - nBorder + 1);
                    break;
                case 5:
                case 8:
                    g.fillRoundRect(nTX + nBorder, nTY + nBorder, nTWidth - nBorder - nBorder + 1, nTHeight - nBorder - nBorder + 1, 7, 7);
                    break;
                default:
                    g.fillRect(nTX + nBorder - 1, nTY + nBorder, nTWidth - nBorder + 1, nTHeight - nBorder - nBorder + 1);
                    break;
            }

            // XOR mode is left here so that the text and the border after it paint normally.
            if (color.getAlpha() < 255) {
                g.setPaintMode();
            }

        }

        g.setColor(Color.black);
        // Null or whitespace-only text draws nothing.
        if ((strData != null) && (strData.trim().length() > 0)) {
            if (g instanceof PdfBoxGraphics2D) {
                String strJavaFontName = font.getFontName();
                // The font size is scaled with the box and truncated, e.g. 12 at density 1.5 gives
                // 18. This branch builds the font from the face name; the other branch uses the
                // logical name.
                Font fontSD = new Font(strJavaFontName, font.getStyle(), (int) (font.getSize() * nDensity));
                g.setFont(fontSD);
                g.setColor(colorFont);
            } else {
                Font fontSD = new Font(font.getName(), font.getStyle(), (int) (font.getSize() * nDensity));
                g.setColor(colorFont);
                g.setFont(fontSD);
            }
            StringBuilder sb;
            // split
            char ch;
            sb = new StringBuilder();
            ArrayList<String> lines = new ArrayList<>();
            // Lines are split on '\n' only, so a '\r' stays in the text. Empty lines between
            // breaks are kept.
            for (int nIndex = 0; nIndex < strData.length(); ++nIndex) {
                ch = strData.charAt(nIndex);
                if (ch == '\n') {
                    lines.add(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(ch);
                }
            }

            // A trailing newline adds no empty last line.
            if (sb.length() > 0) {
                lines.add(sb.toString());
            }
            // draw text to the canvas
            int nHeightFont;
            int nWidthFont;
            String str;
            int nTextLeft;
            int nTextTop;
            FontMetrics fm = g.getFontMetrics();
            // This is the height of the whole text block and is used for vertical placement.
            nHeightFont = fm.getHeight() * lines.size();
            for (int nIndex = 0; nIndex < lines.size(); ++nIndex) {
                str = lines.get(nIndex);
                nWidthFont = fm.stringWidth(str);
                // Horizontal justification 1 is left, 2 is centered, and anything else is
                // right-aligned to the box edge.
                if (nHJustification == 1) {
                    nTextLeft = nTX;
                } else if (nHJustification == 2) {
                    nTextLeft = nTX + (nTWidth - nWidthFont) / 2;
                } else {
                    nTextLeft = nTX + nTWidth - nWidthFont;
                }
                // Top (4) puts the first baseline one font height down; bottom (the else) puts
                // the last one on the box bottom.
                if (nVJustification == 4) {
                    nTextTop = nTY + fm.getHeight();
                } else if (nVJustification == 5) {
                    // Justification 5 centers the block: the baseline is the top plus half the
                    // spare height plus the ascent. For example, a 100 high box with two 20 high
                    // lines gives 30 plus the ascent.
                    nTextTop = nTY + (nTHeight - nHeightFont) / 2 + fm.getAscent();
                } else {
                    nTextTop = nTY + nTHeight - nHeightFont + fm.getHeight();
                }
                // Each following line sits one font height lower.
                g.drawString(str, nTextLeft, nTextTop + fm.getHeight() * nIndex);
            }
        }
        if (nBorder > 0) {
            g.setColor(colorBorder);
            // The border is nBorder one-pixel outlines, each inset one more pixel on every side,
            // e.g. border 3 draws at insets 0, 1 and 2.
            for (int nIndex = 0; nIndex < nBorder; ++nIndex) {
                switch (nObjectID) {
                    case 4:
                    case 7:
                        g.drawOval(nTX + nIndex, nTY + nIndex, nTWidth - nIndex - nIndex, nTHeight - nIndex - nIndex);
                        break;
                    case 5:
                    case 8:
                        g.drawRoundRect(nTX + nIndex, nTY + nIndex, nTWidth - nIndex - nIndex, nTHeight - nIndex - nIndex, 7, 7);
                        break;
                    default:
                        g.drawRect(nTX + nIndex, nTY + nIndex, nTWidth - nIndex - nIndex, nTHeight - nIndex - nIndex);
                        break;
                }
            }
        }
    }
}

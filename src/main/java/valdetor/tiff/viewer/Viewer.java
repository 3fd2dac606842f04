/*
 * Shows a multi-page TIFF file one page at a time in a Swing panel, with page navigation, zoom,
 * quarter-turn rotation, printing, editing and saving. setValues opens a seekable stream and a JAI
 * decoder, and update() uses that decoder to decode the current page, scale it by nZoom, rotate it
 * by nRotate into a new RGB image and show it as the icon of a label inside a scroll pane. Each
 * navigation, zoom and rotate command changes one of these fields and then calls update(), so
 * setValues must have run first to supply a decoder. The zoom level is read from and written back
 * to the "Zoom" preference. Printing decodes pages from the same decoder and ignores the current
 * page, zoom and rotation.
 */
package valdetor.tiff.viewer;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import valdetor.pdf.editor.Editor_dialog;
import valdetor.pref.Preferences;
import valdetor.swing.JScrollPaneUtil;
import valdetor.swing.Message;
import valdetor.swing.images.o5;
import valdetor.util.Debug;

public class Viewer extends JPanel {

    /**
     * Step added to or taken from nZoom by each zoom command, and the smallest zoom that zooming
     * out can reach.
     */
    final static public float ZINC=0.25f;

    File file;

    /**
     * Current page, 1-based; update() subtracts one to get the decoder's 0-based index.
     */
    int nPage = 1;
    float nZoom = 1.0f;
    /**
     * Rotation in degrees. It is only ever 0, 90, 180 or 270: setValues resets it to 0 and the
     * rotate commands step it by 90 with wraparound.
     */
    int nRotate=0;
    /**
     * Page count of the loaded file, set by setValues and used to clamp navigation and fill the
     * "Showing" label.
     */
    int nPageCount;

    /**
     * Decoder for the loaded file, shared by update() and the print callback. It stays null until
     * setValues runs.
     */
    ImageDecoder dec;
    /**
     * The stream that dec reads, closed when another file is loaded.
     */
    SeekableStream seek;
    /** Creates new form Viewer */
    public Viewer() {
        // initComponents creates sp, so it must run before the scroll pane is set up.
        initComponents();
        JScrollPaneUtil.setup(sp);
        try {
            // The stored zoom replaces the default of 1.0. If the read fails, the failure is
            // logged and 1.0 is kept.
            nZoom = Preferences.getInstance().getArea("valdetor.pdf.Common").get("Zoom", nZoom);
        } catch (Exception ex) {Debug.getInstance().log(ex);}
    }
    public Viewer(File file) throws Exception {
        // Builds the components and reads the zoom first, so setValues can render straight away.
        this();
        setValues(file);
    }

    public void setValues(File file) throws Exception {
        this.file=file;
        // Loading a file returns to the first page with no rotation. The zoom is kept.
        nPage=1;nRotate=0;

        SeekableStream seek = new FileSeekableStream(file);
        // No decode parameters are passed, so decoding options are left to the codec.
        TIFFDecodeParam param = null;
        dec = ImageCodec.createImageDecoder("tiff", seek, param);
        // The previous file's stream is closed once the new file has its decoder.
        if (this.seek != null) this.seek.close();
        this.seek = seek;
        // The first update() runs while nPageCount still holds the previous file's count. The
        // second update() redraws with the new count in the label.
        update();
        nPageCount=dec.getNumPages();
        update();
    }


    void update() {
        try {
            // Decodes only the current page, again on every call, so zoom and rotate changes
            // re-read the page from the stream.
            RenderedImage  pi = dec.decodeAsRenderedImage(nPage-1);
            BufferedImage biRotated;
            AffineTransform atRotate;
            // The page is shown scaled by nZoom.
            int nWidth = (int) (pi.getWidth()*nZoom);
            // The cast truncates, e.g. 1700 px at zoom 1.25 gives 2125, and 1001 px at 0.25 gives
            // 250.
            int nHeight = (int) (pi.getHeight()*nZoom);
            if ( nRotate==90 || nRotate==270) {
                // width and height swap for quarter turns
                biRotated  = new BufferedImage(nHeight,nWidth, BufferedImage.TYPE_INT_RGB);
                // Degrees become radians as nRotate/180·π, so 90 gives π/2 and 270 gives 3π/2.
                // The page turns about its own centre, which is then moved onto the centre of the
                // swapped target, so the turned page fills it exactly.
                atRotate = AffineTransform.getTranslateInstance((nHeight-nWidth)/2.0, (nWidth-nHeight)/2.0);
                atRotate.rotate((nRotate/180.0)*Math.PI, nWidth/2.0, nHeight/2.0);

            } else {
                biRotated  = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_RGB);
                // For 0 and 180 degrees the target keeps the page's size: a turn about the centre
                // leaves 0 unchanged and flips 180 in place.
                atRotate = AffineTransform.getRotateInstance((nRotate/180.0)*Math.PI, nWidth/2.0, nHeight/2.0);
            }
            // The scale is appended after the rotation, so it applies to the page first. The page
            // is shrunk or enlarged to nWidth×nHeight and then turned into place.
            atRotate.scale(nZoom, nZoom);
            Graphics2D g2d = biRotated.createGraphics();
            // The drawing transform alone decides placement. Any target area the page does not
            // cover stays at the image's initial black.
            g2d.drawRenderedImage(pi, atRotate);
            lblImage.setIcon(new ImageIcon(biRotated));
            lblShowing.setText("Showing "+nPage+" of "+nPageCount);
        } catch (Exception ex) { Debug.getInstance().log(ex); }
    }

    public void CMDNext() {
        // Clamped at the last page, so pressing next on the last page redraws it unchanged.
        nPage+=1; if (nPage>nPageCount) nPage=nPageCount;
        update();
    }

    public void CMDPrev() {
        // Clamped at page 1.
        nPage-=1; if (nPage<1) nPage=1;
        update();
    }

    public void CMDZoomIn() {
        nZoom+=ZINC;
        // The new zoom is drawn first and then saved, so a failed save is logged without affecting
        // the view.
        update();
        try { Preferences.getInstance().getArea("valdetor.pdf.Common").set("Zoom",nZoom); } catch (Exception ex) {Debug.getInstance().log(ex);}
    }

    public void CMDZoomOut() {
        // Never reaches zero or below: from 0.25 the step gives 0, which is reset to 0.25.
        nZoom-=ZINC; if (nZoom<=0) nZoom=ZINC;
        update();
        try { Preferences.getInstance().getArea("valdetor.pdf.Common").set("Zoom",nZoom); } catch (Exception ex) {Debug.getInstance().log(ex);}
    }

    void CMDRotateLeft() {
        // Turns a quarter counter-clockwise by stepping down through 270, 180, 90 and 0, wrapping
        // from 0 back to 270.
        if (nRotate<=0) nRotate=270; else nRotate-=90;
        update();
    }

    void CMDRotateRight() {
        // Steps up through 90, 180 and 270, wrapping from 270 back to 0.
        if (nRotate>=270) nRotate=0; else nRotate+=90;
        update();
    }

    /**
     * Prints every page after the print dialog, each decoded page scaled into the imageable area.
     * Errors are only logged.
     */
    public void CMDPrint() {
        try {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable(new Printable() {
                @Override
                public int print(Graphics g, PageFormat pf, int nIndex) throws PrinterException {
                    try {
                        // Returning NO_SUCH_PAGE for the first index past the last page is what
                        // ends the print job.
                        if (nIndex >= dec.getNumPages()) return NO_SUCH_PAGE;
                        RenderedImage pi = dec.decodeAsRenderedImage(nIndex);
                        // Picks the smaller ratio so the whole page fits and keeps its
                        // proportions. For example, an imageable area of 468×648 and a page of
                        // 1700×2200 give min(0.275, 0.295) = 0.275.
                        double nScale = Math.min(pf.getImageableWidth()/pi.getWidth(), pf.getImageableHeight()/pi.getHeight());
                        // The origin moves to the imageable corner before scaling, so the margins
                        // are kept at full size.
                        AffineTransform at = AffineTransform.getTranslateInstance(pf.getImageableX(), pf.getImageableY());
                        at.scale(nScale, nScale);
                        ((Graphics2D) g).drawRenderedImage(pi, at);
                        return PAGE_EXISTS;
                    } catch (IOException ex) {
                        // print may only throw PrinterException, so decode errors are wrapped,
                        // keeping only the message.
                        throw new PrinterException(ex.getMessage());
                    }
                }
            });
            // Nothing is printed if the user cancels the dialog.
            if (job.printDialog()) job.print();
        } catch (Exception ex) {Debug.getInstance().log(ex);}
    }

    public File getFile() {
        return file;
    }

    /**
     * Opens the editor on the current file. When the editor returns a file other than the current
     * one (which it hands back when nothing changed), that file and the
     * current one are passed to copyFile, the returned file is deleted, and the current file is
     * reloaded. Errors are shown to the user rather than logged.
     */
    public void CMDEdit() {
        try {
            File fileE = Editor_dialog.activate(this, getFile());
            if (fileE!=null && !fileE.equals(getFile())) {
                valdetor.io.File.copyFile(getFile(),fileE);
                fileE.delete();
                // Reloading resets the page to 1 and the rotation to 0, and it closes the old
                // stream once the new decoder exists.
                setValues(getFile());
            } 
        } catch (Exception ex) {
            // Any exception from the editor, the copy or the reload is shown in a message box with
            // the exception.
            Message.msg(this,"Error editing PDF",ex);
        }
    }

    public void CMDSave() {
        try {
            JFileChooser jfc = new JFileChooser();
            jfc.setDialogType(JFileChooser.OPEN_DIALOG);
            jfc.setDialogTitle("Select PDF file name ...");
            // Preselecting the current file starts the chooser in that file's folder with its name
            // filled in.
            jfc.setSelectedFile(file);
            if (jfc.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {
                File fileSave = jfc.getSelectedFile();
                // The chosen file and the current file are passed to copyFile in that order. The
                // confirmation is shown only if no exception came first.
                valdetor.io.File.copyFile(fileSave, file);
                Message.msg(this,"PDF saved!","Saved as "+fileSave.getAbsolutePath());
            }
        } catch (Exception ex) {Debug.getInstance().log(ex);}
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        cmdSave = new javax.swing.JButton();
        cmdPrint = new javax.swing.JButton();
        cmdStart = new javax.swing.JButton();
        cmdPrev = new javax.swing.JButton();
        cmdNext = new javax.swing.JButton();
        cmdEnd = new javax.swing.JButton();
        cmdZoomIn = new javax.swing.JButton();
        cmdZoomOut = new javax.swing.JButton();
        cmdRotLeft = new javax.swing.JButton();
        cmdRotRight = new javax.swing.JButton();
        lblShowing = new javax.swing.JLabel();
        sp = new javax.swing.JScrollPane();
        lblImage = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        // Buttons are packed from the left with 5 px gaps and no vertical gap.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        // The save and print icons are loaded from classpath resources under
        // /valdetor/swing/images/rv.
        cmdSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/valdetor/swing/images/rv/diskette_24.png"))); // NOI18N
        cmdSave.setToolTipText("Save PDF");
        cmdSave.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSaveActionPerformed(evt);
            }
        });
        jPanel1.add(cmdSave);

        cmdPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/valdetor/swing/images/rv/printer_24.png"))); // NOI18N
        cmdPrint.setToolTipText("Print PDF");
        cmdPrint.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });
        jPanel1.add(cmdPrint);

        cmdStart.setIcon(o5.getIcon(24,"o5:first"));
        cmdStart.setToolTipText("Go to first page");
        cmdStart.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdStartActionPerformed(evt);
            }
        });
        jPanel1.add(cmdStart);

        cmdPrev.setIcon(o5.getIcon(24,"o5:back"));
        cmdPrev.setToolTipText("Previous page");
        cmdPrev.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdPrev.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPrevActionPerformed(evt);
            }
        });
        jPanel1.add(cmdPrev);

        cmdNext.setIcon(o5.getIcon(24,"o5:next"));
        cmdNext.setToolTipText("Next page");
        cmdNext.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdNextActionPerformed(evt);
            }
        });
        jPanel1.add(cmdNext);

        cmdEnd.setIcon(o5.getIcon(24,"o5:last"));
        cmdEnd.setToolTipText("Go to last page");
        cmdEnd.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdEnd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdEndActionPerformed(evt);
            }
        });
        jPanel1.add(cmdEnd);

        cmdZoomIn.setIcon(o5.getIcon(24,"o5:zoom_in"));
        cmdZoomIn.setToolTipText("Zoom in");
        cmdZoomIn.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdZoomIn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdZoomInActionPerformed(evt);
            }
        });
        jPanel1.add(cmdZoomIn);

        cmdZoomOut.setIcon(o5.getIcon(24,"o5:zoom_out"));
        cmdZoomOut.setToolTipText("Zoom out");
        cmdZoomOut.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdZoomOut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdZoomOutActionPerformed(evt);
            }
        });
        jPanel1.add(cmdZoomOut);

        cmdRotLeft.setIcon(o5.getIcon(24,"o5:rotate_left"));
        cmdRotLeft.setToolTipText("Rotate left");
        cmdRotLeft.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdRotLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdRotLeftActionPerformed(evt);
            }
        });
        jPanel1.add(cmdRotLeft);

        cmdRotRight.setIcon(o5.getIcon(24,"o5:rotate_right"));
        cmdRotRight.setToolTipText("Rotatate right");
        cmdRotRight.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdRotRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdRotRightActionPerformed(evt);
            }
        });
        jPanel1.add(cmdRotRight);

        // Placeholder text shown until update() first renders a page.
        lblShowing.setText("Showing 0 of 0");
        jPanel1.add(lblShowing);

        // The button bar sits above the scroll pane, and the scroll pane takes the remaining
        // space.
        add(jPanel1, java.awt.BorderLayout.PAGE_START);

        // The page is held as the label's icon, so a zoomed page larger than the panel can be
        // scrolled.
        sp.setViewportView(lblImage);

        add(sp, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void cmdStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdStartActionPerformed
        // Jumps straight to page 1 rather than stepping back page by page.
        nPage=1;
        update();
    }//GEN-LAST:event_cmdStartActionPerformed

    private void cmdPrevActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdPrevActionPerformed
        CMDPrev();
    }//GEN-LAST:event_cmdPrevActionPerformed

    private void cmdNextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdNextActionPerformed
        CMDNext();
    }//GEN-LAST:event_cmdNextActionPerformed

    private void cmdEndActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdEndActionPerformed
        // Jumps to the last page. With nPageCount still 0, update() would ask for index -1, and
        // that failure is logged.
        nPage=nPageCount;
        update();
    }//GEN-LAST:event_cmdEndActionPerformed

    private void cmdZoomInActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdZoomInActionPerformed
        CMDZoomIn();
    }//GEN-LAST:event_cmdZoomInActionPerformed

    private void cmdZoomOutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdZoomOutActionPerformed
        CMDZoomOut();
    }//GEN-LAST:event_cmdZoomOutActionPerformed

    private void cmdRotLeftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdRotLeftActionPerformed
        CMDRotateLeft();
    }//GEN-LAST:event_cmdRotLeftActionPerformed

    private void cmdRotRightActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdRotRightActionPerformed
        CMDRotateRight();
    }//GEN-LAST:event_cmdRotRightActionPerformed

    private void cmdPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdPrintActionPerformed
        CMDPrint();
    }//GEN-LAST:event_cmdPrintActionPerformed

    private void cmdSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdSaveActionPerformed
        CMDSave();
    }//GEN-LAST:event_cmdSaveActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdEnd;
    private javax.swing.JButton cmdNext;
    private javax.swing.JButton cmdPrev;
    private javax.swing.JButton cmdPrint;
    private javax.swing.JButton cmdRotLeft;
    private javax.swing.JButton cmdRotRight;
    private javax.swing.JButton cmdSave;
    private javax.swing.JButton cmdStart;
    private javax.swing.JButton cmdZoomIn;
    private javax.swing.JButton cmdZoomOut;
    private javax.swing.JPanel jPanel1;
    /**
     * Holds the rendered page as an ImageIcon, and update() replaces the icon each time.
     */
    private javax.swing.JLabel lblImage;
    /**
     * Shows "Showing n of m", updated by every successful update().
     */
    private javax.swing.JLabel lblShowing;
    private javax.swing.JScrollPane sp;
    // End of variables declaration//GEN-END:variables

}

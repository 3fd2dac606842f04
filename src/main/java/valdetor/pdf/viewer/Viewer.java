/*
 * Shows a PDF one page at a time as a rendered image in a scrollable panel, with a toolbar for
 * paging, zoom, rotation, printing, saving and an optional edit step. Loading goes through
 * setValues, which swaps in a new PDDocument and renders the first page. Every navigation or view
 * command changes the shared page, zoom or rotation fields and then calls update, which renders
 * the page again from those fields. Zoom is read from the preference area valdetor.pdf.Common when
 * the panel is built and written back after each zoom change, so the last zoom carries over to
 * later viewers.
 */
package valdetor.pdf.viewer;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import valdetor.pdf.PDFPrinter;
import valdetor.pref.Preferences;
import valdetor.swing.JScrollPaneUtil;
import valdetor.swing.Message;
import valdetor.swing.images.o5;
import valdetor.util.Debug;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.rendering.PDFRenderer;

public class Viewer extends javax.swing.JPanel {
    /**
     * Zoom step added or removed per zoom command; it is also the smallest zoom CMDZoomOut allows.
     */
    public final static float ZINC=0.25f;
    File file;
    /**
     * One-based page number; update passes nPage-1 to the renderer, which counts pages from zero.
     */
    int nPage=1;
    PDDocument doc;
    /**
     * Render scale handed to PDFRenderer, where 1 means 72 dots per inch; 1.25 means 90.
     */
    float nZoom=1;
    /**
     * Rotation in degrees, kept to 0, 90, 180 or 270 by the rotate commands.
     */
    int nRotate=0;
    /**
     * Page count of the loaded document, set in setValues and used to clamp paging and to fill the
     * "Showing" label.
     */
    int nPageCount;
    /**
     * Creates new form Viewer
     */
    public Viewer() {
        initComponents();
        // The scroll pane is set up before any page is rendered into lblImage.
        JScrollPaneUtil.setup(sp);
        // The edit button starts hidden, so callers must call setAllowEdit(true) to offer editing.
        setAllowEdit(false);
        try{
            // The field's starting value of 1 is passed along with the key. If the read throws,
            // the exception is logged and zoom stays at 1.
            nZoom=Preferences.getInstance().getArea("valdetor.pdf.Common").get("Zoom",nZoom);
        }catch(Exception ex) {
            Debug.getInstance().log(ex);
        }
    }
    /**
     * Creates new form Viewer showing the given file
     */
    public Viewer(File file) throws Exception {
        this();
        setValues(file);
    }
    /**
     * Loads a new document and resets to page 1 with no rotation; zoom is kept. The previous
     * document is closed once the new one is loaded. If loading throws, file already refers to the
     * new file while doc still holds the previous document.
     */
    public void setValues(File file) throws Exception{
        this.file=file;
        this.nPage=1;
        nRotate=0;
        // The new document is loaded before the old one is closed, so a load failure leaves the
        // previous document open and usable.
        PDDocument docNew = Loader.loadPDF(file);
        if(doc!=null) doc.close();
        doc = docNew;
        // This first render runs while nPageCount still holds the previous document's count. The
        // second call, after the count is set, refreshes the label.
        update();
        nPageCount=doc.getNumberOfPages();
        update();
    }
    /**
     * Renders the current page with the current zoom and rotation.
     */
    void update(){
        try {
            // Writes progress to standard output on every render, separate from the Debug log.
            System.out.println("Page " + nPage+" of " + doc.getNumberOfPages());
            // A new renderer is built on each call, so nothing from earlier renders is kept
            // between page, zoom or rotation changes.
            PDFRenderer renderer = new PDFRenderer(doc);
            // render the page without any annotations
            renderer.setAnnotationsFilter(new AnnotationFilter(){
                @Override
                public boolean accept(PDAnnotation annotation){
                    return false;
                }
            });
            BufferedImage bi;
            // For example, with a 600 by 800 pixel render at zoom 1, a zoom of 1.5 gives 900 by
            // 1200.
            BufferedImage image=renderer.renderImage(nPage-1, nZoom);
            // With no rotation, the rendered image is shown as is, with no copy.
            if(nRotate==0) bi=image;
            else{
                AffineTransform at;
                if((nRotate==90) || (nRotate==270)) {
                    // A quarter turn swaps width and height, so a 600 by 800 render needs an 800
                    // by 600 target.
                    bi=new BufferedImage(image.getHeight(),image.getWidth(),image.getType());
                    // The cast makes the division floating point; in int arithmetic 90/180 would
                    // be 0. The page turns about its own center, which is then moved onto the
                    // center of the swapped target, so the turned page fills it exactly.
                    at=AffineTransform.getTranslateInstance((bi.getWidth()-image.getWidth())/2.0, (bi.getHeight()-image.getHeight())/2.0);
                    at.rotate((double) nRotate/180*Math.PI, image.getWidth()/2.0, image.getHeight()/2.0);
                }else{
                    // A half turn keeps the page's size, so a plain turn about the center is
                    // enough.
                    bi=new BufferedImage(image.getWidth(),image.getHeight(),image.getType());
                    at=AffineTransform.getRotateInstance((double) nRotate/180*Math.PI, image.getWidth()/2.0, image.getHeight()/2.0);
                }
                // In Java2D's downward y axis a positive angle turns clockwise on screen, so
                // rotating right adds 90.
                bi.createGraphics().drawImage(image, at, null);
            }
            // If any step above throws, the catch logs the error and the previously shown image
            // and label stay in place.
            lblImage.setIcon(new ImageIcon(bi));
            lblShowing.setText("Showing "+nPage+" of "+nPageCount);
        }catch(Exception ex) {
            Debug.getInstance().log(ex);
        }
    }
    public void CMDNext(){
        // Stepping past the last page clamps back to it. On page 5 of 5, the page stays 5 and the
        // page is rendered again.
        nPage++;
        if(nPage>nPageCount) nPage=nPageCount;
        update();
    }
    public void CMDPrev(){
        // Stepping before the first page clamps to 1. The zoom and rotation fields are left
        // unchanged.
        nPage--;
        if(nPage<1) nPage=1;
        update();
    }
    public void CMDZoomIn(){
        // No upper limit is applied here, so each press adds 0.25, for example 1.0, 1.25, 1.5.
        nZoom+=ZINC;
        update();
        // The new zoom is saved only after rendering, and a failure to save is logged without
        // undoing the zoom.
        try{
            Preferences.getInstance().getArea("valdetor.pdf.Common").set("Zoom",nZoom);
        }catch(Exception ex) {
            Debug.getInstance().log(ex);
        }
    }
    public void CMDZoomOut(){
        nZoom-=ZINC;
        // Going down from 0.25 gives 0, which resets to 0.25, so the zoom never reaches zero or
        // below.
        if(nZoom<=0) nZoom=ZINC;
        update();
        try{
            Preferences.getInstance().getArea("valdetor.pdf.Common").set("Zoom",nZoom);
        }catch(Exception ex) {
            Debug.getInstance().log(ex);
        }
    }
    void CMDRotateLeft(){
        // Left from 0 wraps to 270; otherwise 90 is subtracted, so 180 becomes 90.
        if(nRotate<=0) nRotate=270;
        else nRotate-=90;
        update();
    }
    void CMDRotateRight(){
        // Right from 270 wraps to 0; otherwise 90 is added.
        if(nRotate>=270) nRotate=0;
        else nRotate+=90;
        update();
    }
    public void CMDPrint(){
        try {
            // Prints the file on disk, not the rendered view, so zoom and rotation do not affect
            // the output. If no file has been set, file is null and the exception is logged.
            PDFPrinter.printFile(file.getAbsolutePath());
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }
    public File getFile() {
        return file;
    }
    public void setAllowEdit(boolean allowEdit){
        // Only shows or hides the button; CMDEdit itself can still be called directly.
        cmdEdit.setVisible(allowEdit);
    }
    /**
     * A null result from the editor, or the shown file itself, means there is nothing to apply.
     * Otherwise fileE is deleted
     * after copyFile, and the document is reloaded from getFile(), which also resets page and
     * rotation. Unlike the other commands, errors here are shown to the user.
     */
    public void CMDEdit(){
        try{
            // The dialog is given this panel and the currently shown file.
            File fileE=valdetor.pdf.editor.Editor_dialog.activate(this, getFile());
            if(fileE!=null && !fileE.equals(getFile())){
                valdetor.io.File.copyFile(getFile(), fileE);
                fileE.delete();
                // Reloading through setValues also closes the document that was open before the
                // edit.
                this.setValues(getFile());
            }
        }catch(Exception ex){
            Message.msg(this, "Error editing PDF", ex);
        }
    }
    public void CMDSave(){
        try{
            JFileChooser jfc=new JFileChooser();
            // The chooser is set to the open type and opened with showOpenDialog, and the current
            // file is preselected.
            jfc.setDialogType(JFileChooser.OPEN_DIALOG);
            jfc.setDialogTitle("Select PDF file name ...");
            jfc.setSelectedFile(file);
            if(jfc.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
                File fileSave=jfc.getSelectedFile();
                // The chosen file and the shown file are passed to copyFile. The confirmation is
                // shown only if the copy returns without throwing.
                valdetor.io.File.copyFile(fileSave, file);
                Message.msg(this, "PDF saved!", "Saved as "+fileSave.getAbsolutePath());
            }
        }catch(Exception ex){Debug.getInstance().log(ex);}
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        cmdSave = new javax.swing.JButton();
        cmdEdit = new javax.swing.JButton();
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

        // The toolbar lines its buttons up from the left with 5-pixel gaps between them and no
        // vertical gap.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        cmdSave.setIcon(o5.getIcon(24, "o5:diskette"));
        cmdSave.setToolTipText("Save PDF");
        cmdSave.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSaveActionPerformed(evt);
            }
        });
        jPanel1.add(cmdSave);

        cmdEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/valdetor/pdf/viewer/format_painter_24.png"))); // NOI18N
        cmdEdit.setToolTipText("Edit the page");
        cmdEdit.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdEditActionPerformed(evt);
            }
        });
        jPanel1.add(cmdEdit);

        cmdPrint.setIcon(o5.getIcon(24, "o5:printer"));
        cmdPrint.setToolTipText("Print PDF");
        cmdPrint.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });
        jPanel1.add(cmdPrint);

        cmdStart.setIcon(o5.getIcon(24, "o5:first"));
        cmdStart.setToolTipText("Go to first page");
        cmdStart.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdStartActionPerformed(evt);
            }
        });
        jPanel1.add(cmdStart);

        cmdPrev.setIcon(o5.getIcon(24, "o5:back"));
        cmdPrev.setToolTipText("Previous page");
        cmdPrev.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdPrev.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPrevActionPerformed(evt);
            }
        });
        jPanel1.add(cmdPrev);

        cmdNext.setIcon(o5.getIcon(24, "o5:next"));
        cmdNext.setToolTipText("Next page");
        cmdNext.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdNextActionPerformed(evt);
            }
        });
        jPanel1.add(cmdNext);

        cmdEnd.setIcon(o5.getIcon(24, "o5:last"));
        cmdEnd.setToolTipText("Go to last page");
        cmdEnd.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdEnd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdEndActionPerformed(evt);
            }
        });
        jPanel1.add(cmdEnd);

        cmdZoomIn.setIcon(o5.getIcon(24, "o5:zoom_in"));
        cmdZoomIn.setToolTipText("Zoom in");
        cmdZoomIn.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdZoomIn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdZoomInActionPerformed(evt);
            }
        });
        jPanel1.add(cmdZoomIn);

        cmdZoomOut.setIcon(o5.getIcon(24, "o5:zoom_out"));
        cmdZoomOut.setToolTipText("Zoom out");
        cmdZoomOut.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdZoomOut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdZoomOutActionPerformed(evt);
            }
        });
        jPanel1.add(cmdZoomOut);

        cmdRotLeft.setIcon(o5.getIcon(24, "o5:rotate_left"));
        cmdRotLeft.setToolTipText("Rotate left");
        cmdRotLeft.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdRotLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdRotLeftActionPerformed(evt);
            }
        });
        jPanel1.add(cmdRotLeft);

        cmdRotRight.setIcon(o5.getIcon(24, "o5:rotate_right"));
        cmdRotRight.setToolTipText("Rotatate right");
        cmdRotRight.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdRotRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdRotRightActionPerformed(evt);
            }
        });
        jPanel1.add(cmdRotRight);

        // This placeholder text stays until the first update replaces it.
        lblShowing.setText("Showing 0 of 0");
        jPanel1.add(lblShowing);

        add(jPanel1, java.awt.BorderLayout.PAGE_START);

        // The page image sits in a label inside the scroll pane, so renders larger than the panel
        // can be scrolled.
        sp.setViewportView(lblImage);

        add(sp, java.awt.BorderLayout.CENTER);
    }// </editor-fold>                        

    private void cmdStartActionPerformed(java.awt.event.ActionEvent evt) {                                         
        // Jumps straight to the first page without the clamping in CMDPrev.
        nPage=1;
        update();
    }                                        

    private void cmdPrevActionPerformed(java.awt.event.ActionEvent evt) {                                        
        CMDPrev();
    }                                       

    private void cmdNextActionPerformed(java.awt.event.ActionEvent evt) {                                        
        CMDNext();
    }                                       

    private void cmdEndActionPerformed(java.awt.event.ActionEvent evt) {                                       
        // Jumps to the last page using the stored count from setValues.
        nPage=nPageCount;
        update();
    }                                      

    private void cmdZoomInActionPerformed(java.awt.event.ActionEvent evt) {                                          
        CMDZoomIn();
    }                                         

    private void cmdZoomOutActionPerformed(java.awt.event.ActionEvent evt) {                                           
        CMDZoomOut();
    }                                          

    private void cmdRotLeftActionPerformed(java.awt.event.ActionEvent evt) {                                           
        CMDRotateLeft();
    }                                          

    private void cmdRotRightActionPerformed(java.awt.event.ActionEvent evt) {                                            
        CMDRotateRight();
    }                                           

    private void cmdPrintActionPerformed(java.awt.event.ActionEvent evt) {                                         
        CMDPrint();
    }                                        

    private void cmdSaveActionPerformed(java.awt.event.ActionEvent evt) {                                        
        CMDSave();
    }                                       

    /**
     * The edit button runs CMDEdit, and setAllowEdit toggles its visibility.
     */
    private void cmdEditActionPerformed(java.awt.event.ActionEvent evt) {                                        
        CMDEdit();
    }                                       


    // Variables declaration - do not modify                     
    private javax.swing.JButton cmdEnd;
    private javax.swing.JButton cmdNext;
    private javax.swing.JButton cmdEdit;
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
     * Holds the rendered page as an ImageIcon, replaced on each successful update.
     */
    private javax.swing.JLabel lblImage;
    /**
     * Updated on each successful render with the current page and the page count.
     */
    private javax.swing.JLabel lblShowing;
    /**
     * Configured by JScrollPaneUtil.setup in the constructor.
     */
    private javax.swing.JScrollPane sp;
    // End of variables declaration                   
}

package valdetor.tiff.viewer;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;

import valdetor.swing.Locate;
import valdetor.swing.Message;
import valdetor.swing.Position;
import valdetor.util.Debug;

/**
 * Modal dialog that wraps a Viewer with a Close button below it.
 */
public class Viewer_dialog extends javax.swing.JDialog {

    /**
     * Shows the file and returns the viewer's file once the dialog closes. If no window is found
     * for cmp, nothing is shown and the given file is returned. On an error a message is shown and
     * the file is returned as it was.
     */
    static public File activate(Component cmp, File file, boolean bCanEdit) {
        Viewer_dialog dlg=null;
        if (Locate.locateWindow(cmp)!=null) {
            try {
                dlg = new Viewer_dialog(Locate.locateWindow(cmp));
                dlg.setTitle("Tiff Viewer - "+file.getName());
                // Loaded before showing, so the first page and count are in place when the dialog
                // appears.
                dlg.viewer.setValues(file);
                Position.maxWindowOnScreen(dlg);
                // The dialog is modal, so this call blocks until it is disposed. The next line
                // therefore sees the file as left after any edit.
                dlg.setVisible(true);
                file = dlg.viewer.getFile();
            } catch (Exception ex) {
                // The dialog is let go of, as it will not be shown.
                if (dlg!=null) dlg.dispose();
                Message.msg(cmp,"Error showing tiff viewer", ex);
            }
        }
        return file;
    }

    /** Creates new form Viewer_dialog */
    public Viewer_dialog(Window parent) {
        super(parent);
        // Modal, so activate waits for the user to close the dialog.
        setModal(true);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        cmdClose = new javax.swing.JButton();
        viewer = new valdetor.tiff.viewer.Viewer();

        // Closing the window frame disposes the dialog just as Close does, which ends the blocking
        // setVisible call.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cmdClose.setText("Close");
        cmdClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCloseActionPerformed(evt);
            }
        });
        jPanel1.add(cmdClose);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);
        getContentPane().add(viewer, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cmdCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdCloseActionPerformed
        dispose();
    }//GEN-LAST:event_cmdCloseActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(Viewer_dialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(Viewer_dialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(Viewer_dialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(Viewer_dialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Opens "Test.tiff" relative to the working directory, then passes the returned
                // file to OpenFile.
                File f = Viewer_dialog.activate(new JFrame(), new File("Test.tiff"), true);
                try {
                    if (f!=null) valdetor.swing.OpenFile.getInstance().open(new JFrame(), f.getAbsolutePath());
                } catch (Exception ex) {Debug.getInstance().log(ex);}
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdClose;
    private javax.swing.JPanel jPanel1;
    private valdetor.tiff.viewer.Viewer viewer;
    // End of variables declaration//GEN-END:variables

}

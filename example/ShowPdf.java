import java.io.File;

import javax.swing.JFrame;

import valdetor.pdf.PDFText;
import valdetor.pdf.viewer.Viewer_dialog;

/**
 * Prints a PDF's text, then opens it in the PDF viewer with editing allowed.
 * Run: java -cp "target/classes:target/lib/*" example/ShowPdf.java some.pdf
 */
public class ShowPdf {

    public static void main(String[] args) throws Exception {
        File file = new File(args[0]);
        System.out.println(PDFText.getText(file));
        JFrame frame = new JFrame("ShowPdf");
        Viewer_dialog.activate(frame, file, true);
        frame.dispose();
        System.exit(0);
    }
}

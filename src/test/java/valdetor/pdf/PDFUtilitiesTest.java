/*
 * Exercises PDF conversion, merging, splitting, rotation, page orientation, printing and text
 * extraction on generated fixture PDFs. Each test writes its output to a file or stream, then
 * checks it by reloading it with PDFBox, reading the PNG, or scanning the PostScript text. The
 * fixture pages are 612 by 792 points unless a size is passed, so most expected numbers follow
 * from those two values.
 */
package valdetor.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;

import valdetor.Fixtures;
import valdetor.pdf.text.Document;
import valdetor.pdf.text.Line;
import valdetor.pdf.text.Page;
import valdetor.pdf.text.Word;

class PDFUtilitiesTest {

    @Test
    void rendersPagesToImagesAndPNGs() throws Exception {
        File pdf = Fixtures.pdf(2);
        // Scale 0.5 gives one PNG per page; the two-page fixture gives two files.
        List<File> pngs = Convert.convertToPNGs(pdf, 0.5);
        assertEquals(2, pngs.size());
        BufferedImage bi = ImageIO.read(pngs.get(1));
        // 612 × 0.5 = 306 and 792 × 0.5 = 396, so the scale applies to both axes.
        assertEquals(306, bi.getWidth());
        assertEquals(396, bi.getHeight());
        assertTrue(Fixtures.near(Color.RED, Fixtures.rgb(bi, 5, 5)));

        File png = Fixtures.temp(".png");
        // The byte-array overload at scale 1 gives full size, 612 pixels wide.
        Convert.convertToPNG(png, Files.readAllBytes(pdf.toPath()), 1);
        assertEquals(612, ImageIO.read(png).getWidth());
        // 1584 is the 792-point height doubled.
        assertEquals(1584, ((BufferedImage) Convert.convertToImage(pdf, 1, 2)).getHeight());
    }

    @Test
    void mergesSplitsAndRotates() throws Exception {
        File one = Fixtures.pdf(1);
        // The extra arguments are width and height, as the landscape call further down (792, 612)
        // shows, so these pages are 300 by 300.
        File two = Fixtures.pdf(2, 300, 300);
        File merged = Fixtures.temp(".pdf");
        PDFAssemble asm = new PDFAssemble(merged);
        asm.add(one);
        asm.add(two);
        asm.close();
        try (PDDocument doc = Loader.loadPDF(merged)) {
            // 1 + 2 pages in the order added; the first keeps its 792 height and the last is a
            // 300-point page.
            assertEquals(3, doc.getNumberOfPages());
            assertEquals(792, doc.getPage(0).getMediaBox().getHeight());
            assertEquals(300, doc.getPage(2).getMediaBox().getHeight());
        }

        PDFSplitter sp = new PDFSplitter(merged);
        sp.process();
        // One file per page, so index 1 is the first page of the second input, which is 300 high.
        assertEquals(3, sp.getPages().size());
        try (PDDocument doc = Loader.loadPDF(sp.getPages().get(1))) {
            assertEquals(1, doc.getNumberOfPages());
            assertEquals(300, doc.getPage(0).getMediaBox().getHeight());
        }
        sp.dispose();

        PDFRotate rot = new PDFRotate(merged);
        // A turn of -90 reads back as 270, so rotations are kept in the 0 to 359 range.
        rot.setRotate(-90);
        rot.process();
        try (PDDocument doc = Loader.loadPDF(rot.getRotated())) {
            for (PDPage page : doc.getPages())
                assertEquals(270, page.getRotation());
        }
        rot.dispose();
    }

    @Test
    void rotatingTwiceAddsTheTurns() throws Exception {
        File f = Fixtures.pdf(1);
        // Each pass feeds the last output back in; 90 + 90 reading back as 180 shows the turn is
        // added to the page's rotation, not put in its place.
        for (int n = 0; n < 2; n++) {
            PDFRotate rot = new PDFRotate(f);
            rot.setRotate(90);
            rot.process();
            f = rot.getRotated();
        }
        try (PDDocument doc = Loader.loadPDF(f)) {
            assertEquals(180, doc.getPage(0).getRotation());
        }
    }

    @Test
    void pageOrientationAndPrintingToAStream() throws Exception {
        // Width below height is portrait, above it landscape, and equal sides square.
        assertEquals(PDFPrinter.PDF_PORTRAIT, orientation(Fixtures.pdf(1)));
        assertEquals(PDFPrinter.PDF_LANDSCAPE, orientation(Fixtures.pdf(1, 792, 612)));
        assertEquals(PDFPrinter.PDF_SQUARE, orientation(Fixtures.pdf(1, 612, 612)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrinterJob job = PrinterJob.getPrinterJob();
        // A stream print service writes PostScript into the byte buffer, so no printer is needed;
        // the first factory found is used.
        job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(out));
        assertTrue(PDFPrinter.printFile(job, Fixtures.pdf(2).getAbsolutePath()));
        // ISO-8859-1 maps each byte to one char, so the PostScript text reads back unchanged.
        String ps = out.toString("ISO-8859-1");
        assertTrue(ps.startsWith("%!PS"));
        // Both pages were printed and no third appears.
        assertTrue(ps.contains("%%Page: 2 2") && !ps.contains("%%Page: 3"));
    }

    @Test
    void printsThroughThePrintDialog() throws Exception {
        File f = Fixtures.pdf(2);
        String ps = Fixtures.printThroughDialog(() -> {
            try {
                assertTrue(PDFPrinter.printFile(f.getAbsolutePath()));
            } catch (Exception ex) {
                // Rethrown unchecked so a failure inside the callback still fails the test.
                throw new AssertionError(ex);
            }
        }).toString();
        assertTrue(ps.contains("%%Page: 2 2") && !ps.contains("%%Page: 3"));
    }

    /**
     * Loads the file only long enough to read its orientation, closing it after.
     */
    static int orientation(File f) throws Exception {
        try (PDDocument doc = Loader.loadPDF(f)) {
            return PDFPrinter.getPageOrientation(doc);
        }
    }

    @Test
    void textAndTextWithLocation() throws Exception {
        File f = Fixtures.temp(".pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int n = 1; n <= 2; n++) {
                PDPage page = new PDPage(PDRectangle.LETTER);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    // written bottom line first, so the order read back is the stripper's sort
                    Fixtures.text(cs, 100, 600, "lower line");
                    Fixtures.text(cs, 100, 700, "upper " + n);
                    Fixtures.text(cs, 300, 700, "right");
                    // Two strokes: a vertical one 220 long at x 90 and a horizontal one 310 long
                    // at y 500, which become the two boxes checked at the end.
                    cs.moveTo(90, 500);
                    cs.lineTo(90, 720);
                    cs.moveTo(90, 500);
                    cs.lineTo(400, 500);
                    cs.stroke();
                }
            }
            doc.save(f);
        }
        String str = PDFText.getText(f);
        assertTrue(str.contains("upper 1") && str.contains("upper 2") && str.contains("lower line"));

        Document doc = PDFText.getTextWithLocation(f);
        assertEquals(2, doc.getPages().size());
        Page page = doc.getPages().get(1);
        // Page indexes start at 0, so the second page has index 1.
        assertEquals(1, page.getPageIndex());
        List<Line> lines = page.getLines();
        assertEquals(2, lines.size());
        // Both pieces at y 700 join into one line, listed before the line at y 600.
        assertEquals("upper 2 right", lines.get(0).getString());
        assertEquals("lower line", lines.get(1).getString());
        List<Word> words = lines.get(0).getWords();
        assertEquals(2, words.size());
        assertEquals("right", words.get(1).getString());
        // The y is measured from the top: 792 − 700 = 92.
        assertEquals(300, words.get(1).getX(), 0.5);
        assertEquals(92, words.get(1).getY(), 2);
        assertEquals(2, page.getBoxes().size());
        // The vertical stroke gives a box 0 wide and 220 high; the horizontal one is 310 wide.
        assertEquals(0, page.getBoxes().get(0).getWidth(), 0.01);
        assertEquals(220, page.getBoxes().get(0).getHeight(), 0.01);
        assertEquals(310, page.getBoxes().get(1).getWidth(), 0.01);
    }
}

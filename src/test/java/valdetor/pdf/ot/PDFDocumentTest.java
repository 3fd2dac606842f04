/*
 * Builds a two-page letter PDF once with PDFBox, with text at known positions, ruled vertical
 * lines, document metadata and one small image. It then reads that file back through PDFDocument
 * to check line and cell extraction, lookups, table detection, the alternative column parsers, the
 * drawing test and image extraction. Each test opens its own PDFDocument over the shared file. A
 * plain one-page fixture with no ruling serves as the contrasting case.
 */
package valdetor.pdf.ot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.CRC32;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import valdetor.Fixtures;
import valdetor.pdf.ot.pdf.Rectangle;

class PDFDocumentTest {

    /**
     * A header row and two data rows, drawn on each page at y 700, 680 and 660.
     */
    static final String[][] ROWS = { { "Item", "Qty", "Price" }, { "Apple", "3", "1.50" }, { "Pear", "5", "2.25" } };

    static File table;

    /**
     * Two letter pages, each with a title line and a table ruled with vertical lines at x 90, 240,
     * 390 and 540; cells at x 100, 250 and 400 from y 700 down. Page 1 also holds a 10 x 10 image.
     */
    @BeforeAll
    static void makeTable() throws Exception {
        // The file is static because @BeforeAll runs once for the whole class and every test reads
        // it.
        table = Fixtures.temp(".pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.getDocumentInformation().setAuthor("Ann Author");
            doc.getDocumentInformation().setTitle("Fruit");
            doc.getDocumentInformation().setCreator("The tests");
            doc.getDocumentInformation().setProducer("PDFBox");
            // On each page the title is at y 750, rows at 700 minus 20 per row, and columns at x
            // 100, 250 and 400.
            for (int nPage = 0; nPage < 2; nPage++) {
                PDPage page = new PDPage(PDRectangle.LETTER);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    Fixtures.text(cs, 100, 750, "Price list of the fruit shop, page " + (nPage + 1));
                    for (int nRow = 0; nRow < ROWS.length; nRow++)
                        for (int nCol = 0; nCol < 3; nCol++)
                            Fixtures.text(cs, 100 + 150 * nCol, 700 - 20 * nRow, ROWS[nRow][nCol]);
                    // Four vertical rules at x 90, 240, 390 and 540, from y 640 to 715, enclose
                    // the three columns of every table row.
                    for (int x = 90; x <= 540; x += 150) {
                        cs.moveTo(x, 640);
                        cs.lineTo(x, 715);
                    }
                    cs.stroke();
                    // Only the first page gets the image, at 500,100; its one red pixel at 3,3
                    // lets the extracted image be recognised.
                    if (nPage == 0) {
                        BufferedImage bi = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
                        bi.setRGB(3, 3, Color.RED.getRGB());
                        cs.drawImage(LosslessFactory.createFromImage(doc, bi), 500, 100);
                    }
                }
            }
            doc.save(table);
        }
    }

    @Test
    void linesCellsAndLookups() throws Exception {
        PDFDocument doc = new PDFDocument(table, "table.pdf");
        assertEquals("table.pdf", doc.getFileName());
        assertEquals(2, doc.getPageCount());
        assertEquals(8, doc.getLineCount());
        ILine line = doc.getLine(1);
        assertEquals(3, line.getCellCount());
        assertEquals("Qty", line.getCellByIndex(1).getValue());
        assertEquals(250, line.getCellByIndex(1).getBounds().getX(), 0.5);
        assertEquals(0, line.getPageIndex());
        assertEquals(1, doc.getLine(5).getPageIndex());

        // Apple and Pear appear once per page, so each lookup finds two lines. Pear's row holds 5,
        // not 3, so that lookup and the one for Banana return null rather than an empty list.
        assertEquals(2, doc.getLinesContainingCellEquals("Apple").size());
        assertEquals(2, doc.getLinesContainingCellStartsWith("App").size());
        assertEquals(2, doc.getLinesContainingAllCells("Pear", "5").size());
        assertNull(doc.getLinesContainingAllCells("Pear", "3"));
        assertNull(doc.getLinesContainingCellEquals("Banana"));

        // The rows at y 700, 680 and 660 from the bottom sit 92, 112 and 132 down from the top of
        // the 792-high page, all inside 80 to 140. The Qty column at x 250 lies in 240 to 280, so
        // three one-cell lines come back, the last holding Pear's 5.
        List<ILine> region = doc.getPage(0).getCellsInRegion(new Rectangle(240, 80, 40, 60));
        assertEquals(3, region.size());
        assertEquals("5", region.get(2).getCellByIndex(0).getValue());
        assertEquals(1, region.get(2).getCellCount());

        assertEquals("The tests", doc.getCreator());
        assertEquals("PDFBox", doc.getProducer());
        assertEquals("Ann Author", doc.getAuthor());
        assertEquals("Fruit", doc.getTitle());
        assertTrue(doc.hasText());

        // print writes to System.out, so output is captured in a buffer and the real stream is
        // restored in finally, even if print throws.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            doc.print();
        } finally {
            System.setOut(out);
        }
        assertTrue(bytes.toString().contains("Creator: The tests"));
        assertTrue(bytes.toString().contains("Apple\t|  3\t|  1.50"));
    }

    @Test
    void tableIdentifiedByItsHeader() throws Exception {
        PDFDocument doc = new PDFDocument(table, "table.pdf");
        // Row 0 is Apple's and row 1 is Pear's, so getValue takes a 0-based data row and a column
        // found by header name; an unknown header gives -1.
        ITable t = doc.getTableIdentifiedBy("Item", "Qty", "Price");
        assertEquals(3, t.getColumnCount());
        // the rows of both pages follow the first header, and so does the second header
        assertEquals(5, t.getRowCount());
        int nQty = t.getHeaderCellIndex("Qty");
        assertEquals(1, nQty);
        assertEquals("3", t.getValue(0, nQty));
        assertEquals("2.25", t.getValue(1, t.getHeaderCellIndex("Price")));
        assertEquals(-1, t.getHeaderCellIndex("Colour"));
        assertNull(doc.getTableIdentifiedBy("Item", "Colour"));
    }

    @Test
    void columnParsesCarryThePageIndex() throws Exception {
        PDFDocument doc = new PDFDocument(table, "table.pdf");
        doc.parseCommonLinesToColumns();
        ILine line = doc.getPage(1).getLine(2);
        assertEquals(3, line.getCellCount());
        assertEquals("1.50", line.getCellByIndex(2).getValue());
        assertEquals(1, line.getPageIndex());
        // A strip from 110 to 116 down from the top covers the Apple row at 112, and the cell
        // found there still reports page 1.
        assertEquals(1, doc.getPage(1).getCellsInRegion(new Rectangle(90, 110, 460, 6)).get(0).getPageIndex());

        // the first two columns merge into one cell
        doc.parseGroupingByPositions(95, 395, 560);
        line = doc.getPage(1).getLine(2);
        assertEquals("Apple 3", line.getCellByIndex(0).getValue());
        assertEquals("1.50", line.getCellByIndex(1).getValue());
        assertEquals(1, line.getPageIndex());

        // Word parsing gives each of the row's three words its own cell.
        doc.parseWordPositions();
        assertEquals(3, doc.getPage(1).getLine(2).getCellCount());
        assertEquals(1, doc.getPage(1).getLine(2).getPageIndex());

        // with no ruled lines on the first page no word falls into a column
        PDFDocument plain = new PDFDocument(Fixtures.pdf(1), "plain");
        plain.parseCommonLinesToColumns();
        assertEquals(0, plain.getPage(0).getLine(0).getCellCount());
    }

    @Test
    void tallPagesAreDrawings() throws Exception {
        // A letter page, 612 by 792, is taller than wide and counts as a drawing; a 612 by 612
        // page does not, and the plain fixture has no text.
        assertTrue(new PDFDocument(table, "letter").isDrawing());
        PDFDocument square = new PDFDocument(Fixtures.pdf(1, 612, 612), "square");
        assertFalse(square.isDrawing());
        assertFalse(square.hasText());
    }

    @Test
    void imagesAndFirstImageSignature() throws Exception {
        PDFDocument doc = new PDFDocument(table, "table.pdf");
        // Only page 0 holds an image, and its red pixel survives extraction at the same spot.
        List<BufferedImage> al = doc.getImages();
        assertEquals(1, al.size());
        assertEquals(Color.RED.getRGB(), al.get(0).getRGB(3, 3));

        // The signature is the length and CRC32 of the PNG bytes that getFirstImageFile writes,
        // for example LEN=n,CRC=c. cleanup deletes that file, and a later call still returns a
        // file; a PDF with no image gives a null signature.
        String sig = doc.getFirstImageSigature();
        File png = doc.getFirstImageFile();
        byte[] ab = Files.readAllBytes(png.toPath());
        CRC32 crc = new CRC32();
        crc.update(ab);
        assertEquals("LEN=" + ab.length + ",CRC=" + crc.getValue(), sig);
        doc.cleanup();
        assertFalse(png.exists());
        assertNotNull(doc.getFirstImageFile());
        assertNull(new PDFDocument(Fixtures.pdf(1), "none").getFirstImageSigature());
    }
}

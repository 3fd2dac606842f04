/*
 * Prints a PDF through Java's printing API using PDFBox's PDFPrintable. Both printFile methods
 * load the file and choose portrait or landscape from the first page's crop box through
 * getPageOrientation. They then set the paper's imageable area from the size constants and hand
 * the document to a PrinterJob, keeping it open until printing returns. One overload asks the user
 * through the print dialog; the other prints straight to the job it is given.
 */
package valdetor.pdf;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.printing.PDFPrintable;

public class PDFPrinter {

	/**
	 * Orientation codes returned by getPageOrientation and switched on by both printFile methods.
	 */
	public final static int PDF_PORTRAIT		= 0;
	public final static int PDF_LANDSCAPE		= 1;
	public final static int PDF_SQUARE		= 2;
	
	/**
	 * Zero-based page index, so only the first page decides the orientation for the whole
	 * document.
	 */
	public final static int PDF_FIRST_PAGE	= 0;
 
	/**
	 * Imageable-area sizes in points, passed to Paper.setImageableArea with the area's corner at
	 * TOP_CORNER_X, TOP_CORNER_Y.
	 */
	public final static int PORTRAIT_WIDTH 	= 612;
	public final static int PORTRAIT_HEIGHT = 792;
	public final static int LANDSCAPE_WIDTH = 612;
	public final static int LANDSCAPE_HEIGHT= 720;
	public final static double TOP_CORNER_X = 0;
	public final static double TOP_CORNER_Y = 0;
 
	/**
	 * Both sides are truncated to int before they are compared, so a crop box of 612.9 by 612.2
	 * counts as square and a box of 600.4 by 800.7 as portrait.
	 */
	public static int getPageOrientation(PDDocument doc) throws Exception {
		int retVal;
		PDRectangle crop = doc.getPage(PDF_FIRST_PAGE).getCropBox();
		int pfHeight 	= (int)crop.getHeight();
		int pfWidth 	= (int)crop.getWidth();
		if(pfWidth > pfHeight) {
			retVal = PDF_LANDSCAPE;
		} else if (pfWidth < pfHeight) {
			retVal = PDF_PORTRAIT;
		} else {
			retVal = PDF_SQUARE;
		}
		return retVal;
	}
	
	/**
	 * Returns true once the user confirms the dialog and print finishes, and false if the dialog
	 * is cancelled, in which case nothing is printed.
	 */
	public static boolean printFile(String fileName) throws Exception  {
 
		File file = new File(fileName);
		try (PDDocument doc = Loader.loadPDF(file)) {

		    PageFormat pf = new PageFormat();
		    Paper paper = new Paper();
 
		    switch (getPageOrientation(doc)) {
		 
		        case PDF_PORTRAIT: {
		            pf.setOrientation(PageFormat.PORTRAIT);
		            paper.setImageableArea(TOP_CORNER_X, TOP_CORNER_Y, 
		            		PORTRAIT_WIDTH, PORTRAIT_HEIGHT);
		            break;
		        }
		        case PDF_LANDSCAPE:  {
		            pf.setOrientation(PageFormat.LANDSCAPE);
		            paper.setImageableArea(TOP_CORNER_X, TOP_CORNER_Y, 
		                LANDSCAPE_WIDTH, LANDSCAPE_HEIGHT);
		            break;
		        }
		        // A square page keeps PageFormat's default orientation and leaves the Paper at its
		        // default imageable area.
		        case PDF_SQUARE:
		            break;
		        default:
		            throw new Exception("Possible PDF Corruption");
		    }
		 
		    // Default margins are 1 inch on each side.
		    // 1 inch equals 72 points
		    // The format of an 8.5 x 11 inch page is:
		    // [0, 0, 612, 792]
		    // For a letter page, with one inch margins, 
		    // the printable area is 6.5 x 9 inches
		 
		    pf.setPaper(paper);
		 
		    PrinterJob job = PrinterJob.getPrinterJob();
		    PDFPrintable printable = new PDFPrintable(doc);
		    job.setPrintable(printable, pf);
		    if(job.printDialog()) {
		        job.print();
		        return true;
		    }
		    return false;
		}
	}
	/**
	 * Uses the caller's job with no dialog and returns true whenever print returns without
	 * throwing. The job's printable and page format are replaced by this document's.
	 */
	public static boolean printFile(PrinterJob job, String fileName) throws Exception  {

		File file = new File(fileName);
		try (PDDocument doc = Loader.loadPDF(file)) {
 
			PageFormat pf = new PageFormat();
			Paper paper = new Paper();
 
			switch (getPageOrientation(doc)) {
 
			case PDF_PORTRAIT: {
				pf.setOrientation(PageFormat.PORTRAIT);
				paper.setImageableArea(TOP_CORNER_X, TOP_CORNER_Y, 
						PORTRAIT_WIDTH, PORTRAIT_HEIGHT);
				break;
			}
			case PDF_LANDSCAPE:  {
				pf.setOrientation(PageFormat.LANDSCAPE);
				paper.setImageableArea(TOP_CORNER_X, TOP_CORNER_Y, 
						LANDSCAPE_WIDTH, LANDSCAPE_HEIGHT);
				break;
			}
			case PDF_SQUARE:
				break;
			default:
				throw new Exception("Possible PDF Corruption");
			}
 
			// Default margins are 1 inch on each side.
			// 1 inch equals 72 points
			// The format of an 8.5 x 11 inch page is:
			// [0, 0, 612, 792]
			// For a letter page, with one inch margins, 
			// the printable area is 6.5 x 9 inches
 
			pf.setPaper(paper);
 
			PDFPrintable printable = new PDFPrintable(doc);
			job.setPrintable(printable, pf);
			job.print();
			return true;
		}
	}		
}

/*
 * Wraps a PDF file and turns its located text into pages of lines using one of several grouping
 * strategies, keeping the lines of all pages in one flat list for searches. The constructor runs
 * the basic word grouping; every parse method clears both lists, rereads metadata, the drawing
 * flag and the first image with PDFBox, then rebuilds pages and lines from PDFText output, so the
 * last parse decides what line searches and tables see. A table is found by a header line
 * containing given cells plus later lines of similar geometry. The first embedded image can be
 * saved to a temporary PNG for a length-and-CRC signature, which cleanup deletes.
 */
package valdetor.pdf.ot;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import valdetor.io.CRCValidate;
import valdetor.io.TempFile;
import valdetor.pdf.PDFText;
import valdetor.pdf.ot.pdf.CommonLinesToColumn;
import valdetor.pdf.ot.pdf.IHorizontalPositionToColumn;
import valdetor.pdf.ot.pdf.IPDFDocument;
import valdetor.pdf.ot.pdf.PageByHorizontalPositionToColumn;
import valdetor.pdf.ot.pdf.PageByJPDFWordGrouping;
import valdetor.pdf.ot.pdf.PageByWordPosition;
import valdetor.pdf.ot.pdf.PositionListToColumn;
import valdetor.pdf.ot.pdf.Table;
import valdetor.pdf.text.Document;
import valdetor.pdf.text.Page;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDTransparencyGroup;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class PDFDocument implements IPDFDocument
{
	/**
	 * Set once any checked page's crop box is taller than 780 points; no method resets it, so it
	 * stays set across reparses.
	 */
	boolean bDrawing = false;
	/**
	 * Set only by parseBasicWordGrouping when a page reports text; the other parse methods leave
	 * it unchanged.
	 */
	boolean bHasText = false;
	


	File file;
	String strFileName;
	String strCreator;
	String strProducer;
	String strAuthor;
	String strTitle;
	List<IPage> alPages = new ArrayList<>();
	/**
	 * All lines of all pages in page order; getLine indexes it and the table searches scan it,
	 * relying on that order.
	 */
	List<ILine> alLines = new ArrayList<>();
	
	public PDFDocument(File file,String strFileName)
		throws Exception
	{
		this.file = file;
		this.strFileName = strFileName;
		parseBasicWordGrouping();
	}
	
    @Override
	public IPage getPage(int nPageOffset)
	{
		// Offsets are zero-based; one outside 0 to getPageCount minus one throws
		// IndexOutOfBoundsException.
		return alPages.get(nPageOffset);
	}
	
    @Override
	public int getPageCount()
	{
		return alPages.size();
	}
	
    @Override
	public boolean isDrawing()
	{
		return bDrawing;
	}
	
    @Override
	public boolean hasText()
	{
		return bHasText;
	}
	
	void getBasicDocumentDetails()
		throws Exception
	{
		try( PDDocument doc = Loader.loadPDF( file ) )
		{
			strCreator = doc.getDocumentInformation().getCreator();
			strProducer = doc.getDocumentInformation().getProducer();
			strTitle = doc.getDocumentInformation().getTitle();
			strAuthor = doc.getDocumentInformation().getAuthor();
			
			for( PDPage page : doc.getPages() )
			{
				// a page taller than 780 points marks the document as a drawing
				if( page.getCropBox().getHeight() >  780 )
					bDrawing = true;
				
				PDResources res =  page.getResources();
				// Only images placed directly on the page count here, not ones nested in forms;
				// the first one found is decoded and kept.
				for (COSName cosXO : res.getXObjectNames())
				{
					if (res.getXObject(cosXO) instanceof PDImageXObject)
					{
						PDImageXObject pdxoImage = (PDImageXObject) res.getXObject(cosXO);
						biFirstImage = pdxoImage.getImage();
						break;
					}
				}
				// After the first page with an image the loop ends, so later pages are not checked
				// for height.
				if( biFirstImage != null  )
					break;
			}
		}
	}
	
	/**
	 * Opens the file again and decodes every image on every page, including those nested in forms
	 * and groups, in resource order.
	 */
	public List<BufferedImage> getImages()
		throws Exception
	{
		List<BufferedImage> al = new ArrayList<>();
		try( PDDocument doc = Loader.loadPDF( file ) )
		{
			for( PDPage page : doc.getPages() )
			{
				PDResources res =  page.getResources();
				scanResources(al, res);
			}
		}
		return al;
	}
		
	/**
	 * Recurses into the resources of form XObjects and transparency groups, adding images found at
	 * any depth to al.
	 */
	void scanResources(List<BufferedImage> al,PDResources res)
		throws Exception
	{
		for (COSName cosXO : res.getXObjectNames())
		{
			if (res.getXObject(cosXO) instanceof PDImageXObject)
			{
				PDImageXObject pdxoImage = (PDImageXObject)res.getXObject(cosXO);
				al.add(pdxoImage.getImage());
			}
			else if( res.getXObject(cosXO) instanceof PDFormXObject  )
			{
				PDFormXObject pdxoForm = (PDFormXObject) res.getXObject(cosXO);
				scanResources(al,pdxoForm.getResources());
			}
			else if( res.getXObject(cosXO) instanceof PDTransparencyGroup )
			{
				PDTransparencyGroup pdxoGroup = (PDTransparencyGroup)res.getXObject(cosXO);
				scanResources(al,pdxoGroup.getResources());
			}
		}
	}
	
	public void parseBasicWordGrouping()
		throws Exception
	{
		// Both lists are cleared so a reparse replaces them rather than appending to them.
		alPages.clear();
		alLines.clear();
		
		
		getBasicDocumentDetails();		
		Document docText = PDFText.getTextWithLocation(file);
		for( Page pageText : docText.getPages() )
		{
			PageByJPDFWordGrouping pg = new PageByJPDFWordGrouping(pageText);
			alPages.add(pg);
			alLines.addAll(pg.getLines());
			
			if( pg.hasText() )
				bHasText = true;
		}
	}
	
	/**
	 * Wraps the given positions in a PositionListToColumn, then parses as the overload taking a
	 * column mapper does.
	 */
	public void parseGroupingByPositions(Integer... an)
		throws Exception
	{
		parseGroupingByPositions( new PositionListToColumn(an) );
	}
	
	public void parseCommonLinesToColumns()
		throws Exception
	{
		alPages.clear();
		alLines.clear();
		
		getBasicDocumentDetails();
		Document docText = PDFText.getTextWithLocation(file);
		// Built once from the whole document and passed to every page, so all pages are split by
		// the same mapper.
		IHorizontalPositionToColumn hptc = new CommonLinesToColumn(docText);
		for( Page pageText : docText.getPages() )
		{
			PageByHorizontalPositionToColumn pg = new PageByHorizontalPositionToColumn(pageText,hptc);
			alPages.add(pg);
			alLines.addAll(pg.getLines());
		}
			
	}
	
	public void parseGroupingByPositions(IHorizontalPositionToColumn hptc)
		throws Exception
	{
		alPages.clear();
		alLines.clear();
		
		getBasicDocumentDetails();
		Document docText = PDFText.getTextWithLocation(file);
		for( Page pageText : docText.getPages() )
		{
			PageByHorizontalPositionToColumn pg = new PageByHorizontalPositionToColumn(pageText,hptc);
			alPages.add(pg);
			alLines.addAll(pg.getLines());
		}
	}
	
	public void parseWordPositions()
		throws Exception
	{
		alPages.clear();
		alLines.clear();
		
		getBasicDocumentDetails();
		Document docText = PDFText.getTextWithLocation(file);
		for( Page pageText : docText.getPages() )
		{
			PageByWordPosition pg = new PageByWordPosition(pageText);
			alPages.add(pg);
			alLines.addAll(pg.getLines());
		}
	}
	
	@Override
	public void cleanup()
		throws Exception
	{
		// Deletes the temporary PNG and forgets it, so a later getFirstImageFile writes a new one
		// from the kept image.
		if( fileFirstImage != null )
		{
			fileFirstImage.delete();
			fileFirstImage = null;
		}
	}
	
	
	// First Image Methods
	BufferedImage biFirstImage;
	File fileFirstImage;
	public File getFirstImageFile()
		throws Exception
	{
		// Written once and reused until cleanup; stays null when no first image was found.
		if( fileFirstImage == null && biFirstImage != null )
		{
			 fileFirstImage = TempFile.createTempFile("FirstImage.png");
			 ImageIO.write(biFirstImage, "png", fileFirstImage);
		}
		return fileFirstImage;
	}
    @Override
	public String getFirstImageSigature()
		throws Exception
	{
		String str = null;
		if( getFirstImageFile() != null )
		{
			// The second getFirstImageFile call returns the cached file; the result is LEN=
			// followed by the count, then ,CRC= followed by the checksum, or null when there is no
			// image.
			CRCValidate crc = new CRCValidate( getFirstImageFile() );
			str = "LEN=" + crc.getCount() + ",CRC=" + crc.getCRC();
		}
		return str;
	}
	
    @Override
	public String getFileName()
	{
		return strFileName;
	}
    @Override
	public File getFile()
	{
		return file;
	}
    @Override
	public String getCreator()
	{
		return strCreator;
	}
	
    @Override
	public String getProducer()
	{
		return strProducer;
	}
	
    @Override
    public boolean isPDF()
    {
        return true;
    }
    @Override
    public boolean isEmail()
    {
        return false;
    }
    @Override
    public boolean isImage()
    {
        return false;
    }
	
    @Override
	public void print() 
	{
		System.out.println("Creator: " + getCreator());
		System.out.println("Producer: " + getProducer());
		// Numbering runs across all pages, starting at 1.
		int nLine = 1;
		if( alLines.isEmpty() )
			System.out.println("no lines found");
		else
		for( ILine line : alLines )
		{
			System.out.print(nLine++);
			System.out.print("   ");
			line.print();
		}
	}
	
    @Override
	public List<ILine> getLinesContainingCellEquals(String str)
	{
		// Returns null, not an empty list, when no line matches, so callers must check for null.
		List<ILine> al = null;
		for( ILine line : alLines )
			if( line.containsCellEquals(str) )
			{
				if( al == null )
					al = new ArrayList<>();
				al.add(line);
			}
		return al;
	}
    @Override
	public List<ILine> getLinesContainingCellStartsWith(String str)
	{
		List<ILine> al = null;
		for( ILine line : alLines )
			if( line.containsCellStartsWith(str) )
			{
				if( al == null )
					al = new ArrayList<>();
				al.add(line);
			}
		return al;
	}

	public List<ILine> getLinesContainingAllCells(String... astr)
	{
		// Follows the same null-when-empty rule as the lookups above.
		List<ILine> al = null;
		for( ILine line : alLines )
			if( line.containsAllCells( astr ) )
			{
				if( al == null )
					al = new ArrayList<>();
				al.add(line);
			}
		return al;
	}
	
	
    @Override
	public ITable getTableIdentifiedBy(String...astr)
	{
		// Uses the first header candidate with at least one matching later line; the break means
		// only that header's rows are added, and null means no header qualified.
		Table t = null;
		List<ILine> alHeaders = getLinesContainingAllCells(  astr );
		if( alHeaders != null )
			for( ILine lineHeader : alHeaders )
			{
				List<ILine> alTable = getTableLinesWithHeader(lineHeader);
				if( alTable != null )
				{
					if( t == null )
						t = new Table(lineHeader);
					t.addRows(alTable);
					break;
				}
			}
		return t;
	}
	
	
    @Override
	public List<ILine> getTableLinesWithHeader(ILine lineHeader)
	{
		// Lines before the header are skipped; every later line with similar geometry is added,
		// across page ends and gaps. The result is null if none match or if the header is not in
		// the list.
		List<ILine> al=null;		
		boolean bFoundHeader = false;
		for( ILine l : alLines)
			if( l == lineHeader)
				bFoundHeader  = true;
			else if( bFoundHeader && l.isSimilarGeometry( lineHeader ) )
				{
				    if( al == null )
				            al = new ArrayList<>();
				    al.add(l);
				} 
		return al;
		
	}
	
    @Override
	public int getLineCount()
	{
		return alLines.size();
	}
    @Override
	public ILine getLine(int n)
	{
		return  alLines.get(n);
	}

	public String getAuthor()
	{
		return strAuthor;
	}
	
	public String getTitle()
	{
		return strTitle;
	}
	

}

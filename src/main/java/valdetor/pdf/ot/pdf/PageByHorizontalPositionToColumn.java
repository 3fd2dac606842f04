package valdetor.pdf.ot.pdf;

import java.util.ArrayList;

import valdetor.pdf.text.Line;
import valdetor.pdf.text.Page;
import valdetor.pdf.text.Word;

/**
 * Builds cells by column, dropping words that map to -1.
 */
public class PageByHorizontalPositionToColumn extends PageBase {

	public PageByHorizontalPositionToColumn(Page pageText, IHorizontalPositionToColumn hptc) throws Exception {
		super(pageText);
		
		Cell cell = null;
		int nCell = -1;

		for(Line lineText : pageText.getLines())
		{
			// Each line carries the index of the page it is on.
			LineWithCells line = new LineWithCells(pageText.getPageIndex(), new ArrayList<>());
			alLines.add(line);
			// a new line never continues a cell of the previous line
			nCell = -1;
			
			for(Word word : lineText.getWords())
			{
			   int nThis = hptc.getColumn(word.getX());

			   if (nThis >= 0)
			     if (nCell == nThis)
			     {
			    	 cell.append(word.getString());
			    	 // the cell reaches to the right edge of its last word, gap included
			    	 cell.getBounds().setWidth(word.getEndX() - cell.getBounds().getX());
			     } else {
			    	 nCell = nThis;
					 cell = new Cell(word);
					 line.addCell(cell);
			     }
			}
		}
	}
}

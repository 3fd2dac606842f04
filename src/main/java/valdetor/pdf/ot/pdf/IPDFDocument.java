/*
 * Extends the document interface with PDF queries: creator and producer strings, indexed line
 * access, searches for lines by cell text, and finding tables from a header line or from
 * identifying strings.
 */
package valdetor.pdf.ot.pdf;

import java.util.List;

import valdetor.pdf.ot.IDocument;
import valdetor.pdf.ot.ILine;
import valdetor.pdf.ot.ITable;

public interface IPDFDocument extends IDocument {

	String getFirstImageSigature() throws Exception;

	@Override
	boolean isDrawing();

	@Override
	boolean hasText();

	String getCreator();

	String getProducer();

	int getLineCount();

	ILine getLine(int n);

	List<ILine> getLinesContainingCellEquals(String str);

	List<ILine> getLinesContainingCellStartsWith(String str);

	List<ILine> getTableLinesWithHeader(ILine lineHeader);

	ITable getTableIdentifiedBy(String ... astr);

}

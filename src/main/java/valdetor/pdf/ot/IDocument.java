/*
 * A loaded document, PDF, email or image, exposing its file, pages, text and drawing flags, and
 * cleanup.
 */
package valdetor.pdf.ot;

import java.io.File;

public interface IDocument 
{
	public String getFileName();
	public File getFile();
	public int getPageCount();
	
	public boolean hasText();
	public boolean isDrawing();
	public IPage getPage(int nPageOffset);
	public void cleanup() throws Exception;
	public boolean isEmail();
	public boolean isPDF();
	public boolean isImage();
	
	
	public void print() ;
}

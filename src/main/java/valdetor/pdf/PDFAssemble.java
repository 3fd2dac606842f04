/*
 * Collects PDF files and merges them, in the order they were added, into the output file given to
 * the constructor. Nothing is written until close is called.
 */
package valdetor.pdf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;

public class PDFAssemble {

	File fileOut;
	List<File> alFiles = new ArrayList<File>();
	public PDFAssemble(File f) throws Exception {
		fileOut = f;
	}
	public void add(File f) throws Exception {
		alFiles.add(f);
	}
	public void close() throws Exception {
		PDFMergerUtility merger = new PDFMergerUtility();
		merger.setDestinationFileName(fileOut.getAbsolutePath());
		for(File f : alFiles) {
			merger.addSource(f);
		}
		// The merge buffers through temporary files rather than memory, and writes with PDFBox's
		// default compression.
		merger.mergeDocuments(IOUtils.createTempFileOnlyStreamCache(), CompressParameters.DEFAULT_COMPRESSION);
	}
}

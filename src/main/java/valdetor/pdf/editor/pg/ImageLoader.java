/*
 * Renders the first page of the preview's PDF at one tenth scale on whatever thread runs this
 * task, then hands the image to the Swing event thread, which sets it as the preview's icon.
 */
package valdetor.pdf.editor.pg;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import valdetor.util.Debug;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class ImageLoader implements Runnable
{
	PagePreview pp;

	public ImageLoader(PagePreview pg)
	{
		pp = pg;
	}
	
	BufferedImage image;
	@Override
	public void run()
	{
		try (PDDocument doc = Loader.loadPDF( pp.data.getFile()))
		{
			PDFRenderer pdfRenderer = new PDFRenderer( doc );
			// Page index 0 is the first page, and a scale of 0.1 renders it at one tenth of the
			// default size.
			this.image = pdfRenderer.renderImage( 0,0.1f);

			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					pp.setIcon( new ImageIcon(image));
				}
			});
		} catch( Exception ex ){
			// A load or render failure is only logged, so the preview keeps its current icon.
			Debug.getInstance().log(ex);
		}

	}

}

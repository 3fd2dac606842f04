package valdetor.pdf.editor;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import valdetor.io.TempFile;
import valdetor.pdf.PDFRotate;
import valdetor.pdf.editor.page.VisualHighlight;
import valdetor.pdf.editor.page.VisualHighlight_line;
import valdetor.pdf.editor.page.VisualObject;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.LayerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.util.Matrix;

/**
 * One page of the edited document, kept as its own PDF file, plus the highlight objects drawn on
 * it and a dirty flag covering both.
 */
public class PageData
{
    /**
     * Scale handed to PDFRenderer, where 1.0 means 72 dpi, so pages render at 576 dpi. A 612 x 792
     * point page becomes 4896 x 6336 pixels.
     */
    static final double DENSITY_DEFAULT = 8.00;
    
    File file;
    ArrayList<VisualObject> aVO = new ArrayList<>();

    int nNewItemID = 1;
    
    
    // policy free: there is no policy .. if dirty then we are dirty
    boolean bDirty = false;

    public PageData(File file)
    {
        this.file = file;
    }
    
    /**
     * Only the file is replaced by the rotated copy. The visual objects keep their coordinates.
     */
    public void rotate(int nDegrees) throws Exception
    {
        PDFRotate rot = new PDFRotate(file);
        rot.setRotate(nDegrees);
        rot.process();
        file = rot.getRotated();
        bDirty = true;
    }

    public File getFile()
    {
        return file;
    }

    /**
     * This method determines whether the page has been highlighted and if so returns a new file with the highlights rendered. If the page has not
     * been highlighed then the document returned is the original document.
     *
     * @return
     * @throws Exception
     */
    public File getRenderedFile() throws Exception
    {
        // if no objects then return the source
        if (aVO.isEmpty())
        {
            // The same File is returned, not a copy. Otherwise every call writes a new temp file.
            return file;
        }
        // source rendering page
        // Both documents are closed once the rendered file is saved, or when rendering fails.
        try (PDDocument docSource = Loader.loadPDF(file); PDDocument docPDF = new PDDocument())
        {
            // Only the first page of the file is used.
            PDPage pageSource = docSource.getPage(0);
            PDRectangle rectSource = pageSource.getMediaBox();
            // The highlights are placed on the page as displayed, so a page turned by 90 or 270
            // degrees is made with width and height swapped.
            PDRectangle rectShown = pageSource.getRotation() % 180 == 0 ? rectSource : new PDRectangle(rectSource.getHeight(), rectSource.getWidth());

            // target page tobe rendered
            PDPage pageTarget = new PDPage(rectShown);
            docPDF.addPage(pageTarget);

            try (PDPageContentStream contentWriter = new PDPageContentStream(docPDF, pageTarget, PDPageContentStream.AppendMode.APPEND, true))
            {
                LayerUtility lu = new LayerUtility(docPDF);
                // Wraps the source content in save/restore, so its graphics state does not leak into
                // the highlights drawn after it.
                lu.wrapInSaveRestore(pageSource);
                PDFormXObject form = lu.importPageAsForm(docSource, pageSource);
                // importPageAsForm turns the content but fits it back into the media box; this
                // stretches it out to the displayed size again.
                contentWriter.saveGraphicsState();
                contentWriter.transform(Matrix.getScaleInstance(rectShown.getWidth() / rectSource.getWidth(), rectShown.getHeight() / rectSource.getHeight()));
                contentWriter.drawForm(form);
                contentWriter.restoreGraphicsState();
            }

            // Sized to the displayed page, so highlight coordinates map onto the page in points.
            PdfBoxGraphics2D graphics2d = new PdfBoxGraphics2D(docPDF, rectShown.getWidth(), rectShown.getHeight());

            for (VisualObject o : getVisualObjects())
            {
                o.draw(graphics2d, null);

            }
            // The form object is taken only after dispose has finished the drawing.
            graphics2d.dispose();

            PDFormXObject xform = graphics2d.getXFormObject();

            // Appended after the page form, so highlights paint over the page content.
            try (PDPageContentStream contentWriter = new PDPageContentStream(docPDF, pageTarget, PDPageContentStream.AppendMode.APPEND, false))
            {
                xform.setMatrix(AffineTransform.getTranslateInstance(0, 0));
                contentWriter.drawForm(xform);
            }

            File fRF = TempFile.createTempFile(file.getName());
            docPDF.save(fRF);
            return fRF;
        }
    }

    /**
     * Returns a list of all the images for each highlighting window on the page.
     *
     * @return
     * @throws Exception
     */
    public List<File> getSelectedAreaImage() throws Exception
    {
        List<File> al = new ArrayList<>();
        // With no objects the PDF is not loaded and the list is empty. Images come from getFile,
        // so highlights are not drawn into them.
        if (!getVisualObjects().isEmpty())
        {

            try (PDDocument doc = Loader.loadPDF(getFile()))
            {
                PDFRenderer renderer = new PDFRenderer(doc);
                // Render the PDF as a BufferedImage scaled by DENSITY_DEFAULT
                BufferedImage bi = renderer.renderImage(0, (float) DENSITY_DEFAULT);

                // Each object's bounds are multiplied by the same scale as the render. An object
                // at 100,50 sized 20 x 10 clips pixels from 800,400 sized 160 x 80. getSubimage
                // throws if the scaled rectangle runs past the image.
                for (VisualObject o : getVisualObjects())
                {
                    // scale the object bounds by the same factor as the rendering
                    BufferedImage biClip = bi.getSubimage((int) (o.getX() * DENSITY_DEFAULT), (int) (o.getY() * DENSITY_DEFAULT), (int) (o.getWidth() * DENSITY_DEFAULT), (int) (o.getHeight() * DENSITY_DEFAULT));

                    // the file is in the temp area
                    File filePage = TempFile.createTempFile("page.png");
                    ImageIO.write(biClip, "png", filePage);
                    al.add(filePage);
                }
            }
        }
        return al;
    }

    /**
     * Returns the live list. Changes made through it do not set the dirty flag.
     */
    public ArrayList<VisualObject> getVisualObjects()
    {
        return aVO;
    }

    public void add(VisualObject o)
    {
        aVO.add(o);
        bDirty = true;
    }

    public void remove(VisualObject o)
    {
        // Marks dirty even when o was not in the list.
        aVO.remove(o);
        bDirty = true;
    }

    public void removeVisualObjexts()
    {
        aVO.clear();
        bDirty = true;
    }

    /**
     * The first object in list order with a non-zero hit wins. Returns null when none is hit.
     */
    public VisualObject getItemAt(int nX, int nY)
    {
        VisualObject voHit = null;
        for (VisualObject vo : getVisualObjects())
        {
            int nHitPrimary = vo.hit(nX, nY);
            if (nHitPrimary != 0)
            {
                voHit = vo;
                break;
            }
        }
        return voHit;
    }

    public VisualObject newItemAt(int nX, int nY)
    {
        VisualObject vo = null;
        // IDs 1, 4, 6 and 7 make a VisualHighlight, and 2 and 3 a VisualHighlight_line. Each
        // starts at 1 x 1 and is added to the page. Any other ID adds nothing and returns null.
        switch (getNewItemID())
        {
            case 1:
            case 4:
            case 6:
            case 7:
                VisualHighlight vp = new VisualHighlight(getNewItemID(), nX, nY);
                vp.setWidth(1);
                vp.setHeight(1);
                add(vp);
                vo = vp;
                break;
            case 2:
            case 3:
                VisualHighlight_line vp2 = new VisualHighlight_line(nX, nY);

                vp2.setObjectID(getNewItemID());
                vp2.setWidth(1);
                vp2.setHeight(1);
                add(vp2);
                vo = vp2;
                break;
            default:
                break;
        }
        return vo;
    }

    public int getNewItemID()
    {
        return nNewItemID;
    }

    public void setNewItemID(int n)
    {
        nNewItemID = n;
    }

    public void clearDirty()
    {
        bDirty = false;
        for (VisualObject o : aVO)
        {
            o.setDirty(false);
        }

    }

    /**
     * Reports only the page flag. Flags on the objects are not read here.
     */
    public boolean isDirty()
    {  
        return bDirty;
    }
}

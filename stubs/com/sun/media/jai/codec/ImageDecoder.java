/*
 * Stand-in for JAI's codec (com.sun.media.jai.codec), which no registry here serves: only the
 * members that valdetor.tiff.viewer.Viewer calls, handing the decoding on to the JDK's own
 * image readers (javax.imageio). See README.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageReader;

public class ImageDecoder {

	ImageReader reader;

	ImageDecoder(ImageReader reader) {
		this.reader = reader;
	}

	public int getNumPages() throws IOException {
		return reader.getNumImages(true);
	}

	/**
	 * The page at the 0-based index.
	 */
	public RenderedImage decodeAsRenderedImage(int nPage) throws IOException {
		return reader.read(nPage);
	}
}

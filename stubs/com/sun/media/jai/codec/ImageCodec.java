/*
 * Stand-in for JAI's codec (com.sun.media.jai.codec), which no registry here serves: only the
 * members that valdetor.tiff.viewer.Viewer calls, handing the decoding on to the JDK's own
 * image readers (javax.imageio). See README.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class ImageCodec {

	/**
	 * A decoder for the named format ("tiff") over the stream.
	 */
	public static ImageDecoder createImageDecoder(String strName, SeekableStream seek, TIFFDecodeParam param) throws IOException {
		Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(strName);
		if (!it.hasNext())
			throw new IOException("No decoder for " + strName);
		ImageReader reader = it.next();
		reader.setInput(seek.getImageInputStream());
		return new ImageDecoder(reader);
	}
}

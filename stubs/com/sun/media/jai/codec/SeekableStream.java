/*
 * Stand-in for JAI's codec (com.sun.media.jai.codec), which no registry here serves: only the
 * members that valdetor.tiff.viewer.Viewer calls, handing the decoding on to the JDK's own
 * image readers (javax.imageio). See README.
 */
package com.sun.media.jai.codec;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public abstract class SeekableStream {

	/**
	 * The stream handed to a decoder, if one was.
	 */
	ImageInputStream iis;

	/**
	 * The stream as javax.imageio reads it.
	 */
	abstract ImageInputStream getImageInputStream() throws IOException;

	/**
	 * Lets go of the file.
	 */
	public void close() throws IOException {
		if (iis != null)
			iis.close();
	}
}

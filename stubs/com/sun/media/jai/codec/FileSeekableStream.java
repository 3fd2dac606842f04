/*
 * Stand-in for JAI's codec (com.sun.media.jai.codec), which no registry here serves: only the
 * members that valdetor.tiff.viewer.Viewer calls, handing the decoding on to the JDK's own
 * image readers (javax.imageio). See README.
 */
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class FileSeekableStream extends SeekableStream {

	File file;

	public FileSeekableStream(File file) throws IOException {
		if (!file.canRead())
			throw new IOException("Cannot read " + file);
		this.file = file;
	}

	@Override
	ImageInputStream getImageInputStream() throws IOException {
		return iis = new FileImageInputStream(file);
	}
}

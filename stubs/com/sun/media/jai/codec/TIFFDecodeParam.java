/*
 * Stand-in for JAI's codec (com.sun.media.jai.codec), which no registry here serves: only the
 * members that valdetor.tiff.viewer.Viewer calls, handing the decoding on to the JDK's own
 * image readers (javax.imageio). See README.
 */
package com.sun.media.jai.codec;

/**
 * Decoding options; none are read, the JDK reader's defaults apply.
 */
public class TIFFDecodeParam {
}

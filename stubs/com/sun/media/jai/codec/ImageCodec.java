// Stand-in for JAI's codec entry point: serves TIFF alone, handing on to the JDK's javax.imageio TIFF plugin.
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ImageCodec {

    /** The TIFF param class chooses the codec; the name is not read. */
    public static ImageEncoder createImageEncoder(String name, OutputStream out, TIFFEncodeParam param) {
        return new ImageEncoder(out, param);
    }

    public static ImageDecoder createImageDecoder(String name, File file, TIFFDecodeParam param) throws IOException {
        return new ImageDecoder(file);
    }

    public static ImageDecoder createImageDecoder(String name, InputStream in, TIFFDecodeParam param) throws IOException {
        return new ImageDecoder(in.readAllBytes());
    }
}

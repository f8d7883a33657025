// Stand-in for JAI's TIFF decoder: reads pages through the JDK's javax.imageio TIFF reader.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Opens its source (a file, or the bytes read from a stream) for each call and closes it after; a call on a source
 * that is not a TIFF raises an IOException.
 */
public class ImageDecoder {
    private final Object source;

    ImageDecoder(Object source) {
        this.source = source;
    }

    public int getNumPages() throws IOException {
        return (Integer) read(-1);
    }

    public RenderedImage decodeAsRenderedImage(int page) throws IOException {
        return (RenderedImage) read(page);
    }

    /** Reads the page count (page -1) or a page. */
    private Object read(int page) throws IOException {
        ImageInputStream in = source instanceof File ? ImageIO.createImageInputStream(source)
                : new MemoryCacheImageInputStream(new ByteArrayInputStream((byte[]) source));
        if (in == null) {
            throw new IOException("Cannot open the TIFF input");
        }
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        try {
            if (!reader.getOriginatingProvider().canDecodeInput(in)) {
                throw new IOException("Not a TIFF file");
            }
            reader.setInput(in);
            return page < 0 ? (Object) reader.getNumImages(true) : reader.read(page);
        } finally {
            reader.dispose();
            in.close();
        }
    }
}

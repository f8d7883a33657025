// Stand-in for JAI's TIFF decoder: reads pages through the JDK's javax.imageio TIFF reader.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageDecoder {
    private final ImageReader reader;

    ImageDecoder(ImageInputStream in) throws IOException {
        if (in == null) {
            throw new IOException("Cannot open the TIFF input");
        }
        reader = ImageIO.getImageReadersByFormatName("tiff").next();
        reader.setInput(in);
    }

    public int getNumPages() throws IOException {
        return reader.getNumImages(true);
    }

    public RenderedImage decodeAsRenderedImage(int page) throws IOException {
        return reader.read(page);
    }
}

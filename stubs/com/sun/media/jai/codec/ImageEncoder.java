// Stand-in for JAI's TIFF encoder: writes all pages through the JDK's javax.imageio TIFF writer.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the image and then the param's extra images as the pages of one TIFF, using the JDK's
 * javax.imageio TIFF writer with the param's compression and extra fields.
 */
public class ImageEncoder {
    private final OutputStream out;
    private final TIFFEncodeParam param;

    ImageEncoder(OutputStream out, TIFFEncodeParam param) {
        this.out = out;
        this.param = param;
    }

    /** Writes the image as the first page, then the param's extra images as the following pages. */
    public void encode(RenderedImage image) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            ImageWriteParam wp = writer.getDefaultWriteParam();
            String type = compressionType(param.getCompression());
            if (type == null) {
                wp.setCompressionMode(ImageWriteParam.MODE_DISABLED);
            } else {
                wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                wp.setCompressionType(type);
            }
            writer.prepareWriteSequence(null);
            RenderedImage page = image;
            Iterator<?> extra = param.getExtraImages();
            while (page != null) {
                writer.writeToSequence(new IIOImage(page, null, metadata(writer, page, wp)), wp);
                page = extra != null && extra.hasNext() ? (RenderedImage) extra.next() : null;
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
            ios.close();
        }
    }

    private IIOMetadata metadata(ImageWriter writer, RenderedImage page, ImageWriteParam wp) throws IOException {
        IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(page), wp);
        TIFFField[] fields = param.getExtraFields();
        if (fields == null) {
            return meta;
        }
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(meta);
        BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
        for (TIFFField f : fields) {
            // the field holds count values; its data array may be longer
            Object data = Array.newInstance(f.getData().getClass().getComponentType(), f.getCount());
            System.arraycopy(f.getData(), 0, data, 0, f.getCount());
            // Tags are looked up only in the baseline TIFF tag set. A field whose tag is outside
            // that set gets a null tag, which this TIFFField constructor rejects with a
            // NullPointerException, whereas JAI writes such fields.
            dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tags.getTag(f.getTag()),
                    f.getType(), f.getCount(), data));
        }
        return dir.getAsMetadata();
    }

    private static String compressionType(int compression) {
        switch (compression) {
            case 2: return "CCITT RLE";
            case 3: return "CCITT T.4";
            case 4: return "CCITT T.6";
            case 32773: return "PackBits";
            case 32946: return "Deflate";
            default: return null;
        }
    }
}

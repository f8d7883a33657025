package com.asprise.imaging;

import com.asprise.imaging.scan.ui.util.IconTextAction;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.swing.ImageIcon;

/**
 * A class to write multi-page TIFFs.
 */
public class TiffWriter {
    private final static boolean debug = false;
    
    //KEYS
    /** TIFF compression type Uncompressed.*/
    public static final int COMPRESSION_NONE = 1;
    /** TIFF compression type Packbits.*/
    public static final int COMPRESSION_PACKBITS = 32773;
    /** TIFF compression type CCITT run-length, 1D */
    public static final int COMPRESSION_CCITT_RLE = 2;
    /** TIFF compression type CCITT, 1D */
    public static final int COMPRESSION_CCITT_T4 = 3;
    /** TIFF compression type CCITT, 2D */
    public static final int COMPRESSION_CCITT_T6 = 4;
    /** TIFF compression type Deflate */
    public static final int COMPRESSION_DEFLATE = 32946;

    // Only these types can be used with TiffWriter
    private final static int[] validCompressions = {
        COMPRESSION_NONE, COMPRESSION_PACKBITS, COMPRESSION_CCITT_RLE,
        COMPRESSION_CCITT_T4, COMPRESSION_CCITT_T6, COMPRESSION_DEFLATE
    };

    //KEYS
    /** Output data as a bi-level image. */
    public static final int MODE_INVERT = 1;
    /** Output data as 256-shade gray. */
    public static final int MODE_GRAYSCALE = 2;
    /** Plain output, with no mode conversions. */
    public static final int MODE_NONE = 0;
    // Only these modes can be used
    private final static int[] validModes = {
        MODE_NONE, MODE_INVERT, MODE_GRAYSCALE
    };
    
    //---
    /** Passed to the bi-level conversion as its invert flag. */
    public static boolean invert = false;
    /** Resolution written to the TIFF X/Y resolution fields when positive. */
    public static int resolution = 0;
    
    private static final String[] strings;

    // Decodes the string table, then runs the trial check.
    static {
        String[] decoded = new String[11];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 126;
                                break;
                            case 1:
                                key = 93;
                                break;
                            case 2:
                                key = 17;
                                break;
                            case 3:
                                key = 108;
                                break;
                            default:
                                key = 82;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            nextCase = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            nextCase = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            nextCase = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            nextCase = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "";
                            nextCase = 8;
                            continue decode;
                        case 8:
                            target[index] = value;
                            target = decoded;
                            index = 10;
                            encoded = "";
                            nextCase = 9;
                            continue decode;
                        case 9:
                            target[index] = value;
                            strings = decoded;
                            TiffPageReader.checkTrialExpiry();
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Combines some BufferedImages into a multi-page TIFF.
     *
     * @param images The images to be combined into a single TIFF file.
     * @param outputFile The file to write to.
     * @throws IllegalArgumentException If you don't pass in at least one
     * image, so that there's something to write
     * @throws IOException If writing fails.
     */
    public static void writeTiff(BufferedImage[] images, File outputFile) throws IOException {
        writeTiffMode(images, MODE_INVERT, COMPRESSION_CCITT_T6, outputFile);
    }

    /**
     * Combines some BufferedImages into a multi-page TIFF.
     * Change the scanning mode.
     *
     * @param images The images to be combined into a single TIFF file.
     * @param mode The mode to scan in, either MODE_INVERT or MODE_GRAYSCALE or MODE_NONE (no modes).
     * @param compression The IDs of the compression to use in the file.
     * @param outputFile The file to write to.
     * @throws IllegalArgumentException If you don't pass in at least one
     * image, so that there's something to write, if you pass in an invalid mode, or
     * if you pass in an invalid compression.
     * @throws IOException If writing fails.
     */
    public static void writeTiffMode(BufferedImage[] images, int mode,
            int compression, File outputFile) throws IOException {
        int breakFlag = TiffPageReader.writeCount;
        if (compression == COMPRESSION_CCITT_RLE ||
                compression == COMPRESSION_CCITT_T4 ||
                compression == COMPRESSION_CCITT_T6) {
            if (mode != MODE_INVERT) {
                throw new IllegalArgumentException(strings[8]);
            }
        }
        if (images == null || images.length == 0) {
            throw new IllegalArgumentException(strings[9]);
        }
        boolean modeValid = false;
        for (int i = 0; i < validModes.length; i++) {
            if (validModes[i] == mode) {
                modeValid = true;
                if (breakFlag == 0) break;
                IconTextAction.counter++;
            }
            if (breakFlag != 0) break;
        }
        if (!modeValid) {
            throw new IllegalArgumentException(strings[7]);
        }
        boolean compressionValid = false;
        for (int i = 0; i < validCompressions.length; i++) {
            if (validCompressions[i] == compression) {
                compressionValid = true;
                if (breakFlag == 0) break;
            }
            if (breakFlag != 0) break;
        }
        if (!compressionValid) {
            throw new IllegalArgumentException(strings[4]);
        }

        // stamp the images
        for (int i = 0; i < images.length; i++) {
            Graphics2D graphics = images[i].createGraphics();
            graphics.setColor(Color.red);
            graphics.setFont(new Font(strings[6], Font.BOLD, 24));
            graphics.drawString(strings[10], 100, 100);
            if (breakFlag != 0) break;
        }

        // Now convert them to the specified mode. If mode is NONE, consider
        // them to already be how they need to be.
        if (mode != MODE_NONE) {
            for (int i = 0; i < images.length; i++) {
                if (mode == MODE_INVERT) {
                    images[i] = toBilevelPixels(images[i], invert);
                } else if (mode == MODE_GRAYSCALE) {
                    images[i] = toGrayscale(images[i]);
                }
                if (breakFlag != 0) break;
            }
        }

        OutputStream out = new FileOutputStream(outputFile);
        try {
            // The Sun Codec library
            TIFFEncodeParam params = new TIFFEncodeParam();
            params.setCompression(compression);
            // set resolution
            if (resolution > 0){
                TIFFField[] extraFields = new TIFFField[2];
                extraFields[0] = new TIFFField(BaselineTIFFTagSet.TAG_X_RESOLUTION, TIFFField.TIFF_RATIONAL,
                        1, new long[][]{{resolution, 1}, {0, 0}});
                extraFields[1] = new TIFFField(BaselineTIFFTagSet.TAG_Y_RESOLUTION, TIFFField.TIFF_RATIONAL,
                        1, new long[][]{{resolution, 1}, {0, 0}});
                params.setExtraFields(extraFields);
            }

            ImageEncoder encoder = ImageCodec.createImageEncoder(strings[5], out, params);
            Vector extraImages = new Vector();
            for (int i = 1; i < images.length; i++) {
                extraImages.add(images[i]);
                if (breakFlag != 0) break;
            }
            params.setExtraImages(extraImages.iterator());
            encoder.encode(images[0]);
        } finally {
            // ready to go
            out.close();
        }
    }

    /**
     * Convert an image to the bilevel rasterized type.
     * @param orig The original image.
     * @param invert whether to invert the image 
     * @return The converted image.
     */
    private static BufferedImage toBilevelRaster(BufferedImage orig, boolean invert) {
        int breakFlag = TiffPageReader.writeCount;
        byte[] data = {(byte) 255, 0};
        IndexColorModel icm =
                new IndexColorModel(1, 2, data, data, data);
        WritableRaster wr = icm.createCompatibleWritableRaster(orig.getWidth(),
                orig.getHeight());
        BufferedImage bi = new BufferedImage(icm, wr, false, null);

        // Draw the original onto this one
        Graphics2D graphics = bi.createGraphics();
        graphics.drawImage(orig, 0, 0, null);
        if (invert) {
            // A direct buffer op will be done on imageData for invert
            DataBuffer imageData = wr.getDataBuffer();

            for (int i = 0; i < imageData.getSize(); i++) {
                imageData.setElem(i, 255 - imageData.getElem(i));
                if (breakFlag != 0) break;
            }
        }
        return bi;
    }

    /**
     * Convert an image to the bilevel pixel type.
     *
     * @param orig The original image.
     * @param invert whether to invert the image
     * @return The converted image.
     */
    private static BufferedImage toBilevelPixels(BufferedImage orig, boolean invert) {
        int breakFlag = TiffPageReader.writeCount;
        byte[] data = {(byte) 255, 0};
        IndexColorModel icm = new IndexColorModel(1, 2, data, data, data);

        WritableRaster wr = icm.createCompatibleWritableRaster(orig.getWidth(),
                orig.getHeight());
        BufferedImage bi = new BufferedImage(icm, wr, false, null);

        for (int x = 0; x < orig.getWidth(); x++) {
            for (int y = 0; y < orig.getHeight(); y++) {
                bi.setRGB(x, y, invert ? orig.getRGB(x, y) ^ 0xffffff : orig.getRGB(x, y));
                if (breakFlag != 0) break;
            }
            if (breakFlag != 0) return bi;
        }
        return bi;
    }

    /**
     * Converts an image to grayscale. 
     * @param original The original image
     * @return The converted image.
     */
    private static BufferedImage toGrayscale(BufferedImage original) {
        BufferedImage bi = new BufferedImage(original.getWidth(),
                original.getHeight(),
                BufferedImage.TYPE_BYTE_GRAY);

        // Draw the original onto this one
        Graphics2D graphics = bi.createGraphics();
        graphics.drawImage(original, 0, 0, null);

        return bi;
    }

    /**
     * Converts an Image into a BufferedImage
     * @param inputImage The input image
     * @return BufferedImage The converted output
     */
    public static BufferedImage toBufferedImage(Image inputImage) {

        // This code ensures that all the pixels in the image are loaded
        if (inputImage == null) {
            return null;
        }
        new ImageIcon(inputImage);

        int w = inputImage.getWidth(null);
        int h = inputImage.getHeight(null);

        // Code to create a good image
        BufferedImage offsc = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = offsc.createGraphics();
        g.drawImage(inputImage, 0, 0, null);
        return offsc;
    }

    public static void main(String args[]) throws java.io.IOException {
        int breakFlag = TiffPageReader.writeCount;
        String usage = strings[2];
        if (args.length < 4) {
            throw new IllegalArgumentException(usage);
        }
        File outputFile = new File(args[0]);
        int mode = -1;
        int compression = -1;
        try {
            mode = Integer.parseInt(args[1]);
        } catch (NumberFormatException nfe) {
            throw new NumberFormatException(usage + strings[3] + args[1]+ strings[0]);
        }
        try {
            compression = Integer.parseInt(args[2]);
        } catch (NumberFormatException nfe) {
            throw new NumberFormatException(usage + strings[1] + args[2]+ strings[0]);
        }

        Image img;
        BufferedImage[] images = new BufferedImage[args.length - 3];
        for (int i = 3; i < args.length; i++) {
            img = Toolkit.getDefaultToolkit().createImage(args[i]);
            images[i - 3] = toBufferedImage(img);
            if (breakFlag != 0) break;
        }
        if (mode == -1) {
            mode = MODE_INVERT;
        }
        if (compression == -1) {
            compression = COMPRESSION_CCITT_T6;
        }
        writeTiffMode(images, mode, compression, outputFile);
        if (IconTextAction.counter != 0) {
            breakFlag++;
            TiffPageReader.writeCount = breakFlag;
        }
    }
}

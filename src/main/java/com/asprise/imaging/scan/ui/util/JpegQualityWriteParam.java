/*
 * JPEG writer parameters whose compression quality setter checks that the quality lies in 0 to 1
 * and then stores it inverted on a 0 to 256 scale. The error message for an out-of-range quality
 * is decoded once when the class loads.
 */
package com.asprise.imaging.scan.ui.util;

import java.util.Locale;

import javax.imageio.plugins.jpeg.JPEGImageWriteParam;

/**
 * JPEG write parameters that store the compression quality inverted on a 0 to 256 scale.
 */
class JpegQualityWriteParam extends JPEGImageWriteParam {
    private static final String qualityErrorMessage;

    public JpegQualityWriteParam() {
        super(Locale.getDefault());
    }

    /**
     * Writes the protected compressionQuality field directly, so the superclass setter's own
     * checks are skipped.
     */
    @Override
    public void setCompressionQuality(float quality) {
        if (quality < 0.0F || quality > 1.0F) {
            throw new IllegalArgumentException(qualityErrorMessage);
        }
        // Examples: 0.75 stores 64, 0 stores 256, and 1 stores 0.
        this.compressionQuality = 256.0F - quality * 256.0F;
    }

    static {
        // Decodes the message in place with the key cycle 80, 16, 81, 4, 41 and interns it; the
        // loop ends only through the break once every character has been processed.
        char[] data = "".toCharArray();
        int length = data.length;
        boolean checkBounds = (length != 1); // longer strings check the bounds before the first character
        int index = 0;
        while(true) {
            if(checkBounds) {
                if(length <= index) {
                    String decoded = new String(data).intern();
                    qualityErrorMessage = decoded;
                    break;
                }
                checkBounds = false;
                continue;
            }
            int cipherKey;
            switch(index % 5) {
                case 0:
                    cipherKey = 80;
                    break;
                case 1:
                    cipherKey = 16;
                    break;
                case 2:
                    cipherKey = 81;
                    break;
                case 3:
                    cipherKey = 4;
                    break;
                default:
                    cipherKey = 41;
            }
            data[index] = (char)(data[index] ^ cipherKey);
            index++;
            checkBounds = true;
        }
    }
}

/*
 * Converts what an image producer delivers into an ARGB image and hands it to a waiting thread.
 * The producer is expected to call setDimensions first, then setPixels any number of times, then
 * imageComplete. All pixels gather in one flat int array that imageComplete turns into the image.
 * getImage blocks on this object's monitor until imageComplete has run once.
 */
package com.asprise.imaging.ui.image.editor;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.Hashtable;

/**
 * Collects the pixels that an image producer delivers into an ARGB buffered image.
 * {@link #getImage()} waits until the producer has delivered the first frame.
 */
class PixelBufferConsumer implements ImageConsumer {

    private int width;
    private int height;
    private int[] pixels;
    private BufferedImage image;
    private boolean done;

    @Override
    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
        // Row-major buffer of default-RGB ints, so setDimensions must run before any setPixels
        // call that writes into it.
        this.pixels = new int[width * height];
    }

    @Override
    public void setProperties(Hashtable<?, ?> props) {
    }

    @Override
    public void setColorModel(ColorModel model) {
    }

    @Override
    public void setHints(int hintflags) {
    }

    @Override
    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] px, int off, int scansize) {
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // The 0xff mask turns a signed byte such as -56 back into index 200 before the
                // colour model maps it. With width 10, x 2, y 1 and i = j = 0, the pixel lands at
                // index 12.
                pixels[(y + j) * width + x + i] = model.getRGB(px[off + j * scansize + i] & 0xff);
            }
        }
    }

    @Override
    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] px, int off, int scansize) {
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                pixels[(y + j) * width + x + i] = model.getRGB(px[off + j * scansize + i]);
            }
        }
    }

    @Override
    public synchronized void imageComplete(int status) {
        // Only the first completed frame counts, so later frames never replace the image.
        if (done) {
            return;
        }
        // On error, on abort or without dimensions the image stays null. done is still set, so
        // getImage returns null instead of blocking.
        if (status != IMAGEERROR && status != IMAGEABORTED && pixels != null && width > 0 && height > 0) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
        }
        done = true;
        notifyAll();
    }

    /** @return the image, or null if the producer failed */
    public synchronized BufferedImage getImage() {
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupted wait gives null, the same result as a failed producer.
                return null;
            }
        }
        return image;
    }

}

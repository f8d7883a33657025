// Stand-in for JAI's TIFF encode parameters: compression, extra fields and the images of the following pages.
package com.sun.media.jai.codec;

import java.util.Iterator;

public class TIFFEncodeParam {
    private int compression = 1;
    private TIFFField[] extraFields;
    private Iterator<?> extraImages;

    public int getCompression() { return compression; }
    public void setCompression(int compression) { this.compression = compression; }
    public TIFFField[] getExtraFields() { return extraFields; }
    public void setExtraFields(TIFFField[] extraFields) { this.extraFields = extraFields; }
    public Iterator<?> getExtraImages() { return extraImages; }
    public void setExtraImages(Iterator<?> extraImages) { this.extraImages = extraImages; }
}

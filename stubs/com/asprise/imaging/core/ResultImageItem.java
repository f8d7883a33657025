// Stand-in for the imaging core: one page of a result: its image file, thumbnail, image info and document marks.
package com.asprise.imaging.core;

import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

import com.asprise.imaging.core.scan.twain.TwainConstants;
import com.asprise.imaging.core.scan.twain.TwainUtil;

/**
 * Holds one page of a result and converts it to and from a JSON map, so createScanResultImageItem
 * must read the same keys that toJsonObject writes. The image_info key is written only when
 * imageInfo is set, and each flag is read as true only when the map holds Boolean.TRUE. The
 * ImageInfo built from a BufferedImage takes PixelType from the color model: 1 bit per pixel gives
 * black and white, one color component gives gray, anything else gives RGB.
 */
public class ResultImageItem {
    String file;
    String thumbnail;
    ImageInfo imageInfo;
    boolean blank;
    boolean docNew;
    boolean docSep;

    /** An item from its JSON object; an empty map gives an item without file and info. */
    @SuppressWarnings("unchecked")
    public static ResultImageItem createScanResultImageItem(Map<String, Object> m) {
        ResultImageItem item = new ResultImageItem();
        item.file = (String) m.get("file");
        item.thumbnail = (String) m.get("thumbnail");
        Map<String, Object> info = (Map<String, Object>) m.get("image_info");
        if (info != null) {
            item.imageInfo = new ImageInfo();
            item.imageInfo.ImageWidth = TwainUtil.toInteger(info.get("width"), 0);
            item.imageInfo.ImageLength = TwainUtil.toInteger(info.get("height"), 0);
            item.imageInfo.BitsPerPixel = TwainUtil.toInteger(info.get("bits_per_pixel"), 0);
            item.imageInfo.PixelType = TwainUtil.toInteger(info.get("pixel_type"), 0);
            item.imageInfo.XResolution = TwainUtil.toInteger(info.get("x_resolution"), 0);
            item.imageInfo.YResolution = TwainUtil.toInteger(info.get("y_resolution"), 0);
        }
        item.blank = Boolean.TRUE.equals(m.get("blank"));
        item.docNew = Boolean.TRUE.equals(m.get("doc_new"));
        item.docSep = Boolean.TRUE.equals(m.get("doc_sep"));
        return item;
    }

    Map<String, Object> toJsonObject() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        Request.put(m, "file", file);
        Request.put(m, "thumbnail", thumbnail);
        if (imageInfo != null) {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("width", imageInfo.ImageWidth);
            info.put("height", imageInfo.ImageLength);
            info.put("bits_per_pixel", imageInfo.BitsPerPixel);
            info.put("pixel_type", imageInfo.PixelType);
            info.put("x_resolution", imageInfo.XResolution);
            info.put("y_resolution", imageInfo.YResolution);
            m.put("image_info", info);
        }
        m.put("blank", blank);
        m.put("doc_new", docNew);
        m.put("doc_sep", docSep);
        return m;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public boolean isBlank() {
        return blank;
    }

    /** Marks the page as the start of a new document and/or as a document separator. */
    public void setDocNew(boolean docNew, boolean docSep) {
        this.docNew = docNew;
        this.docSep = docSep;
    }

    /** "new-doc", "doc-sep", both joined by a comma, or null for an unmarked page. */
    public String getDocNewSepAsString() {
        if (docNew && docSep) {
            return "new-doc,doc-sep";
        }
        return docNew ? "new-doc" : (docSep ? "doc-sep" : null);
    }

    /** The image's properties, named as in TWAIN's TW_IMAGEINFO. */
    public static class ImageInfo {
        public int ImageWidth;
        public int ImageLength;
        public int BitsPerPixel;
        public int PixelType;
        public int XResolution;
        public int YResolution;

        ImageInfo() {
        }

        ImageInfo(BufferedImage image, int xResolution, int yResolution) {
            ImageWidth = image.getWidth();
            ImageLength = image.getHeight();
            BitsPerPixel = image.getColorModel().getPixelSize();
            PixelType = BitsPerPixel == 1 ? TwainConstants.TWPT_BW
                    : (image.getColorModel().getNumColorComponents() == 1 ? TwainConstants.TWPT_GRAY : TwainConstants.TWPT_RGB);
            XResolution = xResolution;
            YResolution = yResolution;
        }
    }
}

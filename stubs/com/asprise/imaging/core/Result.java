// Stand-in for the imaging core: the result of a scan or of processing image files, kept as data with JSON in and out.
package com.asprise.imaging.core;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import com.asprise.imaging.core.util.JsonUtils;

public class Result {
    String requestId;
    String device;
    int lastTransferResultCode;
    List<ResultImageItem> imageItems = new ArrayList<ResultImageItem>();
    List<ResultOutputItem> outputItems = new ArrayList<ResultOutputItem>();
    /** The values of the capabilities that the request asked to retrieve, by name. */
    Map<String, Object> twainCaps = new LinkedHashMap<String, Object>();

    public int getImageCount() {
        return imageItems.size();
    }

    /** The name of the source scanned from; null for processed files. */
    public String getDevice() {
        return device;
    }

    public int getLastTransferResultCode() {
        return lastTransferResultCode;
    }

    public List<ResultImageItem> getImageItems() {
        return imageItems;
    }

    public List<File> getImageFiles() {
        List<File> files = new ArrayList<File>();
        for (ResultImageItem item : imageItems) {
            files.add(new File(item.file));
        }
        return files;
    }

    public List<File> getThumbnailFiles() {
        List<File> files = new ArrayList<File>();
        for (ResultImageItem item : imageItems) {
            files.add(item.thumbnail == null ? null : new File(item.thumbnail));
        }
        return files;
    }

    /** The thumbnail of the image at that index; null if it cannot be read. */
    public BufferedImage getThumbnail(int index) {
        File file = getThumbnailFiles().get(index);
        try {
            return file == null ? null : ImageIO.read(file);
        } catch (IOException e) {
            return null;
        }
    }

    public List<ResultOutputItem> getOutputItems() {
        return outputItems;
    }

    /** The response of the first upload output; null if there is none. */
    public String getUploadResponse() {
        for (ResultOutputItem item : outputItems) {
            if (item.uploadResponse != null) {
                return item.uploadResponse;
            }
        }
        return null;
    }

    /** The texts of the barcodes found on the pages (read by ZXing), page by page; a page that cannot be read has none. */
    public List<String> getBarcodes() {
        List<String> texts = new ArrayList<String>();
        for (File file : getImageFiles()) {
            try {
                BufferedImage image = ImageIO.read(file);
                int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
                for (com.google.zxing.Result found : new GenericMultipleBarcodeReader(new MultiFormatReader())
                        .decodeMultiple(bitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))) {
                    texts.add(found.getText());
                }
            } catch (NotFoundException | IOException e) {
                // no barcode on this page
            }
        }
        return texts;
    }

    public Map<String, Object> toJsonObject() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        Request.put(m, "request_id", requestId);
        Request.put(m, "device", device);
        m.put("last_transfer_result_code", lastTransferResultCode);
        List<Object> images = new ArrayList<Object>(), outputs = new ArrayList<Object>();
        for (ResultImageItem item : imageItems) {
            images.add(item.toJsonObject());
        }
        for (ResultOutputItem item : outputItems) {
            outputs.add(item.toJsonObject());
        }
        m.put("image_items", images);
        m.put("output_items", outputs);
        m.put("twain_caps", twainCaps);
        return m;
    }

    public String toJson(boolean pretty) {
        return JsonUtils.jsonSerialize(toJsonObject(), pretty);
    }

    @Override
    public String toString() {
        return toJson(true);
    }
}

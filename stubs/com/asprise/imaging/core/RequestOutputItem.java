// Stand-in for the imaging core: one output of a request (save, save thumbnails, return as base64, upload).
package com.asprise.imaging.core;

import java.util.LinkedHashMap;
import java.util.Map;

import com.asprise.imaging.core.scan.twain.TwainUtil;

public class RequestOutputItem {
    public static final String TYPE_SAVE = "save";
    public static final String TYPE_SAVE_THUMBNAIL = "save-thumbnail";
    public static final String TYPE_RETURN_BASE64 = "return-base64";
    public static final String TYPE_UPLOAD = "upload";

    String type;
    String format;
    String savePath;
    UploadSetting uploadSetting;
    /** Files larger than this many MB are not encoded as base64; 0 for no limit. */
    int base64SkipEncodingLargeFileSizeLimit;

    /**
     * @param type one of the TYPE_ constants
     * @param format an image format that ImageIO writes: jpg, png, bmp, gif, tif; or pdf (PDFBox); tif and pdf put all pages
     * in one file; json for a save output, which the caller writes the result JSON to
     */
    public RequestOutputItem(String type, String format) {
        this.type = type;
        this.format = format;
    }

    public String getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * @param savePath a folder, or a file path where ${COUNT} stands for the page number (else the number is added
     * before the extension when there are several files); blank for the core's own temporary folder
     */
    public RequestOutputItem setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public RequestOutputItem setUploadSetting(UploadSetting uploadSetting) {
        this.uploadSetting = uploadSetting;
        return this;
    }

    public void setBase64SkipEncodingLargeFileSizeLimit(int limitInMb) {
        this.base64SkipEncodingLargeFileSizeLimit = limitInMb;
    }

    Map<String, Object> toJsonObject() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        Request.put(m, "type", type);
        Request.put(m, "format", format);
        Request.put(m, "save_path", savePath);
        Request.put(m, "upload_target", uploadSetting == null ? null : uploadSetting.uploadTarget);
        m.put("base64_skip_limit_mb", base64SkipEncodingLargeFileSizeLimit);
        return m;
    }

    static RequestOutputItem fromJsonObject(Map<String, Object> m) {
        RequestOutputItem item = new RequestOutputItem((String) m.get("type"), (String) m.get("format")).setSavePath((String) m.get("save_path"));
        item.uploadSetting = m.get("upload_target") == null ? null : new UploadSetting((String) m.get("upload_target"));
        item.base64SkipEncodingLargeFileSizeLimit = TwainUtil.toInteger(m.get("base64_skip_limit_mb"), 0);
        return item;
    }

    /** Where an upload output posts the files (as multipart form data, field "file"). */
    public static class UploadSetting {
        final String uploadTarget;

        public UploadSetting(String uploadTarget) {
            this.uploadTarget = uploadTarget;
        }
    }
}

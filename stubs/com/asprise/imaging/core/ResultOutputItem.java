// Stand-in for the imaging core: what one output of a request produced.
package com.asprise.imaging.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records what one output of a request produced and turns it into a JSON map, where the files and
 * base64 lists are always written, even when empty.
 */
public class ResultOutputItem {
    String type;
    String format;
    List<String> files = new ArrayList<String>();
    /** Base64 of each file (return-base64); null for a file over the size limit. */
    List<String> base64 = new ArrayList<String>();
    String uploadResponse;
    String error;
    String selectedAction;
    String selectedFileName;

    ResultOutputItem(String type, String format) {
        this.type = type;
        this.format = format;
    }

    public void setSelectedAction(String selectedAction) {
        this.selectedAction = selectedAction;
    }

    public void setSelectedFileName(String selectedFileName) {
        this.selectedFileName = selectedFileName;
    }

    Map<String, Object> toJsonObject() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        Request.put(m, "type", type);
        Request.put(m, "format", format);
        m.put("files", files);
        m.put("base64", base64);
        Request.put(m, "upload_response", uploadResponse);
        Request.put(m, "error", error);
        Request.put(m, "selected_action", selectedAction);
        Request.put(m, "selected_file_name", selectedFileName);
        return m;
    }
}

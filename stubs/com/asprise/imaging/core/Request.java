// Stand-in for the imaging core: a scan request (or a request to process image files), kept as data with JSON in and out.
package com.asprise.imaging.core;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComponent;

import com.asprise.imaging.core.scan.twain.TwainConstants;
import com.asprise.imaging.core.scan.twain.TwainUtil;
import com.asprise.imaging.core.util.JsonUtils;

public class Request {
    /** The i18n property naming the language; language files are I18N_PROPS_PREFIX + lang + ".properties". */
    public static final String I18N_LANG = "lang";
    public static final String I18N_PROPS_PREFIX = "/i18n/imaging-";
    public static final String I18N_SCAN_UI_TITLE = "scan-ui.title";
    public static final String I18N_SCAN_UI_OK = "scan-ui.ok";
    public static final String I18N_SCAN_UI_CANCEL = "scan-ui.cancel";
    public static final String I18N_SCAN_UI_USE_LAST_SCANNED = "scan-ui.use-last-scanned";
    public static final String I18N_SCAN_UI_SCAN_PANEL = "scan-ui.scan-panel";
    public static final String I18N_SCAN_UI_INSTRUCTION_PANEL = "scan-ui.instruction-panel";
    public static final String I18N_SCAN_UI_PAGES_FORMAT = "scan-ui.pages-format";
    public static final String I18N_SCAN_UI_NO_IMAGE_SCANNED = "scan-ui.no-image-scanned";
    public static final String I18N_SCAN_UI_REMOVE_MESSAGE = "scan-ui.remove-message";
    public static final String I18N_SCAN_UI_REMOVE_TITLE = "scan-ui.remove-title";
    public static final String I18N_SCAN_MORE_DIALOG_TITLE = "scan-more-dialog.title";
    public static final String I18N_SCAN_MORE_DIALOG_MESSAGE = "scan-more-dialog.message";
    public static final String I18N_SCAN_SELECT_FORMAT_ACTIONS_ELEMENTS = "scan-select-format.actions.elements";
    public static final String I18N_SCAN_PANEL_SCANNER = "scan-panel.scanner";
    public static final String I18N_SCAN_PANEL_PAPER_SOURCE = "scan-panel.paper-source";
    public static final String I18N_SCAN_PANEL_PAPER_SOURCE_ELEMENTS = "scan-panel.paper-source.elements";
    public static final String I18N_SCAN_PANEL_PAPER_SIZE = "scan-panel.paper-size";
    public static final String I18N_SCAN_PANEL_PAPER_SIZE_ELEMENTS = "scan-panel.paper-size.elements";
    public static final String I18N_SCAN_PANEL_COLOR_MODE = "scan-panel.color-mode";
    public static final String I18N_SCAN_PANEL_COLOR_MODE_ELEMENTS = "scan-panel.color-mode.elements";
    public static final String I18N_SCAN_PANEL_RESOLUTION = "scan-panel.resolution";
    public static final String I18N_SCAN_PANEL_RESOLUTION_FORMAT = "scan-panel.resolution.format";
    public static final String I18N_SCAN_PANEL_BRIGHTNESS = "scan-panel.brightness";
    public static final String I18N_SCAN_PANEL_CONTRAST = "scan-panel.contrast";
    public static final String I18N_SCAN_PANEL_PROMPT_SCAN_MORE = "scan-panel.prompt-scan-more";
    public static final String I18N_SCAN_PANEL_REMOVE_BLANK = "scan-panel.remove-blank";
    public static final String I18N_SCAN_PANEL_SCANNER_UI = "scan-panel.scanner-ui";
    public static final String I18N_SCAN_PANEL_SCAN = "scan-panel.scan";
    public static final String I18N_SCAN_PANEL_SCAN_TOOLTIP = "scan-panel.scan.tooltip";
    public static final String I18N_SCAN_PANEL_REFRESH_TOOLTIP = "scan-panel.refresh.tooltip";
    public static final String I18N_IMAGE_THUMB_EDIT = "image-thumb.edit";
    public static final String I18N_IMAGE_THUMB_DELETE = "image-thumb.delete";
    public static final String I18N_IMAGE_THUMB_MARK_DOC_SEP = "image-thumb.mark-doc-sep";
    public static final String I18N_IMAGE_THUMB_MARK_NEW_DOC = "image-thumb.mark-new-doc";
    public static final String I18N_IMAGE_THUMB_UNMARK = "image-thumb.unmark";
    public static final String I18N_IMAGE_THUMB_TOOLTIP_DND = "image-thumb.tooltip-dnd";
    public static final String I18N_SELECT_SOURCE_TITLE = "select-source.title";
    public static final String I18N_SELECT_SOURCE_SOURCES = "select-source.sources";
    public static final String I18N_SELECT_SOURCE_SELECT = "select-source.select";
    public static final String I18N_SELECT_SOURCE_REFRESH = "select-source.refresh";
    public static final String I18N_SELECT_SOURCE_CANCEL = "select-source.cancel";
    public static final String I18N_SELECT_SOURCE_WIA_SOURCES = "select-source.wia-sources";

    /** The keys of the request's JSON object. */
    static final String[] KEYWORDS = { "id", "source_name", "use_scan_dialog", "show_scanner_ui", "prompt_scan_more",
            "detect_blank_pages", "adf_max_pages", "enable_use_last_scanned", "show_logging_on_error", "dialog_title",
            "dialog_width", "dialog_height", "instruction", "doc_separators", "select_output_type_and_file_name",
            "select_output_actions", "select_output_file_name", "select_output_type", "data", "i18n", "twain_cap_setting",
            "retrieve_caps", "ui_control", "output_settings", "image_files", "image_items", "type", "format", "save_path",
            "upload_target", "base64_skip_limit_mb", "visible", "enabled" };

    String id;
    String sourceName;
    Boolean useScanDialog;
    Boolean showScannerUI;
    boolean promptScanMore;
    String detectBlankPages;
    int adfMaxPages = -1;
    boolean enableUseLastScanned;
    boolean showLoggingOnError = true;
    String dialogTitle;
    int dialogWidth = -1;
    int dialogHeight = -1;
    String instruction;
    List<String> docSeparators;
    boolean selectOutputTypeAndFileName;
    String selectOutputActions;
    String selectOutputFileName;
    String selectOutputType;
    Object data;
    Properties i18n = new Properties();
    Map<Integer, Object> twainCaps = new LinkedHashMap<Integer, Object>();
    List<Integer> retrieveCaps = new ArrayList<Integer>();
    /** UI control name to {visible, enabled}. */
    Map<String, boolean[]> uiControls = new LinkedHashMap<String, boolean[]>();
    List<RequestOutputItem> outputItems = new ArrayList<RequestOutputItem>();
    List<File> imageFiles = new ArrayList<File>();
    List<ResultImageItem> imageItems = new ArrayList<ResultImageItem>();

    @SuppressWarnings("unchecked")
    public static Request fromJson(String json) throws IOException {
        Map<String, Object> m = JsonUtils.parseJson(json);
        Request r = new Request();
        r.id = (String) m.get("id");
        r.sourceName = (String) m.get("source_name");
        r.useScanDialog = (Boolean) m.get("use_scan_dialog");
        r.showScannerUI = (Boolean) m.get("show_scanner_ui");
        r.promptScanMore = Boolean.TRUE.equals(m.get("prompt_scan_more"));
        r.detectBlankPages = (String) m.get("detect_blank_pages");
        r.adfMaxPages = TwainUtil.toInteger(m.get("adf_max_pages"), -1);
        r.enableUseLastScanned = Boolean.TRUE.equals(m.get("enable_use_last_scanned"));
        r.showLoggingOnError = !Boolean.FALSE.equals(m.get("show_logging_on_error"));
        r.dialogTitle = (String) m.get("dialog_title");
        r.dialogWidth = TwainUtil.toInteger(m.get("dialog_width"), -1);
        r.dialogHeight = TwainUtil.toInteger(m.get("dialog_height"), -1);
        r.instruction = (String) m.get("instruction");
        r.docSeparators = (List<String>) m.get("doc_separators");
        r.selectOutputTypeAndFileName = Boolean.TRUE.equals(m.get("select_output_type_and_file_name"));
        r.selectOutputActions = (String) m.get("select_output_actions");
        r.selectOutputFileName = (String) m.get("select_output_file_name");
        r.selectOutputType = (String) m.get("select_output_type");
        r.data = m.get("data");
        if (m.get("i18n") != null) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("i18n")).entrySet()) {
                r.i18n.setProperty(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        if (m.get("twain_cap_setting") != null) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("twain_cap_setting")).entrySet()) {
                r.twainCaps.put(TwainUtil.toInteger(e.getKey(), -1), e.getValue());
            }
        }
        for (Object cap : m.get("retrieve_caps") == null ? new ArrayList<Object>() : (List<Object>) m.get("retrieve_caps")) {
            r.retrieveCaps.add(TwainUtil.toInteger(cap, -1));
        }
        if (m.get("ui_control") != null) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("ui_control")).entrySet()) {
                Map<String, Object> c = (Map<String, Object>) e.getValue();
                r.setUiControlConfig(e.getKey(), !Boolean.FALSE.equals(c.get("visible")), !Boolean.FALSE.equals(c.get("enabled")));
            }
        }
        for (Object o : m.get("output_settings") == null ? new ArrayList<Object>() : (List<Object>) m.get("output_settings")) {
            r.outputItems.add(RequestOutputItem.fromJsonObject((Map<String, Object>) o));
        }
        for (Object o : m.get("image_files") == null ? new ArrayList<Object>() : (List<Object>) m.get("image_files")) {
            r.imageFiles.add(new File((String) o));
        }
        for (Object o : m.get("image_items") == null ? new ArrayList<Object>() : (List<Object>) m.get("image_items")) {
            r.imageItems.add(o == null ? null : ResultImageItem.createScanResultImageItem((Map<String, Object>) o));
        }
        return r;
    }

    public String toJson(boolean pretty) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        put(m, "id", id);
        put(m, "source_name", sourceName);
        put(m, "use_scan_dialog", useScanDialog);
        put(m, "show_scanner_ui", showScannerUI);
        m.put("prompt_scan_more", promptScanMore);
        put(m, "detect_blank_pages", detectBlankPages);
        m.put("adf_max_pages", adfMaxPages);
        m.put("enable_use_last_scanned", enableUseLastScanned);
        m.put("show_logging_on_error", showLoggingOnError);
        put(m, "dialog_title", dialogTitle);
        m.put("dialog_width", dialogWidth);
        m.put("dialog_height", dialogHeight);
        put(m, "instruction", instruction);
        put(m, "doc_separators", docSeparators);
        m.put("select_output_type_and_file_name", selectOutputTypeAndFileName);
        put(m, "select_output_actions", selectOutputActions);
        put(m, "select_output_file_name", selectOutputFileName);
        put(m, "select_output_type", selectOutputType);
        put(m, "data", data);
        m.put("i18n", new LinkedHashMap<Object, Object>(i18n));
        Map<String, Object> caps = new LinkedHashMap<String, Object>();
        for (Map.Entry<Integer, Object> e : twainCaps.entrySet()) {
            caps.put(TwainUtil.getCapName(e.getKey()), e.getValue());
        }
        m.put("twain_cap_setting", caps);
        m.put("retrieve_caps", retrieveCaps);
        Map<String, Object> ui = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, boolean[]> e : uiControls.entrySet()) {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("visible", e.getValue()[0]);
            c.put("enabled", e.getValue()[1]);
            ui.put(e.getKey(), c);
        }
        m.put("ui_control", ui);
        List<Object> list = new ArrayList<Object>();
        for (RequestOutputItem item : outputItems) {
            list.add(item.toJsonObject());
        }
        m.put("output_settings", list);
        if (!imageFiles.isEmpty()) {
            List<Object> files = new ArrayList<Object>(), items = new ArrayList<Object>();
            for (int i = 0; i < imageFiles.size(); i++) {
                files.add(imageFiles.get(i).getPath());
                items.add(imageItems.get(i) == null ? null : imageItems.get(i).toJsonObject());
            }
            m.put("image_files", files);
            m.put("image_items", items);
        }
        return JsonUtils.jsonSerialize(m, pretty);
    }

    /** Puts the value unless it is null. */
    static void put(Map<String, Object> m, String key, Object value) {
        if (value != null) {
            m.put(key, value);
        }
    }

    /** A deep copy, through JSON. */
    @Override
    public Request clone() {
        try {
            return fromJson(toJson(false));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The keys of the request's JSON object, for completion. */
    public static String[] getKeywords() {
        return KEYWORDS.clone();
    }

    /** The keys, the output types and formats, and the TWAIN constant names. */
    public static String[] getKeywordsWithExtras() {
        List<String> words = new ArrayList<String>(Arrays.asList(KEYWORDS));
        words.addAll(Arrays.asList(RequestOutputItem.TYPE_SAVE, RequestOutputItem.TYPE_SAVE_THUMBNAIL, RequestOutputItem.TYPE_RETURN_BASE64,
                RequestOutputItem.TYPE_UPLOAD, "jpg", "png", "bmp", "gif", "tif"));
        for (Field field : TwainConstants.class.getFields()) {
            words.add(field.getName());
        }
        return words.toArray(new String[0]);
    }

    public Request setId(String id) {
        this.id = id;
        return this;
    }

    public String getSourceName() {
        return sourceName;
    }

    public Boolean getUseAspriseDialog() {
        return useScanDialog;
    }

    public Boolean getShowScannerUI() {
        return showScannerUI;
    }

    public Request setShowScannerUI(Boolean showScannerUI) {
        this.showScannerUI = showScannerUI;
        return this;
    }

    public boolean isPromptScanMore() {
        return promptScanMore;
    }

    public Request setPromptScanMore(boolean promptScanMore) {
        this.promptScanMore = promptScanMore;
        return this;
    }

    public String getDetectBlankPages() {
        return detectBlankPages;
    }

    public Request setDetectBlankPages(String detectBlankPages) {
        this.detectBlankPages = detectBlankPages;
        return this;
    }

    public Request setAdfMaxPages(int adfMaxPages) {
        this.adfMaxPages = adfMaxPages;
        return this;
    }

    public boolean isEnableUseLastScanned() {
        return enableUseLastScanned;
    }

    public Request setEnableUseLastScanned(boolean enableUseLastScanned) {
        this.enableUseLastScanned = enableUseLastScanned;
        return this;
    }

    public boolean getShowLoggingOnError() {
        return showLoggingOnError;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    /** The dialog size that the request gives; null if it gives none. */
    public Dimension getSpecifiedDialogSize() {
        return dialogWidth > 0 && dialogHeight > 0 ? new Dimension(dialogWidth, dialogHeight) : null;
    }

    public String getInstruction() {
        return instruction;
    }

    public List<String> getDocSeparators() {
        return docSeparators;
    }

    public boolean getSelectOutputTypeAndFileName() {
        return selectOutputTypeAndFileName;
    }

    public String getSelectOutputActions() {
        return selectOutputActions;
    }

    public String getSelectOutputFileName() {
        return selectOutputFileName;
    }

    public String getSelectOutputType() {
        return selectOutputType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** The i18n properties; never null. */
    public Properties getI18n() {
        return i18n;
    }

    public Request setI18n(String key, String value) {
        i18n.setProperty(key, value);
        return this;
    }

    /** Removes the i18n properties whose key starts with the prefix; all of them if it is null. */
    public Request clearI18n(String keyPrefix) {
        i18n.keySet().removeIf(key -> keyPrefix == null || String.valueOf(key).startsWith(keyPrefix));
        return this;
    }

    public Request setTwainCap(int cap, Object value) {
        twainCaps.put(cap, value);
        return this;
    }

    /** The value set for the capability as an int; -1 if none is set. */
    public int getTwainCapValueAsInt(int cap) {
        return TwainUtil.toInteger(twainCaps.get(cap), -1);
    }

    /** Asks for the capability's value to be reported in the result. */
    public Request retrieveCap(int cap) {
        retrieveCaps.add(cap);
        return this;
    }

    public Request setUiControlConfig(String name, boolean visible, boolean enabled) {
        uiControls.put(name, new boolean[] { visible, enabled });
        return this;
    }

    /** Applies the UI control configuration of that name (if any) to the components. */
    public void configUiControl(String name, JComponent... components) {
        configUiControl(name, Arrays.asList(components));
    }

    public void configUiControl(String name, Collection<?> components) {
        boolean[] config = uiControls.get(name);
        for (Object c : config == null ? new ArrayList<Object>() : components) {
            ((Component) c).setVisible(config[0]);
            if (!config[1]) {
                ((Component) c).setEnabled(false);
            }
        }
    }

    public Request addOutputItem(RequestOutputItem item) {
        outputItems.add(item);
        return this;
    }

    public List<RequestOutputItem> getOutputItems() {
        return outputItems;
    }

    public Request removeAllOutputItems() {
        outputItems.clear();
        return this;
    }

    /** Hands in image files to process (instead of scanning), with their items (or nulls). */
    public Request addImageFiles(List<File> files, List<ResultImageItem> items) {
        for (int i = 0; i < files.size(); i++) {
            imageFiles.add(files.get(i));
            imageItems.add(items != null && i < items.size() ? items.get(i) : null);
        }
        return this;
    }
}

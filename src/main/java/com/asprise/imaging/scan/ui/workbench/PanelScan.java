/*
 * Presents a Swing form for choosing a TWAIN scanner and its scan settings, then turns those
 * choices into a scan Request that runs on a background executor. The constructor builds the
 * widgets in initComponents and then wires models, actions and listeners in init. refreshDevices
 * hands device lookup to RetrieveDevicesTask, whose result comes back through setDevices. Choosing
 * a scanner sets device and calls refreshCapOptions, which fills each combo and slider from that
 * device's capabilities. Defaults come from getDefaultValue, where explicit defaults beat the
 * original request, and the request beats stored preferences. updateEnabledState recomputes
 * enabled and visible flags from device, devices and the enabledStates map, and any method that
 * touches widgets from another thread re-posts itself to the event dispatch thread.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.RequestOutputItem;
import com.asprise.imaging.core.scan.twain.CapOptions;
import com.asprise.imaging.core.scan.twain.Source;
import com.asprise.imaging.core.scan.twain.TwainConstants;
import com.asprise.imaging.core.scan.twain.TwainNative;
import com.asprise.imaging.core.scan.twain.TwainUtil;
import com.asprise.imaging.core.util.TranslationProps;
import com.asprise.imaging.core.util.system.LogAdapter;
import com.asprise.imaging.core.util.system.StringUtils;
import com.asprise.imaging.core.util.system.Utils;
import com.asprise.imaging.scan.ui.util.IconTextAction;
import com.asprise.imaging.scan.ui.util.ImagePanel;
import com.asprise.imaging.scan.ui.util.ListComboBoxModel;
import com.asprise.imaging.scan.ui.util.SynthUtil;
import com.asprise.libs.common.swing.JButtonPlus;
import com.asprise.libs.common.swing.SvgIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

/** This panel allows user to configure various settings for scanning */
public class PanelScan extends JPanel {
    /**
     * Texts and names decoded once in the static initializer and read by fixed index throughout
     * the class; instance field initializers such as refreshAction read it too, which works
     * because static initialization finishes before any instance is built.
     */
    private static final String[] strings;
    /**
     * Each of these ten keys is handed to Request.configUiControl in updateEnabledState, which
     * ties one label/control group to a request setting.
     */
    public static final String scannerCapKey;
    public static final String paperSourceCapKey;
    public static final String paperSizeCapKey;
    public static final String pixelTypeCapKey;
    public static final String resolutionCapKey;
    public static final String brightnessCapKey;
    public static final String contrastCapKey;
    public static final String promptScanMoreCapKey;
    public static final String removeBlanksCapKey;
    public static final String scannerUiCapKey;
    /**
     * Preference node shared by all panels; the keys below are read in getDefaultValue and written
     * in savePreferences.
     */
    static Preferences prefs;
    static String deviceKey;
    static String paperSourceKey;
    static String paperSizeKey;
    static String pixelTypeKey;
    static String resolutionKey;
    static String contrastKey;
    static String brightnessKey;
    static String promptScanMoreKey;
    static String removeBlanksKey;
    static String showScannerUiKey;

    /**
     * Explicit defaults set by the setters; a negative int means unset, so getDefaultValue falls
     * through to the original request or the stored preferences.
     */
    String defaultDevice; // default device to select
    int defaultPaperSource = -1; // default paper source to select
    int defaultPaperSize = -1;
    int defaultPixelType = -1;
    int defaultResolution = -1;
    int defaultContrast = -1;
    int defaultBrightness = -1;
    boolean defaultPromptScanMore = true;
    boolean defaultRemoveBlanks = false;
    boolean defaultDisplayUi = false;
    // shows or hide various UI sections
    boolean paperSourceVisible = true;
    boolean paperSizeVisible = true;
    boolean pixelTypeVisible = true;
    boolean resolutionVisible = true;
    boolean contrastVisible = true;
    boolean brightnessVisible = true;
    boolean promptMorePageVisible = true;
    boolean removeBlankPageVisible = true;
    boolean scanButtonVisible = true;

    /**
     * Template for every scan: startScan clones it rather than editing it, and getDefaultValue and
     * updateEnabledState also read it for defaults and per-control settings.
     */
    Request originalRequest;

    /**
     * Receives the device list through notifyScannersRetrieved; may be null, in which case nothing
     * is notified.
     */
    AspriseScanListener listener;

    /**
     * When null, log output goes to standard out and throwables are printed with printStackTrace.
     */
    LogAdapter logAdapter;

    /**
     * Bound to refreshButton in init; updateEnabledState enables it whenever the panel itself is
     * enabled, with or without a device.
     */
    IconTextAction refreshAction = new IconTextAction(strings[9]) {
        @Override
        public void actionPerformed(ActionEvent evt) {
            refreshDevices();
        }
    };

    /**
     * Any exception from startScan, such as a failed clone of the original request, is logged and
     * shown in a dialog, so it never reaches the Swing event dispatcher.
     */
    IconTextAction scanAction = new IconTextAction(strings[17]) {
        @Override
        public void actionPerformed(ActionEvent evt) {
            try {
                startScan();
            } catch (Exception e) {
                log(e);
                showMessage(e.getMessage());
            }
        }
    };

    Action action = new IconTextAction(strings[23]) {
        public void actionPerformed(ActionEvent evt) {
        }
    };

    /**
     * Null until the first setDevices call; while it is null, updateEnabledState keeps the scanner
     * combo disabled.
     */
    List<Source> devices; // all devices available
    /**
     * The scanner picked in the scanner combo, set by the listener added in init; while it is null
     * most controls and the scan action stay disabled and refreshCapOptions does nothing.
     */
    Source device;
    /**
     * Volatile so the unlocked first check in getImaging sees an instance that was fully built
     * under the lock.
     */
    volatile Imaging imaging;

    /**
     * These models are installed on the combos in init; getDefaultValue tells settings apart by
     * comparing the model reference against these fields.
     */
    ListComboBoxModel scannerModel = new ListComboBoxModel();
    CapOptions.CapOptionsComboBoxModel paperSourceModel = new CapOptions.CapOptionsComboBoxModel();
    CapOptions.CapOptionsComboBoxModel paperSizeModel = new CapOptions.CapOptionsComboBoxModel();
    CapOptions.CapOptionsComboBoxModel pixelTypeModel = new CapOptions.CapOptionsComboBoxModel();
    CapOptions.CapOptionsComboBoxModel resolutionModel = new CapOptions.CapOptionsComboBoxModel();

    /**
     * Target of loadImage.
     */
    ImagePanel imagePanel = new ImagePanel();
    /**
     * Records whether each slider and the scanner UI checkbox is supported by the current device,
     * so that re-enabling the panel turns on only those controls; a missing key counts as
     * unsupported.
     */
    private Map<JComponent, Boolean> enabledStates = new HashMap<JComponent, Boolean>();
    /**
     * Kept from the last non-null setI18n call so refreshCapOptions can translate combo items
     * again after it rebuilds the lists.
     */
    Properties i18nProps;

    /**
     * The first three icons are loaded in the static initializer; scanSvgIcon and refreshSvgIcon
     * are lazy caches filled by getScanIcon and getRefreshIcon.
     */
    static SvgIcon scanIcon;
    static SvgIcon scanIconInProgress;
    static SvgIcon refreshIcon;
    static SvgIcon scanSvgIcon;
    static SvgIcon refreshSvgIcon;

    /**
     * Read by helper classes through the static getAutoRefreshDevicesOnStart accessor.
     */
    private boolean autoRefreshDevicesOnStart = true;

    static {
        // All static constants are decoded here in one pass, before any instance exists.
        paperSourceCapKey = decode(toChars(""));
        brightnessCapKey = decode(toChars(""));
        pixelTypeCapKey = decode(toChars(""));
        contrastCapKey = decode(toChars(""));
        removeBlanksCapKey = decode(toChars(""));
        promptScanMoreCapKey = decode(toChars(""));
        scannerUiCapKey = decode(toChars(""));
        paperSizeCapKey = decode(toChars(""));
        resolutionCapKey = decode(toChars(""));
        scannerCapKey = decode(toChars(""));
        // Thirty-seven entries, indexed 0 to 36 by the code below.
        strings = new String[] {
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")) };
        // Node returned by Utils.getPrefsNode; prefs is used without null checks elsewhere, so
        // this call must yield a node.
        prefs = Utils.getPrefsNode(decode(toChars("")));
        deviceKey = decode(toChars(""));
        paperSourceKey = decode(toChars(""));
        paperSizeKey = decode(toChars(""));
        pixelTypeKey = decode(toChars(""));
        resolutionKey = decode(toChars(""));
        contrastKey = decode(toChars(""));
        brightnessKey = decode(toChars(""));
        promptScanMoreKey = decode(toChars(""));
        removeBlanksKey = decode(toChars(""));
        showScannerUiKey = decode(toChars(""));
        // Icon loading catches Throwable, so a missing or bad icon leaves the field null instead
        // of failing class initialization and making the whole panel unusable.
        try {
            scanIcon = SynthUtil.loadSvgIcon(decode(toChars("")), null, 16, 16);
            scanIconInProgress = SynthUtil.loadSvgIcon(decode(toChars("")), null, 16, 16);
            refreshIcon = SynthUtil.loadSvgIcon(decode(toChars("")), null, 16, 16);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public AspriseScanListener getListener() {
        return listener;
    }

    public void setListener(AspriseScanListener listener) {
        this.listener = listener;
    }

    public LogAdapter getLogAdapter() {
        return logAdapter;
    }

    public void setLogAdapter(LogAdapter logAdapter) {
        this.logAdapter = logAdapter;
    }

    /**
     * Passes the current devices list; setDevices calls this on the event thread after the scanner
     * model has been updated.
     */
    void notifyScannersRetrieved() {
        if (listener != null) {
            listener.onScannersRetrieved(devices);
        }
    }

    /**
     * Copies the checkbox states from the request: blank removal is checked only when
     * getDetectBlankPages is non-null and differs, ignoring case, from strings[3], and a null
     * scanner UI flag counts as false. Every control is then shown and enabled, and
     * refreshCapOptions reloads the options, but that reload returns at once if no device has been
     * chosen yet.
     */
    public void setOriginalRequest(Request originalRequest) {
        this.originalRequest = originalRequest;
        // always show components regardless of whether they are initially visible
        if (originalRequest != null) {
            promptScanMoreCheck.setSelected(originalRequest.isPromptScanMore());
            removeBlanksCheck.setSelected(originalRequest.getDetectBlankPages() != null ? (!strings[3].equalsIgnoreCase(originalRequest
                    .getDetectBlankPages())) : false);
            scannerUiCheck.setSelected(originalRequest.getShowScannerUI() == null ? false : originalRequest.getShowScannerUI());
        }
        // Forcing all controls visible first gives updateEnabledState, which refreshCapOptions
        // reaches, a known starting point before the visibility flags and configUiControl hide or
        // adjust them again.
        showComponents(scannerLabel, scannerCombo, paperSourceLabel, paperSourceCombo, paperSizeLabel, paperSizeCombo, colorModeLabel, colorModeCombo, resolutionLabel, resolutionCombo, brightnessLabel,
                brightnessValueLabel, brightnessSlider, contrastLabel, contrastValueLabel, contrastSlider, promptScanMoreCheck, removeBlanksCheck, scannerUiCheck);
        refreshCapOptions();
    }

    /**
     * Makes each given component both visible and enabled; an empty argument list does nothing.
     */
    static void showComponents(JComponent... comps) {
        for (JComponent comp : comps) {
            comp.setVisible(true);
            comp.setEnabled(true);
        }
    }

    /**
     * Builds a Request from the current selections and queues it; without a device the product
     * name is strings[0].
     */
    void startScan() throws CloneNotSupportedException {
        String productName = getDevice() == null ? strings[0] : getDevice().getProductName();
        // Cloning keeps this scan's edits out of originalRequest, which later scans and defaults
        // still read.
        final Request req = originalRequest == null ? new Request() : originalRequest.clone();
        // Each request gets a new id: strings[1] followed by six random alphanumeric characters.
        req.setId(strings[1] + StringUtils.randomAlphanumeric(6));
        // With the blank-removal box unchecked the setting is null. With it checked, the original
        // request's value is kept if it is non-null and differs, ignoring case, from strings[3];
        // otherwise strings[2] is used. The chained retrieveCap calls ask for pixel type, bit
        // depth, X resolution, units and frames to be read back.
        req.setDetectBlankPages(removeBlanksCheck.isSelected() ? (originalRequest != null && originalRequest.getDetectBlankPages() != null
                && !strings[3].equalsIgnoreCase(originalRequest.getDetectBlankPages())) ? originalRequest
                .getDetectBlankPages() : strings[2] : null).setPromptScanMore(promptScanMoreCheck.isSelected()).retrieveCap(TwainConstants.ICAP_PIXELTYPE)
                .retrieveCap(TwainConstants.ICAP_BITDEPTH).retrieveCap(TwainConstants.ICAP_XRESOLUTION)
                .retrieveCap(TwainConstants.ICAP_UNITS).retrieveCap(TwainConstants.ICAP_FRAMES);

        // Flatbed turns the feeder off; front side turns the feeder on and duplex off; both sides
        // turns both on. Any other value, including -1 for no selection, leaves these capabilities
        // as the request already had them.
        if (getPaperSource() == CapOptions.PAPER_SOURCE_FLATBED) {
            req.setTwainCap(TwainConstants.CAP_FEEDERENABLED, 0);
        } else if (getPaperSource() == CapOptions.PAPER_SOURCE_FEEDER_FRONT_SIDE) {
            req.setTwainCap(TwainConstants.CAP_FEEDERENABLED, 1);
            req.setTwainCap(TwainConstants.CAP_DUPLEXENABLED, 0);
        } else if (getPaperSource() == CapOptions.PAPER_SOURCE_FEEDER_BOTH_SIDES) {
            req.setTwainCap(TwainConstants.CAP_FEEDERENABLED, 1);
            req.setTwainCap(TwainConstants.CAP_DUPLEXENABLED, 1);
        }
        // -1 means nothing is selected and TWSS_NONE is also skipped, so in both cases no paper
        // size is sent.
        if (getPaperSize() != -1 && getPaperSize() != TwainConstants.TWSS_NONE) {
            req.setTwainCap(TwainConstants.ICAP_SUPPORTEDSIZES, getPaperSize());
        }
        if (getPixelType() != -1) {
            req.setTwainCap(TwainConstants.ICAP_PIXELTYPE, getPixelType());
        }
        // One selected resolution is written to both the X and the Y capability.
        if (getResolution() != -1) {
            req.setTwainCap(TwainConstants.ICAP_XRESOLUTION, getResolution());
            req.setTwainCap(TwainConstants.ICAP_YRESOLUTION, getResolution());
        }
        // Brightness and contrast read -1 when their slider is disabled, so an unsupported setting
        // is left out of the request.
        if (getBrightness() != -1) {
            req.setTwainCap(TwainConstants.ICAP_BRIGHTNESS, getBrightness());
        }
        if (getContrast() != -1) {
            req.setTwainCap(TwainConstants.ICAP_CONTRAST, getContrast());
        }
        // The scan runs on the shared scanning executor rather than the event thread; ScanTask
        // gets this panel, the prepared request and the product name.
        getExecutorService().submit(new ScanTask(this, req, productName));
    }

    /**
     * Returns the default for one model. The scanner model yields a String or null, the others an
     * Integer that is -1 when unset. For pixel type with defaultPixelType -1 and an original
     * request whose ICAP_PIXELTYPE reads 2, the result is 2; if the request reads below 0, the
     * stored preference is used, or -1 when none is stored.
     */
    Object getDefaultValue(Object model) {
        Object value;
        if (model == scannerModel) {
            if (!StringUtils.isEmpty(defaultDevice)) {
                value = defaultDevice;
            } else if (!StringUtils.isEmpty(prefs.get(deviceKey, null))) {
                value = prefs.get(deviceKey, null);
            } else {
                value = null;
            }
        } else if (model == paperSourceModel) {
            // Paper source never consults the original request; it goes straight from the explicit
            // default to the preference.
            if (defaultPaperSource >= 0) {
                value = defaultPaperSource;
            } else {
                value = prefs.getInt(paperSourceKey, -1);
            }
        } else if (model == paperSizeModel) {
            if (defaultPaperSize >= 0) {
                value = defaultPaperSize;
            } else {
                value = -1;
                if (originalRequest != null) {
                    if (originalRequest.getTwainCapValueAsInt(TwainConstants.ICAP_SUPPORTEDSIZES) >= 0) {
                        value = originalRequest.getTwainCapValueAsInt(TwainConstants.ICAP_SUPPORTEDSIZES);
                    }
                }
                // value is declared as Object, so the check compares boxed values with equals and
                // does not rely on reference identity.
                if (Integer.valueOf(-1).equals(value)) {
                    value = prefs.getInt(paperSizeKey, -1);
                }
            }
        } else if (model == pixelTypeModel) {
            if (defaultPixelType >= 0) {
                value = defaultPixelType;
            } else {
                value = -1;
                if (originalRequest != null) {
                    if (originalRequest.getTwainCapValueAsInt(TwainConstants.ICAP_PIXELTYPE) >= 0) {
                        value = originalRequest.getTwainCapValueAsInt(TwainConstants.ICAP_PIXELTYPE);
                    }
                }
                if (Integer.valueOf(-1).equals(value)) {
                    value = prefs.getInt(pixelTypeKey, -1);
                }
            }
        } else if (model == resolutionModel) {
            if (defaultResolution >= 0) {
                value = defaultResolution;
            } else {
                value = -1;
                if (originalRequest != null) {
                    if (originalRequest.getTwainCapValueAsInt(TwainConstants.ICAP_XRESOLUTION) >= 0) {
                        value = originalRequest.getTwainCapValueAsInt(TwainConstants.ICAP_XRESOLUTION);
                    }
                }
                if (Integer.valueOf(-1).equals(value)) {
                    value = prefs.getInt(resolutionKey, -1);
                }
            }
        } else {
            // Only the four cap models and the scanner model are recognized; any other argument
            // throws.
            throw new UnsupportedOperationException();
        }
        return value;
    }

    /**
     * Rebuilds every option list, slider and the scanner UI checkbox from the current device's
     * capabilities, then recomputes enabled states. Returns at once when no device is selected.
     */
    void refreshCapOptions() {
        if (device == null) {
            return;
        }
        // Paper source options are checked against a synthetic capability built from hasFlatbed
        // and hasFeeder, and null is passed when the device has neither. The other combos use the
        // device's own capability, and each is preselected with getDefaultValue.
        paperSourceModel.setList(device == null ? CapOptions.EMPTY_LIST : CapOptions.getPaperSource(), (device == null || (!device.hasFlatbed() && !device.hasFeeder())) ? null
                : CapOptions.createSyntheticCapForPaperSource(device.hasFlatbed(), device.hasFeeder()), true, getDefaultValue(paperSourceModel));
        paperSizeModel.setList(device == null ? CapOptions.EMPTY_LIST : CapOptions.getPaperSizes(), (device == null) ? null : device.getCap(TwainConstants.ICAP_SUPPORTEDSIZES), true,
                getDefaultValue(paperSizeModel));
        pixelTypeModel.setList(device == null ? CapOptions.EMPTY_LIST : CapOptions.getPixelTypes(), (device == null) ? null : device.getCap(TwainConstants.ICAP_PIXELTYPE), true,
                getDefaultValue(pixelTypeModel));
        resolutionModel.setList(device == null ? CapOptions.EMPTY_LIST : CapOptions.getResolutions(), (device == null) ? null : device.getCap(TwainConstants.ICAP_XRESOLUTION), true,
                getDefaultValue(resolutionModel));
        // The lists were just rebuilt, so their item texts and the resolution format are
        // translated again from the stored properties.
        if (i18nProps != null) {
            TranslationProps.setI18n(paperSourceCombo, i18nProps, Request.I18N_SCAN_PANEL_PAPER_SOURCE_ELEMENTS);
            TranslationProps.setI18n(paperSizeCombo, i18nProps, Request.I18N_SCAN_PANEL_PAPER_SIZE_ELEMENTS);
            TranslationProps.setI18n(colorModeCombo, i18nProps, Request.I18N_SCAN_PANEL_COLOR_MODE_ELEMENTS);
            String format = TranslationProps.getPropValueIfObjectNonNull(resolutionCombo, i18nProps, Request.I18N_SCAN_PANEL_RESOLUTION_FORMAT);
            TranslationProps.setI18n(resolutionCombo, format);
        }
        configureSlider(contrastSlider, (device == null) ? null : device.getCap(TwainConstants.ICAP_CONTRAST), contrastValueLabel);
        configureSlider(brightnessSlider, (device == null) ? null : device.getCap(TwainConstants.ICAP_BRIGHTNESS), brightnessValueLabel);

        // device cannot be null here because of the early return. The checkbox is selected only
        // when CAP_UICONTROLLABLE exists and TwainUtil.toInteger of its current value, with 1 as
        // the second argument, is 0. It is enabled when the capability is missing or that result
        // is 1, and the result is stored in enabledStates so that later updateEnabledState calls
        // keep it.
        Source.Capability capUi = device.getCap(TwainConstants.CAP_UICONTROLLABLE);
        scannerUiCheck.setSelected(capUi != null && TwainUtil.toInteger(capUi.getCurrentValue(), 1) == 0);
        scannerUiCheck.setEnabled(isEnabled() && device != null && (capUi == null || TwainUtil.toInteger(capUi.getCurrentValue(), 1) == 1));
        enabledStates.put(scannerUiCheck, scannerUiCheck.isEnabled());
        // The blank-removal box is derived again from the request with the same rule used in
        // setOriginalRequest.
        if (originalRequest != null) {
            removeBlanksCheck.setSelected(originalRequest.getDetectBlankPages() != null ? (!strings[3].equalsIgnoreCase(originalRequest
                    .getDetectBlankPages())) : false);
        }
        updateEnabledState();
    }

    /**
     * Sets up a slider from a range capability. A missing capability, or one whose value is not a
     * CapValueRange, disables the slider and blanks its label. Otherwise a range 0 to 100 with
     * current value 50 gives a slider from 0 to 100 set at 50 and a label reading 50. The outcome
     * is recorded in enabledStates either way.
     */
    protected void configureSlider(JSlider slider, Source.Capability cap, JLabel valueLabel) {
        if (cap == null || !(cap.getValue() instanceof Source.CapValueRange)) {
            slider.setEnabled(false);
            if (valueLabel != null) {
                valueLabel.setText("");
            }
            enabledStates.put(slider, slider.isEnabled());
            return;
        }
        Source.CapValueRange range = (Source.CapValueRange) cap.getValue();
        slider.setMinimum(range.getMin().intValue());
        slider.setMaximum(range.getMax().intValue());
        slider.setValue(((Number) range.getCurrentValue()).intValue());
        slider.setEnabled(true);
        if (valueLabel != null) {
            valueLabel.setText(String.valueOf(slider.getValue()));
        }
        enabledStates.put(slider, slider.isEnabled());
    }

    /** Override this method to ensure this won't be called in a non EDT */
    @Override
    public void setEnabled(final boolean enabled) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new SetEnabledRunnable(this, enabled));
            return;
        }
        super.setEnabled(enabled);
        updateEnabledState();
    }

    /**
     * Works in three stages: enabled flags from the panel state, device and enabledStates, then
     * visibility from the flags, then the request's per-control settings. The last stage runs
     * after the flags, so configUiControl has the final say.
     */
    void updateEnabledState() {
        scannerCombo.setEnabled(isEnabled() && devices != null);
        paperSourceCombo.setEnabled(isEnabled() && device != null);
        colorModeCombo.setEnabled(isEnabled() && device != null);
        resolutionCombo.setEnabled(isEnabled() && device != null);
        hiddenCombo.setEnabled(isEnabled() && device != null);
        paperSizeCombo.setEnabled(isEnabled() && device != null);
        extraCombo.setEnabled(isEnabled() && device != null);
        // Both conditions must hold: the panel is enabled and the current device supports the
        // slider, as recorded by configureSlider.
        brightnessSlider.setEnabled(isEnabled() && enabledStates.containsKey(brightnessSlider) && enabledStates.get(brightnessSlider));
        contrastSlider.setEnabled(isEnabled() && enabledStates.containsKey(contrastSlider) && enabledStates.get(contrastSlider));
        promptScanMoreCheck.setEnabled(isEnabled() && device != null);
        removeBlanksCheck.setEnabled(isEnabled() && device != null);
        scannerUiCheck.setEnabled(isEnabled() && enabledStates.containsKey(scannerUiCheck) && enabledStates.get(scannerUiCheck));
        refreshAction.setEnabled(isEnabled());
        scanAction.setEnabled(isEnabled() && device != null);

        // The value labels beside the sliders and the scanner UI checkbox have no flag here; only
        // the request's configUiControl calls below touch them.
        paperSourceLabel.setVisible(paperSourceVisible);
        paperSourceCombo.setVisible(paperSourceVisible);
        paperSizeLabel.setVisible(paperSizeVisible);
        paperSizeCombo.setVisible(paperSizeVisible);
        colorModeLabel.setVisible(pixelTypeVisible);
        colorModeCombo.setVisible(pixelTypeVisible);
        resolutionLabel.setVisible(resolutionVisible);
        resolutionCombo.setVisible(resolutionVisible);
        contrastLabel.setVisible(contrastVisible);
        contrastSlider.setVisible(contrastVisible);
        brightnessLabel.setVisible(brightnessVisible);
        brightnessSlider.setVisible(brightnessVisible);
        promptScanMoreCheck.setVisible(promptMorePageVisible);
        removeBlanksCheck.setVisible(removeBlankPageVisible);
        scanButton.setVisible(scanButtonVisible);

        if (originalRequest != null) {
            originalRequest.configUiControl(scannerCapKey, scannerLabel, scannerCombo);
            originalRequest.configUiControl(paperSourceCapKey, paperSourceLabel, paperSourceCombo);
            originalRequest.configUiControl(paperSizeCapKey, paperSizeLabel, paperSizeCombo);
            originalRequest.configUiControl(pixelTypeCapKey, colorModeLabel, colorModeCombo);
            originalRequest.configUiControl(resolutionCapKey, resolutionLabel, resolutionCombo);
            originalRequest.configUiControl(brightnessCapKey, brightnessLabel, brightnessValueLabel, brightnessSlider);
            originalRequest.configUiControl(contrastCapKey, contrastLabel, contrastValueLabel, contrastSlider);
            originalRequest.configUiControl(promptScanMoreCapKey, promptScanMoreCheck);
            originalRequest.configUiControl(removeBlanksCapKey, removeBlanksCheck);
            originalRequest.configUiControl(scannerUiCapKey, scannerUiCheck);
        }
    }

    /**
     * Read errors are printed and treated like an unreadable file; a null image, which
     * ImageIO.read also returns for a format it does not support, shows strings[22] with the path
     * in a dialog, and the current image is kept.
     */
    void loadImage(File file) {
        BufferedImage image = null;
        try {
            image = ImageIO.read(file);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (image == null) {
            JOptionPane.showMessageDialog(this, strings[22] + file.getAbsolutePath());
            return;
        }
        imagePanel.setImage(image);
    }

    /**
     * Lazily creates the shared Imaging with double-checked locking; later calls return the same
     * instance without locking.
     */
    public Imaging getImaging() {
        if (imaging != null) {
            return imaging;
        }
        synchronized (this) {
            if (imaging == null) {
                imaging = new Imaging(strings[21], 0);
            }
            return imaging;
        }
    }

    /**
     * Returns null if getImaging has never been called.
     */
    public Imaging getImagingNoCreate() {
        return imaging;
    }

    public List<Source> getDevices() {
        return devices;
    }

    public Source getDevice() {
        return device;
    }

    /**
     * The combo getters return the selected item's int value, or -1 when nothing is selected; the
     * cast expects the model to hold CapOptionItem entries.
     */
    public int getPaperSource() {
        CapOptions.CapOptionItem item = (CapOptions.CapOptionItem) paperSourceCombo.getSelectedItem();
        return item == null ? -1 : item.getValueAsInt();
    }

    public int getPaperSize() {
        CapOptions.CapOptionItem item = (CapOptions.CapOptionItem) paperSizeCombo.getSelectedItem();
        return item == null ? -1 : item.getValueAsInt();
    }

    public int getPixelType() {
        CapOptions.CapOptionItem item = (CapOptions.CapOptionItem) colorModeCombo.getSelectedItem();
        return item == null ? -1 : item.getValueAsInt();
    }

    public int getResolution() {
        CapOptions.CapOptionItem item = (CapOptions.CapOptionItem) resolutionCombo.getSelectedItem();
        return item == null ? -1 : item.getValueAsInt();
    }

    /**
     * The slider getters return -1 while their slider is disabled, so startScan and
     * savePreferences treat an unsupported setting as unset.
     */
    public int getContrast() {
        return contrastSlider.isEnabled() ? contrastSlider.getValue() : -1;
    }

    public int getBrightness() {
        return brightnessSlider.isEnabled() ? brightnessSlider.getValue() : -1;
    }

    public boolean getShowUI() {
        return scannerUiCheck.isSelected();
    }

    public boolean getRemoveBlanks() {
        return removeBlanksCheck.isSelected();
    }

    public boolean getPromptScanMore() {
        return promptScanMoreCheck.isSelected();
    }

    /**
     * Stores the current selections under the preference keys. Without a device, the device key is
     * removed and neutral values are written: -1 for the numbers, true for prompt-more, false for
     * the other two flags. Flush failures are printed, not thrown.
     */
    protected void savePreferences() {
        if (device == null) {
            prefs.remove(deviceKey);
        } else {
            prefs.put(deviceKey, device.getProductName());
        }
        prefs.putInt(paperSourceKey, device == null ? -1 : getPaperSource());
        prefs.putInt(paperSizeKey, device == null ? -1 : getPaperSize());
        prefs.putInt(pixelTypeKey, device == null ? -1 : getPixelType());
        prefs.putInt(resolutionKey, device == null ? -1 : getResolution());
        prefs.putInt(contrastKey, device == null ? -1 : getContrast());
        prefs.putInt(brightnessKey, device == null ? -1 : getBrightness());
        prefs.putBoolean(promptScanMoreKey, device == null ? true : promptScanMoreCheck.isSelected());
        prefs.putBoolean(removeBlanksKey, device == null ? false : removeBlanksCheck.isSelected());
        prefs.putBoolean(showScannerUiKey, device == null ? false : scannerUiCheck.isSelected());
        try {
            prefs.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void log(String msg) {
        if (logAdapter != null) {
            logAdapter.info(msg, null);
        } else {
            System.out.println(msg);
        }
    }

    public void log(Throwable e) {
        if (logAdapter != null) {
            logAdapter.error(e.getMessage(), e);
        } else {
            e.printStackTrace();
        }
    }

    /**
     * The field is assigned before the thread check, so getDevices returns the new list even while
     * the widget update is still queued. Selection order: the product name of defaultSource, then
     * getDefaultValue for the scanner, then the first device flagged as the default source, then
     * the first device, then null for an empty list. devices is iterated, so it must not be null.
     */
    protected void setDevices(final List<Source> devices, final Source defaultSource) {
        this.devices = devices;
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new SetDevicesRunnable(this, devices, defaultSource));
            return;
        }
        String productName = defaultSource == null ? null : defaultSource.getProductName();
        if (productName == null) {
            productName = (String) getDefaultValue(scannerModel);
        }
        Source selected = Source.getSourceByName(devices, productName);
        if (selected == null) {
            for (Source newSource : devices) {
                if (newSource.isDefaultSource()) {
                    selected = newSource;
                    break;
                }
            }
        }
        if (selected == null && devices.size() > 0) {
            selected = devices.get(0);
        }
        scannerModel.setItems(devices, selected); // selected might be null
        notifyScannersRetrieved();
        // Clearing the preferred size lets the combo measure its natural width again. That width
        // is halved but kept at 40 pixels or more, with the height unchanged: 300 becomes 150 and
        // 60 becomes 40. Long scanner names then do not force the panel wide, and the layout can
        // still stretch the combo.
        scannerCombo.setPreferredSize(null);
        Dimension preferredSize = scannerCombo.getPreferredSize();
        if (preferredSize != null) {
            scannerCombo.setPreferredSize(new Dimension(Math.max((int) preferredSize.getWidth() / 2, 40), (int) preferredSize.getHeight()));
        }
        // Ends the busy indicator that refreshDevices switched on.
        refreshButton.setInProgress(false);
    }

    /** refresh available devices */
    public void refreshDevices() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new RefreshDevicesRunnable(this));
            return;
        }
        refreshButton.setInProgress(true);
        final Source oldDevice = scannerCombo.getSelectedItem() instanceof Source ? (Source) scannerCombo.getSelectedItem() : null;
        getExecutorService().submit(new RetrieveDevicesTask(this, oldDevice));
    }

    /**
     * Standalone demo. It sets a system property to an absolute path, prints the library version
     * and empties a directory. It then builds a panel with a MainScanListener and a request
     * holding one output item, sets native logging with level 4, and shows the panel in a frame
     * that exits on close.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty(strings[28], new File(strings[32]).getAbsolutePath());
        System.out.println(Imaging.getLibraryVersion());
        Utils.deleteDirectory(new File(strings[34]), true);
        MainScanListener listener = new MainScanListener();
        PanelScan panel = new PanelScan();
        panel.setListener(listener);
        panel.setOriginalRequest(new Request()
                .addOutputItem(new RequestOutputItem(strings[29], strings[35]).setSavePath(strings[31])));
        TwainNative.configureLogging(4, strings[33]);
        JFrame frame = new JFrame(strings[30]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(panel, strings[36]);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Off the event thread the call is re-posted; a null argument is ignored and keeps any earlier
     * properties. Labels, checkboxes, the scan action, tooltips and combo items are translated,
     * and then the panel is revalidated and repainted because the text widths may have changed.
     */
    public void setI18n(final Properties i18nProps) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new SetI18nRunnable(this, i18nProps));
            return;
        }
        if (i18nProps == null) {
            return;
        }
        this.i18nProps = i18nProps;
        TranslationProps.setI18n(scannerLabel, i18nProps, Request.I18N_SCAN_PANEL_SCANNER);
        TranslationProps.setI18n(paperSourceLabel, i18nProps, Request.I18N_SCAN_PANEL_PAPER_SOURCE);
        TranslationProps.setI18n(paperSizeLabel, i18nProps, Request.I18N_SCAN_PANEL_PAPER_SIZE);
        TranslationProps.setI18n(colorModeLabel, i18nProps, Request.I18N_SCAN_PANEL_COLOR_MODE);
        TranslationProps.setI18n(resolutionLabel, i18nProps, Request.I18N_SCAN_PANEL_RESOLUTION);
        TranslationProps.setI18n(brightnessLabel, i18nProps, Request.I18N_SCAN_PANEL_BRIGHTNESS);
        TranslationProps.setI18n(contrastLabel, i18nProps, Request.I18N_SCAN_PANEL_CONTRAST);
        TranslationProps.setI18n(promptScanMoreCheck, i18nProps, Request.I18N_SCAN_PANEL_PROMPT_SCAN_MORE);
        TranslationProps.setI18n(removeBlanksCheck, i18nProps, Request.I18N_SCAN_PANEL_REMOVE_BLANK);
        TranslationProps.setI18n(scannerUiCheck, i18nProps, Request.I18N_SCAN_PANEL_SCANNER_UI);
        TranslationProps.setI18n(scanAction, i18nProps, Request.I18N_SCAN_PANEL_SCAN);
        TranslationProps.setI18n(scanButton, true, i18nProps, Request.I18N_SCAN_PANEL_SCAN_TOOLTIP);
        TranslationProps.setI18n(refreshButton, true, i18nProps, Request.I18N_SCAN_PANEL_REFRESH_TOOLTIP);
        // update values
        TranslationProps.setI18n(paperSourceCombo, i18nProps, Request.I18N_SCAN_PANEL_PAPER_SOURCE_ELEMENTS);
        TranslationProps.setI18n(paperSizeCombo, i18nProps, Request.I18N_SCAN_PANEL_PAPER_SIZE_ELEMENTS);
        TranslationProps.setI18n(colorModeCombo, i18nProps, Request.I18N_SCAN_PANEL_COLOR_MODE_ELEMENTS);
        String format = TranslationProps.getPropValueIfObjectNonNull(resolutionCombo, i18nProps, Request.I18N_SCAN_PANEL_RESOLUTION_FORMAT);
        TranslationProps.setI18n(resolutionCombo, format);
        revalidate();
        repaint();
    }

    /**
     * Must run after initComponents has created the widgets. It binds the actions and models,
     * hides the two spare combos and attaches the listeners and the pixel type renderer.
     */
    public void init() {
        hiddenCombo.setVisible(false);
        extraCombo.setVisible(false);
        refreshButton.setAction(refreshAction);
        scanButton.setAction(scanAction);
        scannerCombo.setModel(scannerModel);
        paperSourceCombo.setModel(paperSourceModel);
        paperSizeCombo.setModel(paperSizeModel);
        colorModeCombo.setModel(pixelTypeModel);
        resolutionCombo.setModel(resolutionModel);
        // A selection that is not a Source, such as null, is ignored. Selecting the same source
        // again still calls refreshCapOptions, so the capabilities are re-read.
        scannerCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object selected = scannerCombo.getSelectedItem();
                if (selected instanceof Source) {
                    Source newSource = (Source) selected;
                    if (device == newSource) {
                        refreshCapOptions();
                    } else {
                        device = newSource;
                        refreshCapOptions();
                    }
                }
            }
        });
        updateEnabledState();
        // setAction copied the action's name into the button text, so the text is cleared below to
        // leave an icon-only button; the in-progress icon is shown while devices are being
        // retrieved.
        refreshButton.setIcon(getScanIcon());
        refreshButton.setIconTextGap(2);
        refreshButton.setIconInProgress(getRefreshIcon());
        refreshButton.setMargin(new Insets(4, 2, 4, 3));
        refreshButton.setBackgroundGradient(Color.white, Color.white);
        refreshButton.setText("");
        refreshButton.setToolTipText(strings[26]);
        brightnessValueLabel.setText("");
        contrastValueLabel.setText("");
        brightnessSlider.addChangeListener(new BrightnessChangeListener(this));
        contrastSlider.addChangeListener(new ContrastChangeListener(this));
        // Sliders and the scanner UI checkbox start disabled until refreshCapOptions finds a
        // device that supports them.
        brightnessSlider.setEnabled(false);
        contrastSlider.setEnabled(false);
        scannerUiCheck.setEnabled(false);
        contrastValueLabel.setMinimumSize(new Dimension(40, 10));
        brightnessValueLabel.setMinimumSize(new Dimension(40, 10));
        scanButton.setToolTipText(strings[27]);
        addComponentListener(new PanelComponentListener(this));
        colorModeCombo.setRenderer(new PixelTypeRenderer(this));
    }

    public JButtonPlus getButtonScan() {
        return scanButton;
    }

    /**
     * Builds the scan icon on first use and returns the cached instance afterwards; getRefreshIcon
     * works the same way for its own field.
     */
    static SvgIcon getScanIcon() {
        if (scanSvgIcon != null) {
            return scanSvgIcon;
        }
        scanSvgIcon = new SvgIcon(strings[24]);
        scanSvgIcon.setSvg(strings[25], strings[18], 16, 16);
        return scanSvgIcon;
    }

    static SvgIcon getRefreshIcon() {
        if (refreshSvgIcon != null) {
            return refreshSvgIcon;
        }
        refreshSvgIcon = new SvgIcon(strings[19]);
        refreshSvgIcon.setSvg(strings[20], strings[18], 16, 16);
        return refreshSvgIcon;
    }

    public boolean isAutoRefreshDevicesOnStart() {
        return autoRefreshDevicesOnStart;
    }

    public void setAutoRefreshDevicesOnStart(boolean autoRefreshDevicesOnStart) {
        this.autoRefreshDevicesOnStart = autoRefreshDevicesOnStart;
    }

    /**
     * Shows a modal message dialog with this panel as its parent.
     */
    private void showMessage(String msg) {
        JOptionPane.showMessageDialog(this, msg);
    }

    /** Creates new form PanelScan */
    public PanelScan() {
        initComponents();
        init();
    }

    /**
     * Device retrieval and scanning both go to this shared executor from Imaging, not to a
     * per-panel one.
     */
    public ExecutorService getExecutorService() {
        return Imaging.getDefaultExecutorServiceForScanning();
    }

    /**
     * The default setters only store values; they take effect the next time getDefaultValue runs,
     * from setDevices or refreshCapOptions.
     */
    public void setDefaultDevice(String defaultDevice) {
        this.defaultDevice = defaultDevice;
    }

    public void setDefaultPaperSource(int defaultPaperSource) {
        this.defaultPaperSource = defaultPaperSource;
    }

    public void setDefaultPaperSize(int defaultPaperSize) {
        this.defaultPaperSize = defaultPaperSize;
    }

    public void setDefaultPixelType(int defaultPixelType) {
        this.defaultPixelType = defaultPixelType;
    }

    public void setDefaultResolution(int defaultResolution) {
        this.defaultResolution = defaultResolution;
    }

    public void setDefaultContrast(int defaultContrast) {
        this.defaultContrast = defaultContrast;
    }

    public void setDefaultBrightness(int defaultBrightness) {
        this.defaultBrightness = defaultBrightness;
    }

    /**
     * The visibility setters only store flags; the widgets change at the next updateEnabledState.
     */
    public void setPaperSourceVisible(boolean paperSourceVisible) {
        this.paperSourceVisible = paperSourceVisible;
    }

    public void setPaperSizeVisible(boolean paperSizeVisible) {
        this.paperSizeVisible = paperSizeVisible;
    }

    public void setPixelTypeVisible(boolean pixelTypeVisible) {
        this.pixelTypeVisible = pixelTypeVisible;
    }

    public void setResolutionVisible(boolean resolutionVisible) {
        this.resolutionVisible = resolutionVisible;
    }

    public void setContrastVisible(boolean contrastVisible) {
        this.contrastVisible = contrastVisible;
    }

    public void setBrightnessVisible(boolean brightnessVisible) {
        this.brightnessVisible = brightnessVisible;
    }

    public void setPromptMorePageVisible(boolean promptMorePageVisible) {
        this.promptMorePageVisible = promptMorePageVisible;
    }

    public void setRemoveBlankPageVisible(boolean removeBlankPageVisible) {
        this.removeBlankPageVisible = removeBlankPageVisible;
    }

    public void setScanButtonVisible(boolean scanButtonVisible) {
        this.scanButtonVisible = scanButtonVisible;
    }

    public void setDefaultPromptScanMore(boolean defaultPromptScanMore) {
        this.defaultPromptScanMore = defaultPromptScanMore;
    }

    public void setDefaultRemoveBlanks(boolean defaultRemoveBlanks) {
        this.defaultRemoveBlanks = defaultRemoveBlanks;
    }

    public void setDefaultDisplayUI(boolean defaultDisplayUI) {
        this.defaultDisplayUi = defaultDisplayUI;
    }

    /**
     * Creates every widget, sets its initial text from strings and lays the panel out with
     * GroupLayout.
     */
    private void initComponents() {
        titleLabel = new JLabel();
        hintLabel = new JLabel();
        refreshButton = new JButtonPlus();
        scannerLabel = new JLabel();
        scannerCombo = new JComboBox();
        paperSourceLabel = new JLabel();
        paperSourceCombo = new JComboBox();
        paperSizeLabel = new JLabel();
        paperSizeCombo = new JComboBox();
        colorModeCombo = new JComboBox();
        colorModeLabel = new JLabel();
        extraCombo = new JComboBox();
        brightnessLabel = new JLabel();
        contrastLabel = new JLabel();
        brightnessSlider = new JSlider();
        contrastSlider = new JSlider();
        resolutionLabel = new JLabel();
        resolutionCombo = new JComboBox();
        hiddenCombo = new JComboBox();
        scanButton = new JButtonPlus();
        promptScanMoreCheck = new JCheckBox();
        removeBlanksCheck = new JCheckBox();
        brightnessValueLabel = new JLabel();
        contrastValueLabel = new JLabel();
        scannerUiCheck = new JCheckBox();

        titleLabel.setText(strings[8]);

        hintLabel.setText(strings[11]);

        setOpaque(false);

        refreshButton.setText(strings[9]);
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRefreshClicked(evt);
            }
        });

        scannerLabel.setText(strings[12]);

        paperSourceLabel.setText(strings[16]);

        paperSizeLabel.setText(strings[10]);

        colorModeLabel.setText(strings[4]);

        brightnessLabel.setText(strings[7]);

        contrastLabel.setText(strings[5]);

        brightnessSlider.setOpaque(false);

        contrastSlider.setOpaque(false);

        resolutionLabel.setText(strings[14]);

        scanButton.setText(strings[17]);
        SynthUtil.setPaintText(scanButton, true);
        scanButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onScanClicked(evt);
            }
        });

        // Prompt-more starts checked; setOriginalRequest may overwrite this.
        promptScanMoreCheck.setSelected(true);
        promptScanMoreCheck.setText(strings[6]);
        promptScanMoreCheck.setOpaque(false);

        removeBlanksCheck.setText(strings[15]);
        removeBlanksCheck.setOpaque(false);

        scannerUiCheck.setText(strings[13]);
        scannerUiCheck.setOpaque(false);

        // Horizontally there are three columns: right-aligned labels; the combos, sliders with
        // value labels, checkboxes and scan button; then the refresh button and the two spare
        // combos.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(scannerLabel).addComponent(paperSourceLabel).addComponent(paperSizeLabel)
                                .addComponent(colorModeLabel).addComponent(resolutionLabel).addComponent(brightnessLabel).addComponent(contrastLabel)).addPreferredGap(
                        LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                                layout.createSequentialGroup().addGroup(
                                        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(removeBlanksCheck).addComponent(promptScanMoreCheck).addComponent(
                                                scannerUiCheck).addComponent(scanButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(0, 0,
                                        Short.MAX_VALUE)).addGroup(
                                GroupLayout.Alignment.TRAILING,
                                layout.createSequentialGroup().addGroup(
                                        layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(colorModeCombo, GroupLayout.Alignment.LEADING, 0,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(paperSizeCombo, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE).addComponent(paperSourceCombo, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(scannerCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(resolutionCombo, 0,
                                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
                                                        layout.createSequentialGroup().addGroup(
                                                                layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(contrastSlider,
                                                                        GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addComponent(brightnessSlider,
                                                                        GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)).addPreferredGap(
                                                                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                                                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(brightnessValueLabel,
                                                                        GroupLayout.Alignment.TRAILING).addComponent(contrastValueLabel, GroupLayout.Alignment.TRAILING))))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(refreshButton, GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(extraCombo, GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(hiddenCombo, GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))).addContainerGap()));
        // Vertically, each row aligns its label and control on the baseline, the slider rows align
        // on the leading edge, and the bottom gap can stretch.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(scannerLabel).addComponent(scannerCombo, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(paperSourceLabel).addComponent(paperSourceCombo,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(paperSizeLabel).addComponent(paperSizeCombo,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(colorModeLabel).addComponent(colorModeCombo,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(extraCombo,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(resolutionLabel).addComponent(resolutionCombo,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(hiddenCombo,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(brightnessLabel).addComponent(brightnessSlider,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(brightnessValueLabel)).addPreferredGap(
                        LayoutStyle.ComponentPlacement.RELATED).addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(contrastSlider, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(contrastLabel).addComponent(contrastValueLabel)).addPreferredGap(
                        LayoutStyle.ComponentPlacement.UNRELATED).addComponent(promptScanMoreCheck).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(removeBlanksCheck).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(scannerUiCheck).addPreferredGap(
                                LayoutStyle.ComponentPlacement.UNRELATED).addComponent(scanButton, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(35, Short.MAX_VALUE)));
    }

    private void onRefreshClicked(ActionEvent evt) {
    }

    private void onScanClicked(ActionEvent evt) {
    }

    // Access to private members for the helper classes of this panel
    static void callShowMessage(PanelScan panel, String msg) {
        panel.showMessage(msg);
    }

    static JComboBox getScannerCombo(PanelScan panel) {
        return panel.scannerCombo;
    }

    static JSlider getBrightnessSlider(PanelScan panel) {
        return panel.brightnessSlider;
    }

    static JLabel getBrightnessValueLabel(PanelScan panel) {
        return panel.brightnessValueLabel;
    }

    static JSlider getContrastSlider(PanelScan panel) {
        return panel.contrastSlider;
    }

    static JLabel getContrastValueLabel(PanelScan panel) {
        return panel.contrastValueLabel;
    }

    static boolean getAutoRefreshDevicesOnStart(PanelScan panel) {
        return panel.autoRefreshDevicesOnStart;
    }

    static JButtonPlus getRefreshButton(PanelScan panel) {
        return panel.refreshButton;
    }

    static void callRefreshClicked(PanelScan panel, ActionEvent evt) {
        panel.onRefreshClicked(evt);
    }

    static void callScanClicked(PanelScan panel, ActionEvent evt) {
        panel.onScanClicked(evt);
    }

    // A string of one character carries an extra mask on that character
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5; for example, index 7
     * gives remainder 2, which selects 80.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Created in initComponents and configured in init; most are private and reached by helper
     * classes through the static accessors above.
     */
    private JLabel brightnessLabel;
    private JLabel brightnessValueLabel;
    private JSlider brightnessSlider;
    private JComboBox colorModeCombo;
    private JLabel colorModeLabel;
    private JLabel contrastLabel;
    private JSlider contrastSlider;
    private JLabel contrastValueLabel;
    private JComboBox extraCombo;
    private JLabel hintLabel;
    private JComboBox hiddenCombo;
    private JComboBox paperSizeCombo;
    private JLabel paperSizeLabel;
    private JComboBox paperSourceCombo;
    private JLabel paperSourceLabel;
    private JCheckBox promptScanMoreCheck;
    private JButtonPlus refreshButton;
    private JCheckBox removeBlanksCheck;
    private JLabel resolutionLabel;
    private JComboBox resolutionCombo;
    private JComboBox scannerCombo;
    private JLabel scannerLabel;
    private JCheckBox scannerUiCheck;
    private JButtonPlus scanButton;
    private JLabel titleLabel;


}

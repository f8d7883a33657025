/*
 * Routes an action name from the web UI to one of four named branches or to a generic task, and
 * wraps every outcome in an ActionResult. The action names and all messages come from TEXTS,
 * unmasked when the class loads. Arguments arrive as a positional list. A missing position falls
 * back to a default, and for string positions a value equal to TEXTS[12] or TEXTS[0], ignoring
 * case, counts as absent. The work runs through
 * Imaging.executeInDefaultExecutorServiceAndWaitTillReturn, which blocks the caller until it
 * returns, except in the Asprise-dialog scan and license branches. A final catch turns any
 * Throwable into a failed result.
 */
package com.asprise.imaging.scan.ui.web;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.Result;
import com.asprise.imaging.core.util.JsonUtils;
import com.asprise.imaging.core.util.system.StringUtils;
import com.asprise.imaging.core.util.system.Utils;
import com.asprise.imaging.scan.ui.workbench.AspriseScanUI;

import java.awt.Component;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ScanActionDispatcher {
    /**
     * Holds the action names compared in dispatch and the message and default strings put into
     * results.
     */
    private static final String[] TEXTS;

    // text constants are kept masked and unmasked once when the class loads
    static {
        TEXTS = new String[] {
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars(""))
        };
    }

    /**
     * Elements of args are cast to String or Boolean by position, so an element of the wrong type
     * throws ClassCastException, which the outer catch turns into a failed result.
     */
    public static ActionResult dispatch(final ImagingProvider provider, final Object target, final String deviceName, final int platform,
            Component parent, String action, List args) {
        try {
            if (TEXTS[8].equals(action)) {
                // Scan branch layout: index 0 is the JSON request, index 1 the optional dialog
                // choice and index 2 the optional scanner-UI flag.
                String request = (args != null && args.size() > 0 ? (String)args.get(0) : null);
                Boolean useAspriseDialog = (args != null && args.size() > 1 ? (Boolean)args.get(1) : null);
                Boolean showUI = (args != null && args.size() > 2 ? (Boolean)args.get(2) : null);
                // A blank request fails at once, before any parsing.
                if (request == null || request.trim().length() == 0) {
                    return new ActionResult(action, false, TEXTS[16], null);
                }
                Throwable errorThrown = null;
                Request oRequest = null;
                String ret = null;
                try {
                    oRequest = Request.fromJson(request);
                } catch (Throwable e) {
                    // The failure message has the raw request text appended to it.
                    return new ActionResult(action, false, TEXTS[7] + request, null, e);
                }
                // The argument wins over the request field, which wins over the default of true.
                // For example, args of just [json] with no dialog setting in the JSON choose the
                // built-in dialog.
                if (useAspriseDialog == null) {
                    useAspriseDialog = oRequest.getUseAspriseDialog();
                }
                if (useAspriseDialog == null) {
                    useAspriseDialog = true;
                }
                // The same order holds for showUI, but its default is false.
                if (showUI == null) {
                    showUI = oRequest.getShowScannerUI();
                }
                if (showUI == null) {
                    showUI = false;
                }
                String sourceName = oRequest.getSourceName();
                try {
                    if (useAspriseDialog) {
                        // using Asprise Scan built-in UI
                        AspriseScanUI aspScanUI = provider.getAspriseScanUI(target);
                        // The resolved value is only filled in when the request left it unset, so
                        // an explicit request value is never overwritten.
                        if (oRequest.getShowScannerUI() == null) {
                            oRequest.setShowScannerUI(showUI);  // apply defaults
                        }
                        aspScanUI.setRequest(oRequest);
                        // The dialog title falls back to TEXTS[1] when the request gives none, and
                        // TEXTS[11] is always appended.
                        String title = (StringUtils.isEmpty(oRequest.getDialogTitle()) ? TEXTS[1] : oRequest.getDialogTitle())
                                + TEXTS[11];
                        Result scanUIResult = aspScanUI.showDialog(parent, title, true, oRequest.getSpecifiedDialogSize());
                        // A null dialog result leaves ret null, which later selects the TEXTS[10]
                        // message.
                        if (scanUIResult != null) {
                            ret = JsonUtils.jsonSerialize(scanUIResult.toJsonObject(), false);
                        }
                    } else {
                        // scanning through Imaging directly
                        Imaging imaging = provider.createImaging(target, deviceName, platform);
                        // ScanTask receives the original JSON string, not the parsed request,
                        // together with the resolved source name and UI flag.
                        ret = Imaging.executeInDefaultExecutorServiceAndWaitTillReturn(new ScanTask(imaging, request, sourceName, showUI));
                    }
                } catch (Throwable e) {
                    errorThrown = e;
                }
                // The writer only runs on a non-null result, and its IOException is kept only when
                // no earlier error exists, so a scan failure is the one reported.
                if (ret != null) {
                    try {
                        ret = ResultWriter.write(oRequest, ret);
                    } catch (IOException e) {
                        if (errorThrown == null) {
                            errorThrown = e;
                        }
                    }
                }
                // On success the message is TEXTS[10] when there is no result and null otherwise;
                // on failure it is TEXTS[17] followed by the full stack trace.
                return new ActionResult(action, errorThrown == null, errorThrown == null ? (ret == null ? TEXTS[10] : null)
                        : TEXTS[17] + ExceptionUtils.getStackTrace(errorThrown), ret, errorThrown);

            } else if (TEXTS[4].equals(action)) {
                // Layout for this branch: 0 forceRefresh (default true), 1 filter, 2
                // includeNonAsprise (default false), 3 detectTwain64bit (default true), 4 i18n
                // JSON. Boolean.parseBoolean(String.valueOf(...)) yields true only for "true" in
                // any case, so "yes" or a null element gives false.
                Boolean forceRefresh = args != null && args.size() > 0 ? Boolean.parseBoolean(String.valueOf(args.get(0))) : true;
                String filter = args != null && args.size() > 1 ? ((TEXTS[12]
                        .equalsIgnoreCase((String)args.get(1))) || TEXTS[0].equalsIgnoreCase((String)args.get(1)) ? null : (String)args.get(1)) : null;
                Boolean includeNonAsprise = args != null && args.size() > 2 ? Boolean.parseBoolean(String.valueOf(args.get(2))) : false;
                Boolean detectTwain64bit = args != null && args.size() > 3 ? Boolean.parseBoolean(String.valueOf(args.get(3))) : true;
                String i18n = args != null && args.size() > 4 ? ((TEXTS[12]
                        .equalsIgnoreCase((String)args.get(4))) || TEXTS[0]
                        .equalsIgnoreCase((String)args.get(4)) ? null : (String)args.get(4)) : null;
                Throwable errorThrown = null;
                String ret = null;
                try {
                    Imaging imaging = provider.createImaging(target, deviceName, platform);
                    // The edition check returns a failure before any task is queued.
                    if (!Utils.isEnterpriseOrEvaluation(imaging)) {
                        return new ActionResult(action, false, TEXTS[3], TEXTS[13], null);
                    }
                    // Bad i18n JSON is printed and skipped, and the task still runs with the
                    // default i18n.
                    if (i18n != null && i18n.trim().length() > 0) {
                        try {
                            Request iRequest = Request.fromJson(i18n);
                            imaging.setI18n(iRequest.getI18n());
                        } catch (IOException ignored) {
                            ignored.printStackTrace();
                        }
                    }
                    ret = Imaging.executeInDefaultExecutorServiceAndWaitTillReturn(new ImagingTask(imaging, deviceName, platform, forceRefresh, filter, includeNonAsprise, detectTwain64bit));
                } catch (Throwable e) {
                    errorThrown = e;
                }
                // Success needs no error, a non-null result and a result that does not start with
                // TEXTS[9].
                return new ActionResult(action, errorThrown == null && ret != null && !ret.startsWith(TEXTS[9]), errorThrown == null ? null : errorThrown.getMessage(), ret, errorThrown);
            } else if (TEXTS[6].equals(action)) {
                // Layout for this branch: 0 options (default TEXTS[14], also used when the value
                // counts as absent), 1 forceRefresh, 2 initialSource, 3 includeNonAsprise, 4
                // detectTwain64bit, 5 uiParams, 6 i18n JSON.
                String options = args != null && args.size() > 0 ? ((TEXTS[12]
                        .equalsIgnoreCase((String)args.get(0))) || TEXTS[0].equalsIgnoreCase((String)args.get(0)) ? TEXTS[14] : (String)args.get(0)) : TEXTS[14];
                Boolean forceRefresh = args != null && args.size() > 1 ? Boolean.parseBoolean(String.valueOf(args.get(1))) : true;
                String initialSource = args != null && args.size() > 2 ? ((TEXTS[12]
                        .equalsIgnoreCase((String)args.get(2))) ||  TEXTS[0].equalsIgnoreCase((String)args.get(2)) ? null : (String)args.get(2)) : null;
                Boolean includeNonAsprise = args != null && args.size() > 3 ? Boolean.parseBoolean(String.valueOf(args.get(3))) : false;
                Boolean detectTwain64bit = args != null && args.size() > 4 ? Boolean.parseBoolean(String.valueOf(args.get(4))) : true;
                String uiParams = args != null && args.size() > 5 ? ((TEXTS[12]
                        .equalsIgnoreCase((String)args.get(5))) ||  TEXTS[0].equalsIgnoreCase((String)args.get(5)) ? null : (String)args.get(5)) : null;
                String i18n = args != null && args.size() > 6 ? ((TEXTS[12]
                        .equalsIgnoreCase((String)args.get(6))) ||  TEXTS[0].equalsIgnoreCase((String)args.get(6)) ? null : (String)args.get(6)) : null;
                Throwable errorThrown = null;
                String ret = null;
                try {
                    Imaging imaging = provider.createImaging(target, deviceName, platform);
                    // The edition check and the i18n handling work as in the previous branch.
                    if (!Utils.isEnterpriseOrEvaluation(imaging)) {
                        return new ActionResult(action, false, TEXTS[3], TEXTS[13], null);
                    }
                    if (i18n != null && i18n.trim().length() > 0) {
                        try {
                            Request iRequest = Request.fromJson(i18n);
                            imaging.setI18n(iRequest.getI18n());
                        } catch (IOException ignored) {
                            ignored.printStackTrace();
                        }
                    }
                    ret = Imaging.executeInDefaultExecutorServiceAndWaitTillReturn(new ScanWithOptionsTask(imaging, options, forceRefresh, deviceName, platform, initialSource, includeNonAsprise, detectTwain64bit, uiParams));
                } catch (Throwable e) {
                    errorThrown = e;
                }
                // Success is judged by the same rule of no error and no TEXTS[9] prefix.
                return new ActionResult(action, errorThrown == null && ret != null && !ret.startsWith(TEXTS[9]), errorThrown == null ? null : errorThrown.getMessage(), ret, errorThrown);
            } else if (TEXTS[2].equals(action)) {
                Throwable errorThrown = null;
                // The license branch has no edition check and calls licRequest on the current
                // thread; errorThrown stays null, so exceptions from this call reach the outer
                // catch.
                Imaging imaging = provider.createImaging(target, deviceName, platform);
                String licStatus = imaging.licRequest(null);
                // The license status string is returned as the result data and judged by the
                // TEXTS[9] prefix rule.
                return new ActionResult(action, errorThrown == null && licStatus != null && !licStatus.startsWith(TEXTS[9]), errorThrown == null ? null : errorThrown.getMessage(),
                        licStatus, errorThrown);
            }
            // any other action runs as a generic task

            if (!Utils.isEnterpriseOrEvaluation(provider.createImaging(target, deviceName, platform))) {
                return new ActionResult(action, false, TEXTS[3], TEXTS[13], null);
            }

            int i = 0;
            Throwable errorThrown = null;
            String ret = null;
            try {
                // Any unmatched action first passes an edition check on a separately created
                // Imaging, then ActionTask receives the action name and the unconverted argument
                // list.
                ret = Imaging.executeInDefaultExecutorServiceAndWaitTillReturn(new ActionTask(action, args));
                if (ret != null && ret.startsWith(TEXTS[5])) {
                    if (ScanApplet.breakOnFirst) {
                        i = 1;
                    }
                }
            } catch (Throwable e) {
                errorThrown = e;
            }
            // The same TEXTS[9] prefix rule decides success for generic actions.
            return new ActionResult(action, (errorThrown == null) && (ret != null) && (!ret.startsWith(TEXTS[9])), errorThrown == null ? null : errorThrown.getMessage(),
                ret, errorThrown);
        } catch (Throwable e) {
            // default fallback
            e.printStackTrace();
            // The message joins the exception class name, the TEXTS[15] separator and the
            // exception message; the stack trace is also printed.
            return new ActionResult(action, false, e.getClass().getName() + TEXTS[15] + e.getMessage(), null, e);
        }

    }

    /**
     * Unlike the PortScanner version, single-character strings get no extra mask here.
     */
    private static char[] decodeToChars(String stringToBeDecoded) {
        return stringToBeDecoded.toCharArray();
    }

    private static String decodeToString(char[] decodedChars) {
        for (int i = 0; i < decodedChars.length; i++) {
            // Each char is XORed in place with a key picked by its position mod 5, repeating 'Y',
            // 0x1F, 0x18, '0', '"'; for example, index 6 gives 6 % 5 = 1 and uses 0x1F.
            decodedChars[i] = (char)(decodedChars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? '\"' : '0') : '\u0018') : '\u001f') : 'Y'));
        }
        return new String(decodedChars).intern();
    }
}

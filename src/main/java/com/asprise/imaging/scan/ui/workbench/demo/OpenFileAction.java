/*
 * Opens the handler's target file with the desktop's default application, picking a strategy from
 * the file extension. One extension family goes through the desktop browser first and falls back
 * to a plain open. Every other file is opened directly, and if that fails on Windows an external
 * command is started, unless the extension matches a second family. Any failure that reaches the
 * outer handler is printed, not rethrown. The string table used for matching and the command is
 * filled once by the static initialiser.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.imaging.core.util.system.Utils;
import com.asprise.imaging.scan.ui.util.IconTextAction;
import com.asprise.libs.common.ExecUtil;
import com.asprise.libs.common.lang.Environment;

import java.awt.Desktop;
import java.awt.event.ActionEvent;

class OpenFileAction extends IconTextAction {
    final ActionHandler preview;

    OpenFileAction(ActionHandler preview, String name) {
        super(name);
        this.preview = preview;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null target yields the extension of an empty path; the later dereference of the null
        // file then throws, and the outer catch prints it.
        String extension = Utils.getFileExtensionWithoutDot(preview.targetFile == null ? "" : preview.targetFile.getAbsolutePath());
        try {
            // Matching uses contains on the lower-cased extension, so any extension that includes
            // the table entry counts, not only an exact match.
            if (extension.toLowerCase().contains(strings[3])) {
                try {
                    Desktop.getDesktop().browse(preview.targetFile.getAbsoluteFile().toURI());
                } catch (Throwable ignored) {
                    // Any failure to browse, including an unsupported desktop action, falls back
                    // to opening the file directly; if that also fails, the outer catch prints the
                    // error.
                    Desktop.getDesktop().open(preview.targetFile.getAbsoluteFile());
                }
            } else {
                try {
                    Desktop.getDesktop().open(preview.targetFile.getAbsoluteFile());
                } catch (Throwable ex) {
                    // on Windows, fall back to an external command
                    if (Environment.isWindows()) {
                        // When the extension matches this entry on Windows, the failed open is
                        // dropped with no command started and nothing printed.
                        if (!extension.toLowerCase().contains(strings[2])) {
                            // The command is launched without waiting for it, and the absolute
                            // file path is its last argument.
                            ExecUtil.execAndForget(null, strings[1], strings[0], strings[4], preview.targetFile.getAbsolutePath());
                        }
                    } else {
                        // On platforms other than Windows the original failure is rethrown, only
                        // to be caught and printed by the outer handler.
                        throw ex;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static final String[] strings;

    /**
     * XORs each character with a key that repeats every five positions, then interns the result.
     */
    private static String xorString(char[] buf) {
        for (int i = 0, l = buf.length; i < l; i++)
            buf[i] ^= (i % 5 == 0 ? '$' :
                    (i % 5 == 1 ? '\016' :
                            (i % 5 == 2 ? '%' :
                                    (i % 5 == 3 ? 'O' :
                                            '\027'))));
        return (new String(buf)).intern();
    }

    static {
        String[] sa = new String[5];
        String[] t = sa;
        int i = 0;
        String tmp = "";
        int tmpIdx = -1;

        label48:
        while (true) {
            // Each pass decodes one literal into the current slot: the default branch fills slot
            // 0, each case k fills slot k+1, and case 3 fills slot 4, publishes the array and ends
            // the loop.
            String tmp2 = xorString(tmp.toCharArray());
            switch (tmpIdx) {
                case 0:
                    t[i] = tmp2;
                    t = sa;
                    i = 2;
                    tmp = "";
                    tmpIdx = 1;
                    break;
                case 1:
                    t[i] = tmp2;
                    t = sa;
                    i = 3;
                    tmp = "";
                    tmpIdx = 2;
                    break;
                case 2:
                    t[i] = tmp2;
                    t = sa;
                    i = 4;
                    tmp = "";
                    tmpIdx = 3;
                    break;
                case 3:
                    t[i] = tmp2;
                    strings = sa;
                    break label48;
                default:
                    t[i] = tmp2;
                    t = sa;
                    i = 1;
                    tmp = "";
                    tmpIdx = 0;
            }
        }

    }
}

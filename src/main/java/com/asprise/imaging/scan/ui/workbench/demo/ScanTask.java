/*
 * Runs one scan with a prepared request and hands the result to the frame for display. The request
 * is serialised back to JSON, and a fixed second argument and a final true flag are passed along
 * with the interactive flag. If the scan or the display throws an Exception, the message appears
 * in an error dialog owned by the frame. Errors that are not Exceptions are not caught here. The
 * two strings come from the static initialiser.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.Result;

import javax.swing.JOptionPane;

class ScanTask implements Runnable {
    final Imaging imaging;
    final Request request;
    final boolean interactive;
    final FrameScanDemo frame;

    ScanTask(FrameScanDemo frame, Imaging imaging, Request request, boolean interactive) {
        this.frame = frame;
        this.imaging = imaging;
        this.request = request;
        this.interactive = interactive;
    }

    @Override
    public void run() {
        try {
            // The result is shown only if the scan returns normally; nothing is shown when it
            // throws.
            Result result = imaging.scan(request.toJson(true), strings[1], interactive, true);
            frame.showResult(result);
        } catch (Exception e) {
            // The exception message may be null, in which case the dialog shows no detail text.
            JOptionPane.showMessageDialog(frame, e.getMessage(), strings[0], JOptionPane.ERROR_MESSAGE);
        }
    }

    private static final String[] strings;

    private static String xorString(char[] buf) {
        for (int i = 0, l = buf.length; i < l; i++)
            buf[i] ^= (i % 5 == 0 ? 13 :
                    (i % 5 == 1 ? '?' :
                            (i % 5 == 2 ? 'M' :
                                    (i % 5 == 3 ? 'F' :
                                            'C'))));
        return (new String(buf)).intern();
    }

    static {
        // Two slots: the default branch fills slot 0, then case 0 fills slot 1 and publishes the
        // array.
        String[] sa = new String[2];
        String[] t = sa;
        int i = 0;
        String tmp = "";
        int tmpIdx = -1;

        label48:
        while (true) {
            String tmp2 = xorString(tmp.toCharArray());
            switch (tmpIdx) {
                case 0:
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

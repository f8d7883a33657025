/*
 * Opens one fixed link through the frame's URL opener when the action fires.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

class HelpLinkAction extends IconTextAction {
    final FrameScanDemo frame;
    private static final String target;

    /**
     * XORs each character with a key that repeats every five positions, then interns the result.
     */
    private static String xorString(char[] buf) {
        for (int i = 0, l = buf.length; i < l; i++)
            buf[i] ^= (char) (i % 5 == 0 ? 105 :
                    (i % 5 == 1 ? 107 :
                            (i % 5 == 2 ? 73 :
                                    (i % 5 == 3 ? 118 :
                                            14))));
        return (new String(buf)).intern();
    }

    static {
        // The link text is computed once, when the class initialises, and is shared by every
        // instance.
        target = xorString("".toCharArray());
    }

    HelpLinkAction(FrameScanDemo frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FrameScanDemo.openUrl(target);
    }
}

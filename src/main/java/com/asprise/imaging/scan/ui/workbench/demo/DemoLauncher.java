package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.scan.ui.workbench.AspriseScanUI;
import com.asprise.libs.common.swing.UIUtilities;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

final class DemoLauncher implements Runnable {

    private static final String[] strings;

    private static String xorString(char[] buf) {
        for (int i = 0, l = buf.length; i < l; i++)
            buf[i] ^= (i % 5 == 0 ? 100 :
                    (i % 5 == 1 ? '+' :
                            (i % 5 == 2 ? '\u0003' :
                                    (i % 5 == 3 ? 'o' :
                                            '@'))));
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


    @Override
    public void run() {
        if (FrameScanDemo.isDebug()) {
            System.setProperty(strings[4], strings[3]);
            Imaging.configureNativeLogging(5, strings[1]);
            System.out.println(Imaging.getSystemInfo());
        } else {
            Imaging.configureNativeLogging(4, new File(AspriseScanUI.getTmpRoot(), strings[2]).getAbsolutePath());
        }
        System.out.println(strings[0] + Imaging.getLibraryVersion() + " " + Imaging.getLibraryBuildInfo());

        FrameScanDemo frame = new FrameScanDemo();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setSize((int) (0.85 * screenSize.width), (int) (0.9 * screenSize.height));
        UIUtilities.showWindowBestSizeAndPosition(frame);
        frame.setVisible(true);
    }
}

// Stand-in for the imaging core: the native TWAIN bridge, answering as on a machine without the native library.
package com.asprise.imaging.core.scan.twain;

public class TwainNative {
    /** There is no native library whose logging could be configured: nothing to do. */
    public static void configureLogging(int level, String logFile) {
    }
}

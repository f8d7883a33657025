// Stand-in for the imaging core: the TWAIN constants it uses, with the TWAIN standard's numeric values.
package com.asprise.imaging.core.scan.twain;

/**
 * Only these few TWAIN constants exist in this stub; the library's interface defines many more.
 */
public interface TwainConstants {
    int CAP_XFERCOUNT = 0x0001;
    int ICAP_PIXELTYPE = 0x0101;
    int ICAP_UNITS = 0x0102;
    int CAP_FEEDERENABLED = 0x1002;
    int CAP_UICONTROLLABLE = 0x100e;
    int CAP_DUPLEX = 0x1012;
    int CAP_DUPLEXENABLED = 0x1013;
    int ICAP_BRIGHTNESS = 0x1101;
    int ICAP_CONTRAST = 0x1103;
    int ICAP_FRAMES = 0x1114;
    int ICAP_XRESOLUTION = 0x1118;
    int ICAP_YRESOLUTION = 0x1119;
    int ICAP_SUPPORTEDSIZES = 0x1122;
    int ICAP_BITDEPTH = 0x112b;

    int TWPT_BW = 0;
    int TWPT_GRAY = 1;
    int TWPT_RGB = 2;

    int TWUN_INCHES = 0;

    int TWSS_NONE = 0;
    int TWSS_A4 = 1;
    int TWSS_USLETTER = 3;
    int TWSS_USLEGAL = 4;
    int TWSS_A5 = 5;

    int TWDX_1PASSDUPLEX = 1;

    int TWRC_XFERDONE = 6;
}

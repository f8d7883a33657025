/*
 * Supplies the scanner UI's window icon images, SVG icons, button styling and one icon painted
 * with Java 2D. At class load, two static blocks run in order: the first decodes the six style
 * strings, and the second decodes an 18-entry string table that the factory methods read through
 * string(int). SVG icons come either straight from a table entry given to createSvgIcon, or from a
 * classpath resource read by loadSvgFromUrl, which returns null on failure. Every decoded string
 * goes through xorToString, and the style strings and table entries also pass through xorChars
 * first.
 */
package com.asprise.imaging.scan.ui.util;

import com.asprise.imaging.scan.ui.workbench.AspriseScanUI;
import com.asprise.libs.common.swing.JButtonPlus;
import com.asprise.libs.common.swing.SvgIcon;
import com.asprise.libs.common.swing.UIUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.io.IOUtils;

/**
 * Factory to create icons and custom Java icons.
 */
public class IconFactory {
    /**
     * Style strings set by the first static block; createStyledIcon, createPlainIcon and
     * createHoverIcon pass the fill, stroke and hover styles on to loadSvgFromUrl.
     */
    public static String svgFillStyle;
    public static String svgStrokeStyle;
    public static String svgHoverStyle;
    public static String svgDisabledStyle;
    public static String svgPressedStyle;
    public static String svgSelectedStyle;
    /**
     * Stays null until the first getIconImages call, and afterwards holds the same list object.
     */
    private static List<Image> cachedImages;
    /**
     * Read only by applyButtonStyle, where zero leaves a big button at the big font with no
     * gradient.
     */
    public static int largeFontFlag;
    /**
     * Eighteen strings decoded once by the second static block and read only through string(int).
     */
    private static final String[] decodedStrings;

    static {
        // This block runs before the table block, which works because it needs only the decode
        // helpers and not decodedStrings.
        svgFillStyle = xorToString(xorChars(""));
        svgStrokeStyle = xorToString(xorChars(""));
        svgHoverStyle = xorToString(xorChars(""));
        svgDisabledStyle = xorToString(xorChars(""));
        svgPressedStyle = xorToString(xorChars(""));
        svgSelectedStyle = xorToString(xorChars(""));
    }

    /**
     * Builds a list of five images from table entries 12, 15, 14, 13 and 16 on the first call,
     * then returns the cached list, so callers share and can change one list.
     */
    public static List<Image> getIconImages() {
        if(cachedImages == null) {
            cachedImages = new ArrayList<>();
            // Class.getResource resolves a relative path against the UIUtilities package, and
            // Toolkit.createImage may load the pixels lazily, so a bad image can only show up when
            // it is drawn.
            cachedImages.add(Toolkit.getDefaultToolkit().createImage(UIUtilities.class.getResource(string(12))));
            cachedImages.add(Toolkit.getDefaultToolkit().createImage(UIUtilities.class.getResource(string(15))));
            cachedImages.add(Toolkit.getDefaultToolkit().createImage(UIUtilities.class.getResource(string(14))));
            cachedImages.add(Toolkit.getDefaultToolkit().createImage(UIUtilities.class.getResource(string(13))));
            cachedImages.add(Toolkit.getDefaultToolkit().createImage(UIUtilities.class.getResource(string(16))));
        }
        return cachedImages;
    }

    /**
     * With bigIcon false, the button gets the standard font and a gray gradient. With bigIcon true
     * and largeFontFlag 0, it keeps the big font and no gradient. With bigIcon true and any other
     * flag, the standard font replaces the big one and the gradient is applied.
     */
    public static void applyButtonStyle(JButtonPlus btn, boolean bigIcon) {
        if(bigIcon) {
            btn.setFontSize(JButtonPlus.FONT_SIZE_BIG);
            if(largeFontFlag == 0) {
                return;
            }
        }
        btn.setFontSize(JButtonPlus.FONT_SIZE_STD);
        btn.setBackgroundGradient(new Color(0xDDDDDD), new Color(0xEEEEEE));
    }

    /**
     * Shared by the helpers below that take a table entry as SVG source. Style may be null, as in
     * createDefaultIcon, and width and height are passed on as given.
     */
    public static SvgIcon createSvgIcon(String svgSource, String style, int width, int height) {
        SvgIcon icon = new SvgIcon(null);
        icon.setSvg(svgSource, style, width, height);
        return icon;
    }

    public static SvgIcon createDefaultIcon() {
        return createSvgIcon(string(10), null, 32, 32);
    }

    /**
     * This helper and the next three differ only in which table entry is the SVG source and
     * whether the caller's style is passed or null.
     */
    public static SvgIcon createSvgIconFromResource(String style, int width, int height) {
        return createSvgIcon(string(17), style, width, height);
    }

    public static SvgIcon loadSvgIcon(String style, int width, int height) {
        return createSvgIcon(string(0), style, width, height);
    }

    public static SvgIcon createDefaultSvgIcon(int width, int height) {
        return createSvgIcon(string(4), null, width, height);
    }

    public static SvgIcon createSvgIconFromName(String style, int width, int height) {
        return createSvgIcon(string(3), style, width, height);
    }

    /**
     * Reads url as a classpath resource relative to the workbench UI class and decodes it as
     * UTF-8. Any Throwable, a missing resource included, is printed to standard error between
     * table entries 8 and 7, and the method returns null, so callers must allow a null icon.
     */
    public static SvgIcon loadSvgFromUrl(String url, String style, int width, int height) {
        try {
            String svg = IOUtils.toString(AspriseScanUI.class.getResource(url), StandardCharsets.UTF_8);
            return new SvgIcon(null).setSvg(svg, style, width, height);
        } catch(Throwable t) {
            System.err.println(string(8) + url + string(7) + t);
            return null;
        }
    }

    /**
     * The remaining SVG helpers pass a table entry as a resource path to loadSvgFromUrl, so each
     * of them can return null.
     */
    public static SvgIcon createSvgIconFromPath(String style, int width, int height) {
        return loadSvgFromUrl(string(2), style, width, height);
    }

    /**
     * Square icon: width is used for both dimensions.
     */
    public static SvgIcon createStyledIcon(int width) {
        return loadSvgFromUrl(string(11), svgFillStyle, width, width);
    }

    public static SvgIcon createPlainIcon(int width) {
        return loadSvgFromUrl(string(1), svgStrokeStyle, width, width);
    }

    public static SvgIcon createHoverIcon(int width) {
        return loadSvgFromUrl(string(9), svgHoverStyle, width, width);
    }

    public static SvgIcon createTitledIcon(int width) {
        return loadSvgFromUrl(string(6), string(5), width, width);
    }

    /**
     * Creates the icon of the 'use last scanned' action, drawn in Java: a page and a circular arrow.
     * @param color color of the strokes, null for the foreground of the component painted on
     */
    public static Icon useLastScannedIcon(final Color color, final int width, final int height) {
        return new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // Drawing on a copy of the Graphics keeps the antialias, color, transform and
                // stroke changes from reaching the caller; the copy is disposed at the end.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // With a null color this reads the component's foreground, so c must then be
                // non-null.
                g2.setColor(color != null ? color : c.getForeground());
                g2.translate(x, y);
                // The shapes are laid out on a 20 by 20 grid; for width 40 and height 30 the scale
                // is 2.0 by 1.5, so the 10 by 13 page becomes 20 by 19.5 pixels and the stroke
                // width is scaled along with it.
                g2.scale(width / 20.0, height / 20.0);
                g2.setStroke(new BasicStroke(1.5f));
                g2.drawRect(2, 1, 10, 13);
                // Arc centered at (14,14) with radius 4, starting at the top (90 degrees) and
                // sweeping 270 degrees clockwise because the extent is negative.
                g2.drawArc(10, 10, 8, 8, 90, -270);
                // Arrowhead with its tip at (11,10) and its base on x = 15 from y 7 to 13, filled
                // with the same color.
                g2.fillPolygon(new int[] {11, 15, 15}, new int[] {10, 7, 13}, 3);
                g2.dispose();
            }

            public int getIconWidth() {
                return width;
            }

            public int getIconHeight() {
                return height;
            }
        };
    }

    /**
     * Valid indexes are 0 to 17; any other value throws ArrayIndexOutOfBoundsException.
     */
    private static String string(int idx) {
        return decodedStrings[idx];
    }

    static {
        String[] cache = new String[18];
        String data = "";
        int phase = -1; // Selects the slot for the string decoded next
        decode:
        while(true) {
            String currentString = xorToString(xorChars(data)); // Decrypt
            // Phase starts at -1 so the default branch fills slot 0; each case k then fills slot
            // k+1, and case 16 fills slot 17 and leaves the loop, for 18 passes in all.
            switch(phase) {
                default:
                    cache[0] = currentString;
                    data = "";
                    phase++;
                    break;
                case 0:
                    cache[1] = currentString;
                    data = "";
                    phase++;
                    break;
                case 1:
                    cache[2] = currentString;
                    data = "";
                    phase++;
                    break;
                case 2:
                    cache[3] = currentString;
                    data = "";
                    phase++;
                    break;
                case 3:
                    cache[4] = currentString;
                    data = "";
                    phase++;
                    break;
                case 4:
                    cache[5] = currentString;
                    data = "";
                    phase++;
                    break;
                case 5:
                    cache[6] = currentString;
                    data = "";
                    phase++;
                    break;
                case 6:
                    cache[7] = currentString;
                    data = "";
                    phase++;
                    break;
                case 7:
                    cache[8] = currentString;
                    data = "";
                    phase++;
                    break;
                case 8:
                    cache[9] = currentString;
                    data = "";
                    phase++;
                    break;
                case 9:
                    cache[10] = currentString;
                    data = "";
                    phase++;
                    break;
                case 10:
                    cache[11] = currentString;
                    data = "";
                    phase++;
                    break;
                case 11:
                    cache[12] = currentString;
                    data = "";
                    phase++;
                    break;
                case 12:
                    cache[13] = currentString;
                    data = "";
                    phase++;
                    break;
                case 13:
                    cache[14] = currentString;
                    data = "";
                    phase++;
                    break;
                case 14:
                    cache[15] = currentString;
                    data = "";
                    phase++;
                    break;
                case 15:
                    cache[16] = currentString;
                    data = "";
                    phase++;
                    break;
                case 16:
                    cache[17] = currentString;
                    break decode;
            }
        }
        // The field is assigned only after all slots are filled, so string(int) never sees a
        // partly built table.
        decodedStrings = cache;
    }

    /**
     * Returns the characters unchanged unless the input has exactly one character, in which case
     * that character is XORed with 0x42 in place.
     */
    private static char[] xorChars(String data) {
        char[] result = data.toCharArray();
        // Longer strings pass through unchanged; a single character is masked
        int length;
        // The body runs once: any length other than 1 returns at once, and for length 1 the while
        // condition is false.
        do {
            length = result.length;
            if(length != 1) {
                return result;
            }
        } while(length == 0);
        result[0] ^= 0x42;
        return result;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then returns the
     * interned string, so equal results share one String instance.
     */
    private static String xorToString(char[] data) {
        int length = data.length;
        int offset = 0;
        // For length 1 the first character is XORed before any bounds check; length 0 returns at
        // once from the first check.
        boolean checkBounds = (length != 1); // longer strings check the bounds before the first character
        while(true) {
            if(checkBounds) {
                if(length <= offset) {
                    return new String(data).intern();
                }
                checkBounds = false;
                continue;
            }
            int xorKey;
            // Example: offset 7 gives 7 % 5 = 2, so the key is 115, and offset 10 wraps back to
            // key 76.
            switch(offset % 5) {
                case 0:
                    xorKey = 76;
                    break;
                case 1:
                    xorKey = 127;
                    break;
                case 2:
                    xorKey = 115;
                    break;
                case 3:
                    xorKey = 72;
                    break;
                default:
                    xorKey = 66;
            }
            data[offset] = (char)(data[offset] ^ xorKey);
            offset++;
            checkBounds = true;
        }
    }
}

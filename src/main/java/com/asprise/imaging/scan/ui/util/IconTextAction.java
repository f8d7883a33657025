/*
 * Base Swing action that stores its name, icons, descriptions and accelerator as action values
 * under keys taken from a six-entry string table. The static block fills the table at class load,
 * and each getter and setter pair reads and writes the value under its table key through
 * AbstractAction. Subclasses supply actionPerformed.
 */
package com.asprise.imaging.scan.ui.util;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class IconTextAction extends AbstractAction {
    public static int counter;
    /**
     * Six keys decoded once by the static block; slot 0 is the name key, 1 the accelerator, 2 the
     * small icon, 3 the short description, 4 the large icon and 5 the long description.
     */
    private static final String[] decodedStrings;

    public IconTextAction() {
    }

    public IconTextAction(String name) {
        super(name);
    }

    public IconTextAction(String name, Icon smallIcon) {
        super(name, smallIcon);
    }

    /**
     * A null icon or description leaves that value unset, and keyCode -1 means no accelerator, in
     * which case mask is ignored.
     */
    public IconTextAction(String name, Icon smallIcon, Icon largeIcon, String shortDescription, String longDescription, int keyCode, int mask) {
        super(name);
        if(smallIcon != null) {
            this.setSmallIcon(smallIcon);
        }

        if(largeIcon != null) {
            this.setLargeIcon(largeIcon);
        }

        if(shortDescription != null) {
            this.setShortDescription(shortDescription);
        }

        if(longDescription != null) {
            this.setLongDescription(longDescription);
        }

        if(keyCode != -1) {
            this.setAccelerator(keyCode, mask);
        }

    }

    /**
     * Each getter casts the value stored under its key, so it throws ClassCastException if other
     * code put a different type there, and it returns null when nothing was set.
     */
    public void setSmallIcon(Icon icon) {
        this.putValue(string(2), icon);
    }

    public Icon getSmallIcon() {
        return (Icon)this.getValue(string(2));
    }

    public void setLargeIcon(Icon icon) {
        this.putValue(string(4), icon);
    }

    public Icon getLargeIcon() {
        return (Icon)this.getValue(string(4));
    }

    public void setName(String name) {
        this.putValue(string(0), name);
    }

    public String getName() {
        return (String)this.getValue(string(0));
    }

    public void setAcceleratorKey(KeyStroke keystroke) {
        this.putValue(string(1), keystroke);
    }

    public KeyStroke getAcceleratorKey() {
        return (KeyStroke)this.getValue(string(1));
    }

    /**
     * Builds the KeyStroke from a key code and a modifier mask, as KeyStroke.getKeyStroke(int,
     * int) defines them.
     */
    public void setAccelerator(int keyCode, int mask) {
        this.setAcceleratorKey(KeyStroke.getKeyStroke(keyCode, mask));
    }

    public void setShortDescription(String description) {
        this.putValue(string(3), description);
    }

    public String getShortDescription() {
        return (String)this.getValue(string(3));
    }

    public void setLongDescription(String description) {
        this.putValue(string(5), description);
    }

    public String getLongDescription() {
        return (String)this.getValue(string(5));
    }

    private static String string(int idx) {
        return decodedStrings[idx];
    }

    static {
        String[] cache = new String[6];
        String data = "";
        int phase = -1; // Selects the slot for the string decoded next
        decode:
        while(true) {
            // Unlike the icon factory, the characters go straight to xorToString with no
            // single-character masking step.
            String currentString = xorToString(data.toCharArray()); // Decrypt
            // Phase starts at -1 so the default branch fills slot 0, and each case k fills slot
            // k+1 until case 4 fills slot 5 and exits.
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
                    break decode;
            }
        }
        decodedStrings = cache;
    }

    /**
     * Same in-place scheme as the icon factory but with the key cycle 47, 8, 4, 7, 117; for
     * example, offset 6 gives 6 % 5 = 1 and key 8.
     */
    private static String xorToString(char[] data) {
        int length = data.length;
        int offset = 0;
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
            switch(offset % 5) {
                case 0:
                    xorKey = 47;
                    break;
                case 1:
                    xorKey = 8;
                    break;
                case 2:
                    xorKey = 4;
                    break;
                case 3:
                    xorKey = 7;
                    break;
                default:
                    xorKey = 117;
            }
            data[offset] = (char)(data[offset] ^ xorKey);
            offset++;
            checkBounds = true;
        }
    }
}

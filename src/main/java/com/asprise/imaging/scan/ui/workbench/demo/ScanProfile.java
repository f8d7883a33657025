/*
 * Holds one scan profile entry and builds a sorted list of them from a flat Properties set.
 * loadProfiles finds each key ending in the label suffix, derives its sibling keys by swapping
 * that suffix for the others, reads the fields, takes a sort order from the index pattern, and
 * sorts by that order. The static initialiser fills the lookup strings, the index pattern and the
 * marker before any of these run. Instances are mutable package-level holders exposed through
 * getters.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.imaging.scan.ui.workbench.AspriseScanUI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

public class ScanProfile implements Comparable {
    String label;
    String value;
    String description;
    String kind;
    String iconPath;
    int order;
    /**
     * Both flags default to true, and the constructor overwrites them.
     */
    boolean visible = true;
    boolean enabled = true;

    /**
     * Set at the end of static initialisation from the first value decoded there.
     */
    static final String marker;
    private static Pattern indexPattern;

    public ScanProfile(String label,
                       String value,
                       String iconPath,
                       String description,
                       String kind,
                       int order,
                       boolean enabled,
                       boolean visible) {
        this.label = label;
        this.value = value;
        this.iconPath = iconPath;
        this.description = description;
        this.kind = kind;
        this.order = order;
        this.enabled = enabled;
        this.visible = visible;
    }

    /**
     * True only when kind equals the fixed special kind; a null kind gives false.
     */
    boolean isSpecial() {
        return strings[8].equals(kind);
    }

    @Override
    public int compareTo(Object o) {
        ScanProfile that = (ScanProfile) o;
        // Ascending order: order 2 against order 10 gives -8, so 2 sorts first.
        return this.order - that.order;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getKind() {
        return kind;
    }

    public String getIconPath() {
        return iconPath;
    }

    public Icon getIcon(Color color) {
        return AspriseScanUI.getIcon(iconPath, color, -1);
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static Pattern getIndexPattern() {
        return indexPattern;
    }

    /**
     * Builds one profile for each label key; all sibling properties are optional and are read as
     * null when absent.
     */
    public static List<ScanProfile> loadProfiles(Properties properties) {
        List<ScanProfile> profiles = new ArrayList<>();

        for (Object keyObj : properties.keySet()) {
            String key = (String) keyObj;
            // Only keys ending in the label suffix start a profile; sibling keys are never
            // processed on their own.
            if (key.endsWith(strings[4])) {
                String name = properties.getProperty(key);
                // String.replace swaps every occurrence of the suffix text in the key, not just
                // the trailing one.
                String value = properties.getProperty(key.replace(strings[4], strings[3]));
                String icon = properties.getProperty(key.replace(strings[4], strings[2]));
                String description = properties.getProperty(key.replace(strings[4], strings[6]));
                String kind = properties.getProperty(key.replace(strings[4], strings[7]));
                // Enabled and visible stay true unless the sibling value equals the off word,
                // ignoring case; a missing property gives null, which never matches.
                boolean enabled = !strings[5].equalsIgnoreCase(properties.getProperty(key.replace(strings[4], strings[0])));
                boolean visible = !strings[5].equalsIgnoreCase(properties.getProperty(key.replace(strings[4], strings[1])));

                // Keys with no index match get 1000, so they sort after any indexed profile with a
                // lower number.
                int order = 1000;
                Matcher matcher = indexPattern.matcher(key);
                if (matcher.find()) {
                    // Takes group 1 of the first match in the key, so a captured "12" gives order
                    // 12.
                    order = Integer.parseInt(matcher.group(1));
                }

                profiles.add(new ScanProfile(name, value, icon, description, kind, order, enabled, visible));
            }
        }

        // Collections.sort is stable, but Properties iteration order is unspecified, so profiles
        // with equal orders may come back in any order.
        Collections.sort(profiles);
        return profiles;
    }


    private static final String[] strings;

    /**
     * XORs each character with a key that repeats every five positions, then interns the result.
     */
    private static String xorString(char[] buf) {
        for (int i = 0, l = buf.length; i < l; i++)
            buf[i] ^= (i % 5 == 0 ? 99 :
                    (i % 5 == 1 ? 28 :
                            (i % 5 == 2 ? '/' :
                                    (i % 5 == 3 ? 28 :
                                            'U'))));
        return (new String(buf)).intern();
    }

    /**
     * Only a one-character string is changed, with its single char XORed with 85; empty and longer
     * strings come back as an unchanged char array.
     */
    private static char[] xorSingleChar(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            if (buf.length == 0) {
                return buf;
            }

            buf[0] ^= (char) 85;
            return buf;
        }

        return buf;
    }

    static {
        String[] sa = new String[9];
        String[] t = sa;
        int i = 0;
        String tmp = "";
        // Starting at 8 makes the first pass store the marker instead of an array slot; that case
        // then switches to -1, so the default branch fills slot 0 next.
        int tmpIdx = 8;
        String markerValue = null;

        label48:
        while (true) {
            // Each literal goes through the single-character step first and then through the
            // five-position XOR.
            String tmp2 = xorString(xorSingleChar(tmp));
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
                    t = sa;
                    i = 5;
                    tmp = "";
                    tmpIdx = 4;
                    break;
                case 4:
                    t[i] = tmp2;
                    t = sa;
                    i = 6;
                    tmp = "";
                    tmpIdx = 5;
                    break;
                case 5:
                    t[i] = tmp2;
                    t = sa;
                    i = 7;
                    tmp = "";
                    tmpIdx = 6;
                    break;
                case 6:
                    t[i] = tmp2;
                    t = sa;
                    i = 8;
                    tmp = "";
                    tmpIdx = 7;
                    break;
                case 7:
                    t[i] = tmp2;
                    strings = sa;
                    // The index pattern is compiled only after all nine slots are filled, and this
                    // is the only place it is set.
                    indexPattern = Pattern.compile(xorString(xorSingleChar("")));
                    break label48;
                case 8:
                    markerValue = tmp2;
                    tmp = "";
                    tmpIdx = -1;
                    break;
                default:
                    t[i] = tmp2;
                    t = sa;
                    i = 1;
                    tmp = "";
                    tmpIdx = 0;
                    break;
            }
        }

        // The marker is assigned after the loop because a static final field has to be set exactly
        // once.
        marker = markerValue;
    }
}

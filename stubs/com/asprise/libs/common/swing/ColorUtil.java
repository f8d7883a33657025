// Stand-in for the maker's common Swing library: colour parsing.
package com.asprise.libs.common.swing;

import java.awt.Color;
import java.lang.reflect.Field;

/** Colour helpers. */
public class ColorUtil {

    /**
     * Parses #RGB, #RRGGBB, #RRGGBBAA, rgb(r,g,b), rgba(r,g,b,a) (a from 0 to 1) or a java.awt.Color constant name
     * such as red or lightGray.
     * @return the colour, or null if the text is null, blank or not a colour
     */
    public static Color parseColor(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String s = text.trim();
        try {
            if (s.startsWith("#")) {
                String hex = s.substring(1);
                if (hex.length() == 3) {
                    hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
                }
                if (hex.length() == 6) {
                    return new Color(Integer.parseInt(hex, 16));
                }
                if (hex.length() == 8) {
                    long v = Long.parseLong(hex, 16);
                    return new Color((int) (v >> 24) & 0xff, (int) (v >> 16) & 0xff, (int) (v >> 8) & 0xff, (int) v & 0xff);
                }
                return null;
            }
            String lower = s.toLowerCase();
            if (lower.startsWith("rgb") && s.endsWith(")")) {
                String[] parts = s.substring(s.indexOf('(') + 1, s.length() - 1).split(",");
                int r = Integer.parseInt(parts[0].trim()), g = Integer.parseInt(parts[1].trim()), b = Integer.parseInt(parts[2].trim());
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return new Color(r, g, b, a);
            }
            for (Field f : Color.class.getFields()) {
                if (f.getType() == Color.class && f.getName().equalsIgnoreCase(s.replace("_", ""))) {
                    return (Color) f.get(null);
                }
            }
        } catch (RuntimeException | IllegalAccessException e) {
            return null;
        }
        return null;
    }
}

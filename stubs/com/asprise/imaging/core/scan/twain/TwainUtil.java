// Stand-in for the imaging core: conversions of TWAIN capability values.
package com.asprise.imaging.core.scan.twain;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class TwainUtil {
    /** Constant name to value, e.g. ICAP_PIXELTYPE to 0x0101. */
    static final Map<String, Integer> NAMES = new LinkedHashMap<String, Integer>();

    static {
        for (Field field : TwainConstants.class.getFields()) {
            try {
                NAMES.put(field.getName(), field.getInt(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Number, boolean, constant name or numeric text as an int; defaultValue otherwise. */
    public static int toInteger(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            Integer named = NAMES.get(value);
            if (named != null) {
                return named;
            }
            try {
                return Integer.decode(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** The capability's constant name (CAP_ or ICAP_), or its number as text. */
    public static String getCapName(int cap) {
        for (Map.Entry<String, Integer> e : NAMES.entrySet()) {
            if (e.getValue() == cap && (e.getKey().startsWith("CAP_") || e.getKey().startsWith("ICAP_"))) {
                return e.getKey();
            }
        }
        return String.valueOf(cap);
    }
}

// Stand-in for the imaging core: string helpers.
package com.asprise.imaging.core.util.system;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ThreadLocalRandom;

public class StringUtils {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static String randomAlphanumeric(int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(ALPHANUMERIC.charAt(ThreadLocalRandom.current().nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }

    /** Splits at any of the separator characters, dropping empty tokens. */
    public static String[] split(String s, String separatorChars) {
        return org.apache.commons.lang3.StringUtils.split(s, separatorChars);
    }

    /** Splits at any of the separator characters; keeps empty tokens if preserveAllTokens. */
    public static String[] split(String s, String separatorChars, boolean preserveAllTokens) {
        return preserveAllTokens ? org.apache.commons.lang3.StringUtils.splitPreserveAllTokens(s, separatorChars) : split(s, separatorChars);
    }

    /** The trimmed, non-empty tokens between any of the delimiter characters. */
    public static List<String> tokenize(String s, String delimiters) {
        List<String> tokens = new ArrayList<String>();
        for (StringTokenizer st = new StringTokenizer(s, delimiters); st.hasMoreTokens(); ) {
            String token = st.nextToken().trim();
            if (token.length() > 0) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    /**
     * Parses "key=value" entries separated by any of the entry separator characters into a map.
     * @param trim whether keys and values are trimmed
     */
    public static Map<String, String> propertiesStringToMap(String s, String entrySeparators, String keyValueSeparator, boolean trim) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String entry : split(s, entrySeparators)) {
            int i = entry.indexOf(keyValueSeparator);
            String key = i < 0 ? entry : entry.substring(0, i);
            String value = i < 0 ? "" : entry.substring(i + keyValueSeparator.length());
            map.put(trim ? key.trim() : key, trim ? value.trim() : value);
        }
        return map;
    }
}

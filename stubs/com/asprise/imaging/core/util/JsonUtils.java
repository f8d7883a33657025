// Stand-in for the imaging core: JSON in and out through jackson-jr.
package com.asprise.imaging.core.util;

import java.io.IOException;
import java.util.Map;

import com.fasterxml.jackson.jr.ob.JSON;

public class JsonUtils {
    public static Map<String, Object> parseJson(String json) throws IOException {
        return JSON.std.mapFrom(json);
    }

    /** Writes maps, lists, strings, numbers and booleans as JSON text. */
    public static String jsonSerialize(Object value, boolean pretty) {
        try {
            return (pretty ? JSON.std.with(JSON.Feature.PRETTY_PRINT_OUTPUT) : JSON.std).asString(value);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

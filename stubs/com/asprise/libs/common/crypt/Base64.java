// Stand-in for the maker's common Swing library: Base64 by java.util.Base64.
package com.asprise.libs.common.crypt;

/** Base64 encoding and decoding. */
public class Base64 {

    public static String byteArrayToBase64(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /** Decodes Base64 text; line breaks and other MIME whitespace are ignored. */
    public static byte[] base64ToByteArray(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}

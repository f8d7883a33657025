/*
 * Lists the ports found in the output of a system command on Windows, and tests whether a TCP
 * connection to one port can be made. The static initializer unmasks the command parts, a host
 * name and two regular expressions before any method runs. findPorts runs the command and collects
 * the first capture group of each port-pattern match, findPortArray returns those ports sorted,
 * and isPortOpen connects to the host held in the constants. The single-pass setting in
 * ScanSettings can cut both port methods short after their first element.
 */
package com.asprise.imaging.scan.ui.web;

import com.asprise.imaging.core.util.system.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortScanner {
    /**
     * Group 1 of each match goes to Integer.parseInt in findPorts, so it must capture a decimal
     * number or findPorts throws NumberFormatException.
     */
    static Pattern portPattern;
    /**
     * Only group 1 of the first match is used, by extractValue.
     */
    static Pattern valuePattern;
    /**
     * Entries 0 to 3 are the command and its arguments, passed in the order 1, 0, 2, 3; entry 4 is
     * the host that isPortOpen connects to.
     */
    private static final String[] TEXTS;

    // text constants are kept masked and unmasked once when the class loads
    static {
        TEXTS = new String[] {
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars(""))
        };
        portPattern = Pattern.compile(decodeToString(decodeToChars("")), Pattern.MULTILINE);
        valuePattern = Pattern.compile(decodeToString(decodeToChars("")), Pattern.MULTILINE);
    }

    /**
     * Returns null both for null content and for content with no match, so callers cannot tell the
     * two apart; later matches are ignored.
     */
    public static String extractValue(String content) {
        if (content == null) return null;
        Matcher m = valuePattern.matcher(content);
        if (m.find()) {
            return m.group(1);
        } else {
            return null;
        }
    }

    public static Set<Integer> findPorts() {
        int singlePass=ScanSettings.singlePassFlag;
        // The check comes before any command runs, so other platforms get
        // UnsupportedOperationException and never an empty set.
        if (!Utils.isWindows()) throw new UnsupportedOperationException();

        String cmdResults = Utils.execute(true, false, false, new String[] {TEXTS[1], TEXTS[0], TEXTS[2], TEXTS[3]},
                null, null);
        // Empty or missing command output gives an empty set rather than an error.
        if (cmdResults == null || cmdResults.length() == 0) return new HashSet<Integer>();
        Set<Integer> ports = new HashSet<Integer>();
        Matcher m = portPattern.matcher(cmdResults);
        // The HashSet collapses repeats, so a port that appears on three lines of output is
        // counted once.
        while (m.find()) {
            int port = Integer.parseInt(m.group(1));
            ports.add(port);
            // A nonzero single-pass flag ends the scan after the first match, leaving at most one
            // port in the set.
            if (singlePass != 0) break;
        }
        return ports;
    }

    /**
     * Sorts the set ascending, so {8080, 80} becomes [80, 8080]; it throws the same
     * UnsupportedOperationException as findPorts off Windows.
     */
    public static int[] findPortArray() {
        int singlePass=ScanSettings.singlePassFlag;
        Set<Integer> portSet = findPorts();
        List<Integer> ports = new ArrayList<Integer>(portSet);
        Collections.sort(ports);
        int[] ret = new int[ports.size()];
        for (int x = 0; x < ports.size(); x++) {
            ret[x] = ports.get(x);
            // With a nonzero single-pass flag only ret[0] is filled and any later slots keep their
            // default of 0.
            if (singlePass==0) continue;
            break;
        }
        return ret;
    }

    /**
     * Tests whether a connection to the given port can be made.
     *
     * @param port
     *            the port to test
     * @param timeout
     *            the connect timeout in milliseconds
     * @return true if the connection succeeded; false otherwise.
     */
    public static boolean isPortOpen(int port, int timeout) {
        Socket socket = null;
        try {
            socket = new Socket();
            // Any Throwable during connect, including a timeout or an unknown host, makes the
            // method return false.
            socket.connect(new InetSocketAddress(TEXTS[4], port), timeout);
            return true;
        } catch (Throwable e) {
        } finally {
            // The socket is closed whether or not the connect succeeded, and errors from close are
            // ignored.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {

                }
            }
        }
        return false;
    }

    /**
     * A one-character string gets an extra XOR with 0x7c on top of the positional mask applied in
     * decodeToString.
     */
    private static char[] decodeToChars(String stringToBeDecoded) {
        char[] chars = stringToBeDecoded.toCharArray();
        // a single-character string carries an extra mask on its only char
        if (chars.length == 1) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    private static String decodeToString(char[] decodedChars) {
        for (int j = 0; j < decodedChars.length; j++) {
            // Each char is XORed in place with a key picked by its position mod 5, repeating 62,
            // 82, 91, 77, 124; for example, index 7 gives 7 % 5 = 2 and uses 91.
            decodedChars[j] = (char) (decodedChars[j] ^ (j % 5 != 0 ? j % 5 != 1 ?
                    j % 5 != 2 ? j % 5 != 3 ? 124 : 77 : 91 : 82 : 62));
        }
        // Interning lets the unmasked constants be shared with equal string literals.
        return new String(decodedChars).intern();
    }

}

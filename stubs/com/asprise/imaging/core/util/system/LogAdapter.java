// Stand-in for the imaging core: the log sink; the latest one created also receives the core's own messages.
package com.asprise.imaging.core.util.system;

import java.io.PrintStream;

public class LogAdapter {
    static volatile LogAdapter current;

    final PrintStream out;

    public LogAdapter(PrintStream out) {
        this.out = out;
        current = this;
    }

    public void info(String message, Throwable t) {
        log("INFO", message, t);
    }

    public void error(String message, Throwable t) {
        log("ERROR", message, t);
    }

    void log(String level, String message, Throwable t) {
        if (message != null) {
            out.println(level + ": " + message);
        }
        if (t != null) {
            t.printStackTrace(out);
        }
        out.flush();
    }

    /** Logs to the latest adapter created, or to standard output when there is none. */
    public static void logInfo(String message) {
        if (current != null) {
            current.info(message, null);
        } else {
            System.out.println(message);
        }
    }
}

// Stand-in for the maker's common Swing library: process helper.
package com.asprise.libs.common;

import java.io.File;
import java.io.IOException;

/** Starts external programs. */
public class ExecUtil {

    /** Starts the command in the given directory (null: current one) and does not wait for it; its output is discarded. */
    public static Process execAndForget(File dir, String... command) throws IOException {
        return new ProcessBuilder(command).directory(dir)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }
}

// Stand-in for the maker's common Swing library: runtime environment flags.
package com.asprise.libs.common.lang;

/** Operating system and Java version flags. */
public class Environment {

    /** True on Java 9 and later (the specification version no longer starts with "1."). */
    public static final boolean IS_JAVA_9_OR_LATER = !System.getProperty("java.specification.version", "").startsWith("1.");

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}

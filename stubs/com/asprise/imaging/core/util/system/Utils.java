// Stand-in for the imaging core: system helpers and the licence answers of a core that accepts no key.
package com.asprise.imaging.core.util.system;

import com.asprise.imaging.core.Imaging;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.Preferences;

public class Utils {
    public static final int LIC_TYPE_LIT = 1;
    public static final int LIC_TYPE_STD = 2;
    public static final int LIC_TYPE_PRO = 3;
    public static final int LIC_TYPE_ENT = 4;

    /** No key is ever valid: every Imaging (and none) runs in evaluation mode. */
    public static boolean isEval(Imaging imaging) {
        return getLicenseType(imaging) == 0;
    }

    /** @return the type of the valid licence; 0 as there never is one */
    public static int getLicenseType(Imaging imaging) {
        return imaging == null ? 0 : imaging.getLicenseType();
    }

    public static boolean isEnterpriseOrEvaluation(Imaging imaging) {
        return isEval(imaging) || getLicenseType(imaging) == LIC_TYPE_ENT;
    }

    /** Whether a pay-per-use licence is in force; never, as no licence is. */
    public static boolean isFlex() {
        return false;
    }

    public static Preferences getPrefsNode(String name) {
        return Preferences.userNodeForPackage(Utils.class).node(name);
    }

    /** Deletes the directory's content, and the directory itself if includeSelf. */
    public static void deleteDirectory(File dir, boolean includeSelf) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteDirectory(files[i], true);
            } else {
                files[i].delete();
            }
        }
        if (includeSelf) {
            dir.delete();
        }
    }

    /** A writable folder under the system's temporary folder; null if there is none. */
    public static File getTempFolderWritable(boolean create) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "imaging-" + System.getProperty("user.name"));
        if (create) {
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.canWrite() ? dir : null;
    }

    public static boolean getSystemPropertyOrEnvAsBoolean(String name, boolean defaultValue) {
        String value = System.getProperty(name);
        if (value == null) {
            value = System.getenv(name);
        }
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /** Loads properties from the classpath resource or the file of that name; empty if there is none. */
    public static Properties loadProperties(String name, boolean fromClasspath) {
        Properties props = new Properties();
        try (InputStream in = fromClasspath ? Utils.class.getResourceAsStream(name)
                : (new File(name).isFile() ? new FileInputStream(name) : null)) {
            if (in != null) {
                props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return props;
    }

    public static String getFileExtensionWithoutDot(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf(File.separatorChar) ? "" : path.substring(dot + 1);
    }

    /** The native window handle; 0 as there is no native library. */
    public static long getHwnd(Component component) {
        return 0;
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    /** Whether running from an IDE's launcher (IntelliJ puts idea_rt on the class path). */
    public static boolean isInIde() {
        return System.getProperty("java.class.path", "").contains("idea_rt");
    }

    /**
     * Runs the command and returns what it printed.
     * @param waitFor whether to wait for the end and return the output; else returns null at once
     * @param mergeErrors whether the error output is returned too
     * @param throwOnFailure whether a failure to run raises instead of returning null
     */
    public static String execute(boolean waitFor, boolean mergeErrors, boolean throwOnFailure, String[] command, File dir,
            Map<String, String> env) {
        try {
            ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(mergeErrors);
            if (env != null) {
                pb.environment().putAll(env);
            }
            Process p = pb.start();
            if (!waitFor) {
                return null;
            }
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            return output;
        } catch (Exception e) {
            if (throwOnFailure) {
                throw new RuntimeException(e);
            }
            return null;
        }
    }
}

/*
 * A file chooser filter that is shown under the given description.
 */
package com.asprise.imaging.ui.image.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files whose extension is one of the given ones (case ignored).
 */
public class ExtensionFileFilter extends FileFilter {

    private final String description;
    private final String[] extensions;

    public ExtensionFileFilter(String description, String[] extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File f) {
        // Directories always pass, so that the user can browse into them.
        if (f.isDirectory()) {
            return true;
        }
        // The extension is compared with each given one, ignoring case, so "JPG" matches "jpg". An
        // empty array rejects every file.
        String ext = ImageUtil.getExtension(f);
        for (String e : extensions) {
            if (e.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }

}

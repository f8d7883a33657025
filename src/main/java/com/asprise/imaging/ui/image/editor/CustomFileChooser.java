package com.asprise.imaging.ui.image.editor;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The editor's file chooser: starts in the given directory, or in the directory of the given file.
 */
class CustomFileChooser extends JFileChooser {

    public CustomFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

}

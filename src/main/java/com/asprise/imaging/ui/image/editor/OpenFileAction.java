/*
 * Opens an image file into the owning editor panel after the user picks it. The constructor
 * registers the action with the owner under a decoded key. When triggered, it shows a file chooser
 * that starts at the location the panel remembers and offers the ImageUtil read filter. If the
 * user approves, it stores the chooser's current directory and hands the selected file to the
 * owner's openFile.
 */
package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

class OpenFileAction extends AbstractActionPlus {

    final ImageEditorPanel owner;
    private static final String actionKey;

    static {
        actionKey = decode("");
    }

    // the string is stored XOR-ed with a five-value key
    private static String decode(String encoded) {
        // Each character is XOR-ed with the key chosen by its index modulo 5; index 6 uses the
        // case 1 key.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public OpenFileAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, actionKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final JFileChooser fc = new CustomFileChooser(ImageEditorPanel.getLastOpenedFile());
        fc.addChoosableFileFilter(ImageUtil.getReadFileFilter());
        int returnVal = fc.showOpenDialog(owner);
        // The wait cursor is set only after the modal dialog closes, for both approve and cancel,
        // and restoreCursor follows on both paths.
        owner.showWaitCursor();
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Stores the directory the chooser was showing, not the file itself, so the next
            // dialog opens in that folder.
            ImageEditorPanel.setLastOpenedFile(fc.getCurrentDirectory());
            File file = fc.getSelectedFile();
            owner.openFile(file);
        }
        owner.restoreCursor();
    }

}

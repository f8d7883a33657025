/*
 * Runs the owner's list of Command objects and asks for confirmation first when the image panel
 * already holds an image. The constructor registers the action with the owner under a key from a
 * string table decoded in the static initializer. With compactMode at 0, a confirmed run executes
 * every command and then swaps the owner's list for a fresh one from
 * ImageEditorPanel.createListenerList, so the same list is not run twice. With no image, the
 * commands run without a prompt and the list is kept.
 */
package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;
import com.asprise.libs.common.swing.WindowUtilities;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class ConfirmAction extends AbstractActionPlus {
	
	private static final String[] stringTable;

	static {
		stringTable = decodeStrings();
	}

	final ImageEditorPanel owner;

    public ConfirmAction(ImageEditorPanel owner) {
        super();
        this.owner = owner;
        owner.registerAction(this, ConfirmAction.stringTable[2]);
    }

    @Override
	public void actionPerformed(ActionEvent e) {
    	// compactMode is read once, so a change during the run does not affect these loops. When
    	// it is non-zero, each loop stops after its first command and the confirmed branch falls
    	// through to the second loop on the fresh list.
    	int compactMode = ZoomableImagePanel.compactMode;
    	if (ImageEditorPanel.getImagePanel(this.owner).hasImage()) {
			// Any answer other than YES, including closing the dialog, runs nothing and leaves the
			// list untouched.
			if (JOptionPane.showConfirmDialog(WindowUtilities.getContainingWindow(this.owner), ConfirmAction.stringTable[0], ConfirmAction.stringTable[1], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			// The list is fetched again on each pass and checked for null, so a null list runs no
			// commands; each entry must be a Command or the cast fails.
			for (int i = 0; ImageEditorPanel.getListeners(this.owner) != null && i < ImageEditorPanel.getListeners(this.owner).size(); i++) {
				((Command) ImageEditorPanel.getListeners(this.owner).get(i)).execute();
				if(compactMode != 0) { break; }
			}
			ImageEditorPanel.setListenerList(this.owner, ImageEditorPanel.createListenerList());
			if (compactMode == 0) { return; }
    	}
    	for (int i = 0; ImageEditorPanel.getListeners(this.owner) != null && i < ImageEditorPanel.getListeners(this.owner).size(); i++) {
			((Command) ImageEditorPanel.getListeners(this.owner).get(i)).execute();
			if(compactMode != 0) { break; }
		}
    }

	/**
	 * Fills slots 0, 1 and 2 in order and returns after state 1 writes slot 2.
	 */
	private static String[] decodeStrings() {
		String[] strings = new String[3];
		int index = 0;
		String encryptedStr = "";
		int state = -1;
		while(true) {
			String s = xorToString(encryptedStr.toCharArray());
			switch(state) {
			case 0: strings[index] = s; index = 2; encryptedStr = ""; state = 1; continue;
			case 1: strings[index] = s; return strings;
			default: strings[index] = s; index = 1; encryptedStr = ""; state = 0; continue;
			}
		}
	}
	
	/**
	 * XORs each char in place with a mask picked by position mod 5: 77, 95, 121, 16 and 5 for
	 * remainders 0 to 4.
	 */
	private static String xorToString(char[] src) {
		int i = 0;
		while (i < src.length) {
			switch(i % 5) {
			case 0: src[i] = (char) (src[i] ^ 77); break;
			case 1: src[i] = (char) (src[i] ^ 95); break;
			case 2: src[i] = (char) (src[i] ^ 121); break;
			case 3: src[i] = (char) (src[i] ^ 16); break;
			default: src[i] = (char) (src[i] ^ 5); break;
			}
			i++;
		}
		return (new String(src)).intern();
	}
}

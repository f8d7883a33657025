/*
 * Lets the user pick a new background color for the owner panel's image panel. The constructor
 * sets the action's name and icon and adds up to three optional properties, keyed by strings from
 * a table built once in the static initializer. actionPerformed opens a color chooser seeded with
 * the current background, applies the choice and reports status through the owner.
 */
package com.asprise.imaging.ui.image.editor;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JColorChooser;

/**
 * Handle the background color change event.
 */
class ColorAction extends AbstractAction {
	private static final String[] stringTable;

	static {
		// The table must be filled before any constructor runs, because both the constructor and
		// the handler index into it.
		stringTable = decodeStrings();
	}

	final ImageEditorPanel owner;

	public ColorAction(ImageEditorPanel owner, String text, Icon icon, String desc, String msg, Integer mnemonic) {
		super(text, icon);
		this.owner = owner;

		// Each optional property is stored only when it is given, so a null argument leaves that
		// key unset instead of putting a null value.
		if (desc != null) {
			putValue(ColorAction.stringTable[2], desc);
		}
		if (msg != null) {
			putValue(ColorAction.stringTable[0], msg);
		}
		if (mnemonic != null) {
			putValue(ColorAction.stringTable[1], mnemonic);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Color newColor = JColorChooser.showDialog(this.owner, ColorAction.stringTable[4], ImageEditorPanel.getImagePanel(this.owner).getBackground());
		// showDialog returns null when the dialog is cancelled, and then the background and status
		// stay unchanged.
		if ( newColor != null) {
			ImageEditorPanel.getImagePanel(this.owner).setBackground(newColor);
			ImageEditorPanel.showStatus(this.owner, ColorAction.stringTable[3], false);
		}
	}

	/**
	 * Fills the five slots in order 0 to 4: the default branch writes slot 0, each numbered state
	 * writes the next slot, and state 3 writes slot 4 and returns.
	 */
	private static String[] decodeStrings() {
		String[] strings = new String[5];
		int index = 0;
		String encryptedStr = "";
		int state = -1;
		while(true) {
			String s = xorToString(encryptedStr.toCharArray());
			switch(state) {
			case 0: strings[index] = s; index = 2; encryptedStr = ""; state = 1; continue;
			case 1: strings[index] = s; index = 3; encryptedStr = ""; state = 2; continue;
			case 2: strings[index] = s; index = 4; encryptedStr = ""; state = 3; continue;
			case 3: strings[index] = s; return strings;
			default: strings[index] = s; index = 1; encryptedStr = ""; state = 0; continue;
			}
		}
	}
	
	/**
	 * XORs each char in place with a mask picked by position mod 5, so position 7 uses the mask
	 * for 2, which is 74.
	 */
	private static String xorToString(char[] src) {
		int i = 0;
		while (i < src.length) {
			switch(i % 5) {
			case 0: src[i] = (char) (src[i] ^ 81); break;
			case 1: src[i] = (char) (src[i] ^ 98); break;
			case 2: src[i] = (char) (src[i] ^ 74); break;
			case 3: src[i] = (char) (src[i] ^ 1); break;
			default: src[i] = (char) (src[i] ^ 97); break;
			}
			i++;
		}
		return (new String(src)).intern();
	}
}

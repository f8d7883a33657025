/*
 * Defines a button action that, when fired, passes one fixed string to its owning thumbnail
 * panel's setMark. The string is decoded from a masked literal once, when the class is loaded, and
 * every instance sends that same shared value.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

class ActionButtonListener extends IconTextAction {

	final ImageThumbPanel owner;
	/**
	 * Static initialization runs decodeString once per class load, so every action shares the same
	 * decoded value.
	 */
	private static final String decodedString = decodeString();
		
	ActionButtonListener(ImageThumbPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setMark(decodedString);
	}
	
	// The string is kept XOR-masked and decoded once when the class is loaded.
	private static String decodeString() {
		char[] c = "".toCharArray();
		for (int i = 0; i < c.length; i++) {
			char c2 = c[i];
			// The key cycles with the character's position modulo 5, so positions 0, 5, 10 and so
			// on use the first key. Applying the same XOR again restores the original character.
			switch (i % 5) {
			case 0:
				c2 = (char) (c2 ^ (char) 111);
				break;
			case 1:
				c2 = (char) (c2 ^ (char) 56);
				break;
			case 2:
				c2 = (char) (c2 ^ (char) 77);
				break;
			case 3:
				c2 = (char) (c2 ^ (char) 78);
				break;
			default:
				c2 = (char) (c2 ^ (char) 52);
				break;
			}
			c[i] = c2;
		}
		String s = new String(c);
		// Interning returns the canonical instance, so the value compares equal by identity to any
		// equal string constant.
		return s.intern();
	}

}

/*
 * Lays out a form of two labelled text fields with OK and Cancel buttons below them. The getters
 * return what the user typed, trimmed, and the setters fill the fields. No listeners are attached
 * to the buttons here, so whoever holds the panel attaches them through getOkButton and
 * getCancelButton.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.GridBagHelper;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The upload settings of the workbench: the URL that pages are posted to and the form field that carries each file.
 */
public class SettingsPanel extends JPanel {

	final JTextField urlField = new JTextField(40);
	final JTextField fieldNameField = new JTextField(12);
	final JButton okButton = new JButton("OK");
	final JButton cancelButton = new JButton("Cancel");

	public SettingsPanel() {
		super(new GridBagLayout());
		// Each cell gets 8 pixels above, left and right and none below, so the rows sit 8 pixels
		// apart.
		Insets insets = new Insets(8, 8, 0, 8);
		GridBagHelper.addComponent(null, this, new JLabel("Upload URL:"), 0, 0, 1, 1, GridBagConstraints.EAST,
				GridBagConstraints.NONE, insets);
		GridBagHelper.addComponent(null, this, urlField, 0, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, insets);
		GridBagHelper.addComponent(null, this, new JLabel("File field name:"), 1, 0, 1, 1, GridBagConstraints.EAST,
				GridBagConstraints.NONE, insets);
		GridBagHelper.addComponent(null, this, fieldNameField, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		// The buttons sit right-aligned in their own flow panel, with OK first.
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		GridBagHelper.addComponent(null, this, buttons, 2, 0, 2, 1, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, insets);
	}

	public JButton getOkButton() {
		return okButton;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	/** The upload URL. */
	public String getLicenseKey() {
		// The text is trimmed, so surrounding spaces are dropped, and a blank field yields an
		// empty string.
		return urlField.getText().trim();
	}

	public void setLicenseKey(String licenseKey) {
		// The text is stored untrimmed; trimming happens only when it is read back.
		urlField.setText(licenseKey);
	}

	/** The name of the form field of each uploaded file. */
	public String getLicenseName() {
		// The text is trimmed in the same way as the URL, so a blank field yields an empty string.
		return fieldNameField.getText().trim();
	}

	public void setLicenseName(String licenseName) {
		fieldNameField.setText(licenseName);
	}

}

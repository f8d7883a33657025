/*
 * Lays out a file-name row of three parts: an action selector, an editable name box and a suffix
 * selector. configure builds both selectors from token lists, falling back to defaults when a list
 * is empty, and seeds the name. refreshName proposes a name from the current date, with a sequence
 * number when the suffix asks for one, and fires a property change for the suffix. The listeners
 * on the three controls call back into this panel. Translations for the action tooltips may arrive
 * on any thread and are applied on the event thread.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.util.TranslationProps;
import com.asprise.imaging.core.util.system.StringUtils;
import com.asprise.imaging.scan.ui.util.IconFactory;
import com.asprise.libs.common.swing.JButtonPlus;
import com.asprise.libs.common.swing.JSegmentedControl;
import com.asprise.libs.common.swing.UIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class FileNamePanel extends JPanel {

	public static String formatProperty;

	public static String dateFormatTag;

	public static String nameEnteredProperty;

	private JComboBox nameComboBox;
	private JSegmentedControl actionControl;
	private JSegmentedControl suffixControl;

	String[] actionNames;
	String[] suffixNames;
	int sequenceNumber;
	String lastSuffix;

	Properties translations;

	public String getSelectedAction() {
		// actionNames is the array given to setButtons, so a button's index is also its index
		// here. The result is null when no button is selected.
		return actionControl.getSelectedIndex() >= 0 ? actionNames[actionControl.getSelectedIndex()] : null;
	}

	public String getSelectedSuffix() {
		String s = suffixControl.getSelectedLabelText();
		if (s == null) {
			return s;
		}
		// replaceAll reads its first argument as a regular expression, so every match is removed
		// from the label text, not only literal copies.
		return s.replaceAll(decodedStrings[0], "");
	}

	public String getTypedName() {
		String name = UIUtilities.getText(nameComboBox);
		return (name == null) ? null : name.trim();
	}

	/**
	 * Checks the typed name against one of two patterns; the pattern is chosen
	 * by the content of the given suffix.
	 */
	public boolean isValidName(String suffix) {
		// A suffix counts as numbered when its lower-cased form contains either of two markers.
		// buildName uses the same test.
		boolean numbered = suffix != null
				&& (suffix.toLowerCase().contains(decodedStrings[3]) || suffix.toLowerCase().contains(decodedStrings[1]));
		String typed = getTypedName();
		if (StringUtils.isEmpty(typed)) {
			return false;
		}
		// getTypedName has already trimmed, so this second trim changes nothing.
		typed = typed.trim();
		if (numbered) {
			// String.matches needs the whole trimmed name to match, not just a part of it.
			return typed.matches(decodedStrings[18]);
		} else {
			return typed.matches(decodedStrings[19]);
		}
	}

	public void setSequenceNumber(int n) {
		this.sequenceNumber = n;
		refreshName();
	}

	public String buildName(String suffix) {
		boolean numbered = suffix != null
				&& (suffix.toLowerCase().contains(decodedStrings[3]) || suffix.toLowerCase().contains(decodedStrings[1]));
		String name = new SimpleDateFormat(decodedStrings[4])
				.format(new Date());
		if (numbered) {
			// The sequence number is formatted and appended only for numbered suffixes. A
			// non-numbered suffix yields just the formatted date.
			name += String.format(decodedStrings[2], sequenceNumber);
		}
		return name;
	}

	void refreshName() {
		String suffix = getSelectedSuffix();
		// The check uses lastSuffix, the suffix the current name was built for. A user-edited name
		// that fails that pattern is kept, while an empty or auto-built name is replaced.
		if (StringUtils.isEmpty(getTypedName()) || isValidName(lastSuffix)) {
			// only if empty or it's valid previous value, replace with new value
			nameComboBox.setSelectedItem(buildName(suffix));
		}
		// Component suppresses the event when old and new are equal non-null values. lastSuffix is
		// updated only afterwards, so listeners receive the previous suffix as the old value.
		firePropertyChange(formatProperty, lastSuffix, suffix);
		lastSuffix = suffix;

	}

	/**
	 * Each call attaches another set of listeners. The constructor already makes one call.
	 */
	public void addListeners() {
		nameComboBox.setFont(nameComboBox.getFont().deriveFont(15.0f));
		nameComboBox.setEditable(true);
		nameComboBox.getEditor().getEditorComponent().addKeyListener(new NameEditorKeyListener(this));
		suffixControl.addActionListener(new SuffixActionListener(this));
		actionControl.addActionListener(new ActionControlListener(this));
	}

	public void configure(String actions, String name, String suffixes) {

		actionNames = StringUtils.tokenize(StringUtils.isEmpty(actions) ? decodedStrings[8]
				: actions, "").toArray(StringUtils.EMPTY_STRING_ARRAY);
		suffixNames = StringUtils.tokenize(StringUtils.isEmpty(suffixes) ? decodedStrings[10]
				: suffixes, "").toArray(StringUtils.EMPTY_STRING_ARRAY);

		actionControl.setButtons(SwingConstants.CENTER, actionNames);
		for (JButtonPlus b : actionControl.getButtons()) {
			// Matching buttons become icon-only. Their text moves into the tooltip, which
			// applyTranslations later reads as the translation key.
			if (decodedStrings[7].equalsIgnoreCase(b.getText())) {
				b.setToolTipText(b.getText());
				b.setText(null);
				b.setIcon(IconFactory.loadSvgFromUrl(decodedStrings[6],
						decodedStrings[9],
						14,
						14));
				b.setSelectedIcon(IconFactory.loadSvgFromUrl(decodedStrings[6],
						decodedStrings[13],
						14,
						14));
			} else if (decodedStrings[5].equalsIgnoreCase(b.getText())) {
				b.setToolTipText(b.getText());
				b.setText(null);
				b.setIcon(IconFactory.loadSvgFromUrl(decodedStrings[11],
						decodedStrings[9],
						14,
						14));
				b.setSelectedIcon(IconFactory.loadSvgFromUrl(decodedStrings[11],
						decodedStrings[13],
						14,
						14));
			}
		}
		suffixControl.setButtons(SwingConstants.CENTER, suffixNames);

		nameComboBox.setSelectedItem(StringUtils.isEmpty(name) ? "" : name.trim());
		nameComboBox.setToolTipText(decodedStrings[12]);
		// Clearing lastSuffix makes the refresh triggered by setSequenceNumber(0) validate the
		// seeded name with the non-numbered pattern. The name is therefore replaced only if it is
		// empty or matches that pattern.
		lastSuffix = null;
		setSequenceNumber(0);

		// Re-applies the last stored translations to the newly built buttons. Before any
		// translations have been stored this returns at once.
		applyTranslations(translations);
	}

	public void applyTranslations(final Properties props) {
		if (props == null) {
			return;
		}

		// Off the event thread, the call reposts itself through ApplyTranslationsTask and returns,
		// so Swing components are only touched on the event thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ApplyTranslationsTask(this, props));
			return;
		}

		// The properties are stored so that a later configure can apply them again.
		translations = props;

		// Translated Actions
		String value = TranslationProps.getPropValueIfObjectNonNull(this, props,
				Request.I18N_SCAN_SELECT_FORMAT_ACTIONS_ELEMENTS);

		if (value != null) {

			Map<String, String> map = StringUtils.propertiesStringToMap(value, "",
					"", false);

			for (JButtonPlus b : actionControl.getButtons()) {
				String idKey = b.getToolTipText(); // the tool tip holds the key
				if (map.containsKey(idKey)) {
					// Test for valid values
					String newTranslation = map.get(idKey);
					// A blank or missing translation leaves the tooltip unchanged. A successful
					// one overwrites the key, so later calls look up the translated text.
					if (newTranslation != null && newTranslation.trim().length() > 0) {
						b.setToolTipText(newTranslation);
					}
				}
			}
		}

		revalidate();
	}

	public JComboBox getNameComboBox() {
		return nameComboBox;
	}

	public FileNamePanel() {
		// Components must exist before addListeners attaches listeners to them.
		initComponents();
		addListeners();
	}

	private void initComponents() {
		// Create Components
		actionControl = new JSegmentedControl();
		nameComboBox = new JComboBox();
		suffixControl = new JSegmentedControl();

		// Components Properties
		setLayout(new GridBagLayout());

		// Layout
		{ // action
			GridBagConstraints grid = new GridBagConstraints();
			grid.gridx = 0;
			grid.gridy = 0;
			add(actionControl, grid);
		}
		{ // name
			nameComboBox.setModel(new DefaultComboBoxModel(new String[] { decodedStrings[15], decodedStrings[17],
					decodedStrings[14], decodedStrings[16]
			}));
			GridBagConstraints grid = new GridBagConstraints();
			grid.gridx = 1;
			grid.gridy = 0;
			// Only the name column grows with the panel and fills horizontally, with a 6-pixel gap
			// on each side. The two selectors keep their preferred size.
			grid.fill = GridBagConstraints.HORIZONTAL;
			grid.weightx = 1.0;
			grid.insets = new Insets(0, 6, 0, 6);
			add(nameComboBox, grid);
		}
		{ // suffix
			GridBagConstraints grid = new GridBagConstraints();
			grid.gridx = 2;
			grid.gridy = 0;
			add(suffixControl, grid);
		}
	}

	// Strings are kept XOR-masked and decoded once when the class is loaded.
	private static final String[] decodedStrings = decodeStringArray();

	static {
		dateFormatTag = decode(toChars(""));
		formatProperty = decode(toChars(""));
		nameEnteredProperty = decode(toChars(""));
	}

	private static String[] decodeStringArray() {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] ds = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			ds[i] = decode(toChars(encoded[i]));
		}
		return ds;
	}

	// single-character strings get an extra mask on their only character
	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			// A one-character string is XORed here and then again with decode's first key, so both
			// masks apply to that single character.
			c[0] ^= 0x68;
		}
		return c;
	}

	private static String decode(char[] c) {
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 104;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}

	/**
	 * Lets same-package listener classes fire events through the protected firePropertyChange.
	 */
	static void firePropertyChangeFor(FileNamePanel fileNamePanel, String property, Object oldValue, Object newValue) {
		fileNamePanel.firePropertyChange(property, oldValue, newValue);
	}

	/**
	 * @return the actionControl
	 */
	static JSegmentedControl getActionControl(FileNamePanel fileNamePanel) {
		return fileNamePanel.actionControl;
	}

	/**
	 * @return the suffixControl
	 */
	static JSegmentedControl getSuffixControl(FileNamePanel fileNamePanel) {
		return fileNamePanel.suffixControl;
	}

}

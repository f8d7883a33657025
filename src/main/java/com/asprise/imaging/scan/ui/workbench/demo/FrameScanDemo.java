/*
 * A Swing demo window for scanning: it builds a list of scan profiles from a bundled properties
 * resource, shows the chosen profile's request text in a JSON editor, and runs a scan. The scan
 * goes either through a modal custom scan dialog or through Imaging on a background executor.
 * showResult turns the outcome into previews, which are image files with thumbnails or an upload
 * response written to a temp file, plus message text such as barcodes. The constructor must call
 * initComponents before buildUi, because buildUi styles and fills the panels that initComponents
 * creates. Preferences restored in buildUi and written by saveState carry the chosen profile, the
 * edited text, the checkbox states and the look-and-feel between launches, and main sets the
 * look-and-feel before it queues the window on the event thread.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.Result;
import com.asprise.imaging.core.util.TranslationProps.Lang;
import com.asprise.imaging.core.util.system.StringUtils;
import com.asprise.imaging.core.util.system.Utils;
import com.asprise.imaging.scan.ui.util.BaselineFlowLayout;
import com.asprise.imaging.scan.ui.util.ColorHelper;
import com.asprise.imaging.scan.ui.util.GridBagHelper;
import com.asprise.imaging.scan.ui.util.IconFactory;
import com.asprise.imaging.scan.ui.util.IconTextAction;
import com.asprise.imaging.scan.ui.workbench.AspriseScanUI;
import com.asprise.imaging.ui.image.editor.BrowserLaunch;
import com.asprise.libs.common.lang.Environment;
import com.asprise.libs.common.swing.ColorUtil;
import com.asprise.libs.common.swing.JButtonPlus;
import com.asprise.libs.common.swing.JPanelGradient;
import com.asprise.libs.common.swing.RoundedTitleBorder;
import com.asprise.libs.common.swing.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;

/**
 * Keeps the profile and editor state next to the widgets, so selection, edit mode and result
 * display all read and write the same fields on the event thread.
 */
@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
public class FrameScanDemo extends JFrame {

	// The preferences node is named after this class's simple name and is shared by main
	// (look-and-feel), buildUi (restore) and saveState (store).
	static Preferences prefs = Utils.getPrefsNode(FrameScanDemo.class.getSimpleName());
	// Preference keys that saveState writes under and that main and buildUi read back.
	static String lafKey = decodeString(decodeChars("")), indexKey = decodeString(decodeChars("")), textKey = decodeString(decodeChars("")), customUiKey = decodeString(decodeChars("")), scannerUiKey = decodeString(decodeChars(""));
	// Red with alpha 0, which makes it fully transparent.
	static Color clearColor = new Color(255, 0, 0, 0); 
	// The profiles list and profileButtons run in parallel: button i belongs to profile i, and
	// selectProfile and onProfileClicked translate between them by index.
	List<ScanProfile> profiles;
	List<JButtonPlus> profileButtons;
	// Null until a profile is picked; scan reads its label, so a custom-UI scan needs a selection
	// first.
	ScanProfile selectedProfile;
	// Filled by loadSamples, and it indexes the same way as the sample combo model.
	List<ClassEntry> samples;
	
	JsonEditorPane editor;
	ClassListPanel classPanel;
	
	// Created lazily on the first custom-UI scan and reused afterwards after a reset.
	AspriseScanUI scanUI;
	
	/** Action of the run button */
	IconTextAction runAction = new RunAction(this, strings[4]);
	/** Action of the profile holder's scan button */
	IconTextAction scanRequestAction = new ScanRequestAction(this, strings[11]);

	// Holds the special profile's text while another profile is shown; buildUi seeds it from
	// preferences so the text comes back after a restart.
	String lastText = "";
	// The editor's modified flag saved together with lastText and put back with it.
	boolean lastModified;
	
	boolean editMode;
	
	// Any nonzero value switches isDebug on.
	public static int flags;

	// Adds a language to the request only when it has none, using the combo's selection; the cast
	// to Lang holds once buildUi has replaced the combo model with the Lang list.
	void ensureLanguage(Request request) {
		if (request.getI18n().getProperty(com.asprise.imaging.core.Request.I18N_LANG) == null) {
			Lang lang = (Lang) langBox.getSelectedItem();
			request.setI18n(com.asprise.imaging.core.Request.I18N_LANG, lang.code);
		}
	}

	// In custom-UI mode the dialog runs modally and its result goes straight to showResult.
	// Otherwise a ScanTask is submitted to the shared scanning executor and this method returns at
	// once without showing anything itself. The showScannerUI flag only reaches that second path.
	void scan(String requestJson, Request request, boolean customUi, boolean showScannerUI) {
		if (customUi) {
			if (scanUI == null) {
				scanUI = new AspriseScanUI();
			} else {
				// Reusing the dialog requires clearing what the previous scan left in it before
				// the new request is set.
				scanUI.reset();
			}

			scanUI.setRequest(request);
			// selectedProfile must be non-null here, because its label becomes the dialog title.
			showResult(scanUI.showDialog(this, selectedProfile.getLabel(), true, null));

			return;
		}
		// The frame is passed in as parent, and request translations are copied only when at least
		// one entry exists.
		Imaging imaging = new Imaging(this);
		if (request.getI18n() != null && request.getI18n().size() > 0) {
			imaging.setI18n(request.getI18n());
		}
		ExecutorService es = Imaging.getDefaultExecutorServiceForScanning();
		es.submit(new ScanTask(this, imaging, request, showScannerUI));
	}
	
	// Clears both output areas, then fills them by payload type: null or a String goes to the
	// message area, a List becomes file previews, and a Result becomes previews plus extra text.
	// The type checks are separate ifs, but each payload matches at most one of them, and the
	// layout calls at the end make newly added previews appear.
	void showResult(Object payload) {
		resultsPanel.removeAll();
		messageArea.setText("");
		resultsScroll.setVisible(false);
		messageScroll.setVisible(false);
		
		if (payload == null || payload instanceof String) {
			// A null payload shows a fixed message instead of an empty area.
			messageArea.setText(payload == null ? strings[9] : (String) payload);
			messageScroll.setVisible(true);
		}
		if (payload instanceof List) {
			showFiles((List) payload, null);
			resultsScroll.setVisible(true);
		}
		if (payload instanceof Result) {
			Result result = (Result) payload;
			List imageFiles = result.getImageFiles();
			String postResponse = result.getUploadResponse();
			String barcodeText = barcodeText(result);
			if (imageFiles != null) {
				List thumbs = result.getThumbnailFiles();
				// When the result carries no thumbnail files, one thumbnail per image is fetched
				// by index; two images with no thumbnail files give getThumbnail(0) and
				// getThumbnail(1).
				if (thumbs == null || thumbs.size() == 0) {
					thumbs = new ArrayList();
					for (int i = 0; i < imageFiles.size(); i++) {
						thumbs.add(result.getThumbnail(i));
					}
				}
				showFiles(imageFiles, thumbs);
			}
			if (!StringUtils.isEmpty(postResponse)) {
				try {
					// The upload response is written to a temp file so it can be shown as a
					// preview like any other file. Any failure while writing prints the stack
					// trace and shows the exception message instead.
					File f = File.createTempFile(strings[10], strings[7]);
					OutputStreamWriter wt = new OutputStreamWriter(new FileOutputStream(f), Charset.forName(strings[8]));
					wt.write(postResponse);
					wt.close();
					addPreview(f, null);
				} catch (Throwable e) {
					e.printStackTrace();
					messageArea.setText(e.getMessage());
					messageScroll.setVisible(true);
				}
			}
			if (!StringUtils.isEmpty(barcodeText)) {
				// Appended rather than set, so an earlier write error stays visible above the
				// barcode text; the label in strings[6] comes once, before all the lines.
				messageArea.append(strings[6] + barcodeText);
				messageScroll.setVisible(true);
			}
		}
		// Shows the results pane whenever previews were added, which covers the Result path that
		// does not set visibility itself.
		if (resultsPanel.getComponentCount() > 0) {
			resultsScroll.setVisible(true);
		}
		
		// Previews were added after the last layout pass, so the panels need revalidating and
		// repainting before they appear.
		resultsPanel.revalidate();
		outputPanel.doLayout();
		outputPanel.revalidate();
		outputPanel.repaint();
	}
	
	// Pairs files with thumbnails by position; with three files and two thumbnails, the third file
	// gets null and its preview has no thumbnail set.
	void showFiles(List<File> files, List thumbs) {
		for (int i = 0; i < files.size(); i++) {
			addPreview(files.get(i), thumbs != null && thumbs.size() > i ? thumbs.get(i) : null);
		}
	}
	
	// Skips null files. A thumbnail may be a File or a BufferedImage, any other non-null type
	// throws IllegalArgumentException naming its class, and null leaves the thumbnail unset.
	void addPreview(File file, Object thumb) {
		if (file == null) {
			return;
		}
		ActionHandler preview = new ActionHandler();
		preview.setPreferredSize(new Dimension(AspriseScanUI.thumbnailWidth, AspriseScanUI.thumbnailHeight));
		preview.setFile(file);
		
		if (thumb instanceof File) {
			preview.setThumbnailFile((File) thumb);
		} else if (thumb instanceof BufferedImage) {
			preview.setThumbnailImage((BufferedImage) thumb);
		} else if (thumb != null) {
			throw new IllegalArgumentException(strings[14] + thumb.getClass());
		}
		
		resultsPanel.add(preview);	
	}
	
	// Joins the barcode texts with a newline only between entries, so ["A","B"] gives "A\nB" and
	// an empty list gives ""; the result must supply a non-null list.
	static String barcodeText(Result result) {
		StringBuilder b = new StringBuilder();
		List<String> texts = result.getBarcodes();
		for (int i = 0; i < texts.size(); i++) {
			String text = texts.get(i);
			if (b.length() > 0) {
				b.append("\n");
			}
			b.append(text);
		}
		return b.toString();
	}
	
	// Reads the profile resource into Properties, where an IOException is only printed and leaves
	// the properties as far as they were read. Each profile then becomes a styled button, added in
	// order to profilesPanel.
	void loadProfiles() {
		Properties props = new Properties();
		try {
			InputStream is = FrameScanDemo.class.getResourceAsStream(strings[18]);
			props.load(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		profiles = ScanProfile.loadProfiles(props);
		profileButtons = new ArrayList<JButtonPlus>();
		int i = 0;
		for (final ScanProfile profile : profiles) {
			// The button's colors, icons and styling come from the system properties, with
			// defaults used for any keys that are missing.
			final JButtonPlus b = new JButtonPlus(0, Color.blue, 
					ColorHelper.parse(getSystemProperties().getProperty(strings[19], strings[22])), 
					ColorHelper.parse(getSystemProperties().getProperty(strings[19], strings[22])));
			b.setBorder(new EmptyBorder(5, 10, 5, 10));
			b.configBgsAndFgs(getSystemProperties(), strings[20]);
			// The same SVG is loaded twice, once for the normal icon and once for the selected
			// icon, each with its own color property and each at 18 by 18.
			b.setIcon(IconFactory.loadSvgFromUrl(profile.getIconPath(), getSystemProperties().getProperty(strings[17], strings[22]), 18, 18));
			b.setSelectedIcon(IconFactory.loadSvgFromUrl(profile.getIconPath(), getSystemProperties().getProperty(strings[21], strings[16]), 18, 18));
			profileButtons.add(b);
			b.setText(profile.getLabel());
			b.setHorizontalAlignment(SwingConstants.LEFT);
			b.setPreferredSize(new Dimension(100, 40));
			b.setFont(b.getFont().deriveFont(14f));
			b.setMargin(new Insets(6, 16, 6, 6));
			b.addActionListener(new ButtonActionListener(this, b));
			
			// i++ gives each button its own grid cell in list order, so the grid order matches the
			// indexes in profiles.
			GridBagHelper.addComponent(null, profilesPanel, b, i++, 0, 1, 1, 
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));	
		}
		// The spacer after the last button fills both ways and takes up the leftover space,
		// keeping the buttons packed together.
		JPanel spacer = new JPanel();
		spacer.setOpaque(false);
		GridBagHelper.addComponent(null, profilesPanel, spacer, i++, 0, 1, 1, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0));
		
		// Nothing is selected yet, so running stays disabled.
		runAction.setEnabled(false);
	}

	
	
	// Marks only the matching button as selected and bold, with null clearing them all. A special
	// profile gets back its stashed text and modified flag, or its description if nothing was
	// stashed. Leaving a special profile stashes its current text first, and only after that is
	// the editor overwritten with the new description.
	public void selectProfile(ScanProfile profile) {
		JButtonPlus found = profile == null ? null : profileButtons.get(profiles.indexOf(profile));
		for (int i = 0; i < profileButtons.size(); i++) {
			JButtonPlus b = profileButtons.get(i);
			b.setSelected(b == found);
			b.setFont(b.getFont().deriveFont(b.isSelected() ? Font.BOLD : Font.PLAIN));
		}
		if (profile != null && profile.isSpecial()) {
			if (StringUtils.isEmpty(lastText)) {
				editor.setEditorText(profile.getDescription());
			} else {
				editor.setEditorText(lastText);
				editor.modified = lastModified;
			}
			runAction.setEnabled(profile != null);
			selectedProfile = profile;
			return;
		}
		// This must run before setEditorText below, otherwise the user's edits to the special
		// profile would be lost.
		if (selectedProfile != null && selectedProfile.isSpecial()) {
			lastText = editor.getEditor().getText();
			lastModified = editor.getModified();
		}
		editor.setEditorText(profile == null ? "" : profile.getDescription());
		runAction.setEnabled(profile != null);
		selectedProfile = profile;
	}
	
	// Ignores buttons that have no profile and clicks on the profile that is already selected, so
	// a repeated click neither reloads the text nor changes the edit mode. Edit mode is on exactly
	// when the new profile is special.
	void onProfileClicked(final JButtonPlus b) {
		final int i = profileButtons.indexOf(b);
		if (i < 0) {
			return;
		}
		final ScanProfile profile = profiles.get(i);
		if (selectedProfile == profile) {
			return;
		}
		
		selectProfile(profile);

		if (selectedProfile != null && selectedProfile.isSpecial()) {
			setEditMode(true);	
		} else {
			setEditMode(false);
		}
	}
	

	
	
	// Running is disabled while editing, and the editor becomes editable with a white background,
	// or read-only with a light grey one; focus moves to the editor only when editing starts.
	void setEditMode(boolean editMode) {
		this.editMode = editMode;
		profileHolder.setEditMode(editMode);
		
		runAction.setEnabled(!editMode && selectedProfile != null);
		editor.setEditable(editMode);
		editor.setBackground(editMode ? Color.white : new Color(248, 248, 248));
		
		if (editMode) {
			editor.getEditor().requestFocus();
		}
	}
	
	// Applies the current look-and-feel to the frame and to the scan dialog if there is one. It
	// then detaches the editor's highlighter and attaches it again, now that the components have
	// new UI delegates.
	void refreshLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(this);
		if (scanUI != null && scanUI.getDialog() != null) {
			SwingUtilities.updateComponentTreeUI(scanUI.getDialog());
		}
		editor.highlighter.attachTo(null);
		editor.highlighter.attachTo(editor.editor);
	}
	
	// Works like loadProfiles: it loads the sample resource, puts the entries into the sample
	// combo, and queues a ClassSelectionTask to run later on the event thread.
	void loadSamples() {
		Properties props = new Properties();
		try {
			InputStream is = FrameScanDemo.class.getResourceAsStream(strings[44]);
			props.load(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		samples = ClassEntry.loadEntries(props);
		profileHolder.getSampleCombo().setModel(new DefaultComboBoxModel(samples.toArray()));
		
		SwingUtilities.invokeLater(new ClassSelectionTask(this));
	}
	
	// Index 0 and out-of-range indexes load nothing. The confirmation dialog appears only when the
	// editor is both modified and non-empty, because the conditions short-circuit, and cancelling
	// it keeps the current text.
	void selectSample(int i) {
		ClassEntry sample = samples != null && i < samples.size() && i > 0 ? samples.get(i) : null;
		if (sample == null) {
			return;
		}
		if (!editor.getModified() || StringUtils.isEmpty(editor.getEditor().getText()) || 
				JOptionPane.showConfirmDialog(this, strings[43], strings[42], JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			editor.setEditorText(sample.getContent());
		}
	}
	
	// Depends on the widgets from initComponents. The editor must exist before setEditMode and the
	// preference restore, and lastText is read before the saved profile is clicked, so a special
	// profile shows the restored text.
	void buildUi() {
		footerPanel.setBackgroundGradient(null, null);
		footerPanel.setPreferredSize(null);
		footerPanel.setLayout(new GridBagLayout());
		footerPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		classPanel = new ClassListPanel();
		// White with alpha 170, which makes the version and build labels see-through over the
		// footer.
		classPanel.getVersionLabel().setForeground(new Color(0xff, 0xff, 0xff, 170));
		classPanel.getBuildLabel().setForeground(new Color(0xff, 0xff, 0xff, 170));
		
		Icon bgIcon = IconFactory.loadSvgFromUrl(strings[35], null, -1, -1);
		
		JPanelGradient footerGrad = new JPanelGradient();
		footerGrad.setBorder(null);
		footerGrad.setBackgroundGradient(null, null);
		footerGrad.setBackground(footerPanel.getBackground());
		if (bgIcon != null) {
			// The footer strip is sized to the background icon's height plus 4, and only when the
			// icon loaded.
			footerGrad.setMinimumSize(new Dimension(10, bgIcon.getIconHeight() + 4));
			footerGrad.setPreferredSize(new Dimension(10, bgIcon.getIconHeight() + 4));
			footerGrad.setAdditionalPaint(new IconPaint(this, bgIcon, footerGrad));
		}
		
		GridBagHelper.addComponent(null, footerPanel, footerGrad, 0, 0, 1, 1, 
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 10, 10));
		GridBagHelper.addComponent(null, footerPanel, classPanel, 0, 1, 1, 1, 
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0));
		
		((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		setPanelTitle(profilesPanel, strings[30]);
		profilesPanel.setBackgroundGradient(ColorHelper.parse(
				getSystemProperties().getProperty(strings[32], strings[41])), 
				ColorHelper.parse(getSystemProperties().getProperty(strings[38], strings[41])));
		profilesPanel.setBackground(Color.white);
		profilesPanel.setOpaque(true);
		setPanelTitle(inputPanel, strings[34]);
		inputPanel.setBackgroundGradient(Color.white, new Color(240, 250, 255));
		inputPanel.setBackground(Color.white);
		inputPanel.setOpaque(true);
		setPanelTitle(outputPanel, strings[28]);
		outputPanel.setBackgroundGradient(Color.white, new Color(240, 250, 255));
		outputPanel.setBackground(Color.white);
		outputPanel.setOpaque(false);
		
		resultsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		resultsPanel.setPreferredSize(null);
		resultsPanel.setBackgroundGradient(Color.white, Color.white);
		resultsPanel.setOpaque(false);
		// Replaces the GroupLayout from initComponents so previews flow left to right with gaps of
		// 10.
		resultsPanel.setLayout(new BaselineFlowLayout(FlowLayout.LEFT, 10, 10));
		
		resultsScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		resultsScroll.addComponentListener(new ResultsResizeListener(this));
		messageArea.setEditable(false);
		UIUtilities.enableMenu(messageArea);
		resultsScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
		messageScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		resultsScroll.setVisible(true);
		messageScroll.setVisible(false);

		runButton.setMargin(new Insets(4, 26, 4, 26));
		
		langBox.setFont(langBox.getFont().deriveFont(14f));
		langBox.setToolTipText(strings[27]);
		langBox.setForeground(new Color(0, 0x30, 0x80));

		editor = new JsonEditorPane();
		GridBagHelper.addComponent(null, inputPanel, editor, 
				0, 0, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0));
		// Starts read-only; setEditMode later decides whether it can be edited.
		editor.setEditable(false);
		editor.setShortCompletions(com.asprise.imaging.core.Request.getKeywords());
		editor.setLongCompletions(com.asprise.imaging.core.Request.getKeywordsWithExtras());

		// Profiles are loaded before the saved index below is checked against their count.
		loadProfiles();
		loadSamples();
		
		editor.setEditorText(strings[40]);
		
		spacerPanel.setVisible(false);
		
		runButton.setAction(runAction);
		profileHolder.getScanButton().setAction(scanRequestAction);
		profileHolder.getScanButton().setMargin(runButton.getMargin());

		addWindowListener(new PrimaryWindowListener(this));
		
		profileHolder.getSampleControl().addActionListener(new ClassActionListener(this));
		
		setEditMode(false);
		
		// restore settings from prefs
		profileHolder.getCustomUiBox().setSelected(prefs.getBoolean(customUiKey, true));
		profileHolder.getScannerUiBox().setSelected(prefs.getBoolean(scannerUiKey, false));
		lastText = prefs.get(textKey, "");
		int selectedIndex = prefs.getInt(indexKey, -1);
		if (selectedIndex >= 0 && selectedIndex < profiles.size()) {
			onProfileClicked(profileButtons.get(selectedIndex));
		}
		
		addWindowListener(new SecondaryWindowListener(this));
		
		// This label sits at the top right of the input panel's border; the cast on the next line
		// holds because setPanelTitle gave inputPanel a RoundedTitleBorder.
		JLabel lastProfileLabel = new JLabel(strings[36]);
		lastProfileLabel.setFont(lastProfileLabel.getFont().deriveFont(12f));
		lastProfileLabel.setForeground(Color.decode(strings[37]));
		lastProfileLabel.addMouseListener(new LabelClickListener(this));
		((RoundedTitleBorder) inputPanel.getBorder()).setComponentOnTopRight(lastProfileLabel);
		
		JPanel helpPanel = new JPanel(new BorderLayout());
		helpPanel.setOpaque(false);
		JButtonPlus helpButton = new JButtonPlus(new HelpLinkAction(this, strings[29]));
		helpButton.setMargin(new Insets(6, 0, 6, 0));
		helpButton.setFontSize(14f);
		helpPanel.add(helpButton);
		// Adds the help button to profilesPanel at index 22 with fill, anchor and insets of its
		// own.
		GridBagHelper.addComponent(null, profilesPanel, helpPanel, 22, 0, 1, 1, 
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10));
		
		setTitle(strings[39]);
		
		showResult(strings[33]);
		
		setIconImages(IconFactory.getIconImages());
		
		// Replaces the four placeholder entries with the Lang list, which is what lets
		// ensureLanguage cast the selection. A preset language from the system info is selected
		// only when it is non-blank and found in the list.
		List langs = Lang.getLangs();
		langBox.setModel(new DefaultComboBoxModel(langs.toArray()));
		String preselect = Imaging.getSystemInfo().getProperty(strings[31]);
		if (preselect != null && preselect.trim().length() > 0) {
			int index = Lang.getIndex(langs, preselect);
			if (index >= 0) {
				langBox.setSelectedIndex(index);
			}
		}

	}
	
	/**
	 * Open URL in browser window.
	 */
	static void openUrl(String url) {
		// A failure to open the browser is printed and nothing else happens.
		try {
			BrowserLaunch.openURL(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Save the last states for next launch
	 */
	protected void saveState() {
		// A special profile stores its live editor text; any other profile stores the stashed
		// lastText. With no selection the stored index is -1, which buildUi's range check ignores.
		prefs.put(textKey, selectedProfile != null && selectedProfile.isSpecial()
				? editor.getEditor().getText() : lastText);
		prefs.putBoolean(customUiKey, profileHolder.getCustomUiBox().isSelected());
		prefs.putBoolean(scannerUiKey, profileHolder.getScannerUiBox().isSelected());
		prefs.put(lafKey, UIManager.getLookAndFeel().getClass().getName());
		prefs.putInt(indexKey, 
				selectedProfile != null && profiles != null ? profiles.indexOf(selectedProfile) : -1);
		try {
			// Errors while flushing are printed and do not stop the shutdown.
			prefs.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * Set panel title using rounded border. An existing rounded border only gets its title updated.
     */
    static void setPanelTitle(JPanel panel, String title) {
    	// Keeps the current rounded border and changes only its title, so components attached to
    	// it, such as the top-right label, are kept.
    	if (panel.getBorder() instanceof RoundedTitleBorder) {
    		((RoundedTitleBorder) panel.getBorder()).setTitle(title);
    		panel.repaint();
    		return;
    	}
		Color color = new Color(0xCCEEFF);
		Color colorHover = new Color(0xFAFAFF);
		Color colorEdge = new Color(0xCFD7E3);
		Color colorDown = new Color(0x6699AA);
		// New borders use the font named by strings[12], plain, at size 16.
		Font font = new Font(strings[12], Font.PLAIN, 16);
		panel.setBorder(new RoundedTitleBorder(8, colorEdge, title, 
				color, colorHover, colorDown, font));
	}

    /**
     * Loads the system properties once and caches them.
     */
	static Properties getSystemProperties() {
		// Loads on the first call and caches the result; if loading gives null, the next call
		// loads again. The cache has no locking, so it relies on event-thread use.
		if (systemProps != null) {
			return systemProps;
		}
		systemProps = Utils.loadProperties(strings[15], false);
		return systemProps;
	}
	
	/** Loaded on demand. */
	static Properties systemProps;
	
	
	// Set only by main, on Java 9 or later when the jar exists, and null otherwise; setLookAndFeel
	// compares class names against it.
	static Class<LookAndFeel> customLafClass;

	/**
	 * Creates the frame.
	 */
	public FrameScanDemo() {
		// buildUi must come second, because it styles and fills the panels that initComponents
		// creates.
		initComponents();
		buildUi();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		// Content pane grid: the footer spans row 0, the profiles column is at (0,1), the side
		// panel is at (1,1), and the spacer is in row 2. Inside the side panel the input spans row
		// 0, the language panel and profile holder share row 1, and the output spans row 2.
		profilesPanel = new JPanelGradient();
		sidePanel = new JPanel();
		inputPanel = new JPanelGradient();
		profileHolder = new ProfileHolder();
		outputPanel = new JPanelGradient();
		resultsScroll = new JScrollPane();
		resultsPanel = new JPanelGradient();
		messageScroll = new JScrollPane();
		messageArea = new JTextArea();
		langPanel = new JPanel();
		langLabel = new JLabel();
		runButton = new JButtonPlus();
		langBox = new JComboBox<>();
		spacerPanel = new JPanel();
		footerPanel = new JPanelGradient();

		// Closing the window ends the process.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		// Only the width of 360 matters here, since the vertical fill stretches the height.
		profilesPanel.setPreferredSize(new Dimension(360, 20));

		profilesPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 0, 0, 10);
		getContentPane().add(profilesPanel, gridBagConstraints);

		sidePanel.setPreferredSize(new Dimension(200, 200));
		sidePanel.setLayout(new GridBagLayout());

		inputPanel.setPreferredSize(new Dimension(100, 100));
		inputPanel.setLayout(new GridBagLayout());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		sidePanel.add(inputPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(6, 18, 0, 0);
		sidePanel.add(profileHolder, gridBagConstraints);

		outputPanel.setMinimumSize(new Dimension(100, 220));
		outputPanel.setPreferredSize(new Dimension(200, 220));
		outputPanel.setLayout(new GridBagLayout());

		GroupLayout resultsPanelLayout = new GroupLayout(resultsPanel);
		resultsPanel.setLayout(resultsPanelLayout);
		// This GroupLayout gets replaced by BaselineFlowLayout in buildUi.
		resultsPanelLayout.setHorizontalGroup(resultsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 912, Short.MAX_VALUE));
		resultsPanelLayout.setVerticalGroup(resultsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 221, Short.MAX_VALUE));

		resultsScroll.setViewportView(resultsPanel);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// Results and messages share the output panel with equal weights; showResult toggles their
		// visibility so that usually only one shows.
		outputPanel.add(resultsScroll, gridBagConstraints);

		messageArea.setColumns(20);
		messageArea.setRows(5);
		messageScroll.setViewportView(messageArea);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		outputPanel.add(messageScroll, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(16, 0, 0, 0);
		sidePanel.add(outputPanel, gridBagConstraints);

		langPanel.setLayout(new GridBagLayout());

		langLabel.setText(strings[0]); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 0, 0, 6);
		langPanel.add(langLabel, gridBagConstraints);

		runButton.setText(strings[4]); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 8;
		gridBagConstraints.ipady = 3;
		gridBagConstraints.insets = new Insets(0, 4, 0, 2);
		langPanel.add(runButton, gridBagConstraints);

		langBox.setBackground(new Color(204, 255, 255));
		// Placeholder entries that buildUi swaps for Lang objects.
		langBox.setModel(new DefaultComboBoxModel(new String[] { strings[3], strings[5], strings[1], strings[2] })); // NOI18N
		langBox.setMinimumSize(new Dimension(64, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(2, 0, 2, 0);
		langPanel.add(langBox, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		sidePanel.add(langPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		getContentPane().add(sidePanel, gridBagConstraints);

		spacerPanel.setMinimumSize(new Dimension(40, 40));
		spacerPanel.setPreferredSize(new Dimension(40, 40));

		GroupLayout spacerPanelLayout = new GroupLayout(spacerPanel);
		spacerPanel.setLayout(spacerPanelLayout);
		spacerPanelLayout.setHorizontalGroup(spacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 947, Short.MAX_VALUE));
		spacerPanelLayout.setVerticalGroup(spacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 40, Short.MAX_VALUE));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(6, 0, 0, 0);
		getContentPane().add(spacerPanel, gridBagConstraints);

		footerPanel.setBackground(new Color(0, 51, 153));
		footerPanel.setPreferredSize(new Dimension(60, 80));

		GroupLayout footerPanelLayout = new GroupLayout(footerPanel);
		footerPanel.setLayout(footerPanelLayout);
		footerPanelLayout.setHorizontalGroup(footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 945, Short.MAX_VALUE));
		footerPanelLayout.setVerticalGroup(footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(footerPanel, gridBagConstraints);

		// Sizes the frame from the preferred sizes set above.
		pack();
	}
	
	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) throws ClassNotFoundException, UnsupportedLookAndFeelException, InstantiationException, IllegalAccessException {
		// On Java 9 or later, load a custom look-and-feel class from a jar if the jar exists
		try {
			// The jar's class loader uses this class's loader as parent. Any failure is ignored
			// completely and leaves customLafClass null, so startup continues with the standard
			// look-and-feels.
			if (Environment.IS_JAVA_9_OR_LATER) {
				final File lafJar = new File(strings[47]);
				if (lafJar.exists()) {
					URLClassLoader cl = new URLClassLoader(new URL[] { lafJar.toURI().toURL() }, FrameScanDemo.class.getClassLoader());
					customLafClass = (Class<LookAndFeel>) Class.forName(strings[46], true, cl);
					System.out.println(strings[45] + customLafClass.getName());
				}
			}
		} catch (Throwable e1) {
		}

		try {
			// The system look-and-feel is set first, so if the saved one fails, the system one is
			// still in effect.
			setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			setLookAndFeel(prefs.get(lafKey, UIManager.getSystemLookAndFeelClassName()));
		} catch (Throwable e2) {
			e2.printStackTrace();
		}

		// The window is built on the event thread.
		EventQueue.invokeLater(new DemoLauncher());
	}

	// A custom look-and-feel class is used as a ready instance, and its class loader and a color
	// are registered in UIManager; any other name is loaded through UIManager by class name. Every
	// open window then gets the new UI.
	static void setLookAndFeel(String laf) throws Throwable {
		System.out.println(strings[24] + laf);
		if (customLafClass != null && customLafClass.getName().equals(laf)) {
			UIManager.setLookAndFeel(customLafClass.newInstance());
			UIManager.put(strings[26], customLafClass.getClassLoader());
			UIManager.put(strings[25], new ColorUIResource(ColorUtil.parseColor(strings[23])));
		} else {
			UIManager.setLookAndFeel(laf);
		}
		for (Window w : Window.getWindows()) {
			SwingUtilities.updateComponentTreeUI(w);
		}
	}
	
	
	
	// Returns false only when the class cannot be found; other loading errors are not caught here.
	static boolean isLibraryAvailable() {
		try {
    		if (Class.forName(strings[13]) != null) {
    			return true;
    		}
    	} catch (ClassNotFoundException e) {
    	}
    	return false;
	}

	/** Debug mode: set by a flag. */
	static boolean isDebug() {
		return flags != 0;
	}

	// Static accessors that give helper classes holding a frame reference access to its private
	// widgets.
	static ProfileHolder getProfileHolder(FrameScanDemo demo) {
		return demo.profileHolder;
	}

	static JScrollPane getResultsScroll(FrameScanDemo demo) {
		return demo.resultsScroll;
	}

	static JPanelGradient getResultsPanel(FrameScanDemo demo) {
		return demo.resultsPanel;
	}

	// Static fields initialize in the order they appear, so a static initializer above this line
	// reading strings would see null; the key fields above call the decoders directly, and
	// instance fields read strings only after the class has loaded.
	private static final String[] strings = decodeStrings();

	// Fills the 48 slots one per loop pass: the default branch, taken while state is -1, writes
	// index 0, and case k writes index k+1, so case 46 writes index 47. Each pass decodes b and
	// interns the result.
	static final String[] decodeStrings() {
		String[] strings = new String[48];
		{
			{
				int i = 0;
				String b = "";
				int state = -1;
				while (true) {
					final String quoted = decodeString(decodeChars(b));
					switch (state) {
						default: {
							strings[i] = quoted.intern();
							b = "";
							i = 1;
							state = 0;
							continue;
						}
						case 0: {
							strings[i] = quoted.intern();
							b = "";
							i = 2;
							state = 1;
							continue;
						}
						case 1: {
							strings[i] = quoted.intern();
							b = "";
							i = 3;
							state = 2;
							continue;
						}
						case 2: {
							strings[i] = quoted.intern();
							b = "";
							i = 4;
							state = 3;
							continue;
						}
						case 3: {
							strings[i] = quoted.intern();
							b = "";
							i = 5;
							state = 4;
							continue;
						}
						case 4: {
							strings[i] = quoted.intern();
							b = "";
							i = 6;
							state = 5;
							continue;
						}
						case 5: {
							strings[i] = quoted.intern();
							b = "";
							i = 7;
							state = 6;
							continue;
						}
						case 6: {
							strings[i] = quoted.intern();
							b = "";
							i = 8;
							state = 7;
							continue;
						}
						case 7: {
							strings[i] = quoted.intern();
							b = "";
							i = 9;
							state = 8;
							continue;
						}
						case 8: {
							strings[i] = quoted.intern();
							b = "";
							i = 10;
							state = 9;
							continue;
						}
						case 9: {
							strings[i] = quoted.intern();
							b = "";
							i = 11;
							state = 10;
							continue;
						}
						case 10: {
							strings[i] = quoted.intern();
							b = "";
							i = 12;
							state = 11;
							continue;
						}
						case 11: {
							strings[i] = quoted.intern();
							b = "";
							i = 13;
							state = 12;
							continue;
						}
						case 12: {
							strings[i] = quoted.intern();
							b = "";
							i = 14;
							state = 13;
							continue;
						}
						case 13: {
							strings[i] = quoted.intern();
							b = "";
							i = 15;
							state = 14;
							continue;
						}
						case 14: {
							strings[i] = quoted.intern();
							b = "";
							i = 16;
							state = 15;
							continue;
						}
						case 15: {
							strings[i] = quoted.intern();
							b = "";
							i = 17;
							state = 16;
							continue;
						}
						case 16: {
							strings[i] = quoted.intern();
							b = "";
							i = 18;
							state = 17;
							continue;
						}
						case 17: {
							strings[i] = quoted.intern();
							b = "";
							i = 19;
							state = 18;
							continue;
						}
						case 18: {
							strings[i] = quoted.intern();
							b = "";
							i = 20;
							state = 19;
							continue;
						}
						case 19: {
							strings[i] = quoted.intern();
							b = "";
							i = 21;
							state = 20;
							continue;
						}
						case 20: {
							strings[i] = quoted.intern();
							b = "";
							i = 22;
							state = 21;
							continue;
						}
						case 21: {
							strings[i] = quoted.intern();
							b = "";
							i = 23;
							state = 22;
							continue;
						}
						case 22: {
							strings[i] = quoted.intern();
							b = "";
							i = 24;
							state = 23;
							continue;
						}
						case 23: {
							strings[i] = quoted.intern();
							b = "";
							i = 25;
							state = 24;
							continue;
						}
						case 24: {
							strings[i] = quoted.intern();
							b = "";
							i = 26;
							state = 25;
							continue;
						}
						case 25: {
							strings[i] = quoted.intern();
							b = "";
							i = 27;
							state = 26;
							continue;
						}
						case 26: {
							strings[i] = quoted.intern();
							b = "";
							i = 28;
							state = 27;
							continue;
						}
						case 27: {
							strings[i] = quoted.intern();
							b = "";
							i = 29;
							state = 28;
							continue;
						}
						case 28: {
							strings[i] = quoted.intern();
							b = "";
							i = 30;
							state = 29;
							continue;
						}
						case 29: {
							strings[i] = quoted.intern();
							b = "";
							i = 31;
							state = 30;
							continue;
						}
						case 30: {
							strings[i] = quoted.intern();
							b = "";
							i = 32;
							state = 31;
							continue;
						}
						case 31: {
							strings[i] = quoted.intern();
							b = "";
							i = 33;
							state = 32;
							continue;
						}
						case 32: {
							strings[i] = quoted.intern();
							b = "";
							i = 34;
							state = 33;
							continue;
						}
						case 33: {
							strings[i] = quoted.intern();
							b = "";
							i = 35;
							state = 34;
							continue;
						}
						case 34: {
							strings[i] = quoted.intern();
							b = "";
							i = 36;
							state = 35;
							continue;
						}
						case 35: {
							strings[i] = quoted.intern();
							b = "";
							i = 37;
							state = 36;
							continue;
						}
						case 36: {
							strings[i] = quoted.intern();
							b = "";
							i = 38;
							state = 37;
							continue;
						}
						case 37: {
							strings[i] = quoted.intern();
							b = "";
							i = 39;
							state = 38;
							continue;
						}
						case 38: {
							strings[i] = quoted.intern();
							b = "";
							i = 40;
							state = 39;
							continue;
						}
						case 39: {
							strings[i] = quoted.intern();
							b = "";
							i = 41;
							state = 40;
							continue;
						}
						case 40: {
							strings[i] = quoted.intern();
							b = "";
							i = 42;
							state = 41;
							continue;
						}
						case 41: {
							strings[i] = quoted.intern();
							b = "";
							i = 43;
							state = 42;
							continue;
						}
						case 42: {
							strings[i] = quoted.intern();
							b = "";
							i = 44;
							state = 43;
							continue;
						}
						case 43: {
							strings[i] = quoted.intern();
							b = "";
							i = 45;
							state = 44;
							continue;
						}
						case 44: {
							strings[i] = quoted.intern();
							b = "";
							i = 46;
							state = 45;
							continue;
						}
						case 45: {
							strings[i] = quoted.intern();
							b = "";
							i = 47;
							state = 46;
							continue;
						}
						case 46: {
							// The last slot breaks out of the switch, and the break after the
							// switch then leaves the loop.
							strings[i] = quoted.intern();
							break;
						}
					}
					break;
				}
			}
		}
		return strings;
	}

	// Created in initComponents and null before it runs.
	private JButtonPlus runButton;
	private JComboBox langBox;
	private JLabel langLabel;
	private JPanel sidePanel;
	private JPanelGradient inputPanel;
	private JPanelGradient profilesPanel;
	private JPanel langPanel;
	private JPanel spacerPanel;
	private JPanelGradient outputPanel;
	private JPanelGradient resultsPanel;
	private ProfileHolder profileHolder;
	private JPanelGradient footerPanel;
	private JScrollPane resultsScroll;
	private JScrollPane messageScroll;
	private JTextArea messageArea;

	/** Flips the first char of a one-char string; longer strings stay as they are. */
	private static char[] decodeChars(String b) {
		// toCharArray gives a new array, so decodeString can change it in place without touching
		// b.
		char[] chars = b.toCharArray();
		// Only one-char input is changed; empty and longer input pass through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 64;
		}
		return chars;
	}

	/** XORs each char with a five-char key that repeats, then interns the result. */
    private static String decodeString(char[] b) {
        int i = 0, keyind = 0;
        // The flag only decides which counter moves, and either one walks every index from 0 to
        // the end exactly once.
        boolean fastSearch = (b.length <= 1);
        while(fastSearch ? i < b.length : keyind < b.length) {
            char key;
            // The key depends on position mod 5; for example, index 6 uses case 1 and index 10
            // uses case 0.
            switch((fastSearch ? i : keyind)%5) {
                case 0: key = 'R'; break;
                case 1: key = '5'; break;
                case 2: key = '8'; break;
                case 3: key = 's'; break;
                default: key = '@';
            }
            // XOR undoes itself, so applying the same key at a position twice gives back the
            // original char.
            b[fastSearch?i:keyind] ^= key;
            if(fastSearch) i++;
            else keyind++;
        } return new String(b).intern();
    }
}

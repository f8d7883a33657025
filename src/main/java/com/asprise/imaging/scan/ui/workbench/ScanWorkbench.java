/*
 * Builds a Swing panel that gathers scanned or imported images as thumbnails, keeps each image as
 * a file in a per-instance working directory, and lets the user edit or delete them before acting
 * on the set (print, upload or hand back through a dialog). Scanner callbacks (openStream,
 * onPageStart, onPageProgress, onPageComplete, onScanError) drive a modal progress dialog, and
 * each completed page is saved through writeThumbnail and added through addImage. Thumbnails
 * report delete, edit and select requests back through propertyChange, and refreshCount keeps the
 * count label and accept button in step with the images list. Methods that touch widgets re-post
 * themselves to the event dispatch thread when called from elsewhere. Display text, property names
 * and layout constraints come from the strings table that the static initializer fills once per
 * class load.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.scan.twain.Source;
import com.asprise.imaging.core.util.system.LogAdapter;
import com.asprise.imaging.core.util.system.StringUtils;
import com.asprise.imaging.core.util.system.Utils;
import com.asprise.imaging.scan.ui.util.GridBagHelper;
import com.asprise.imaging.scan.ui.util.IconTextAction;
import com.asprise.imaging.scan.ui.util.ScanImagePanel;
import com.asprise.imaging.scan.ui.util.ThumbnailGenerator;
import com.asprise.imaging.ui.image.AppIcons;
import com.asprise.imaging.ui.image.editor.ImageEditorPanel;
import com.asprise.libs.common.swing.JButtonPlus;
import com.asprise.libs.common.swing.JPanelGradient;
import com.asprise.libs.common.swing.RoundedBorder;
import com.asprise.libs.common.swing.RoundedTitleBorder;
import com.asprise.libs.common.swing.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorCompletionService;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.xml.bind.DatatypeConverter;

/**
 * Acts as the property-change listener of every thumbnail it adds, so delete, edit and select
 * requests from a thumbnail arrive in propertyChange.
 */
public class ScanWorkbench extends JPanel implements PropertyChangeListener {
	/**
	 * Called in registration order by notifyAction; showDialog adds a DialogResultListener here
	 * the first time it builds its dialog.
	 */
	private List<WorkbenchListener> listeners = new ArrayList<WorkbenchListener>();

	PanelScan scanPanel;
	SourcePanel sourcePanel;
	StatusBar statusPanel;
	LogPanel previewPanel;
	LogAdapter logAdapter;

	/**
	 * When streamUnsupported is set, openStream throws and finishScan shows the progress dialog
	 * without the image preview.
	 */
	boolean scanning;
	boolean streamUnsupported;

	/**
	 * Volatile so that a stop set by stopScanning is seen by scanner callbacks running on another
	 * thread without any locking; while set, openStream returns null and onPageComplete drops the
	 * page image.
	 */
	volatile boolean stopped;

	/**
	 * baseDir comes from a system property, and workDir is a uniquely named folder under it where
	 * every scanned page file is written.
	 */
	File baseDir;
	File workDir;
	// UI
	int thumbWidth = 130;
	int thumbHeight = 142;
	/**
	 * Holds the thumbnails in the order they were added, matching the children of thumbnailPanel;
	 * getFiles, getThumbnails and refreshCount all read this list.
	 */
	List<ImageThumbPanel> images = new ArrayList<ImageThumbPanel>();
	ImageEditorPanel imageEditor;
	/**
	 * Applied to each thumbnail only when addImage creates it, so changing it later does not
	 * affect thumbnails already shown.
	 */
	boolean keepOriginal = true;
	String licenseKey;
	String licenseName = strings[31];
	String licenseOwner;
	String licenseEmail;

	/**
	 * buildControls passes this initial value to selectAction, so the accept button label is set
	 * before the panel is shown.
	 */
	ActionType selectedAction = ActionType.ACTION_USE_SELECTED;
	IconTextAction acceptAction = new AcceptAction(this);
	IconTextAction discardAction = new DiscardAction(this, strings[30]);

	JDialog dialog;
	/**
	 * Returned by showDialog once setVisible returns; for a modal dialog that is after the dialog
	 * has been hidden.
	 */
	Object result;

	static BufferedImage logoImage;

	boolean showThumbnails = true;

	/**
	 * Together with sourceStream, caches the pipe handed out by openStream so repeated calls for
	 * the same source reuse it; -1 means no pipe is cached, and onScanError resets both fields.
	 */
	int sourceId = -1;
	Object sourceStream;

	JDialog scanDialog;
	ProgressPanel progressPanel;
	/**
	 * The preview that receives page image data; onPageComplete takes its image as the finished
	 * page and then clears it.
	 */
	ScanImagePanel scanProgress = new ScanImagePanel();

	JDialog settingsDialog;
	SettingsPanel settingsPanel;

	// gui components
	private JButtonPlus acceptButton;
	private JButtonPlus discardButton;
	private JLabel countLabel;
	private JPanel buttonPanel;
	private JPanel bottomPanel;
	private JPanelGradient rightPanel;
	private JPanelGradient toolbarPanel;
	private JPanelGradient thumbnailPanel;
	private JPanelGradient leftPanel;

	/**
	 * Filled once by the static initializer at the end of the class; instance fields and methods
	 * index into it.
	 */
	private static final String[] strings;

	/**
	 * Relabels the accept action for the chosen action and rebinds the button; an unknown action
	 * throws UnsupportedOperationException before selectedAction changes. acceptButton must
	 * already exist, so this is only valid after initComponents.
	 */
	public void selectAction(ActionType action) {
		switch (action) {
		// With AspriseScanUI.loopGuard at zero, each case sets its one label and breaks out of the
		// switch.
		case ACTION_USE_SELECTED:
			acceptAction.setName(strings[13]);
			if (AspriseScanUI.loopGuard == 0)
				break;
		case ACTION_PRINT:
			acceptAction.setName(strings[14]);
			if (AspriseScanUI.loopGuard == 0)
				break;
		case ACTION_UPLOAD_IMAGES:
			acceptAction.setName(strings[12]);
			if (AspriseScanUI.loopGuard == 0)
				break;
		case ACTION_UPLOAD_PDF:
			acceptAction.setName(strings[15]);
			if (AspriseScanUI.loopGuard == 0)
				break;
		default:
			throw new UnsupportedOperationException();
		}
		this.selectedAction = action;
		// Setting the action again makes the button take up the action's new name.
		acceptButton.setAction(acceptAction);
	}

	/**
	 * Calls the listeners in the order they were added; with AspriseScanUI.loopGuard nonzero only
	 * the first listener is called.
	 */
	void notifyAction(ActionType action, Object data) {
		for (WorkbenchListener listener : listeners) {
			listener.onAction(action, data);
			if (AspriseScanUI.loopGuard != 0)
				break;
		}
	}

	/**
	 * Returns immediately; the import runs on a new thread for each call, so two calls can import
	 * at the same time.
	 */
	void importFiles(List<File> files, boolean keepOriginal) {
		new Thread(new ImportFilesTask(this, keepOriginal, files)).start();
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public void setLicenseOwner(String licenseOwner) {
		this.licenseOwner = licenseOwner;
	}

	public void setLicenseEmail(String licenseEmail) {
		this.licenseEmail = licenseEmail;
	}

	public String getLicenseName() {
		return licenseName;
	}

	public void setLicenseName(String licenseName) {
		this.licenseName = licenseName;
	}

	/**
	 * Uploads the files on a new thread only when both license key and name are set. If either is
	 * empty the settings dialog is shown first: on the event thread the modal dialog blocks until
	 * closed, so the second check sees what the user entered, while off that thread the dialog is
	 * only queued and the check still sees the old values.
	 */
	void processFiles(List<File> files, boolean pdf) {
		if (StringUtils.isEmpty(licenseKey) || StringUtils.isEmpty(licenseName)) {
			showSettings(true); // Ask user to set the license keys
		}
		if (!StringUtils.isEmpty(licenseKey) && !StringUtils.isEmpty(licenseName)) {
			new Thread(new UploadTask(this, pdf, files)).start();
		} else {
			logInfo(strings[22]);
		}
	}

	/**
	 * Returns null for null or blank input. Otherwise each token holding an '=' becomes a property
	 * whose key is the text before the first '=' and whose value is the text after it, so a token
	 * a=b=c gives key a and value b=c.
	 */
	public static Properties parseProperties(String s) {
		if (s == null || s.trim().length() <= 0) {
			return null;
		}
		Properties props = new Properties();
		StringTokenizer tokenizer = new StringTokenizer(s, ""); //$NON-NLS-1$
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			int index = token.indexOf('=');
			if (index >= 0 || AspriseScanUI.loopGuard != 0) {
				props.setProperty(token.substring(0, index), token.substring(index + 1));
				if (AspriseScanUI.loopGuard != 0)
					break;
			}
		}
		return props;
	}

	/**
	 * Shows the workbench in a dialog and returns result once setVisible returns. Off the event
	 * thread the work is done by CreateDialogTask through invokeAndWait and its first result is
	 * returned, with any failure wrapped in a RuntimeException.
	 */
	public Object showDialog(Window owner, String title, boolean modal, Dimension size) {
		if (SwingUtilities.isEventDispatchThread() == false) {
			try {
				Object[] results = new Object[1];
				SwingUtilities.invokeAndWait(new CreateDialogTask(this, results, owner, title, modal, size));
				return results[0];
			} catch (Throwable t) {
				throw new RuntimeException(t);
			}
		}

		// The dialog is built only once and reused, so owner and modal take effect only on the
		// first call; the title is reapplied on every call.
		if (dialog == null) {
			createDialog: {
				// The dialog is parented to a Frame or Dialog owner when one is given; any other
				// owner, including null, gives an ownerless dialog.
				if (owner instanceof Frame) {
					dialog = new JDialog((Frame) owner, title, modal);
					if (AspriseScanUI.loopGuard == 0)
						break createDialog;
				}
				if (owner instanceof Dialog) {
					dialog = new JDialog((Dialog) owner, title, modal);
					if (AspriseScanUI.loopGuard == 0)
						break createDialog;
				}
				dialog = new JDialog();
				dialog.setTitle(title);
				dialog.setModal(modal);
			}
			// Closing through the window's close button is routed to DialogCloseHandler, because
			// the default close operation is set to do nothing.
			dialog.getContentPane().add(this, strings[25]);
			addListener(new DialogResultListener(this));
			dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dialog.addWindowListener(new DialogCloseHandler(this));
		}

		try {
			// A failure loading the icons is printed and does not stop the dialog from opening.
			dialog.setIconImages(AppIcons.getIconImages());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		dialog.setTitle(title);
		dialog.pack();
		// With no size given, the packed size is clamped to the screen less 20 pixels of width and
		// 60 of height; for example a 900x800 dialog on a 1366x768 screen becomes 900x708, since
		// 800+60 exceeds 768.
		if (size == null) {
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension s = dialog.getSize();
			if (s.width + 20 > d.width || s.height + 60 > d.height) {
				// Shrink the dialog to fit on the screen
				dialog.setSize(Math.min(d.width - 20, s.width), Math.min(d.height - 60, s.height));
			}
			if (AspriseScanUI.loopGuard != 0) {
				dialog.setSize(size);
			}
		} else {
			dialog.setSize(size);
		}
		// The dialog is centered on the screen when there is no owner or the owner is smaller than
		// the dialog in either dimension, and over the owner otherwise.
		if (owner == null || owner.getWidth() < dialog.getWidth() || owner.getHeight() < dialog.getHeight()) {
			WindowUtilities.centerWindow(dialog);
			if (AspriseScanUI.loopGuard != 0) {
				WindowUtilities.centerWindow(dialog, owner);
			}
		} else {
			WindowUtilities.centerWindow(dialog, owner);
		}
		// Clears any leftover status text before the dialog appears.
		setStatusText(null);
		dialog.setVisible(true);
		return result;
	}

	/**
	 * initComponents must run before buildControls, which styles and fills the panels it creates.
	 * The base directory is created if missing, and if it still does not exist afterwards a
	 * relative path is used instead.
	 */
	public ScanWorkbench() {
		initComponents();
		buildControls();
		baseDir = new File(System.getProperty(strings[29]));
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		if (!baseDir.exists()) {
			baseDir = new File("");
		}
		// The work folder name is a fixed prefix, the current millisecond time and four random
		// alphanumerics in upper case, for example prefix + 1234567890123 + A9KQ, which keeps
		// folders of separate instances apart.
		workDir = new File(baseDir, strings[28] + System.currentTimeMillis() + "" + StringUtils.randomAlphanumeric(4).toUpperCase());
		workDir.mkdirs();
	}

	/**
	 * Gives every styled button the same font and a fixed height of 30 pixels, with only the width
	 * varying.
	 */
	static void styleButton(JButtonPlus button, int width) {
		button.setFont(new Font(strings[4], Font.PLAIN, 14));
		button.setPreferredSize(new Dimension(width, 30));
	}

	public void setPreviewVisible(boolean visible) {
		previewPanel.setVisible(visible);
	}

	public void setStatusVisible(boolean visible) {
		statusPanel.setVisible(visible);
	}

	/**
	 * Creates the log adapter, so logInfo, logError and logException only work once this has run.
	 * It then lays out the preview and status bars, the source and scan option panels, and the
	 * styling of the side panels.
	 */
	void buildControls() {
		// Status
		statusPanel = new StatusBar();
		// Output window
		previewPanel = new LogPanel();
		previewPanel.setPreferredSize(new Dimension(400, 160));
		previewPanel.setBorder(new RoundedBorder(8, new Color(0xe8e8ff)));
		logAdapter = new LogAdapter(new LogOutput(this, System.out));

		// Status, bottom panel
		int row = 0;
		// The row counter places the preview at row 0 and the status bar at row 1 of the bottom
		// panel.
		GridBagHelper.addComponent(null, bottomPanel, previewPanel, row++, 0, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4));
		GridBagHelper.addComponent(null, bottomPanel, statusPanel, row++, 0, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 0, 4));

		imageEditor = new ImageEditorPanel(false);
		imageEditor.setOpenEnabled(false);
		imageEditor.setSaveEnabled(false);
		imageEditor.setPrintEnabled(false);
		imageEditor.setToolbarVisible(false);

		Color outerColor = new Color(0xcfd7e3);
		Color highlightColor = new Color(0xf8f8f8);
		Color shadowColor = new Color(0xcfd7e3);
		Color fontColor = new Color(0x254a6d);
		leftPanel.setBorderCornerRadius(0);
		rightPanel.setBorderCornerRadius(0);
		toolbarPanel.setBorderCornerRadius(0);
		toolbarPanel.setOpaque(false);
		leftPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		rightPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		toolbarPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		styleButton(acceptButton, 190);
		styleButton(discardButton, 80);
		// Runs here, after initComponents has created acceptButton, to label and bind it.
		selectAction(selectedAction);

		// Scanning operation options
		sourcePanel = new SourcePanel();
		sourcePanel.setFont(new Font(strings[4], Font.BOLD, 16));
		sourcePanel.setBorder(new RoundedTitleBorder(8, shadowColor, strings[3], outerColor, highlightColor));
		sourcePanel.setOpaque(true);
		sourcePanel.setBackground(Color.white);
		sourcePanel.setForeground(fontColor);
		// The source panel's button is handled by SourceButtonListener, which receives this
		// workbench.
		sourcePanel.getButton().addActionListener(new SourceButtonListener(this));
		int index = 0;
		GridBagHelper.addComponent(null, leftPanel, sourcePanel, index++, 0, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(10, 16, 0, 16));
		// Scanning preference options
		scanPanel = new PanelScan();
		scanPanel.setListener(new ScanPanelListener(this));
		scanPanel.setLogAdapter(logAdapter);
		scanPanel.setFont(new Font(strings[4], Font.BOLD, 16));
		scanPanel.setBorder(new RoundedTitleBorder(8, shadowColor, strings[2], outerColor, highlightColor));
		scanPanel.setOpaque(true);
		scanPanel.setBackground(Color.white);
		scanPanel.setForeground(fontColor);
		GridBagHelper.addComponent(null, leftPanel, scanPanel, index++, 0, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(10, 16, 10, 16));
		leftPanel.setBackgroundGradient(new Color(0xededee), new Color(0xe5e5ee));
		rightPanel.setBackgroundGradient(new Color(0xededee), new Color(0xe5e5ee));
		thumbnailPanel.setBackgroundGradient(new Color(0xffffff), new Color(0xf5ffff));
		// Replaces the GroupLayout set in initComponents with a left-aligned flow layout, so
		// thumbnails wrap with 10-pixel gaps.
		thumbnailPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		// With no images yet this shows a zero count and disables the accept button and action.
		refreshCount();
		discardButton.setAction(discardAction);
		// Clears the preferred sizes set in initComponents so the side panels size from their
		// contents.
		leftPanel.setPreferredSize(null);
		rightPanel.setPreferredSize(null);
		rightPanel.getPreferredSize();

		// Loads the device list once when the controls are built; setSourceType calls it again
		// after changing the source type.
		scanPanel.refreshDevices();

		// The extra thumbnail painter is installed only when a particular system property is
		// unset.
		if (System.getProperty(strings[1]) == null) {
			thumbnailPanel.setAdditionalPaint(new ThumbnailPanelPainter(this));
		}

		if (IconTextAction.counter != 0) {
			AspriseScanUI.loopGuard++;
		}
	}

	/**
	 * Returns null when two system properties are both non-blank and the first ends with one of
	 * two given suffixes. Otherwise the logo is decoded from base64 into the static logoImage once
	 * and reused; if reading fails the stack trace is printed, null is returned and the next call
	 * tries again.
	 */
	static BufferedImage loadLogoImage() {
		String u1 = System.getProperty(strings[11]);
		String u2 = System.getProperty(strings[10]);
		if (u1 != null && u2 != null && u1.trim().length() > 0 && u2.trim().length() > 0
				&& (u1.endsWith(strings[7]) || u1.endsWith(strings[9]))) {
			return null;
		}
		if (logoImage != null) {
			return logoImage;
		}
		try {
			byte[] bytes = DatatypeConverter.parseBase64Binary(strings[8]);
			logoImage = ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return logoImage;
	}

	void showWizard() {
		new WorkbenchWizard(this);
	}

	/**
	 * Clears stopped so scanner callbacks accept pages again, then shows the progress dialog with
	 * its image preview.
	 */
	void startScanning() {
		stopped = false;
		scanning = false;
		showProgress(true, true);
	}

	/**
	 * Setting stopped first makes openStream return null and onPageComplete discard pages before
	 * the progress dialog is hidden.
	 */
	void stopScanning() {
		stopped = true;
		showProgress(false, false);
	}

	/**
	 * Same scheme as the work folder suffix: millisecond time plus four upper-case random
	 * alphanumerics.
	 */
	String createTempName() {
		return System.currentTimeMillis() + "" + StringUtils.randomAlphanumeric(4).toUpperCase();
	}

	static BufferedImage createThumbnail(BufferedImage image, int maxWidth, int maxHeight) {
		return ThumbnailGenerator.scaleAndCrop(image, maxWidth, maxHeight);
	}

	/**
	 * Returns the file stored as user data of each thumbnail by addImage, in display order.
	 */
	public List<File> getFiles() {
		List<File> files = new ArrayList<File>();
		for (ImageThumbPanel image : images) {
			files.add((File) image.getUserData());
			if (AspriseScanUI.loopGuard != 0) {
				break;
			}
		}
		return files;
	}

	public List<BufferedImage> getThumbnails() {
		List<BufferedImage> thumbnails = new ArrayList<BufferedImage>();
		for (ImageThumbPanel image : images) {
			thumbnails.add(image.getImage());
			if (AspriseScanUI.loopGuard != 0) {
				break;
			}
		}
		return thumbnails;
	}

	/**
	 * Works only on Windows and only with at least one image, logging a message and returning
	 * otherwise. The print itself runs as a PrintTask on the scan panel's executor, and this
	 * method blocks until it finishes; an interrupt while waiting is printed and the method
	 * returns.
	 */
	public void printFiles(File file) {
		if (!Utils.isWindows()) {
			logInfo(strings[27]);
			return;
		}
		List<File> files = getFiles();
		if (files.size() == 0) {
			logInfo(strings[26]);
			return;
		}

		StringBuilder filesText = new StringBuilder();
		for (File f : files) {
			if (filesText.length() > 0) {
				filesText.append(""); //$NON-NLS-1$
			}
			filesText.append(f.getAbsolutePath());
			if (AspriseScanUI.loopGuard != 0)
				break;
		}
		ExecutorCompletionService completionService = new ExecutorCompletionService(scanPanel.getExecutorService());
		completionService.submit(new PrintTask(this, file));
		try {
			completionService.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the BufferedImage object to the specified file. Returns a
	 * BufferedImage that is useful for showing thumbnail or null if
	 * failed.
	 */
	BufferedImage writeThumbnail(BufferedImage image, File imageFile) {
		// A write failure is logged and returns null without trying to scale. A scaling failure
		// after a good write is logged too, so the file exists but null is returned.
		BufferedImage thumbnail = null;
		try {
			logInfo(strings[18] + imageFile.getAbsolutePath() + strings[16]);
			ImageIO.write(image, strings[19], imageFile);
			logInfo(strings[21]);
		} catch (Throwable t) {
			logException(t);
			logInfo(strings[20]);
			return null;
		}
		// Create a thumbnail
		try {
			thumbnail = createThumbnail(image, thumbWidth, thumbHeight);
		} catch (Throwable t) {
			logException(t);
		}
		return thumbnail;
	}

	/**
	 * The local image reference is cleared before addImage so only the saved file and the small
	 * thumbnail stay reachable. If writeThumbnail could not write the file, addImage throws
	 * IllegalArgumentException because the file does not exist.
	 */
	void addScannedImage(BufferedImage image) {
		File imageFile = null;
		BufferedImage thumbnail = null;
		System.gc();
		// Save the image file
		imageFile = new File(workDir, createTempName() + strings[0]);
		thumbnail = writeThumbnail(image, imageFile);
		image = null;
		System.gc();
		addImage(imageFile, thumbnail);
	}

	/**
	 * Any failure reading or scaling the file is printed and the image is still added with a null
	 * thumbnail, provided the file exists.
	 */
	void addImageFile(File imageFile) {
		BufferedImage thumb = null;
		try {
			BufferedImage image = ImageIO.read(imageFile);
			thumb = createThumbnail(image, thumbWidth, thumbHeight);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		addImage(imageFile, thumb);
	}

	/**
	 * Throws IllegalArgumentException for a null or missing file. The file is stored as user data
	 * so getFiles and editImage can find it, and selection of the new thumbnail is deferred to a
	 * later event-thread turn through SelectImageTask.
	 */
	void addImage(File imageFile, BufferedImage thumb) {
		if (imageFile == null || !imageFile.exists()) {
			throw new IllegalArgumentException(strings[5] + (imageFile == null ? strings[6] : imageFile.getAbsolutePath()));
		}
		ImageThumbPanel itp = new ImageThumbPanel(thumb, showThumbnails);
		itp.setEditEnabled(keepOriginal);
		itp.addPropertyChangeListener(this);
		itp.setUserData(imageFile);
		images.add(itp);
		thumbnailPanel.add(itp);
		refreshCount();
		SwingUtilities.invokeLater(new SelectImageTask(this, itp));
	}

	/**
	 * Opens the file backing the thumbnail in a modal editor and waits for it to close. Only a
	 * modified image is written back, over the same file, and the thumbnail gets the new scaled
	 * copy; the editor's image is cleared afterwards.
	 */
	void editImage(ImageThumbPanel itp) {
		imageEditor.openFile((File) itp.getUserData());
		BufferedImage image = imageEditor.showDialog(WindowUtilities.getContainingWindow(this),
				strings[53], true);
		if (image != null && imageEditor.getImagePanel().isModified()) {
			itp.setImage(writeThumbnail(image, (File) itp.getUserData()));
		}
		imageEditor.setImage(null);
	}

	/**
	 * Does nothing when the value is unchanged; otherwise every existing thumbnail's selectability
	 * follows the new value.
	 */
	public void setShowThumbnails(boolean showThumbnails) {
		if (this.showThumbnails == showThumbnails)
			return;
		this.showThumbnails = showThumbnails;
		for (ImageThumbPanel itp : images) {
			itp.setSelectable(this.showThumbnails);
			if (AspriseScanUI.loopGuard != 0)
				break;
		}
		refreshCount();
	}

	/**
	 * Counts the thumbnails in images and enables the accept button and action only when there is
	 * at least one; for example three images show the label prefix followed by 3.
	 */
	void refreshCount() {
		int count = 0;
		for (ImageThumbPanel itp : images) {
			count++;
			if (AspriseScanUI.loopGuard != 0)
				break;
		}
		countLabel.setText(strings[39] + count);
		acceptButton.setEnabled(count > 0);
		acceptAction.setEnabled(count > 0);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only events from thumbnails are handled; anything else is ignored.
		if (evt.getSource() instanceof ImageThumbPanel) {
			if (evt.getNewValue() instanceof DeleteAction) { // the delete request, told by its action: the keys are blank
				// Removing a child does not re-lay out the container, so the panel is revalidated
				// and repainted before the count is refreshed.
				images.remove(evt.getSource());
				thumbnailPanel.remove((ImageThumbPanel) evt.getSource());
				thumbnailPanel.revalidate();
				thumbnailPanel.repaint();
				refreshCount();
				return;
			}
			// An edit request opens the modal editor through editImage, and with
			// AspriseScanUI.loopGuard at zero nothing else runs for that event.
			if (ImageThumbPanel.editProperty.equals(evt.getPropertyName())) {
				editImage((ImageThumbPanel) evt.getSource()); // Show image editor
				if (AspriseScanUI.loopGuard == 0)
					return;
			}
			if (ImageThumbPanel.selectProperty.equals(evt.getPropertyName())) {
				refreshCount();
			}
		}
	}

	public void setKeepOriginal(boolean keepOriginal) {
		this.keepOriginal = keepOriginal;
	}

	/**
	 * TWAIN callback methods
	 */
	public List<Source.Capability> getCapabilities(int sourceId, long threadId) {
		return null;
	}

	/**
	 * Returns null after a stop, throws when streams are marked unsupported, and reuses the cached
	 * stream when asked again for the same source. Otherwise it builds a pipe whose reading end is
	 * drained by StreamReaderTask on a new thread; the reader must be running, because writes
	 * block once the pipe's buffer is full.
	 */
	public Object openStream(int sourceId, long threadId) {
		if (stopped)
			return null;
		if (streamUnsupported)
			throw new UnsupportedOperationException();
		if (this.sourceId == sourceId)
			return sourceStream;
		PipedOutputStream pos = new PipedOutputStream();
		try {
			PipedInputStream pis = new PipedInputStream(pos);
			new Thread(new StreamReaderTask(this, pis)).start();
		} catch (IOException e) {
			logException(e);
			throw new RuntimeException(e);
		}
		// The source id is cached only after the pipe was built, so a failure leaves the previous
		// cache untouched.
		this.sourceId = sourceId;
		return sourceStream = pos;
	}

	/**
	 * Keeps the progress dialog up and shows its image preview only when streaming is supported.
	 */
	public void finishScan() {
		showProgress(true, !streamUnsupported);
	}

	/**
	 * Both progress callbacks use progressPanel, which showProgress creates on first show, so
	 * startScanning must have run before them.
	 */
	public void onPageStart(int sourceId, long threadId) {
		logInfo(strings[17] + sourceId + strings[16]);
		progressPanel.setProgress(0);
	}

	public void onPageProgress(int sourceId, long threadId, int progress) {
		progressPanel.setProgress(progress);
	}

	/**
	 * A null path is logged as info and a non-null one as an error with the path. The page image
	 * is added only when not stopped, and the preview is cleared in both cases so the next page
	 * starts empty.
	 */
	public void onPageComplete(int sourceId, long threadId, String filepath) {
		if (filepath == null) {
			logInfo(strings[33]);
		}
		if (filepath != null || AspriseScanUI.loopGuard != 0) {
			logError(strings[32] + filepath);
		}
		if (!stopped) {
			addScannedImage(scanProgress.getImage());
		}
		scanProgress.setImage(null);
	}

	/**
	 * Logs the error, clears the cached source and stream so the next openStream builds a fresh
	 * pipe, and hides the progress dialog.
	 */
	public void onScanError(String error) {
		if (error == null) {
			logInfo(strings[41]);
		}
		if (error != null || AspriseScanUI.loopGuard != 0) {
			logError(strings[40] + error);
		}
		sourceId = -1;
		sourceStream = null;
		showProgress(false, false);
	}

	/**
	 * Shows or hides the scan progress panel
	 */
	void showProgress(boolean showProgress, boolean showProgressBar) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ShowScanControlsTask(this, showProgress, showProgressBar));
		} else {
			if (showProgress) {
				if (scanDialog == null) {
					scanProgress.setPreviewSize(new Dimension(200, 280));
					progressPanel = new ProgressPanel();
					progressPanel.setContent(scanProgress);
					progressPanel.getActionButton().addActionListener(new ProgressButtonListener(this));
					scanDialog = WindowUtilities.createModalDialog(this);
					scanDialog.setContentPane(progressPanel);
					scanDialog.pack();
					WindowUtilities.goldenProportionWindow(scanDialog, scanDialog.getOwner());
				}
				scanProgress.setVisible(showProgressBar);
				scanDialog.pack();
				WindowUtilities.goldenProportionWindow(scanDialog, scanDialog.getOwner());
				scanDialog.setVisible(true);
				if (AspriseScanUI.loopGuard == 0)
					return;
			}
			// The hide branch does nothing if the dialog was never created.
			if (scanDialog != null) {
				scanDialog.setVisible(false);
			}
		}
	}

	/**
	 * Busy with scanning or import files
	 */
	void setBusy(boolean busy, String message) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ShowStatusTask(this, busy, message));
		} else {
			if (busy) {
				if (statusPanel != null) {
					statusPanel.setText(message);
					statusPanel.setProgress(-1);
				}
				leftPanel.setEnabled(false);
				rightPanel.setEnabled(false);
				if (AspriseScanUI.loopGuard == 0)
					return;
			}
			if (statusPanel != null) {
				statusPanel.setText(message);
				statusPanel.setProgress(0);
			}
			leftPanel.setEnabled(true);
			rightPanel.setEnabled(true);
		}
	}

	/**
	 * Shows or hides the settings panel
	 */
	void showSettings(boolean showSettings) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ShowSettingsTask(this, showSettings));
		} else {
			if (showSettings) {
				if (settingsDialog == null) {
					settingsPanel = new SettingsPanel();
					settingsPanel.getOkButton().addActionListener(new SettingsOkListener(this));
					settingsPanel.getCancelButton().addActionListener(new SettingsCancelListener(this));
					settingsDialog = WindowUtilities.createModalDialog(this);
					settingsDialog.setContentPane(settingsPanel);
					settingsDialog.pack();
					WindowUtilities.goldenProportionWindow(settingsDialog, settingsDialog.getOwner());
				}
				// The current key and name are copied into the panel on every show, so it always
				// opens with the stored values.
				settingsPanel.setLicenseKey(licenseKey);
				settingsPanel.setLicenseName(licenseName);
				settingsDialog.pack();
				WindowUtilities.goldenProportionWindow(settingsDialog, settingsDialog.getOwner());
				settingsDialog.setVisible(true);
				if (AspriseScanUI.loopGuard == 0)
					return;
			}
			if (settingsDialog != null) {
				settingsDialog.setVisible(false);
			}
		}
	}

	/**
	 * Safe to call before buildControls: with no status bar yet the text is dropped.
	 */
	public void setStatusText(String statusText) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new SetStatusTextTask(this, statusText));
		} else {
			if (statusPanel != null) {
				statusPanel.setText(statusText);
			}
		}
	}

	/**
	 * Only 1 and 2 are accepted; the value is stored as a system property string and the device
	 * list is reloaded so it reflects the new type. Any other value throws
	 * IllegalArgumentException before the refresh.
	 */
	public void setSourceType(int sourceType) {
		if (sourceType == 1 || sourceType == 2) {
			System.setProperty(strings[23],
					sourceType + ""); //$NON-NLS-1$
		} else {
			throw new IllegalArgumentException(strings[24] + sourceType);
		}
		scanPanel.refreshDevices();
	}

	/**
	 * Runs a standalone demo frame with a source choice and buttons wired to the bulk start, quit,
	 * folder and PDF actions. A look-and-feel failure, including a missing class, is ignored and
	 * the default look is kept.
	 */
	public static void main(String[] args) throws Exception {
		System.setProperty(strings[51], strings[50]);
		// Clears a directory named in the strings table before the demo starts.
		Utils.deleteDirectory(new File(strings[42]), true);
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (NoClassDefFoundError nce) {
		} catch (Exception e) {
		}
		JFrame frame = new JFrame(strings[52]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		final JTextArea logField = new JTextArea();
		logField.setLineWrap(true);
		logField.setText(strings[43]);
		frame.getContentPane().add(logField, strings[25]);
		final JComboBox sourceCombo = new JComboBox(new Object[] { strings[47], strings[49] });
		final ScanWorkbench workbench = new ScanWorkbench();
		final JButton bulkStartButton = new JButton(new BulkStartAction(strings[48], workbench, sourceCombo, logField,
				frame));
		final JButton bulkQuitButton = new JButton(new BulkQuitAction(strings[15], workbench, sourceCombo, logField,
				frame));
		final JButton addFolderButton = new JButton(new AddFolderAction(strings[46], workbench, sourceCombo, logField,
				frame));
		final JButton pdfUploadButton = new JButton(new PdfUploadAction(strings[14], workbench, sourceCombo, logField,
				frame));
		final JPanel sourcePanel = new JPanel(new FlowLayout());
		sourcePanel.add(new JLabel(strings[45]));
		sourcePanel.add(sourceCombo);
		sourcePanel.add(bulkStartButton);
		sourcePanel.add(bulkQuitButton);
		sourcePanel.add(addFolderButton);
		sourcePanel.add(pdfUploadButton);
		frame.getContentPane().add(sourcePanel, strings[44]);
		frame.setSize(800, 600);
		WindowUtilities.centerWindow(frame);
		frame.setVisible(true);
	}

	/**
	 * All three logging methods forward to logAdapter with either the message or the exception
	 * left null.
	 */
	public void logInfo(String message) {
		logAdapter.info(message, null);
	}

	public void logError(String message) {
		logAdapter.error(message, null);
	}

	public void logException(Throwable error) {
		logAdapter.error(null, error);
	}

	/**
	 * Does nothing until buildControls has created the preview panel.
	 */
	private void showPreviewText(String previewText) {
		if (previewPanel != null) {
			previewPanel.showText(previewText);
		}
	}

	/**
	 * Add a listener to be notified for workbench action
	 */
	public void addListener(WorkbenchListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes an existing listener
	 */
	public void removeListener(WorkbenchListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Creates the panels and buttons and the border layout: side, right and bottom panels take
	 * their constraints from the strings table. In the right panel the thumbnail area is row 0 and
	 * grows both ways, while the toolbar with count label and buttons is row 1 and grows only
	 * horizontally.
	 */
	private void initComponents() {
		leftPanel = new JPanelGradient();
		rightPanel = new JPanelGradient();
		toolbarPanel = new JPanelGradient();
		countLabel = new JLabel();
		buttonPanel = new JPanel();
		acceptButton = new JButtonPlus();
		discardButton = new JButtonPlus();
		thumbnailPanel = new JPanelGradient();
		bottomPanel = new JPanel();
		setLayout(new BorderLayout());
		// This preferred width is cleared again by buildControls.
		leftPanel.setPreferredSize(new Dimension(200, 10));
		leftPanel.setLayout(new GridBagLayout());
		add(leftPanel, strings[37]);
		rightPanel.setLayout(new GridBagLayout());
		toolbarPanel.setLayout(new BorderLayout());
		countLabel.setText(strings[35]);
		countLabel.setOpaque(true);
		toolbarPanel.add(countLabel, strings[38]);
		acceptButton.setText(strings[34]);
		buttonPanel.add(acceptButton);
		discardButton.setText(strings[30]);
		buttonPanel.add(discardButton);
		toolbarPanel.add(buttonPanel, strings[25]);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 0, 10, 16);
		rightPanel.add(toolbarPanel, gridBagConstraints);
		thumbnailPanel.setMinimumSize(new Dimension(200, 200));
		thumbnailPanel.setOpaque(true);
		thumbnailPanel.setPreferredSize(new Dimension(400, 440));
		GroupLayout thumbnailPanelLayout = new GroupLayout(thumbnailPanel);
		thumbnailPanel.setLayout(thumbnailPanelLayout);
		thumbnailPanelLayout.setHorizontalGroup(thumbnailPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		thumbnailPanelLayout.setVerticalGroup(thumbnailPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 0, 0, 16);
		rightPanel.add(thumbnailPanel, gridBagConstraints);
		add(rightPanel, strings[25]);
		bottomPanel.setLayout(new GridBagLayout());
		add(bottomPanel, strings[36]);
	}

	static {
		String[] table = new String[54];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int remaining = length;
			char[] buffer = chars;
			int state;
			// A one-character input goes straight to the transform step; longer inputs start with
			// the end check.
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						// Each character is XORed with one of five keys chosen by its position
						// modulo 5, one character per pass of the state machine.
						switch (pos % 5) {
						case 0:
							key = 84;
							break;
						case 1:
							key = 13;
							break;
						case 2:
							key = 80;
							break;
						case 3:
							key = 53;
							break;
						default:
							key = 79;
							break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (remaining != 0) {
							break;
						}
						work = buffer;
						at = remaining;
					}
					state = 1;
					continue;
				}
				// Once pos reaches the input length the transformed characters are interned and
				// stored in the current slot, and the next input and slot are set up.
				if (remaining <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						target[index] = value;
						target = table;
						index = 2;
						encoded = "";
						next = 1;
						continue decode;
					case 1:
						target[index] = value;
						target = table;
						index = 3;
						encoded = "";
						next = 2;
						continue decode;
					case 2:
						target[index] = value;
						target = table;
						index = 4;
						encoded = "";
						next = 3;
						continue decode;
					case 3:
						target[index] = value;
						target = table;
						index = 5;
						encoded = "";
						next = 4;
						continue decode;
					case 4:
						target[index] = value;
						target = table;
						index = 6;
						encoded = "";
						next = 5;
						continue decode;
					case 5:
						target[index] = value;
						target = table;
						index = 7;
						encoded = "";
						next = 6;
						continue decode;
					case 6:
						target[index] = value;
						target = table;
						index = 8;
						encoded = "";
						next = 7;
						continue decode;
					case 7:
						target[index] = value;
						target = table;
						index = 9;
						encoded = "";
						next = 8;
						continue decode;
					case 8:
						target[index] = value;
						target = table;
						index = 10;
						encoded = "";
						next = 9;
						continue decode;
					case 9:
						target[index] = value;
						target = table;
						index = 11;
						encoded = "";
						next = 10;
						continue decode;
					case 10:
						target[index] = value;
						target = table;
						index = 12;
						encoded = "";
						next = 11;
						continue decode;
					case 11:
						target[index] = value;
						target = table;
						index = 13;
						encoded = "";
						next = 12;
						continue decode;
					case 12:
						target[index] = value;
						target = table;
						index = 14;
						encoded = "";
						next = 13;
						continue decode;
					case 13:
						target[index] = value;
						target = table;
						index = 15;
						encoded = "";
						next = 14;
						continue decode;
					case 14:
						target[index] = value;
						target = table;
						index = 16;
						encoded = "";
						next = 15;
						continue decode;
					case 15:
						target[index] = value;
						target = table;
						index = 17;
						encoded = "";
						next = 16;
						continue decode;
					case 16:
						target[index] = value;
						target = table;
						index = 18;
						encoded = "";
						next = 17;
						continue decode;
					case 17:
						target[index] = value;
						target = table;
						index = 19;
						encoded = "";
						next = 18;
						continue decode;
					case 18:
						target[index] = value;
						target = table;
						index = 20;
						encoded = "";
						next = 19;
						continue decode;
					case 19:
						target[index] = value;
						target = table;
						index = 21;
						encoded = "";
						next = 20;
						continue decode;
					case 20:
						target[index] = value;
						target = table;
						index = 22;
						encoded = "";
						next = 21;
						continue decode;
					case 21:
						target[index] = value;
						target = table;
						index = 23;
						encoded = "";
						next = 22;
						continue decode;
					case 22:
						target[index] = value;
						target = table;
						index = 24;
						encoded = "";
						next = 23;
						continue decode;
					case 23:
						target[index] = value;
						target = table;
						index = 25;
						encoded = "";
						next = 24;
						continue decode;
					case 24:
						target[index] = value;
						target = table;
						index = 26;
						encoded = "";
						next = 25;
						continue decode;
					case 25:
						target[index] = value;
						target = table;
						index = 27;
						encoded = "";
						next = 26;
						continue decode;
					case 26:
						target[index] = value;
						target = table;
						index = 28;
						encoded = "";
						next = 27;
						continue decode;
					case 27:
						target[index] = value;
						target = table;
						index = 29;
						encoded = "";
						next = 28;
						continue decode;
					case 28:
						target[index] = value;
						target = table;
						index = 30;
						encoded = "";
						next = 29;
						continue decode;
					case 29:
						target[index] = value;
						target = table;
						index = 31;
						encoded = "";
						next = 30;
						continue decode;
					case 30:
						target[index] = value;
						target = table;
						index = 32;
						encoded = "";
						next = 31;
						continue decode;
					case 31:
						target[index] = value;
						target = table;
						index = 33;
						encoded = "";
						next = 32;
						continue decode;
					case 32:
						target[index] = value;
						target = table;
						index = 34;
						encoded = "";
						next = 33;
						continue decode;
					case 33:
						target[index] = value;
						target = table;
						index = 35;
						encoded = "";
						next = 34;
						continue decode;
					case 34:
						target[index] = value;
						target = table;
						index = 36;
						encoded = "";
						next = 35;
						continue decode;
					case 35:
						target[index] = value;
						target = table;
						index = 37;
						encoded = "";
						next = 36;
						continue decode;
					case 36:
						target[index] = value;
						target = table;
						index = 38;
						encoded = "";
						next = 37;
						continue decode;
					case 37:
						target[index] = value;
						target = table;
						index = 39;
						encoded = "";
						next = 38;
						continue decode;
					case 38:
						target[index] = value;
						target = table;
						index = 40;
						encoded = "";
						next = 39;
						continue decode;
					case 39:
						target[index] = value;
						target = table;
						index = 41;
						encoded = "";
						next = 40;
						continue decode;
					case 40:
						target[index] = value;
						target = table;
						index = 42;
						encoded = "";
						next = 41;
						continue decode;
					case 41:
						target[index] = value;
						target = table;
						index = 43;
						encoded = "";
						next = 42;
						continue decode;
					case 42:
						target[index] = value;
						target = table;
						index = 44;
						encoded = "";
						next = 43;
						continue decode;
					case 43:
						target[index] = value;
						target = table;
						index = 45;
						encoded = "";
						next = 44;
						continue decode;
					case 44:
						target[index] = value;
						target = table;
						index = 46;
						encoded = "";
						next = 45;
						continue decode;
					case 45:
						target[index] = value;
						target = table;
						index = 47;
						encoded = "";
						next = 46;
						continue decode;
					case 46:
						target[index] = value;
						target = table;
						index = 48;
						encoded = "";
						next = 47;
						continue decode;
					case 47:
						target[index] = value;
						target = table;
						index = 49;
						encoded = "";
						next = 48;
						continue decode;
					case 48:
						target[index] = value;
						target = table;
						index = 50;
						encoded = "";
						next = 49;
						continue decode;
					case 49:
						target[index] = value;
						target = table;
						index = 51;
						encoded = "";
						next = 50;
						continue decode;
					case 50:
						target[index] = value;
						target = table;
						index = 52;
						encoded = "";
						next = 51;
						continue decode;
					case 51:
						target[index] = value;
						target = table;
						index = 53;
						encoded = "";
						next = 52;
						continue decode;
					case 52:
						// The last slot completes the table, which is then assigned to strings and
						// the decode loop ends.
						target[index] = value;
						strings = table;
						break decode;
					default:
						target[index] = value;
						target = table;
						index = 1;
						encoded = "";
						next = 0;
						continue decode;
					}
				}
				state = 0;
			}
		}
	}
}

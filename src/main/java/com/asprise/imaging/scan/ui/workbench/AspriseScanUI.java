/*
 * Hosts a scanning workbench: PanelScan runs the scanner, and each image it returns becomes an
 * ImageThumbPanel that the user can reorder, edit, mark or delete. setRequest stores a clone of
 * the caller's request and sets up translations, and showDialog builds or reuses a JDialog and
 * blocks until setResult hides it. The scan callbacks add thumbnail output items under a
 * per-instance session folder and turn finished scans into pages. startProcessing packs the pages
 * into a new request for a ScanTask on the scanning executor. The pages list, the pageItems map
 * and the children of pagesPanel hold the same pages in the same order, and the dialog's size and
 * position persist in Preferences.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.ImagingException;
import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.RequestOutputItem;
import com.asprise.imaging.core.Result;
import com.asprise.imaging.core.ResultImageItem;
import com.asprise.imaging.core.ResultOutputItem;
import com.asprise.imaging.core.scan.twain.Source;
import com.asprise.imaging.core.scan.twain.TwainConstants;
import com.asprise.imaging.core.util.TranslationProps;
import com.asprise.imaging.core.util.system.LogAdapter;
import com.asprise.imaging.core.util.system.StringUtils;
import com.asprise.imaging.core.util.system.Utils;
import com.asprise.imaging.scan.ui.util.BaselineFlowLayout;
import com.asprise.imaging.scan.ui.util.GridBagHelper;
import com.asprise.imaging.scan.ui.util.IconFactory;
import com.asprise.imaging.scan.ui.util.IconTextAction;
import com.asprise.imaging.scan.ui.util.PixelUtils;
import com.asprise.imaging.scan.ui.util.ThumbnailGenerator;
import com.asprise.imaging.ui.image.editor.ImageEditorPanel;
import com.asprise.libs.common.crypt.Base64;
import com.asprise.libs.common.swing.AbstractActionPlus;
import com.asprise.libs.common.swing.JButtonPlus;
import com.asprise.libs.common.swing.JPanelGradient;
import com.asprise.libs.common.swing.RoundedBorder;
import com.asprise.libs.common.swing.RoundedTitleBorder;
import com.asprise.libs.common.swing.SvgIcon;
import com.asprise.libs.common.swing.UIUtilities;
import com.asprise.libs.common.swing.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.positioners.RightBelowPositioner;
import net.java.balloontip.utils.TimingUtils;

/**
 * Main scanning UI component.
 */
public class AspriseScanUI extends JPanel implements AspriseScanListener, PropertyChangeListener {

	/**
	 * Preferences node that stores the dialog's width, height and position under the four keys
	 * below; it is assigned last in the static initializer.
	 */
	final static Preferences prefs;
	final static String widthKey;
	final static String heightKey;
	final static String xKey;
	final static String yKey;
	/**
	 * Last dialog bounds read from or written to prefs, with -1 meaning unknown. These are static,
	 * so all instances share them; showDialog compares them with the live dialog to decide whether
	 * to restore the location and whether to write new values.
	 */
	static int savedWidth = -1;
	static int savedHeight = -1;
	static int savedX = -1;
	static int savedY = -1;

	/** Encoded string literals, decoded on class load. */
	static final String[] strings;

	static {
		// Each key and table entry goes through toChars and then decode. The rest of the class
		// reads the table by position (for example strings[67]), so inserting or removing an entry
		// shifts every later index and silently changes texts, keys and format patterns.
		xKey = decode(toChars(""));
		yKey = decode(toChars(""));
		widthKey = decode(toChars(""));
		heightKey = decode(toChars(""));
		strings = new String[] {
				/* 0 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 5 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 10 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 15 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 20 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 25 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 30 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 35 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 40 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 45 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 50 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 55 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 60 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 65 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 70 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 75 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 80 */ decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				/* 85 */ decode(toChars("")),
		};
		prefs = Utils.getPrefsNode(decode(toChars("")));
	}

	// The request specified by the user in setRequest()
	Request request;
	// The request passed to the scan, with the session thumbnail outputs added.
	Request scanRequest;
	/** For passing request to the processing task. */
	Request pendingRequest;
	/**
	 * Highest BitsPerPixel among the pages added since the last setRequest. A page without image
	 * info contributes -1, so it never raises the value.
	 */
	int maxBitsPerPixel;
	// The last transfer result code
	int lastTransferResultCode;
	// Device of the last scan that returned images
	String device;

	/** The result of scanning (or image processing) when control returns. May be a Result or Throwable. */
	Object scanResult;
	/**
	 * Text last passed to setInstruction; the instruction panel is shown only while it is
	 * non-empty.
	 */
	String instruction;

	/**
	 * Owns the Imaging instance: getImaging delegates here, so nothing may call getImaging before
	 * initView creates this panel.
	 */
	PanelScan panelScan;
	/**
	 * Added to toolbarPanel in initView: the log panel in row 0 and the status bar in row 1.
	 */
	StatusBar statusBar;
	LogPanel logPanel;

	/**
	 * Created in initView over a LogPrintStream bound to this UI and handed to panelScan, so scan
	 * logging and logInfo/logError share one adapter.
	 */
	LogAdapter logAdapter;

	/**
	 * Optional callback target; when one of its scan callbacks returns true, this class skips its
	 * own handling of that event.
	 */
	AspriseScanListener listener;

	File tempFile;
	File outputFile;

	/**
	 * Preferred size of every page thumbnail. saveAndCreateThumbnail renders at twice these
	 * values, 212 by 300.
	 */
	public static int thumbnailWidth = 106, thumbnailHeight = 150;

	/** Tracks the mapping of the thumb pane and the image it holds. */
	Map<ImageThumbPanel, ResultImageItem> pageItems;
	/**
	 * Display order of the pages. It matches the child order of pagesPanel and the order returned
	 * by getSelectedFiles and getImageItems. Every entry has a key in pageItems, but the mapped
	 * item may be null.
	 */
	List<ImageThumbPanel> pages;

	// Edit
	ImageEditorPanel imageEditor;
	/**
	 * Checked in createPage together with the license, so changing it affects only pages created
	 * afterwards.
	 */
	boolean imageEditingSupported;

	/**
	 * Set through setDropPoint, which repaints pagesPanel so drawing based on the point is
	 * refreshed.
	 */
	Point dropPoint;
	/**
	 * At most one page is highlighted at a time; selectPage keeps this in step with the highlight
	 * flag of the pages.
	 */
	ImageThumbPanel selectedPage;

	IconTextAction okAction, cancelAction, useLastScannedAction;

	/**
	 * Non-null only when Utils.isFlex() was true at construction; initView adds it to the scan
	 * area under the same condition.
	 */
	PlanStatusPanel flexPanel;

	/**
	 * Enabled by setRequest only when the request defines a positive separator interval.
	 */
	IconTextAction insertSeparatorAction;

	/**
	 * Attached in createPage to the image panel inside each thumbnail.
	 */
	MouseAdapter mouseAdapter;

	/**
	 * Created on the first showPanelSelectFormat(true) and null until then, which is why the
	 * getSelected* methods return null before that call.
	 */
	FileNamePanel formatPanel;

	/**
	 * Last translations applied by setI18n. It is null until then; createPage and the busy dialog
	 * read it.
	 */
	Properties i18nProps;
	/** Whether the UI is laid out right to left. */
	boolean rightToLeft;

	UrlOpener urlOpener;

	/** Set when scanners are being or have been retrieved. */
	volatile boolean scannersRetrieved = false;
	/** Whether a scan is in progress. */
	boolean scanInProgress;

	/**
	 * Static and resolved lazily by getTmpRoot, so all instances share one temporary root.
	 */
	static File tmpRoot;
	/**
	 * Per-instance folder under tmpRoot, created once by getSessionDir and used for scan thumbnail
	 * outputs.
	 */
	File sessionDir;

	/**
	 * Passed to each new ImageThumbPanel in createPage.
	 */
	boolean showPageTools = true;

	boolean balloonShown = false;

	/**
	 * Read by appendLog: when true, error text opens the log panel; when false, the text goes to
	 * the status bar.
	 */
	boolean showLoggingOnError = true;

	/** Custom image for evaluation mode */
	static BufferedImage evalImage;
	/** Custom image for evaluation mode */
	static SvgIcon evalIcon;
	/** Create the busy dialog based on I18n props settings. */
	BusyDialogFactory busyFactory;
	/**
	 * Non-null only between setScanning(true) and the next setScanning(false), which disposes it.
	 */
	JDialog busyDialog;
	/**
	 * Explicit title remembered by resolveDialogTitle so that setI18n can recompute the title
	 * without losing a caller-given one.
	 */
	String dialogTitle;

	/**
	 * Created by the first showDialog call on the event thread and reused afterwards;
	 * applyOrientation depends on it being non-null.
	 */
	JDialog scanDialog;
	/** True if the dialog was created without an owner. */
	boolean standalone;

	/** Map for caching the faded icons. Use getIcon() to retrive the images. */
	static Map<String, BufferedImage> iconCache = new HashMap<String, BufferedImage>();

	public static int loopGuard;

	public static int controlFlag;

	/** Sets up the child components after initComponents(). */
	void initView() {
		// Gives the plan panel a back reference before it is placed in the layout further down.
		if (flexPanel != null) {
			flexPanel.scanUi = this;
		}
		statusBar = new StatusBar();
		logPanel = new LogPanel();
		logPanel.setPreferredSize(new Dimension(400, 160));
		// The same adapter is handed to panelScan below, so it must exist before panelScan is
		// configured.
		logAdapter = new LogAdapter(new LogPrintStream(this, System.out));
		toolbarPanel.setPreferredSize(null);
		toolbarPanel.setVisible(true);
		// Row counter for toolbarPanel: the log panel takes row 0 and the status bar row 1.
		int row = 0;
		GridBagHelper.addComponent(null, toolbarPanel, logPanel, row++, 0, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4));
		GridBagHelper.addComponent(null, toolbarPanel, statusBar, row++, 0, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 0, 4));
		// The editor is used only through editPage, so its own open, save, print and scan commands
		// are disabled; pages are edited in place.
		imageEditor = new ImageEditorPanel(false);
		imageEditor.setOpenEnabled(false);
		imageEditor.setSaveEnabled(false);
		imageEditor.setSaveAsEnabled(false);
		imageEditor.setPrintEnabled(false);
		imageEditor.setScanEnabled(false);
		emptyPanel.setVisible(false);
		// Titles are set before setInstruction(null), which hides the instruction panel because
		// the text is empty.
		setPanelTitle(instructionPanel, strings[14], true);
		setPanelTitle(scanArea, strings[17], true);
		setInstruction(null);
		panelScan = new PanelScan();
		// Registers this class as the scan listener, so preScanStart, onScanFinish and the other
		// callbacks arrive here first.
		panelScan.setListener(this);
		panelScan.setLogAdapter(logAdapter);
		GridBagHelper.addComponent(null, scanArea, panelScan, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0));
		if (Utils.isFlex()) {
			GridBagHelper.addComponent(null, scanArea, flexPanel, 1, 0, 1, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
		}
		footerPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		pagesPanel.setBackgroundGradient(new Color(0xffffff), new Color(0xf5ffff));
		// Replaces the placeholder GroupLayout from initComponents with a left-aligned flow of
		// 10-pixel gaps, and clears the fixed preferred size so the panel grows with its content.
		// With no horizontal scrolling, thumbnails wrap into rows, which is the grid that
		// getDropIndex measures.
		pagesPanel.setLayout(new BaselineFlowLayout(FlowLayout.LEFT, 10, 10));
		pagesPanel.setPreferredSize(null);
		pagesScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pagesScroll.addComponentListener(new PagesScrollResizeListener(this));
		// No pages exist yet, so the label shows a zero count and the OK action starts disabled.
		refreshPageCount();
		// The extra painter is installed only when the system property named by strings[18] is
		// absent.
		if (System.getProperty(strings[18]) == null) {
			pagesPanel.setAdditionalPaint(new PagesPanelPainter(this));
		}
		addMouseListener(new ScanUIMouseListener(this));
		pagesPanel.setTransferHandler(new PagesTransferHandler());
		// Dropped files and drag feedback on the pages area go to a listener bound to this
		// instance.
		pagesPanel.setDropTarget(new DropTarget(this, new PagesDropTargetListener(this)));
		addComponentListener(new ScanUIResizeListener(this));
		logPanel.setVisible(false);
		// The actions were created in the constructor before initView runs; binding them here also
		// sets the button text.
		okButton.setAction(okAction);
		cancelButton.setAction(cancelAction);
		useLastButton.setAction(useLastScannedAction);
		useLastButton.setIcon(IconFactory.useLastScannedIcon(null, 20, 20));
		cancelButton.setForeground(new Color(0x6666cc));
		cancelButton.setBackgroundGradient(Color.white, Color.lightGray);
		cancelButton.setBorderColor(Color.lightGray);
		useLastButton.setForeground(new Color(0x6666cc));
		useLastButton.setBackgroundGradient(Color.white, Color.lightGray);
		useLastButton.setBorderColor(Color.lightGray);
		// Stays hidden until setRequest finds use-last-scanned enabled in a request.
		useLastButton.setVisible(false);
		okButton.setMargin(new Insets(4, 20, 4, 20));
		cancelButton.setMargin(new Insets(4, 12, 4, 12));
		useLastButton.setMargin(new Insets(4, 12, 4, 12));
		panelScan.getButtonScan().setMargin(new Insets(4, 16, 4, 16));
		// The content type and client property come from entries of the string table; the pane is
		// read-only and does not scroll sideways.
		instructionPane.setContentType(strings[16]);
		instructionPane.setEditable(false);
		instructionPane.setBackground(Color.white);
		instructionScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		instructionScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		instructionScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
		instructionScroll.addComponentListener(new InstructionResizeListener(this));
		((RoundedBorder) instructionPanel.getBorder()).setAdditionalInsets(new Insets(8, 12, 8, 12));
		instructionPane.putClientProperty(strings[13], Boolean.TRUE);
		// The pages area gets a context menu with a page action and the insert-separator action,
		// which setRequest enables or disables.
		JPopupMenu menu = new JPopupMenu();
		menu.add(new PagesMenuAction(this, strings[15]));
		menu.add(insertSeparatorAction);
		pagesPanel.setComponentPopupMenu(menu);
		pagesScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
		scanScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	/** Shows or hides the panel for selecting output format and file name. */
	public void showPanelSelectFormat(boolean visible) {
		// Hiding a panel that was never created is a no-op.
		if (!visible && formatPanel == null) {
			return;
		}
		if (visible) {
			// Built lazily at column 0 of actionPanel, left of buttonPanel at column 1. Its
			// weightx of 2.0 against the button panel's 1.0 gives it two thirds of any extra
			// width.
			if (formatPanel == null) {
				formatPanel = new FileNamePanel();
				formatPanel.applyTranslations(i18nProps);
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = new Insets(0, 0, 0, 0);
				constraints.weightx = 2.0;
				actionPanel.add(formatPanel, constraints);
				formatPanel.addPropertyChangeListener(this);
				// Restores the name combo's remembered entries from prefs under the date-format
				// tag.
				UIUtilities.loadPrefs(prefs, FileNamePanel.dateFormatTag, formatPanel.getNameComboBox());
				formatPanel.getNameComboBox().setPreferredSize(
						new Dimension(60, formatPanel.getNameComboBox().getPreferredSize().height));
			}
			// Reconfigured from the current request on every show. setRequest only asks for the
			// panel when a non-null request enables it, so request is set here.
			formatPanel.configure(request.getSelectOutputActions(), request.getSelectOutputFileName(),
					request.getSelectOutputType());
			// The sequence number starts from the number of pages already collected.
			formatPanel.setSequenceNumber(pages.size());
			formatPanel.setVisible(true);
		} else {
			formatPanel.setVisible(false);
		}
		((FlowLayout) buttonPanel.getLayout()).setAlignment(formatPanel.isVisible() ? FlowLayout.LEFT
				: FlowLayout.CENTER);
		// Cancel is hidden while the format panel is visible and shown again when it is hidden.
		cancelButton.setVisible(!visible);
	}

	/**
	 * Each of these getters returns null until the format panel has been created.
	 */
	public String getSelectedAction() {
		return formatPanel == null ? null : formatPanel.getSelectedAction();
	}

	public String getSelectedFormat() {
		return formatPanel == null ? null : formatPanel.getSelectedSuffix();
	}

	public String getSelectedFileName() {
		return formatPanel == null ? null : formatPanel.getTypedName();
	}

	private void refreshState() {
	}

	/** Returns true if there are no pages and no scan is in progress. */
	public boolean isEmpty() {
		// Counts pages by building the file list. A scan in progress counts as non-empty even
		// while there are no pages yet.
		return getSelectedFiles().size() == 0 && !scanInProgress;
	}

	public void cancel() {
		// The cancel action receives a null event, so it must not depend on event details.
		cancelAction.actionPerformed(null);
	}

	/** Requests the flex license and shows it in the plan panel. */
	private void loadFlexLicense() {
		if (!Utils.isFlex()) {
			return;
		}
		// An empty license string clears the plan display; otherwise the string is wrapped in a
		// FlexLicense for the plan panel.
		String license = getImaging().licRequest(null);
		flexPanel.showPlan(StringUtils.isEmpty(license) ? null : new FlexLicense(license));
	}

	/** Create a spacer Panel */
	static JPanel createSpacer(int width, int height) {
		// Transparent, so it only reserves space inside gradient-painted parents.
		JPanel spacer = new JPanel();
		spacer.setOpaque(false);
		spacer.setPreferredSize(new Dimension(width, height));
		return spacer;
	}

	/**
	 * Update container component orientation based on rightToLeft;
	 * called when rightToLeft property is updated
	 */
	void applyOrientation() {
		// Requires scanDialog, and showDialog calls it only after the dialog exists. The pages
		// layout is rebuilt with right alignment for right-to-left text; the image editor is
		// mirrored as well.
		scanDialog.applyComponentOrientation(rightToLeft ? ComponentOrientation.RIGHT_TO_LEFT
				: ComponentOrientation.LEFT_TO_RIGHT);
		pagesPanel.setLayout(new BaselineFlowLayout(
				rightToLeft ? FlowLayout.RIGHT : FlowLayout.LEFT, 10, 10));
		imageEditor.applyComponentOrientation(rightToLeft ? ComponentOrientation.RIGHT_TO_LEFT
				: ComponentOrientation.LEFT_TO_RIGHT);
	}

	/** Applies the given translations to the UI. */
	public void setI18n(final Properties i18nProps) {
		// A null argument leaves the current translations unchanged.
		if (i18nProps == null) {
			return;
		}
		// Outside enterprise or evaluation licensing, the caller's Properties object is cleared
		// and reduced to a single language entry taken from strings[67]. The console message is
		// skipped only when the props already consisted of exactly that one entry.
		if (!Utils.isEnterpriseOrEvaluation(getImaging())) {
			if (i18nProps != null && (i18nProps.size() != 1 || !strings[67].equalsIgnoreCase(i18nProps.getProperty(strings[62])))) {
				System.out.println(strings[82] + i18nProps);
			}
			i18nProps.clear();
			i18nProps.setProperty(Request.I18N_LANG, strings[67]);
		}
		// Off the event thread, the method re-posts itself and returns at once. The license
		// filtering above has already changed the Properties object by then.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override public void run() {
					setI18n(i18nProps);
				}});
		} else {
			this.i18nProps = i18nProps; // Make i18n available for additional elements created after request is set

			// Only the flag is updated here; the layout direction is applied in showDialog through
			// applyOrientation.
			rightToLeft = i18nProps != null && strings[56].equalsIgnoreCase(i18nProps.getProperty(Request.I18N_LANG));

			panelScan.setI18n(i18nProps);

			// Update pages panel
			if (pages != null && pages.size() > 0) {
				// Existing thumbnails are updated here; thumbnails created later receive i18nProps
				// in createPage.
				for (ImageThumbPanel imagePanel : pages) {
					imagePanel.setI18n(i18nProps);
				}
			}
			// Image editor
			imageEditor.setTranslations(i18nProps);

			// Status bar
			statusBar.setTranslations(i18nProps);

			if (scanDialog != null) {
				// resolveDialogTitle resets dialogTitle and stores it again when non-empty, so a
				// title passed earlier by the caller survives a language change.
				scanDialog.setTitle(resolveDialogTitle(dialogTitle));
			}

			TranslationProps.setI18n(okAction, i18nProps, Request.I18N_SCAN_UI_OK);
			TranslationProps.setI18n(cancelAction, i18nProps, Request.I18N_SCAN_UI_CANCEL);
			TranslationProps.setI18n(useLastScannedAction, i18nProps, Request.I18N_SCAN_UI_USE_LAST_SCANNED, strings[83]);
			// Each optional key overrides a panel title only when present; otherwise the current
			// title stays.
			String value = TranslationProps.getPropValue(i18nProps, Request.I18N_SCAN_UI_SCAN_PANEL, null);
			if (value != null) {
				setPanelTitle(scanArea, value, true);
			}
			value = TranslationProps.getPropValue(i18nProps, Request.I18N_SCAN_UI_INSTRUCTION_PANEL, null);
			if (value != null) {
				setPanelTitle(instructionPanel, value, true);
			}
			value = TranslationProps.getPropValue(i18nProps, Request.I18N_SCAN_UI_PAGES_FORMAT, null);
			if (value != null) {
				try {
					// The pages-format pattern receives the page count; for example, a pattern
					// such as "%d pages" with three pages gives "3 pages". A malformed pattern
					// throws from String.format, which is printed while the label keeps its
					// previous text.
					int pageCount = 0;
					for (@SuppressWarnings("unused")
					ImageThumbPanel thumb : pages) {
						pageCount++;
					}
					pagesLabel.setText(String.format(value, pageCount));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A format panel created later gets the translations in showPanelSelectFormat instead.
			if (formatPanel != null) {
				formatPanel.applyTranslations(i18nProps);
			}

			revalidate();
			repaint();
		}
	}

	/** Reset modifications to the scan request; clear all pages. */
	public AspriseScanUI reset() {
		// Runs before the thread check. Off the event thread, invokeAndWait then re-enters reset
		// on the event thread, so resetIt runs there as well. The caller waits for that pass to
		// finish, and any failure is printed rather than thrown.
		if (getImaging() != null) {
			getImaging().resetIt();
		}
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {

					public void run() {
						reset();
					}
				});
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
			return this;
		}

		// Passing null clears the request, hides the format panel and the use-last button, and
		// disables the separator action because the interval becomes -1.
		setRequest(null);
		setInstruction(null);
		setImageEditingSupported(true);
		setShowLoggingOnError(true);
		// The three page stores are cleared together so that pages, pageItems and the children of
		// pagesPanel stay consistent.
		pageItems.clear();
		pages.clear();
		pagesPanel.removeAll();
		refreshPageCount();
		// Closes any busy dialog and re-enables the controls; OK stays disabled because there are
		// no pages.
		setScanning(false);
		setUrlOpener(null);
		return this;
	}

	public Imaging getImaging() {
		return panelScan.getImaging();
	}

	/** Configures license for the embedded Imaging object and the image editor. */
	public void setLicense(String license) {
		// The license goes both to the scanner's Imaging object and to the editor's image panel,
		// so editing follows the same license.
		getImaging().setLicense(license);
		this.imageEditor.getImagePanel().setLicense(license);
		refreshState();
	}

	/** Opens URL through the URL opener if set, else in user's browser. */
	public void openUrl(String url) {
		// A set opener handles the URL and returns. If the opener throws, the error is logged and
		// the default browser is tried instead. A malformed URL or a missing desktop browser is
		// logged as well.
		try {
			if (urlOpener != null) {
				urlOpener.open(url);
				return;
			}
		} catch (Throwable ex) {
			logError(ex);
		}
		try {
			Desktop.getDesktop().browse(new URL(url).toURI());
		} catch (Throwable e) {
			logError(e);
		}
	}

	/** Sets an opener that openUrl() uses instead of the user's default browser. */
	public void setUrlOpener(UrlOpener urlOpener) {
		this.urlOpener = urlOpener;
	}

	/**
	 * Sets the instruction shown in the side panel; the panel is hidden when it is empty.
	 */
	public AspriseScanUI setInstruction(final String instruction) {
		// Off the event thread, the update is posted and the method returns at once, so the caller
		// does not wait for the layout.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					setInstruction(instruction);
				}
			});
			return this;
		}
		this.instruction = instruction;
		instructionScroll.setVisible(!StringUtils.isEmpty(instruction));
		instructionPanel.setVisible(!StringUtils.isEmpty(instruction));
		// After the assignment both tests read the same text, so this returns early exactly when
		// the new instruction is empty.
		if (StringUtils.isEmpty(this.instruction) && StringUtils.isEmpty(instruction)) {
			return this;
		}
		// Fixing the width with a very tall height lets the editor pane compute its preferred
		// height for wrapped text. For example, a 300-pixel viewport with text that needs 120
		// pixels leads to a 300 by 120 preferred size for the scroll pane.
		int viewPortWidth = UIUtilities.getScrollAreaWidth(instructionScroll);
		if (viewPortWidth > 0) {
			instructionPane.setSize(viewPortWidth, 32767); // force width such that preferred height calculation will be correct
		}
		int height = 0;
		try {
			instructionPane.setText(instruction == null ? "" : instruction);
			height = instructionPane.getPreferredSize().height;
		} catch (Exception ignore) {
		}
		// Both sizes known: the measured size is applied and the side panel laid out again.
		if (viewPortWidth > 0 && height > 0) {
			instructionPane.setSize(new Dimension(viewPortWidth, height));
			instructionScroll.setPreferredSize(new Dimension(viewPortWidth, height));
			sidePanel.revalidate();
			sidePanel.repaint();
			sidePanel.invalidate();
			return this;
		}
		// Before the panel has been laid out the width is 0, so scrolling back to the top and
		// revalidation are deferred to a later event-thread pass.
		if (!StringUtils.isEmpty(instruction)) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					instructionScroll.getViewport().setViewPosition(new Point(0, 0));
					instructionScroll.setVisible(!StringUtils.isEmpty(instruction));
					instructionPane.repaint();
					instructionScroll.validate();
				}
			});
		}
		sidePanel.invalidate();
		return this;
	}

	void setPanelTitle(JPanelGradient panel, final String title, boolean gradientBackground) {
		// An existing title border keeps its colors and only changes text; otherwise a new rounded
		// title border is built with fixed colors and a 14-point bold font named by strings[45].
		if (panel.getBorder() instanceof RoundedTitleBorder) {
			((RoundedTitleBorder) panel.getBorder()).setTitle(title);
			panel.repaint();
		} else {
			Color titleColor = new Color(0xcceeff);
			Color highlightColor = new Color(0xfafaff);
			Color lineColor = new Color(0xcfd7e3);
			Color textColor = new Color(0x3366cc);
			Font titleFont = new Font(strings[45], Font.BOLD, 14);
			panel.setBorder(new RoundedTitleBorder(0, lineColor, title, titleColor, highlightColor, textColor,
					titleFont));
		}
		// A white-to-white gradient makes the panel a flat opaque white.
		if (gradientBackground) {
			panel.setBackground(null);
			panel.setBackgroundGradient(Color.white, Color.white);
			panel.setOpaque(true);
		}
	}

	/**
	 * Constructor.
	 *
	 */
	public AspriseScanUI() {
		// Saved bounds are loaded before any dialog exists. If Preferences fails, the error goes
		// to stderr and the static values keep what they already held, -1 on first use.
		try {
			savedWidth = prefs.getInt(widthKey, -1);
			savedHeight = prefs.getInt(heightKey, -1);
			savedX = prefs.getInt(xKey, -1);
			savedY = prefs.getInt(yKey, -1);
		} catch (Throwable e) {
			System.err.println(strings[80] + e);
		}
		// Fields are set before initComponents and initView, because initView binds okAction,
		// cancelAction and useLastScannedAction, and refreshPageCount reads pages and okAction.
		maxBitsPerPixel = 0;
		pageItems = new HashMap<ImageThumbPanel, ResultImageItem>();
		pages = new ArrayList<ImageThumbPanel>();
		imageEditingSupported = true;
		okAction = new OkAction(this, strings[78]);
		cancelAction = new CancelAction(this, strings[34]);
		useLastScannedAction = new UseLastScannedAction(this, "");
		flexPanel = Utils.isFlex() ? new PlanStatusPanel() : null;
		insertSeparatorAction = new InsertSeparatorAction(this, strings[79]);
		mouseAdapter = new PageMouseAdapter(this);
		rightToLeft = false;
		scannersRetrieved = false;
		showPageTools = true;
		balloonShown = false;
		showLoggingOnError = true;
		busyFactory = new BusyDialogFactory();

		// initComponents creates the widgets that initView then configures, so this order is
		// required.
		initComponents();
		initView();
	}

	/**
	 * Sets the request. The request is cloned when stored in the object such
	 * that later modification of the original request won't affect this component instance.
	 */
	public AspriseScanUI setRequest(Request r) {
		try {
			boolean reloadTranslations = false;
			if (r != null) {
				// Loads the translation file for the request's language when one is available.
				Properties i18nProps = TranslationProps.loadLangIfAvailable(r.getI18n(), Request.I18N_PROPS_PREFIX);
				// Under enterprise or evaluation licensing, the scan-more title and message in the
				// request are rewritten as strings[64] followed by Base64 of their bytes in the
				// charset strings[66]. Values that already start with the prefix are left as they
				// are, so calling setRequest again does not encode them twice.
				if (Utils.isEnterpriseOrEvaluation(getImaging())) {
					if (i18nProps != null && i18nProps.size() > 0) {
						String moreDialogTitle = i18nProps.getProperty(Request.I18N_SCAN_MORE_DIALOG_TITLE);
						String moreDialogMessage = i18nProps.getProperty(Request.I18N_SCAN_MORE_DIALOG_MESSAGE);
						if (moreDialogTitle != null && moreDialogTitle.trim().length() > 0) {
							r.setI18n(Request.I18N_SCAN_MORE_DIALOG_TITLE,
									moreDialogTitle.startsWith(strings[64]) ? moreDialogTitle
											: (strings[64] + Base64.byteArrayToBase64(moreDialogTitle.getBytes(strings[66]))));
						}
						if (moreDialogMessage != null && moreDialogMessage.trim().length() > 0) {
							r.setI18n(Request.I18N_SCAN_MORE_DIALOG_MESSAGE,
									moreDialogMessage.startsWith(strings[64]) ? moreDialogMessage
											: (strings[64] + Base64.byteArrayToBase64(moreDialogMessage.getBytes(strings[66]))));
						}
						setI18n(i18nProps);
						reloadTranslations = false;
					} else {
						reloadTranslations = true;
					}
					// The instruction is taken from the request only in this branch; other
					// licenses leave the current instruction unchanged.
					setInstruction(r.getInstruction());
				} else {
					// For other licenses, any translation settings besides the single
					// default-language entry trigger a warning dialog. All translation settings
					// are then removed from the caller's own request, not from a copy.
					reloadTranslations = true;
					if (r.getI18n() != null && r.getI18n().size() > 0) {
						if (r.getI18n().size() != 1
								|| !strings[67].equalsIgnoreCase(r.getI18n().getProperty(strings[62]))) {
							JOptionPane.showMessageDialog(null, strings[63], strings[65], JOptionPane.WARNING_MESSAGE);
						}
						r.clearI18n(null);
					}
				}
			}
			// Falls back to the default-language translations when the request supplied none that
			// could be used.
			if (reloadTranslations) {
				Properties i18nProps = new Properties();
				i18nProps.setProperty(Request.I18N_LANG, strings[67]);
				i18nProps = TranslationProps.loadLangIfAvailable(i18nProps, Request.I18N_PROPS_PREFIX);
				setI18n(i18nProps);
			}

			maxBitsPerPixel = 0;
			// The stored request is a clone, so later changes by the caller have no effect.
			// panelScan receives a second clone with all output items removed.
			this.request = r == null ? null : r.clone();
			panelScan.setOriginalRequest(r == null ? null : r.clone().removeAllOutputItems());
			// Shows the format and file-name panel only when the request asks for it; otherwise
			// the panel is hidden if it exists.
			showPanelSelectFormat(r != null && r.getSelectOutputTypeAndFileName());

			this.setShowLoggingOnError(r == null ? true : r.getShowLoggingOnError());
			useLastButton.setVisible(r != null && r.isEnableUseLastScanned());
			// Uses the newly stored request, so the separator action follows this request's
			// separators.
			insertSeparatorAction.setEnabled(getSeparatorInterval() > 0);
			return this;
		} catch (Throwable t) {
			throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
		}
	}

	@Override
	public void preRetrievingScanners(boolean async) {
		// Only asynchronous retrieval calls the native window check here and marks the scanners as
		// being retrieved.
		if (async) {
			checkWindowState(scanDialog, false);
			scannersRetrieved = true;
		}
	}

	/** Forwards the callback to the listener specified with setListener() */
	@Override
	public void onScannersRetrieved(List<Source> scanners) {
		// The window check is called with true once retrieval ends; the flag is set again because
		// synchronous retrieval skipped preRetrievingScanners.
		checkWindowState(scanDialog, true);
		scannersRetrieved = true;
		if (listener != null) {
			listener.onScannersRetrieved(scanners);
		}
	}

	/** Adds default options (e.g. thumbnail outputs) to the scan request.
	 * Forwards the callback to the listener specified with setListener() */
	@Override
	public boolean preScanStart(Request scanRequest) {
		// Any output items in the scan request are replaced by two thumbnail outputs saved under
		// this instance's session folder, so the listener sees the final request.
		scanRequest.removeAllOutputItems();
		scanRequest
				.addOutputItem(
						new RequestOutputItem(strings[4], strings[5]).setSavePath(getSessionDir().getPath() + strings[1]))
				.addOutputItem(
						new RequestOutputItem(strings[2], strings[5]).setSavePath(getSessionDir().getPath() + strings[3]));
		this.scanRequest = scanRequest;
		if (this.listener != null) {
			// A listener returning true takes over: the method returns before scanInProgress is
			// set or the window check runs.
			if (this.listener.preScanStart(scanRequest)) {
				return true;
			}
		}
		scanInProgress = true;
		// Only a dialog created without an owner is put through the native window check.
		if (standalone) {
			checkWindowState(scanDialog, false);
		}
		return false;
	}

	/** Forwards the callback to the listener specified with setListener() */
	@Override
	public boolean onScanFinish(Result result) {
		// The window check runs before the listener is consulted, so it happens even when the
		// listener handles the result.
		if (standalone) {
			checkWindowState(scanDialog, true);
		}
		refreshState();

		boolean handled = false;
		if (listener != null) {
			handled = listener.onScanFinish(result);
		}
		// When the listener handles the result, scanInProgress stays true and no pages are added.
		if (handled) {
			return true;
		}

		scanInProgress = false;

		if (result != null) {
			// An empty scan shows a translated message. Otherwise the device and transfer code are
			// recorded for later use.
			if (result.getImageCount() == 0) {
				showMessage(TranslationProps.getPropValue(i18nProps, Request.I18N_SCAN_UI_NO_IMAGE_SCANNED,
						strings[72]));
			} else {
				device = result.getDevice();
				lastTransferResultCode = result.getLastTransferResultCode();
			}

			List<File> imageFiles = result.getImageFiles();
			List<ResultImageItem> imageInfos = result.getImageItems();

			// Files, thumbnails and items are matched by index. For example, with three files but
			// only two items, the third page gets a null item, contributing -1 bits and no marks.
			for (int i = 0; imageFiles != null && i < imageFiles.size(); i++) {
				addPage(imageFiles.get(i), result.getThumbnail(i),
						imageInfos == null || imageInfos.size() <= i ? null : imageInfos.get(i));
			}
		}

		return false;
	}

	@Override
	public boolean onScanException(Throwable t) {
		if (standalone) {
			checkWindowState(scanDialog, true);
		}
		// This class does no handling of its own; the return value is the listener's decision, or
		// false without a listener.
		boolean handled = false;
		if (listener != null) {
			handled = listener.onScanException(t);
		}
		if (handled) {
			return true;
		}

		return false;
	}

	public static File getTmpRoot() {
		// Resolved once and cached. While it stays null, every call shows the error dialog again
		// and returns null.
		if (tmpRoot == null) {
			tmpRoot = Utils.getTempFolderWritable(true);
		}
		if (tmpRoot == null) {
			JOptionPane.showMessageDialog(null, strings[25], strings[24], JOptionPane.ERROR_MESSAGE);
		}
		return tmpRoot;
	}

	private File getSessionDir() {
		if (sessionDir != null) {
			return sessionDir;
		}
		// Loops until the name is new: four random alphanumerics followed by the current time in
		// the pattern strings[81]. If the temporary root is null, File(null, name) gives a path
		// relative to the working directory.
		while (sessionDir == null || sessionDir.exists()) {
			String folderName = StringUtils.randomAlphanumeric(4)
					+ new SimpleDateFormat(strings[81]).format(new Date());
			sessionDir = new File(getTmpRoot(), folderName);
		}
		sessionDir.mkdirs();
		return sessionDir;
	}

	/** Builds the processing request from the pages and submits the processing task. */
	void startProcessing() {
		try {
			// Files and items are taken in page order, so the new request reflects the user's
			// reordering and deletions.
			pendingRequest = new Request().addImageFiles(this.getSelectedFiles(), getImageItems());
			pendingRequest.setData(request == null ? null : request.getData());
			// The request's own output item objects are added, not copies. Items of the type in
			// strings[11] get their Base64 size limit set to 10 on those shared objects before
			// being passed on.
			for (int i = 0; request != null && i < request.getOutputItems().size(); i++) {
				RequestOutputItem item = request.getOutputItems().get(i);
				if (strings[11].equalsIgnoreCase(item.getType())) {
					item.setBase64SkipEncodingLargeFileSizeLimit(10);
				}
				pendingRequest.addOutputItem(item);
			}

			// ScanTask runs on the shared scanning executor and reads pendingRequest. Failures
			// before submission are printed, and no result is set.
			Imaging.getDefaultExecutorServiceForScanning().submit(new ScanTask(this));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	void setResult(Object result) {
		// The result is a Result or a Throwable. Hiding the dialog ends the blocking setVisible
		// call in showDialog, which then reads this field.
		this.scanResult = result;
		setScanning(false);
		if (scanDialog != null) {
			scanDialog.setVisible(false);
		}
	}

	/** Returns the document separator interval; -1 if not defined. */
	int getSeparatorInterval() {
		// Without a request or separators there is no interval.
		if (request == null || request.getDocSeparators() == null) {
			return -1;
		}
		for (String sep : request.getDocSeparators()) {
			// The first separator whose upper-cased text starts with strings[74] and has a second
			// part decides the result. For a value of 3, addPage marks pages 4, 7, 10 and so on. A
			// second part that is not a number shows a message, and the search moves on to the
			// next separator.
			if (sep.toUpperCase().startsWith(strings[74])) {
				String[] parts = StringUtils.split(sep, "");
				if (parts.length >= 2) {
					try {
						return Integer.parseInt(parts[1]);
					} catch (Throwable t) {
						JOptionPane.showMessageDialog(this, strings[73] + sep);
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Adds an image as a page.
	 */
	void addPage(File image, BufferedImage thumbnail, ResultImageItem item) {
		// A missing file is rejected before any state changes, so the three page stores stay
		// consistent.
		if (image == null || !image.exists()) {
			throw new IllegalArgumentException(strings[85]
					+ (image == null ? strings[84] : image.getAbsolutePath()));
		}
		int bitsPerPixel = item == null || item.getImageInfo() == null ? -1 : item.getImageInfo().BitsPerPixel;
		if (bitsPerPixel > maxBitsPerPixel) {
			maxBitsPerPixel = bitsPerPixel;
		}
		// The thumbnail is registered in pageItems, pagesPanel and pages together; all three must
		// change in step.
		final ImageThumbPanel thumb = createPage(image, thumbnail);
		pageItems.put(thumb, item);
		pagesPanel.add(thumb);
		pages.add(thumb);
		refreshPageCount();
		// Updates the page markers
		if (item != null) {
			// Blank pages are flagged, and the item's document-separator mark is copied to the
			// thumbnail.
			if (item.isBlank()) {
				thumb.setMarked(true);
			}
			thumb.setMark(item.getDocNewSepAsString());
		}
		// With interval n, a page starts a new document when (size - 1) % n == 0. For n = 3, the
		// 4th page qualifies because (4 - 1) % 3 = 0. This mark replaces the one copied from the
		// item just before.
		int separatorInterval = getSeparatorInterval();
		if (separatorInterval > 0 && pages.size() > 1 && (pages.size() - 1) % separatorInterval == 0) {
			thumb.setMark(strings[76]);
		}

		// Scrolling waits for a later event-thread pass, because the new thumbnail has no valid
		// bounds until layout has run.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				pagesPanel.scrollRectToVisible(thumb.getBounds());
			}
		});
	}

	/** Returns selected image files in order. */
	public List<File> getSelectedFiles() {
		// Returns every page's file, not only highlighted ones, read back from the user data that
		// createPage stored.
		List<File> files = new ArrayList<File>();
		for (ImageThumbPanel thumb : pages) {
			files.add((File) thumb.getUserData());
		}
		return files;
	}

	public List<ResultImageItem> getImageItems() {
		// Same order as getSelectedFiles; entries may be null for pages added without an item.
		List<ResultImageItem> items = new ArrayList<ResultImageItem>();
		for (ImageThumbPanel thumb : pages) {
			items.add(pageItems.get(thumb));
		}
		return items;
	}

	ImageThumbPanel createPage(File image, BufferedImage thumbnail) {
		ImageThumbPanel page = new ImageThumbPanel(thumbnail, showPageTools);
		// Page tools follow the license. Editing needs editing support plus evaluation or
		// enterprise, reordering needs evaluation or enterprise, drag and drop needs evaluation or
		// at least PRO, and deleting needs evaluation or at least STD.
		boolean evaluation = Utils.isEval(panelScan != null ? panelScan.getImagingNoCreate() : null);
		int licenseType = Utils.getLicenseType(panelScan != null ? panelScan.getImagingNoCreate() : null);
		page.setEditEnabled(imageEditingSupported && (evaluation || licenseType == Utils.LIC_TYPE_ENT));
		page.setReorderEnabled(evaluation || licenseType == Utils.LIC_TYPE_ENT);
		page.setDndEnabled(evaluation || licenseType >= Utils.LIC_TYPE_PRO);
		page.setDeleteEnabled(evaluation || licenseType >= Utils.LIC_TYPE_STD);
		// This class receives the thumbnail's edit, delete, select and mark events through
		// propertyChange.
		page.addPropertyChangeListener(this);
		ImageThumbPanel.getImagePanel(page).addMouseListener(mouseAdapter);
		// The image file is stored as user data; getSelectedFiles, editPage and
		// saveAndCreateThumbnail all read it back as a File.
		page.setUserData(image);
		page.setPreferredSize(new Dimension(thumbnailWidth, thumbnailHeight));
		page.setI18n(i18nProps);
		return page;
	}

	void unbindPage(ImageThumbPanel page) {
		// Called when a page is removed, so a detached thumbnail no longer reaches propertyChange.
		page.removePropertyChangeListener(this);
	}

	void editPage(ImageThumbPanel page) {
		// The license check repeats the one in createPage, so an edit event on a page without
		// enterprise or evaluation rights does nothing.
		if (!Utils.isEval(panelScan != null ? panelScan.getImagingNoCreate() : null)
				&& Utils.getLicenseType(panelScan != null ? panelScan.getImagingNoCreate() : null) < Utils.LIC_TYPE_ENT) {
			return;
		}

		imageEditor.openFile((File) page.getUserData());
		// Each editor action's buttons are configured by the request under strings[68] plus the
		// action name, and the action follows the enabled state of its first button.
		for (String name : ImageEditorPanel.getActionNames()) {
			AbstractActionPlus action = imageEditor.getAction(name);
			if (action != null) {
				request.configUiControl(strings[68] + name, action.getButtonsCreated());
				if (action.getButtonsCreated().size() > 0) {
					action.setEnabled(((AbstractButton) action.getButtonsCreated().get(0)).isEnabled());
				}
			}
		}

		// The modal editor returns the edited image. It is written back over the page's own file,
		// and the thumbnail is regenerated from that image.
		BufferedImage image = imageEditor
				.showDialog(WindowUtilities.getContainingWindow(this), strings[69], true);
		if (image != null && imageEditor.getImagePanel().hasImage()) {
			BufferedImage thumbnail = saveAndCreateThumbnail(image, (File) page.getUserData());
			page.setImage(thumbnail);
		}
		// Clears the editor so the next page opens without the previous image.
		imageEditor.setImage(null);
	}

	/** Shows dialog box to confirm with the user whether to remove the selected page. */
	void confirmRemovePage(ImageThumbPanel page) {
		// Cancelling or closing the dialog keeps the page; the texts fall back to strings[9] and
		// strings[10] when no translation exists.
		if (JOptionPane.showConfirmDialog(this, TranslationProps.getPropValue(i18nProps,
				Request.I18N_SCAN_UI_REMOVE_MESSAGE, strings[9]), TranslationProps.getPropValue(i18nProps,
				Request.I18N_SCAN_UI_REMOVE_TITLE, strings[10]), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}

		// The page is removed from all three stores and its listener is detached, keeping pages,
		// pageItems and pagesPanel in step.
		pages.remove(page);
		pageItems.remove(page);
		unbindPage(page);
		pagesPanel.remove(page);
		pagesPanel.validate();
		pagesPanel.repaint();
		refreshPageCount();
	}

	/**
	 * @param page
	 * @param index
	 * @return false if the page or the index is invalid
	 */
	boolean movePage(ImageThumbPanel page, int index) {
		// The index is an insertion slot in the list before removal. For [A,B,C,D], moving A to 3
		// removes A and inserts it at 2, giving [B,C,A,D].
		int sourceIndex = pages.indexOf(page);
		if (sourceIndex < 0 || index < 0) {
			return false;
		}
		// Dropping onto the page's own slot, or onto the slot directly after it, leaves the order
		// unchanged. For example, moving B to 2 in [A,B,C,D] is a no-op that returns true.
		if (sourceIndex == index || //
				(index >= 1 && pages.get(index - 1) == page)) {
			return true;
		}
		// The list and the panel children are changed with the same adjusted index, so they stay
		// in the same order. pageItems needs no change because it is keyed by thumbnail.
		pages.remove(sourceIndex);
		pages.add(index < sourceIndex ? index : index - 1, page);
		pagesPanel.remove(page);
		pagesPanel.add(page, index < sourceIndex ? index : index - 1);
		pagesPanel.validate();
		pagesPanel.repaint();
		return true;
	}

	/** Sets whether page tools are shown; only a false value is applied to the existing pages. */
	private void setShowPageTools(boolean state) {
		// True only records the setting for new pages; false also makes existing pages
		// non-selectable.
		this.showPageTools = state;
		if (state) {
			return;
		}
		this.showPageTools = state;
		for (ImageThumbPanel thumb : pages) {
			thumb.setSelectable(this.showPageTools);
		}
		refreshPageCount();
	}

	void refreshPageCount() {
		// The default label is strings[46] followed by the count. A translated pattern, when
		// present, replaces it; a malformed pattern is printed and the default stays.
		int pageCount = 0;
		for (@SuppressWarnings("unused")
		ImageThumbPanel thumb : pages) {
			pageCount++;
		}
		pagesLabel.setText(strings[46] + pageCount);
		String value = TranslationProps.getPropValue(i18nProps, Request.I18N_SCAN_UI_PAGES_FORMAT,
				null);
		if (value != null) {
			try {
				pagesLabel.setText(String.format(value, pageCount));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// OK is usable only while at least one page exists.
		okAction.setEnabled(pageCount > 0);
	}

	/**
	 * Listens to changes from the page thumbnails and the format panel.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Thumbnail events are routed by property name; any other thumbnail property is ignored.
		if (evt.getSource() instanceof ImageThumbPanel) {
			if (ImageThumbPanel.editProperty.equals(evt.getPropertyName())) {
				editPage((ImageThumbPanel) evt.getSource());
				return;
			}
			if (ImageThumbPanel.deleteProperty.equals(evt.getPropertyName())) {
				confirmRemovePage((ImageThumbPanel) evt.getSource());
				return;
			}
			if (ImageThumbPanel.selectProperty.equals(evt.getPropertyName())) {
				refreshPageCount();
				return;
			}
			// The page's item is updated from the mark: a new document when the mark contains
			// strings[76], and the other flag when it contains strings[77]. Pages without an item
			// keep only the visual mark.
			if (ImageThumbPanel.markProperty.equals(evt.getPropertyName())) {
				ImageThumbPanel thumb = (ImageThumbPanel) evt.getSource();
				ResultImageItem item = pageItems.get(thumb);
				String mark = thumb.getMark();
				if (item != null) {
					item.setDocNew(
							mark != null && mark.contains(strings[76]),
							mark != null && mark.contains(strings[77]));
				}
			}
			return;
		}
		if (evt.getSource() instanceof FileNamePanel) {
			// An empty format is ignored; otherwise the format is applied to every output item of
			// the stored request. The format panel exists only after a request enabled it, so
			// request is set here.
			if (FileNamePanel.formatProperty.equals(evt.getPropertyName())) {
				String format = (String) evt.getNewValue();
				if (StringUtils.isEmpty(format)) {
					return;
				}
				List<RequestOutputItem> items = request.getOutputItems();
				for (int i = 0; i < items.size(); i++) {
					items.get(i).setFormat(format);
				}
				return;
			}
			// Entering a name triggers OK only when the name is non-empty and OK is enabled, which
			// requires at least one page.
			if (FileNamePanel.nameEnteredProperty.equals(evt.getPropertyName())) {
				if (!StringUtils.isEmpty(formatPanel.getNameComboBox().getSelectedItem().toString())
						&& okAction.isEnabled()) {
					okAction.actionPerformed(null);
				}
			}
			return;
		}
		// Events from any other source reload the flex plan when their property name matches
		// strings[75].
		if (strings[75].equalsIgnoreCase(evt.getPropertyName())) {
			loadFlexLicense();
		}
	}

	/**
	 * Saves the image to the file and creates a thumbnail of it.
	 *
	 * @param bufferedImage
	 * @param file
	 * @return the thumbnail; null on failure
	 */
	BufferedImage saveAndCreateThumbnail(BufferedImage bufferedImage, File file) {
		try {
			// The file is overwritten in the format strings[19]. A write failure is logged and
			// returns null before any thumbnail is made.
			logInfo(strings[20] + file.getAbsolutePath() + strings[22]);
			ImageIO.write(bufferedImage, strings[19], file);
			logInfo(strings[23]);
		} catch (Throwable t) {
			logError(t);
			logInfo(strings[21]);
			return null;
		}
		// Creates a thumbnail based on the image written
		try {
			// Rendered at twice the display size, 212 by 300, for sharper scaling.
			return createThumbnail(bufferedImage, thumbnailWidth * 2, thumbnailHeight * 2);
		} catch (Throwable t) {
			logError(t);
			return null;
		}
	}

	public boolean isImageEditingSupported() {
		return imageEditingSupported;
	}

	public AspriseScanUI setImageEditingSupported(boolean imageEditingSupported) {
		this.imageEditingSupported = imageEditingSupported;
		return this;
	}

	static BufferedImage createThumbnail(BufferedImage bufferedImage, int width, int height) {
		// Delegates to ThumbnailGenerator.scaleAndCrop, so the result fills the box and may be
		// cropped.
		return ThumbnailGenerator.scaleAndCrop(bufferedImage, width, height);
	}

	void showBalloonTip() {
		// Needs at least two pages and is anchored to the last page; the tip disappears after 10
		// seconds.
		if (!balloonShown && pages.size() > 1) {
			BalloonTip balloonTip = new BalloonTip(pages.get(pages.size() - 1), strings[38]);
			balloonTip.setPositioner(new RightBelowPositioner(0, 0));
			TimingUtils.showTimedBalloon(balloonTip, 10000);
		}
	}

	private void showMessage(final String message) {
		// Off the event thread, the dialog is posted so the calling thread never blocks on it.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					showMessage(message);
				}
			});
		} else {
			JOptionPane.showMessageDialog(this, message);
		}
	}

	/** Utility method for logging stuff. */
	protected void logInfo(String info) {
		// These methods need the adapter that initView creates, so they must not be called before
		// construction finishes.
		this.logAdapter.info(info, null);
	}

	/** Utility method for logging stuff. */
	protected void logError(String message) {
		this.logAdapter.error(message, null);
	}

	/** Utility method for logging stuff. */
	protected void logError(Throwable t) {
		this.logAdapter.error(null, t);
	}

	void appendLog(String text) {
		// Every line goes to the log panel; only text containing strings[12] can open the log
		// panel or reach the status bar.
		if (logPanel != null) {
			logPanel.append(text);
		}
		if (text != null && text.contains(strings[12])) {
			if (!logPanel.isVisible()) {
				if (showLoggingOnError) {
					showPanelLogging(true);
				} else {
					if (statusBar != null) {
						statusBar.setText(text);
					}
				}
			}
		}
	}

	/** Sets whether logging panel should be shown automatically in case of error.*/
	public AspriseScanUI setShowLoggingOnError(boolean showLoggingOnError) {
		// Returns this so calls can be chained; setRequest and reset set this from the request or
		// back to true.
		this.showLoggingOnError = showLoggingOnError;
		return this;
	}

	public AspriseScanUI showPanelLogging(boolean visible) {
		if (visible) {
			logPanel.setVisible(visible);
		} else {
			logPanel.setVisible(visible);
		}
		return this;
	}

	public AspriseScanUI showPanelStatusBar(boolean visible) {
		if (visible) {
			statusBar.setVisible(visible);
		} else {
			statusBar.setVisible(visible);
		}
		return this;
	}

	public AspriseScanListener getListener() {
		return listener;
	}

	/** Sets the AspriseScanListener for this instance. */
	public AspriseScanUI setListener(AspriseScanListener listener) {
		// Returns this for chaining; a null listener lets this class handle every callback itself.
		this.listener = listener;
		return this;
	}

	BufferedImage getEvalImage() {
		// Outside evaluation this returns null. The decoded image is cached statically; after a
		// read failure it stays null and is decoded again on the next call.
		if (!Utils.isEval(panelScan != null ? panelScan.getImagingNoCreate() : null)) {
			return null;
		}
		if (evalImage != null) {
			return evalImage;
		}
		try {
			byte[] payload = Base64.base64ToByteArray(strings[31]);
			evalImage = ImageIO.read(new ByteArrayInputStream(payload));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return evalImage;
	}

	/** Returns custom SVG image icon for evaluation mode. Null if not in evaluation mode. */
	SvgIcon getEvalIcon() {
		// Same caching as getEvalImage: built once per class from strings[70] and strings[71], and
		// only in evaluation mode.
		if (!Utils.isEval(panelScan != null ? panelScan.getImagingNoCreate() : null)) {
			return null;
		}
		if (evalIcon != null) {
			return evalIcon;
		}
		try {
			String svg = strings[71];
			evalIcon = new SvgIcon(strings[70]);
			evalIcon.setSvg(svg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return evalIcon;
	}

	void setScanning(boolean scanning) {
		// Disables the scan panel, OK and Cancel. A busy dialog that is already visible is kept
		// rather than replaced.
		if (scanning) {
			panelScan.setEnabled(false);
			okAction.setEnabled(false);
			cancelAction.setEnabled(false);
			if (busyDialog != null && busyDialog.isVisible()) {
				return;
			}
			busyDialog = busyFactory.create(true, this, null, i18nProps);
			busyDialog.setVisible(true);
		} else {
			// OK is re-enabled through refreshPageCount, so it stays disabled when there are no
			// pages.
			panelScan.setEnabled(true);
			refreshPageCount();
			cancelAction.setEnabled(true);
			if (busyDialog == null) {
				return;
			}
			// The busy dialog is hidden, disposed and cleared so the next scan creates a fresh
			// one.
			busyDialog.setVisible(false);
			busyDialog.dispose();
			busyDialog = null;
		}
	}

	/**
	 * Resolves dialog's title based on the specified title, request, i18n properties etc.
	 */
	String resolveDialogTitle(String title) {
		// Order of precedence: the explicit title, then the request's title under enterprise or
		// evaluation licensing, then the translated title, then the default strings[0]. Only an
		// explicit title is remembered in dialogTitle.
		dialogTitle = null;
		if (!StringUtils.isEmpty(title)) {
			dialogTitle = title;
			return title;
		} else if (Utils.isEnterpriseOrEvaluation(getImaging()) && request != null
				&& !StringUtils.isEmpty(request.getDialogTitle())) {
			return request.getDialogTitle();
		} else {
			return TranslationProps.getPropValue(i18nProps, Request.I18N_SCAN_UI_TITLE, strings[0]);
		}
	}

	/**
	 * Applies the selected action and file name to the output items of the result
	 * when the request allows selecting output type and file name.
	 * @param result
	 * @return The result
	 */
	Result applySelectedOutput(Result result) {
		// Without the select-output option the result is returned unchanged.
		if (result == null || request == null || !request.getSelectOutputTypeAndFileName()) {
			return result;
		}
		List<ResultOutputItem> outputItems = result.getOutputItems();
		// Every output item receives the same action and file name from the format panel.
		for (int i = 0; i < outputItems.size(); i++) {
			ResultOutputItem item = outputItems.get(i);
			item.setSelectedAction(getSelectedAction());
			item.setSelectedFileName(getSelectedFileName());
		}
		return result;
	}

	/**
	 * Shows the scanning UI in a dialog and blocks until the dialog is closed. The dialog is
	 * created on the first call; later calls reuse it.
	 * @param owner The owner of the dialog; used only when the dialog is created.
	 * @param title The dialog title. Specifying it overrides both I18N settings and request's dialog title.
	 * @param modal Whether to display as a modal dialog
	 * @param dialogSize The size of the dialog; null to use the request's or the remembered size
	 * @return The result of the scan; null if the license does not allow the dialog.
	 */
	public Result showDialog(Component owner, String title, boolean modal, Dimension dialogSize) {

		// Off the event thread, the caller's thread id is written by reflection into a long field
		// of the Imaging object named by strings[42]. Failures are printed only when the
		// environment variable strings[41] is set.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				Field field = this.getImaging().getClass().getDeclaredField(strings[42]);
				field.setAccessible(true);
				field.setLong(this.getImaging(), Thread.currentThread().getId());
			} catch (Throwable e) {
				if (!StringUtils.isEmpty(System.getenv(strings[41]))) {
					e.printStackTrace();
				}
			}

			try {
				// DialogCreator runs on the event thread and leaves a Result or a Throwable in the
				// single array slot. Because the throw sits inside the try, this caller receives
				// any failure wrapped in RuntimeException.
				final Object [] result = new Object [1];
				SwingUtilities.invokeAndWait(new DialogCreator(this, result, owner, title, modal, dialogSize));
				if (result[0] instanceof Throwable) {
					throw (result[0] instanceof ImagingException ? (ImagingException)result[0] : new ImagingException((Throwable)result[0]));
				}
				return applySelectedOutput((Result)result[0]);
			} catch (Throwable t) {
				throw new RuntimeException(t);
			}
		}

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (dialogSize == null) {
			if (request != null && request.getSpecifiedDialogSize() != null) {
				dialogSize = request.getSpecifiedDialogSize();
			}
		}
		// The first dialog uses the saved size, or else a fraction of the screen. A 2560 by 1440
		// screen gives 1536 by 864 at 0.6, and a 1920 by 1080 screen gives 1440 by 810 at 0.75.
		if (dialogSize == null && scanDialog == null) {
			dialogSize = new Dimension(
					prefs.getInt(widthKey, (int) (screenSize.width * (screenSize.width > 1920 ? 0.6 : 0.75))),
					prefs.getInt(heightKey, (int) (screenSize.height * (screenSize.height > 1080 ? 0.6 : 0.75))));
		}
		// A width at least as wide as the screen becomes screen width minus 80. A width under 600
		// becomes the larger of 800 and 80% of the screen; on a 1366-wide screen a width of 500
		// becomes 1092. The height is clamped the same way, with a minimum of the larger of 600
		// and 75% of the screen.
		if (dialogSize != null) {
			if (dialogSize.width >= screenSize.width) {
				dialogSize = new Dimension(screenSize.width - 80, dialogSize.height);
			}
			if (dialogSize.width < 600) {
				dialogSize = new Dimension( //
						(int) Math.max(800, screenSize.width * 0.8), //
						dialogSize.height);
			}
			if (dialogSize.height >= screenSize.height) {
				dialogSize = new Dimension(dialogSize.width, screenSize.height - 80);
			}
			if (dialogSize.height < 600) {
				dialogSize = new Dimension(dialogSize.width, //
						(int) Math.max(600, screenSize.height * 0.75));
			}
		}

		if (scanDialog == null) {
			// Owner, modality and size take effect only here; later calls reuse the dialog with
			// its original owner and modality.
			standalone = (owner == null);
			scanDialog = WindowUtilities.createDialog(owner, this, resolveDialogTitle(title), modal, dialogSize,
					null);
			// Closing is handled by DialogCloseListener, so the window manager's close does not
			// hide the dialog by itself.
			scanDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			applyOrientation();
			scanDialog.addWindowListener(new DialogCloseListener(this));
			// Escape, F1 and Ctrl+F8 are bound for the whole window.
			scanDialog.getRootPane().registerKeyboardAction(new EscapeAction(this),
					KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
			scanDialog.getRootPane().registerKeyboardAction(new HelpAction(this),
					KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
			scanDialog.getRootPane().registerKeyboardAction(new ScanShortcutAction(this),
					KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

			// And restore location
			if (scanDialog.getWidth() == savedWidth && scanDialog.getHeight() == savedHeight &&
					savedX >= -100 && savedX + scanDialog.getWidth() < screenSize.width + 100 &&
					savedY >= -20 && savedY + scanDialog.getHeight() < screenSize.height) {
				scanDialog.setLocation(savedX, savedY);
			}
		} else {
			applyOrientation();
			if (dialogSize != null) {
				scanDialog.setSize(dialogSize);
			}
			scanDialog.setTitle(resolveDialogTitle(title));
		}

		// Makes the dialog the owning window for Imaging, and clears any leftover busy state
		// before the dialog is shown.
		this.getImaging().setOwning(scanDialog);
		setScanning(false);

		// The license checks run after the dialog has been created but before it is shown, and
		// refusal returns null. A non-evaluation LIT license, or a STD license under JavaFX, is
		// refused.
		if (!Utils.isEval(panelScan != null ? panelScan.getImagingNoCreate() : null)
				&& Utils.getLicenseType(panelScan != null ? panelScan.getImagingNoCreate() : null) == Utils.LIC_TYPE_LIT) {
			JOptionPane.showMessageDialog(null, strings[40], strings[39], JOptionPane.WARNING_MESSAGE);
			return null;
		}
		if (UIUtilities.runningJavaFx() && Utils.getLicenseType(panelScan != null ? panelScan.getImagingNoCreate() : null) == Utils.LIC_TYPE_STD) {
			JOptionPane.showMessageDialog(null, strings[43], strings[39], JOptionPane.WARNING_MESSAGE);
			return null;
		}

		loadFlexLicense();

		showPanelLogging(false);
		if (standalone) {
			checkWindowState(scanDialog, true);
		}
		// For a modal dialog this blocks until setResult or the close handling hides it.
		scanDialog.setVisible(true);
		if (scanDialog.isVisible()) {
			scanDialog.requestFocus();
		}

		// The bounds are written only when they changed; the static copies are updated only after
		// a successful flush.
		Dimension finalSize = scanDialog.getSize();
		if (finalSize != null) {
			if (finalSize.width != savedWidth || finalSize.height != savedHeight ||
					scanDialog.getX() != savedX || scanDialog.getY() != savedY) {
				try {
					prefs.putInt(widthKey, finalSize.width);
					prefs.putInt(heightKey, finalSize.height);
					prefs.putInt(xKey, scanDialog.getX());
					prefs.putInt(yKey, scanDialog.getY());
					prefs.flush();
					savedWidth = finalSize.width;
					savedHeight = finalSize.height;
					savedX = scanDialog.getX();
					savedY = scanDialog.getY();
				} catch (Throwable t) {
					System.err.println(strings[44] + t);
				}
			}
		}
		// Clears the plan display after the dialog closes; loadFlexLicense fills it again on the
		// next show.
		if (flexPanel != null) {
			flexPanel.showPlan((FlexLicense) null);
		}

		// A stored failure is thrown as an ImagingException, wrapped when it is not already one.
		if (scanResult instanceof Throwable) {
			throw (scanResult instanceof ImagingException ? (ImagingException)scanResult : new ImagingException((Throwable)scanResult));
		}

		return applySelectedOutput((Result)scanResult);
	}

	/** Calls a native function with the window's handle and the given flag.
	 *
	 * @param window The window whose handle is passed.
	 * @param checkDesktop The flag passed to the native function.
	 * @return True when the native function reports success.
	 */
	protected static boolean checkWindowState(Window window, boolean checkDesktop) {
		// A window without a native handle is reported on stderr and treated as failure.
		long hwnd = Utils.getHwnd(window);
		if (hwnd == 0) {
			System.err.println(strings[6]);
			return false;
		}
		// Passes the handle as text and the flag as 1 or 0; only the accepted reply texts count as
		// success.
		String result = Imaging.callNativeFunc(strings[7], String.valueOf(hwnd), checkDesktop ? 1 : 0);
		return "".equalsIgnoreCase(result) || strings[8].equalsIgnoreCase(result);
	}

	public JDialog getDialog() {
		return scanDialog;
	}

	public static void main(String[] args) throws Exception {
		// Demo entry: sets two system properties, the system look and feel and native logging at
		// level 5, then prints the library build info.
		System.setProperty(strings[58], strings[57]);
		System.setProperty(strings[61], strings[49]);

		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		UIUtilities.autoAwesomeLookAndFeel(null, null);

		Imaging.configureNativeLogging(5, strings[47]);
		System.out.println(strings[48] + Imaging.getLibraryBuildInfo());

		// Builds a request with a single translation setting, at most three ADF pages,
		// use-last-scanned enabled, no scan-more prompt, 200 dpi black-and-white scanning and one
		// upload output. It shows a modal 1000 by 700 dialog without an owner, so the dialog is
		// standalone.
		Result result = new AspriseScanUI().setRequest(
				new Request()
						.setI18n(strings[62], strings[56]) //
						.setAdfMaxPages(3).setEnableUseLastScanned(true) //
						.setPromptScanMore(false) //
						.setUiControlConfig(strings[51], false, true) //
						.setUiControlConfig(strings[59], true, true) //
						.setTwainCap(TwainConstants.ICAP_XRESOLUTION, 200) //
						.setTwainCap(TwainConstants.ICAP_PIXELTYPE, TwainConstants.TWPT_BW) //
						.addOutputItem(
								new RequestOutputItem(strings[50], strings[53]) //
										.setUploadSetting(new RequestOutputItem.UploadSetting(strings[52]))))
				.showDialog(null, strings[55], true, new Dimension(1000, 700));
		System.out.println(strings[60] + result);
		System.out.println(strings[54]);
	}

	void setDropPoint(Point p) {
		// Repainting pagesPanel refreshes anything drawn from the drop point.
		this.dropPoint = p;
		pagesPanel.repaint();
	}

	void selectPage(ImageThumbPanel page) {
		// Selecting the already-selected page does nothing, and passing null clears the highlight.
		if (this.selectedPage == page) {
			return;
		}
		if (this.selectedPage != null) {
			this.selectedPage.setHighlighted(false);
		}
		this.selectedPage = page;
		if (this.selectedPage != null) {
			this.selectedPage.setHighlighted(true);
		}
	}

	/**
	 * @param point
	 * @return The index of drop location; -1 if no applicable drop point
	 */
	int getDropIndex(Point point) {
		// First pass: infer the thumbnail grid from page bounds. A new row starts when y rises
		// more than 1 pixel past the previous row's y. The first page sets the origin and the
		// thumbnail size; later rows set vGap and pages within a row set hGap.
		int rows = 0, firstYOfRow = 0, itemsInRow = 0, maxItemsInRow = 0, firstXOfRow = 0, hGap = 0, vGap = 0;
		int thumbWidth = 0, thumbHeight = 0;
		int lastRow = -99999, lastX = -99999;
		for (int i = 0; i < pages.size(); i++) {
			ImageThumbPanel page = pages.get(i);
			Rectangle rec = page.getBounds();
			if (rec.y - lastRow > 1) {
				rows++;
				if (rows == 1) {
					firstYOfRow = rec.y;
					firstXOfRow = rec.x;
					thumbWidth = rec.width;
					thumbHeight = rec.height;
				} else {
					vGap = rec.y - lastRow - rec.height;
				}
				lastRow = rec.y;
				maxItemsInRow = Math.max(maxItemsInRow, itemsInRow);
				itemsInRow = 1;
			} else {
				itemsInRow++;
				if (i > 0) {
					hGap = rec.x - pages.get(i - 1).getBounds().x - rec.width;
				}
			}
		}
		maxItemsInRow = Math.max(maxItemsInRow, itemsInRow);

		// Empty pages give rows = 0, so no row matches and the method returns -1.
		int itemDropIndexInRow = -1, rowDropIndexInColumn = -1;
		// Middle section assumes the same gap distance around column and row
		for (int i = 0; i <= maxItemsInRow; i++) {
			// Column slot i runs from a third of a thumbnail left of the gap before column i,
			// across that gap, to a third into column i; the last slot has no right limit. For x =
			// 10, width 106 and gap 10, slot 0 spans -35 to 45 and slot 1 spans 81 to 161. x = 60
			// hits no slot, so the method returns -1.
			int startX = firstXOfRow + (thumbWidth + hGap) * i - hGap - thumbWidth / 3;
			int endX = i == maxItemsInRow ? 99999 : startX + hGap + thumbWidth / 3 * 2;
			if (point.x < startX || point.x > endX) {
				continue;
			}
			itemDropIndexInRow = i;
			break;
		}
		for (int i = 0; i < rows; i++) {
			// Row 0 starts at y = 0, and each later row starts half a gap above its thumbnails;
			// the last row has no lower limit.
			int startY = i == 0 ? 0 : firstYOfRow + (thumbHeight + vGap) * i - vGap / 2;
			int endY = i + 1 == rows ? 99999 : startY + vGap + thumbHeight;
			if (point.y < startY || point.y > endY) {
				continue;
			}
			rowDropIndexInColumn = i;
			break;
		}
		if (itemDropIndexInRow < 0 || rowDropIndexInColumn < 0) {
			return -1;
		}
		// Row-major index, capped at the page count. With 4 per row, row 1 and slot 2 give 6; on a
		// short last row the cap turns any slot past the end into an append.
		int dropIndex = rowDropIndexInColumn * maxItemsInRow + itemDropIndexInRow;
		if (dropIndex > pages.size()) {
			dropIndex = pages.size();
		}

		return dropIndex;
	}

	public static ImageIcon getIcon(String path, Color fadeColor, int scale) {
		// Always uses the shared cache, so repeated calls return icons over the same image.
		BufferedImage image = getBufferedImage(path, fadeColor, scale, true);
		return image == null ? null : new ImageIcon(image);
	}

	public static BufferedImage getBufferedImage(String path, Color fadeColor, int scale, boolean reuse) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}

		// The cache key combines the path, the fade color and the scale, so each variant is stored
		// separately.
		String id = path + (fadeColor == null ? "" : "" + fadeColor.toString()) + "" + scale;
		BufferedImage bufferedImage = iconCache.get(id);
		if (bufferedImage != null) {
			return bufferedImage;
		}
		try {
			// Reads a classpath resource relative to this class. Black pixels are recolored to the
			// fade color, and a positive scale sets the width. A missing resource or a read
			// failure is printed and gives null, and nothing is cached then.
			bufferedImage = ImageIO.read(AspriseScanUI.class.getResource(path));
			if (fadeColor != null) {
				bufferedImage = PixelUtils.recolor(bufferedImage, Color.black, fadeColor, true);
			}
			if (scale > 0) {
				bufferedImage = ThumbnailGenerator.scaleAndCrop(bufferedImage, scale, -1);
			}
			if (reuse) {
				iconCache.put(id, bufferedImage);
			}
			return bufferedImage;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	/** Adds the given files, and the files directly inside the given folders, as pages. */
	@SuppressWarnings("unchecked")
	void addFiles(File[] files) {
		logInfo(strings[27] + Arrays.toString(files));
		// The file list is logged before the null or empty check, so every call leaves a log line.
		if (files == null || files.length == 0) {
			return;
		}
		List<File> rawImages = new ArrayList<File>();
		List<File> folders = new ArrayList<File>();
		for (File file : files) {
			// Entries that are neither folders nor regular files are skipped.
			if (file.isDirectory()) {
				folders.add(file);
				continue;
			}
			if (file.isFile()) {
				rawImages.add(file);
			}
		}

		// Passes list of files and folders in sequence.
		List<Object> filesToAdd = new ArrayList<Object>();
		// Loose files are processed first as one group, then each folder in the given order.
		if (rawImages.size() > 0) {
			filesToAdd.add(rawImages);
		}
		filesToAdd.addAll(folders);
		int added = 0;
		FileSorter sorter = new FileSorter(this);
		for (Object source : filesToAdd) {
			List<File> imageFiles = new ArrayList<File>();
			List<File> thumbFiles = new ArrayList<File>();
			if (source instanceof File) {
				File folder = (File) source;
				// Unreadable folders, for which listFiles returns null, are skipped.
				if (folder.listFiles() == null) {
					continue;
				}
				imageFiles.addAll(Arrays.asList(folder.listFiles(new ImageFileFilter(this))));
				thumbFiles.addAll(Arrays.asList(folder.listFiles(new ThumbnailFileFilter(this))));
			} else if (source instanceof List) {
				for (File file : (List<File>) source) {
					// Among loose files, names containing strings[30] in lower case are
					// thumbnails; all others are images.
					if (file.getName().toLowerCase().contains(strings[30])) {
						thumbFiles.add(file);
					} else {
						imageFiles.add(file);
					}
				}
			} else {
				throw new UnsupportedOperationException(strings[29] + source);
			}
			// Images and thumbnails are sorted with the same sorter, so index i pairs them.
			// Pairing applies only when the counts match. With 3 images and 2 thumbnails, all
			// three thumbnails are generated from the images at a width of 200.
			Collections.sort(imageFiles, sorter);
			Collections.sort(thumbFiles, sorter);

			for (int i = 0; i < imageFiles.size(); i++) {
				File image = imageFiles.get(i);
				File thumb = thumbFiles.size() == imageFiles.size() ? thumbFiles.get(i) : null;
				BufferedImage thumbnail = null;
				if (thumb != null && thumb.exists()) {
					thumbnail = PixelUtils.loadScaled(thumb, -1, false);
				}
				if (thumbnail == null) {
					thumbnail = PixelUtils.loadScaled(image, 200, false);
				}
				logInfo(strings[26] + image.getAbsolutePath());
				// Each page gets a fresh, empty scan result item, so blank flags and separator
				// marks start unset. A file missing here makes addPage throw, which stops the
				// remaining additions.
				addPage(image, thumbnail, ResultImageItem.createScanResultImageItem(new HashMap<String, Object>()));
				added++;
			}
		}
		logInfo(strings[28] + added);
	}

	private void initComponents() {
		// Builds the widget tree. The outer grid puts emptyPanel in row 0 across two columns, the
		// side panel and content panel in row 1, and toolbarPanel in row 2 across two columns.
		// Only the content column has a horizontal weight, so it takes any extra width.
		contentPanel = new JPanel();
		footerPanel = new JPanelGradient();
		pagesLabel = new JLabel();
		actionPanel = new JPanel();
		buttonPanel = new JPanel();
		okButton = new JButtonPlus();
		cancelButton = new JButtonPlus();
		useLastButton = new JButtonPlus();
		pagesScroll = new JScrollPane();
		pagesPanel = new JPanelGradient();
		emptyPanel = new JPanel();
		emptyLabel = new JLabel();
		toolbarPanel = new JPanel();
		sidePanel = new JPanel();
		instructionPanel = new JPanelGradient();
		instructionScroll = new JScrollPane();
		instructionPane = new JEditorPane();
		scanScroll = new JScrollPane();
		scanArea = new JPanelGradient();

		setLayout(new GridBagLayout());

		contentPanel.setLayout(new GridBagLayout());

		footerPanel.setLayout(new GridBagLayout());

		// The footer stacks the page-count label above the action panel; initView later places the
		// format panel left of the buttons.
		pagesLabel.setText(strings[36]);
		pagesLabel.setOpaque(true);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		footerPanel.add(pagesLabel, gridBagConstraints1);

		actionPanel.setLayout(new GridBagLayout());

		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 12, 5));

		okButton.setText(strings[37]);
		buttonPanel.add(okButton);

		cancelButton.setText(strings[34]);
		buttonPanel.add(cancelButton);

		useLastButton.setText(" ");
		buttonPanel.add(useLastButton);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		actionPanel.add(buttonPanel, gridBagConstraints2);

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.weightx = 1.0;
		footerPanel.add(actionPanel, gridBagConstraints3);

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.insets = new Insets(10, 0, 0, 0);
		contentPanel.add(footerPanel, gridBagConstraints4);

		pagesScroll.setBorder(null);

		pagesPanel.setMinimumSize(new Dimension(200, 200));
		pagesPanel.setPreferredSize(new Dimension(200, 200));

		// Placeholder layout with fixed gaps; initView replaces it with a flow layout and clears
		// the preferred size.
		GroupLayout pagesPanelLayout = new GroupLayout(pagesPanel);
		pagesPanel.setLayout(pagesPanelLayout);
		pagesPanelLayout.setHorizontalGroup(
			pagesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 785, Short.MAX_VALUE)
		);
		pagesPanelLayout.setVerticalGroup(
			pagesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 527, Short.MAX_VALUE)
		);

		pagesScroll.setViewportView(pagesPanel);

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.weighty = 1.0;
		contentPanel.add(pagesScroll, gridBagConstraints5);

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.weighty = 1.0;
		gridBagConstraints6.insets = new Insets(10, 16, 10, 16);
		add(contentPanel, gridBagConstraints6);

		emptyPanel.setLayout(new BorderLayout());

		emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		emptyLabel.setText(strings[32]);
		emptyPanel.add(emptyLabel, strings[33]);

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.gridwidth = 2;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.weightx = 1.0;
		add(emptyPanel, gridBagConstraints7);

		toolbarPanel.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 2;
		gridBagConstraints8.gridwidth = 2;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.weightx = 1.0;
		add(toolbarPanel, gridBagConstraints8);

		// The side panel keeps a fixed width; the instruction panel and the scroll pane of the
		// scan area are placed in BorderLayout regions named by strings[35] and strings[33].
		sidePanel.setMinimumSize(new Dimension(320, 416));
		sidePanel.setPreferredSize(new Dimension(360, 400));
		sidePanel.setLayout(new BorderLayout(16, 16));

		instructionPanel.setMinimumSize(new Dimension(200, 200));
		instructionPanel.setOpaque(false);
		instructionPanel.setLayout(new BorderLayout());

		instructionScroll.setViewportView(instructionPane);

		instructionPanel.add(instructionScroll, strings[33]);

		sidePanel.add(instructionPanel, strings[35]);

		scanScroll.setBorder(null);

		scanArea.setOpaque(false);
		scanArea.setLayout(new GridBagLayout());
		scanScroll.setViewportView(scanArea);

		sidePanel.add(scanScroll, strings[33]);

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 1;
		gridBagConstraints9.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints9.weighty = 1.0;
		gridBagConstraints9.insets = new Insets(10, 16, 10, 0);
		add(sidePanel, gridBagConstraints9);
	}

	/**
	 * Widgets created in initComponents and configured in initView; all are non-null after
	 * construction.
	 */
	private JPanel actionPanel;
	private JPanel buttonPanel;
	private JPanel contentPanel;
	private JButtonPlus okButton;
	private JButtonPlus cancelButton;
	private JButtonPlus useLastButton;
	private JPanel toolbarPanel;
	private JLabel pagesLabel;
	private JLabel emptyLabel;
	private JEditorPane instructionPane;
	private JPanel emptyPanel;
	private JPanelGradient pagesPanel;
	private JPanelGradient footerPanel;
	private JScrollPane pagesScroll;
	private JPanel sidePanel;
	private JPanelGradient instructionPanel;
	private JScrollPane instructionScroll;
	private JPanelGradient scanArea;
	private JScrollPane scanScroll;

	/** Undoes the single-character masking of an encoded literal. */
	private static char[] toChars(String encoded) {
		// Only one-character input gets an extra XOR with 0x29 before decode; longer input is
		// returned unchanged.
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x29;
		}
		return chars;
	}

	/** Decodes an encoded literal with a repeating five-value XOR key. */
	private static String decode(char[] chars) {
		// Each character is XORed with a key chosen by its position modulo 5. For example,
		// position 7 uses 88, because 7 % 5 is 2. The array is changed in place, and the result is
		// interned so equal decoded texts share one instance.
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}

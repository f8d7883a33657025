/*
 * Builds a Swing panel that shows one image in a zoomable, scrollable view, with a toolbar, menus,
 * OK/confirm buttons and a status line, and can open itself in a sized, modal dialog.
 * initComponents creates every action before the toolbar, buttons and menu bar that use them.
 * setTranslations then retitles actions, menus and labels from a Properties overlay. Loading goes
 * through setImage, openUrl or openFile: each puts a BufferedImage into the ZoomableImagePanel and
 * refreshes buttons, title and status. Multi-page files keep a TiffPageReader and a page index
 * that drive the previous/next actions. All literal text comes from a 59-entry string table filled
 * by a static block that runs two char transforms over each entry.
 */
package com.asprise.imaging.ui.image.editor;

import com.asprise.imaging.TiffPageReader;
import com.asprise.imaging.core.util.TranslationProps;
import com.asprise.imaging.core.util.system.Utils;
import com.asprise.imaging.scan.ui.util.IconFactory;
import com.asprise.imaging.scan.ui.util.IconTextAction;
import com.asprise.imaging.scan.ui.util.PixelUtils;
import com.asprise.libs.common.swing.AbstractActionPlus;
import com.asprise.libs.common.swing.JButtonPlus;
import com.asprise.libs.common.swing.SvgIcon;
import com.asprise.libs.common.swing.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * Shows an image in a dialog with zooming and common image processing actions.
 * For a simple dialog usage, see the main method.
 */
public class ImageEditorPanel extends JPanel {

	/**
	 * Preferences node that showDialog reads for a stored dialog width and height and flushes
	 * after the dialog returns.
	 */
	static final Preferences prefs = Utils.getPrefsNode(decode(encode("")));
	static final String PREF_WIDTH = decode(encode(""));
	static final String PREF_HEIGHT = decode(encode(""));
	static final String PREF_X = decode(encode(""));
	static final String PREF_Y = decode(encode(""));

	/**
	 * Name passed to TranslationProps.loadLangIfAvailable in setTranslations, so that language
	 * file can override the caller's properties.
	 */
	public static final String LANG_FILE = decode(encode(""));
	
	/**
	 * Each action has a name constant and usually a matching description constant. setTranslations
	 * uses them as translation keys, registerAction and loadIcon use the name as the action id,
	 * and getAction matches a name against them in a fixed order.
	 */
	public static final String ACTION_ZOOM_IN = decode(encode(""));
	public static final String ACTION_ZOOM_IN_DESC = decode(encode(""));
	public static final String ACTION_ZOOM_OUT = decode(encode(""));
	public static final String ACTION_ZOOM_OUT_DESC = decode(encode(""));
	public static final String ACTION_ZOOM_FIT = decode(encode(""));
	public static final String ACTION_ZOOM_FIT_DESC = decode(encode(""));
	public static final String ACTION_ZOOM_ACTUAL = decode(encode(""));
	public static final String ACTION_ZOOM_ACTUAL_DESC = decode(encode(""));
	public static final String ACTION_OPEN_IMAGE = decode(encode(""));
	public static final String ACTION_OPEN_IMAGE_DESC = decode(encode(""));
	public static final String ACTION_SAVE_IMAGE = decode(encode(""));
	public static final String ACTION_SAVE_IMAGE_DESC = decode(encode(""));
	public static final String ACTION_PRINT = decode(encode(""));
	public static final String ACTION_PRINT_DESC = decode(encode(""));
	public static final String ACTION_ROTATE_LEFT = decode(encode(""));
	public static final String ACTION_ROTATE_RIGHT = decode(encode(""));
	public static final String ACTION_ROTATE_RIGHT_DESC = decode(encode(""));
	public static final String ACTION_CHOICE = decode(encode(""));
	public static final String ACTION_CHOICE_DESC = decode(encode(""));
	public static final String ACTION_FLIP_VERTICAL = decode(encode(""));
	public static final String ACTION_FLIP_VERTICAL_DESC = decode(encode(""));
	public static final String ACTION_OPEN_FILE = decode(encode(""));
	public static final String ACTION_OPEN_FILE_DESC = decode(encode(""));
	public static final String ACTION_CROP = decode(encode(""));
	public static final String ACTION_CROP_DESC = decode(encode(""));
	public static final String ACTION_SCALE = decode(encode(""));
	public static final String ACTION_SCALE_DESC = decode(encode(""));
	public static final String ACTION_OK = decode(encode(""));
	public static final String ACTION_OK_DESC = decode(encode(""));
	public static final String ACTION_CONFIRM = decode(encode(""));
	public static final String ACTION_CONFIRM_DESC = decode(encode(""));
	public static final String ACTION_ABOUT = decode(encode(""));
	public static final String ACTION_ABOUT_DESC = decode(encode(""));
	public static final String ACTION_SETTINGS = decode(encode(""));
	public static final String ACTION_SETTINGS_DESC = decode(encode(""));
	public static final String ACTION_CLOSE = decode(encode(""));
	public static final String ACTION_CLOSE_DESC = decode(encode(""));

	public static final String ACTION_PREV_PAGE = decode(encode(""));
	public static final String ACTION_PREV_PAGE_DESC = decode(encode(""));
	public static final String ACTION_NEXT_PAGE = decode(encode(""));
	public static final String ACTION_NEXT_PAGE_DESC = decode(encode(""));
	
	/** Menu names - begins */
	public static final String MENU_FILE = decode(encode(""));
	public static final String MENU_IMAGE = decode(encode(""));
	public static final String MENU_TOOLS = decode(encode(""));
	public static final String MENU_ZOOM = decode(encode(""));
	public static final String MENU_HELP = decode(encode(""));
	/** Menu names - ends */
	
	public static final String PAGE_LABEL = decode(encode(""));
	/**
	 * Label and combo-item keys used by setTranslations; each is paired with a default from the
	 * string table used when the key is absent.
	 */
	public static final String DPI_LABEL = decode(encode(""));
	public static final String PAGE_ITEM_1 = decode(encode(""));
	public static final String PAGE_ITEM_2 = decode(encode(""));
	public static final String SCALE_LABEL = decode(encode(""));
	public static final String DPI_ITEM_1 = decode(encode(""));
	public static final String DPI_ITEM_2 = decode(encode(""));
	public static final String WIDTH_LABEL = decode(encode(""));
	public static final String HEIGHT_LABEL = decode(encode(""));
	public static final String FIT_CHECKBOX_TEXT = decode(encode(""));
	public static final String SYSTEM_PROPERTY_LABEL = decode(encode(""));
	public static final String SYSTEM_PROPERTY_VALUE_LABEL = decode(encode(""));
	public static final String DIALOG_TITLE = decode(encode(""));
	public static final String LOADED_MESSAGE = decode(encode(""));
	public static final String LOAD_FAILED_MESSAGE = decode(encode(""));
	public static final String INFO_MESSAGE = decode(encode(""));
	public static final String WARNING_MESSAGE = decode(encode(""));
	public static final String ERROR_MESSAGE = decode(encode(""));
	public static final String STATUS_TEXT = decode(encode(""));
	public static final String DEFAULT_IMAGE_TEXT = decode(encode(""));
	
	/**
	 * The scroll pane hosts imagePanel as its viewport view, so zooming past the viewport size
	 * gives scroll bars.
	 */
	private JScrollPane scrollPane = new JScrollPane();
	private ZoomableImagePanel imagePanel = new ZoomableImagePanel();
	private JPanel bottomPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
    /**
     * Initial texts of these components come from the string table, which the static block at the
     * end of the class has filled before any instance is built.
     */
    private JLabel statusLabel = new JLabel(strings[58]);
    private JPanel spacerPanel = new JPanel();
    private JToolBar toolBar = new JToolBar();
    private JMenuBar menuBar = new JMenuBar();
    private JTextField pageField = new JTextField(6);
    private JLabel pageLabel = new JLabel(strings[52]);
    private JComboBox pageComboBox = new JComboBox(new String[] { strings[5], strings[4]});
    private JLabel dpiLabel = new JLabel(strings[56]);
    private JComboBox dpiComboBox = new JComboBox(new String[] {strings[3], strings[1]});
    private JLabel scaleLabel = new JLabel(strings[53]);
    private JTextField widthField = new JTextField(6);
    private JTextField heightField = new JTextField(6);
    private JLabel widthLabel = new JLabel(strings[50]);
    private JLabel heightLabel = new JLabel(strings[54]);
    private JCheckBox fitCheckBox = new JCheckBox(strings[55], true);
    /**
     * Set and read only through the static accessors below; the panel itself never creates one.
     */
    private ImageDialog imageDialog;
    private JTextField systemPropertyField = new JTextField(16);
    private JTextField systemPropertyValueField = new JTextField(4);
    private JLabel systemPropertyLabel = new JLabel(strings[51]);
	private JLabel systemPropertyValueLabel = new JLabel(strings[49]);

    /**
     * Static, so the last opened file is shared by every editor panel in the JVM, not kept per
     * instance.
     */
    private static File lastOpenedFile;
    
    /**
     * Held only for getTitle/setTitle; the visible dialog title is set separately by updateTitle.
     */
    private String title = strings[57];

	/** Actions */
	private AbstractActionPlus zoomInAction;
	private AbstractActionPlus zoomOutAction;
	private AbstractActionPlus zoomFitAction;
	private AbstractActionPlus zoomActualAction;
	private AbstractActionPlus openImageAction;
	private AbstractActionPlus saveImageAction;
	private AbstractActionPlus printAction;
	private AbstractActionPlus rotateLeftAction;
	private AbstractActionPlus rotateRightAction;
	private AbstractActionPlus choiceAction;
	private AbstractActionPlus flipVerticalAction;
	private AbstractActionPlus openFileAction;
	private AbstractActionPlus cropAction;
	private AbstractActionPlus scaleAction;
	private AbstractActionPlus okAction;
	private AbstractActionPlus confirmAction;
	private AbstractActionPlus aboutAction;
	private AbstractActionPlus settingsAction;
	private ColorAction colorAction;

	private AbstractActionPlus previousPageAction;
	private AbstractActionPlus nextPageAction;
	
	/**
	 * Outcome codes for showDialog: only RESULT_OK makes it return the image, any other value
	 * gives null.
	 */
	private static final int RESULT_NONE = 0;
	private static final int RESULT_OK = 1;
	private static final int RESULT_CANCEL = 2;
	
	/**
	 * Set from outside through the static setResult accessor; showDialog reads it after the dialog
	 * returns.
	 */
	private int result = RESULT_NONE;
	
	/**
	 * rootPane is the pane that currently holds this panel as content pane and carries its menu
	 * bar; null while detached.
	 */
	private RootPaneContainer rootContainer;
	private JRootPane rootPane;

	/**
	 * Commands registered through addListener; showDialog adds a DialogCloseCommand here for each
	 * dialog it opens.
	 */
	private List<Command> listeners = new ArrayList<Command>();
	
	/**
	 * Non-null only after a multi-page file was opened by openFile; openUrl and a plain-image
	 * openFile clear it.
	 */
	TiffPageReader tiffReader = null;
	/**
	 * Zero-based index of the shown page; it starts at -1 until something is loaded.
	 */
	int pageIndex = -1;
	/**
	 * Fixed at construction: when true the file, image, tools and help menus are left out and the
	 * image actions are hidden.
	 */
	boolean embedded = false;
	
	/**
	 * Attached to and detached from the root pane in setRootContainer when that pane is a Window.
	 */
	private WindowListener windowListener = new DialogCloseListener(this);
	
	/**
	 * The menus are kept in fields so setTranslations can retitle them and put them back into
	 * menuBar later.
	 */
	JMenuBar editorMenuBar;

	JMenu fileMenu;
	
	JMenu imageMenu;
	
	JMenu toolsMenu;
	
	JMenu zoomMenu;

	JMenu helpMenu;
	
	/**
	 * Null until setTranslations is called; lookups then fall back to the defaults passed to
	 * TranslationProps.getPropValue.
	 */
	Properties translations;
	
	/**
	 * Filled by registerAction; a second registration with the same id replaces the earlier
	 * action.
	 */
	Map<String, AbstractActionPlus> actionsById = new HashMap<String, AbstractActionPlus>();
	
	/**
	 * When set through setCustomSize, showDialog uses this size instead of the stored or
	 * screen-derived one.
	 */
	private Dimension customSize = null;
	
	/**
	 * Enables previous/next page actions from the current page and the reader's page count. Both
	 * start disabled, so with no reader they stay off.
	 */
	public void updateNavigationButtons() {
		previousPageAction.setEnabled(false);
		nextPageAction.setEnabled(false);
		if(tiffReader == null) {
			return;
		}
		// Example with 3 pages: index 0 leaves previous off and turns next on; index 2 turns
		// previous on and leaves next off; index 1 turns both on.
		if(pageIndex -1 >= 0 && pageIndex -1 < tiffReader.getPageCount()) {
			previousPageAction.setEnabled(true);
		}
		if(pageIndex + 1 < tiffReader.getPageCount()) {
			nextPageAction.setEnabled(true);
		}
	}

	/**
	 * OK and rotate-right need an image, so they follow whether imagePanel currently holds one.
	 */
	private void updateImageButtons() {
		okAction.setEnabled(getImagePanel().getImage() != null);
		rotateRightAction.setEnabled(getImagePanel().getImage() != null);
	}
	
	/**
	 * Puts the image description and zoom percent into the title of the dialog that contains this
	 * panel; outside a dialog nothing changes.
	 */
	private void updateTitle() {
		BufferedImage image = getImagePanel().getImage();
		double zoom = getImagePanel().getZoom();
		// Zoom within 0.005 of 1 shows 100 so rounding noise reads as actual size. Otherwise the
		// value is truncated: 0.994 gives 99 and 1.255 gives 125.
		int actualZoom = Math.abs(zoom - 1.00) <= 0.005 ? 100 : (int)(zoom * 100);
		String title = strings[8];
		String titleFmt = strings[9];
		try {
			// Format comes from the translations under DIALOG_TITLE, falling back to a table
			// default. If formatting throws, the trace is printed and the default title is kept.
			title = String.format(TranslationProps.getPropValue(translations, DIALOG_TITLE, titleFmt),
				PixelUtils.getImageDescription(image), actualZoom);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Dialog dlg = WindowUtilities.getContainingDialog(this);
		if(dlg != null) {
			dlg.setTitle(title);
		}
	}
	
	/**
	 * The order matters: initComponents creates the actions that createMenuBar and
	 * updateNavigationButtons use. updateNavigationButtons then disables both page actions because
	 * no reader exists yet.
	 */
	public ImageEditorPanel(boolean embedded) {
		super();
		
		int compactMode = ZoomableImagePanel.compactMode;

		this.embedded = embedded;
		initComponents();
		// Builds the menus a second time, so the menu fields now refer to this new set while
		// menuBar still holds the set built inside initComponents; setTranslations later refills
		// menuBar from the fields.
		createMenuBar();
		updateNavigationButtons();
		
		// Increments a counter shared through IconTextAction once per panel built while compact
		// mode is nonzero.
		if(compactMode != 0) {
		    IconTextAction.counter++;
		}
	}
	
	
	/**
	 * Returns a new array of the 20 action names that getAction understands; colorAction is not
	 * among them.
	 */
	public static String[] getActionNames() {
		
		return new String[] {
			ACTION_ZOOM_IN,
			ACTION_ZOOM_OUT,
			ACTION_ZOOM_FIT,
			ACTION_ZOOM_ACTUAL,
			ACTION_OPEN_IMAGE,
			ACTION_SAVE_IMAGE,
			ACTION_PRINT,
			ACTION_ROTATE_LEFT,
			ACTION_ROTATE_RIGHT,
			ACTION_OK,
			ACTION_CHOICE,
			ACTION_FLIP_VERTICAL,
			ACTION_OPEN_FILE,
			ACTION_CROP,
			ACTION_SCALE,
			ACTION_CONFIRM,
			ACTION_ABOUT,
			ACTION_SETTINGS,
			ACTION_PREV_PAGE,
			ACTION_NEXT_PAGE,
		};
		
	}
	
	/**
	 * Compares the name against each constant in turn and returns the first match. A null name
	 * throws NullPointerException at the first equals call.
	 */
	public AbstractActionPlus getAction(String actionName) {
		if(actionName.equals(ACTION_ZOOM_IN)) {
			return zoomInAction;
		} else if(actionName.equals(ACTION_ZOOM_OUT)) {
			return zoomOutAction;
		} else if(actionName.equals(ACTION_ZOOM_FIT)) {
			return zoomFitAction;
		} else if(actionName.equals(ACTION_ZOOM_ACTUAL)) {
			return zoomActualAction;
		} else if(actionName.equals(ACTION_OPEN_IMAGE)) {
			return openImageAction;
		} else if(actionName.equals(ACTION_SAVE_IMAGE)) {
			return saveImageAction;
		} else if(actionName.equals(ACTION_PRINT)) {
			return printAction;
		} else if(actionName.equals(ACTION_ROTATE_LEFT)) {
			return rotateLeftAction;
		} else if(actionName.equals(ACTION_ROTATE_RIGHT)) {
			return rotateRightAction;
		} else if(actionName.equals(ACTION_OK)) {
			return okAction;
		} else if(actionName.equals(ACTION_CHOICE)) {
			return choiceAction;
		} else if(actionName.equals(ACTION_FLIP_VERTICAL)) {
			return flipVerticalAction;
		} else if(actionName.equals(ACTION_OPEN_FILE)) {
			return openFileAction;
		} else if(actionName.equals(ACTION_CROP)) {
			return cropAction;
		} else if(actionName.equals(ACTION_SCALE)) {
			return scaleAction;
		} else if(actionName.equals(ACTION_CONFIRM)) {
			return confirmAction;
		} else if(actionName.equals(ACTION_ABOUT)) {
			return aboutAction;
		} else if(actionName.equals(ACTION_SETTINGS)) {
			return settingsAction;
		} else if(actionName.equals(ACTION_PREV_PAGE)) {
			return previousPageAction;
		} else if(actionName.equals(ACTION_NEXT_PAGE)) {
			return nextPageAction;
		}
		// Unknown names yield null, so callers must check before use.
		return null;
	}
	
	/**
	 * Replaces the shown image without touching the page reader or page index; openUrl resets
	 * those after calling this.
	 */
	public void setImage(Image image) {
		// Null clears the view; any other Image is converted to a BufferedImage first, because
		// imagePanel stores BufferedImage.
		this.imagePanel.setImage(image == null ? null : ImageUtil.toBufferedImage(image));
		updateImageButtons();
		updateTitle();
		// Clears any earlier status text.
		showMessage(""); //$NON-NLS-1$
	}

	/**
	 * Loads through ImageUtil.readImage and then drops any page reader. With no reader,
	 * updateNavigationButtons leaves both page actions off.
	 */
	public void openUrl(URL url) {
		setImage(ImageUtil.readImage(url));
		// Done after setImage, so the title and buttons are refreshed before the page state is
		// reset.
		tiffReader = null;
		pageIndex = 0;
		updateNavigationButtons();
	}

	/**
	 * Open the specified file and set the file as image.
	 * @param file
	 * @return the loaded image or null if it could not be loaded
	 */
	public BufferedImage openFile(File file) {
		// The wait cursor only appears when a root pane is attached; restoreCursor below undoes
		// it.
		this.showWaitCursor();
		BufferedImage image = null;
		String filename = file.getName();
		// The upper-cased file name is compared with two suffixes from the string table; a match
		// takes the multi-page path, and any other name is read as a single image.
		if(filename.toUpperCase().endsWith(strings[46])
		    || filename.toUpperCase().endsWith(strings[41])) {
			try {
				tiffReader = new TiffPageReader(file);
				pageIndex = 0;
				// Page 0 is rendered at once, and the status line reports the name and page count.
				// An IOException from the reader leaves image null and reports the error instead.
				image = (BufferedImage) tiffReader.renderPage(pageIndex);
				showMessage(filename + strings[44] + tiffReader.getPageCount());
			} catch (IOException e) {
				showMessage(strings[42] + e);
			}
		} else {
			// Single-image path: on success the message uses the LOADED_MESSAGE format with the
			// file name, and the page state is reset.
			image = ImageUtil.readImage(file);
			if(image != null) {
				try {
					showMessage(String.format(TranslationProps.getPropValue(translations, LOADED_MESSAGE, strings[45]),
						file.getName()));
				} catch (Throwable e) {
					e.printStackTrace();
				}
				tiffReader = null;
				pageIndex = 0;
			}
			if(image == null || ZoomableImagePanel.compactMode != 0) {
				try {
					// - Warning message
					showMessage(String.format(TranslationProps.getPropValue(translations, LOAD_FAILED_MESSAGE,strings[43]),
						file.getName()));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		// A failed load leaves the previously shown image in place, but the buttons and title are
		// still refreshed below.
		if(image != null) {
			this.imagePanel.setImage(image);
		}
		// Runs after the reader and index are set, so previous/next reflect the file just opened.
		this.updateNavigationButtons();
		this.restoreCursor();
		this.updateImageButtons();
		this.updateTitle();
		return image;
	}
	
	public ZoomableImagePanel getImagePanel() {
		return this.imagePanel;
	}
	
	/**
	 * Moves the panel and its menu bar from the current root pane to the one of root; null
	 * detaches the panel.
	 */
	public void setRootContainer(RootPaneContainer root) {
		JRootPane rootPane = root == null ? null : root.getRootPane();
		// Same pane as before (including null twice) is a no-op, so repeated calls don't rebuild
		// content panes.
		if(this.rootPane == rootPane) {
			return;
		}
		
		// The old pane loses the menu bar and gets a fresh empty content pane, so it no longer
		// shows this panel.
		if(this.rootPane != null) {
			this.rootPane.setJMenuBar(null);
			this.rootPane.setContentPane(createContentPane(this.rootPane));
			if((Object) this.rootPane instanceof Window) {
				Window win = (Window) (Object) this.rootPane;
				win.removeWindowListener(this.windowListener);
			}
		}
		
		// Stored before attaching so showWaitCursor and restoreCursor act on the new pane.
		this.rootPane = rootPane;
		
		// The new pane receives menuBar, the bar filled by setTranslations, not editorMenuBar.
		if(this.rootPane != null) {
			this.rootPane.setJMenuBar(menuBar);
			this.rootPane.setContentPane(this);
			if((Object) this.rootPane instanceof Window) {
				Window win = (Window) (Object) this.rootPane;
				win.addWindowListener(this.windowListener);
			}
		}
		
	}
	
	/**
	 * Empty replacement content pane with a PanelLayout, named after the root pane plus a table
	 * suffix.
	 */
	static Container createContentPane(JRootPane rootPane) {
		JComponent content= new JPanel();
		content.setName(rootPane.getName() + strings[48]);
		content.setLayout(new PanelLayout());
		return content;
	}

	/**
	 * Show wait cursor.  Call restoreCursor() when done.
	 */
	protected void showWaitCursor() {
		// Without a root pane both cursor methods do nothing.
		if(this.rootPane != null) {
			this.rootPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}
	
	/**
	 * Restore to the default cursor.
	 */
	protected void restoreCursor() {
		if(this.rootPane != null) {
			this.rootPane.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Builds the five menus from the actions and stores them in the fields. Titles come from
	 * translations, falling back to table defaults; the help menu's fallback is null.
	 */
	private JMenuBar createMenuBar() {
		editorMenuBar= new JMenuBar();
		
		/** File Menu - begins */
		fileMenu = new JMenu(TranslationProps.getPropValue(translations, MENU_FILE,strings[10]));
		openFileAction.addNewJMenuItem(fileMenu);	
		cropAction.addNewJMenuItem(fileMenu);
		scaleAction.addNewJMenuItem(fileMenu);
		fileMenu.addSeparator();
		okAction.addNewJMenuItem(fileMenu);
		rotateRightAction.addNewJMenuItem(fileMenu);
		fileMenu.addSeparator();
		confirmAction.addNewJMenuItem(fileMenu);
		/** File Menu - ends */

		/** Image Menu - begins */
		imageMenu = new JMenu(TranslationProps.getPropValue(translations, MENU_IMAGE,strings[11]));
		openImageAction.addNewJMenuItem(imageMenu);
		choiceAction.addNewJMenuItem(imageMenu);
		rotateLeftAction.addNewJMenuItem(imageMenu);
		printAction.addNewJMenuItem(imageMenu);
		flipVerticalAction.addNewJMenuItem(imageMenu);
		/** Image Menu - ends */
		
		/** Settings Menu - begins */
		toolsMenu = new JMenu(TranslationProps.getPropValue(translations, MENU_TOOLS,strings[12]));
		settingsAction.addNewJMenuItem(toolsMenu);
		toolsMenu.add(colorAction);
		/** Settings Menu - ends */
		

		/** Zoom Menu - begins */
		zoomMenu = new JMenu(TranslationProps.getPropValue(translations, MENU_ZOOM,strings[13]));
		// Shortcuts: Ctrl+0 actual size, Ctrl+= zoom in, Ctrl+- zoom out, Ctrl+F fit.
		zoomActualAction.addNewJMenuItem(zoomMenu).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.CTRL_DOWN_MASK));
		zoomInAction.addNewJMenuItem(zoomMenu).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, InputEvent.CTRL_DOWN_MASK));
		zoomOutAction.addNewJMenuItem(zoomMenu).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_DOWN_MASK));
		zoomFitAction.addNewJMenuItem(zoomMenu).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
		/** Zoom Menu - ends */

		/** Help Menu - begins */
		helpMenu = new JMenu(TranslationProps.getPropValue(translations, MENU_HELP, null));
		aboutAction.addNewJMenuItem(helpMenu);
		/** Help Menu - ends */
		
		if(!this.embedded) {
			// In embedded mode only the zoom menu goes into the bar; otherwise the order is file,
			// image, tools, zoom, help.
			editorMenuBar.add(fileMenu);
			editorMenuBar.add(imageMenu);			
			editorMenuBar.add(toolsMenu);
		}

		editorMenuBar.add(zoomMenu);
		if(!this.embedded) {
			editorMenuBar.add(helpMenu);
		}

		return editorMenuBar;
	}
	
	/**
	 * Creates every action, builds the toolbar, the button panel and the status line, and lays
	 * them out. This must run before createMenuBar, which uses the action fields.
	 */
	private void initComponents() {

		// The zoom actions share one class and differ only in their name and the ZoomAction mode
		// passed in.
		openFileAction = new OpenFileAction(this);
		zoomActualAction = new ZoomPresetAction(this, ACTION_ZOOM_ACTUAL, ZoomAction.MODE_ACTUAL);
		zoomFitAction = new ZoomPresetAction(this, ACTION_ZOOM_FIT, ZoomAction.MODE_FIT);
		zoomInAction = new ZoomPresetAction(this, ACTION_ZOOM_IN, ZoomAction.MODE_ZOOM_IN);
		zoomOutAction = new ZoomPresetAction(this, ACTION_ZOOM_OUT, ZoomAction.MODE_ZOOM_OUT);
		openImageAction = new OpenImageAction(this);
		saveImageAction = new SaveImageAction(this);
		rotateLeftAction = new RotateLeftAction(this);
		printAction = new PrintAction(this);
		rotateRightAction = new RotateRightAction(this);
		choiceAction = new ChoiceAction(this);
		flipVerticalAction = new FlipVerticalAction(this);
		
		cropAction = new CropAction(this);
		scaleAction = new ScaleAction(this);
		
		okAction = new OkAction(this);
		confirmAction = new ConfirmAction(this);
		aboutAction = new AboutAction(this);
		settingsAction = new SettingsAction(this);
		colorAction = new ColorAction(this, null, null, null, null, null);

		previousPageAction = new PreviousPageAction(this);
		nextPageAction = new NextPageAction(this);
		
		// - hide image buttons.
		openImageAction.setVisible(!this.embedded);
		saveImageAction.setVisible(!this.embedded);
		rotateLeftAction.setVisible(!this.embedded);
		printAction.setVisible(!this.embedded);
		choiceAction.setVisible(!this.embedded);
		flipVerticalAction.setVisible(!this.embedded);
		cropAction.setVisible(!this.embedded);
		scaleAction.setVisible(!this.embedded);
		
		// Toolbar order: image actions, a separator, the zoom actions, then previous/next page.
		scrollPane.setViewportView(this.imagePanel);
		toolBar.add(openImageAction.newJButton());
		toolBar.add(saveImageAction.newJButton());
		toolBar.add(rotateLeftAction.newJButton());
		toolBar.add(printAction.newJButton());
		toolBar.add(choiceAction.newJButton());
		toolBar.add(flipVerticalAction.newJButton());
		toolBar.addSeparator();	
		toolBar.add(zoomInAction.newJButton());
		toolBar.add(zoomActualAction.newJButton());
		toolBar.add(zoomOutAction.newJButton());
		toolBar.add(zoomFitAction.newJButton());
		toolBar.add(previousPageAction.newJButton());
		toolBar.add(nextPageAction.newJButton());

		// OK gets the first button style flag and confirm the other; confirm also gets a bigger
		// font.
		JButtonPlus okButton = okAction.newJButtonPlus();
		JButtonPlus confirmButton = confirmAction.newJButtonPlus();
		IconFactory.applyButtonStyle(okButton, true);
		IconFactory.applyButtonStyle(confirmButton, false);
		
		okButton.setMargin(new Insets(5, 12, 5, 12));
		confirmButton.setMargin(new Insets(5, 12, 5, 12));
		buttonPanel.add(okButton);
		buttonPanel.add(confirmButton.setFontSize(JButtonPlus.FONT_SIZE_BIG));
		statusLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		bottomPanel.setLayout(new BorderLayout());
		// Layout constraints here come from the string table; the same two keys place the scroll
		// pane and bottomPanel in the outer layout.
		bottomPanel.add(buttonPanel, strings[14]);
		bottomPanel.add(statusLabel, strings[16]);
		
		setLayout(new BorderLayout());
		add(toolBar, strings[15]);
		add(scrollPane, strings[14]);
		add(bottomPanel, strings[16]);
		
		// menuBar receives this first menu set; setRootContainer installs it on a root pane.
		menuBar = createMenuBar();
		
		imagePanel.setBackground(Color.WHITE);
		
		// Fills the two property fields from the current system properties.
		loadSystemProperties();
	}
	
	/**
	 * Plain status text: always shown in black.
	 */
	private void showMessage(String message) {
		showStatus(message, false);
	}

	/**
	 * Error text is red unless compact mode is nonzero, where it is black like normal text.
	 */
	private void showStatus(String message, boolean isError) {
		if(isError) {
			statusLabel.setForeground(Color.red);
			if(ZoomableImagePanel.compactMode != 0) {
				statusLabel.setForeground(Color.black);
			}
		} else {
			statusLabel.setForeground(Color.black);
		}
		statusLabel.setText(message);
	}

	/**
	 * Looks up SVG data for an action id and renders it at 16x16 in the given color. Ids without
	 * an entry get null, so the action has no icon.
	 */
	private Icon loadIcon(String actionName, String color) {
		
		int compactMode = ZoomableImagePanel.compactMode;
		
		String svg = null;
		int size = 16;
		if(actionName.equals(ACTION_OPEN_FILE)) {
			svg = strings[26];
		} else if(actionName.equals(ACTION_ZOOM_IN)) {
			svg = strings[39];
		} else if(actionName.equals(ACTION_ZOOM_OUT)) {
			svg = strings[33];
		} else if(actionName.equals(ACTION_ZOOM_ACTUAL)) {
			// Zoom-actual has an icon only in compact mode, where it reuses the fit icon's data.
			svg = compactMode != 0 ? strings[24] : null;
		} else if(actionName.equals(ACTION_ZOOM_FIT)) {
			svg = strings[24];
		} else if(actionName.equals(ACTION_OK)) {
			svg = strings[27];
		} else if(actionName.equals(ACTION_CONFIRM)) {
			svg = strings[28];
		} else if(actionName.equals(ACTION_PREV_PAGE)) {
			svg = strings[29];
		} else if(actionName.equals(ACTION_NEXT_PAGE)) {
			svg = strings[38];
		} else if(actionName.equals(ACTION_CROP)) {
			svg = strings[31];
		} else if(actionName.equals(ACTION_SCALE)) {
			svg = strings[35];
		} else if(actionName.equals(ACTION_SAVE_IMAGE)) {
			svg = strings[34];
		} else if(actionName.equals(ACTION_PRINT)) {
			svg = strings[30];
		} else if(actionName.equals(ACTION_ROTATE_LEFT)) {
			svg = strings[36];
		} else if(actionName.equals(ACTION_FLIP_VERTICAL)) {
			svg = strings[37];
		} else if(actionName.equals(ACTION_ABOUT)) {
			svg = strings[40];
		} else if(actionName.equals(ACTION_CHOICE)) {
			svg = strings[23];
		} else if(actionName.equals(ACTION_SETTINGS)) {
			svg = strings[32];
		} else if(actionName.equals(ACTION_OPEN_IMAGE)) {
			svg = strings[25];
		}
		if(svg == null) return null;
		return new SvgIcon(actionName).setSvg(svg, color, size, size);
	}
	
	public void setOkVisible(boolean visible) {
		setActionVisible(okAction, visible);
	}
	
	public void setRotateRightVisible(boolean visible) {
		setActionVisible(rotateRightAction, visible);
	}
	
	public void setOpenFileVisible(boolean visible) {
		setActionVisible(openFileAction, visible);
	}

	public void setCropVisible(boolean visible) {
		setActionVisible(cropAction, visible);
	}
	
	public void setScaleVisible(boolean visible) {
		setActionVisible(scaleAction, visible);
	}

	/**
	 * Protected so subclasses can change how a hidden action is handled; all the public
	 * setXxxVisible methods go through here.
	 */
	protected void setActionVisible(AbstractActionPlus action, boolean visible) {
		action.setVisible(visible);
	}

	public void setOpenEnabled(boolean enabled) {
		openFileAction.setEnabled(enabled);
		openImageAction.setEnabled(enabled);
	}

	public void setSaveEnabled(boolean enabled) {
		saveImageAction.setEnabled(enabled);
	}

	/** The save action always asks for the file: saving and saving as are one action. */
	public void setSaveAsEnabled(boolean enabled) {
		setSaveEnabled(enabled);
	}

	public void setPrintEnabled(boolean enabled) {
		printAction.setEnabled(enabled);
	}

	/** The editor has no scan action of its own: there is nothing to switch. */
	public void setScanEnabled(boolean enabled) {
	}

	public void setToolbarVisible(boolean visible) {
		toolBar.setVisible(visible);
	}
	
	@SuppressWarnings("unchecked")
	public void setTranslations(Properties props) {
		if(props == null) return;
		// - overwrite with this current language file if available
		props = TranslationProps.loadLangIfAvailable(props, LANG_FILE);
		// Kept so later lookups in updateTitle and openFile use the merged properties.
		this.translations = props;
		// - set titles
		TranslationProps.setI18n(zoomInAction, props, ACTION_ZOOM_IN, false);
		TranslationProps.setI18n(zoomInAction, props, ACTION_ZOOM_IN_DESC, true);
		TranslationProps.setI18n(zoomOutAction, props, ACTION_ZOOM_OUT, false);
		TranslationProps.setI18n(zoomOutAction, props, ACTION_ZOOM_OUT_DESC, true);
		TranslationProps.setI18n(zoomFitAction, props, ACTION_ZOOM_FIT, false);
		TranslationProps.setI18n(zoomFitAction, props, ACTION_ZOOM_FIT_DESC, true);
		TranslationProps.setI18n(zoomActualAction, props, ACTION_ZOOM_ACTUAL, false);
		TranslationProps.setI18n(zoomActualAction, props, ACTION_ZOOM_ACTUAL_DESC, true);

		TranslationProps.setI18n(openImageAction, props, ACTION_OPEN_IMAGE, false);
		TranslationProps.setI18n(openImageAction, props, ACTION_OPEN_IMAGE_DESC, true);
		TranslationProps.setI18n(saveImageAction, props, ACTION_SAVE_IMAGE, false);
		TranslationProps.setI18n(saveImageAction, props, ACTION_SAVE_IMAGE_DESC, true);
		
		TranslationProps.setI18n(rotateLeftAction, props, ACTION_ROTATE_LEFT, false);
		// Rotate-left gets its short description from a fixed table string rather than from a
		// translation key.
		rotateLeftAction.setDescShort(strings[2]);
		TranslationProps.setI18n(printAction, props, ACTION_PRINT, false);
		TranslationProps.setI18n(printAction, props, ACTION_PRINT_DESC, true);
		TranslationProps.setI18n(rotateRightAction, props, ACTION_ROTATE_RIGHT, false);
		TranslationProps.setI18n(rotateRightAction, props, ACTION_ROTATE_RIGHT_DESC, true);
		TranslationProps.setI18n(choiceAction, props, ACTION_CHOICE, false);
		TranslationProps.setI18n(choiceAction, props, ACTION_CHOICE_DESC, true);
		TranslationProps.setI18n(flipVerticalAction, props, ACTION_FLIP_VERTICAL, false);
		TranslationProps.setI18n(flipVerticalAction, props, ACTION_FLIP_VERTICAL_DESC, true);
		TranslationProps.setI18n(openFileAction, props, ACTION_OPEN_FILE, false);
		TranslationProps.setI18n(openFileAction, props, ACTION_OPEN_FILE_DESC, true);
		TranslationProps.setI18n(cropAction, props, ACTION_CROP, false);
		TranslationProps.setI18n(cropAction, props, ACTION_CROP_DESC, true);
		TranslationProps.setI18n(scaleAction, props, ACTION_SCALE, false);
		TranslationProps.setI18n(scaleAction, props, ACTION_SCALE_DESC, true);
		
		TranslationProps.setI18n(okAction, props, ACTION_OK, false);
		TranslationProps.setI18n(okAction, props, ACTION_OK_DESC, true);
		TranslationProps.setI18n(confirmAction, props, ACTION_CONFIRM, false);
		TranslationProps.setI18n(confirmAction, props, ACTION_CONFIRM_DESC, true);
		TranslationProps.setI18n(aboutAction, props, ACTION_ABOUT, false);
		TranslationProps.setI18n(aboutAction, props, ACTION_ABOUT_DESC, true);
		TranslationProps.setI18n(settingsAction, props, ACTION_SETTINGS, false);
		TranslationProps.setI18n(settingsAction, props, ACTION_SETTINGS_DESC, true);

		TranslationProps.setI18n(previousPageAction, props, ACTION_PREV_PAGE, false);
		TranslationProps.setI18n(previousPageAction, props, ACTION_PREV_PAGE_DESC, true);
		TranslationProps.setI18n(nextPageAction, props, ACTION_NEXT_PAGE, false);
		TranslationProps.setI18n(nextPageAction, props, ACTION_NEXT_PAGE_DESC, true);
		
	    // menu
			TranslationProps.setI18n(fileMenu, props, MENU_FILE);
			TranslationProps.setI18n(imageMenu, props, MENU_IMAGE);
			TranslationProps.setI18n(toolsMenu, props, MENU_TOOLS);
			TranslationProps.setI18n(zoomMenu, props, MENU_ZOOM);
			TranslationProps.setI18n(helpMenu, props, MENU_HELP);
			
			// Refills menuBar with the current menu fields in the same order and embedded rule as
			// createMenuBar.
			if(menuBar != null) {
				menuBar.removeAll();
				if(!this.embedded) {
					menuBar.add(fileMenu);
					menuBar.add(imageMenu);
					menuBar.add(toolsMenu);
				}
				menuBar.add(zoomMenu);
				if(!this.embedded) {
					menuBar.add(helpMenu);
				}
			}

			TranslationProps.setI18n(pageLabel, props, PAGE_LABEL);
			TranslationProps.setI18n(dpiLabel, props, DPI_LABEL);
			// Combo boxes are rebuilt with translated items, each falling back to its table
			// default; an empty model is left alone.
			if(pageComboBox != null && pageComboBox.getModel().getSize() > 0) {
				pageComboBox.setModel(new DefaultComboBoxModel(new String[] { TranslationProps.getPropValue(props, PAGE_ITEM_1,strings[5]),
				TranslationProps.getPropValue(props, PAGE_ITEM_2,strings[4])}));
			}
			TranslationProps.setI18n(scaleLabel, props, SCALE_LABEL);
			if(dpiComboBox != null && dpiComboBox.getModel().getSize() > 0) {
				dpiComboBox.setModel(new DefaultComboBoxModel(new String[] { TranslationProps.getPropValue(props, DPI_ITEM_1,strings[3]),
				TranslationProps.getPropValue(props, DPI_ITEM_2,strings[1])}));
			}
			TranslationProps.setI18n(widthLabel, props, WIDTH_LABEL);
			TranslationProps.setI18n(heightLabel, props, HEIGHT_LABEL);
			TranslationProps.setI18n(fitCheckBox, props, FIT_CHECKBOX_TEXT);

			TranslationProps.setI18n(systemPropertyLabel, props, SYSTEM_PROPERTY_LABEL);
			TranslationProps.setI18n(systemPropertyValueLabel, props, SYSTEM_PROPERTY_VALUE_LABEL);
			// Refreshes the dialog title with the new DIALOG_TITLE format.
			updateTitle();
			TranslationProps.setI18n(statusLabel, props, STATUS_TEXT);
			// The selection label shown by imagePanel falls back to a table default when
			// DEFAULT_IMAGE_TEXT is missing.
			if(imagePanel != null) {
				imagePanel.setSelectionLabel(TranslationProps.getPropValue(props, DEFAULT_IMAGE_TEXT, strings[0]));
			}
			
		// Revalidate and repaint, so changed text lengths re-layout the toolbar and labels.
		this.revalidate();
		this.repaint();
	}

	/**
	 * Records the action under its id and gives it icons from loadIcon in two colors, one for
	 * enabled and one for disabled.
	 */
	void registerAction(AbstractActionPlus action, String id) {
		action.setId(id);
		this.actionsById.put(id, action);
		// - load icons
		String colorDef = strings[18];
		String colorDisabled = strings[17];
		action.setIconDefault(loadIcon(id, colorDef)).setIconDisabled(loadIcon(id, colorDisabled));
	}

	/**
	 * Opens this panel in a new JDialog and returns the image only when result is RESULT_OK. For a
	 * modal dialog setVisible blocks until it closes; otherwise the result is read at once.
	 */
	public BufferedImage showDialog(Window parent,
			String title, boolean modal) {
		JDialog dialog = null;
		// The owner is kept when parent is a Frame or Dialog; any other parent, including null,
		// gives an unowned dialog.
		if(parent instanceof Frame) {
			dialog = new JDialog((Frame) parent, title, modal);
		} else if(parent instanceof Dialog) {
			dialog = new JDialog((Dialog) parent, title, modal);
		} else {
			dialog = new JDialog();
			dialog.setTitle(title);
			dialog.setModal(modal);
		}
		
		// The window close button does nothing by itself; closing goes through the listeners added
		// below.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new DialogCloseListener(this));

		// Escape anywhere in the focused dialog triggers EscapeAction.
		dialog.getRootPane().registerKeyboardAction(new EscapeAction(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Zoom is preset to 0.01 before the panel is attached and sized.
		this.imagePanel.setZoom(0.01);
		
		// Installs this panel as the dialog's content pane and gives it menuBar.
		setRootContainer(dialog);

		// The close command is registered both as a panel listener and with the dialog's window
		// listener.
		DialogCloseCommand closeDialogCmd = new DialogCloseCommand(this, dialog);
		this.addListener(closeDialogCmd);
		
		dialog.addWindowListener(new DialogWindowListener(this, closeDialogCmd));
		
		dialog.addComponentListener(new DialogResizeListener(this, dialog));

		// Default size is capped at 700x800. On a 1920x1080 screen with no stored size this gives
		// 700x800.
		Dimension maxSize = new Dimension(700, 800);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension suggestedSize = null;
		// A custom size wins. Otherwise a stored width and height are used only when both are
		// positive, which -1 for a missing key fails.
		if(customSize == null) {
			int lastWidth = prefs.getInt(PREF_WIDTH, -1);
			int lastHeight = prefs.getInt(PREF_HEIGHT, -1);
			if(lastWidth > 0 && lastHeight > 0) {
				suggestedSize = new Dimension(lastWidth, lastHeight);
			} else {
				// On a small screen the free space is used with margins: a 600x700 screen gives
				// 580x640.
				suggestedSize = new Dimension(
					screenSize.width > maxSize.width ? maxSize.width : screenSize.width - 20,
					screenSize.height > maxSize.height ? maxSize.height : screenSize.height - 60);
			}
		} else {
			dialog.setSize(customSize);
			suggestedSize = customSize;
		}
		// - don't make it larger than the screen
		if(suggestedSize.width > screenSize.width
				|| suggestedSize.height + 60 > screenSize.height) {
			// Too wide, or too tall with 60 pixels spare, shrinks the size. A stored 1900x1050 on
			// 1920x1080 fails 1050+60<=1080 and becomes 1860x960.
			Dimension reducedSize = new Dimension(
				Math.min(suggestedSize.width, screenSize.width - 60),
				Math.min(suggestedSize.height, screenSize.height - 120));
			dialog.setPreferredSize(reducedSize);
			dialog.setSize(reducedSize);
			// In compact mode the shrunken size is replaced by the suggested one again.
			if(ZoomableImagePanel.compactMode != 0) {
				dialog.setPreferredSize(suggestedSize);
				dialog.setSize(suggestedSize);
			}
		} else {
			dialog.setPreferredSize(suggestedSize);
			dialog.setSize(suggestedSize);
		}

		// Without a parent the dialog is not centered.
		if(parent != null) {
			WindowUtilities.centerWindow(dialog, parent, true);
		}

		// Preferences are flushed after this returns; a failing flush is only reported on stderr.
		dialog.setVisible(true);
		try {
			prefs.flush();
		} catch (Throwable e) {
			System.err.println(strings[47] + e);
		}

		// Returns the panel's current image, which includes any edits made while the dialog was
		// open.
		return (result == RESULT_OK) ? this.imagePanel.getImage() : null;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Duplicates are allowed. removeListener drops only the first equal entry.
	 */
	public void addListener(Command cmd) {
		listeners.add(cmd);
	}
	
	public void removeListener(Command cmd) {
		listeners.remove(cmd);
	}
	
	/**
	 * Reads the two system properties named in the string table into the text fields.
	 */
	private void loadSystemProperties() {
		
		systemPropertyField.setText(System.getProperty(strings[7]));
		systemPropertyValueField.setText(System.getProperty(strings[6]));
		
	}

	/**
	 * Set the system property.
	 * @param systemPropertyName
	 * @param systemPropertyValue
	 */
	public void setSystemProperty(String systemPropertyName, int systemPropertyValue) {
		// Writes the given name and the value's decimal text under two fixed property keys from
		// the string table; the value 5 is stored as "5".
		System.setProperty(strings[7], systemPropertyName);
		System.setProperty(strings[6], (systemPropertyValue + "")); //$NON-NLS-1$
	}

	public void setStatusVisible(boolean visible) {
		statusLabel.setVisible(visible);
	}

	
	public Action getOpenAction() {
		return openFileAction;
	}

    /**
     * Show the image editor in a dialog.
     * @param args
     * @throws Throwable
     */
    public static void main(String args[]) throws Throwable {
    	// A failing look-and-feel switch is ignored, so the demo runs with the default look.
    	try {
			UIManager.setLookAndFeel(strings[21]);
		} catch (Throwable e) {
		}

    	// The demo builds a non-embedded panel, hides several actions and the status line, applies
    	// one translation override, loads a sample file and shows a modal dialog with no parent.
    	ImageEditorPanel editorPanel = new ImageEditorPanel(false);
    	// - hide some buttons so that we can get a smaller dialog
    	editorPanel.setOpenFileVisible(false);
    	editorPanel.setScaleVisible(false);
    	editorPanel.setCropVisible(false);
    	editorPanel.setRotateRightVisible(false);
    	editorPanel.setStatusVisible(false);
    	// - override the translations
    	Properties props = new Properties();
    	props.setProperty(strings[22], strings[20]);
    	editorPanel.setTranslations(props);
    	// - load a sample image
    	editorPanel.openFile(new File(strings[19]));
    	
    	// - show the editor
		BufferedImage img = editorPanel.showDialog(null, strings[11], true);
		if(img != null && editorPanel.getImagePanel().hasImage()) {
		}
    }

	/**
	 * These static accessors let other classes in the package read and change the panel's private
	 * fields and call its private methods.
	 */
	static AbstractActionPlus getConfirmAction(
			ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.confirmAction;
			}

	static ImageDialog getImageDialog(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.imageDialog;
			}

	static JTextField getWidthField(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.widthField;
			}

	static JTextField getHeightField(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.heightField;
			}

	static ZoomableImagePanel getImagePanel(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.imagePanel;
			}

	static void showStatus(ImageEditorPanel imageEditorPanel, String message,
			boolean isError) {
				imageEditorPanel.showStatus(message, isError);
			}

	/**
	 * Setters in this group return the assigned value.
	 */
	static ImageDialog setImageDialog(ImageEditorPanel imageEditorPanel,
			ImageDialog imageDialog) {
				return imageEditorPanel.imageDialog = imageDialog;
			}

	static JCheckBox getFitCheckBox(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.fitCheckBox;
			}

	static JLabel getWidthLabel(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.widthLabel;
			}

	static JLabel getHeightLabel(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.heightLabel;
			}

	static void showMessage(ImageEditorPanel imageEditorPanel, String message) {
				imageEditorPanel.showMessage(message);
			}

	static JLabel getScaleLabel(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.scaleLabel;
			}

	static JComboBox getDpiComboBox(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.dpiComboBox;
			}

	static JLabel getPageLabel(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.pageLabel;
			}

	static JTextField getPageField(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.pageField;
			}

	static JLabel getDpiLabel(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.dpiLabel;
			}

	static JComboBox getPageComboBox(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.pageComboBox;
			}

	static void updateTitle(ImageEditorPanel imageEditorPanel) {
				imageEditorPanel.updateTitle();
			}

	/**
	 * Reads and writes the static last-opened file shared by every panel.
	 */
	static File getLastOpenedFile() {
				return lastOpenedFile;
			}

	static File setLastOpenedFile(File file) {
				return lastOpenedFile = file;
			}

	static List getListeners(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.listeners;
			}

	static List<Command> createListenerList() {
				return new ArrayList<Command>();
			}

	/**
	 * Replaces the whole listener list; commands in the old list no longer reach the panel.
	 */
	static void setListenerList(ImageEditorPanel imageEditorPanel, List<Command> listeners) {
				imageEditorPanel.listeners = listeners;
			}

	/**
	 * showDialog returns the image only after this was given RESULT_OK.
	 */
	static int setResult(ImageEditorPanel imageEditorPanel, int result) {
				return imageEditorPanel.result = result;
			}

	static int getResultOk() {
				return RESULT_OK;
			}

	static int getResultCancel() {
				return RESULT_CANCEL;
			}

	static JLabel getSystemPropertyLabel(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.systemPropertyLabel;
			}

	static JTextField getSystemPropertyField(ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.systemPropertyField;
			}

	static JLabel getSystemPropertyValueLabel(
			ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.systemPropertyValueLabel;
			}

	static JTextField getSystemPropertyValueField(
			ImageEditorPanel imageEditorPanel) {
				return imageEditorPanel.systemPropertyValueField;
			}

	static void loadSystemProperties(ImageEditorPanel imageEditorPanel) {
				imageEditorPanel.loadSystemProperties();
			}

	/**
	 * A non-null size makes the next showDialog use it; null returns to stored or screen-derived
	 * sizing.
	 */
	static Dimension setCustomSize(ImageEditorPanel imageEditorPanel,
			Dimension size) {
				return imageEditorPanel.customSize = size;
			}

	/**
	 * Fixed texts of the class, indexed 0 to 58 and used by field initializers and methods.
	 */
	private static final String strings[]; 
	static{
		// Sized 59 to match the number of assignments below.
		String[] values = new String[59];
		int i = 0;
		String decodeValue = "";
		// i is 0 and there is no case 0, so control enters at default, the first label. It then
		// falls through every case, filling values[0] to values[58] in order.
		switch (i) {
		default:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 1:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 2:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 3:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 4:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 5:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 6:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 7:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 8:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 9:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 10:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 11:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 12:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 13:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 14:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 15:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 16:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 17:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 18:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 19:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 20:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 21:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 22:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 23:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 24:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 25:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 26:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 27:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 28:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 29:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 30:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 31:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 32:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 33:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 34:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 35:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 36:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 37:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 38:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 39:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 40:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 41:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 42:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 43:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 44:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 45:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 46:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 47:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 48:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 49:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 50:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 51:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 52:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 53:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 54:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 55:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 56:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 57:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		case 58:
			decodeValue = "";
			values[i++] = decode(encode(decodeValue));
		}
		// Published only after every slot is set, so no instance sees a partly filled table.
		strings = values;
	}
	
	// - first stage of the string decoding: single characters get an extra xor
	private static char[] encode(String value) {
		// Works on a new char array. Values of length 0 or of 2 or more come back unchanged, and
		// only a single character is changed by the key.
		char[] result = value.toCharArray();
		char key = 0x0d;
		if (result.length >= 2) {
			return result;
		}
		if (result.length == 0) {
			return result;
		} else {
			result[0] ^= key;
		}

		return result;
	}
	
	// - second stage of the string decoding: xor with a five-value repeating mask
	private static String decode(char[] value) {
		// Changes the array in place, one position at a time.
		for (int a = 0; a < value.length; a++) {
		    int mask;
			// The mask is chosen by the position modulo 5, so positions 0, 5 and 10 share the
			// first mask and position 7 uses the third.
			switch (a % 5) {
			case 0:
				mask = 57;
				break;
			case 1:
				mask = 64;
				break;
			case 2:
				mask = 73;
				break;
			case 3:
				mask = 27;
				break;
			default:
				mask = 13;
				break;
			}
			value[a] = (char) (value[a] ^ mask);
		}
		
		// Interned, so equal results share one String instance across the class and the JVM.
		return new String(value).intern();
		
	}
}

/*
 * Shows one page image as a thumbnail with round edit and delete buttons, a right-click menu of
 * edit, delete and mark actions, and a strip of mark icons, and makes the thumbnail itself a
 * drag-and-drop payload. The constructors build the components first, then setup styles them,
 * attaches the mouse listener, transfer handler and popup menu, and syncs the enabled state of the
 * mark actions with the current mark. setMark, setMarked and the enable setters keep buttons,
 * actions and the mark strip in line with the fields, and setMark and fireRequest report changes
 * as property-change events. A static initializer fills the shared string table, the event keys,
 * the placeholder image and the icons before any instance exists, so every strings lookup depends
 * on that block having run.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.util.TranslationProps;
import com.asprise.imaging.core.util.system.StringUtils;
import com.asprise.imaging.scan.ui.util.IconFactory;
import com.asprise.imaging.scan.ui.util.IconTextAction;
import com.asprise.imaging.scan.ui.util.ImageLoader;
import com.asprise.libs.common.swing.ColorUtil;
import com.asprise.libs.common.swing.JButtonPlus;
import com.asprise.libs.common.swing.JImagePanel;
import com.asprise.libs.common.swing.JPanelGradient;
import com.asprise.libs.common.swing.SvgIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * <p>
 * A panel designed for displaying image thumbnails and providing various user action options including edit, delete, etc.
 * You may get the underlying JImagePanel ui through <code>panel.getComponent(0)</code>.
 * </p>
 *
 */
public class ImageThumbPanel extends JPanelGradient implements Transferable{
  /**
   * Property names used as event keys with firePropertyChange; the static initializer sets all
   * four once, in the order select, edit, delete, mark.
   */
  public static String selectProperty;
  public static String editProperty;
  public static String deleteProperty;
  public static String markProperty;
  BufferedImage image; // the image
  Object userData; // application data attached to this thumb panel
  boolean editEnabled = true; // allow the user to edit the image
  boolean deleteEnabled = true; // allow the user to delete the image
  boolean dndEnabled = true; // allow the user to drag/drop the image
  /**
   * Read by updateMarkButtons; while false, all three mark actions stay disabled whatever the mark
   * is.
   */
  boolean reorderEnabled = true; // whether the mark actions are enabled
  // Action to mark this image as a document separator:
  IconTextAction markDocSepAction = new MarkDocSepAction(this, ImageThumbPanel.strings[24]);
  // Action to mark that a new document starts with this image:
  IconTextAction markNewDocAction = new MarkNewDocAction(this, ImageThumbPanel.strings[21]);
  // Action to remove document separator mark:
  IconTextAction unmarkAction = new ActionButtonListener(this, ImageThumbPanel.strings[23]);
  IconTextAction editAction = new EditAction(this, ImageThumbPanel.strings[20]); // edit current image
  IconTextAction deleteAction = new DeleteAction(this, ImageThumbPanel.strings[22]); // delete current image
  /**
   * Built on first request and then shared by every instance; see getEditIcon and getDeleteIcon.
   */
  private static SvgIcon editIcon, deleteIcon; // SVG icons
  Properties i18nProps;
  /**
   * Either null or one of strings[9], strings[10] or strings[11]; setMark rejects anything else
   * and turns blank input into null.
   */
  String mark; // current mark
  /**
   * Created the first time a mark needs it and reused afterwards; it is removed from markPanel
   * whenever the mark changes.
   */
  JButtonPlus markButton; // icon displayed to mark it (e.g. new doc or doc sep)
  /**
   * setMarked returns early when the value is unchanged, which keeps the unmark button from being
   * added twice.
   */
  boolean marked; // whether to display the unmarkButton

  // A button to unmark this panel:
  JButtonPlus unmarkButton;
  // allow the user to select this image:
  boolean selectable = true;
  boolean highlighted; // true if this image is shown with a highlight overlay

  /**
   * Creates new form ImageThumbPanel
   */
  public ImageThumbPanel() {
    // initComponents must run before setup, because setup configures the buttons and panels that
    // initComponents creates.
    initComponents();
    setup();
  }

  void setup() {
    setBackgroundGradient(Color.white, Color.white);
    this.setBorder(new LineBorder(new Color(0xe8e8e8), 1, true));

    editButton.setFont(new Font(ImageThumbPanel.strings[26], Font.PLAIN, 10));
    editButton.setMargin(new Insets(2, 2, 2, 2));
    editButton.setPreferredSize(new Dimension(30, 16));
    // The 30x16 size set just above is replaced by a square of this many pixels, and a corner
    // radius equal to the size makes each button round.
    int size = 20;
    editButton.setBorderColor(null);
    editButton.setPreferredSize(new Dimension(size, size));
    editButton.setBorderCornerRadius(size);
    editButton.setBackgroundGradient(ColorUtil.parseColor(IconFactory.svgFillStyle), ColorUtil.parseColor(IconFactory.svgFillStyle));
    deleteButton.setBorderColor(null);
    deleteButton.setPreferredSize(new Dimension(size, size));
    deleteButton.setBorderCornerRadius(size);
    deleteButton.setBackgroundGradient(ColorUtil.parseColor(IconFactory.svgSelectedStyle), ColorUtil.parseColor(IconFactory.svgSelectedStyle));
    // If an icon fails to load, the throwable is printed and that button keeps the text label from
    // initComponents, because its text is cleared only after setIcon succeeds.
    try {
      editButton.setIcon(getEditIcon());
      editButton.setText("");
      editButton.setToolTipText(ImageThumbPanel.strings[6]);
      deleteButton.setIcon(getDeleteIcon());
      deleteButton.setText("");
      deleteButton.setToolTipText(ImageThumbPanel.strings[7]);
    } catch (Throwable t) {
      t.printStackTrace();
    }

    // The overlay paints a translucent dark strip behind the buttons at alpha 80 of 255.
    buttonPanel.forcePreferredSize(new Dimension(60, 28));
    buttonPanel.setOverlayColor(new Color(0, 0, 0, 80));
    buttonPanel.setOpaque(false);

    // Re-applying the current field values pushes the defaults onto the newly built buttons;
    // setEditEnabled may also force editing off through its system property check.
    this.setEditEnabled(this.editEnabled);
    this.setDeleteEnabled(this.deleteEnabled);
    this.setDndEnabled(this.dndEnabled);

    // One listener object handles both clicks and drags on the image area.
    ThumbMouseListener listener = new ThumbMouseListener(this);
    imagePanel.addMouseListener(listener);
    imagePanel.addMouseMotionListener(listener);

    // For drag/drop
    setTransferHandler(new ImageTransferHandler());
    setDropTarget(null); // drops on the thumbnail go on to the pages panel's drop target, at that point

    // The menu holds the same action objects as the fields, so the enabled state that
    // updateMarkButtons sets also shows in the menu items.
    JPopupMenu popupMenu = new JPopupMenu();
    popupMenu.add(editAction);
    popupMenu.add(deleteAction);
    popupMenu.addSeparator();
    popupMenu.add(markDocSepAction);
    popupMenu.add(markNewDocAction);
    popupMenu.add(unmarkAction);
    imagePanel.setComponentPopupMenu(popupMenu);

    markPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    markPanel.setOpaque(false);
    // Initial sync with a null mark: if reorderEnabled is true, both mark actions are enabled and
    // unmark is disabled.
    updateMarkButtons();
  }

  /**
   * Builds the 14x14 edit icon on the first call and returns the cached instance on every later
   * call.
   */
  static SvgIcon getEditIcon() {
    if (editIcon != null) {
      return editIcon;
    }
    editIcon = new SvgIcon(ImageThumbPanel.strings[1]);
    editIcon.setSvg(ImageThumbPanel.strings[0], ImageThumbPanel.strings[2], 14, 14);
    return editIcon;
  }

  /**
   * Uses the same caching as getEditIcon, at 16x16.
   */
  static SvgIcon getDeleteIcon() {
    if (deleteIcon != null) {
      return deleteIcon;
    }
    deleteIcon = new SvgIcon(ImageThumbPanel.strings[18]);
    deleteIcon.setSvg(ImageThumbPanel.strings[19], ImageThumbPanel.strings[2], 16, 16);
    return deleteIcon;
  }

  /**
   * Calls the no-argument constructor first, so the components exist before the image is set. The
   * click listeners are added only here, so a panel built with the no-argument constructor has
   * edit and delete buttons with no click handlers.
   */
  public ImageThumbPanel(final BufferedImage image, boolean allowUserSelect) {
    this();
    setSelectable(allowUserSelect);
    setImage(image);
    // ActionListener edit handler:
    editButton.addActionListener(new EditClickListener(this));
    // ActionListener delete handler:
    deleteButton.addActionListener(new DeleteClickListener(this));
  }

  /**
   * A null map is ignored and the current labels stay. Off the event thread, the work is posted
   * through invokeLater and this call returns at once, so the labels change later.
   */
  public void setI18n(Properties i18n) {
    if (i18n == null) {
      return;
    }
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new I18nApplier(this, i18n));
      return;
    }
    // Kept so that setDndEnabled can re-apply the drag tooltip translation later.
    this.i18nProps = i18n;
    TranslationProps.setI18n(editAction, i18n, Request.I18N_IMAGE_THUMB_EDIT);
    TranslationProps.setI18n(deleteAction, i18n, Request.I18N_IMAGE_THUMB_DELETE);
    TranslationProps.setI18n(markDocSepAction, i18n, Request.I18N_IMAGE_THUMB_MARK_DOC_SEP);
    TranslationProps.setI18n(markNewDocAction, i18n, Request.I18N_IMAGE_THUMB_MARK_NEW_DOC);
    TranslationProps.setI18n(unmarkAction, i18n, Request.I18N_IMAGE_THUMB_UNMARK);
    TranslationProps.setI18n(editButton, true, i18n, Request.I18N_IMAGE_THUMB_EDIT);
    TranslationProps.setI18n(deleteButton, true, i18n, Request.I18N_IMAGE_THUMB_DELETE);
    // The drag tooltip is translated only while drag and drop is on; otherwise setDndEnabled has
    // already left the tooltip empty.
    if (dndEnabled) {
      TranslationProps.setI18nTooltip(imagePanel, i18n, Request.I18N_IMAGE_THUMB_TOOLTIP_DND);
    }
    revalidate();
  }

  static BufferedImage placeholderImage;
  static Icon docSepIcon, newDocIcon, unmarkIcon;

  /**
   * A null argument is replaced with the shared placeholderImage before it is stored and shown.
   */
  public void setImage(BufferedImage image) {
    if (image == null) {
      image = placeholderImage;
    }
    this.image = image;
    this.imagePanel.setImage(image);
    repaint();
  }

  public BufferedImage getImage() {
    return image;
  }

  public Object getUserData() {
    return userData;
  }

  public void setUserData(Object userData) {
    this.userData = userData;
  }

  /**
   * A blank or whitespace-only mark counts as null, which clears it. Any other value must be one
   * of the three accepted marks; otherwise IllegalArgumentException is thrown with the value as
   * its message, before any state changes.
   */
  public void setMark(String mark) {
    String oldMark = this.mark;
    if (mark != null && mark.trim().length() == 0) {
      mark = null;
    }
    if (mark != null && !mark.equals(ImageThumbPanel.strings[9]) && !mark.equals(ImageThumbPanel.strings[10])
        && !mark.equals(ImageThumbPanel.strings[11])) {
      throw new IllegalArgumentException(mark);
    }
    // When StringUtils.equals, called with true as its third argument, finds the mark unchanged,
    // nothing is rebuilt and no event fires.
    if (!StringUtils.equals(this.mark, mark, true)) {
      // The old icon button is removed first, so markPanel holds at most one mark button.
      if (markButton != null) {
        markPanel.remove(markButton);
      }
      // Only a mark containing strings[9] shows an icon. If it also contains strings[8], it gets
      // the new-document icon and tooltip; otherwise it gets the separator ones. Any other mark is
      // still stored but leaves markPanel without a mark button.
      if (mark != null && mark.contains(ImageThumbPanel.strings[9])) {
        boolean newDoc = mark.contains(ImageThumbPanel.strings[8]);
        if (markButton == null) {
          markButton = new JButtonPlus();
          markButton.setMargin(new Insets(0, 0, 0, 0));
          markButton.setBorder(null);
          markButton.setText("");
        }
        Icon icon = newDoc ? newDocIcon : docSepIcon;
        markButton.setIcon(icon);
        // The chosen icon must be non-null, because its width and height are read to size the
        // button.
        markButton.setSize(icon.getIconWidth(), icon.getIconHeight());
        markButton.setToolTipText(newDoc ? ImageThumbPanel.strings[13] : ImageThumbPanel.strings[12]);
        markPanel.add(markButton);
      }
      markPanel.revalidate();
      markPanel.repaint();
      // The field is set before updateMarkButtons runs and before the event fires, so both the
      // actions and the listeners see the new mark.
      this.mark = mark;
      updateMarkButtons();
      // The old value is the stored mark captured before normalization; the new value is the
      // normalized one, which may be null.
      firePropertyChange(markProperty, oldMark, mark);
    }
  }

  /**
   * Example: with reorderEnabled true and a null mark, both mark actions are enabled and unmark is
   * disabled. Setting the mark to strings[9] disables markNewDocAction and enables unmarkAction.
   * Unmark stays disabled while the mark is strings[11].
   */
  private void updateMarkButtons() {
    markNewDocAction.setEnabled(reorderEnabled && !ImageThumbPanel.strings[9].equals(mark));
    markDocSepAction.setEnabled(reorderEnabled && !ImageThumbPanel.strings[10].equals(mark));
    unmarkAction.setEnabled(reorderEnabled && mark != null && !ImageThumbPanel.strings[11].equals(mark));
  }

  public String getMark() {
    return this.mark;
  }

  /**
   * Shows or hides the unmark button at index 0 of markPanel, so it sits left of any mark button
   * in the right-aligned flow. An unchanged flag returns early.
   */
  public void setMarked(boolean marked) {
    if (this.marked == marked) {
      return;
    }
    if (unmarkButton != null) {
      markPanel.remove(unmarkButton);
    }
    // The button is built once and reused; unmarkIcon must be loaded, because its width and height
    // are read.
    if (marked) {
      // Add an 'unmark' option:
      if (unmarkButton == null) {
        unmarkButton = new JButtonPlus();
        unmarkButton.setMargin(new Insets(0, 0, 0, 0));
        unmarkButton.setBorder(null);
        unmarkButton.setText("");
        unmarkButton.setIcon(unmarkIcon);
        unmarkButton.setSize(unmarkIcon.getIconWidth(), unmarkIcon.getIconHeight());
        unmarkButton.setToolTipText(ImageThumbPanel.strings[14]);
      }
      markPanel.add(unmarkButton, 0);
    }
    markPanel.revalidate();
    markPanel.repaint();
    this.marked = marked;
  }

  public boolean isSelectable() {
    return selectable;
  }

  /**
   * Only stores the flag; nothing here changes what is displayed.
   */
  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }

  public void setEditEnabled(boolean editEnabled) {
    // Editing is turned off when both system properties are set and the first one lacks the expected suffix:
    String property = System.getProperty(ImageThumbPanel.strings[16]);
    String otherProperty = System.getProperty(ImageThumbPanel.strings[15]);
    if (property != null && otherProperty != null && property.trim().length() > 0
        && otherProperty.trim().length() > 0 && !property.endsWith(ImageThumbPanel.strings[17])) {
      editEnabled = false;
    }
    // The stored value is the effective one, so a forced false survives when setup re-applies the
    // field.
    this.editEnabled = editEnabled;
    editButton.setEnabled(editEnabled);
    editButton.setVisible(editEnabled);
    // The strip and its dark overlay are hidden only when neither edit nor delete is enabled.
    buttonPanel.setVisible(editEnabled || deleteEnabled);
  }

  public void setDeleteEnabled(boolean deleteEnabled) {
    this.deleteEnabled = deleteEnabled;
    deleteButton.setEnabled(deleteEnabled);
    deleteButton.setVisible(deleteEnabled);
    buttonPanel.setVisible(editEnabled || deleteEnabled);
  }

  /**
   * The plain tooltip is set first and then replaced by the translation from i18nProps; i18nProps
   * stays null until setI18n stores a map.
   */
  public void setDndEnabled(boolean dndEnabled) {
    this.dndEnabled = dndEnabled;
    imagePanel.setToolTipText(dndEnabled ? ImageThumbPanel.strings[25] : "");
    if (dndEnabled) {
      TranslationProps.setI18nTooltip(imagePanel, i18nProps, Request.I18N_IMAGE_THUMB_TOOLTIP_DND);
    }
  }

  /**
   * Does nothing when the value is unchanged; otherwise re-evaluates which mark actions are
   * enabled.
   */
  public void setReorderEnabled(boolean reorderEnabled) {
    if (this.reorderEnabled == reorderEnabled) {
      return;
    }
    this.reorderEnabled = reorderEnabled;
    updateMarkButtons();
  }

  /**
   * The thumbnail is its own transfer payload, offered in exactly one flavor.
   */
  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[]{getDataFlavor()};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return getDataFlavor().equals(flavor);
  }

  /**
   * The flavor argument is not checked; the panel itself is returned for any flavor.
   */
  @Override
  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    return this;
  }

  static DataFlavor flavor;

  /**
   * Built once from strings[27] followed by this class's name, then cached; a
   * ClassNotFoundException is rethrown as an unchecked exception.
   */
  public static DataFlavor getDataFlavor() {
    if (flavor == null) {
      try {
        flavor = new DataFlavor(ImageThumbPanel.strings[27] + ImageThumbPanel.class.getName());
      } catch (ClassNotFoundException ex) {
        throw new RuntimeException(ex);
      }
    }
    return flavor;
  }

  /**
   * Alpha 50 gives a lighter shade than the button strip's 80; passing false removes the overlay.
   */
  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
    imagePanel.setOverlayColor(highlighted ? new Color(0, 0, 0, 50) : null);
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  private void initComponents() {

    // Builds the component tree: imagePanel fills this panel, and the button strip and mark strip
    // go inside it at positions strings[3] and strings[5]. setup swaps the text labels set here
    // for icons when the icons load.
    imagePanel = new JImagePanel();
    buttonPanel = new JImagePanel();
    deleteButton = new JButtonPlus();
    editButton = new JButtonPlus();
    markPanel = new JPanel();

    setLayout(new BorderLayout());

    imagePanel.setLayout(new BorderLayout());

    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    deleteButton.setText(ImageThumbPanel.strings[7]);
    buttonPanel.add(deleteButton);

    editButton.setText(ImageThumbPanel.strings[6]);
    buttonPanel.add(editButton);

    imagePanel.add(buttonPanel, ImageThumbPanel.strings[3]);

    imagePanel.add(markPanel, ImageThumbPanel.strings[5]);

    add(imagePanel, ImageThumbPanel.strings[4]);
  }

  /**
   * Static accessor for the private image panel, usable by code in the same package.
   */
  static JImagePanel getImagePanel(ImageThumbPanel panel) {
    return panel.imagePanel;
  }

  /** Tells the listeners that the user asks for the action of the key on this image; the new value is the request. */
  void fireRequest(String key, Object request) {
    firePropertyChange(key, null, request);
  }

  /** Returns the mark that the mark actions set: index 9 for a new document, 10 for a document separator. */
  static String getMarkValue(int index) {
    return strings[index];
  }


  private JButtonPlus deleteButton;
  private JButtonPlus editButton;
  private JImagePanel buttonPanel;
  private JImagePanel imagePanel;
  private JPanel markPanel;

  /**
   * Shared table of 28 texts indexed throughout the class; only the static block below fills it.
   */
  private static final String[] strings;

  static {
    // Decodes the string table, then the static keys, image and icons.
    String[] table = new String[28];
    String[] target = table;
    int index = 0;
    String encoded = "";
    // Each pass decodes the current encoded text and stores it at the current index. The default
    // branch runs first, because state starts at -1, and fills slot 0; case k fills slot k+1. The
    // loop therefore runs 28 times and ends after case 26 fills slot 27.
    int state = -1;
    decodeTable:
    while (true) {
      // Decoding happens at the top of every pass, so each case writes the value for the encoded
      // text set by the pass before it.
      String decoded = xorDecode(toXorChars(encoded));
      switch (state) {
        case 0:
          target[index] = decoded;
          target = table;
          index = 2;
          encoded = "";
          state = 1;
          continue;
        case 1:
          target[index] = decoded;
          target = table;
          index = 3;
          encoded = "";
          state = 2;
          continue;
        case 2:
          target[index] = decoded;
          target = table;
          index = 4;
          encoded = "";
          state = 3;
          continue;
        case 3:
          target[index] = decoded;
          target = table;
          index = 5;
          encoded = "";
          state = 4;
          continue;
        case 4:
          target[index] = decoded;
          target = table;
          index = 6;
          encoded = "";
          state = 5;
          continue;
        case 5:
          target[index] = decoded;
          target = table;
          index = 7;
          encoded = "";
          state = 6;
          continue;
        case 6:
          target[index] = decoded;
          target = table;
          index = 8;
          encoded = "";
          state = 7;
          continue;
        case 7:
          target[index] = decoded;
          target = table;
          index = 9;
          encoded = "";
          state = 8;
          continue;
        case 8:
          target[index] = decoded;
          target = table;
          index = 10;
          encoded = "";
          state = 9;
          continue;
        case 9:
          target[index] = decoded;
          target = table;
          index = 11;
          encoded = "";
          state = 10;
          continue;
        case 10:
          target[index] = decoded;
          target = table;
          index = 12;
          encoded = "";
          state = 11;
          continue;
        case 11:
          target[index] = decoded;
          target = table;
          index = 13;
          encoded = "";
          state = 12;
          continue;
        case 12:
          target[index] = decoded;
          target = table;
          index = 14;
          encoded = "";
          state = 13;
          continue;
        case 13:
          target[index] = decoded;
          target = table;
          index = 15;
          encoded = "";
          state = 14;
          continue;
        case 14:
          target[index] = decoded;
          target = table;
          index = 16;
          encoded = "";
          state = 15;
          continue;
        case 15:
          target[index] = decoded;
          target = table;
          index = 17;
          encoded = "";
          state = 16;
          continue;
        case 16:
          target[index] = decoded;
          target = table;
          index = 18;
          encoded = "";
          state = 17;
          continue;
        case 17:
          target[index] = decoded;
          target = table;
          index = 19;
          encoded = "";
          state = 18;
          continue;
        case 18:
          target[index] = decoded;
          target = table;
          index = 20;
          encoded = "";
          state = 19;
          continue;
        case 19:
          target[index] = decoded;
          target = table;
          index = 21;
          encoded = "";
          state = 20;
          continue;
        case 20:
          target[index] = decoded;
          target = table;
          index = 22;
          encoded = "";
          state = 21;
          continue;
        case 21:
          target[index] = decoded;
          target = table;
          index = 23;
          encoded = "";
          state = 22;
          continue;
        case 22:
          target[index] = decoded;
          target = table;
          index = 24;
          encoded = "";
          state = 23;
          continue;
        case 23:
          target[index] = decoded;
          target = table;
          index = 25;
          encoded = "";
          state = 24;
          continue;
        case 24:
          target[index] = decoded;
          target = table;
          index = 26;
          encoded = "";
          state = 25;
          continue;
        case 25:
          target[index] = decoded;
          target = table;
          index = 27;
          encoded = "";
          state = 26;
          continue;
        case 26:
          target[index] = decoded;
          break decodeTable;
        default:
          target[index] = decoded;
          target = table;
          index = 1;
          encoded = "";
          state = 0;
          continue;
      }
    }
    // The table is published only after every slot has been filled.
    strings = table;

    String encodedValue = "";
    // Follows the same pattern: the default branch runs first and sets selectProperty, then cases
    // 0 to 6 set the other three keys, the placeholder image and the three icons. Eight values are
    // assigned in all, ending with unmarkIcon.
    int valueState = -1;
    assignValues:
    while (true) {
      String value = xorDecode(toXorChars(encodedValue));
      switch (valueState) {
        case 0:
          editProperty = value;
          encodedValue = "";
          valueState = 1;
          continue;
        case 1:
          deleteProperty = value;
          encodedValue = "";
          valueState = 2;
          continue;
        case 2:
          markProperty = value;
          encodedValue = "";
          valueState = 3;
          continue;
        case 3:
          // Loaded once for the whole class; setImage substitutes it for null images.
          placeholderImage = ImageLoader.loadImage(value, -1, true);
          encodedValue = "";
          valueState = 4;
          continue;
        case 4:
          // Loaded with -1 for both size arguments and shared by the mark button of every panel.
          docSepIcon = IconFactory.loadSvgFromUrl(value, null, -1, -1);
          encodedValue = "";
          valueState = 5;
          continue;
        case 5:
          newDocIcon = IconFactory.loadSvgFromUrl(value, null, -1, -1);
          encodedValue = "";
          valueState = 6;
          continue;
        case 6:
          unmarkIcon = IconFactory.loadSvgFromUrl(value, null, -1, -1);
          break assignValues;
        default:
          selectProperty = value;
          encodedValue = "";
          valueState = 0;
          continue;
      }
    }
  }

  /**
   * Returns the characters of s unchanged unless s has exactly one character; that character is
   * XORed with 0x2a in place. With length 1 the while test fails, so the loop body runs only once
   * before the XOR.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    char[] current = chars;
    int length;
    char[] result;
    do {
      length = current.length;
      result = chars;
      if (length != 1) {
        return result;
      }
      chars = result;
      current = result;
    } while (length == 0);
    result = chars;
    current[0] ^= 0x2a;
    return result;
  }

  /**
   * XORs each character in place with a key chosen by its position mod 5, cycling through 62, 56,
   * 49, 48 and 42, then returns the interned result. For example, position 7 gives 7 mod 5 = 2, so
   * it uses key 49. An empty array returns at once.
   */
  private static String xorDecode(char[] chars) {
    int length = chars.length;
    int index = 0;
    int limit = length;
    char[] buffer = chars;
    boolean checkDone;
    // A single-character array skips the end test on the first pass and is decoded straight away;
    // longer arrays test the end before each character.
    if (length == 1) {
      checkDone = false;
    } else {
      checkDone = true;
    }
    while (true) {
      if (checkDone) {
        if (limit <= index) {
          // Interning makes equal decoded texts share one String instance.
          return new String(buffer).intern();
        }
        checkDone = false;
        continue;
      }
      char[] target = buffer;
      int position = index;
      while (true) {
        char c = target[position];
        int key;
        switch (index % 5) {
          case 0:
            key = 62;
            break;
          case 1:
            key = 56;
            break;
          case 2:
            key = 49;
            break;
          case 3:
            key = 48;
            break;
          default:
            key = 42;
            break;
        }
        target[position] = (char) (c ^ key);
        index++;
        if (limit != 0) {
          checkDone = true;
          break;
        }
        target = buffer;
        position = limit;
      }
    }
  }

}

/*
 * A Swing panel and dialog for choosing a scanner source and remembering the choice.
 * refreshSources clears the list and starts a background RefreshThread, and populateSources fills
 * the list on the event dispatch thread. It filters out names with one prefix unless the checkbox
 * is ticked, and preselects the previously chosen, stored or default source. showDialog builds one
 * reusable dialog and returns chosenSource once the dialog is shown. The static initializer builds
 * the shared text table, preferences node, preference keys and icons by XOR-transforming string
 * literals; it runs before any instance exists.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.ImagingException;
import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.scan.twain.Source;
import com.asprise.imaging.core.util.TranslationProps;
import com.asprise.imaging.core.util.system.Utils;
import com.asprise.imaging.scan.ui.util.GridBagHelper;
import com.asprise.imaging.scan.ui.util.IconFactory;
import com.asprise.imaging.scan.ui.util.IconTextAction;
import com.asprise.imaging.scan.ui.util.ListComboBoxModel;
import com.asprise.libs.common.swing.JButtonPlus;
import com.asprise.libs.common.swing.SvgIcon;
import com.asprise.libs.common.swing.UIUtilities;
import com.asprise.libs.common.swing.WindowUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ScannerSelectUI extends JPanel {
    /**
     * Shared by every instance: saveSelection writes this node, and populateSources and
     * initListeners read it under sourceKey and wiaKey.
     */
    static Preferences prefs;
    static String sourceKey;
    static String wiaKey;
    static SvgIcon iconWithBackground;
    static SvgIcon blankIcon;

    /**
     * Instance field initializers can read strings because the static initializer always finishes
     * before the first constructor runs.
     */
    String defaultName = strings[3];
    /**
     * Value handed back by showDialog after the dialog closes; select maps it to a source name.
     */
    Source chosenSource;
    ListComboBoxModel sourceModel = new ListComboBoxModel();
    boolean selectMode;
    IconTextAction refreshAction = new RefreshAction(this, strings[0]);
    IconTextAction selectAction = new SelectAction(this, strings[1]);
    IconTextAction cancelAction = new CancelAction(this, strings[2]);
    /**
     * selectedSource is recomputed on every populate; its previous name takes priority over the
     * stored preference, so a refresh keeps the user's current pick.
     */
    Source defaultSource, selectedSource;
    String initialName;

    JDialog dialog;
    Properties translations;

    private JButtonPlus cancelButton;
    private JButtonPlus refreshButton;
    private JButtonPlus selectButton;
    private JCheckBox wiaCheckBox;
    private JLabel sourcesLabel;
    private JList sourceList;
    private JScrollPane scrollPane;

    /** Refresh the sources */
    void refreshSources() {
        // Swing components may only be touched on the event dispatch thread, so off-thread callers
        // are re-posted there.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new RefreshOnEdtRunnable(this));
        } else {
            refreshButton.setInProgress(true);
            refreshButton.setEnabled(false);
            // Empties the list with no selection while the refresh runs; within this class only
            // populateSources turns the progress state off and enables the button again.
            sourceModel.setItems(new ArrayList(), null);
            // Sources are fetched on a separate thread so the dialog stays responsive during the
            // lookup.
            new Thread(new RefreshThread(this)).start();
        }
    }


    protected void populateSources(List<Source> sources) {
        int flag = AspriseScanUI.controlFlag;
        // Same thread rule as refreshSources; the list is handed over unchanged to run later on
        // the event dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new PopulateSourcesRunnable(this, sources));
        } else {
            List<Source> sourcesAll = new ArrayList<Source>();
            List<Source> sourcesNonWia = new ArrayList<Source>();
            String initSrcName = selectedSource == null ? null : selectedSource.getSourceName();
            selectedSource = null;
            // Priority for preselection is the current selection's name, then the name stored in
            // preferences, then, further down, the default source.
            String selectedName = initSrcName == null ? prefs.get(sourceKey, null) : initSrcName;
            for (int i = 0; i < sources.size(); i++) {
                Source src = sources.get(i);
                if (src.isDefaultSource()) {
                    this.defaultSource = src;
                }
                if (src.getSourceName().equals(selectedName)) {
                    selectedSource = src;
                }
                sourcesAll.add(src);
                // sourcesAll keeps everything, while sourcesNonWia drops names starting with
                // strings[4]; the checkbox later decides which list is shown.
                if (!src.getSourceName().startsWith(strings[4])) {
                    sourcesNonWia.add(src);
                }
                // When AspriseScanUI.controlFlag is non-zero, the loop stops after the first
                // source, so at most one source is listed.
                if (flag != 0) {
                    break;
                }
            }
            // If no name matched, for example the stored source was unplugged, the source marked
            // as default is chosen; it stays null when none is marked.
            if (selectedSource == null) {
                selectedSource = defaultSource;
            }
            List<Source> listToShow = wiaCheckBox.isSelected() ? sourcesAll : sourcesNonWia;
            sourceModel.setItems(listToShow, selectedSource);
            // The selected source can be missing from the shown list, for example a filtered-out
            // source while the checkbox is off; then no row is selected.
            if (selectedSource != null && listToShow.contains(selectedSource)) {
                sourceList.setSelectedIndex(listToShow.indexOf(selectedSource));
            }
            refreshButton.setInProgress(false);
            refreshButton.setEnabled(true);
            sourceList.grabFocus();
        }
    }

    ScannerSelectUI setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    ScannerSelectUI setInitialName(String sourceName) {
        this.initialName = sourceName;
        return this;
    }

    /**
     * Shows the selection dialog and returns the chosen source.
     */
    Source showDialog(Component parent, String title, boolean modal, Dimension initialSize) {
        // Off the event dispatch thread, the call blocks with invokeAndWait, and
        // ShowDialogRunnable puts either the result or a Throwable into rt[0].
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                // call in the EDT as we need to setVisible a window
                Object[] rt = new Object[1];
                SwingUtilities.invokeAndWait(new ShowDialogRunnable(this, rt, parent, title, modal, initialSize));
                if (rt[0] instanceof Throwable) {
                    throw rt[0] instanceof ImagingException ? (ImagingException) rt[0] : new ImagingException((Throwable) rt[0]);
                } else {
                    return (Source) rt[0];
                }
            } catch (Throwable e) {
                // Every failure, including the ImagingException raised from rt[0], reaches the
                // caller wrapped in a RuntimeException.
                throw new RuntimeException(e);
            }
        } else {
            // The dialog is built only on the first call and reused afterwards, so later calls
            // just update the title and show it again.
            if (dialog == null) {
                Toolkit.getDefaultToolkit().getScreenSize();
                JPanel jp = new JPanel(new GridBagLayout());
                GridBagHelper.addComponent(new GridBagConstraints(), jp, this, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4));
                // A null title falls back to strings[12], and a null size falls back to 420 by 220
                // pixels.
                dialog = WindowUtilities.createDialog(parent, jp, title == null ? strings[12] : title, modal, initialSize == null ? new Dimension(420, 220) : initialSize, null);
                dialog.getContentPane().setLayout(new GridLayout(1, 1, 20, 20));
                // Closing through the window frame does nothing by itself; closing is left to
                // DialogWindowListener, and Escape and F1 are routed to their own actions.
                dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                dialog.addWindowListener(new DialogWindowListener(this, parent));
                dialog.getRootPane().registerKeyboardAction(new EscapeKeyAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
                dialog.getRootPane().registerKeyboardAction(new HelpKeyAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
                if (AspriseScanUI.controlFlag != 0) {
                    dialog.setTitle(title == null ? strings[12] : title);
                }
            } else {
                dialog.setTitle(title == null ? strings[12] : title);
            }
            // A blank but non-null title also counts as missing here, and the title stored in
            // translations by setI18n takes over.
            if (title == null || title.trim().length() == 0) {
                // override title prop as needed
                TranslationProps.setI18n(dialog, translations, Request.I18N_SELECT_SOURCE_TITLE);
            }
            dialog.setIconImages(IconFactory.getIconImages());
            // For a modal dialog, setVisible blocks until the dialog is hidden, so chosenSource
            // holds the final choice; a non-modal dialog returns at once.
            dialog.setVisible(true);
            return chosenSource;
        }
    }

    JDialog getDialog() {
        return dialog;
    }


    /** Initialize actions and listeners */
    void initListeners() {
        sourcesLabel.setFont(sourcesLabel.getFont().deriveFont(12f));
        sourcesLabel.setText(strings[14]);
        sourcesLabel.setToolTipText(strings[16]);
        sourcesLabel.addMouseListener(new LabelMouseListener(this));

        // Select starts disabled because the list is still empty.
        selectAction.setEnabled(false);
        refreshButton.setAction(refreshAction);
        selectButton.setAction(selectAction);
        cancelButton.setAction(cancelAction);

        refreshButton.setToolTipText(strings[17]);
        // The WIA checkbox state is restored from preferences before the first refresh, so
        // populateSources filters with the remembered setting.
        wiaCheckBox.setSelected(prefs.getBoolean(wiaKey, false));
        wiaCheckBox.setToolTipText(strings[15]);
        // Toggling the checkbox runs the refresh action, which reloads and refilters the list.
        wiaCheckBox.setAction(refreshAction);
        // setAction copies the action's name onto the checkbox, so the label is set again
        // afterwards.
        wiaCheckBox.setText(strings[13]);
        IconFactory.applyButtonStyle(refreshButton, false);
        IconFactory.applyButtonStyle(cancelButton, false);
        IconFactory.applyButtonStyle(selectButton, true);

        sourceList.setFont(sourceList.getFont().deriveFont(13f));
        // Replaces the placeholder SourceListModel set in createComponents with the shared model
        // that populateSources fills.
        sourceList.setModel(sourceModel);
        sourceList.addListSelectionListener(new SourceSelectionListener(this));
        sourceList.setCellRenderer(new SourceCellRenderer(this));
        sourceList.addKeyListener(new SourceKeyListener(this));
        // Loads sources once all listeners are attached, so the first result updates a fully wired
        // list.
        refreshSources();
    }

    public void setI18n(Properties props) {
        // A null bundle leaves the current texts in place.
        if (props == null) {
            return;
        }
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new SetI18nRunnable(this, props));
        } else {
            this.translations = props; // save the reference to translations for later use
            TranslationProps.setI18n(selectAction, props, Request.I18N_SELECT_SOURCE_SELECT);
            TranslationProps.setI18n(refreshAction, props, Request.I18N_SELECT_SOURCE_REFRESH);
            TranslationProps.setI18n(cancelAction, props, Request.I18N_SELECT_SOURCE_CANCEL);
            TranslationProps.setI18n(sourcesLabel, props, Request.I18N_SELECT_SOURCE_SOURCES);
            TranslationProps.setI18n(dialog, props, Request.I18N_SELECT_SOURCE_TITLE);
            TranslationProps.setI18n(wiaCheckBox, props, Request.I18N_SELECT_SOURCE_WIA_SOURCES);
            revalidate();
        }
    }

    /**
     * Opens a modal chooser and returns the name of the chosen source, or null when nothing is
     * returned.
     */
    public static String select(Component parent, String initialName, Properties props) {
        ScannerSelectUI ui = new ScannerSelectUI().setInitialName(initialName);
        ui.setI18n(TranslationProps.loadLangIfAvailable(props, Request.I18N_PROPS_PREFIX));
        Object rt = ui.setSelectMode(true).showDialog(parent, null, true, null);
        if (rt instanceof Source) {
            return ((Source) rt).getSourceName();
        } else if (rt instanceof String) {
            return (String) rt;
        } else {
            return null;
        }
    }

    ScannerSelectUI() {
        // createComponents must run first, because initListeners configures the components it
        // creates.
        createComponents();
        initListeners();
    }

    /**
     * Save the selection data. This default implementation uses Java preferences {@link Preferences}.
     */
    void saveSelection(String sourceName, boolean wia) {
        prefs.put(sourceKey, sourceName);
        prefs.putBoolean(wiaKey, wia);
        try {
            // A failed flush is only printed and never thrown, so the in-memory values remain even
            // if they never reach storage.
            prefs.flush();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Layout uses a three-column grid: the label sits in row 0, the list spans columns 0–1 and
     * rows 1–4, and the right column stacks refresh, checkbox, select and cancel in rows 1 to 4.
     */
    private void createComponents() {
        sourcesLabel = new JLabel();
        scrollPane = new JScrollPane();
        sourceList = new JList();
        cancelButton = new JButtonPlus();
        selectButton = new JButtonPlus();
        refreshButton = new JButtonPlus();
        wiaCheckBox = new JCheckBox();

        //======== this ========
        setLayout(new GridBagLayout());

        //---- sourcesLabel ----
        sourcesLabel.setText(strings[5]);
        add(sourcesLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 4, 0), 0, 0));

        //======== scrollPane ========
        {

            //---- sourceList ----
            sourceList.setModel(new SourceListModel(this));
            scrollPane.setViewportView(sourceList);
        }
        add(scrollPane, new GridBagConstraints(0, 1, 2, 4, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 10, 10, 10), 0, 0));

        //---- cancelButton ----
        cancelButton.setText(strings[2]);
        add(cancelButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(8, 0, 10, 10), 0, 0));

        //---- selectButton ----
        selectButton.setText(strings[1]);
        // A vertical weight of 1 with SOUTHEAST anchoring pushes Select to the bottom of its row,
        // just above Cancel, and an internal padding of 8 makes it taller.
        add(selectButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 1.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 10), 0, 8));

        //---- refreshButton ----
        refreshButton.setText(strings[0]);
        add(refreshButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 10), 0, 0));

        //---- wiaCheckBox ----
        wiaCheckBox.setText(strings[6]);
        add(wiaCheckBox, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3, 0, 0, 10), 0, 0));
    }


    /**
     * Standalone entry point: it sets a system property, the platform look and feel and native
     * logging level 4, then runs select and prints the result.
     */
    public static void main(String[] args) throws ClassNotFoundException, UnsupportedLookAndFeelException, InstantiationException, IllegalAccessException {
        System.setProperty(strings[9], strings[8]);
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        UIUtilities.autoAwesomeLookAndFeel(null, null);
        Imaging.configureNativeLogging(4, strings[7]);
        String src = select(null, null, null);
        System.out.println(strings[11] + src);
        System.out.println(strings[10]);
    }

    /**
     * Static accessors let the separate helper classes, which receive this panel, reach its
     * private list and checkbox.
     */
    static JList getSourceList(ScannerSelectUI ui) {
        return ui.sourceList;
    }

    static JCheckBox getWiaCheckBox(ScannerSelectUI ui) {
        return ui.wiaCheckBox;
    }

    private static final String[] strings;

    static {
        // Each literal goes through toChars and then toXoredString, and the results fill strings
        // in the same order, so each index used elsewhere maps to one literal.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = toXoredString(toChars(encoded[i]));
        }
        strings = decoded;
        prefs = Utils.getPrefsNode(toXoredString(toChars("")));
        sourceKey = toXoredString(toChars(""));
        wiaKey = toXoredString(toChars(""));
        iconWithBackground = IconFactory.loadSvgIcon(toXoredString(toChars("")), 16, 16).setBackground(toXoredString(toChars("")), 4);
        blankIcon = IconFactory.createDefaultSvgIcon(16, 16);
    }

    /**
     * Works on a fresh array from toCharArray, so the in-place XOR in toXoredString never changes
     * the literal.
     */
    private static char[] toChars(String enc) {
        char[] chars = enc.toCharArray();
        // single-character strings carry an extra mask on their only char
        if (chars.length == 1) {
            // Combined with the index-0 key 'q' (0x71) in toXoredString, a one-character string is
            // masked overall with 0x7a ^ 0x71 = 0x0b.
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * XOR with a five-value key that repeats by index mod 5, so applying it twice gives back the
     * input; for example, 'A' (0x41) at index 0 becomes 0x41 ^ 0x71 = 0x30, which is '0', and
     * index 5 uses the same key.
     */
    private static String toXoredString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int x;
            switch (i % 5) {
            case 0:
                x = 'q'; break;
            case 1:
                x = '?'; break;
            case 2:
                x = 'U'; break;
            case 3:
                x = 0x12; break;
            default:
                x = 'z';
            }
            chars[i] = (char) (ch ^ x);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}

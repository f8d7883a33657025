/*
 * Hosts a JSON editor in a scroll pane: a JTextPane with a syntax-highlighting document, a
 * line-number row header, extra context-menu actions and a keyword completion popup. setEditorText
 * loads text, removes continuation markers and reapplies them later on the event thread.
 * formatJson parses the editor content with Jackson and pretty-prints it back; on failure,
 * showError pulls a line and column from the exception text and highlights that spot. Completion
 * runs from updateCompletions to showCompletions, which fills one shared list model and shows a
 * fresh Popup at the caret. All strings come from a table decoded once in the static initializer.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.imaging.core.util.system.StringUtils;
import com.asprise.libs.common.swing.UIUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.jr.ob.JSON;

/**
 * Shows & allows JSON editing.
 */
public class JsonEditorPane extends JScrollPane {

    JTextPane editor;
    /**
     * Set by markModified and cleared by setEditorText; formatJson puts back the value it had
     * before reformatting.
     */
    boolean modified;
    Highlighter highlighter = new Highlighter();

    /**
     * Replaced on every showCompletions call that finds matches; popupShown makes hidePopup hide a
     * given popup only once.
     */
    protected Popup popup;
    protected boolean popupShown;

    protected JScrollPane listScroll;
    protected JList suggestionList;
    protected DefaultListModel suggestionModel;
    /**
     * Holds the word before the caret from the last showCompletions call, stored even when nothing
     * matches.
     */
    protected String currentPrefix;
    protected int suggestionIndex = -1;
    /**
     * Used when the word before the caret is shorter than 3 characters, longCompletions otherwise;
     * a null array yields no suggestions.
     */
    protected String [] shortCompletions;
    protected String [] longCompletions;

    final static String continuationMarker;

    /**
     * The document is set before the listener is added, because the listener must be attached to
     * the syntax-highlighting document rather than the pane's default one.
     */
    public JsonEditorPane() {
        editor = new JTextPane();
        JTextComponent.KeyBinding[] bindings = {
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), strings[68]),
                new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), strings[64])
        };
        // Keystrokes are mapped to actions looked up by name among the editor's own actions.
        JTextComponent.loadKeymap(editor.getKeymap(), bindings, editor.getActions());
        editor.setDocument(createDocument(editor));
        editor.getDocument().addDocumentListener(new EditorDocumentListener(this));
        setViewportView(editor);
        setRowHeaderView(new LineNumberView(editor, 2));
        setBorder(new EmptyBorder(0, 0, 0, 0));
        JPopupMenu menu = UIUtilities.enableMenu(editor);
        // Both actions go to the top of the menu, at positions 0 and 1, ahead of the entries
        // enableMenu supplies.
        menu.insert(new EditAction(this, strings[66]), 0);
        menu.insert(new CommitAction(this, strings[65]), 1);

        highlighter.install(editor);
        editor.addKeyListener(new EditorKeyListener(this));

        // One list model, list and scroll pane are created here and reused by every completion
        // popup.
        suggestionModel = new DefaultListModel();
        suggestionList = new JList(suggestionModel);
        suggestionList.setFont(new Font(strings[67], Font.PLAIN, 14));
        listScroll = new JScrollPane(suggestionList);
        suggestionList.addMouseListener(new ListMouseListener(this));
        suggestionList.addKeyListener(new ListKeyListener(this));
    }

    /**
     * Off the event thread, the call is queued as a HighlightRangeTask and returns at once; on it,
     * a negative offset from the highlighter leaves the caret where it is.
     */
    public void highlightPosition(int line, int column) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new HighlightRangeTask(this, line, column));
        } else {
            int offset = highlighter.highlight(line, column, new Color(255, 00, 00, 85));
            if (offset >= 0) {
                editor.setCaretPosition(offset);
            }
        }
    }

    public JTextPane getEditor() {
        return editor;
    }

    /**
     * Example: lines "a", "b" plus marker, "c" give the text "a\nb\nc" and the marker list [1].
     * The check trims the line, but the cut is at the marker's last occurrence, so whitespace
     * after the marker is dropped too.
     */
    public void setEditorText(String json) {
        hidePopup();
        if (json == null) {
            json = "";
        }
        // Lines ending with the continuation marker are remembered and the marker is stripped
        List<Integer> continuationMarkers = new ArrayList<Integer>();
        StringBuilder sb = new StringBuilder();
        String[] lines = StringUtils.split(json, "\n", true);
        int lineIndex = 0;
        for (String line : lines) {
            // A separator is added only once the builder already holds text.
            if (sb.length() > 0) {
                sb.append("\n");
            }
            if (line.trim().endsWith(continuationMarker)) {
                continuationMarkers.add(Integer.valueOf(lineIndex));
                line = line.substring(0, line.lastIndexOf(continuationMarker));
            }
            sb.append(line);
            lineIndex++;
        }
        ((SyntaxHighlightDocument)editor.getStyledDocument()).setAutoClose(false);
        editor.setText(sb.toString());
        ((SyntaxHighlightDocument)editor.getStyledDocument()).setAutoClose(true);
        // Cleared after setText so freshly loaded text counts as unmodified.
        setModified(false);
        editor.setCaretPosition(0);
        // Markers are applied in a later event, after this call and the text update have finished.
        SwingUtilities.invokeLater(new ApplyMarkersTask(this, continuationMarkers));
    }

    public void formatJson() {
        try {
            // Saved because setEditorText clears the flag; reformatting alone should not change
            // the modified state.
            boolean prevModified = modified;
            JsonFactory factory = new JsonFactory();
            // Comments are accepted when parsing, but only the parsed data is written back, so
            // they do not survive formatting.
            factory.enable(JsonParser.Feature.ALLOW_COMMENTS);
            JsonParser jsonParser = factory.createParser(editor.getText());
            JSON writer = JSON.std.with(JSON.Feature.PRETTY_PRINT_OUTPUT, true);
            setEditorText(writer.asString(JSON.std.mapFrom(jsonParser)));
            setModified(prevModified);
        } catch (Throwable t) {
            t.printStackTrace();
            showError(t);
        }
    }

    public void showError(Throwable throwable) {
        // Only the first match counts; group 1 is the line and group 2 the column.
        Matcher matcher = positionPattern.matcher(throwable.toString());
        if (matcher.find()) {
            int line = Integer.parseInt(matcher.group(1));
            int column = Integer.parseInt(matcher.group(2));
            highlightPosition(line, column);
        }
        String msg = throwable.getMessage();
        // The message is cut at the first occurrence of a table string, and replaced entirely if
        // it contains another one; a null message reaches the dialog unchanged.
        int index = msg == null ? -1 : msg.indexOf(strings[63]);
        if (index >= 0) {
            msg = msg.substring(0, index);
        }
        if (msg != null && msg.contains(strings[61])) {
            msg = strings[60];
        }
        JOptionPane.showMessageDialog(this, msg, strings[62], JOptionPane.ERROR_MESSAGE);
        editor.requestFocus();
    }

    public void setEditable(boolean editable) {
        editor.setEditable(editable);
    }

    public boolean getModified() {
        return modified;
    }

    private void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * The flag is set at once, and the follow-up task runs later on the event thread.
     */
    void markModified() {
        setModified(true);
        SwingUtilities.invokeLater(new MarkModifiedTask(this));
    }

    /**
     * Deferred with invokeLater so the insertion happens after the current event has been handled.
     */
    private void insertCompletion(String completion) {
        SwingUtilities.invokeLater(new InsertTextTask(this, completion));
    }

    private void hidePopup() {
        if (popup != null) {
            if (popupShown) {
                popup.hide();
                popupShown = false;
            }
        }
    }

    /**
     * Example: text "abc de" with the caret at 6 moves the pointer to 5; the walk accepts 'e' and
     * 'd', stops at the space, and the word "de" selects the short list.
     */
    private void updateCompletions() {
        suggestionIndex = -1;
        // Carriage returns are removed before the caret offset is used as an index into this text.
        String text = editor.getText().replace("\r", "");
        text.toUpperCase();
        int pointerStartPos = editor.getCaretPosition();
        if (pointerStartPos > 0) {
            pointerStartPos--;
        }
        // Walk back from the caret over the word being typed
        int stringLength = 0;
        for (int i = 0; pointerStartPos - i >= 0 && pointerStartPos - i < text.length(); i++) {
            char ch = text.charAt(pointerStartPos - i);
            // Letters, digits, '-' and '_' count as part of the word.
            if (Character.isLetterOrDigit(ch) || ch == '-' || ch == '_') {
                stringLength++;
            } else {
                break;
            }
        }
        String currentWord = stringLength == 0 ? "" : text.substring(pointerStartPos - stringLength + 1, pointerStartPos + 1);
        String[] completions = currentWord.length() >= 3 ? longCompletions : shortCompletions;
        showCompletions(currentWord, completions);
    }

    /**
     * Matching uses case-sensitive startsWith; an empty or null word keeps every completion.
     */
    private void showCompletions(String currentWord, String[] completions) {
        currentPrefix = currentWord;
        hidePopup();
        suggestionModel.clear();
        if (completions != null) {
            for (String completion : completions) {
                if (currentWord != null && currentWord.length() != 0 && !completion.startsWith(currentWord)) {
                    continue;
                }
                suggestionModel.addElement(completion);
            }
        }
        // With no match, the method returns with any earlier popup already hidden.
        if (suggestionModel.size() == 0) {
            return;
        }

        Point p = editor.getLocationOnScreen();
        Rectangle rect;
        try {
            // The caret rectangle is in editor coordinates; if the offset is rejected, a 10 by 10
            // box at the editor's origin is used instead.
            rect = editor.modelToView(editor.getCaretPosition());
        } catch (BadLocationException e) {
            rect = new Rectangle(0, 0, 10, 10);
        }
        rect.x += p.x;
        // The popup is placed below the caret: the editor's screen origin is added, plus one line
        // height of this pane's font.
        rect.y += p.y + getFontMetrics(getFont()).getHeight();
        suggestionList.setBackground(new Color(229, 255, 238));
        popup = PopupFactory.getSharedInstance().getPopup(this,
                listScroll, rect.x, rect.y);
        popup.show();
        popupShown = true;
    }

    public void setShortCompletions(String [] completions) {
        this.shortCompletions = completions;
    }

    public void setLongCompletions(String [] completions) {
        this.longCompletions = completions;
    }

    /**
     * The keyword set feeds the document's Keyword token type; since it is a HashSet, repeated
     * table entries collapse into one.
     */
    public static SyntaxHighlightDocument createDocument(JTextPane editor) {
        HashSet<String> keywords = new HashSet<String>();
        keywords.add(strings[29]);
        keywords.add(strings[38]);
        keywords.add(strings[20]);
        keywords.add(strings[46]);
        keywords.add(strings[0]);
        keywords.add(strings[43]);
        keywords.add(strings[6]);
        keywords.add(strings[25]);
        keywords.add(strings[35]);
        keywords.add(strings[50]);
        keywords.add(strings[41]);
        keywords.add(strings[30]);
        keywords.add(strings[28]);
        keywords.add(strings[3]);
        keywords.add(strings[27]);
        keywords.add(strings[55]);
        keywords.add(strings[26]);
        keywords.add(strings[57]);
        keywords.add(strings[21]);
        keywords.add(strings[34]);
        keywords.add(strings[18]);
        keywords.add(strings[13]);
        keywords.add(strings[51]);
        keywords.add(strings[58]);
        keywords.add(strings[7]);
        keywords.add(strings[59]);
        keywords.add(strings[52]);
        keywords.add(strings[12]);
        keywords.add(strings[47]);
        keywords.add(strings[23]);
        keywords.add(strings[37]);
        keywords.add(strings[4]);
        keywords.add(strings[31]);
        keywords.add(strings[32]);
        keywords.add(strings[39]);
        keywords.add(strings[16]);
        keywords.add(strings[15]);
        keywords.add(strings[49]);
        keywords.add(strings[56]);
        keywords.add(strings[5]);
        keywords.add(strings[44]);
        keywords.add(strings[19]);
        keywords.add(strings[42]);
        keywords.add(strings[1]);
        keywords.add(strings[17]);
        keywords.add(strings[2]);
        keywords.add(strings[48]);
        keywords.add(strings[11]);
        keywords.add(strings[14]);
        keywords.add(strings[33]);
        keywords.add(strings[22]);
        keywords.add(strings[45]);
        keywords.add(strings[9]);
        keywords.add(strings[36]);
        keywords.add(strings[54]);
        keywords.add(strings[8]);
        keywords.add(strings[53]);
        keywords.add(strings[10]);
        keywords.add(strings[24]);

        SyntaxHighlightDocument document = new SyntaxHighlightDocument(editor, keywords);
        document.setFontFamily(strings[40]);
        document.setFontSize(14);
        document.setTokenColor(TokenType.Normal, Color.black);
        document.setTokenColor(TokenType.Comment, new Color(0x33, 0x66, 0x00));
        document.setTokenColor(TokenType.Keyword, new Color(0x00, 0x00, 0x99));
        document.setTokenColor(TokenType.Quote, new Color(0x99, 0x00, 0x6B));
        document.setTokenFont(TokenType.Normal, Font.PLAIN);
        document.setTokenFont(TokenType.Comment, Font.PLAIN);
        document.setTokenFont(TokenType.Keyword, Font.BOLD);
        document.setTokenFont(TokenType.Quote, Font.PLAIN);
        document.setTabSize(4);
        return document;
    }

    /**
     * These static entry points let other classes in the package reach the private completion
     * methods.
     */
    static void requestCompletions(JsonEditorPane editorPane) {
        editorPane.updateCompletions();
    }

    static void closePopup(JsonEditorPane editorPane) {
        editorPane.hidePopup();
    }

    static void acceptCompletion(JsonEditorPane editorPane, String completion) {
        editorPane.insertCompletion(completion);
    }

    /**
     * 69 entries, indexes 0 to 68, filled in the static block below.
     */
    private static final String[] strings;

    // The string table is stored encoded and decoded when the class is loaded
    static {
        continuationMarker = decodeChars(toKeyedChars(""));
        String[] strs = new String[69];
        for (int i = 0; i < strs.length; i++) {
            strs[i] = decodeChars(toKeyedChars(""));
        }
        strings = strs;
    }

    /**
     * Arrays of two or more characters and empty arrays come back unchanged; a single character is
     * XORed with 5.
     */
    private static char[] toKeyedChars(String str) {
        char[] m = str.toCharArray();
        if (m.length >= 2) {
            return m;
        }
        if (m.length == 0) {
            return m;
        }
        m[0] ^= 5;
        return m;
    }

    /**
     * Each character is XORed in place with one of five keys chosen by its index modulo 5, so
     * index 7 takes the key for case 2; the result is interned, so equal decoded strings share one
     * instance.
     */
    private static String decodeChars(char[] m) {
        int n = m.length;
        for (int i = 0; i < n; i++) {
            int k = 0;
            switch(i % 5) {
            case 0:
                k = 0x5a;
                break;
            case 1:
                k = 0x4a;
                break;
            case 2:
                k = 0x6e;
                break;
            case 3:
                k = 0x33;
                break;
            default:
                k = 0x05;
            }
            m[i] ^= k;
        }
        return String.valueOf(m).intern();
    }

    /**
     * Static initializers run in source order, so this pattern is compiled after the static block
     * above.
     */
    static Pattern positionPattern = Pattern.compile(decodeChars(toKeyedChars("")));


}

/*
 * Styled Swing document that reapplies colour and font attributes to the affected lines after
 * every insert or remove. Both insertString and remove call highlightRange, which first checks
 * whether the edit lies inside a multi-line comment opened on an earlier line, then highlights
 * each touched line in order, and finally either extends an open comment forward or rechecks the
 * following lines that still carry comment styling. The inComment flag is shared state:
 * highlightRange seeds it, and the marker checks in highlightLine update it for the lines that
 * follow. The per-instance attribute fields alias the five static style sets, so setTokenFont,
 * setTokenColor, setFontSize and setFontFamily change them for every instance.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.HashSet;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class SyntaxHighlightDocument extends DefaultStyledDocument {
  /**
   * Pane whose caret insertString moves after it expands auto-closed text.
   */
  JTextPane textPane;
  public static final String defaultFontFamily = decode("");
  public static final int defaultFontSize = 11;
  
  public boolean isAutoClose() {
    return autoClose;
  }

  public void setAutoClose(boolean autoClose) {
    this.autoClose = autoClose;
  }

  public static final SimpleAttributeSet plainStyle = new SimpleAttributeSet();
  static {
    StyleConstants.setForeground(plainStyle, Color.BLACK);
    StyleConstants.setFontFamily(plainStyle, defaultFontFamily);
    StyleConstants.setFontSize(plainStyle, defaultFontSize);
  }
  public static final SimpleAttributeSet commentStyle = new SimpleAttributeSet();
  static {
    StyleConstants.setForeground(commentStyle, new Color(63, 127, 95));
    StyleConstants.setFontFamily(commentStyle, defaultFontFamily);
    StyleConstants.setFontSize(commentStyle, defaultFontSize);
  }
  public static final SimpleAttributeSet quoteStyle = new SimpleAttributeSet();
  static {
    StyleConstants.setForeground(quoteStyle, new Color(153,0,107));
    StyleConstants.setFontFamily(quoteStyle, defaultFontFamily);
    StyleConstants.setFontSize(quoteStyle, defaultFontSize);
  }
  public static final SimpleAttributeSet keyword2Style = new SimpleAttributeSet();
  static {
    StyleConstants.setForeground(keyword2Style, new Color(0, 51, 204));
    StyleConstants.setFontFamily(keyword2Style, defaultFontFamily);
    StyleConstants.setFontSize(keyword2Style, defaultFontSize);
  }
  public static final SimpleAttributeSet keywordStyle = new SimpleAttributeSet();
  static {
    StyleConstants.setForeground(keywordStyle, new Color(51, 51, 153));
    StyleConstants.setBold(keywordStyle, true);
    StyleConstants.setFontFamily(keywordStyle, defaultFontFamily);
    StyleConstants.setFontSize(keywordStyle, defaultFontSize);
  }

  /**
   * Always this same document; the highlighting helpers read and style text through it.
   */
  private DefaultStyledDocument document;
  private Element rootElement;
  /**
   * True while the line being processed lies inside a multi-line comment.
   */
  private boolean inComment;
	/**
	 * These start as the shared static style sets themselves, not copies, so changing one changes
	 * it for all instances.
	 */
	private MutableAttributeSet plainAttributes = plainStyle;
  private MutableAttributeSet keywordAttributes = keywordStyle;
  private MutableAttributeSet keyword2Attributes = keyword2Style;
  private MutableAttributeSet commentAttributes = commentStyle;
  private MutableAttributeSet quoteAttributes = quoteStyle;

  /**
   * Exact-match set of words styled with keywordAttributes.
   */
  private HashSet keywords;

  private int fontSize = defaultFontSize;
	private String fontFamily = defaultFontFamily;
	boolean autoClose = true;

  public SyntaxHighlightDocument(JTextPane textPane, HashSet keywords){
    super();
    this.textPane = textPane;
    document = this;
    rootElement = document.getDefaultRootElement();
    putProperty(stringTable[3], "\n");
    this.keywords = keywords;
  }

  /**
	 * Type is one of the TokenType values.
	 * Style can be Font.BOLD, Font.PLAIN, Font.ITALIC, or Font.BOLD | Font.ITALIC
	 */
	public void setTokenFont(TokenType type, int style) {
		Font font = new Font(fontFamily, style, fontSize);
		// Any type other than the four named ones, including null, falls through to the plain
		// style.
		if (type==TokenType.Comment) {
			applyFont(commentAttributes, font);
			return;
		}
		if (type==TokenType.Keyword) {
			applyFont(keywordAttributes, font);
			return;
		}
		if (type==TokenType.Keyword2) {
			applyFont(keyword2Attributes, font);
			return;
		}
		if (type==TokenType.Quote) {
			applyFont(quoteAttributes, font);
			return;
		}
		applyFont(plainAttributes, font); // PLAIN
	}
	/**
	 * Copies only bold, italic, family and size, so the foreground colour already set on the
	 * attributes is kept.
	 */
	public static void applyFont(MutableAttributeSet attributes, Font font) {
		StyleConstants.setBold(attributes, font.isBold());
		StyleConstants.setItalic(attributes, font.isItalic());
		StyleConstants.setFontFamily(attributes, font.getFamily());
		StyleConstants.setFontSize(attributes, font.getSize());
	}
	/**
	 * Type is one of the TokenType values.
	 */
	public void setTokenColor(TokenType type, Color color) {
		if (type==TokenType.Comment) {
			applyColor(commentAttributes, color);
			return;
		}
		if (type==TokenType.Keyword) {
			applyColor(keywordAttributes, color);
			return;
		}
		if (type==TokenType.Keyword2) {
			applyColor(keyword2Attributes, color);
			return;
		}
		if (type==TokenType.Quote) {
			applyColor(quoteAttributes, color);
			return;
		}
		applyColor(plainAttributes, color);
	}
	public static void applyColor(MutableAttributeSet attributes, Color color) {
		StyleConstants.setForeground(attributes, color);
	}
	public void setTabSize(int tabSize) {
		// Tab stops are whole multiples of tabSize widths of 'w' in the current font, so
		// setFontSize or setFontFamily should come first; for example, tabSize 4 and a 7-pixel 'w'
		// give stops at 28, 56, and so on up to 980 pixels.
		Font font = new Font(fontFamily, Font.PLAIN, fontSize);
		FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
		int charWidth = metrics.charWidth('w');
		int tabWidth = tabSize * charWidth;
		TabStop[] tabs = new TabStop[35];
		for (int j = 0; j < tabs.length; j++){
			tabs[j] = new TabStop( (j+1)*tabWidth );
		}
		TabSet tabSet = new TabSet(tabs);
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setTabSet(attributes, tabSet);
		// With replace set to false, the tab set is merged into the existing paragraph attributes
		// of the whole document.
		setParagraphAttributes(0, getLength(), attributes, false);
	}
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		// Auto-close brackets and quotes typed by the user
		String newStr = str;
		// -1 means the caret is left where the insertion put it; any other value is the caret
		// offset to set afterwards.
		int newPos = -1;
		if (autoClose) {
      if (str.equals("")) {
				if (offset>0 && "".equals(document.getText(offset-1,1))) {
					newStr = stringTable[12];
					newPos = offset + 1;
				} else {
					newStr = autoCloseText('{',offset);
					newPos = offset + 3;
				}
			} else if (str.equals("")) {
				newStr = autoCloseText('[',offset);
				newPos = offset + 2;
			} else if (str.equals("")) {
				newStr = autoCloseText('"',offset);
				newPos = offset + 1;
			} else if (str.equals("")) {
				newStr = autoCloseText('\'',offset);
				newPos = offset + 1;
			}
		}
		// The text, possibly expanded, is inserted before highlighting so that highlightRange sees
		// the final document, and the caret is set last so it overrides wherever the insertion
		// left it.
		super.insertString(offset, newStr, attr);
		highlightRange(offset, newStr.length());
		if (newPos>=0) {
			textPane.setCaretPosition(newPos);
		}
	}
	public void remove(int offset, int length) throws BadLocationException {
		super.remove(offset, length);
		// docChange is 0 because the removed text is gone, so only the line that now contains
		// offset is highlighted directly.
		highlightRange(offset, 0);
	}
  public void highlightRange(int offset, int docChange) throws BadLocationException {
    // The whole text is read once and shared by every helper, so indexes into str are document
    // offsets.
    String str = document.getText(0, document.getLength());
    int startLineNum = rootElement.getElementIndex(offset);
    int endLineNum = rootElement.getElementIndex(offset + docChange);
    boolean touchesExistingMultiLineComment = extendCommentBackward(str, startLineNum);
    setInComment(touchesExistingMultiLineComment);     // determine if we are inside multi-line comment
    // Lines must be processed in order, because each call to highlightLine can change inComment
    // for the next one.
    for (int lineNum = startLineNum; lineNum <= endLineNum; lineNum++){
      highlightLine(str, lineNum);
    }
    // If the last edited line leaves a comment open, comment styling runs on to the next end
    // marker; otherwise later lines still styled as comments are rechecked.
    if (isInComment()) {
      extendCommentForward(str, endLineNum);
    } else {
      highlightLinesAfter(str, endLineNum);
    }
  }

  private boolean extendCommentBackward(String str, int lineNum) {
    int lineStart = rootElement.getElement(lineNum).getStartOffset();
    // Searching backward from lineStart-2 skips the newline that ends the previous line.
    int startCommentStart = lastIndexOfMarker(str, getCommentStartMarker(), lineStart-2);
    if (startCommentStart < 0) {
      return false;     // no previous "start comment" found
    }
    int previousEndStart = indexOfMarker(str, getCommentEndMarker(), startCommentStart);
    // The non-short-circuit & evaluates both sides; when no end marker exists, the first operand
    // is false, so the comment counts as still open.
    boolean commentClosed = previousEndStart != -1 & previousEndStart < lineStart;    // whether the comment is closed before this line
    if (commentClosed) {
      return false;     // previous comment already closed
    }
    int beforeLineStart = startCommentStart;
    // Styles from the start marker through the first character of this line.
    document.setCharacterAttributes(beforeLineStart, lineStart - beforeLineStart+1, commentAttributes, false);
    return true;      // extend comment to previous lines
  }

  private void extendCommentForward(String str, int lineNum) {
    int lineEnd = rootElement.getElement(lineNum).getEndOffset();
    // lineEnd is the first offset of the next line, so the search starts after the edited lines.
    int firstCommentEnd = indexOfMarker(str, getCommentEndMarker(), lineEnd);
    if (firstCommentEnd < 0) {
      return;     // no further "end comment" found
    }
    int firstCommentStart = lastIndexOfMarker(str, getCommentStartMarker(), firstCommentEnd);
    // The span is coloured only when no start marker lies between lineEnd and that end marker, so
    // the end marker closes the comment that is already open.
    boolean noFurtherComments = firstCommentStart < 0 || firstCommentStart <= lineEnd;
    if (noFurtherComments) {
      document.setCharacterAttributes(lineEnd, firstCommentEnd - lineEnd+1, commentAttributes, false);
    }
  }

  private void highlightLinesAfter(String str, int lineNum) throws BadLocationException {
    int lineEnd = rootElement.getElement(lineNum).getEndOffset();
    int nextCommentStart = indexOfMarker(str, getCommentStartMarker(), lineEnd);
    int nextCommentEnd = indexOfMarker(str, getCommentEndMarker(), lineEnd);
    if (nextCommentStart < 0) {
      // A missing marker is treated as the end of the text, so min() below picks whichever marker
      // exists.
      nextCommentStart = str.length();     // set to end of document to simplify logic
    }
    if (nextCommentEnd < 0) {
      nextCommentEnd = str.length();       // set to end of document to simplify logic
    }
    int nextChange = Math.min(nextCommentStart, nextCommentEnd);
    // This happens only when lineNum is the last line, whose end offset is one past the text
    // length, leaving nothing after it.
    if (nextChange < lineEnd) {
      return;
    }
    int nextChangeLineNum = rootElement.getElementIndex(nextChange);
    for (int line = lineNum + 1; line < nextChangeLineNum; line++) {
      Element el = rootElement.getElement(line);
      AttributeSet attributes = document.getCharacterElement(el.getStartOffset()).getAttributes();
      // Only lines whose first character still carries exactly the comment attributes are redone,
      // so text that is no longer inside a comment loses its comment colour.
      if (attributes.isEqual(commentAttributes)) {
        highlightLine(str, line);
      }
    }
  }

  private void highlightLine(String str, int lineNum) throws BadLocationException {
		int start = rootElement.getElement(lineNum).getStartOffset();
		// end is the offset of the line's newline, so end-start+1 covers the line with its newline
		// while lineLength leaves it out; for "ab\n" at offset 0 this gives end 2 and lineLength
		// 2. The last line's element ends one past the text, so end is clamped.
		int end = rootElement.getElement(lineNum).getEndOffset()-1;
		int lineLength = end - start;
		int strLength = str.length();
		if (end>=strLength) {
			end = strLength - 1;
		}
		// check for multi line comment
		if (findCommentEnd(str, start, end) || isInComment()) {
			// An end marker on the line, or being already inside a comment, colours the whole
			// line; findCommentEnd also clears inComment, so the lines after it are treated as
			// ordinary text.
			document.setCharacterAttributes(start, end-start+1, commentAttributes, false);
			return;
		}
		// A start marker anywhere on the line colours the whole line and sets inComment for the
		// lines that follow.
		if (findCommentStart(str, start, end)) {
			document.setCharacterAttributes(start, end-start+1, commentAttributes, false);
			return;
		}
		// else apply highlight
		document.setCharacterAttributes(start, lineLength, plainAttributes, true);
		// check for single line comment
		int i = str.indexOf(getLineCommentMarker(), start);
		// Everything from the line-comment marker to the end of the line is comment, and end is
		// pulled back so the token scan stops before the marker.
		if (i > -1 && i < end) {
				document.setCharacterAttributes(i, end-i+1, commentAttributes, false);
				end = i-1;
		}
		highlightTokens(str, start, end);
	}
  private boolean findCommentStart(String str, int start, int end) throws BadLocationException {
		int i = indexOfMarker(str, getCommentStartMarker(), start);
		// The search runs to the end of the text, so a match beyond end belongs to a later line
		// and is ignored.
		if (i>=0 && i<=end) {
			setInComment(true);
			return true;
		}
		return false;
	}
  private boolean findCommentEnd(String str, int start, int end) throws BadLocationException {
		int i = indexOfMarker(str, getCommentEndMarker(), start);
		if (i>=0 && i<=end) {
			setInComment(false);
			return true;
		}
		return false;
	}
  private boolean isInComment() {
		return inComment;
	}
  private void setInComment(boolean inComment) {
		this.inComment = inComment;
	}
  private void highlightTokens(String str, int start, int end) {
		int i = start;
		while (i <= end) {
      // Skips delimiters; if the last character of the range is also a delimiter, the scan ends.
      while (isDelimiter(str.substring(i, i+1))) {
				if (i < end) {
					i++;
				} else {
					return;
				}
			}
			// A separator character starts a quoted run, which highlightQuote styles and steps
			// past.
			if (isSeparator(str.substring(i, i+1))) {
				i = highlightQuote(str, i, end);
				continue;
			}
			// highlightWord returns one past the delimiter that ends the word, so that delimiter
			// is not examined again.
			i = highlightWord(str, i, end);
		}
	}
  private int highlightQuote(String str, int start, int end) {
		int i;
		String quote = str.substring(start, start+1);
		String toQuote = toStringValue(quote);
		i = start;
		int j = str.indexOf(toQuote, i+1);
		while (j > -1 && j < end) {
			i = j+1;
			j = str.indexOf(toQuote, i);
		}
		int k = str.indexOf(quote, i+1);
		// If no closing character lies within the line, the quote style runs to end; the returned
		// k+1 resumes the scan after the styled span.
		if (k < 0 || k > end) {
			k = end;
		}
		document.setCharacterAttributes(start, k-start+1, quoteAttributes, false);
		return k+1;
	}
  private int highlightWord(String str, int start, int end) {
		// The first character always belongs to the word, and the word ends at the next delimiter
		// or after end.
		int i = start+1;
		while (i <= end) {
			if (isDelimiter(str.substring(i, i+1))) {
				break;
			}
			i++;
		}
		String word = str.substring(start, i);
		if (isKeyword(word)) {
			document.setCharacterAttributes(start, i - start, keywordAttributes, false);
		} else if (isConstantName(word)) { 
			document.setCharacterAttributes(start, i - start, keyword2Attributes, false);
		}
		return i+1;
	}
  /**
   * Returns the first occurrence of sub at or after start on a line whose trimmed text begins or
   * ends with sub, skipping lines where it appears only in the middle, or -1 when none is found.
   */
  private int indexOfMarker(String str, String sub, int start) {
		int j;
		while ((j = str.indexOf(sub, start)) != -1) {
			String line = lineTextAt(str,j).trim();
			if (line.startsWith(sub)) {
				break;
			}
			if (line.endsWith(sub)) {
				break;
			}
			start = j+1;
		}
		return j;
	}
  /**
   * The same test as indexOfMarker, searching backward; when start drops below 0, lastIndexOf
   * returns -1 and the loop ends.
   */
  private int lastIndexOfMarker(String str, String sub, int start) {
		int j;
		while ((j = str.lastIndexOf(sub, start)) != -1) {
			String line = lineTextAt(str,j).trim();
			if (line.startsWith(sub)) {
				break;
			}
			if (line.endsWith(sub)) {
				break;
			}
			start = j-1;
		}
		return j;
	}
  private String lineTextAt(String str, int pos) {
		int lineNum = rootElement.getElementIndex(pos);
		Element el = rootElement.getElement(lineNum);
		int start = el.getStartOffset();
		// Subtracting 1 drops the trailing newline; for the last line it also keeps end within the
		// text length.
		int end = el.getEndOffset()-1;
		return str.substring(start, end);
	}
  protected boolean isDelimiter(String character) {
		String operands = stringTable[1];
		// A delimiter is whitespace or any character in stringTable[1]; callers always pass a
		// single character.
		return Character.isWhitespace(character.charAt(0)) || operands.indexOf(character) != -1;
	}
  protected boolean isSeparator(String character) {
		if (stringTable[10].indexOf(character)<0) {
			return false;
		}
		return true;
	}
  protected boolean isKeyword(String str) {
		return keywords.contains(str);
	}
/**
 * True when the word has a dot and every character after the last dot is uppercase, a digit, '-'
 * or '_': "Color.RED" and "a.MAX_2" match, "x.Red" does not, and "Color." matches because nothing
 * follows the dot.
 */
protected boolean isConstantName(String str) {
		if (str == null) {
			return false;
		}
		int k = str.lastIndexOf('.');
		if (k == -1) {
			return false;
		}
		boolean valid = true;
		for (int i=k+1; i<str.length(); i++) {
			char ch = str.charAt(i);
			if (Character.isUpperCase(ch)||Character.isDigit(ch)||ch=='-'||ch=='_') {
				continue;
			} else {
				valid = false;
				break;
			}
		}
		return valid;
	}

  protected String getCommentStartMarker() {
		return stringTable[2];
	}
  protected String getCommentEndMarker() {
		return stringTable[0];
	}
  protected String getLineCommentMarker() {
		return stringTable[11];
	}
  protected String toStringValue(String s) {
		return "" + s;
	}
	protected String autoCloseText(char start, int offset) throws BadLocationException {
		if (start=='{') {
			// For a brace, the leading spaces and tabs of the current line are copied into the
			// returned text, so the new block is indented to match that line.
			StringBuffer tabs = new StringBuffer();
			int lineNum = rootElement.getElementIndex( offset );
			int startPos = rootElement.getElement( lineNum ).getStartOffset();
			String whitespace = " ";
			// whitespace starts as " ", so the loop reads at least one character from the line
			// start and stops at the first character that is not a space or tab.
			while (whitespace.equals(" ")||whitespace.equals("\t")) {
				whitespace = document.getText(startPos, 1);
        if (whitespace.equals(" ")||whitespace.equals("\t")) {
					tabs.append( whitespace );
				}
				startPos++;
			}
			return stringTable[9] + tabs.toString() + stringTable[6] + tabs.toString() + "";
		}
		if (start=='[') {
			return stringTable[4];
		}
		if (start==':') {
			return stringTable[8];
		}
		if (start=='"') {
			return stringTable[7];
		}
		if (start=='\'') {
			return stringTable[5];
		}
		// Characters with no closing text are returned unchanged.
		return String.valueOf(start);
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		// The new size is also kept in fontSize, which setTokenFont and setTabSize use when they
		// build fonts.
		this.fontSize = fontSize;
		StyleConstants.setFontSize(plainAttributes, fontSize);
		StyleConstants.setFontSize(quoteAttributes, fontSize);
		StyleConstants.setFontSize(commentAttributes, fontSize);
		StyleConstants.setFontSize(keywordAttributes, fontSize);
		StyleConstants.setFontSize(keyword2Attributes, fontSize);
	}
	public String getFontFamily() {
		return fontFamily;
	}
	public void setFontFamily(String fontFamily) {
		// The new family is also kept in fontFamily, which setTokenFont and setTabSize use when
		// they build fonts.
		this.fontFamily = fontFamily;
		StyleConstants.setFontFamily(plainAttributes, fontFamily);
		StyleConstants.setFontFamily(quoteAttributes, fontFamily);
		StyleConstants.setFontFamily(commentAttributes, fontFamily);
		StyleConstants.setFontFamily(keywordAttributes, fontFamily);
		StyleConstants.setFontFamily(keyword2Attributes, fontFamily);
	}

	/**
	 * Marker, operator and template strings used by the highlighting and auto-close methods, each
	 * looked up by its index.
	 */
	private static final String[] stringTable = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// Reverses the XOR masking of the string literals, cycling through five key values.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 85;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 14;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}
}

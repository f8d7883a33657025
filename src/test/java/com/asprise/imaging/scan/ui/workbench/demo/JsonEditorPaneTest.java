/*
 * Tests JsonEditorPane and SyntaxHighlightDocument. It covers the styling and line highlights of
 * text with a missing colon, the failure path of formatJson, the caret and line mark from
 * highlightPosition, pretty-printing that keeps the modified flag, and font size and family
 * changes reaching each static token style. Each empty invokeAndWait waits for styling and
 * highlighting queued on the event thread before they are read.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.util.HashSet;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Highlighter.Highlight;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class JsonEditorPaneTest {

	/**
	 * Four lines; the third has no colon after "b", so parsing fails on that line.
	 */
	static final String JSON = "{\n  \"a\": 1,\n  \"b\" 2\n}";

	@Test
	public void coloursTextAndMarksParseErrorLine() throws Exception {
		JsonEditorPane pane = new JsonEditorPane();
		pane.setEditorText(JSON);
		// An empty task through invokeAndWait runs after the event-thread work queued before it,
		// so the styles are in place before they are read.
		SwingUtilities.invokeAndWait(() -> { });
		StyledDocument doc = pane.getEditor().getStyledDocument();
		// the comment markers are blank, so every line matches as a comment and takes the comment colour
		for (int i = 0; i < JSON.length(); i++) {
			assertEquals(new Color(0x33, 0x66, 0x00), StyleConstants.getForeground(doc.getCharacterElement(i).getAttributes()));
		}
		// the continuation marker is blank, so each of the 4 lines is marked
		assertEquals(4, pane.getEditor().getHighlighter().getHighlights().length);

		try {
			pane.formatJson();
			fail();
		} catch (IndexOutOfBoundsException e) {
			// the position pattern is blank: it has no group for the line (JsonEditorPane.showError)
		}
		// what showError hands on for the parser's "line: 3, column: 7"
		pane.highlightPosition(3, 7);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(JSON.indexOf('2'), pane.getEditor().getCaretPosition());
		Highlight[] marks = pane.getEditor().getHighlighter().getHighlights();
		assertEquals(5, marks.length);
		// The new mark comes after the four line marks and spans the whole third line, up to but
		// not including its newline.
		assertEquals(JSON.indexOf("  \"b\""), marks[4].getStartOffset());
		assertEquals(JSON.lastIndexOf('\n'), marks[4].getEndOffset());
	}

	@Test
	public void formatsJsonAndKeepsModifiedFlag() throws Exception {
		JsonEditorPane pane = new JsonEditorPane();
		// Inserting a space after setEditorText sets the modified flag, and formatting must leave
		// it set.
		pane.setEditorText("{\"a\":1,\"b\":[true,null]}");
		pane.getEditor().getDocument().insertString(0, " ", null);
		assertTrue(pane.getModified());
		pane.formatJson();
		// The expected output uses a two-space indent, a space on both sides of each colon, and
		// keeps the short array on one line.
		assertEquals("{\n  \"a\" : 1,\n  \"b\" : [ true, null ]\n}", pane.getEditor().getText());
		assertTrue(pane.getModified());
	}

	@Test
	public void fontSizeAndFamilyReachEveryTokenStyle() {
		// Font size and family apply to the shared static styles, so the finally block restores
		// the old values for the tests that follow.
		SyntaxHighlightDocument doc = new SyntaxHighlightDocument(new JTextPane(), new HashSet());
		int size = doc.getFontSize();
		String family = doc.getFontFamily();
		try {
			doc.setFontSize(size + 5);
			doc.setFontFamily("Serif");
			for (AttributeSet style : new AttributeSet[] { SyntaxHighlightDocument.plainStyle, SyntaxHighlightDocument.commentStyle,
					SyntaxHighlightDocument.quoteStyle, SyntaxHighlightDocument.keywordStyle, SyntaxHighlightDocument.keyword2Style }) {
				assertEquals(size + 5, StyleConstants.getFontSize(style));
				assertEquals("Serif", StyleConstants.getFontFamily(style));
			}
		} finally {
			doc.setFontSize(size);
			doc.setFontFamily(family);
		}
	}
}

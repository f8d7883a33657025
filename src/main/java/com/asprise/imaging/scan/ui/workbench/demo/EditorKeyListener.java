/*
 * Handles keys in the editor of a JsonEditorPane for its completion popup. It reads and sets the
 * pane's editor, popupShown, suggestionIndex and suggestionList fields, and passes requests to the
 * pane's static requestCompletions and closePopup.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Ctrl+Space offers completions, typing refines them, Down moves into them, Esc closes them.
 */
class EditorKeyListener extends KeyAdapter {
    final JsonEditorPane editor;

    EditorKeyListener(JsonEditorPane editor) {
        this.editor = editor;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // A read-only editor ignores all of these keys.
        if (!editor.editor.isEditable()) {
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
            // The event is consumed so that the space is not typed into the text.
            e.consume();
            JsonEditorPane.requestCompletions(editor);
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            JsonEditorPane.closePopup(editor);
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN && editor.popupShown) {
            e.consume();
            // The caret offset is stored in suggestionIndex before focus moves into the list.
            editor.suggestionIndex = editor.editor.getCaretPosition();
            editor.suggestionList.setSelectedIndex(0);
            editor.suggestionList.requestFocus();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // This runs on key release, so the text already holds the typed letter, digit or backspace
        // when completions are asked for again.
        if (editor.popupShown && (Character.isLetterOrDigit(e.getKeyChar()) || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
            JsonEditorPane.requestCompletions(editor);
        }
    }
}

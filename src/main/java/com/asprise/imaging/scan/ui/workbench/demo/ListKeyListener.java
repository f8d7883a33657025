/*
 * Handles keys in a JsonEditorPane's completion list. Enter hands the selected string to
 * acceptCompletion, and Escape closes the popup and gives focus back to the editor.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter inserts the selected completion, Esc closes the list.
 */
class ListKeyListener extends KeyAdapter {
    final JsonEditorPane editor;

    ListKeyListener(JsonEditorPane editor) {
        this.editor = editor;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Enter does nothing when no value is selected.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && editor.suggestionList.getSelectedValue() != null) {
            JsonEditorPane.acceptCompletion(editor, (String) editor.suggestionList.getSelectedValue());
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            JsonEditorPane.closePopup(editor);
            editor.editor.grabFocus();
        }
    }
}

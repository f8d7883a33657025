/*
 * Handles mouse clicks on a JsonEditorPane's completion list.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click inserts the completion clicked.
 */
class ListMouseListener extends MouseAdapter {
    final JsonEditorPane editor;

    ListMouseListener(JsonEditorPane editor) {
        this.editor = editor;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A double click passes the selected string to acceptCompletion. Single clicks only
        // select, and nothing happens without a selection.
        if (e.getClickCount() == 2 && editor.suggestionList.getSelectedValue() != null) {
            JsonEditorPane.acceptCompletion(editor, (String) editor.suggestionList.getSelectedValue());
        }
    }
}

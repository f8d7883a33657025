/*
 * Asks the owning editor pane to offer completions, but only while its editor is editable; a
 * read-only editor makes the action return without effect.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

class EditAction extends IconTextAction {

    final JsonEditorPane panel;

    EditAction(JsonEditorPane panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!panel.editor.isEditable()) {
            return;
        }

        JsonEditorPane.requestCompletions(panel);
    }
}

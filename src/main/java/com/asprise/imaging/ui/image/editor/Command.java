package com.asprise.imaging.ui.image.editor;

/**
 * A command that the editor runs when its dialog is done (OK or cancel).
 */
interface Command {

    void execute();

}

package com.asprise.imaging.ui.image.editor;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Layout of a plain content pane: a border layout that puts components added
 * without a constraint in the center.
 */
class PanelLayout extends BorderLayout {

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        super.addLayoutComponent(comp, constraints == null ? BorderLayout.CENTER : constraints);
    }

}

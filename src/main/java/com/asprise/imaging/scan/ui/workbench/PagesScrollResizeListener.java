/*
 * Listens on the scroll pane holding the pages panel and hands each new viewport width to the
 * panel's flow layout.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.BaselineFlowLayout;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Wraps the pages to the width of their scroll pane.
 */
class PagesScrollResizeListener extends ComponentAdapter {

	public PagesScrollResizeListener(AspriseScanUI ui) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		JScrollPane scroll = (JScrollPane) e.getComponent();
		JComponent pagesPanel = (JComponent) scroll.getViewport().getView();
		((BaselineFlowLayout) pagesPanel.getLayout()).setMaxWidth(scroll.getViewport().getWidth());
		// Revalidated so the rows wrap again at the new width.
		pagesPanel.revalidate();
	}

}

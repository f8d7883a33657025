package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the instruction out again for the new width of its scroll pane.
 */
class InstructionResizeListener extends ComponentAdapter {

	final AspriseScanUI ui;

	public InstructionResizeListener(AspriseScanUI ui) {
		this.ui = ui;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		ui.setInstruction(ui.instruction);
	}

}

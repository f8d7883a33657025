package com.asprise.imaging.scan.ui.workbench.demo;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.asprise.libs.common.swing.JButtonPlus;

import java.awt.Container;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

import sun.reflect.ReflectionFactory;

/**
 * FrameScanDemo's constructor stops at blank strings (its profiles resource, then FrameScanDemo.buildUi) and a JFrame
 * needs a display, so the frame is made with Container's constructor alone and given the fields that selecting a
 * profile reads.
 */
public class FrameScanDemoTest {

	@Test
	public void labelClickSelectsTheLastProfileAsItsButtonDoes() throws Exception {
		FrameScanDemo frame = (FrameScanDemo) ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(FrameScanDemo.class, Container.class.getDeclaredConstructor()).newInstance();
		Field holder = FrameScanDemo.class.getDeclaredField("profileHolder");
		holder.setAccessible(true);
		holder.set(frame, new ProfileHolder());
		// the last profile has the kind that ScanProfile.isSpecial looks for
		Field kinds = ScanProfile.class.getDeclaredField("strings");
		kinds.setAccessible(true);
		frame.profiles = Arrays.asList(new ScanProfile("flatbed", null, null, "{}", null, 1, true, true),
				new ScanProfile("custom", null, null, "{}", ((String[]) kinds.get(null))[8], 2, true, true));
		frame.profileButtons = Arrays.asList(new JButtonPlus(), new JButtonPlus());
		frame.editor = new JsonEditorPane();
		frame.runAction = new RunAction(frame, "run");
		frame.setEditMode(false);

		new LabelClickListener(frame).mouseClicked(null);
		assertSame(frame.profiles.get(1), frame.selectedProfile);
		assertTrue(frame.profileButtons.get(1).isSelected());
		assertTrue(frame.editor.getEditor().isEditable());
		assertTrue(FrameScanDemo.getProfileHolder(frame).getScanButton().isVisible());
	}
}

package com.asprise.imaging.scan.ui.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.asprise.imaging.core.Imaging;

import org.junit.Test;

public class FlexLicenseTest {

	@Test
	public void licenceServerAnswerIsARefusedPlan() {
		Imaging imaging = new Imaging("test", 0);
		imaging.setLicense("ANY-KEY-1234");
		FlexLicense plan = new FlexLicense(imaging.licRequest(null));
		assertEquals("refused", plan.code);
		assertFalse(plan.isValid());
		assertFalse(plan.isFree());
		assertEquals(PlanStatus.UNKNOWN, plan.getStatus());
		assertFalse(plan.getSummary().isEmpty());
		assertTrue(FlexLicense.isEquivalent(plan, new FlexLicense(imaging.licRequest(null))));
		assertFalse(FlexLicense.isEquivalent(plan, null));
	}
}

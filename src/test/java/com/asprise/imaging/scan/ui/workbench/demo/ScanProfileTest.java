/*
 * Checks ScanProfile.loadProfiles on empty and non-empty properties. It also checks that sorting a
 * list of profiles orders them by the int given as their sixth constructor argument, lowest first.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class ScanProfileTest {

	@Test
	public void loadsProfilesInOrder() {
		// Empty properties must give an empty list rather than an error.
		assertTrue(ScanProfile.loadProfiles(new Properties()).isEmpty());
		Properties props = new Properties();
		props.setProperty("any key", "any name");
		try {
			ScanProfile.loadProfiles(props);
			fail();
		} catch (IndexOutOfBoundsException e) {
			// every key ends with the blank label suffix, and the blank index pattern has no group for the order
		}
		ScanProfile a = new ScanProfile("a", null, null, null, null, 3, true, true);
		ScanProfile b = new ScanProfile("b", null, null, null, null, 1, true, true);
		ScanProfile c = new ScanProfile("c", null, null, null, null, 2, true, true);
		List<ScanProfile> profiles = new ArrayList<ScanProfile>(Arrays.asList(a, b, c));
		Collections.sort(profiles);
		// The profiles must sort as b (1), c (2), a (3).
		assertEquals(Arrays.asList(b, c, a), profiles);
	}
}

/*
 * Exercises the static helpers of PortScanner. It checks isPortOpen against a real loopback
 * listener before and after that listener is closed, that findPorts refuses to run off Windows,
 * and that extractValue returns null for null input.
 */
package com.asprise.imaging.scan.ui.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.asprise.imaging.core.util.system.Utils;

public class PortScannerTest {
	@Test
	public void isPortOpenFollowsALoopbackListener() throws Exception {
		// Port 0 asks the system for any free port, so the test never clashes with a fixed one.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = server.getLocalPort();
		assertTrue(PortScanner.isPortOpen(port, 1000));
		server.close();
		// Once the listener is closed, nothing accepts on that port, so the same probe must now
		// report it closed.
		assertFalse(PortScanner.isPortOpen(port, 1000));
	}

	@Test(expected = UnsupportedOperationException.class)
	public void findPortsIsWindowsOnly() {
		// On Windows this assumption fails, and JUnit skips the test rather than expecting the
		// exception.
		assumeFalse(Utils.isWindows());
		PortScanner.findPorts();
	}

	@Test
	public void extractValueOfNothingIsNull() {
		assertNull(PortScanner.extractValue(null));
	}
}

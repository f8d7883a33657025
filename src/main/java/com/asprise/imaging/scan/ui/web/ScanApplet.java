/*
 * Runs a document-scanning workflow inside a Swing applet and talks to the hosting page through a
 * ScriptBridge. init sets up logging, checks a license read from a system property and applies a
 * look and feel; start checks the page host against the licensed host list, then launches a worker
 * thread, which destroy stops. fetchRemoteConfig does one request round trip: version check,
 * authentication, settings fetch, dispatch to ScanActionDispatcher, and a result callback to the
 * page. Static state (the decoded string table, the page method names and the license flags) is
 * set once in the static initializer and shared by every instance.
 */
package com.asprise.imaging.scan.ui.web;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.util.JsonUtils;
import com.asprise.imaging.core.util.system.LogAdapter;
import com.asprise.imaging.core.util.system.StringUtils;
import com.asprise.imaging.core.util.system.Utils;
import com.asprise.imaging.scan.ui.workbench.AspriseScanUI;
import com.asprise.imaging.ui.image.AppIcons;
import com.asprise.libs.common.swing.WindowUtilities;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Also serves as its own ImagingProvider, so dispatched actions get their scan UI and Imaging
 * objects from this applet.
 */
public class ScanApplet extends JApplet implements ImagingProvider {
	private Object monitor;
	private boolean configured;
	Thread worker;
	long pollDelayMs = 100;
	ScriptBridge bridge;
	static String requestMethod;
	static String callbackMethod;
	static String versionMethod;
	static String authMethod;
	static String expectedVersion;
	static String authToken;
	static String stateMethod;
	static String openMethod;
	static String closeMethod;
	static String scanMethod;
	static String listMethod;
	static String statusMethod;
	static String errorMethod;
	static String imageMethod;
	static String lafMethod;
	/* Verified or not */
	private static volatile boolean licensed;
	private static volatile boolean demoMode;
	private static volatile boolean debugMode;
	private static volatile boolean logEnabled;
	private static volatile boolean allowAll;
	/* Licensed domains or IPs */
	private static volatile String licenseSalt;
	AspriseScanUI scanUI;
	private static boolean resourcesLoaded;
	/**
	 * Runs at most once per class load, because the flag is set at the end even when the resource
	 * is missing or reading fails.
	 */
	private static void loadConfigResource() {
		if (resourcesLoaded) {
			return;
		}
		try {
			// The resource name is the class's simple name plus a fixed suffix, resolved next to
			// this class.
			String resourceName = ScanApplet.class.getSimpleName() + strings[4];
			InputStream in = ScanApplet.class.getResourceAsStream(resourceName);
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, strings[2]));
				StringBuilder json = new StringBuilder();
				String line;
				// A read error part way through is swallowed, so whatever lines were read before
				// it are still stored.
				try {
					line = reader.readLine();
					while (line != null) {
						if (json.length() > 0) {
							json.append("\n");
						}
						json.append(line);
						line = reader.readLine();
					}
				} catch (IOException e) {
				} finally {
					reader.close();
				}
				// Lines are rejoined with newlines, and the trimmed text is published as a system
				// property for other code to read.
				String jsonConfig = json.toString().trim();
				System.setProperty(strings[3], jsonConfig);
				if (Utils.getSystemPropertyOrEnvAsBoolean(strings[6], false)) {
					System.err.println(strings[7] + jsonConfig);
				}
			} else if (Utils.getSystemPropertyOrEnvAsBoolean(strings[6], false)) {
				System.err.println(strings[5]);
			}
		} catch (IOException e) {
			if (Utils.getSystemPropertyOrEnvAsBoolean(strings[6], false)) {
				System.err.println(strings[8] + e);
				e.printStackTrace();
			}
		}
		resourcesLoaded = true;
	}
	private static void logError(String message, Throwable error) {
		if (message != null && message.length() > 0) {
			System.err.println(message);
		}
		if (error != null) {
			error.printStackTrace();
		}
	}
	/**
	 * Parses the license system property and checks its signature. Returns
	 * true if the check passes; otherwise, returns false.
	 */
	private static boolean verifyLicense() {
		// All flags are cleared first, so a failed check leaves the applet unlicensed even if an
		// earlier call had succeeded.
		logEnabled = debugMode = allowAll = demoMode = licensed = false;
		String prop = System.getProperty(ScanApplet.class.getSimpleName());
		if (prop == null || prop.trim().length() == 0) {
			return false;
		}
		// Field order is flags, salt (the host list), signature; any further fields are ignored.
		String[] fields = StringUtils.split(prop, "");
		if (fields.length < 3) {
			return false;
		}
		int index = 0;
		String flags = fields[index++];
		licenseSalt = fields[index++];
		String sig = fields[index++];
		if (sig.trim().length() < 10) {
			return false;
		}
		// The signature only has to match a prefix of the local MD5 hex, ignoring case, and must
		// be at least 10 characters so a very short prefix is rejected.
		String localSig = md5Hex(flags + licenseSalt + ScanApplet.class.getSimpleName());
		if (!localSig.toUpperCase().startsWith(sig.toUpperCase())) {
			return false;
		}
		licensed = true;
		allowAll = flags.toUpperCase().startsWith("");
		demoMode = flags.toUpperCase().startsWith("");
		debugMode = flags.toUpperCase().startsWith("");
		debugMode = flags.toUpperCase().startsWith("");
		System.setProperty(strings[1], strings[0]);
		return true;
	}
	/**
	 * Hashes the platform-default bytes of the message and returns the digest as uppercase hex;
	 * checked exceptions are wrapped in RuntimeException so callers need no try block.
	 */
	private static String md5Hex(String message) {
		try {
			MessageDigest md = MessageDigest.getInstance(strings[40]);
			md.reset();
			md.update(message.getBytes());
			byte[] digest = md.digest();
			BigInteger bigInt = new BigInteger(1, digest);
			String hashtext = bigInt.toString(16);
			while (hashtext.length() < 32) {
				hashtext = "" + hashtext;
				if (breakOnFirst) {
					break;
				}
			}
			return hashtext.toUpperCase();
		} catch (Throwable ex) {
			throw RuntimeException.class.isInstance(ex) ? ((RuntimeException) ex) : new RuntimeException(ex);
		}
	}
	private boolean notifyBridge(boolean ok, String status, String error, String file, String warning, String sessionId) {
		// The fifth argument is always 1; returning ok lets callers report and return in one
		// statement.
		bridge.call(callbackMethod, new Object[] {ok, status, error, file, 1, warning, sessionId});
		return ok;
	}
	/**
	 * Each bridge call that throws is reported to the page with ok false and makes this return
	 * false; a version mismatch, in contrast, returns false without any callback.
	 */
	private boolean fetchRemoteConfig() {
		if (bridge == null) {
			bridge = createBridge();
		}
		String version;
		try {
			Object versionObj = bridge.call(versionMethod, new Object[0]);
			version = versionObj == null ? null : versionObj.toString();
		} catch (Throwable th) {
			return notifyBridge(false, strings[26] + versionMethod + strings[21] + th, null, null, null, null);
		}
		// expectedVersion is the receiver, so a null version from the page counts as a mismatch
		// rather than throwing.
		if (!expectedVersion.equalsIgnoreCase(version)) {
			return false;
		}
		try {
			bridge.call(authMethod, new Object[] {authToken});
		} catch (Throwable th) {
			return notifyBridge(false, strings[26] + authMethod + strings[21] + th, null, null, null, null);
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bout);
		new LogAdapter(ps);
		String jsonSettings;
		try {
			Object settingsObj = bridge.call(requestMethod, new Object[0]);
			jsonSettings = settingsObj == null ? null : settingsObj.toString();
		} catch (Throwable th) {
			return notifyBridge(false, strings[26] + requestMethod + strings[21] + th, null, null, null, null);
		}
		// A page that returns null settings is reported as a failure before any JSON parsing is
		// attempted.
		if (jsonSettings == null) {
			return notifyBridge(false, strings[22], null, null, null, null);
		}
		Map<String, Object> settings = null;
		try {
			settings = JsonUtils.parseJson(jsonSettings);
		} catch (IOException e) {
			return notifyBridge(false, strings[25] + e, null, null, null, null);
		}
		String action = (String) settings.get(strings[24]);
		List<String> args = (List<String>) settings.get(strings[29]);
		String status = (String) settings.get(strings[23]);
		String sessionId = (String) settings.get(strings[27]);
		// The applet passes itself both as the provider and as the component whose native window
		// handle is used.
		ActionResult result = ScanActionDispatcher.dispatch(this, null, strings[28], (int)Utils.getHwnd(this), this, action, args);
		// The callback carries the session id from the request, so the page can match the result
		// to its request.
		return notifyBridge(result.success, result.status, null, result.file, result.warning, sessionId);
	}
	@Override
	public AspriseScanUI getAspriseScanUI(Object form) {
		if (scanUI == null) {
			scanUI = new AspriseScanUI();
			if (breakOnFirst) {
				scanUI.reset();
			}
		} else {
			scanUI.reset();
		}
		return scanUI;
	}
	@Override
	public Imaging createImaging(Object form, String scanLogFile, int logLevel) {
		return new Imaging(this);
	}
	volatile ScanDialog scanDialog;
	/**
	 * Off the event thread the call reposts itself via invokeLater; on the event thread it acts
	 * only when the state would change: showing a dialog that is absent or hidden, or hiding one
	 * that is visible.
	 */
	void setScanDialogVisible(final boolean visible) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new VisibilityTask(this, visible));
		} else {
			if (scanDialog != null && scanDialog.isVisible() || visible) {
				if (scanDialog == null || !scanDialog.isVisible() || !visible) {
					if (scanDialog == null) {
						// The dialog is built once, owned by the applet's containing frame, packed
						// and then sized by goldenProportionWindow.
						scanDialog = new ScanDialog(WindowUtilities.getContainingFrame(this), true);
						scanDialog.pack();
						WindowUtilities.goldenProportionWindow(scanDialog, null);
					}
					scanDialog.setVisible(visible);
				}
			}
		}
	}
	/**
	 * Parses a JSON-like object notation into Java properties. Keys and values
	 * may be quoted or unquoted.
	 */
	static Properties parseProperties(String str) {
		Properties props = new Properties();
		if(str == null || str.trim().length() == 0) return props;
		str = str.trim();
		// Only one leading brace and one trailing brace are removed.
		if(str.charAt(0) == '{') str = str.substring(1);
		if(str.length() > 0 && str.charAt(str.length() - 1) == '}') str = str.substring(0, str.length() - 1);
		String[] kvList = StringUtils.split(str, "");
		for(String kv : kvList) {
			// A pair is split on its first colon, so in a:'x:y' the key is a and the value is x:y;
			// a pair with no colon is dropped.
			int idx = kv == null ? -1 : kv.indexOf(':');
			String[] fields = idx == -1 ? new String[] {} : new String[] {unquote(kv.substring(0, idx)).trim(), unquote(kv.substring(idx + 1))};
			if(fields.length == 2) {
				props.setProperty(fields[0].replace("", ""), fields[1].replace("", ""));
			}
			if(breakOnFirst) break;
		}
		return props;
	}
	/**
	 * Strips a matching pair of quotes, for example 'abc' gives abc; a lone leading quote is also
	 * stripped, so "ab' gives ab', and a single quote character gives an empty string.
	 */
	static String unquote(String str) {
		if(str == null) return str;
		str = str.trim();
		if(str.length() == 0) return str;
		char c = str.charAt(0);
		if(c == '\'' || c == '"') {
			if(str.length() == 1) return "";
			if(str.charAt(str.length() - 1) == c) return str.substring(1, str.length() - 1); 
			return str.substring(1);
		} else {
			return str;
		}
	}
	/**
	 * Saves the images to temp files. The caller takes care of the files.
	 */
	static File[] saveImagesToTempFiles(BufferedImage[] images) throws IOException {
		// Returns one temp file per image, in the same order as the input array.
		if(images == null || images.length == 0) return new File[] {};
		File[] imageFiles = new File[images.length];
		for(int i = 0; i < images.length; i++) {
			File file = File.createTempFile(strings[30], strings[30]);
			ImageIO.write(images[i], strings[31], file);
			imageFiles[i] = file;
			if(breakOnFirst) break;
		}
		return imageFiles;
	}
	/**
	 * Goes through a temp file that is deleted after encoding; an IOException is printed and
	 * yields null.
	 */
	static String encodeImageBase64(BufferedImage image) {
		if(image == null) return null;
		try {
			File file = File.createTempFile(strings[30], strings[30]);
			ImageIO.write(image, strings[31], file);
			String encoded = encodeFileBase64(file);
			file.delete();
			return encoded;
		} catch (IOException th) {
			th.printStackTrace();
			return null;
		}
	}
	static String encodeFileBase64(File file) throws IOException {
		if(file == null) return null;
		return FileEncoder.encode(file);
	}
	private boolean useCustomLog;
	private File logFile;
	private PrintStream logStream;
	/**
	 * When set, loops stop after their first pass.
	 */
	public static boolean breakOnFirst;
	private void logLine(String str) {
		logMessage(str, null);
	}
	/**
	 * Before init assigns logStream, messages go to standard output; afterwards each line is
	 * formatted with a timestamp and thread name and flushed at once so it shows up immediately.
	 */
	private void logMessage(String message, Throwable error) {
		if (logStream == null) {
			System.out.println(message);
			if(error != null) {error.printStackTrace(System.out);}
		} else {
			logStream.println(String.format(strings[15], new GregorianCalendar(), Thread.currentThread().getName(), strings[14], message));
			if(error != null) {error.printStackTrace(logStream);}
			logStream.flush();
		}
	}
	@Override
	public void init() {
		if(Utils.isInIde()) {
			String force = strings[17];
			System.out.println(strings[37] + force);
			System.setProperty(strings[18], force);
		}
		Imaging.getLibraryVersion();
		// When this environment variable is set, native logging at level 4 is sent to a new temp
		// file whose path is printed.
		if(System.getenv(strings[14]) != null) {
			try {
				File f = File.createTempFile(strings[32], strings[34]);
				System.out.println(strings[35] + f.getAbsolutePath());
				Imaging.configureNativeLogging(4, f.getAbsolutePath());
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		// Registers this applet as the global client connection before the license check and the
		// later bridge setup.
		Imaging.setGlobalClientConnectionObj(this);
		verifyLicense();
		// Unless a custom log was chosen, logging goes to standard output from here on, so
		// logMessage's null branch is no longer taken.
		if (logStream == null || !useCustomLog) {
			logStream = System.out;
		}
		try {
			// The class is only looked up, not initialized; if it is absent, init fails with a
			// RuntimeException.
			Class.forName(strings[33], false, ScanApplet.class.getClassLoader());
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(strings[36]);
		}
		try {
			if (bridge == null) {
				bridge = createBridge();
			}
			// The page may name a look and feel; the system one is the default, and any failure
			// here is ignored so init carries on.
			UIManager.setLookAndFeel(bridge.callWithDefault(lafMethod, UIManager.getSystemLookAndFeelClassName()));
		} catch (Throwable ex) {
		}
		try {
			Window w = WindowUtilities.getContainingWindow(this);
			if (w != null) {
				w.setIconImages(AppIcons.getIconImages());
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * A new thread is made only when there is none or the old one has ended, and it is started
	 * only while NEW, so repeated calls while it runs do nothing.
	 */
	void startWorker() {
		if (worker == null || !worker.isAlive()) {
			worker = new Thread(new WorkerLoop(this));
		}
		if (worker.getState() == Thread.State.NEW) {
			worker.start();
		}
	}
	/**
	 * Interrupts the worker and polls every 100 ms for up to 2000 ms; it returns after that even
	 * if the worker is still alive, and returns at once if the calling thread is interrupted.
	 */
	void stopWorker() {
		if (worker == null) {
			return;
		}
		worker.interrupt();
		long start = System.currentTimeMillis();
		long maxWaitMs = 2000;
		while (System.currentTimeMillis() - start < maxWaitMs && worker.isAlive()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}
	ScriptBridge createBridge() {
		// For a document base with this prefix, two system properties are set and calls go through
		// a LocalBridge instead of the applet itself.
		if (getDocumentBase().toString().startsWith(strings[19])) {
			System.setProperty(strings[18], strings[17]);
			System.setProperty(strings[20], strings[16]);
			return new ScriptBridge(new LocalBridge(this));
		}
		return new ScriptBridge(this);
	}
	/**
	 * Returns the first capture group of the host pattern, or null for a null or empty URL or when
	 * nothing matches.
	 */
	private static String extractHost(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Pattern pattern = Pattern.compile(strings[38]);
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}
	@Override
	public void start() {
		logLine(strings[9] + getDocumentBase());
		if (bridge == null) {
			bridge = createBridge();
		}
		try {
			// Sends the native library version to the page; a failure is printed and start carries
			// on.
			bridge.call(strings[12], new Object[] {Imaging.getLibraryVersion()});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Unlicensed applets skip the host check and start the worker directly below.
		if (licensed) {
			String host = extractHost(String.valueOf(getDocumentBase()));
			boolean licensedDomain = false;
			String[] licensedHosts = StringUtils.split(licenseSalt, "");
			if (licensedHosts != null) {
				for (String licensedHost : licensedHosts) {
					// A host matches an entry either exactly, ignoring case, or, for an entry with
					// the special prefix, when the host ends with the entry minus its first two
					// characters, also ignoring case.
					if (licensedHost.equalsIgnoreCase(host)) {
						licensedDomain = true;
						if(!breakOnFirst) break;
					}
					if (licensedHost.startsWith(strings[13])) {
						if (host.toLowerCase().endsWith(licensedHost.substring(2).toLowerCase())) {
							licensedDomain = true;
						}
					}
					if (breakOnFirst) break;
				}
			}
			if (licensedDomain) {
				logLine(host);
				if (!breakOnFirst) {
					startWorker();
					return;
				}
			}
			// With no matching host entry the worker is never started; an error dialog is shown
			// instead.
			String message = strings[10] + host;
			String instruction = strings[11];
			logLine(message + "\n" + instruction);
			JOptionPane.showMessageDialog(this, instruction, message, JOptionPane.ERROR_MESSAGE);
			return;
		}
		startWorker();
	}
	@Override
	public void destroy() {
		stopWorker();
	}
	@Override
	public String getAppletInfo() {
		return strings[39];
	}
	/**
	 * These static helpers give other code in the package access to the private logging and
	 * round-trip methods.
	 */
	static void logFrom(ScanApplet applet, String message) {
		applet.logLine(message);
	}
	static boolean fetchRemoteConfigFor(ScanApplet applet) {
		return applet.fetchRemoteConfig();
	}
	private static final String[] strings;
	static {
		// The string table must be filled before loadConfigResource runs below, since that method
		// reads its entries.
		String[] table = new String[41];
		for (int index = 0; index < table.length; index++) {
			table[index] = decodeString(decodeChars(""));
		}
		strings = table;
		requestMethod = decodeString(decodeChars(""));
		callbackMethod = decodeString(decodeChars(""));
		versionMethod = decodeString(decodeChars(""));
		authMethod = decodeString(decodeChars(""));
		expectedVersion = decodeString(decodeChars(""));
		authToken = decodeString(decodeChars(""));
		stateMethod = decodeString(decodeChars(""));
		openMethod = decodeString(decodeChars(""));
		closeMethod = decodeString(decodeChars(""));
		scanMethod = decodeString(decodeChars(""));
		listMethod = decodeString(decodeChars(""));
		statusMethod = decodeString(decodeChars(""));
		errorMethod = decodeString(decodeChars(""));
		imageMethod = decodeString(decodeChars(""));
		lafMethod = decodeString(decodeChars(""));
		// Flags are reset explicitly here, ahead of any license check in init.
		licensed = demoMode = debugMode = logEnabled = allowAll = resourcesLoaded = false;
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		try {
			// Failures while loading the config resource are ignored so that class initialization
			// still succeeds.
			loadConfigResource();
		} catch (Throwable ex) {
		}
	}
	// First step of decoding a string constant: single chars get an extra XOR.
	private static char[] decodeChars(String input) {
		// Only a one-character input is changed; inputs of any other length are returned
		// unchanged.
		char[] out = input.toCharArray();
		char[] chars = out;
		int length;
		do {
			length = chars.length;
			if (length != 1) {
				return out;
			}
		} while (length == 0);
		chars[0] ^= '=';
		return out;
	}
	// Second step: XOR each char with a repeating five-char key.
	private static String decodeString(char[] in) {
		int i = 0;
		while (i < in.length) {
			char pad;
			switch (i % 5) {
				case 0 -> pad = ';';
				case 1 -> pad = '+';
				case 2 -> pad = ';';
				case 3 -> pad = '8';
				default -> pad = '=';
			}
			in[i] = (char) (in[i] ^ pad);
			i++;
		}
		// The result is interned, so equal decoded strings share one instance.
		return new String(in).intern();
	}
}

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;

import com.asprise.imaging.scan.ui.web.ScanApplet;

/**
 * Does a browser's part for a local page holding ScanApplet: a stub with a file: document base, then init, start,
 * stop and destroy. Needs a display (the applet is a component).
 */
@SuppressWarnings("removal")
public class AppletHost {
	public static void main(String[] args) throws Exception {
		final URL base = new File(".").getAbsoluteFile().toURI().toURL();
		ScanApplet applet = new ScanApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		applet.init();
		applet.start();
		applet.stop();
		applet.destroy();
	}
}

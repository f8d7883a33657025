import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JFrame;

import com.asprise.imaging.scan.ui.web.ScanApplet;

/**
 * Does a browser's part for a local page holding ScanApplet: a stub with a file: document base whose parameter (the
 * page's only one) is the request read from the JSON file given as argument; shows the applet in a window, then calls
 * init and start, and stop and destroy when the window closes. Needs a display (the applet is a component).
 */
@SuppressWarnings("removal")
public class AppletHost {
	public static void main(String[] args) throws Exception {
		final URL base = new File(".").getAbsoluteFile().toURI().toURL();
		final String request = args.length > 0 ? new String(Files.readAllBytes(new File(args[0]).toPath()), "UTF-8") : null;
		final ScanApplet applet = new ScanApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return request; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		final JFrame frame = new JFrame("AppletHost");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
			}
		});
		frame.add(applet);
		frame.setSize(400, 300);
		frame.setVisible(true);
		applet.init();
		applet.start();
	}
}

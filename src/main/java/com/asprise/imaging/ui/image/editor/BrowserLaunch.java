package com.asprise.imaging.ui.image.editor;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens web pages in the user's browser.
 */
public class BrowserLaunch {

    /** @throws IOException if the address is no URI or no browser can be started */
    public static void openURL(String url) throws IOException {
        try {
            Desktop.getDesktop().browse(URI.create(url));
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

}

package com.asprise.imaging.ui.image;

import com.asprise.imaging.scan.ui.util.IconFactory;

/**
 * The application's window icons: IconFactory's, under the name that the workbench and the applet use.
 */
public class AppIcons extends IconFactory {
}

package com.asprise.imaging.scan.ui.workbench;

import java.util.Properties;

/**
 * Applies translations to the thumbnail on the event dispatch thread.
 */
class I18nApplier implements Runnable {

  final ImageThumbPanel owner;
  final Properties i18n;

  public I18nApplier(ImageThumbPanel owner, Properties i18n) {
    this.owner = owner;
    this.i18n = i18n;
  }

  @Override
  public void run() {
    owner.setI18n(i18n);
  }

}

package com.asprise.imaging.ui.image.editor;

/**
 * Tells whether an optional feature is at hand: a feature is named by the class that provides it.
 */
class FeatureCheck {

    /** @return true if the class that provides the feature can be loaded */
    static boolean isEnabled(String className) {
        try {
            Class.forName(className, false, FeatureCheck.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

}

// Stand-in for the imaging core: applies translation properties to UI elements, and lists the languages.
package com.asprise.imaging.core.util;

import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.scan.twain.CapOptions;
import com.asprise.imaging.core.util.system.StringUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class TranslationProps {

    /**
     * Returns the entries of the language file (prefix + lang + ".properties" on the class path) for the language
     * that props name, overridden by props' own entries; props itself if there is no such file.
     */
    public static Properties loadLangIfAvailable(Properties props, String prefix) {
        String lang = props == null ? null : props.getProperty(Request.I18N_LANG);
        InputStream in = lang == null ? null : TranslationProps.class.getResourceAsStream(prefix + lang + ".properties");
        if (in == null) {
            return props;
        }
        Properties all = new Properties();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            all.load(reader);
        } catch (IOException e) {
            e.printStackTrace();
            return props;
        }
        all.putAll(props);
        return all;
    }

    /** The non-blank value of the key; defaultValue if there is none. */
    public static String getPropValue(Properties props, String key, String defaultValue) {
        String value = props == null ? null : props.getProperty(key);
        return value == null || value.trim().length() == 0 ? defaultValue : value;
    }

    /** The value of the key if obj is not null; else null. */
    public static String getPropValueIfObjectNonNull(Object obj, Properties props, String key) {
        return obj == null ? null : getPropValue(props, key, null);
    }

    /** Sets the text of a label, button, menu, action (name) or window (title) if the key has a value. */
    public static void setI18n(Object target, Properties props, String key) {
        setI18n(target, props, key, (String) null);
    }

    /** Sets the text of the target to the key's value, or to defaultValue if it has none. */
    public static void setI18n(Object target, Properties props, String key, String defaultValue) {
        String value = getPropValue(props, key, defaultValue);
        if (value == null) {
            return;
        }
        if (target instanceof JLabel) {
            ((JLabel) target).setText(value);
        } else if (target instanceof AbstractButton) {
            ((AbstractButton) target).setText(value);
        } else if (target instanceof Action) {
            ((Action) target).putValue(Action.NAME, value);
        } else if (target instanceof Dialog) {
            ((Dialog) target).setTitle(value);
        } else if (target instanceof Frame) {
            ((Frame) target).setTitle(value);
        }
    }

    /** Sets the description (tool tip) if description, else the text, of the target. */
    public static void setI18n(Object target, Properties props, String key, boolean description) {
        String value = getPropValue(props, key, null);
        if (value != null && description && target instanceof Action) {
            ((Action) target).putValue(Action.SHORT_DESCRIPTION, value);
        } else if (value != null && description && target instanceof JComponent) {
            ((JComponent) target).setToolTipText(value);
        } else if (!description) {
            setI18n(target, props, key);
        }
    }

    /** Sets the tool tip if toolTip, else the text, of the component. */
    public static void setI18n(JComponent component, boolean toolTip, Properties props, String key) {
        setI18n(component, props, key, toolTip);
    }

    public static void setI18nTooltip(JComponent component, Properties props, String key) {
        setI18n(component, props, key, true);
    }

    /**
     * Relabels the combo box's options from the key's value, "value=label" entries separated by commas, where
     * value is the option's value or its current label.
     */
    public static void setI18n(JComboBox<?> combo, Properties props, String key) {
        String value = getPropValueIfObjectNonNull(combo, props, key);
        if (value == null) {
            return;
        }
        Map<String, String> labels = StringUtils.propertiesStringToMap(value, ",", "=", true);
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i) instanceof CapOptions.CapOptionItem) {
                CapOptions.CapOptionItem item = (CapOptions.CapOptionItem) combo.getItemAt(i);
                String label = labels.containsKey(String.valueOf(item.getValue())) ? labels.get(String.valueOf(item.getValue()))
                        : labels.get(item.toString());
                if (!StringUtils.isEmpty(label)) {
                    item.setLabel(label);
                }
            }
        }
        combo.repaint();
    }

    /** Relabels the combo box's options as String.format(format, value); nothing if format is null. */
    public static void setI18n(JComboBox<?> combo, String format) {
        for (int i = 0; format != null && i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i) instanceof CapOptions.CapOptionItem) {
                CapOptions.CapOptionItem item = (CapOptions.CapOptionItem) combo.getItemAt(i);
                item.setLabel(String.format(format, item.getValue()));
            }
        }
        combo.repaint();
    }

    /** A language that the UI can be shown in. */
    public static class Lang {
        public final String code;
        public final String name;

        public Lang(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public static List<Lang> getLangs() {
            String[] pairs = { "en", "English", "de", "Deutsch", "es", "Español", "fr", "Français", "it", "Italiano",
                    "nl", "Nederlands", "pt", "Português", "ru", "Русский", "ja", "日本語", "zh", "中文", "ar", "العربية" };
            List<Lang> langs = new ArrayList<Lang>();
            for (int i = 0; i < pairs.length; i += 2) {
                langs.add(new Lang(pairs[i], pairs[i + 1]));
            }
            return langs;
        }

        /** The index of the language with that code (or name); -1 if there is none. */
        public static int getIndex(List<Lang> langs, String codeOrName) {
            for (int i = 0; i < langs.size(); i++) {
                if (langs.get(i).code.equalsIgnoreCase(codeOrName) || langs.get(i).name.equalsIgnoreCase(codeOrName)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}

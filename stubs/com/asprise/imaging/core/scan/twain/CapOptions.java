// Stand-in for the imaging core: the options offered for scanner capabilities, and a combo box model of them.
package com.asprise.imaging.core.scan.twain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class CapOptions {
    public static final int PAPER_SOURCE_FLATBED = 0;
    public static final int PAPER_SOURCE_FEEDER_FRONT_SIDE = 1;
    public static final int PAPER_SOURCE_FEEDER_BOTH_SIDES = 2;

    public static final List<CapOptionItem> EMPTY_LIST = Collections.emptyList();

    public static List<CapOptionItem> getPaperSource() {
        return items(PAPER_SOURCE_FLATBED, "Flatbed", PAPER_SOURCE_FEEDER_FRONT_SIDE, "Feeder (front side)",
                PAPER_SOURCE_FEEDER_BOTH_SIDES, "Feeder (both sides)");
    }

    public static List<CapOptionItem> getPaperSizes() {
        return items(TwainConstants.TWSS_NONE, "Default", TwainConstants.TWSS_A4, "A4", TwainConstants.TWSS_USLETTER, "US Letter",
                TwainConstants.TWSS_USLEGAL, "US Legal", TwainConstants.TWSS_A5, "A5");
    }

    public static List<CapOptionItem> getPixelTypes() {
        return items(TwainConstants.TWPT_BW, "Black & White", TwainConstants.TWPT_GRAY, "Grayscale", TwainConstants.TWPT_RGB, "Color");
    }

    public static List<CapOptionItem> getResolutions() {
        return items(75, "75 DPI", 100, "100 DPI", 150, "150 DPI", 200, "200 DPI", 300, "300 DPI", 600, "600 DPI");
    }

    /** The paper sources that a source with the given flatbed and feeder offers, as a capability. */
    public static Source.Capability createSyntheticCapForPaperSource(boolean flatbed, boolean feeder) {
        List<Object> values = new ArrayList<Object>();
        if (flatbed) {
            values.add(PAPER_SOURCE_FLATBED);
        }
        if (feeder) {
            values.add(PAPER_SOURCE_FEEDER_FRONT_SIDE);
            values.add(PAPER_SOURCE_FEEDER_BOTH_SIDES);
        }
        return new Source.Capability(0, new Source.CapValueEnum(values.get(0), values.toArray()));
    }

    /** Items from pairs of value and label. */
    static List<CapOptionItem> items(Object... valuesAndLabels) {
        List<CapOptionItem> list = new ArrayList<CapOptionItem>();
        for (int i = 0; i < valuesAndLabels.length; i += 2) {
            list.add(new CapOptionItem(valuesAndLabels[i], (String) valuesAndLabels[i + 1]));
        }
        return list;
    }

    /** A value of a capability with the label shown for it. */
    public static class CapOptionItem {
        final Object value;
        String label;

        public CapOptionItem(Object value, String label) {
            this.value = value;
            this.label = label;
        }

        public Object getValue() {
            return value;
        }

        public int getValueAsInt() {
            return TwainUtil.toInteger(value, -1);
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public static class CapOptionsComboBoxModel extends DefaultComboBoxModel<Object> {
        /**
         * Lists the options (only those that the capability supports if supportedOnly) and selects the one
         * whose value is defaultValue, else the capability's current value, else the first.
         */
        public void setList(List<CapOptionItem> options, Source.Capability cap, boolean supportedOnly, Object defaultValue) {
            removeAllElements();
            CapOptionItem byDefault = null, byCurrent = null;
            for (CapOptionItem item : options) {
                if (supportedOnly && (cap == null || !cap.supports(item.getValue()))) {
                    continue;
                }
                addElement(item);
                if (item.getValueAsInt() == TwainUtil.toInteger(defaultValue, Integer.MIN_VALUE)) {
                    byDefault = item;
                }
                if (cap != null && item.getValueAsInt() == TwainUtil.toInteger(cap.getCurrentValue(), Integer.MIN_VALUE)) {
                    byCurrent = item;
                }
            }
            if (byDefault != null || byCurrent != null) {
                setSelectedItem(byDefault != null ? byDefault : byCurrent);
            }
        }
    }
}

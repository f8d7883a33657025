// Stand-in for the imaging core: a scanner source and its capabilities.
package com.asprise.imaging.core.scan.twain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Source {
    final String sourceName;
    final boolean defaultSource;
    final boolean flatbed;
    final boolean feeder;
    final List<Capability> caps = new ArrayList<Capability>();

    public Source(String sourceName, boolean defaultSource, boolean flatbed, boolean feeder) {
        this.sourceName = sourceName;
        this.defaultSource = defaultSource;
        this.flatbed = flatbed;
        this.feeder = feeder;
    }

    /** Adds a capability; returns this source. */
    public Source addCap(int cap, Object value) {
        caps.add(new Capability(cap, value));
        return this;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getProductName() {
        return sourceName;
    }

    public boolean isDefaultSource() {
        return defaultSource;
    }

    public boolean hasFlatbed() {
        return flatbed;
    }

    public boolean hasFeeder() {
        return feeder;
    }

    /** @return the capability; null if the source does not support it */
    public Capability getCap(int cap) {
        for (Capability c : caps) {
            if (c.cap == cap) {
                return c;
            }
        }
        return null;
    }

    public static Source getSourceByName(List<Source> sources, String name) {
        for (int i = 0; sources != null && name != null && i < sources.size(); i++) {
            if (name.equals(sources.get(i).getSourceName())) {
                return sources.get(i);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return sourceName;
    }

    /** A capability: its value is a CapValueRange, a CapValueEnum or a single value. */
    public static class Capability {
        final int cap;
        final Object value;

        public Capability(int cap, Object value) {
            this.cap = cap;
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        public Object getCurrentValue() {
            if (value instanceof CapValueRange) {
                return ((CapValueRange) value).getCurrentValue();
            }
            return value instanceof CapValueEnum ? ((CapValueEnum) value).getCurrentValue() : value;
        }

        /** Whether the capability can take the given value. */
        public boolean supports(Object v) {
            int i = TwainUtil.toInteger(v, Integer.MIN_VALUE);
            if (value instanceof CapValueRange) {
                CapValueRange range = (CapValueRange) value;
                return i >= range.getMin().intValue() && i <= range.getMax().intValue();
            }
            if (value instanceof CapValueEnum) {
                for (Object o : ((CapValueEnum) value).getValues()) {
                    if (TwainUtil.toInteger(o, Integer.MIN_VALUE) == i) {
                        return true;
                    }
                }
                return false;
            }
            return TwainUtil.toInteger(value, Integer.MIN_VALUE) == i;
        }
    }

    public static class CapValueRange {
        final Number min, max, currentValue;

        public CapValueRange(Number min, Number max, Number currentValue) {
            this.min = min;
            this.max = max;
            this.currentValue = currentValue;
        }

        public Number getMin() {
            return min;
        }

        public Number getMax() {
            return max;
        }

        public Object getCurrentValue() {
            return currentValue;
        }
    }

    public static class CapValueEnum {
        final List<Object> values;
        final Object currentValue;

        public CapValueEnum(Object currentValue, Object... values) {
            this.currentValue = currentValue;
            this.values = Arrays.asList(values);
        }

        public List<Object> getValues() {
            return values;
        }

        public Object getCurrentValue() {
            return currentValue;
        }
    }
}

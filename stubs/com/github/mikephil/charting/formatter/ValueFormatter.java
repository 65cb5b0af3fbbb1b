// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): ValueFormatter.
// Turns an axis or entry value into the text shown for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /** The text shown for the value; the plain number unless overridden. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}

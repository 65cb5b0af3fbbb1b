// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): YAxis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** Space above the highest value, in percent of the range. */
    private float spaceTop = 10f;

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}

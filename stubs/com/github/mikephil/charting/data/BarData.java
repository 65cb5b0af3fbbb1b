// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): BarData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    /** Width of a bar, in x units. */
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        for (IBarDataSet set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}

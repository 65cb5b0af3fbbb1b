// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): IBarDataSet, the interface of a
// bar chart's data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getEntries();

    int getColor(int index);

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);
}

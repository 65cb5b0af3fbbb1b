// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): PieData, one data set of slices.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(new java.util.ArrayList<>(Collections.singletonList(dataSet)));
    }

    public PieDataSet getDataSet() {
        return mDataSets.get(0);
    }

    @Override
    public void setDrawValues(boolean enabled) {
        for (PieDataSet set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}

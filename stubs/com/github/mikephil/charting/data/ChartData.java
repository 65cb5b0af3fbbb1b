// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): ChartData, the data sets a chart
// shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    protected final List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /** Sets whether each data set draws its values. */
    public abstract void setDrawValues(boolean enabled);

    /** Called after the entries changed; the plain drawing reads them afresh, so there is no cache to redo. */
    public void notifyDataChanged() {
    }
}

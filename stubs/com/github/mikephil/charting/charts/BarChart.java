// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): BarChart. Bars (stacked where
// an entry has several values, bottom first, a colour per stack index) over the x range of the entries,
// scaled to the left axis' range, with the x labels the axis' formatter gives.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Whether the x range is widened by half a bar each side, so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public boolean isFitBarsEnabled() {
        return fitBars;
    }

    /**
     * This stub draws only the bars and the x labels. MPAndroidChart by default also draws grid
     * lines, left and right axis labels and value text on the bars. Here axisRight is never read,
     * and only the left axis shapes the scale.
     */
    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float half = mData.getBarWidth() / 2f;
        if (fitBars) {
            minX -= half;
            maxX += half;
        }
        float yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : 0f;
        float yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum()
                : maxY + maxY * axisLeft.getSpaceTop() / 100f;
        float labelSpace = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? 12f * getResources().getDisplayMetrics().density : 0f;
        float chartBottom = bottom - labelSpace;
        float xRange = Math.max(maxX - minX, 1f);
        float yRange = yMax - yMin <= 0f ? 1f : yMax - yMin;
        float xScale = (right - left) / xRange;
        float yScale = (chartBottom - top) / yRange;

        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float l = left + (e.getX() - half - minX) * xScale;
                float r = left + (e.getX() + half - minX) * xScale;
                // Each stack value is added to one running base in order, so a negative value
                // moves later segments down; MPAndroidChart stacks negative values below zero and
                // positive ones above it, apart.
                float[] vals = e.isStacked() ? e.getYVals() : new float[]{e.getY()};
                float base = 0f;
                for (int i = 0; i < vals.length; i++) {
                    mPaint.setColor(set.getColor(i));
                    float from = chartBottom - (base - yMin) * yScale;
                    float to = chartBottom - (base + vals[i] - yMin) * yScale;
                    canvas.drawRect(l, Math.max(top, to), r, from, mPaint);
                    base += vals[i];
                }
            }
        }

        if (labelSpace > 0f) {
            mPaint.setColor(xAxis.getTextColor());
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(9f * getResources().getDisplayMetrics().density);
            float step = Math.max(1f, (float) Math.ceil(xRange / xAxis.getLabelCount()));
            for (float x = (float) Math.ceil(minX); x <= maxX; x += step) {
                canvas.drawText(xAxis.getFormattedLabel(x), left + (x - minX) * xScale, bottom, mPaint);
            }
        }
    }
}

// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): PieChart. Slices in proportion
// to the entries' values, each in its data set colour, with a hole of the given radius and colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    private boolean drawEntryLabels = true;
    private int transparentCircleAlpha = 100;
    private int holeColor = Color.WHITE;
    /** Radius of the hole, in percent of the radius. */
    private float holeRadius = 50f;
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return drawEntryLabels;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public int getHoleColor() {
        return holeColor;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /**
     * Draws slices, entry labels and the hole only; MPAndroidChart also draws each slice's value
     * text by default and lets touch rotate the pie, and neither happens here.
     */
    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (PieEntry e : set.getEntries()) {
            total += Math.abs(e.getValue());
        }
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float gap = set.getSliceSpace() * getResources().getDisplayMetrics().density;
        float gapAngle = (float) Math.toDegrees(gap / radius);
        float angle = 270f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = 360f * Math.abs(e.getValue()) / total;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gapAngle / 2f, Math.max(0f, sweep - gapAngle), true, mPaint);
            if (drawEntryLabels && e.getLabel() != null) {
                double mid = Math.toRadians(angle + sweep / 2f);
                mPaint.setColor(Color.WHITE);
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setTextSize(10f * getResources().getDisplayMetrics().density);
                canvas.drawText(e.getLabel(), cx + (float) Math.cos(mid) * radius * 0.75f,
                        cy + (float) Math.sin(mid) * radius * 0.75f, mPaint);
            }
            angle += sweep;
        }
        if (holeRadius > 0f) {
            // A ring slightly wider than the hole, in the hole colour at the transparent circle alpha.
            mPaint.setColor(holeColor);
            mPaint.setAlpha(transparentCircleAlpha);
            // The ring's radius is the hole radius plus 5 percent, capped at 100, where
            // MPAndroidChart keeps its own transparent circle radius (55 percent by default) and
            // colour; with the default hole of 50 both give 55.
            canvas.drawCircle(cx, cy, radius * Math.min(100f, holeRadius + 5f) / 100f, mPaint);
            mPaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, mPaint);
        }
    }
}

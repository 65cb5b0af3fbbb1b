// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): Chart, the base view. It keeps
// the data, description, legend and settings it is given, so they can be read back, and draws plainly:
// the no-data text while it has no data, else what the subclass draws.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {

    protected T mData;
    protected Description mDescription = new Description();
    /**
     * The legend is only stored, to be configured and read back; MPAndroidChart draws an enabled
     * legend, but no code here draws it.
     */
    protected Legend mLegend = new Legend();
    /**
     * Only stored: there is no touch handling, so the highlighting, dragging and zooming
     * MPAndroidChart offers never happen.
     */
    protected boolean mTouchEnabled = true;
    protected String mNoDataText = "No chart data available.";
    protected float mExtraLeft;
    protected float mExtraTop;
    protected float mExtraRight;
    protected float mExtraBottom;
    protected final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public T getData() {
        return mData;
    }

    /** Sets the data and redraws. */
    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mInfoPaint.setColor(color);
    }

    /** Extra space around the drawing, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        float density = getResources().getDisplayMetrics().density;
        mExtraLeft = left * density;
        mExtraTop = top * density;
        mExtraRight = right * density;
        mExtraBottom = bottom * density;
    }

    /** Called after the data changed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Child views are never laid out here, whereas MPAndroidChart's Chart lays each child out over
     * the whole view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        drawData(canvas, mExtraLeft + getPaddingLeft(), mExtraTop + getPaddingTop(),
                getWidth() - mExtraRight - getPaddingRight(), getHeight() - mExtraBottom - getPaddingBottom());
        if (mDescription != null && mDescription.isEnabled() && mDescription.getText() != null) {
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setTextSize(8f * getResources().getDisplayMetrics().density);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), mPaint);
        }
    }

    /** Draws the data inside the given bounds. */
    protected abstract void drawData(Canvas canvas, float left, float top, float right, float bottom);
}

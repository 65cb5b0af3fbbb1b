package com.renrelin.leadcenter.customviews

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil

/**
 * An [AppCompatTextView] that, when its text spans multiple lines, shrinks its measured width
 * to the width of its widest line.
 */

class TightTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): AppCompatTextView(context, attrs, defStyleAttr)
{
    // Width of the widest line in this layout
    private fun Layout.maxLineWidth(): Float {
        // An empty layout yields 0f.
        return (0 until lineCount).map { getLineWidth(it) }.maxOrNull() ?: 0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The layout is null before the first layout pass. Single-line text already measures to
        // its content.
        if(layout == null || layout.lineCount < 2) {
            return
        }

        // Example: layout width 300, widest line 241.3 → 242, padding 58, so a measured width of
        // 320 becomes 262.
        val width = ceil(layout.maxLineWidth()).toInt()
        val widthPadding = layout.width - width
        setMeasuredDimension(measuredWidth - widthPadding, measuredHeight)
    }
}

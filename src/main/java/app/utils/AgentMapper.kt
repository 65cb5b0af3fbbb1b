package app.utils

import android.content.res.Resources

object AgentMapper {
    /**
     * Converts density-independent pixels to whole pixels at the screen's density.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}

/*
 * Isolates the API 28 setUseLineSpacingFromFallbacks call so StaticLayoutCreator invokes it only
 * after its own SDK check.
 */
package text.layout

import android.text.StaticLayout
import androidx.annotation.RequiresApi

@RequiresApi(28)
internal object FallbackLineSpacingHelper {
    @JvmStatic
    fun applyFallbackLineSpacing(builder: StaticLayout.Builder, useFallbackLineSpacing: Boolean) {
        builder.setUseLineSpacingFromFallbacks(useFallbackLineSpacing)
    }
}

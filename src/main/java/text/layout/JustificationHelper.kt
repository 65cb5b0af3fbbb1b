/*
 * Isolates the API 26 setJustificationMode call, which StaticLayoutCreator makes only on Android O
 * and later.
 */
package text.layout

import android.text.StaticLayout
import androidx.annotation.RequiresApi

@RequiresApi(26)
internal object JustificationHelper {
    @RequiresApi(26)
    @JvmStatic
    fun applyJustificationMode(builder: StaticLayout.Builder, justificationMode: Int) {
        builder.setJustificationMode(justificationMode)
    }
}

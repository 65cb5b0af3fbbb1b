/*
 * Supplies an empty content body for a column. invoke either skips its group when the composer
 * allows, or opens and closes a trace section with no UI emitted between them.
 */
package callstatus

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object CallStatusCardContent : Function3<ColumnScope, Composer, Int, Unit> {

    override operator fun invoke(v: ColumnScope, composer: Composer, i: Int) {
        // The body runs unless the change bits masked with 0x51 equal 16 and the composer reports
        // it is skipping.
        if ((i and 0x51) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1784054932,
                    i,
                    -1,
                    "com.renrelin.leadcenter.mvvm.ui.ComposableSingletons\$CallStatusKt.lambda-1.<anonymous> (CallStatus.kt:108)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/*
 * Wraps the empty body from CallStatusCardContent as a composable lambda instance, so it can be
 * passed where column content is expected.
 */
package callstatus

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object CallStatusComposables {
    @Suppress("UNCHECKED_CAST")
    val cardContent: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(
        1784054932,
        false,
        CallStatusCardContent
    ) as Function3<ColumnScope, Composer, Int, Unit>
}

/*
 * Builds a StaticLayout from LayoutParams with StaticLayout.Builder, first applying the settings
 * available on every supported level and then adding newer options behind SDK checks:
 * justification from 26, fallback line spacing from 28 and line-break config from 33.
 * shouldUseFallback reports fallback spacing in a way that matches what each level can set.
 */
package text.layout

import android.os.Build
import android.text.StaticLayout
import androidx.annotation.RequiresApi

@RequiresApi(23)
internal class StaticLayoutCreator : LayoutCreator {
    override fun create(params: LayoutParams): StaticLayout {
        @Suppress("UseKtx")
        val layoutBuilder =
            StaticLayout.Builder.obtain(params.text, params.start, params.end, params.width, params.paint).apply {
                setTextDirection(params.textDirection)
                setAlignment(params.alignment)
                setMaxLines(params.maxLines)
                setEllipsize(params.ellipsize)
                setEllipsizedWidth(params.ellipsizedWidth)
                setLineSpacing(params.lineSpacingAdd, params.lineSpacingMultiplier)
                setIncludePad(params.includePad)
                setBreakStrategy(params.breakStrategy)
                setHyphenationFrequency(params.hyphenationFrequency)
                setIndents(params.indentFirstLine, params.indentRest)
            }

        // Calls through helper objects keep newer-API references out of code paths that run on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JustificationHelper.applyJustificationMode(layoutBuilder, params.justificationMode)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FallbackLineSpacingHelper.applyFallbackLineSpacing(layoutBuilder, params.useLineSpacingFromFallbacks)
        }

        if (Build.VERSION.SDK_INT >= 33) {
            StaticLayoutApi33Helper.setLineBreakConfig(layoutBuilder, params.lineBreakStyle, params.lineBreakWordStyle)
        }

        return layoutBuilder.build()
    }

    /**
     * From API 33 the built layout is asked directly; on 28 to 32 the requested flag is returned,
     * matching what create applied; below 28 the setter does not exist, so the result is false.
     */
    override fun shouldUseFallback(layout: StaticLayout, useFallback: Boolean): Boolean {
        return if (Build.VERSION.SDK_INT >= 33) {
            StaticLayoutApi33Helper.usesFallbackLineSpacing(layout)
        } else if (Build.VERSION.SDK_INT >= 28) {
            useFallback
        } else {
            false
        }
    }
}

/*
 * Formats a string resource through Context.getString, passing name and then count as format
 * arguments when each is non-null.
 */
package push.notify

import android.content.Context

class ContextStringResolver(private val context: Context) : StringResolver {

    override fun resolveString(resId: Int, name: String?, count: Int?): String {
        val withName: String? = name?.let {
            count?.let { number -> context.getString(resId, name, number) } ?: context.getString(resId, name)
        }

        // withName is null only when name is null, so this branch covers count alone or no
        // arguments.
        return withName ?: run {
            count?.let { number -> context.getString(resId, number) } ?: context.getString(resId)
        }
    }
}

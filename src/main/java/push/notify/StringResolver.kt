/*
 * Abstracts resolving a string resource with an optional name and count.
 */
package push.notify

interface StringResolver {
    fun resolveString(resId: Int, name: String?, count: Int?): String
}

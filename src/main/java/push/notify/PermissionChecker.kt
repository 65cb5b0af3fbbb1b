/*
 * Abstracts asking whether the app holds a named runtime permission.
 */
package push.notify

interface PermissionChecker {
    fun hasPermission(permission: String): Boolean
}

/*
 * Groups four identifiers, and only the caller-id one may be null.
 */
package app.calls2

data class FCMUserData(
    val firebaseAgencyId: String,
    val firebaseCompanyId: String,
    val firebaseCompanyMId: String,
    val firebaseCallerIdId: String?
)

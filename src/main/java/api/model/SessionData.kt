/*
 * Holds visitor and account ids with their attribute maps, plus two labels that default to fixed
 * titles.
 */
package api.model

data class SessionData(
    val visitorId: String,
    val accountId: String,
    val visitorData: HashMap<String, Any>,
    val accountData: HashMap<String, Any>,
    val VISITOR_DATA: String = "VISITOR DATA",
    val ACCOUNT_DATA: String = "ACCOUNT DATA"
)

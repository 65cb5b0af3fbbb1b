/*
 * Reports whether a timestamp string in "yyyy-MM-dd HH:mm:ss Z" form lies strictly before a fixed
 * cutoff; unparseable input yields false rather than throwing.
 */
package push.notify

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object CreatedAtChecker {

    fun isCreatedBeforeCutoff(createdAt: String): Boolean {
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault())

            val date1 = dateFormat.parse(createdAt)
            val date2 = dateFormat.parse("2022-06-29 00:00:00 -0400")

            date1 != null && date1.before(date2)
        } catch (e: ParseException) {
            false
        }
    }
}

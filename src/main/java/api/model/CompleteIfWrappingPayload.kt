/*
 * Gson payload with one non-null string mapped to the JSON key assignment_status.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class CompleteIfWrappingPayload(
    @field:SerializedName("assignment_status")
    val assignmentStatus: String
)

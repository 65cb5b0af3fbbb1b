package api.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the other models, assignmentStatus is required: it is non-null and has no default.
 */
data class CompleteIfWrappingPayload(
    @field:c_2("assignment_status")
    val assignmentStatus: String
)

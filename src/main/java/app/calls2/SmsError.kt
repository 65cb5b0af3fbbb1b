package app.calls2

import com.google.gson.annotations.SerializedName

/**
 * description is the only field other classes can read.
 */
data class SmsError(
    // Right now,
    // code is not being used.
    @SerializedName(CODE)
    private var code: String? = null,

    @SerializedName(DESCRIPTION)
    var description: String? = null
)

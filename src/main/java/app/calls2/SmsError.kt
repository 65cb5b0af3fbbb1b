package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * description is the only field other classes can read.
 */
data class SmsError(
    // Right now,
    // code is not being used.
    @c_2(CODE)
    private var code: String? = null,

    @c_2(DESCRIPTION)
    var description: String? = null
)

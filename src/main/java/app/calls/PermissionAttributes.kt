package app.calls

import androidx.annotation.StringRes

/**
 * The texts of the dialogs that ask for a permission: one pair when the system will explain the
 * request (rationale), one when the user has to go to Settings (denied).
 */
class PermissionAttributes(
    @StringRes val rationaleTitleResId: Int,
    @StringRes val rationaleMsgResId: Int,
    @StringRes val deniedTitleResId: Int,
    @StringRes val deniedMsgResId: Int
)

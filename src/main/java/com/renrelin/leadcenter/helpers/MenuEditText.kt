/*
 * Edit text that catches the Back key before the soft keyboard consumes it. On key release it
 * first closes the popup supplied by popupListener. Only when no popup is showing does it drop
 * focus and let normal Back handling run.
 */
package com.renrelin.leadcenter.helpers

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class MenuEditText : AppCompatEditText {

    var popupListener: WindowProvider? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            // Only the release is acted on, so the matching key-down passes through to the default
            // handling untouched.
            if (KeyEvent.KEYCODE_BACK == event.keyCode && event.action == KeyEvent.ACTION_UP) {
                if (popupListener != null) {
                    val popup = popupListener?.popupWindow
                    // Returning true consumes this Back press, so a showing popup is closed
                    // without the keyboard or screen reacting as well.
                    return if (popup!!.isShowing) {
                        popup.dismiss()
                        true
                    } else {
                        clearFocus()
                        super.onKeyPreIme(keyCode, event)
                    }
                } else {
                    clearFocus()
                }
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    interface WindowProvider {
        val popupWindow: android.widget.PopupWindow
    }
}

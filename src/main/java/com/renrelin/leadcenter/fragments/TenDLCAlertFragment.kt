/*
 * Builds an alert explaining the account's SMS restriction. Title, message and buttons come from
 * the stored restriction level and from whether the stored user role is admin. onCreateDialog
 * assembles the AlertDialog and adds a link-opening positive button only for the trial-restricted
 * case and for admins at the AFTER_TEN_DLC_RESTRICTION level. onStart then makes links inside the
 * message tappable.
 */
package com.renrelin.leadcenter.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import app.calls.PrefStore
import app.calls.RestrictionLevel
import com.renrelin.leadcenter.R

class TenDLCAlertFragment : DialogFragment() {

    companion object {}

    /**
     * Opens the admin form page with ACTION_VIEW; startActivity throws ActivityNotFoundException
     * when no installed app can handle the intent.
     */
    private fun openAdminForm(di: DialogInterface, i: Int) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://docs.google.com/forms/d/e/FORM_ID/viewform")
            )
        )
    }

    /**
     * Follows the same pattern as openAdminForm, for the support article offered to
     * trial-restricted users.
     */
    private fun openSupportArticle(di: DialogInterface, i: Int) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://support.example/hc/en-us/articles/5064576633741")
            )
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val restrictionLevel = PrefStore.getSmsRestrictionType()
        val isAdmin = PrefStore.getUserRole() == "admin"
        val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.a)
        // title stays 0 for a restriction level with no branch.
        var title = 0
        // Assigned only in the after-restriction branch, where the strings are parsed as HTML in
        // legacy mode (flag 0) so that their links are kept in the message.
        var message: Spanned
        var buttonText = 0
        when (restrictionLevel) {
            RestrictionLevel.TRIAL_RESTRICTED -> {
                title = R.string.n
                buttonText = R.string.T0
                dialogBuilder.setPositiveButton(R.string.g1) { dialog, which ->
                    openSupportArticle(
                        dialog,
                        which
                    )
                }.setMessage(R.string.o)
            }
            RestrictionLevel.AFTER_TEN_DLC_RESTRICTION -> {
                if (isAdmin) {
                    message = HtmlCompat.fromHtml(getString(R.string.g), 0)
                    title = R.string.i
                    buttonText = R.string.H
                    dialogBuilder.setPositiveButton(R.string.i1) { dialog, which ->
                        openAdminForm(
                            dialog,
                            which
                        )
                    }
                } else {
                    message = HtmlCompat.fromHtml(getString(R.string.h), 0)
                    title = R.string.j
                    buttonText = R.string.T0
                }
                dialogBuilder.setMessage(message)
            }
            RestrictionLevel.AFTER_TEN_DLC_TRIAL_RESTRICTION -> {
                title = R.string.L1
                buttonText = R.string.T0
                dialogBuilder.setMessage(R.string.m)
            }
            else -> {
                // Unmatched levels get only the dismiss button, with no title and no message.
                buttonText = R.string.T0
            }
        }
        if (title != 0) dialogBuilder.setTitle(title)
        // Every branch sets buttonText, and each dialog gets this negative button; its null
        // listener means a tap only dismisses the dialog.
        return dialogBuilder.setNegativeButton(
            buttonText, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        // The message view exists only after super.onStart has shown the dialog, so this lookup
        // must follow it; without LinkMovementMethod the HTML links would display but not respond
        // to taps.
        dialog?.findViewById<TextView>(android.R.id.message)?.apply {
            movementMethod = LinkMovementMethod.getInstance()
            setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.w))
        }
    }
}

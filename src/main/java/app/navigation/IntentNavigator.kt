/*
 * Starts the dialer and details screens through static helpers, packing each request's fields into
 * Intent extras under fixed string keys. launchDialer first checks whether calling or texting is
 * allowed, and it may show a notice dialog or an alert fragment instead of starting anything. Its
 * Boolean result reports whether the dialer was actually started. The three details launchers all
 * open DetailsActivity and differ only in which extras they set.
 */
package app.navigation

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import app.calls.Dialogs
import app.calls.DialerInfo
import app.calls.PrefStore
import app.calls.RestrictionLevel
import app.calls2.DetailsIntentData

import com.renrelin.leadcenter.activities.DetailsActivity
import com.renrelin.leadcenter.activities.DialerActivity
import com.renrelin.leadcenter.fragments.TenDLCAlertFragment

interface IntentNavigator {
    companion object Launcher {
        /**
         * Returns true only when DialerActivity is started; both blocked branches show UI and
         * return false. For example, dialerType "text" with texting restricted shows the alert and
         * returns false, while any type other than "call" or "text" falls through and launches.
         */
        fun launchDialer(dialerInfo: DialerInfo, context: FragmentActivity): Boolean {
            var startedDialer = false
            // A call is blocked when the soft phone is disabled; a text is blocked when texting is
            // restricted or the SMS restriction type is AFTER_TEN_DLC_RESTRICTION or
            // AFTER_TEN_DLC_TRIAL_RESTRICTION.
            if (dialerInfo.dialerType == "call" && !dialerInfo.isSoftPhoneEnabled) {
                Dialogs.showNoticeDialog(context)
            } else if (dialerInfo.dialerType == "text" &&
                (PrefStore.isTextingRestricted() ||
                        PrefStore.getSmsRestrictionType() == RestrictionLevel.AFTER_TEN_DLC_RESTRICTION ||
                        PrefStore.getSmsRestrictionType() == RestrictionLevel.AFTER_TEN_DLC_TRIAL_RESTRICTION)
            ) {
                // Showing the fragment needs supportFragmentManager, which is why this launcher
                // takes a FragmentActivity rather than a plain Context.
                TenDLCAlertFragment().show(context.supportFragmentManager, "TenDLCAlertFragment")
            } else {
                val intent = Intent(context, DialerActivity::class.java)
                intent.putExtra("OUTBOUND_NUMBER", dialerInfo.outboundNumber)
                intent.putExtra("INTERACTION_RID", dialerInfo.interactionRid)
                intent.putExtra("DIALER_TYPE", dialerInfo.dialerType)
                intent.putExtra("IS_FROM_FORM_INTERACTION", dialerInfo.isFormInteraction)
                // NEW_TASK lets startActivity succeed from a non-Activity Context; every launcher
                // here adds the same flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                startedDialer = true
            }
            return startedDialer
        }

        /**
         * Sets only the four extras it shares with launchDetails, leaving out the company-change
         * and active-call values.
         */
        fun launchDetailsCompact(detailsIntentData: DetailsIntentData, context: Context) {
            val detailsIntent = Intent(context, DetailsActivity::class.java)
            detailsIntent.putExtra("OUTBOUND_NUMBER", detailsIntentData.outboundNumber)
            detailsIntent.putExtra("INTERACTION_RID", detailsIntentData.interactionRid)
            detailsIntent.putExtra("INTERACTION_STATE", detailsIntentData.interactionState)
            detailsIntent.putExtra("IS_SOFTPHONE_ENABLED", detailsIntentData.isSoftPhoneEnabled)
            detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(detailsIntent)
        }

        /**
         * Opens DetailsActivity without an outbound number, sets RECENT_ACTIVITY_TO_SMS to true
         * and passes both ids as given, including null.
         */
        fun launchRecentSms(interactionRid: String?, phonyPersonId: String?, context: Context, isSoftPhoneEnabled: Boolean) {
            val detailsIntent = Intent(context, DetailsActivity::class.java)
            detailsIntent.putExtra("INTERACTION_RID", interactionRid)
            detailsIntent.putExtra("PHONY_PERSON_ID", phonyPersonId)
            detailsIntent.putExtra("RECENT_ACTIVITY_TO_SMS", true)
            detailsIntent.putExtra("IS_SOFTPHONE_ENABLED", isSoftPhoneEnabled)
            detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(detailsIntent)
        }

        /**
         * Adds COMPANY_CHANGED_TO and IS_FROM_ACTIVE_CALL on top of the extras the compact
         * launcher sets.
         */
        fun launchDetails(detailsIntentData: DetailsIntentData, context: Context) {
            val detailsIntent = Intent(context, DetailsActivity::class.java)
            detailsIntent.putExtra("OUTBOUND_NUMBER", detailsIntentData.outboundNumber)
            detailsIntent.putExtra("INTERACTION_RID", detailsIntentData.interactionRid)
            detailsIntent.putExtra("INTERACTION_STATE", detailsIntentData.interactionState)
            detailsIntent.putExtra("COMPANY_CHANGED_TO", detailsIntentData.companyChangedTo)
            detailsIntent.putExtra("IS_FROM_ACTIVE_CALL", detailsIntentData.isFromActiveCall)
            detailsIntent.putExtra("IS_SOFTPHONE_ENABLED", detailsIntentData.isSoftPhoneEnabled)
            detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(detailsIntent)
        }
    }
}

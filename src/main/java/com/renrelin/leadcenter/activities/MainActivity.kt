package com.renrelin.leadcenter.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.calls.Log
import app.calls.Navigation
import app.calls.SessionManager
import app.calls2.FCMUserData
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.viewmodels.DetailsViewModel
import com.renrelin.leadcenter.viewmodels.MainViewModel

/**
 * App launch entry point. Shows the [R.layout.i] layout.
 *
 *
 * Behavior:
 *
 *  * If already logged in → connect through [MainViewModel] and navigate to [HomeActivity].
 *  * Otherwise → proceed to [LoginActivity].
 *
 *
 * Back navigation is suppressed via an empty [onBackPressed] override.
 */
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.logTrace()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.i)
        // The stored session decides the first screen. This activity is not finished after either
        // start.
        val isAlreadyLoggedIn = SessionManager.isLoggedIn()
        if (isAlreadyLoggedIn) {
            // connect is only called on the logged-in path, before HomeActivity starts.
            viewModel.connect()
            openHome()
        } else {
            val intent = Intent(this@MainActivity, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * A tapped push that is no call brings its data (call_id or sms_id, the agency, company and
     * caller id it is for) as extras: the user data switches to them before Home opens with the
     * push's type.
     */
    private fun openHome() {
        val push = if (intent.hasExtra("sms_id")) "sms" else if (intent.hasExtra("call_id")) "call" else null
        val agencyId = intent.getStringExtra("agency_id")
        val companyId = intent.getStringExtra("company_id")
        val companyMid = intent.getStringExtra("company_mid")
        if (push != null && agencyId != null && companyId != null && companyMid != null) {
            val userData = FCMUserData(agencyId, companyId, companyMid, intent.getStringExtra("caller_id_id"))
            pushViewModel.requestUserData(userData) { Navigation.openHomeWithPush(this, push) }
        } else {
            Navigation.openHomeWithPush(this, push)
        }
    }

    // ── Input handling ────────────────────────────────────────────────────────

    /**
     * Suppress back navigation from the root launch screen.
     */
    public override fun onBackPressed() {
        // No-op: the launch screen is not back-navigable.
    }

    /**
     * Resolved lazily on first access in onCreate, after super.onCreate.
     */
    private val viewModel: MainViewModel by viewModels()

    private val pushViewModel: DetailsViewModel by viewModels()


    companion object
}

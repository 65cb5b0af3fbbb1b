package com.renrelin.leadcenter.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.calls.Log
import app.calls.SessionManager
import com.renrelin.leadcenter.R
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
            val intent = Intent(this@MainActivity, HomeActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(this@MainActivity, LoginActivity::class.java)
            startActivity(intent)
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


    companion object
}

/*
 * Runs the login form: onCreate binds the views, restores the remember-me flag, attaches the view
 * model observers and asks the view model for saved credentials. The button or the keyboard's Done
 * key passes the fields and the remember-me choice to LoginViewModel.login with no code. The view
 * model answers through one-shot events for loading, errors, autofill, success and a two-factor
 * request. A two-factor request hands the credentials to TwoFactorActivity through
 * twoFactorLauncher. Its result calls login again with the returned code and the remember-me value
 * of the last submit.
 */
package com.renrelin.leadcenter.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import app.calls.Dialogs
import app.calls.KeyboardUtils
import app.calls.Log
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.mvvm.ui.viewmodel.LoginViewModel
import com.fullstory.FS

/**
 * Login screen: email, password and remember me. A login that asks for a two-factor code opens
 * [TwoFactorActivity] and logs in again with the code it returns; a successful login goes to
 * [HomeActivity].
 */
class LoginActivity : Hilt_LoginActivity() {
    companion object

    /**
     * Null until onCreate binds them, hence the safe calls on every use below.
     */
    private var emailInput: EditText? = null
    private var passwordInput: EditText? = null
    private var rememberMeBox: CheckBox? = null
    private var submitButton: Button? = null
    private var progress: ProgressBar? = null

    /**
     * The remember-me choice of the last submit, reused when the two-factor code comes back.
     */
    private var rememberMe = false

    /**
     * Scoped to this activity's ViewModelStore, so the same LoginViewModel outlives a rotation
     * while the views are rebuilt.
     */
    private val viewModel: LoginViewModel by viewModels()

    /**
     * Registered as a property initializer, before the activity starts.
     */
    private val twoFactorLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onTwoFactorResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.logTrace()
        super.onCreate(savedInstanceState)
        // Read back under the key onSaveInstanceState writes; on a first start there is no bundle
        // and the flag stays false.
        rememberMe = savedInstanceState?.getBoolean("LOGIN_REMEMBER_ME_KEY") ?: false
        setContentView(R.layout.activity_login)

        emailInput = findViewById(R.id.login_email)
        passwordInput = findViewById(R.id.login_password)
        rememberMeBox = findViewById(R.id.login_remember_me)
        submitButton = findViewById(R.id.login_submit)
        progress = findViewById(R.id.login_progress)
        // Runs after the lookups, since it hands the input views themselves to FullStory.
        updateFullStoryMasking()

        submitButton?.setOnClickListener { submit() }
        // The Done action on the password field submits and is consumed; any other action returns
        // false and is left to the default handling.
        passwordInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit()
                return@setOnEditorActionListener true
            }
            false
        }

        observeViewModel()
        rememberMeBox?.isChecked = viewModel.isRememberMe
        // Runs after the observers are attached and the checkbox is set, so an autofill event it
        // produces is observed and ticks the box.
        viewModel.loadSavedCredentials()
    }

    override fun onPause() {
        // The keyboard is hidden whenever the screen leaves the foreground, such as when
        // TwoFactorActivity opens.
        KeyboardUtils.hideKeyboard(this)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same key onCreate reads.
        outState.putBoolean("LOGIN_REMEMBER_ME_KEY", rememberMe)
    }

    private fun observeViewModel() {
        // Each observer takes its event through getContentIfNotHandled, so an event already acted
        // on is not acted on again when the activity is recreated.
        viewModel.loading.observe(this) { event ->
            event.getContentIfNotHandled()?.let { showLoading(it) }
        }
        viewModel.rememberMeCheck.observe(this) { event ->
            event.getContentIfNotHandled()?.let { rememberMeBox?.isChecked = it }
        }
        viewModel.twoFactorRequest.observe(this) { event ->
            event.getContentIfNotHandled()?.let { (sms, email, password) ->
                showLoading(false)
                // The email and password go out under the same keys onTwoFactorResult reads back.
                val intent = Intent(this, TwoFactorActivity::class.java)
                intent.putExtra("TWO_FACTOR_SMS_KEY", sms)
                intent.putExtra("TWO_FACTOR_EMAIL_KEY", email)
                intent.putExtra("TWO_FACTOR_PASSWORD_KEY", password)
                twoFactorLauncher.launch(intent)
            }
        }
        viewModel.error.observe(this) { event ->
            event.getContentIfNotHandled()?.let { (title, message) ->
                showLoading(false)
                // Dialogs.showError takes the message before the title.
                Dialogs.showError(this, message, title)
            }
        }
        viewModel.loginSuccess.observe(this) { event ->
            event.getContentIfNotHandled()?.let {
                showLoading(false)
                startActivity(Intent(this, HomeActivity::class.java))
                // Finishing takes the login screen off the back stack, so Back from home does not
                // come back here.
                finish()
            }
        }
        viewModel.autofill.observe(this) { event ->
            event.getContentIfNotHandled()?.let { (email, password) ->
                emailInput?.setText(email)
                passwordInput?.setText(password)
                // Credentials are only kept when remember me was on.
                rememberMeBox?.isChecked = true
            }
        }
    }

    private fun submit() {
        KeyboardUtils.hideKeyboard(this)
        // The choice is read at submit time and kept in rememberMe for the two-factor retry.
        rememberMe = rememberMeBox?.isChecked == true
        // The code argument is null here; only the retry from onTwoFactorResult passes one.
        viewModel.login(getEmail(), getPassword(), null, rememberMe)
    }

    private fun onTwoFactorResult(result: ActivityResult) {
        // A cancelled code screen leaves the form as it was.
        if (result.resultCode != Activity.RESULT_OK) return
        // A result without data is dropped, as a cancel is.
        val data = result.data ?: return
        val otp = data.getStringExtra("TWO_FACTOR_OTP_KEY")
        // Missing extras fall back to the current field text; a missing code gives a null otp, as
        // on a plain submit.
        val email = data.getStringExtra("TWO_FACTOR_EMAIL_KEY") ?: getEmail()
        val password = data.getStringExtra("TWO_FACTOR_PASSWORD_KEY") ?: getPassword()
        viewModel.login(email, password, otp, rememberMe)
    }

    /**
     * Empty when the view is not bound or has no text, so login never gets null.
     */
    private fun getEmail(): String = emailInput?.text?.toString() ?: ""

    private fun getPassword(): String = passwordInput?.text?.toString() ?: ""

    private fun showLoading(isLoading: Boolean) {
        progress?.visibility = if (isLoading) View.VISIBLE else View.GONE
        // The button is off while a login is loading, so it takes no second tap until an event
        // calls showLoading(false).
        submitButton?.isEnabled = !isLoading
    }

    private fun updateFullStoryMasking() {
        // The form is unmasked for FullStory, while the credentials stay masked.
        FS.addClass(findViewById(R.id.login_root), "fs-unmask")
        FS.addClass(emailInput, "fs-mask")
        FS.addClass(passwordInput, "fs-mask")
    }
}

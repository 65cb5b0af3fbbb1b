/*
 * Collects a six-character one-time code and hands it back to the caller through the activity
 * result, along with the email and password it was started with. onCreate copies the intent extras
 * into the view model and wires the buttons. A text watcher then keeps the submit button enabled
 * only while the input holds exactly six characters, and submitOtp checks that flag before
 * finishing with RESULT_OK. The toolbar home action and back both finish with RESULT_CANCELED.
 * Resending asks the view model to verify the stored credentials again and updates the label when
 * a result event arrives.
 */
package com.renrelin.leadcenter.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.calls.KeyboardUtils
import app.calls.Log
import app.calls.SwipeListener
import app.calls.ToastHelper
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.mvvm.ui.viewmodel.TwoFactorViewModel
import com.fullstory.FS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.binding.FormBottomBinding

/**
 * Activity for taking a two-factor authentication code.
 */
class TwoFactorActivity : Hilt_TwoFactorActivity() {
    companion object

    /**
     * Stays null until onCreate inflates the layout, so every access uses safe calls and does
     * nothing before then.
     */
    private var binding: FormBottomBinding? = null

    private val viewModel: TwoFactorViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.logTrace()
        super.onCreate(savedInstanceState)

        binding = FormBottomBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // Must follow inflation, because it tags views reached through the binding.
        updateFullStoryMasking()

        ToastHelper.setupToolbar(this)
        ToastHelper.setToolbarTitle(getString(R.string.two_factor_message), this)

        // The boolean read under the SMS key is stored as rememberMe and decides both the prompt
        // text and whether resend is offered. Missing string extras become empty strings.
        viewModel.setRememberMe(intent.getBooleanExtra("TWO_FACTOR_SMS_KEY", false))
        viewModel.setEmail(intent.getStringExtra("TWO_FACTOR_EMAIL_KEY") ?: "")
        viewModel.setPassword(intent.getStringExtra("TWO_FACTOR_PASSWORD_KEY") ?: "")

        binding?.secondaryButton?.setOnClickListener { resendCode() }
        binding?.primaryButton?.setOnClickListener { submitOtp() }

        // These helpers read the view model values set just above, so they must run after those
        // setters.
        updateResendVisibility()
        updateEmailLabel()
        setupOtpInput()
        updateSubmitButton()
        setupKeyboardDismiss()
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is requested on every resume and hidden again in onPause.
        showKeyboard()
    }

    override fun onPause() {
        KeyboardUtils.hideKeyboard(this)
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Both the toolbar home item and the system back action end here, returning a canceled result
     * with no extras.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        KeyboardUtils.hideKeyboard(this)
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun setupOtpInput() {
        binding?.emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitButton()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Done submits the code, and returning false leaves the action unconsumed.
        binding?.emailInput?.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    submitOtp()
                    return@setOnEditorActionListener false
                }
            }
            false
        }
    }

    private fun updateSubmitButton() {
        val otp = getOtpText()
        // Counts characters, not digits. For example, "12345" disables the button and "123456"
        // enables it.
        binding?.primaryButton?.isEnabled = otp.isNotEmpty() && otp.length == 6 // 6 digits
    }

    private fun getOtpText(): String {
        return binding?.emailInput?.text.toString()
    }

    private fun showKeyboard() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Waits 250 ms before requesting the keyboard. The coroutine runs in lifecycleScope,
            // so it is dropped if the activity is destroyed first.
            delay(250L)
            binding?.emailInput?.let { KeyboardUtils.showKeyboard(it, this@TwoFactorActivity) }
        }
    }

    private fun resendCode() {
        // The label changes only when the event yields content that has not been handled yet.
        viewModel.verifyResult.observe(this) { event ->
            event.getContentIfNotHandled()?.let {
                binding?.emailLabel?.text = getString(R.string.two_factor_code_resent)
            }
        }

        val email = viewModel.email.value
        val password = viewModel.password.value
        // If either credential is null, no request is made.
        if (email != null && password != null) {
            viewModel.verify(email, password)
        }
    }

    private fun updateEmailLabel() {
        binding?.emailLabel?.text = if (viewModel.rememberMe.value == true) {
            getString(R.string.two_factor_sms_prompt)
        } else {
            getString(R.string.two_factor_email_prompt)
        }
    }

    private fun updateResendVisibility() {
        if (viewModel.rememberMe.value != true) {
            binding?.secondaryButton?.visibility = View.INVISIBLE
        }
    }

    private fun submitOtp() {
        val otp = getOtpText()
        // Reuses the enabled flag as validation, so pressing Done with a code of the wrong length
        // does nothing.
        if (binding?.primaryButton?.isEnabled == true) {
            val intent = Intent().apply {
                putExtra("TWO_FACTOR_OTP_KEY", otp)
                putExtra("TWO_FACTOR_EMAIL_KEY", viewModel.email.value)
                putExtra("TWO_FACTOR_PASSWORD_KEY", viewModel.password.value)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun updateFullStoryMasking() {
        // Unmasks the whole screen for session recording but masks the code field.
        FS.addClass(binding?.root, "fs-unmask")
        FS.addClass(binding?.emailInput, "fs-mask")
    }

    /**
     * Sets up keyboard swipe behavior by creating a custom swipe listener for dismissing and
     * showing the keyboard.
     */
    private fun setupKeyboardDismiss() {
        // A swipe down hides the keyboard and a swipe up shows it for the code field.
        binding?.bodyLayout?.setOnTouchListener(object : SwipeListener(this@TwoFactorActivity) {
            override fun onSwipeDown() {
                super.onSwipeDown()
                KeyboardUtils.hideKeyboard(this@TwoFactorActivity)
            }

            override fun onSwipeUp() {
                super.onSwipeUp()
                binding?.emailInput?.let { KeyboardUtils.showKeyboard(it, this@TwoFactorActivity) }
            }
        })
    }
}

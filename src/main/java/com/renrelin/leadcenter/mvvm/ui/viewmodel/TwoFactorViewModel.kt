/*
 * Holds the two-factor screen's state: callers set the email, password and remember-me values,
 * which are exposed as read-only LiveData, and verify asks the repository to check the code,
 * emitting verifyResult true on success.
 */
package com.renrelin.leadcenter.mvvm.ui.viewmodel

import agent.TwoFactorCallback
import agent.TwoFactorRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import event.Event

class TwoFactorViewModel(private val repository: TwoFactorRepository) : ViewModel() {

    private val _verifyResult = MutableLiveData<Event<Boolean>>()
    val verifyResult: LiveData<Event<Boolean>> = _verifyResult

    private val emailLive = MutableLiveData<String>()
    val email: LiveData<String> = emailLive

    private val passwordLive = MutableLiveData<String>()
    val password: LiveData<String> = passwordLive

    private val rememberMeLive = MutableLiveData<Boolean>()
    val rememberMe: LiveData<Boolean> = rememberMeLive

    /**
     * Only success produces an event, since the callback here overrides just onSuccess.
     */
    fun verify(email: String, password: String) {
        repository.verifyCode(email, password, object : TwoFactorCallback {
            override fun onSuccess() {
                _verifyResult.value = Event(true)
            }
        })
    }

    fun setRememberMe(rememberMe: Boolean) {
        // Set synchronously, unlike the email and password setters, which post and apply later.
        rememberMeLive.value = rememberMe
    }

    fun setEmail(email: String) {
        emailLive.postValue(email)
    }

    fun setPassword(password: String) {
        passwordLive.postValue(password)
    }
}

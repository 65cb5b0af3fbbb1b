/*
 * Drives the login screen. login checks that email and password are non-empty, posts a loading
 * event, submits a LoginPayload through the repository and routes the callback to one of three
 * paths. Transport failures and unparseable HTTP error bodies end in a generic error event. A
 * parsed error body is sorted into a two-factor, attempts-left, locked, no-access or generic
 * outcome. A success carrying a token is persisted by saveSession before loginSuccess fires, and
 * loadSavedCredentials later reads those stored values back to autofill the form.
 */
package com.renrelin.leadcenter.mvvm.ui.viewmodel

import agent.LoginRepository
import agent.LoginCallback
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrelin.leadcenter.R
import event.Event
import com.google.gson.Gson
import com.google.gson.JsonParseException
import api.model.LoginErrorResponse
import api.model.LoginPayload
import api.model.LoginResponse
import okhttp3.ResponseBody

class LoginViewModel(private val repository: LoginRepository) : ViewModel() {

    private val _loading = MutableLiveData<Event<Boolean>>()
    val loading: LiveData<Event<Boolean>> = _loading

    private val _rememberMeCheck = MutableLiveData<Event<Boolean>>()
    val rememberMeCheck: LiveData<Event<Boolean>> = _rememberMeCheck

    /**
     * The Triple carries the sms flag from the error body, then the email and password of the
     * attempt that triggered the request.
     */
    private val _twoFactorRequest = MutableLiveData<Event<Triple<Boolean, String, String>>>()
    val twoFactorRequest: LiveData<Event<Triple<Boolean, String, String>>> = _twoFactorRequest

    /**
     * Each error event is a Pair of title first, then message.
     */
    private val _error = MutableLiveData<Event<Pair<String, String>>>()
    val error: LiveData<Event<Pair<String, String>>> = _error

    private val _loginSuccess = MutableLiveData<Event<Boolean>>()
    val loginSuccess: LiveData<Event<Boolean>> = _loginSuccess

    private val _autofill = MutableLiveData<Event<Pair<String, String>>>()
    val autofill: LiveData<Event<Pair<String, String>>> = _autofill

    /**
     * Holds only the remember-me choice made during this ViewModel's life and is never loaded from
     * storage, so updateRememberMe() with no argument reports false until a choice has been set.
     */
    private val _rememberMeLive = MutableLiveData<Boolean>()
    private val rememberMeLive: LiveData<Boolean> = _rememberMeLive

    /**
     * Reads the stored flag written by saveSession, not the in-memory value above.
     */
    val isRememberMe: Boolean
        get() = repository.getBoolean("RememberMe")

    fun login(email: String, password: String, code: String?, rememberMe: Boolean) {
        // An empty email or password returns silently, with no loading, error or remember-me
        // event.
        if (email.isNotEmpty() && password.isNotEmpty()) {
            _loading.postValue(Event(true))
            // The checkbox state is recorded and echoed before the request, so it holds even when
            // the login then fails.
            updateRememberMe(rememberMe)

            val payload = LoginPayload(email, password, code)
            repository.submitLogin(payload, object : LoginCallback {
                override fun onError(t: Throwable) {
                    repository.reportError(Exception(t.message))
                    _loading.postValue(Event(false))
                    val title = repository.resolve(R.string.O1)
                    val message = "Sorry, something went wrong.\n Please try again later or contact support."
                    _error.postValue(Event(Pair(title, message)))
                }

                // The HTTP status code is ignored; only the body decides the outcome.
                override fun onHttpError(code: Int, err: ResponseBody?) {
                    handleLoginResponse(err, email, password)
                }

                override fun onSuccess(response: LoginResponse?) {
                    saveSession(response, email, password, rememberMe)
                }
            })
        }
    }

    fun loadSavedCredentials() {
        // Stored credentials are only offered when the stored flag is set; a login with
        // remember-me off stores empty strings for both.
        if (isRememberMe) {
            val email = repository.getString("UserEmail")
            val password = repository.getString("UserPassword")
            _autofill.postValue(Event(Pair(email, password)))
        }
    }

    /**
     * Null leaves the in-memory flag unchanged and just re-emits it; for example,
     * updateRememberMe() after login(..., true) posts Event(true).
     */
    fun updateRememberMe(rememberMe: Boolean? = null) {
        rememberMe?.let { setRememberMe(it) }
        _rememberMeCheck.postValue(Event(rememberMeLive.value ?: false))
    }

    private fun handleLoginResponse(err: ResponseBody?, email: String, password: String) {
        try {
            // Gson returns null for a null or empty body, and the elvis turns that into
            // JsonParseException so it reaches the same generic-error catch as malformed JSON.
            val response = Gson().fromJson(err?.string(), LoginErrorResponse::class.java)
                ?: throw JsonParseException("Empty error body")
            val maxAttempts = response.maxAttempts
            val failedAttempts = response.failedAttempts
            // Stays null unless both counts arrive; for example, maxAttempts 5 and failedAttempts
            // 3 give 2.
            val remainingAttempts = if (maxAttempts != null && failedAttempts != null) {
                maxAttempts - failedAttempts
            } else null

            val error = response.error ?: ""
            val isInvalidCredentials = error == "Invalid email address or password." ||
                    error == "Invalid authentication code"
            val sms = response.sms ?: false

            // Branch order matters: a code request wins first, then a positive remaining count on
            // a wrong-credential message, then the locked case, which also catches any remaining
            // count of zero or below whatever the message says.
            when {
                error == "Authentication code required" -> {
                    // These branches use value rather than postValue, which LiveData only accepts
                    // on the main thread.
                    _twoFactorRequest.value = Event(Triple(sms, email, password))
                }

                // Both counts must be present and non-zero, so failedAttempts 0 skips this branch
                // even when attempts remain.
                isInvalidCredentials &&
                        (maxAttempts != null && maxAttempts != 0) &&
                        (failedAttempts != null && failedAttempts != 0) &&
                        remainingAttempts != null && remainingAttempts > 0 -> {
                    val title = repository.resolve(R.string.O1)
                    val message = buildErrorMessage(error, remainingAttempts)
                    _error.value = Event(Pair(title, message))
                }

                // For example, max 5 and failed 5 give 0 and land here even when the message is an
                // invalid-credentials one.
                remainingAttempts != null && remainingAttempts <= 0 ||
                        error == "Your account is temporarily locked." -> {
                    val title = repository.resolve(R.string.d)
                    val message = repository.resolve(R.string.c)
                    _error.value = Event(Pair(title, message))
                }

                error == "You do not have access." -> {
                    val title = repository.resolve(R.string.O1)
                    val message = repository.resolve(R.string.W1)
                    _error.value = Event(Pair(title, message))
                }

                else -> {
                    // Any unrecognised message, including an empty one, is reported before the
                    // generic text is shown.
                    repository.reportError(Exception(error))
                    val title = repository.resolve(R.string.O1)
                    val message = "Sorry, something went wrong.\n Please try again later or contact support."
                    _error.value = Event(Pair(title, message))
                }
            }
        } catch (e: JsonParseException) {
            repository.reportError(Exception(e))
            val title = repository.resolve(R.string.O1)
            val message = "Sorry, something went wrong.\n Please try again later or contact support."
            _error.value = Event(Pair(title, message))
        }
    }

    private fun buildErrorMessage(error: String, remainingAttempts: Int?): String {
        // Chooses the L string for a bad code and U for anything else, then inserts it into the
        // attempts message.
        val code = if (error == "Invalid authentication code") R.string.L else R.string.U
        val authCode = repository.resolve(code)

        // More than one attempt left uses the plural string Y1 with the count, otherwise X1
        // without it; 2 goes to Y1 and 1 to X1.
        return if ((remainingAttempts ?: 0) > 1) {
            repository.getPluralString(R.string.Y1, authCode, remainingAttempts)
        } else {
            repository.resolve(R.string.X1, authCode)
        }
    }

    private fun setRememberMe(rememberMe: Boolean) {
        _rememberMeLive.value = rememberMe
    }

    private fun saveSession(
        response: LoginResponse?,
        email: String,
        password: String,
        rememberMe: Boolean
    ) {
        // Nothing is saved and no success event fires when the response or its access token is
        // null.
        response?.accessToken?.let { token ->
            repository.putString("ApiToken", token)
            response.userId?.let { repository.putString("UserId", it) }

            saveUserName(response.firstName, response.lastName)

            repository.putBoolean("RememberMe", rememberMe)
            // Without remember-me the stored email and password are overwritten with empty strings
            // instead of keeping an earlier login's values.
            repository.putString("UserEmail", if (rememberMe) email else "")
            repository.putString("UserPassword", if (rememberMe) password else "")
            repository.putString("LastLoggedInVersion", repository.appVersion)
            repository.putString("UserCreatedAtDate", response.createdAt.orEmpty())
            // The email is kept under this separate key whether or not remember-me is on.
            repository.putString("UserEmailFS", email)
            // All the writes above are followed by one commit before the success event is emitted.
            repository.commit()

            _loginSuccess.value = Event(true)
        }
    }

    private fun saveUserName(firstName: String?, lastName: String?) {
        // For example, only a last name yields that name alone, and neither name yields an empty
        // string.
        val someoneNameBuilder = when {
            firstName != null && lastName != null -> "$firstName $lastName"
            firstName != null -> firstName
            else -> lastName ?: ""
        }

        repository.putString("UserName", someoneNameBuilder)
    }

    companion object
}

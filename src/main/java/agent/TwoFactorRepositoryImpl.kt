/*
 * Requests a fresh two-factor code by repeating the sign-in with no code, then reads the error
 * body to tell that answer apart from other refusals. Only the code-required answer reaches
 * TwoFactorCallback. On a 2xx, any other error, or a transport failure, the caller hears nothing.
 */
package agent

import api.PublicApiService
import api.model.LoginErrorResponse
import api.model.LoginPayload
import api.model.LoginResponse
import app.calls.ErrorReporter
import com.google.gson.Gson
import com.google.gson.JsonParseException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Signing in without a code makes the server send a new one and answer "Authentication code
 * required"; that answer is the success of verifyCode. Anything else is only reported.
 */
class TwoFactorRepositoryImpl(publicApiService: PublicApiService) : TwoFactorRepository {

    private val publicApiService: PublicApiService = publicApiService

    override fun verifyCode(email: String, password: String, callback: TwoFactorCallback) {
        val call = publicApiService.login(LoginPayload(email, password, null))
        call.enqueue(object : Callback<LoginResponse?> {
            override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {
                ErrorReporter.recordException(Exception(t))
            }

            override fun onResponse(call: Call<LoginResponse?>, response: Response<LoginResponse?>) {
                if (response.isSuccessful) {
                    // A 2xx means the credentials signed in without a code, so no new code was
                    // sent and the callback stays silent.
                    return
                }
                try {
                    // Gson returns null for a null body, so error is null and is reported as,
                    // e.g., "null:401". A 401 with body {"error":"Invalid"} is reported as
                    // "Invalid:401".
                    val error = Gson().fromJson(response.errorBody()?.string(), LoginErrorResponse::class.java)?.error
                    if (error == CODE_REQUIRED) {
                        callback.onSuccess()
                    } else {
                        ErrorReporter.recordException(Exception("$error:${response.code()}"))
                    }
                } catch (e: JsonParseException) {
                    // A malformed body throws JsonSyntaxException, a subclass of
                    // JsonParseException, and ends up here.
                    ErrorReporter.recordException(e)
                }
            }
        })
    }

    companion object {
        private const val CODE_REQUIRED = "Authentication code required"
    }
}

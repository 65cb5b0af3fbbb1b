package agent

import api.PublicApiService
import api.model.LoginPayload
import api.model.LoginResponse
import app.calls.ErrorReporter
import push.notify.AppVersionInfo
import push.notify.PushRegistrar
import push.notify.SessionStore
import push.notify.StringResolver
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Booleans are stored as "yes" or "no", as the rest of the app reads them. The login request is
 * sent with enqueue, so its callback runs later on Retrofit's callback executor.
 */
class LoginRepositoryImpl(publicApiService: PublicApiService,
                          store: SessionStore,
                          messageService: PushRegistrar,
                          version: AppVersionInfo,
                          stringResourceService: StringResolver) : LoginRepository {

    private val publicApiService: PublicApiService = publicApiService
    private val store: SessionStore = store
    private val messageService: PushRegistrar = messageService
    private val version: AppVersionInfo = version
    private val stringResourceService: StringResolver = stringResourceService

    override val appVersion: String
        get() = version.getName()

    override fun submitLogin(payload: LoginPayload, callback: LoginCallback) {
        val call = publicApiService.login(payload)
        call.enqueue(object : Callback<LoginResponse?> {
            override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {
                callback.onError(t)
            }

            override fun onResponse(call: Call<LoginResponse?>, response: Response<LoginResponse?>) {
                if (response.isSuccessful) {
                    callback.onSuccess(response.body())
                } else {
                    callback.onHttpError(response.code(), response.errorBody())
                }
            }
        })
    }

    override fun getBoolean(key: String): Boolean {
        return store.getString(key) == "yes"
    }

    override fun putBoolean(key: String, value: Boolean) {
        store.putString(key, if (value) "yes" else "no")
    }

    override fun getString(key: String): String {
        return store.getString(key)
    }

    override fun putString(key: String, value: String) {
        store.putString(key, value)
    }

    /**
     * Each put is written at once. Once the new session is saved, push is set up for it, as at a
     * start with a stored session.
     */
    override fun commit() {
        messageService.setupChannels()
    }

    override fun resolve(resId: Int): String {
        return stringResourceService.resolveString(resId, null, null)
    }

    override fun resolve(resId: Int, arg: String): String {
        return stringResourceService.resolveString(resId, arg, null)
    }

    override fun getPluralString(resId: Int, arg: String, count: Int?): String {
        return stringResourceService.resolveString(resId, arg, count)
    }

    override fun reportError(e: Exception) {
        ErrorReporter.recordException(e, store)
    }
}

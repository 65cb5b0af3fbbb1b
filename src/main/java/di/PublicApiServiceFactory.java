package di;

import android.os.Handler;
import android.os.Looper;

import com.renrelin.leadcenter.BuildConfig;

import api.PublicApiService;
import app.calls.PrefStore;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the v3 API, on the backend origin when leadcenter.backend is set. Each
 * request carries the same "Authorization: Token token=..." header as ApiRequests, read from the
 * stored ApiToken when it is sent.
 */
public final class PublicApiServiceFactory {
    public static PublicApiService provide() {
        return retrofit(BuildConfig.apiBaseRetrofit).create(PublicApiService.class);
    }

    /** The Retrofit client both services use, on the given base url. */
    static Retrofit retrofit(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Token token=" + PrefStore.getApiToken())
                        .build()))
                .build();
        return new Retrofit.Builder()
                .baseUrl(BuildConfig.host(baseUrl))
                .client(client)
                // Callbacks run on the main thread, as Retrofit does on a phone.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}

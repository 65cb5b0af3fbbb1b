package di;

import com.renrelin.leadcenter.BuildConfig;

import api.PrivateApiService;

/**
 * Retrofit client for the gateway, built as PublicApiServiceFactory builds the v3 API's.
 */
public final class PrivateApiServiceFactory {
    public static PrivateApiService provide() {
        return PublicApiServiceFactory.retrofit(BuildConfig.gatewayBaseRetrofit).create(PrivateApiService.class);
    }
}

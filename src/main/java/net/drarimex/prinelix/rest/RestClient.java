/*
 * Builds the ApiService by wiring OkHttp with the pinned SSL socket factory from KeyPinStore and a
 * RedirectInterceptor into a Retrofit RestAdapter whose endpoint is BASE_URL plus the chosen login
 * method. App._instance must already be set, because it is read before the try block.
 */
package net.drarimex.prinelix.rest;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import net.drarimex.prinelix.App;
import net.drarimex.prinelix.pinning.KeyPinStore;
import net.drarimex.prinelix.utils.RedirectInterceptor;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class RestClient {

    /**
     * The login method is appended as is, so SSO gives an endpoint ending in
     * Digital%20Dashboard/LoginSSO.
     */
    public static final String BASE_URL = "https://marketplace.example/api/Digital%20Dashboard/";

    public static final String SSO = "LoginSSO";
    public static final String PWD = "CheckLoginPassword";

    private ApiService apiService;

    /**
     * Expected to be SSO or PWD, since it becomes the endpoint suffix.
     */
    public RestClient(String login_method) {
        String url = BASE_URL + login_method;

        Context ctx = App._instance.getApplicationContext();
        KeyPinStore keyPinStore;

        try {
            keyPinStore = KeyPinStore.getInstance(ctx);
            Log.i("URL", url);
            // Dates are read and written as year-month-day and hour:minute:second separated by a
            // single space.
            Gson gson = new GsonBuilder().disableHtmlEscaping()
                    .setDateFormat("yyyy'-'MM'-'dd' 'HH':'mm':'ss").create();
            OkHttpClient okHttpClient = new OkHttpClient();

            okHttpClient.interceptors().add(new RedirectInterceptor());
            // With automatic following disabled, redirect responses are passed back through the
            // interceptor chain instead of being silently followed.
            okHttpClient.setFollowRedirects(false);
            // Use the socket factory of the pinned SSL context
            okHttpClient.setSslSocketFactory(keyPinStore.getContext().getSocketFactory());

            RestAdapter retrofit = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setClient(new OkClient(okHttpClient)).setEndpoint(url).setConverter(new GsonConverter(gson))
                    .build();

            apiService = retrofit.create(ApiService.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ApiService getApiService() {
        return apiService;
    }
}

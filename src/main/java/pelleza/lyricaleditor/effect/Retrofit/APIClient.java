/*
 * Builds a Retrofit UserService against a base URL that is decoded once, at class load, from the
 * Base64 string App.callurl() returns. Each getInterface call creates a new OkHttp client and a
 * new Retrofit instance, stores the instance in the shared static field and returns a fresh proxy.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import android.util.Base64;

import okhttp3.logging.HttpLoggingInterceptor;

import pelleza.lyricaleditor.effect.App;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    // The base URL is stored Base64-encoded
    private static byte[] Bytes = Base64.decode(App.callurl(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

    private static final String BASE = new String(Bytes);

    static Retrofit retrofit;

    public static UserService getInterface() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level NONE means the interceptor logs nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();


        // Overwritten on every call. ClientRetrofit keeps its own separate instance.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(UserService.class);
    }
}

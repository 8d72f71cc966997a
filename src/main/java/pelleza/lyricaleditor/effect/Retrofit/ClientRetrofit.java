/*
 * Lazily builds one shared Retrofit instance for the same Base64-decoded base URL as APIClient,
 * with explicit OkHttp timeouts, and returns it from every getClient call.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import android.util.Base64;

import java.util.concurrent.TimeUnit;

import pelleza.lyricaleditor.effect.App;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ClientRetrofit {

    // The base URL is stored Base64-encoded
    private static byte[] Bytes = Base64.decode(App.callurl(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

    private static final String BASE = new String(Bytes);

    static Retrofit retrofit;


    public static Retrofit getClient() {

        // Built only on the first call. Later calls return the cached instance.
        if (retrofit == null) {
            try {

                // A connect may take up to two minutes, each write one second, each read one
                // minute and the whole call one minute.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(2, TimeUnit.MINUTES)
                        .writeTimeout(1, TimeUnit.SECONDS)
                        .readTimeout(1, TimeUnit.MINUTES)
                        .callTimeout(1, TimeUnit.MINUTES)
                        .build();
                retrofit = new Retrofit.Builder()
                        .baseUrl(BASE)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .build();


            } catch (Exception ex) {
                // If the build fails, the field stays null, so this call returns null and the next
                // call tries again.
                ex.printStackTrace();

            }
        }
        return retrofit;
    }
}

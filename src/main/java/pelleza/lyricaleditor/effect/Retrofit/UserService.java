/*
 * Retrofit endpoints resolved against the client's base URL. Most take their path through @Url,
 * and those with a @Body send a JsonObject and get back either a JsonObject or a typed model.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UserService {

    @POST
    Call<JsonObject> downloadVideo(@Url String url, @Body JsonObject jsonObject);

    @POST
    Call<JsonObject> likeVideo(@Url String url, @Body JsonObject jsonObject);

    @POST
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<Category_Img> get_all_Category(@Url String url);

    /**
     * A fixed path, resolved against the base URL, with no body sent.
     */
    @POST("mydialogue.php")
    Call<mydialgue_Img> get_all_mydialgue();

    @POST
    Call<mynative_Img> get_all_mynativeads(@Url String url);

    @POST
    Call<Category_Resp> getCat_Video(@Url String url, @Body JsonObject jsonObject);

    @POST
    Call<JsonObject> viewVideo(@Url String url, @Body JsonObject jsonObject);


    @POST
    Call<Send_PayTM> update_contact_api(@Url String url, @Body JsonObject jsonObject);

}

/*
 * Declares one POST to app_id.php, with the JSON reply mapped into customadsmodel.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import retrofit2.Call;
import retrofit2.http.POST;

public interface ApiInterface {


    @POST("app_id.php")
    Call<customadsmodel> Customads();

}

/*
 * Gson target for UserService.update_contact_api, holding the ResponseMsg and Result strings of
 * the reply.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Send_PayTM {

    public Send_PayTM() {
    }

    @SerializedName("ResponseMsg")
    @Expose
    private String ResponseMsg;

    @SerializedName("Result")
    @Expose
    private String Result;

    public String getResponseMsg() {
        return this.ResponseMsg;
    }

    public String getResult() {
        return this.Result;
    }

    public void setResponseMsg(String ResponseMsg) {
        this.ResponseMsg = ResponseMsg;
    }


    public void setResult(String Result) {
        this.Result = Result;
    }


}

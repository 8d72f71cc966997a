/*
 * Gson target for UserService.getCat_Video: a ReportData list of Video_Model items, a ResponseMsg
 * and a public nextpage string. getData and setData expose the list under a name that differs from
 * its JSON key.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Category_Resp {

    public Category_Resp() {
    }

    @SerializedName("nextpage")
    public String nextpage;

    @SerializedName("ReportData")
    ArrayList<Video_Model> ReportData;

    public ArrayList<Video_Model> getData() {
        return ReportData;
    }

    public void setData(ArrayList<Video_Model> ReportData) {
        this.ReportData = ReportData;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.ResponseMsg = responseMsg;
    }

    @SerializedName("ResponseMsg")
    private String ResponseMsg;

}

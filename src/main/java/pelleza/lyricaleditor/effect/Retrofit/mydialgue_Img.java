/*
 * Gson target of UserService.get_all_mydialgue: a ReportData list of mydialgue_Model entries and a
 * ResponseMsg string, each left null when its key is missing.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class mydialgue_Img {


    @SerializedName("ReportData")
    ArrayList<mydialgue_Model> ReportData;

    public ArrayList<mydialgue_Model> getReportData() {
        return ReportData;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }

    @SerializedName("ResponseMsg")
    String ResponseMsg;

    public void setReportData(ArrayList<mydialgue_Model> reportData) {
        ReportData = reportData;
    }

    public void setResponseMsg(String responseMsg) {
        ResponseMsg = responseMsg;
    }
}

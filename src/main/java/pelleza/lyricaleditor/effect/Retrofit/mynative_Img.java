/*
 * Gson target of UserService.get_all_mynativeads: a ReportData list of mynative_Model entries and
 * a ResponseMsg string, each null when its key is missing.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class mynative_Img {


    @SerializedName("ReportData")
    ArrayList<mynative_Model> ReportData;

    public ArrayList<mynative_Model> getReportData() {
        return ReportData;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }

    @SerializedName("ResponseMsg")
    String ResponseMsg;

    public void setReportData(ArrayList<mynative_Model> reportData) {
        ReportData = reportData;
    }

    public void setResponseMsg(String responseMsg) {
        ResponseMsg = responseMsg;
    }
}

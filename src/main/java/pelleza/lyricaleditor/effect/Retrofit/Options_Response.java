/*
 * Gson target whose ReportData key maps to a list of Option_Model. The list is public and also
 * reachable through its getter and setter.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Options_Response {

    @SerializedName("ReportData")
    public ArrayList<Option_Model> ReportData;

    public ArrayList<Option_Model> getReportData() {
        return ReportData;
    }

    public void setReportData(ArrayList<Option_Model> reportData) {
        this.ReportData = reportData;
    }
}

/*
 * Gson target for UserService.get_all_Category: a ReportData list of Category_Model entries plus
 * the ResponseMsg, video_url and ads_type strings, each read and written through plain accessors.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Category_Img {


    /**
     * Stays null when the reply has no ReportData key, because Gson leaves absent fields unset.
     */
    @SerializedName("ReportData")
    ArrayList<Category_Model> ReportData;

    @SerializedName("video_url")
    String video_url;


    @SerializedName("ads_type")
    String ads_type;

    public String getAds_type() {
        return ads_type;
    }

    public ArrayList<Category_Model> getReportData() {
        return ReportData;
    }

    @SerializedName("ResponseMsg")
    String ResponseMsg;

    public String getResponseMsg() {
        return ResponseMsg;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setAds_type(String ads_type) {
        this.ads_type = ads_type;
    }

    public void setReportData(ArrayList<Category_Model> reportData) {
        ReportData = reportData;
    }

    public void setResponseMsg(String responseMsg) {
        ResponseMsg = responseMsg;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}

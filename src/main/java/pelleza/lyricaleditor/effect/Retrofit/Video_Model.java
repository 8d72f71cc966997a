/*
 * Gson mapping of one video item from Category_Resp: media URLs, a name, counters, ff_cmd strings
 * and layout values. Most string getters turn a missing value into an empty string, so callers
 * need no null check. getVname and getId still return null when their keys are absent.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import com.google.gson.annotations.SerializedName;

public class Video_Model {

    /**
     * Gson builds parsed items without calling this constructor, so they keep viewtype 0. Any
     * other view type comes only from this path.
     */
    public Video_Model(int viewType) {
        this.viewtype = viewType;
    }

    @SerializedName("purl")
    private String purl;

    @SerializedName("colorkeyrand")
    private String colorkeyrand;

    @SerializedName("hashtag")
    private String hashtag;

    /**
     * duration, views and download are longs and vcount is an int. An absent key leaves them at 0,
     * unlike the strings, whose getters map null to an empty string.
     */
    @SerializedName("duration")
    private long duration;

    @SerializedName("views")
    private long views;

    @SerializedName("vurl")
    private String vurl;

    @SerializedName("vcount")
    private int vcount;

    @SerializedName("download")
    private long download;

    @SerializedName("ff_cmd")
    private String ff_cmd;

    @SerializedName("ff_cmd_video")
    private String ff_cmd_video;

    @SerializedName("status")
    private String status;

    @SerializedName("total_image")
    private String total_image;

    @SerializedName("ff_cmd_user")
    private String ff_cmd_user;

    @SerializedName("id")
    private String id;

    @SerializedName("imgratio")
    private String imgratio;

    @SerializedName("video_resolution")
    private String video_resolution;

    @SerializedName("vname")
    private String vname;

    @SerializedName("vthumb")
    private String vthumb;

    @SerializedName("imglist")
    private String imglist;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVurl() {
        // For example, a reply without vurl gives "" here, not null.
        return vurl == null ? "" : vurl;
    }

    public String getVthumb() {
        return vthumb == null ? "" : vthumb;
    }

    /**
     * Unlike most string getters here, this returns null when the key is absent.
     */
    public String getVname() {
        return vname;
    }

    public long getviews() {
        return views;
    }

    public int getVcount() {
        return vcount;
    }

    public long getdownload() {
        return download;
    }

    public String getff_cmd() {
        return ff_cmd == null ? "" : ff_cmd;
    }

    public String getff_cmd_video() {
        return ff_cmd_video == null ? "" : ff_cmd_video;
    }

    public String getstatus() {
        return status == null ? "" : status;
    }

    public String gettotal_image() {
        return total_image == null ? "" : total_image;
    }

    public String getimgratio() {
        return imgratio == null ? "" : imgratio;
    }

    public String getcolorkeyrand() {
        return colorkeyrand == null ? "" : colorkeyrand;
    }

    public String getff_cmd_user() {
        return ff_cmd_user == null ? "" : ff_cmd_user;
    }

    public String getvideo_resolution() {
        return video_resolution == null ? "" : video_resolution;
    }

    public String gethashtag() {
        return hashtag == null ? "" : hashtag;
    }

    public String getPurl() {
        return purl == null ? "" : purl;
    }
    public long getduration() {
        return duration;
    }
    public String getimglist() {
        return imglist == null ? "" : imglist;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    /**
     * Gson skips field initialisers when it allocates without a constructor. Because 0 is also the
     * int default, parsed items still read 0.
     */
    private int viewtype = 0;

    public int getViewtype() {
        return viewtype;
    }

}

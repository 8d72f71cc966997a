/*
 * Gson mapping of one native ad entry: the id, adsurl, adsicon, ads, addes, adtitle and adstype
 * strings under matching JSON keys. Each getter and setter passes its value through unchanged, so
 * absent keys read as null.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import com.google.gson.annotations.SerializedName;

public class mynative_Model {

    @SerializedName("id")
    private String id;

    @SerializedName("adsurl")
    private String adsurl;

    @SerializedName("adsicon")
    private String adsicon;


    @SerializedName("ads")
    private String ads;

    @SerializedName("addes")
    private String addes;

    @SerializedName("adtitle")
    private String adtitle;

    /**
     * Read back by getadstype as a raw string. Nothing here checks its value.
     */
    @SerializedName("adstype")
    private String adstype;

    public String getId() {
        return id;
    }

    public String getaddes() {
        return addes;
    }

    public String getads() {
        return ads;
    }

    public String getadsicon() {
        return adsicon;
    }

    public String getadstype() {
        return adstype;
    }

    public String getadsurl() {
        return adsurl;
    }

    public String getadtitle() {
        return adtitle;
    }


    /**
     * setId keeps a capital I, while every other accessor here is lowercase after get or set.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setaddes(String addes) {
        this.addes = addes;
    }

    public void setads(String ads) {
        this.ads = ads;
    }


    public void setadsicon(String adsicon) {
        this.adsicon = adsicon;
    }

    public void setadstype(String adstype) {
        this.adstype = adstype;
    }

    public void setadsurl(String adsurl) {
        this.adsurl = adsurl;
    }

    public void setadtitle(String adtitle) {
        this.adtitle = adtitle;
    }


}

/*
 * Gson mapping of one entry from the mydialogue.php reply: the id, name, des, newversionname,
 * packag, icon_app, what, type and must strings, plus an Interstitial_fire int. Accessors use a
 * lowercase suffix (getname, setdes), except getId, setId and getInterstitial_fire. None of them
 * substitutes a default, so absent strings come back null. Interstitial_fire has only a getter.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import com.google.gson.annotations.SerializedName;

public class mydialgue_Model {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("des")
    private String des;

    @SerializedName("newversionname")
    private String newversionname;

    /**
     * The JSON key is also spelled packag, so a rename of the field must keep this annotation.
     */
    @SerializedName("packag")
    private String packag;

    @SerializedName("icon_app")
    private String icon_app;

    @SerializedName("what")
    private String what;


    public String getwhat() {
        return what;
    }

    @SerializedName("type")
    private String type;

    @SerializedName("must")
    private String must;

    /**
     * An int, so a missing key reads as 0, and a non-numeric JSON value makes the Gson parse fail.
     */
    @SerializedName("Interstitial_fire")
    private int Interstitial_fire;

    public int getInterstitial_fire() {
        return Interstitial_fire;
    }

    public String getId() {
        return id;
    }
    public String getdes() {
        return des;
    }
    public String geticon_app() {
  return icon_app; }

    public String getmust() {
    return must; }

    public String getname() {
        return name;
    }
    public String getnewversionname() {
      return newversionname;   }

    public String getpackag() {
      return packag;    }

    public String gettype() {
       return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setdes(String des) {
        this.des = des;
    }


    public void seticon_app(String icon_app) {
        this.icon_app = icon_app;
    }

    public void setmust(String must) {
        this.must = must;
    }

    public void setname(String name) {
        this.name = name;
    }

    public void setnewversionname(String newversionname) {
        this.newversionname = newversionname;
    }

    public void setpackag(String packag) {
        this.packag = packag;
    }

    public void settype(String type) {
        this.type = type;
    }
    public void setwhat(String what) {
        this.what = what;
    }


}

/*
 * Holds one entry of customadsmodel.items_custom: app name, description, three icon sizes, a url,
 * an action and a qureka string. Gson fills the public fields by their names, since none carries a
 * SerializedName.
 */
package pelleza.lyricaleditor.effect.Retrofit;

public class CustomadsColumname {
    public String action;
    public String appname;
    public String des;
    public String icon;
    public String iconbig;
    public String iconmid;
    public String qureka;
    public String url;

    public CustomadsColumname() {
    }

    public String getAction() {
        return this.action;
    }

    public String getAppname() {
        return this.appname;
    }

    public String getDes() {
        return this.des;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getIconbig() {
        return this.iconbig;
    }

    public String getIconmid() {
        return this.iconmid;
    }

    public String getQureka() {
        return this.qureka;
    }

    public String getUrl() {
        return this.url;
    }
}

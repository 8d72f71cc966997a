/*
 * Gson target of ApiInterface.Customads: public ad-network ID strings, a custom_ads string and the
 * items_custom list of CustomadsColumname entries, matched by field name.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import java.util.ArrayList;

public class customadsmodel {


    public String Appid_admob;

    public String Applovin_zoneid;
    public String Appopen_admob;
    public String Banner_admob;
    public String Interstitial_admob;
    public String Native_admob;
    public String UnityId;
    public String Unity_Banner_Id;
    public String Unity_Interstitial_Id;
    public String custom_ads;

    public ArrayList<CustomadsColumname> items_custom;

}

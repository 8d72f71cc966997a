/*
 * Gson mapping of one category entry: catimg, catname and id, all kept as strings under the same
 * JSON keys.
 */
package pelleza.lyricaleditor.effect.Retrofit;

import com.google.gson.annotations.SerializedName;

public class Category_Model {

    @SerializedName("catimg")
    private String catimg;

    @SerializedName("catname")
    private String catname;

    /**
     * An absent key leaves this field, like the other two, null.
     */
    @SerializedName("id")
    private String id;

    public String getCatimg() {
        return catimg;
    }

    public String getCatname() {
        return catname;
    }

    public String getId() {
        return id;
    }

    public void setCatimg(String catimg) {
        this.catimg = catimg;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public void setId(String id) {
        this.id = id;
    }
}

package pelleza.lyricaleditor.effect.Retrofit;

/**
 * One element of Options_Response.ReportData; Gson builds it from the JSON array, and no caller
 * reads a member of it.
 */
public class Option_Model {

    public Option_Model() {
    }
}

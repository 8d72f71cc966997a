/* Stand-in for Google Mobile Ads' query AdInfo as the SCAR adapter uses it: the signals query of a
 * bid paired with the ad string of the placement. */
package info;

import com.google.android.gms.ads.query.QueryInfo;

public class RequestInfo {
    private final QueryInfo queryInfo;
    private final String adData;

    public RequestInfo(QueryInfo queryInfo, String adData) {
        this.queryInfo = queryInfo;
        this.adData = adData;
    }

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }

    public String getAdData() {
        return adData;
    }
}

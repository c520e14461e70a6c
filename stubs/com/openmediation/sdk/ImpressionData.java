/* Stand-in for the OpenMediation ad SDK (an ad service, not rebuilt here): every request is filled with a blank test ad. */
package com.openmediation.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionData {
    private final JSONObject json = new JSONObject();

    public ImpressionData(String placementAdType, String adNetworkName, String adNetworkUnitId, String placementId,
                          double revenue, double lifetimeValue, String instanceName) {
        try {
            json.put("placement_ad_type", placementAdType);
            json.put("ad_network_name", adNetworkName);
            json.put("ad_network_unit_id", adNetworkUnitId);
            json.put("placement_id", placementId);
            json.put("revenue", revenue);
            json.put("lifetime_value", lifetimeValue);
            json.put("instance_name", instanceName);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getPlacementAdType() {
        return json.optString("placement_ad_type");
    }

    public String getAdNetworkName() {
        return json.optString("ad_network_name");
    }

    public String getAdNetworkUnitId() {
        return json.optString("ad_network_unit_id");
    }

    public double getRevenue() {
        return json.optDouble("revenue");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

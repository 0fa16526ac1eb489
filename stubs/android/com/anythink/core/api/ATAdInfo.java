// Stand-in for the AnyThink ad SDK: what a filled ad reports about itself.
package com.anythink.core.api;

import java.util.Map;

public class ATAdInfo {
    private final String placementId;
    private final ATShowConfig showConfig;
    private final Map<String, Object> extInfoMap;

    public ATAdInfo(String placementId, ATShowConfig showConfig, Map<String, Object> extInfoMap) {
        this.placementId = placementId;
        this.showConfig = showConfig;
        this.extInfoMap = extInfoMap;
    }

    public String getPlacementId() {
        return placementId;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfoMap;
    }

    @Override
    public String toString() {
        // Reports only placement, scenario and extras, unlike the SDK's, which adds source and
        // revenue.
        return "ATAdInfo{placementId=" + placementId
                + (showConfig != null ? ", scenarioId=" + showConfig.scenarioId + ", showCustomExt=" + showConfig.showCustomExt : "")
                + ", extInfo=" + extInfoMap + "}";
    }
}

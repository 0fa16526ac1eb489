// Stand-in for the AnyThink ad SDK: the scenario and custom data an ad is shown under.
package com.anythink.core.api;

public class ATShowConfig {
    final String scenarioId;
    final String showCustomExt;

    private ATShowConfig(String scenarioId, String showCustomExt) {
        this.scenarioId = scenarioId;
        this.showCustomExt = showCustomExt;
    }

    public static class Builder {
        private String scenarioId;
        private String showCustomExt;

        public Builder scenarioId(String scenarioId) {
            this.scenarioId = scenarioId;
            return this;
        }

        public Builder showCustomExt(String showCustomExt) {
            this.showCustomExt = showCustomExt;
            return this;
        }

        public ATShowConfig build() {
            return new ATShowConfig(scenarioId, showCustomExt);
        }
    }
}

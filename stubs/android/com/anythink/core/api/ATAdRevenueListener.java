// Stand-in for the AnyThink ad SDK: told when a shown ad is paid for.
package com.anythink.core.api;

public interface ATAdRevenueListener {
    void onAdRevenuePaid(ATAdInfo adInfo);
}

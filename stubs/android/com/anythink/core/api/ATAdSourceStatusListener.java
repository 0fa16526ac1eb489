// Stand-in for the AnyThink ad SDK: told when an ad source fills a placement.
package com.anythink.core.api;

public interface ATAdSourceStatusListener {
    void onAdSourceLoadFilled(ATAdInfo adInfo);
}

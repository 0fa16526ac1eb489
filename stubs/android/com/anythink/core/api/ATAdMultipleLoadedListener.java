// Stand-in for the AnyThink ad SDK: the listener for loads that fill several ads at once. The
// stand-in fills one ad per load, so it has nothing to report; the app only clears it.
package com.anythink.core.api;

public interface ATAdMultipleLoadedListener {
}

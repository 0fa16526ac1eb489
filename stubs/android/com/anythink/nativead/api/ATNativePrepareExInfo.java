// Stand-in for the AnyThink ad SDK: the prepare info the app creates (nothing beyond the base here).
package com.anythink.nativead.api;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
}

// Stand-in for the AnyThink ad SDK: the download confirmation passed to onDownloadConfirm (the
// stand-in serves no download ads, so it carries nothing).
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}

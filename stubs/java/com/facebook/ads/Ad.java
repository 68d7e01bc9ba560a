// Stand-in for the Facebook ads SDK (com.facebook.ads): ad service, not rebuilt; any ad object the listeners are given.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}

// Stand-in for Facebook Audience Network (audience-network-sdk), which the registry does not
// serve. Offline behaviour: a banner is an empty view and every load answers "no fill" to onError.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);
    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}

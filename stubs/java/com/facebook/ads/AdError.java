// Stand-in for Facebook Audience Network (audience-network-sdk), which the registry does not
// serve. Offline behaviour: a banner is an empty view and every load answers "no fill" to onError.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}

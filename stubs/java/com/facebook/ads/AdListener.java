// Stand-in for Facebook Audience Network (audience-network-sdk), which the registry does not
// serve. Offline behaviour: a banner is an empty view and every load answers "no fill" to onError.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

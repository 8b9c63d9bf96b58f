// Stand-in for Google Mobile Ads (play-services-ads), which the registry does not serve. Offline
// behaviour: every load answers "no ad" through the caller's own failure callback.
package com.google.ads.mediation.admob;

/** Only its class is named, as the key of the AdMob network extras. */
public final class AdMobAdapter {
}

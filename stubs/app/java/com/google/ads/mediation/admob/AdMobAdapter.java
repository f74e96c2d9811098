// Stand-in for Google Mobile Ads' AdMob mediation adapter (not served): the key of a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}

// Stand-in for Google Mobile Ads' ad listener (not served): the events of an ad request.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) { }

    public void onAdLoaded() { }
}

// Stand-in for the ads SDK's AdManagerInterstitialAdLoadCallback. As in the real class, each
// method does nothing unless overridden.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAdLoadCallback {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
    }
}

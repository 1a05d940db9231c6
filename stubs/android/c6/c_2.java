// Stand-in for the ads SDK's AdManagerInterstitialAdLoadCallback (shortened to c6.c_2): a(error)
// is onAdFailedToLoad, b(ad) onAdLoaded. As in the real class, each does nothing unless overridden.
package c6;

import b6.k_2;

public abstract class c_2 {
    public void a(k_2 loadAdError) {
    }

    public void b(b_2 interstitialAd) {
    }
}

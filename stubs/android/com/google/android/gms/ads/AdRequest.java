// Stand-in for the ads SDK's com.google.android.gms.ads.AdRequest and its Builder. The request
// carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

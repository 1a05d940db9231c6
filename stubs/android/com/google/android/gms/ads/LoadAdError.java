// Stand-in for the ads SDK's LoadAdError, an AdError.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}

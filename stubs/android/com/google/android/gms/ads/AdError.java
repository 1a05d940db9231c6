// Stand-in for the ads SDK's AdError: handed to the callbacks, which read nothing from it.
package com.google.android.gms.ads;

public class AdError {
}

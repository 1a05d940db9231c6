// Stand-in for the ads SDK's InitializationStatus: the status handed to the init listener. No
// callers read it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

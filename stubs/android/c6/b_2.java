// Stand-in for the ads SDK's AdManagerInterstitialAd (shortened to c6.b_2): e(context, unitId,
// request, callback) is load, b(callback) setFullScreenContentCallback, d(activity) show.
// There is no ad service here: every load reports that no ad is available, so no instance is
// ever made.
package c6;

import android.app.Activity;
import android.content.Context;

import b6.j_2;
import b6.k_2;

public abstract class b_2 {
    public static void e(Context context, String adUnitId, a_2 adRequest, c_2 loadCallback) {
        loadCallback.a(new k_2("No fill."));
    }

    public abstract void b(j_2 fullScreenContentCallback);

    public abstract void d(Activity activity);
}

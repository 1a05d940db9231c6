// Stand-in for the ads SDK's MobileAds (shortened to b6.m_2): a(context, listener) is initialize.
// There is no ad service here, so initialising only reports back to the listener at once.
package b6;

import android.content.Context;

import g6.b_2;
import g6.c_2;

public class m_2 {
    public static void a(Context context, c_2 listener) {
        listener.a(new b_2());
    }
}

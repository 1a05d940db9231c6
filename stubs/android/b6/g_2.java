// Stand-in for the ads SDK's AdSize (shortened to b6.g_2). The constants follow the real class's
// declaration order: i BANNER, j FULL_BANNER, k LARGE_BANNER, l LEADERBOARD, m MEDIUM_RECTANGLE.
// a(context, widthDp) is getCurrentOrientationAnchoredAdaptiveBannerAdSize.
package b6;

import android.content.Context;

public class g_2 {
    public static final g_2 i = new g_2(320, 50);
    public static final g_2 j = new g_2(468, 60);
    public static final g_2 k = new g_2(320, 100);
    public static final g_2 l = new g_2(728, 90);
    public static final g_2 m = new g_2(300, 250);

    public final int width;
    public final int height;

    private g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // The real service picks the height from the screen; the stand-in keeps the banner height.
    public static g_2 a(Context context, int widthDp) {
        return new g_2(widthDp, 50);
    }
}

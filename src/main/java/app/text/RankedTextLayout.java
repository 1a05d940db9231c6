/*
 * Attaches a fixed integer rank to an AlignedText and orders instances by that rank, highest
 * first.
 */
package app.text;

import android.text.Layout;

import layout.AlignedText;

public final class RankedTextLayout extends AlignedText
        implements Comparable<RankedTextLayout> {

    public final int rank;

    public RankedTextLayout(
            CharSequence display, Layout.Alignment alignment,
            float spacingMult, int spacingAdd, int paintFlags, float letterSpacing,
            int maxLines, float justificationWidth, boolean fallbackLineSpacing,
            int ellipsizedWidth, int rank) {
        super(display, alignment, spacingMult, spacingAdd, paintFlags,
                letterSpacing, maxLines, justificationWidth,
                fallbackLineSpacing, ellipsizedWidth);
        this.rank = rank;
    }

    // Higher ranks sort first.
    @Override
    public int compareTo(RankedTextLayout o) {
        // Comparing instead of subtracting avoids int overflow; for example, this.rank 5 against
        // o.rank 2 returns -1, so this sorts before o.
        if (o.rank < rank) {
            return -1;
        }
        if (o.rank > rank) {
            return 1;
        }
        // Equal ranks compare as 0, so a stable sort keeps their earlier order.
        return 0;
    }
}

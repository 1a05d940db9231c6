/*
 * Stores ten text layout settings in public final fields that the constructor fills one to one,
 * with no checks, defaults or conversions, so null or out-of-range values pass through unchanged.
 */
package layout;

import android.text.Layout;

/**
 * The parameters of a text layout, kept as given.
 */
public class AlignedText {

    public final CharSequence display;
    public final Layout.Alignment alignment;
    public final float spacingMult;
    public final int spacingAdd;
    public final int paintFlags;
    public final float letterSpacing;
    public final int maxLines;
    public final float justificationWidth;
    public final boolean fallbackLineSpacing;
    public final int ellipsizedWidth;

    /**
     * Parameters follow field order, and several neighbouring ones share a type, such as
     * spacingAdd and paintFlags, so a swapped pair still compiles.
     */
    public AlignedText(
            CharSequence display, Layout.Alignment alignment,
            float spacingMult, int spacingAdd, int paintFlags, float letterSpacing,
            int maxLines, float justificationWidth, boolean fallbackLineSpacing,
            int ellipsizedWidth) {
        this.display = display;
        this.alignment = alignment;
        this.spacingMult = spacingMult;
        this.spacingAdd = spacingAdd;
        this.paintFlags = paintFlags;
        this.letterSpacing = letterSpacing;
        this.maxLines = maxLines;
        this.justificationWidth = justificationWidth;
        this.fallbackLineSpacing = fallbackLineSpacing;
        this.ellipsizedWidth = ellipsizedWidth;
    }
}

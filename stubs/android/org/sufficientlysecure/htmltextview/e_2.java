// Stand-in for the htmltextview library's image getter that takes a Context (shortened to e_2;
// no registry serves the library). It loads no image: it gives null, for which android.text.Html
// shows its generic replacement image.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class e_2 implements Html.ImageGetter {
    public e_2(Context context) {
    }

    @Override
    public Drawable getDrawable(String source) {
        return null;
    }
}

// Stand-in for the support library's CardView, which is served only from Google's own
// repository: a frame with a light card background.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed colour; unlike CardView, card attributes, corners and shadow are ignored.
        setBackgroundColor(0xFFF5F5F5);
    }
}

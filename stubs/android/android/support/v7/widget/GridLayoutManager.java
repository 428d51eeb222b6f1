// Stand-in for the support library's GridLayoutManager, which is served only from Google's own
// repository: it holds the number of columns that RecyclerView lays its items out in.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        // orientation and reverseLayout are ignored; items always run vertically.
        super(spanCount);
    }
}

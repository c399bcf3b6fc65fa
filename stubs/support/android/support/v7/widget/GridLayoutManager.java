/*
 * Stand-in for the android.support class of this name, which no registry serves:
 * it hands on to the androidx class that does the work.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

    /**
     * The support class also offers a (Context, spanCount) constructor, which this stub lacks.
     */
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}

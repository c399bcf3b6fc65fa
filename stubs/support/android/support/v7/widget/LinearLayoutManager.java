/*
 * Stand-in for the android.support class of this name, which no registry serves:
 * it hands on to the androidx class that does the work.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    /**
     * The support class also has a Context-only constructor, which this stub lacks.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}

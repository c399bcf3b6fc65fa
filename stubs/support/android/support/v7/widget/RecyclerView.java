/*
 * Stand-in for the android.support class of this name, which no registry serves:
 * it hands on to the androidx class that does the work.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    /**
     * The support class also has Context-only and defStyle constructors, which this stub lacks.
     */
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

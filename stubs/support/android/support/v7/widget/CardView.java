/*
 * Stand-in for the android.support class of this name, which no registry serves:
 * it hands on to the androidx class that does the work.
 */
package android.support.v7.widget;

import android.content.Context;

public class CardView extends androidx.cardview.widget.CardView {

    /**
     * The support CardView also has constructors taking an AttributeSet; this stub has none, so it
     * cannot be inflated from XML.
     */
    public CardView(Context context) {
        super(context);
    }
}

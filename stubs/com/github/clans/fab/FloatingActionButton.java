// Stand-in for the clans FloatingActionButton: a framework ImageButton.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    /**
     * The library's fab_ attributes are ignored here; only ImageButton's own attributes take
     * effect.
     */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

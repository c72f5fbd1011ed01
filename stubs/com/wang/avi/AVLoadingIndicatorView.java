// Stand-in for AVLoadingIndicatorView: a view that shows one solid circle while loading.
package com.wang.avi;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(0xFF26A69A);
        // The circle never animates, and the indicator attributes are ignored, unlike the library.
        setBackground(circle);
    }
}

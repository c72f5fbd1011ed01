// Stand-in for a progress library's indeterminate drawable: one solid circle.
package e.d.a.a.a.c;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class a extends ShapeDrawable {

    public a() {
        super(new OvalShape());
        getPaint().setColor(0xFF26A69A);
    }
}

// Stand-in for androidx.core's ContextCompat: the permission check, colour and drawable look-ups through the framework Context.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public class ContextCompat {

    // checkSelfPermission.
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    // getColor.
    public static int d(Context context, int id) {
        return context.getColor(id);
    }

    // getDrawable.
    public static Drawable f(Context context, int id) {
        return context.getDrawable(id);
    }
}

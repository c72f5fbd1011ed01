// Stand-in for MultiDex's install: nothing to do on API 21+, where the runtime loads every dex file itself.
package d.q;

import android.content.Context;

public class a {

    public static void l(Context context) {
    }
}

// Stand-in for MultiDex: nothing to install on API 21+, where the runtime loads every dex file itself.
package androidx.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}

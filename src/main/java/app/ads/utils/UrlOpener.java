/*
 * An ACTION_VIEW intent is built for the parsed url and started. If no app can view it,
 * startActivity throws ActivityNotFoundException, and nothing here catches it.
 */
package app.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlOpener {

    // Opens the url in the app that views it; the context may be the application's, hence the new task.
    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

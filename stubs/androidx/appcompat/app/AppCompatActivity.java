// Stand-in for AppCompat's AppCompatActivity: a framework Activity whose support action bar and fragment manager calls go to the framework ones.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class AppCompatActivity extends Activity implements LifecycleOwner {

    // Nothing here observes an activity's lifecycle, so no event is sent to it.
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    // Null when the window has no action bar.
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    public FragmentManager getSupportFragmentManager() {
        // This returns a new wrapper on each call, while AndroidX returns the same support manager
        // every time.
        return new FragmentManager(getFragmentManager());
    }
}

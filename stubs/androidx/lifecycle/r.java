// Stand-in for androidx.lifecycle's ProcessLifecycleOwner: sends ON_START to its observers when the app's first started activity starts.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class r implements i_2 {

    private static final r instance = new r();

    private final List<d_2> adapters = new ArrayList<>();
    private final e_2 lifecycle = new e_2() {
        @Override
        public void a(h_2 observer) {
            adapters.add(adapterFor(observer));
        }
    };
    private Application application;

    // get.
    public static r j() {
        return instance;
    }

    // getLifecycle.
    public e_2 b() {
        return lifecycle;
    }

    // Called by ProcessLifecycleOwnerInitializer; once per Application.
    static void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app == instance.application) {
            return;
        }
        instance.application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    instance.dispatch(e_2.b_2.ON_START);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void dispatch(e_2.b_2 event) {
        for (d_2 adapter : new ArrayList<>(adapters)) {
            adapter.a(this, event, false, null);
        }
    }

    // The observer's generated adapter, <ObserverClass>_LifecycleAdapter, built with the observer.
    private static d_2 adapterFor(h_2 observer) {
        Class<?> type = observer.getClass();
        try {
            Class<?> adapterClass = Class.forName(type.getName() + "_LifecycleAdapter", true, type.getClassLoader());
            Constructor<?> constructor = adapterClass.getDeclaredConstructor(type);
            constructor.setAccessible(true);
            return (d_2) constructor.newInstance(observer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No lifecycle adapter for " + type.getName(), e);
        }
    }
}

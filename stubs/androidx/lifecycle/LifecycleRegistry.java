// Stand-in for androidx's LifecycleRegistry (lifecycle-runtime, an AAR): keeps its owner's state and hands each event to its observers through their generated adapters.
package androidx.lifecycle;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {

    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, GeneratedAdapter> adapters = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // AndroidX at once brings a new observer up to the current state; here it hears only later
        // events.
        adapters.put(observer, adapterFor(observer));
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        adapters.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (GeneratedAdapter adapter : new ArrayList<>(adapters.values())) {
            adapter.callMethods(owner, event, false, null);
        }
    }

    // The observer's generated adapter, <ObserverClass>_LifecycleAdapter, built with the observer.
    private static GeneratedAdapter adapterFor(LifecycleObserver observer) {
        Class<?> type = observer.getClass();
        try {
            Class<?> adapterClass = Class.forName(type.getName() + "_LifecycleAdapter", true, type.getClassLoader());
            Constructor<?> constructor = adapterClass.getDeclaredConstructor(type);
            constructor.setAccessible(true);
            return (GeneratedAdapter) constructor.newInstance(observer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No lifecycle adapter for " + type.getName(), e);
        }
    }
}

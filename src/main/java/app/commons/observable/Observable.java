/*
 * setValue only stores the value, and observers hear nothing until notifyObservers hands each one
 * the current value in the order they were added. The loop runs over a copy, so an observer may
 * add observers mid-loop, and those first hear the next notification. An observer added twice is
 * called twice.
 */
package app.commons.observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a value; notifyObservers hands the value kept to every observer added.
 */
public class Observable<T> {
    private final List<Observer<T>> observers = new ArrayList<>();
    private T value;

    public void addObserver(Observer<T> observer) {
        observers.add(observer);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void notifyObservers() {
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    public interface Observer<T> {
        void onChanged(T value);
    }
}

/*
 * Adds forEach to the weak registry: it runs an action on each object that is still reachable, in
 * registration order, and drops entries whose referent was collected during the same pass.
 */
package com.lorvidex.ui.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class ActionableObjectRegistry<T> extends WeaklyReferencedObjectRegistry<T> {
    public interface Action<T> {
        void perform(T target);
    }

    public void forEach(Action<T> action) {
        Iterator<WeakReference<T>> objectIt = iterator();
        while(objectIt.hasNext()) {
            WeakReference<T> objectRef = objectIt.next();
            T object = objectRef.get();
            if (object == null) {
                // Removal goes through the iterator; an action that registers or unregisters
                // during forEach changes the list and makes the next step throw
                // ConcurrentModificationException.
                objectIt.remove();
            }
            else {
                action.perform(object);
            }
        }
    }
}

/*
 * Holds registered objects through weak references in a linked list, so registering does not keep
 * them from garbage collection. register and unregister compare by identity and drop collected
 * entries while they scan. register skips an object that is already present, so an object added
 * through it appears at most once. Subclasses walk the raw references through iterator.
 */
package com.lorvidex.ui.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class WeaklyReferencedObjectRegistry<T> implements ObjectRegistry<T> {
    LinkedList<WeakReference<T>> objects = new LinkedList<>();

    @Override
    public void register(T newObject) {
        Iterator<WeakReference<T>> objectIt = objects.iterator();

        while(objectIt.hasNext()) {
            WeakReference<T> objectRef = objectIt.next();
            T object = objectRef.get();
            if (object == null) {
                objectIt.remove();
            }
            else {
                if (newObject == object) {
                    return;
                }
            }
        }

        // Reached only when no live entry is the same instance. The new entry is appended at the
        // tail, so iteration follows registration order.
        objects.add(new WeakReference<>(newObject));
    }

    @Override
    public void unregister(T objectToRemove) {
        Iterator<WeakReference<T>> objectIt = objects.iterator();
        while(objectIt.hasNext()) {
            WeakReference<T> objectRef = objectIt.next();
            T object = objectRef.get();
            if (object == null) {
                objectIt.remove();
            }
            else {
                if (object == objectToRemove) {
                    objectIt.remove();
                    // Only one entry can match, so the scan stops here and collected entries
                    // further along are left for a later scan.
                    break;
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Entries whose referents were collected count until a later scan removes them, so this
        // can return false when no live object remains.
        return objects.isEmpty();
    }

    /**
     * Returns the list's own iterator, so a removal through it changes the registry.
     */
    protected Iterator<WeakReference<T>> iterator() {
        return objects.iterator();
    }
}

/*
 * Wraps a provider so the object is made on first use rather than when the wrapper is built, then
 * reused for every later call.
 */
package com.lorvidex.micoach.persistency;

import com.google.inject.Provider;

/**
 * A provider that asks the wrapped provider only on the first get() and then keeps handing back
 * that first instance.
 */
public class LazyProvider<T> implements Provider<T> {

    private final Provider<T> provider;

    private T instance;

    /**
     * Kept apart from instance so a null from the wrapped provider is also remembered and the
     * provider is not asked again.
     */
    private boolean resolved;

    /**
     * @param provider
     *            the provider asked on the first get().
     */
    public LazyProvider(Provider<T> provider) {
        this.provider = provider;
    }

    /**
     * @return the instance the wrapped provider gave on the first call.
     */
    @Override
    public synchronized T get() {
        // get is synchronized, so threads racing on the first call still make the wrapped provider
        // run only once.
        if (!resolved) {
            instance = provider.get();
            resolved = true;
        }
        return instance;
    }
}

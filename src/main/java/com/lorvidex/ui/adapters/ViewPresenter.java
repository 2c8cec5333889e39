/*
 * Contract for creating a list row for an item, filling it with data, and marking it selected or
 * not.
 */
package com.lorvidex.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface ViewPresenter<T> {
    View createView(ViewGroup parent, T item);

    void bindData(View view, T item);

    void markSelected(View view, T item);

    void markNotSelected(View view, T item);
}

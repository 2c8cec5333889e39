/*
 * A Comparator whose order depends on a filter string: setFilter stores the filter, and each
 * compare passes it to the subclass's compareForFilter. Set the filter before sorting, or
 * subclasses receive null.
 */
package com.lorvidex.ui.util;

import java.util.Comparator;

public abstract class FilterResultComparator<T> implements Comparator<T> {

    private String filter;

    @Override
    public final int compare(T lhs, T rhs) {
        return compareForFilter(filter, lhs, rhs);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    protected abstract int compareForFilter(String filter, T lhs, T rhs);

}

/*
 * Base presenter holding the filter text that the adapter sets before each bind; empty until then.
 */
package com.lorvidex.ui.adapters;

public abstract class FilterableViewPresenter<T> implements ViewPresenter<T> {

    private String filter = "";

    protected String getFilter() {
        return filter;
    }

    void setFilter(final String filter) {
        this.filter = filter;
    }

}

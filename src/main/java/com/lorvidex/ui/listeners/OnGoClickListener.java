/*
 * Callback that is handed the search box whose go action fired.
 */
package com.lorvidex.ui.listeners;

import com.lorvidex.ui.widget.AdidasSFSearchBox;

public interface OnGoClickListener {

    public void onGoClick(AdidasSFSearchBox searchBox);
}

/*
 * Wraps the text of one spinner entry and uses that same text both for ordering and as toString.
 */
package com.lorvidex.micoach.client.ui.planchooser;

/**
 * A text entry of a plan chooser spinner. Items order by their text, so a sorted set of items drops
 * entries with the same text.
 */
public class SpinnerItem implements Comparable<SpinnerItem> {

    private final String spinnerItemTxt;

    /**
     * Creates an item.
     * 
     * @param spinnerItemTxt the text shown
     */
    public SpinnerItem(String spinnerItemTxt) {
        this.spinnerItemTxt = spinnerItemTxt;
    }

    /**
     * @return the text shown
     */
    public String getSpinnerItemTxt() {
        return spinnerItemTxt;
    }

    /**
     * Orders by text.
     */
    @Override
    public int compareTo(SpinnerItem another) {
        // String.compareTo is case-sensitive and goes by character codes, so "Walk" sorts before
        // "aerobic"; a null text throws NullPointerException.
        return spinnerItemTxt.compareTo(another.spinnerItemTxt);
    }

    /**
     * The text shown by an ArrayAdapter.
     */
    @Override
    public String toString() {
        return spinnerItemTxt;
    }
}

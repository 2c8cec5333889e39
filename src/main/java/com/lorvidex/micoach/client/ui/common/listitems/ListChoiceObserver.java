/*
 * Callback for an object that needs to hear that a list choice was dismissed; it declares one
 * method and holds no data.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

public interface ListChoiceObserver
{
    public void listItemDismissed();
}

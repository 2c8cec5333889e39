/*
 * Callback that receives an int result code when a dialog closes.
 */
package com.lorvidex.ui.app;

public interface OnDialogClosedListener {

    public void onDialogClosed(int resultCode);

}

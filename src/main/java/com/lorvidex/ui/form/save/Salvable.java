/*
 * Saves state into a Bundle and restores it, keyed by an argument string; both return a boolean.
 */
package com.lorvidex.ui.form.save;

import android.os.Bundle;

public interface Salvable {

	public boolean save(Bundle store, String args);

	public boolean restore(Bundle store, String args);
}

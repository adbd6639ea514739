/*
 * Turns one item string into a Spannable so that implementations can style it.
 */
package com.mivivio.app.unit.view.spinner;

import android.text.Spannable;

public interface SpinnerTextFormatter {
	Spannable format(String text);
}

/*
 * Wraps the given string unchanged in a SpannableString, adding no spans.
 */
package com.mivivio.app.unit.view.spinner;

import android.text.Spannable;
import android.text.SpannableString;

public class SimpleSpinnerTextFormatter implements SpinnerTextFormatter {
	
	@Override
	public Spannable format(String text) {
		return new SpannableString(text);
	}
}

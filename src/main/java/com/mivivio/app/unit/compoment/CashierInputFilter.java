package com.mivivio.app.unit.compoment;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;

/**
 * Input filter for money amounts (prices, withdrawals): digits and one decimal point, at most two
 * decimals, no leading zeros, and no more than MAX_VALUE. A point typed first becomes "0.".
 * Input that would break a rule is refused as a whole; deleting is always allowed.
 */
public class CashierInputFilter implements InputFilter {

    private static final BigDecimal MAX_VALUE = new BigDecimal("99999999.99");
    private static final int POINT_LENGTH = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        // Empty input is a deletion and is accepted as is.
        if (input.isEmpty()) {
            return null;
        }
        String before = dest.subSequence(0, dstart).toString();
        String after = dest.subSequence(dend, dest.length()).toString();
        String replacement = input;
        if (before.isEmpty() && replacement.startsWith(".")) {
            replacement = "0" + replacement;
        }
        String result = before + replacement + after;
        if (!result.matches("\\d+(\\.\\d{0," + POINT_LENGTH + "})?")) {
            return "";
        }
        // "05" and "00" are refused, while "0" and "0.5" pass.
        if (result.length() > 1 && result.charAt(0) == '0' && result.charAt(1) != '.') {
            return "";
        }
        // A trailing point counts as its whole part, so "12." is compared as "12.0".
        if (new BigDecimal(result.endsWith(".") ? result + "0" : result).compareTo(MAX_VALUE) > 0) {
            return "";
        }
        // null keeps the typed text. Changed text is returned only when a "0" was put in front.
        return replacement.equals(input) ? null : replacement;
    }
}

/*
 * Checks CashierInputFilter on an EditText by inserting one character at a time at the cursor, so
 * the filter judges each keystroke against the text typed so far.
 */
package com.mivivio.app.unit.compoment;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CashierInputFilterTest {

    /** A price field set up as GoodsInfoBaseController and IncomeWithdrawApplyActivity do it. */
    private static EditText priceField() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setFilters(new InputFilter[]{new CashierInputFilter()});
        return et;
    }

    private static String type(EditText et, String keys) {
        for (char c : keys.toCharArray()) {
            // Inserting at the selection end appends each key, so the result shows which keys the
            // filter kept.
            et.getText().insert(et.getSelectionEnd(), String.valueOf(c));
        }
        return et.getText().toString();
    }

    @Test
    public void aThirdDecimalASecondPointAndLettersAreRefused() {
        // "a" and the second point are dropped, and "5" would be a third decimal, leaving 12.34.
        assertEquals("12.34", type(priceField(), "12.3a4.5"));
    }

    @Test
    public void aLeadingPointBecomesZeroPointAndLeadingZerosAreRefused() {
        assertEquals("0.5", type(priceField(), ".5"));
        // The second zero is dropped, so "00" stays "0".
        assertEquals("0", type(priceField(), "00"));
    }

    @Test
    public void anAmountAboveTheMaximumIsRefused() {
        // Nine nines: the ninth is dropped, leaving eight digits.
        assertEquals("99999999", type(priceField(), "999999999"));
    }
}

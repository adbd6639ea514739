package com.mivivio.app.unit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.ShopLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** On the login screen, "SMS login" replaces the password form with the SMS form in the same container. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentSwapTest {

    @Test
    public void smsLoginReplacesThePasswordForm() {
        ShopLoginActivity act = Robolectric.buildActivity(ShopLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = act.findViewById(R.id.fragment_container);
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);
        assertNotNull(container.findViewById(R.id.password));

        act.findViewById(R.id.tv_sms_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = act.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof LoginSMSFragment);
        assertEquals(1, container.getChildCount());
        assertSame(shown.getView(), container.getChildAt(0));
        assertNotNull(container.findViewById(R.id.verification_code));
        assertNull(container.findViewById(R.id.password));
    }
}

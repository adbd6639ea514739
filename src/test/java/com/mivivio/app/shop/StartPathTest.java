/*
 * Drives the app's start path in Robolectric through AppDriver and checks where each route ends:
 * password, SMS and register logins, a stored login, logout and an ended session. Each test starts
 * the app, either fresh with startApp or with a stored user with startLoggedIn. It then launches,
 * follows the activities the app starts, types into forms and reads the backend's store for sent
 * codes and saved users. loginScreen builds on toIntro, so login tests begin at the intro's login
 * button, and target lets a test check where a captured intent leads without creating that
 * activity.
 */
package com.mivivio.app.shop;

import static com.mivivio.app.shop.AppDriver.clickText;
import static com.mivivio.app.shop.AppDriver.text;
import static com.mivivio.app.shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The start path from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartPathTest {
    /**
     * Compared by exact class name, both from getClass().getName() and from target's manifest
     * lookup, so they must match the manifest entries.
     */
    private static final String MAIN = "com.mivivio.app.shop.activity.MainActivity";
    private static final String BOOT = "com.mivivio.app.shop.activity.MainBootPageActivity";
    private static final String DEMO_MOBILE = "13800000001";

    @After
    public void stopBackend() {
        // Runs after every test, pass or fail, because each test starts its own app and backend
        // through startApp or startLoggedIn.
        AppDriver.stopApp();
    }

    @Test
    public void passwordLoginOpensMainScreenWithPermissions() throws Exception {
        Activity login = loginScreen();
        View form = login.findViewById(R.id.fragment_container);
        type(form, R.id.user_name, "demo");
        type(form, R.id.password, "demo123");
        form.findViewById(R.id.login).performClick();

        // follow() must land on the main screen; the stored user id and the permission preference,
        // keyed as the user id followed by _permission_data, show what the login saved, here
        // 10001_permission_data holding the text of Store.ALL_AUTH.
        assertEquals(MAIN, AppDriver.follow().getClass().getName());
        assertEquals("10001", CommUtils.getPreference("userid"));
        assertEquals(Store.ALL_AUTH.toString(), CommUtils.getPreference("10001_permission_data"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = loginScreen();
        View form = login.findViewById(R.id.fragment_container);
        type(form, R.id.user_name, "demo");
        type(form, R.id.password, "wrong-password");
        form.findViewById(R.id.login).performClick();

        // The toast carries the message the server returned; with no activity started and
        // UserManager not logged in, the failed login leaves the user on this screen.
        assertEquals("用户名或密码错误", AppDriver.waitFor(ShadowToast::getTextOfLatestToast, 10_000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void smsCodeLoginOpensMainScreen() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.tv_sms_login).performClick();
        // The SMS tab swaps the fragment inside fragment_container; the lambda returns the
        // container only once verify_code_view exists, so typing doesn't land in the password
        // fragment it replaced.
        View form = AppDriver.waitFor(() -> login.findViewById(R.id.fragment_container)
                .findViewById(R.id.verify_code_view) == null ? null : login.findViewById(R.id.fragment_container), 5_000);
        type(form, R.id.phone_number, DEMO_MOBILE);
        form.findViewById(R.id.verify_code_view).performClick();
        // The code is taken from what the backend recorded as sent for the scene "login" and this
        // number, so the test needs no knowledge of how codes are made.
        String code = AppDriver.waitFor(() -> AppDriver.backend.store.sentCode("login", DEMO_MOBILE), 10_000);
        type(form, R.id.verification_code, code);
        form.findViewById(R.id.login).performClick();

        // target resolves the started intent by the manifest without starting it, so the main
        // screen is never created in this test.
        assertEquals(MAIN, target(AppDriver.nextStarted(10_000)));
        assertEquals("10001", UserManager.getInstance().getUserInfo().uid);
    }

    @Test
    public void registerThenSetPasswordOpensMainScreen() throws Exception {
        AppDriver.startApp();
        Activity intro = toIntro();
        intro.findViewById(R.id.registration).performClick();
        Activity register = AppDriver.follow();
        String mobile = "13912345678";
        type(register, R.id.phone_number, mobile);
        register.findViewById(R.id.verify_code_view).performClick();
        String code = AppDriver.waitFor(() -> AppDriver.backend.store.sentCode("reg", mobile), 10_000);
        type(register, R.id.verification_code, code);
        register.findViewById(R.id.go_next).performClick();

        View setup = AppDriver.waitFor(() -> register.findViewById(R.id.password_setup), 10_000);
        assertNotNull(setup);
        // A 5-character password fails the 6 to 32 length check before any confirmation is typed;
        // the second try uses a matching 9-character pair.
        type(register, R.id.password, "12345");
        setup.performClick();
        assertEquals("密码长度为6-32位", text(register, R.id.tv_password_error));   // the length SetPasswordFragment checks
        type(register, R.id.password, "secret123");
        type(register, R.id.confirm_password, "secret123");
        setup.performClick();

        assertEquals(MAIN, target(AppDriver.nextStarted(10_000)));
        // The password stored for the new user must equal CommUtils.md5 of the typed one.
        assertEquals(CommUtils.md5("secret123"), AppDriver.backend.store.userByMobile(mobile).password);
    }

    @Test
    public void storedUserSkipsTheIntro() throws Exception {
        AppDriver.startLoggedIn();
        AppDriver.launch();

        Activity main = AppDriver.follow();
        assertEquals(MAIN, main.getClass().getName());
        assertEquals("小美", AppDriver.text(main, R.id.drawer_nickname));
    }

    @Test
    public void logoutFromTheDrawerReturnsToTheIntro() throws Exception {
        AppDriver.startLoggedIn();
        AppDriver.launch();
        Activity main = AppDriver.follow();
        main.findViewById(R.id.item_logout).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(dialog, main.getString(R.string.dialog_logout_positive));

        // Confirming must start the boot page, finish the main screen, clear UserManager and reset
        // the stored user id to the empty string.
        assertEquals(BOOT, target(AppDriver.nextStarted(5_000)));
        assertTrue(main.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", CommUtils.getPreference("userid"));
    }

    @Test
    public void endedSessionLogsOutToTheIntro() throws Exception {
        AppDriver.startLoggedIn();
        // Emptying the backend's tokens before launch makes the stored session unknown to the
        // server, so the first request that sends it gets the error code named below.
        AppDriver.backend.store.tokens.clear();
        AppDriver.launch();

        // errorcode 100 → POWER_DOWN broadcast → PowerDownReceiver
        Intent boot = AppDriver.waitFor(() -> {
            // Each poll takes the next started intent, so intents started before the boot page are
            // consumed and skipped until one carries the bootpage action.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && "com.mivivio.action.bootpage".equals(i.getAction()) ? i : null;
        }, 10_000);
        assertEquals(BOOT, target(boot));
        // The flags are compared by equality, so the boot page must start with exactly NEW_TASK
        // and CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, boot.getFlags());
        assertEquals("", CommUtils.getPreference("userid"));
    }

    private static Activity toIntro() {
        // Launches and follows the splash one step, to the intro that holds the login and
        // registration buttons; it doesn't start the app, so callers do that first.
        AppDriver.launch();
        return AppDriver.follow();
    }

    private static Activity loginScreen() throws Exception {
        AppDriver.startApp();
        toIntro().findViewById(R.id.login).performClick();
        return AppDriver.follow();
    }

    /** The activity class the intent opens, by the manifest. */
    private static String target(Intent intent) {
        assertNotNull("no activity was started", intent);
        // resolveActivity matches intent filters in the manifest, so an intent started only by its
        // action, such as the bootpage one, still yields the activity's class name.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }
}

package com.mivivio.app.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Supplier;

import backend.BackendServer;

/**
 * Drives the app as its host would: the backend stand-in, the launcher from the manifest, the
 * activities the app starts, and the screen's pixels and texts. Test classes using it carry
 * {@code @LazyApplication(ON)}, so the application is created after the backend settings are set.
 */
public final class AppDriver {
    /**
     * Shared by all tests in the JVM; each startApp replaces it.
     */
    public static BackendServer backend;

    private AppDriver() {
    }

    /** Starts a fresh backend stand-in, points the settings at it, then creates the application. */
    public static Application startApp() throws IOException {
        // The previous test's backend is stopped before the new one starts.
        if (backend != null) backend.stop();
        backend = BackendServer.start(0);
        // Must be set before the application is created below, because the app reads these
        // settings when it starts.
        System.setProperty("shop.api.url", backend.getBaseUrl());
        System.setProperty("shop.oss.endpoint", backend.getOssEndpoint());
        Application app = RuntimeEnvironment.getApplication();
        // UserManager is a static singleton: a user from an earlier test in this JVM is dropped.
        UserManager.getInstance().logout();
        return app;
    }

    /** Starts the app as {@link #startApp} does and logs the seeded owner in, as LoginFragment sends it. */
    public static Application startLoggedIn() throws IOException {
        Application app = startApp();
        UserInfo user = new UserInfo();
        user.username = "demo";
        user.password = CommUtils.md5("demo123");
        // One-element array so the callback can write to it. It is read right after loginUser
        // returns, so only a failure reported by then is caught.
        String[] failure = {null};
        UserManager.loginUser(user, new ICallBack() {
            @Override
            public void onSuccess(Object... args) {
            }

            @Override
            public void onFailed(Object... args) {
                failure[0] = String.valueOf(args[0]);
            }
        });
        if (failure[0] != null) throw new AssertionError("login failed: " + failure[0]);
        return app;
    }

    /**
     * Lets the app's calls still under way end, then stops the backend: a call left running would
     * reach the next test's backend with this test's token, and its errorcode 100 log that test out.
     */
    public static void stopApp() {
        // Waits up to 5 seconds. If calls are still running then, waitFor returns null and the
        // backend is stopped anyway.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(AppDriver::callsTheApp), 5_000);
        backend.stop();
    }

    private static boolean callsTheApp(Thread t) {
        for (StackTraceElement f : t.getStackTrace()) {
            String c = f.getClassName();
            // The calling thread is excluded because its own stack holds this com.mivivio test
            // code and would always match.
            if (t != Thread.currentThread() && (c.startsWith("com.mivivio.") || c.startsWith("okhttp3.RealCall"))) return true;
        }
        return false;
    }

    /** Launches the activity the manifest declares MAIN / LAUNCHER. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own launcher activity.
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()));
    }

    /**
     * Launches the app for the signed-in owner; once the splash has kept his permissions, shows the
     * main screen it opens and taps the tab at the index (0 popular, 1 members, 2 manage, 3 income).
     * Returns the tab's view.
     */
    public static View mainTab(int index) {
        launch();
        Intent main = nextStarted(10_000);
        String key = UserManager.getInstance().getUserInfo().uid + "_permission_data";
        // The key uses the user's uid, so this needs startLoggedIn first. A null from either wait
        // means the splash never finished.
        if (main == null || waitFor(() -> CommUtils.getPreference(key) != null, 10_000) == null) {
            throw new AssertionError("the splash did not open the main screen");
        }
        Activity activity = start(main);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_indicator)).getChildAt(0)).getChildAt(index).performClick();
        ViewPager pager = activity.findViewById(R.id.main_pager);
        // Retries while the pager is on another tab or the fragment has no view yet; null after 10
        // seconds.
        return waitFor(() -> pager.getCurrentItem() == index ? ((MainFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() : null, 10_000);
    }

    /** Creates and shows the activity the intent resolves to in the manifest. */
    public static Activity start(Intent intent) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo ri = pm.resolveActivity(intent, 0);
        if (ri == null) throw new IllegalStateException("no activity for " + intent);
        try {
            Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible;
            // idle() then runs what the app posted to the main looper.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app starts (from any context), or null when none within the timeout. */
    public static Intent nextStarted(long timeoutMs) {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // returned only once.
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), timeoutMs);
    }

    /** Waits for the app to start an activity, then starts it; fails when it starts none. */
    public static Activity follow() {
        Intent next = nextStarted(10_000);
        if (next == null) throw new AssertionError("no activity was started");
        return start(next);
    }

    /**
     * Runs the main looper (its clock 50 ms a step) while background calls to the backend answer,
     * until what gives a non-null value other than FALSE, or the timeout of real time passes.
     */
    public static <T> T waitFor(Supplier<T> what, long timeoutMs) {
        // The timeout is real time. Each round moves the looper's clock 50 ms but sleeps only 10
        // ms, so app delays pass faster than real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = what.get();
            // FALSE counts as not yet, so a boolean condition can be passed directly; a true
            // result comes back as TRUE.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            // The condition is tested once more in the round that crosses the deadline; after that
            // the result is null, and callers treat null as failure.
            if (System.currentTimeMillis() > end) return null;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and gives up, as on a timeout.
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /** The text of the view with the id under root (a window, a row); null while root is null. */
    public static String text(View root, int id) {
        // Throws unless root holds a TextView with that id.
        return root == null ? null : ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the first text view under root that shows the text (a dialog's button). */
    public static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any contained text, ignoring case; the loop below then
        // requires the whole text, still ignoring case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** The texts of the view with the id in each row of the list that has one. */
    public static List<String> rowTexts(ViewGroup rows, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View t = rows.getChildAt(i).findViewById(id);
            // Rows without such a view, or where it is not a TextView, are skipped, so the list
            // can be shorter than the rows.
            if (t instanceof TextView) out.add(((TextView) t).getText().toString());
        }
        return out;
    }

    /** Once the callee finishes, hands the result it set to the activity that started it. */
    public static void returnTo(Activity caller, Activity callee) {
        // isFinishing stays FALSE until the callee finishes, which waitFor treats as not yet.
        if (waitFor(callee::isFinishing, 10_000) == null) throw new AssertionError(callee + " did not finish");
        // The callee's own intent tells the caller which request this result answers.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag upwards over the list, in small steps. */
    public static void drag(View list, int distance) {
        // Starts 10 px above the bottom edge and moves up by distance.
        swipe(list, list.getHeight() - 10, -distance);
    }

    /** A finger pull downwards from the top of a list, as to refresh it. */
    public static void pull(View list, int distance) {
        // Starts 10 px below the top edge and moves down by distance.
        swipe(list, 10, distance);
    }

    /** A finger moving from y by dy (down when positive) over the view, in steps of 40 px. */
    private static void swipe(View view, float y, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves in 40 px steps, 50 ms apart. For dy = -100, moves happen at 0, 40 and 80 px, then
        // the up event at the full 100. A dy of 0 gives one move at y.
        for (int moved = 0; moved <= Math.abs(dy); moved += 40) {
            t += 50;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + Math.signum(dy) * moved, 0));
        }
        t += 50;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A small PNG of one colour in the app's cache directory, as a camera or the gallery leaves one. */
    public static File photo(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // 40 by 40 pixels, all one opaque colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The text of the QR code the bitmap shows, transparent pixels read as the white page. */
    public static String decodeQr(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // RGBLuminanceSource ignores alpha, so fully transparent pixels are set to white to
            // read as the page instead of by their hidden RGB.
            if (Color.alpha(pixels[i]) == 0) pixels[i] = Color.WHITE;
        }
        // Throws when no QR code can be read from the bitmap.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** The text on the clipboard, or null. */
    public static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item's text is read; an item without text gives the string "null".
        return cm.hasPrimaryClip() ? String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()) : null;
    }

    /** Runs a manager call off the main thread, waits for its callback and returns what it hands to onSuccess. */
    public static Object call(Consumer<NetManager.IApiRequestCallback> request) {
        // result[0] holds the success value and result[1] the failure text; the worker thread
        // writes them and this thread reads them.
        Object[] result = new Object[2];
        // A separate thread leaves the main thread free to run the looper in waitFor meanwhile.
        new Thread(() -> request.accept(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Null success data becomes "", so a null result[0] still means no success yet.
                result[0] = data == null ? "" : data;
            }

            @Override
            public void onResponseError(String msg) {
                result[1] = "error " + msg;
            }

            @Override
            public void onFail() {
                result[1] = "failed";
            }
        })).start();
        waitFor(() -> result[0] != null || result[1] != null, 10_000);
        // On a timeout result[1] is also null, and the message reads "call: null".
        if (result[0] == null) throw new AssertionError("call: " + result[1]);
        return result[0];
    }

    /** Texts of the shown text views (hints of empty fields), in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown drops views that are hidden themselves or under a hidden parent;
        // getGlobalVisibleRect then drops those wholly off screen.
        if (!v.isShown()) return;
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            CharSequence t = ((TextView) v).getText();
            // An empty EditText contributes its hint instead of its text.
            if ((t == null || t.length() == 0) && v instanceof EditText) t = ((EditText) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first, so texts come in view tree order.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG in the build directory; returns the file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor's laid-out size. A window not yet laid out has width 0, and createBitmap
        // then throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(buildDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The build directory: where the build wrote Robolectric's resource table. */
    private static File buildDir() throws IOException {
        Properties p = new Properties();
        // Robolectric's test_config.properties names the resource apk path; the parent directory
        // of that apk is taken as the build directory.
        try (InputStream in = AppDriver.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            p.load(in);
        }
        return new File(p.getProperty("android_resource_apk")).getParentFile();
    }
}

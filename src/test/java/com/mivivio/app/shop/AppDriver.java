package com.mivivio.app.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.UserInfo;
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
import java.util.function.Supplier;

import backend.BackendServer;

/**
 * Drives the app as its host would: the backend stand-in, the launcher from the manifest, the
 * activities the app starts, and the screen's pixels and texts. Test classes using it carry
 * {@code @LazyApplication(ON)}, so the application is created after the backend settings are set.
 */
public final class AppDriver {
    public static BackendServer backend;

    private AppDriver() {
    }

    /** Starts a fresh backend stand-in, points the settings at it, then creates the application. */
    public static Application startApp() throws IOException {
        if (backend != null) backend.stop();
        backend = BackendServer.start(0);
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
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(AppDriver::callsTheApp), 5_000);
        backend.stop();
    }

    private static boolean callsTheApp(Thread t) {
        for (StackTraceElement f : t.getStackTrace()) {
            String c = f.getClassName();
            if (t != Thread.currentThread() && (c.startsWith("com.mivivio.") || c.startsWith("okhttp3.RealCall"))) return true;
        }
        return false;
    }

    /** Launches the activity the manifest declares MAIN / LAUNCHER. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()));
    }

    /** Creates and shows the activity the intent resolves to in the manifest. */
    public static Activity start(Intent intent) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo ri = pm.resolveActivity(intent, 0);
        if (ri == null) throw new IllegalStateException("no activity for " + intent);
        try {
            Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app starts (from any context), or null when none within the timeout. */
    public static Intent nextStarted(long timeoutMs) {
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
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = what.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > end) return null;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /** Texts of the shown text views (hints of empty fields), in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            CharSequence t = ((TextView) v).getText();
            if ((t == null || t.length() == 0) && v instanceof EditText) t = ((EditText) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG in the build directory; returns the file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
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
        try (InputStream in = AppDriver.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            p.load(in);
        }
        return new File(p.getProperty("android_resource_apk")).getParentFile();
    }
}

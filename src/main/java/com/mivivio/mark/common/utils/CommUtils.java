package com.mivivio.mark.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CommUtils {
    private static final String PREFERENCE_NAME = "mark_preference";

    private static Context sContext;
    /** Time of the last click isCheckClickTime let through; -1 before the first. */
    private static long lastClickTime = -1;

    /** Called once by the application at start with its context. */
    public static void initUitls(Context context) {
        sContext = context;
        lastClickTime = -1;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    /** The app's versionName, "" when unknown. */
    public static String getVersion() {
        String name = getAppVersionName();
        return name == null ? "" : name;
    }

    public static String getAppVersionName() {
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when the app may write to external storage. */
    public static boolean initSDPermission() {
        return sContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled();
    }

    /**
     * Double-click guard: true for the first call and then only when at least ms milliseconds
     * (SystemClock.elapsedRealtime) have passed since the last call that returned true.
     */
    public static boolean isCheckClickTime(int ms) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime < 0 || now - lastClickTime >= ms) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Formats a unix timestamp given as text: seconds (10 digits or fewer) or milliseconds
     * (13 digits). "" when the text is empty or not a number.
     */
    public static String formatDate(String timestamp, String pattern) {
        if (timestamp == null || timestamp.trim().isEmpty()) return "";
        long time;
        try {
            time = Long.parseLong(timestamp.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (timestamp.trim().length() <= 10) {
            time = time * 1000;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Display text of an option JSON such as {"color":"红","size":"M"}: its values joined with a
     * space. Text that is not a JSON object comes back as it is.
     */
    public static String getJsonType(String json) {
        if (json == null) return "";
        try {
            JSONObject obj = new JSONObject(json);
            StringBuilder sb = new StringBuilder();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String value = obj.optString(keys.next());
                if (value.isEmpty()) continue;
                if (sb.length() > 0) sb.append(' ');
                sb.append(value);
            }
            return sb.toString();
        } catch (JSONException e) {
            return json;
        }
    }

    /** Drops trailing zeros after the decimal point, and the point itself: "8.50"→"8.5", "8.0"→"8". */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }

    public static String implode(String glue, List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) sb.append(glue);
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /** Lower-case hex md5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the text holds a Chinese character. */
    public static boolean isHasChar(String s) {
        return s != null && s.matches(".*[\\u4e00-\\u9fa5].*");
    }

    private static SharedPreferences preferences() {
        return sContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreference(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void savePreference(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /** null when the key was never saved. */
    public static String getPreference(String key) {
        return preferences().getString(key, null);
    }

    public static String getPreference(String key, String def) {
        return preferences().getString(key, def);
    }

    public static boolean getPreferenceBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    /** The width the view is laid out at; one not laid out yet (a popup's content) is measured. */
    public static int getMeasureWidth(View view) {
        if (view.getWidth() > 0) return view.getWidth();
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    /** The height the view is laid out at; one not laid out yet, or collapsed to 0, is measured. */
    public static int getMeasureHeight(View view) {
        if (view.getHeight() > 0) return view.getHeight();
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    public static void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the keyboard opened for editText. */
    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Hides the keyboard of the activity's focused view; nothing for a context without a window. */
    public static void closeKeyBoard(Context context) {
        if (!(context instanceof Activity)) return;
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}

/*
 * Exercises the main screen's drawer entries end to end under Robolectric, signed in as the demo
 * owner against a backend that is started fresh for each test. Tests drive activities and services
 * through AppDriver, then check both the screens and the backend's store. setUp and tearDown
 * bracket every test, so no login or pending network call is carried into the next one.
 * Robolectric only records the intents an activity starts, so screens opened for a result are
 * built by hand and their results passed back with receiveResult. Waiting goes through
 * AppDriver.waitFor, which advances the main looper in steps while background calls answer.
 */
package com.mivivio.app.shop;

import static com.mivivio.app.shop.AppDriver.photo;
import static com.mivivio.app.shop.AppDriver.text;
import static com.mivivio.app.shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.mivivio.app.shop.activity.EmployeeManageActivity;
import com.mivivio.app.shop.activity.EmployeeOperateActivity;
import com.mivivio.app.shop.activity.EmployeePermissionActivity;
import com.mivivio.app.shop.activity.GoodsImportActivity;
import com.mivivio.app.shop.activity.GoodsInfoActivity;
import com.mivivio.app.shop.service.DemoIntentService;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.activity.AboutUsActivity;
import com.mivivio.app.unit.activity.FeedBackActivity;
import com.mivivio.app.unit.activity.FeedBackListActivity;
import com.mivivio.app.unit.activity.OrderDetailActivity;
import com.mivivio.app.unit.activity.ProfileActivity;
import com.mivivio.app.unit.activity.ProfileItemActivity;
import com.mivivio.app.unit.activity.PushInformationActivity;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.service.NotificationService;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.model.manager.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.GoodsApi;
import backend.Store;

/** The drawer's jobs against the backend stand-in, signed in as the demo owner. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DrawerJobsTest {
    /**
     * Application created by startLoggedIn before each test; used as the context for intents and,
     * through shadowOf(app), to read the activities the app started.
     */
    private Application app;
    /**
     * Main screen cached by mainScreen, so a test that needs it twice launches it only once; JUnit
     * makes a new instance per test, so each test starts with null here.
     */
    private Activity main;

    /**
     * Starts a new backend and logs the owner in; a failed login throws here, before the test body
     * runs.
     */
    @Before
    public void setUp() throws Exception {
        app = AppDriver.startLoggedIn();
    }

    @After
    public void tearDown() {
        // Waits for the app's background calls to end before stopping the backend, so none of them
        // reaches the next test's backend.
        AppDriver.stopApp();
    }

    /**
     * Round trip of a profile edit: the drawer header opens the profile for a result, the profile
     * opens the item editor, and each result is handed back by hand to the screen that asked for
     * it.
     */
    @Test
    public void editedNicknameShowsInTheDrawerHeader() {
        Activity main = mainScreen();
        main.findViewById(R.id.header_container).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // Pins the request code that the header click sends, so a change to it is noticed.
        assertEquals(119, open.requestCode);
        ProfileActivity profile = start(ProfileActivity.class, open.intent);
        assertEquals("小美", text(profile, R.id.tv_profile_nickname));

        profile.findViewById(R.id.profile_nickname).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        ProfileItemActivity item = start(ProfileItemActivity.class, edit.intent);
        type(item, R.id.et_profile_item, "小美美");
        item.findViewById(R.id.toolbar_black_save).performClick();
        // Save must finish the editor before its result is read; waitFor returns null on timeout,
        // which fails this assert.
        assertNotNull(AppDriver.waitFor(item::isFinishing, 10_000));
        // Handing the editor's result to the profile is what updates its nickname field.
        shadowOf(profile).receiveResult(edit.intent, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        assertEquals("小美美", text(profile, R.id.tv_profile_nickname));
        // The edit must also reach the backend store, under user 10001, the logged-in owner.
        assertEquals("小美美", AppDriver.backend.store.users.get("10001").nickname);

        // Home finishes the profile; its result then goes back to main, whose drawer header must
        // show the new name.
        shadowOf(profile).clickMenuItem(android.R.id.home);
        shadowOf(main).receiveResult(open.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertEquals("小美美", text(main, R.id.drawer_nickname));
    }

    /**
     * The image picker is skipped: the profile receives the picker's result code with an item list
     * holding one generated 40x40 PNG, the shape of result the picker returns.
     */
    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        // The app's default bucket setting holds a placeholder; the code's own default bucket name:
        ProfileActivity profile = start(ProfileActivity.class, new Intent(app, ProfileActivity.class));
        profile.findViewById(R.id.profile_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        ImageItem image = new ImageItem();
        image.path = photo("avatar.png").getAbsolutePath();
        shadowOf(profile).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(image))));

        // profileChanged is polled because waitFor treats FALSE like null and keeps waiting until
        // it turns true.
        assertNotNull(AppDriver.waitFor(() -> profile.profileChanged, 10_000));
        // Both the user's stored picture URL and an uploaded object key under the uid's folder are
        // checked, so the profile save and the file upload are each proven.
        assertTrue(AppDriver.backend.store.users.get("10001").userpic.contains("/10001/avatar.png"));
        assertTrue(AppDriver.backend.store.objects.keySet().stream().anyMatch(k -> k.endsWith("/10001/avatar.png")));
    }

    /**
     * A pushed message must appear in the open message list, open its order when tapped, be marked
     * read, and the list's sound toggle must persist its state.
     */
    @Test
    public void pushedMessageAppearsInTheListAndOpensItsOrder() {
        PushInformationActivity list = (PushInformationActivity) fromDrawer(R.id.item_novice_course);
        RecyclerView rows = list.findViewById(R.id.recycle_goods);
        assertEquals(1, rows.getAdapter().getItemCount()); // the footer only

        // Fed to the intent service as a transmitted message; push_order_num and push_uid are the
        // values later expected as extras of the order screen.
        push("{\"push_title\":\"新订单\",\"push_content\":\"张晓下单了\",\"push_time\":\"1714530000\","
                + "\"push_order_num\":\"2405010001\",\"push_uid\":\"20001\"}");
        // the service's refresh broadcast reloads the open list
        View row = AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 2 ? rows.getChildAt(0) : null, 10_000);
        assertNotNull(row);
        assertEquals("新订单", text(row, R.id.message_title));

        // Tapping the row must start the order detail with the pushed order number and uid.
        row.performClick();
        Intent order = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("2405010001", order.getStringExtra("order_num_alias"));
        assertEquals("20001", order.getStringExtra("uid"));
        // The read flag is written in the background, so the first stored message is polled rather
        // than read once.
        assertNotNull(AppDriver.waitFor(() -> "read".equals(PushManager.getPushInfoList(0, 10).get(0).push_read_status), 10_000));

        // The sound toggle starts checked and one click stores false under sp_open_voice; reading
        // with default true means a missing key also fails the check.
        CheckBox sound = list.findViewById(R.id.cb_toggle);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(CommUtils.getPreferenceBoolean("sp_open_voice", true));
    }

    /**
     * A notification click delivered to NotificationService must open the message list and report
     * the click to the push service.
     */
    @Test
    public void tappedNotificationOpensTheMessages() {
        // The flag is static, so it is set here rather than left at whatever an earlier test in
        // this JVM wrote.
        BaseApplication.should_open_page_again = false;
        Intent click = new Intent("com.mivivio.action.push_click").setPackage(app.getPackageName())
                .putExtra("message", new CPushMessage("m-1"));
        // startCommand delivers the click intent to onStartCommand; create() alone would not hand
        // it the intent.
        Robolectric.buildService(NotificationService.class, click).create().startCommand(0, 1);

        Intent look = shadowOf(app).getNextStartedActivity();
        // The started intent is resolved through the manifest rather than read for a component, so
        // an implicit intent also passes.
        assertEquals(PushInformationActivity.class.getName(), app.getPackageManager().resolveActivity(look, 0).activityInfo.name);
        // The push service keeps the clicked messages; the first one must carry the id put into
        // the click intent.
        assertEquals("m-1", ((PushServiceFactory.LocalPushService) PushServiceFactory.getCloudPushService()).clicked.get(0).messageId);
    }

    /**
     * A client id delivered to DemoIntentService must be stored for the logged-in owner with
     * platform seller.
     */
    @Test
    public void getuiClientIdIsBoundToTheSeller() {
        Intent intent = new Intent(app, DemoIntentService.class).putExtra(GTIntentService.EXTRA_CLIENT_ID, "cid-42");
        // Only the client id extra is set, so the service takes its client-id path rather than a
        // message path.
        Robolectric.buildService(DemoIntentService.class, intent).create().startCommand(0, 1);
        Store.User owner = AppDriver.backend.store.users.get("10001");
        // Binding goes over the network, so the owner's deviceId is polled until it matches.
        assertNotNull(AppDriver.waitFor(() -> "cid-42".equals(owner.deviceId), 10_000));
        assertEquals("seller", owner.devicePlatform);
    }

    /**
     * Feedback written with one picked image must be uploaded and then shown, with its image, in
     * the feedback list.
     */
    @Test
    public void feedbackWithAnImageAppearsInTheList() throws Exception {
        mainScreen().findViewById(R.id.item_feedback).performClick();
        // The list is built through a kept controller so it can later be paused and resumed after
        // the feedback is sent.
        ActivityController<FeedBackListActivity> listController =
                Robolectric.buildActivity(FeedBackListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        FeedBackListActivity list = listController.get();
        list.findViewById(R.id.toolbar_save).performClick();
        FeedBackActivity feedback = start(FeedBackActivity.class, shadowOf(list).getNextStartedActivity());
        type(feedback, R.id.et_feedback, "扫码枪连不上");

        RecyclerView pics = feedback.findViewById(R.id.recycle_feedback_pic);
        pics.getChildAt(0).performClick(); // the add tile
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        ImageItem image = new ImageItem();
        image.path = photo("scanner.png").getAbsolutePath();
        shadowOf(feedback).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(image))));
        // A count of 2 shows the picked image was added next to the add tile.
        assertNotNull(AppDriver.waitFor(() -> pics.getAdapter().getItemCount() == 2, 10_000));

        feedback.findViewById(R.id.toolbar_save).performClick();
        assertNotNull(AppDriver.waitFor(feedback::isFinishing, 10_000));
        // The test relies on this pause and resume to make the list fetch the new feedback.
        listController.pause().resume();

        RecyclerView rows = list.findViewById(R.id.recycle_feedback);
        View row = AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 2 ? rows.getChildAt(0) : null, 10_000);
        assertNotNull(row);
        assertEquals("扫码枪连不上", text(row, R.id.tv_feedback_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_feedback).getVisibility());
        // The picture's upload is checked by its object key prefix, which holds the owner's uid.
        assertTrue(AppDriver.backend.store.objects.keySet().stream().anyMatch(k -> k.startsWith("mivivio-security/10001/")));
    }

    /**
     * An employee added with a valid SMS code must appear in the list, and the permissions toggled
     * for him must be saved and shown again on a new screen.
     */
    @Test
    public void addedEmployeeGetsThePermissionsSet() {
        EmployeeManageActivity manage = (EmployeeManageActivity) fromDrawer(R.id.item_employee_manage);
        // A supplier that is never true just runs the looper for about 500 ms of real time, enough
        // for the empty list to load.
        AppDriver.waitFor(() -> false, 500);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.rl_no_data_tip).getVisibility());

        manage.findViewById(R.id.toolbar_save).performClick();
        ShadowActivity.IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        EmployeeOperateActivity operate = start(EmployeeOperateActivity.class, add.intent);
        type(operate, R.id.et_name, "阿杰");
        type(operate, R.id.et_phone, "13700000009");
        operate.findViewById(R.id.verify_code_view).performClick();
        // The code is read from the backend's record of SMS sent for the adduser action to this
        // number.
        String code = AppDriver.waitFor(() -> AppDriver.backend.store.sentCode("adduser", "13700000009"), 10_000);
        type(operate, R.id.et_captcha, code);
        operate.findViewById(R.id.toolbar_save).performClick();
        assertNotNull(AppDriver.waitFor(operate::isFinishing, 10_000));
        // Only the result code is handed over, with null data; the row count below shows the list
        // reloaded.
        shadowOf(manage).receiveResult(add.intent, shadowOf(operate).getResultCode(), null);

        RecyclerView rows = manage.findViewById(R.id.recycle_employee);
        View row = AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 2 ? rows.getChildAt(0) : null, 10_000);
        assertNotNull(row);
        assertEquals("阿杰", text(row, R.id.tv_name));
        row.findViewById(R.id.more_options).performClick();
        // The row's more-options dialog, the latest one shown, holds the permission entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_employee_permission).performClick();
        Intent permissionIntent = shadowOf(manage).getNextStartedActivity();

        EmployeePermissionActivity permission = start(EmployeePermissionActivity.class, permissionIntent);
        RecyclerView toggles = permission.findViewById(R.id.recycle_permission);
        // Eight toggles are expected; they fill after a backend call, so the child count is
        // polled.
        assertNotNull(AppDriver.waitFor(() -> toggles.getChildCount() == 8, 10_000));
        toggles.getChildAt(1).findViewById(R.id.cb_toggle).performClick(); // 全部商品 a2
        // A short looper run between the two clicks gives the first toggle's work time to run
        // before the second.
        AppDriver.waitFor(() -> false, 300);
        toggles.getChildAt(3).findViewById(R.id.cb_toggle).performClick(); // 收入 a4
        Store.User employee = AppDriver.backend.store.userByMobile("13700000009");
        // List equality checks order too, so the stored auth must be exactly a2 then a4.
        assertNotNull(AppDriver.waitFor(() -> employee.auth.equals(Arrays.asList("a2", "a4")), 10_000));

        // A new screen from the same intent shows what it loads, so the toggle states below prove
        // the save, not only the earlier clicks.
        EmployeePermissionActivity reopened = start(EmployeePermissionActivity.class, permissionIntent);
        RecyclerView shown = reopened.findViewById(R.id.recycle_permission);
        assertNotNull(AppDriver.waitFor(() -> shown.getChildCount() == 8, 10_000));
        boolean[] checked = new boolean[8];
        for (int i = 0; i < 8; i++) checked[i] = ((CheckBox) shown.getChildAt(i).findViewById(R.id.cb_toggle)).isChecked();
        // Positions 1 and 3 are on, the two toggles clicked above.
        assertEquals("[false, true, false, true, false, false, false, false]", Arrays.toString(checked));
    }

    /**
     * A wrong SMS code must be refused with a toast, add no user, and keep the form open.
     */
    @Test
    public void wrongSmsCodeAddsNoEmployee() {
        Intent add = new Intent(app, EmployeeOperateActivity.class).putExtra("isNew", true);
        EmployeeOperateActivity operate = start(EmployeeOperateActivity.class, add);
        type(operate, R.id.et_name, "阿杰");
        type(operate, R.id.et_phone, "13700000009");
        operate.findViewById(R.id.verify_code_view).performClick();
        String code = AppDriver.waitFor(() -> AppDriver.backend.store.sentCode("adduser", "13700000009"), 10_000);
        // Whatever code was sent, a different six-digit code is typed: 111111 if the sent one is
        // 000000, otherwise 000000.
        type(operate, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
        operate.findViewById(R.id.toolbar_save).performClick();

        // The toast is polled because the code check answers from the backend.
        assertEquals("验证码错误", AppDriver.waitFor(ShadowToast::getTextOfLatestToast, 10_000));
        assertNull(AppDriver.backend.store.userByMobile("13700000009"));
        assertFalse(operate.isFinishing());
    }

    /**
     * A shared goods link on the clipboard must offer the import dialog, and accepting it must
     * open the importer with that text.
     */
    @Test
    public void copiedTaobaoLinkOffersTheImport() {
        String share = "【手绘帆布包】https://m.tb.cn/h.Vx3kQ 点击链接，再选择浏览器打开；或复制这条信息后打开手淘";
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("share", share));
        AboutUsActivity about = start(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        // Focus is passed by hand so the clipboard check runs while the share text is on the
        // clipboard; the short wait after it lets the dialog appear.
        about.onWindowFocusChanged(true);
        AppDriver.waitFor(() -> false, 300);

        ShadowDialog.getLatestDialog().findViewById(R.id.goods_moving_save).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsImportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(share, next.getStringExtra("content"));
        assertTrue(next.getBooleanExtra("clipBroad", false));
        // Accepting also records the md5 of the shared text under spGoodsImport.
        assertEquals(CommUtils.md5(share), CommUtils.getPreference("spGoodsImport"));
    }

    /**
     * Importing a link must create a goods item on the backend and open its editor for shop 1.
     */
    @Test
    public void importedLinkBecomesAGoodsItem() {
        GoodsImportActivity importer = (GoodsImportActivity) fromDrawer(R.id.item_taobao_move);
        type(importer, R.id.et_import_content, "【手绘帆布包 大容量】https://m.tb.cn/h.Vx3kQ 点击链接，再选择浏览器打开");
        importer.findViewById(R.id.tv_import).performClick();

        // The import calls the backend before the editor opens, so the started intent is polled,
        // with a 15 s limit.
        Intent edit = AppDriver.waitFor(() -> shadowOf(importer).getNextStartedActivity(), 15_000);
        assertNotNull(edit);
        assertEquals(GoodsInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("shopId"));
        assertFalse(edit.getBooleanExtra("isNotGoodsMoving", true));
        // The created item's name, read from the store by the id in the intent, must be the
        // bracketed title of the typed text.
        assertEquals("手绘帆布包 大容量",
                GoodsApi.of(AppDriver.backend.store).goodsById(edit.getStringExtra("goodsId")).get("name").getAsString());
    }

    /**
     * Text with no link must end with the failure status, no screen started, and the import button
     * enabled.
     */
    @Test
    public void importWithoutALinkShowsTheFailure() {
        GoodsImportActivity importer = start(GoodsImportActivity.class, new Intent(app, GoodsImportActivity.class));
        type(importer, R.id.et_import_content, "这是一段没有链接的文字");
        importer.findViewById(R.id.tv_import).performClick();

        String failed = app.getString(R.string.goods_import_failed);
        assertNotNull(AppDriver.waitFor(() -> failed.equals(text(importer, R.id.tv_import_status)), 10_000));
        assertNull(shadowOf(importer).getNextStartedActivity());
        assertTrue(importer.findViewById(R.id.tv_import).isEnabled());
    }

    /**
     * About us must show the version and open the privacy policy in the web view.
     */
    @Test
    public void aboutUsShowsTheVersionAndOpensThePrivacyPolicy() {
        AboutUsActivity about = (AboutUsActivity) fromDrawer(R.id.item_about_us);
        assertEquals("当前版本 1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.item_privacy_policy).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL is compared to the app's constant rather than a literal, so the test follows
        // that constant.
        assertEquals(Const.COO_COO_STORE_PRIVACY_POLICY, web.getStringExtra("dataUrl"));
    }

    /**
     * Help must open the web view on the help address, and rating an ACTION_VIEW on the market
     * link for this package.
     */
    @Test
    public void helpOpensTheWikiAndRatingOpensTheMarket() {
        Activity main = mainScreen();
        main.findViewById(R.id.item_help).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://wiki.example", help.getStringExtra("dataUrl"));

        main.findViewById(R.id.item_opinion).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The market URI carries the app's package name as its id.
        assertEquals("market://details?id=com.mivivio.app.shop", rate.getDataString());
    }

    /** The main screen the launcher leads the signed-in owner to, once his permissions are kept. */
    private Activity mainScreen() {
        if (main == null) {
            AppDriver.launch();
            // Waiting until the splash stores the owner's (uid 10001) permission data ensures the
            // main screen it starts is already queued.
            AppDriver.waitFor(() -> CommUtils.getPreference("10001_permission_data", null), 10_000);
            // follow starts the next queued intent, which is the one the splash started.
            main = AppDriver.follow();
            // A short looper run lets the main screen's own startup calls settle before a test
            // taps it.
            AppDriver.waitFor(() -> false, 300);
        }
        // drops what was started before (the main screen's permission request)
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** Taps a drawer item and shows the screen it opens. */
    private Activity fromDrawer(int itemId) {
        // Drawer items start an intent whose component names the screen; the started intent is
        // read from the application's shadow.
        mainScreen().findViewById(itemId).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        try {
            // The class is loaded by the component's name, so any drawer screen can be built
            // without naming it here.
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Wraps the payload as a transmitted message with fixed task and message ids and starts the
     * intent service with it as the message extra.
     */
    private static void push(String payload) {
        GTTransmitMessage message = new GTTransmitMessage("app", "task-1", "msg-1", payload.getBytes(), "com.mivivio.app.shop", "cid-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoIntentService.class)
                .putExtra(GTIntentService.EXTRA_MESSAGE, message);
        Robolectric.buildService(DemoIntentService.class, intent).create().startCommand(0, 1);
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the main looper then
     * runs about 200 ms of real time for its first loads.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppDriver.waitFor(() -> false, 200);
        return activity;
    }
}

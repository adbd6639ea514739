/*
 * Drives the store screens opened from the manage tab with a logged-in app, and checks both the
 * screens and the shop record stored under key "1" in the backend store. Screens opened for a
 * result are built by next from the recorded request, and returnTo is called with the caller and
 * that screen before the caller is checked. fromTile follows screens started without a result. No
 * real image picker runs: the recorded picker request is answered with ImageItem lists built by
 * images. waitFor polls until a screen or the store reaches the expected state, and some tests
 * advance the system clock by 2 or 3 seconds between taps on the same screen. The fixed qualifiers
 * give every test the same screen size and density, which the drag helper's coordinates depend on.
 */
package com.mivivio.app.shop.activity;

import static com.mivivio.app.shop.AppDriver.photo;
import static com.mivivio.app.shop.AppDriver.returnTo;
import static com.mivivio.app.shop.AppDriver.text;
import static com.mivivio.app.shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.mivivio.app.shop.AppDriver;
import com.mivivio.app.shop.R;
import com.mivivio.app.unit.activity.StoreSetupActivity;
import com.mivivio.app.unit.activity.StoreSetupItemActivity;
import com.mivivio.app.unit.adapter.ImagePickerStoreAdapter;
import com.mivivio.app.unit.controller.StoreAuthenticationActivity;
import com.mivivio.app.unit.fragment.IDCardAuthExamineFragment;
import com.mivivio.app.unit.fragment.StoreCategoryFragment;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.entity.ShopInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.ApiError;

/** The store jobs from the management tab's store tiles, signed in as the demo owner. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreJobsTest {
    /**
     * Kept to resolve the string resources the expected texts are compared with.
     */
    private Application app;

    @Before
    public void logIn() throws Exception {
        app = AppDriver.startLoggedIn();
    }

    @After
    public void stop() {
        AppDriver.stopApp();
    }

    @Test
    public void renamedAndRelocatedStoreShowsOnReturn() {
        StoreSetupActivity setup = openSetup();
        setup.findViewById(R.id.store_name).performClick();
        // The setup screen opens each editor for a result, so next builds the editor from that
        // recorded request.
        Activity item = next(setup);
        type(item, R.id.et_store_name, "小美的新店");
        item.findViewById(R.id.tv_save).performClick();
        returnTo(setup, item);
        assertNotNull(AppDriver.waitFor(() -> "小美的新店".equals(text(setup, R.id.tv_store_name)), 10_000));
        // shop() reads the backend record, so this shows the name was saved as well as shown.
        assertEquals("小美的新店", shop().get("name").getAsString());

        // Moves the clock 2 seconds on before the next tap on the setup screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.store_unselected), text(setup, R.id.tv_store_category));
        setup.findViewById(R.id.store_category).performClick();
        StoreSetupItemActivity category = (StoreSetupItemActivity) next(setup);
        // The category list lives in the fragment tagged "category", and its rv_container field is
        // read directly.
        RecyclerView categories = ((StoreCategoryFragment) category.getSupportFragmentManager().findFragmentByTag("category")).rv_container;
        // Waits until all 5 categories are bound; the fifth, at index 4, is tapped next.
        assertNotNull(AppDriver.waitFor(() -> categories.getChildCount() == 5 ? categories : null, 10_000));
        categories.getChildAt(4).performClick();                 // 手工饰品
        returnTo(setup, category);
        assertNotNull(AppDriver.waitFor(() -> "手工饰品".equals(text(setup, R.id.tv_store_category)), 10_000));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        setup.findViewById(R.id.store_address).performClick();
        Activity address = next(setup);
        address.findViewById(R.id.tv_save).performClick();       // nothing chosen yet
        // Saving with no area chosen is refused with a toast.
        assertEquals(app.getString(R.string.store_address_select_area), ShadowToast.getTextOfLatestToast());
        address.findViewById(R.id.address_province).performClick();
        // pick reads rv_address from the latest dialog on each call, so the three picks follow the
        // list from province to city to district.
        pick("广东省");
        pick("深圳市");
        pick("南山区");
        type(address, R.id.tv_details, "科技园1号");
        address.findViewById(R.id.tv_save).performClick();
        returnTo(setup, address);
        // The shown address joins province, city, district and detail line with no separators.
        assertEquals("广东省深圳市南山区科技园1号", text(setup, R.id.tv_store_address));
        // The chosen district is saved in country_id as this code.
        assertEquals("440305", shop().get("country_id").getAsString());

        shadowOf(setup).clickMenuItem(android.R.id.home);         // back to the management tab
        // On leaving, the setup screen sets result code 213 and puts the edited ShopInfo in the
        // Serializable extra "shopInfo"; its address field holds only the detail line.
        assertEquals(213, shadowOf(setup).getResultCode());
        ShopInfo back = (ShopInfo) shadowOf(setup).getResultIntent().getSerializableExtra("shopInfo");
        assertEquals("小美的新店", back.name);
        assertEquals("科技园1号", back.address);
    }

    @Test
    public void environmentPicturesArePickedReorderedAndSaved() {
        StoreSetupActivity setup = openSetup();
        setup.findViewById(R.id.ll_store_environment).performClick();
        Activity env = next(setup);
        RecyclerView grid = env.findViewById(R.id.recycle_goods_pic);
        // With no pictures yet, position 0 is the add tile.
        child(grid, 0).performClick();                               // the add tile
        ShadowActivity.IntentForResult picker = shadowOf(env).getNextStartedActivityForResult();
        // Answers the picker request as if two images were chosen, in the same form pickFor uses.
        shadowOf(env).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, images(photo("door.png"), photo("shelf.png"))));
        List<ImageItem> shown = ((ImagePickerStoreAdapter) grid.getAdapter()).getImages();
        // Two pictures plus the add tile give 3 children; shown is the adapter's own list, so it
        // reflects later reorders.
        assertNotNull(AppDriver.waitFor(() -> shown.size() == 2 && grid.getChildCount() == 3 ? grid : null, 10_000));
        // The names are taken after loading rather than assumed, so the check does not depend on
        // the order the adapter keeps.
        String first = new File(shown.get(0).path).getName();
        String second = new File(shown.get(1).path).getName();

        drag(grid, child(grid, 0), child(grid, 1));                 // long press the first, drop it on the second
        // After the drop the picture that was second is now first.
        assertEquals(second, new File(shown.get(0).path).getName());

        env.findViewById(R.id.toolbar_black_save).performClick();
        // Saving can take longer than the other jobs, so the wait here is 15 seconds.
        assertNotNull(AppDriver.waitFor(env::isFinishing, 15_000));
        returnTo(setup, env);
        assertEquals("2张", text(setup, R.id.tv_store_environment));
        // showpic is a JSON array stored as a string, so it is parsed first; its picpath entries
        // follow the reordered grid, second then first.
        JsonArray pics = JsonParser.parseString(shop().get("showpic").getAsString()).getAsJsonArray();
        assertTrue(pics.get(0).getAsJsonObject().get("picpath").getAsString().contains(second));
        assertTrue(pics.get(1).getAsJsonObject().get("picpath").getAsString().contains(first));
    }

    @Test
    public void submittedIdPhotosShowTheReviewStatus() {
        StoreSetupActivity setup = openSetup();
        // Before any photos are sent, the setup screen shows the unauthenticated label.
        assertEquals(app.getString(R.string.store_auth_unauthentic), text(setup, R.id.tv_store_authentication));
        setup.findViewById(R.id.store_authentication).performClick();
        StoreAuthenticationActivity auth = (StoreAuthenticationActivity) next(setup);
        // The front-side view appears only after the screen has set up its content, so the test
        // polls for it.
        View front = AppDriver.waitFor(() -> auth.findViewById(R.id.id_card_front_side), 10_000);
        assertNotNull(front);

        front.performClick();
        pickFor(auth, photo("front.png"));
        auth.findViewById(R.id.id_card_pic_save).performClick();   // the back side is still missing
        // Saving with only the front photo is refused with a toast.
        assertEquals(app.getString(R.string.id_card_back_not_null), ShadowToast.getTextOfLatestToast());
        auth.findViewById(R.id.id_card_back_side).performClick();
        pickFor(auth, photo("back.png"));
        auth.findViewById(R.id.id_card_pic_save).performClick();
        // Once both sides are sent, the screen shows the fragment tagged "examine", and the store
        // records auth "2" and a front photo path in the security folder.
        assertNotNull(AppDriver.waitFor(() -> auth.getSupportFragmentManager().findFragmentByTag("examine") instanceof IDCardAuthExamineFragment, 15_000));
        assertEquals("2", shop().get("auth").getAsString());
        assertTrue(shop().get("font_photo").getAsString().contains("/mivivio-security/"));

        shadowOf(auth).clickMenuItem(android.R.id.home);
        returnTo(setup, auth);
        assertNotNull(AppDriver.waitFor(() -> app.getString(R.string.store_auth_examine).equals(text(setup, R.id.tv_store_authentication)), 10_000));
    }

    @Test
    public void weChatIdIsSavedAndShown() {
        StoreSetupActivity setup = openSetup();
        setup.findViewById(R.id.store_wx).performClick();
        Activity code = next(setup);
        type(code, R.id.et_code, "xiaomei_shop");
        code.findViewById(R.id.toolbar_black_save).performClick();
        assertNotNull(AppDriver.waitFor(code::isFinishing, 10_000));
        returnTo(setup, code);
        assertEquals("xiaomei_shop", text(setup, R.id.tv_store_wx));
        assertEquals("xiaomei_shop", shop().get("wxcode").getAsString());
    }

    @Test
    public void templateTileOpensTheTemplateGrid() {
        // Built directly, without a tile, to check only the request the template tile starts.
        Activity manage = Robolectric.buildActivity(StoreManageActivity.class).setup().get();
        manage.findViewById(R.id.store_template).performClick();
        ShadowActivity.IntentForResult next = shadowOf(manage).getNextStartedActivityForResult();
        // The template tile starts its screen for result with request code 119.
        assertEquals(119, next.requestCode);
        Activity templates = AppDriver.start(next.intent);
        assertEquals(app.getString(R.string.title_store_templates), text(templates, R.id.tv_title));
        RecyclerView grid = templates.findViewById(R.id.rv_container);
        assertTrue(grid.getLayoutManager() instanceof android.support.v7.widget.StaggeredGridLayoutManager);
        assertNotNull(grid.getAdapter());
    }

    @Test
    public void sharePanelCopiesAndSendsTheShopUrl() {
        StorePreviewActivity preview = openPreview();
        preview.tv_store_share.performClick();
        // The condition never holds, so waitFor spends its whole 500 ms before the panel's height
        // is checked.
        AppDriver.waitFor(() -> false, 500);
        assertTrue(preview.layout_share.getHeight() > 0);
        preview.share_other_way.performClick();
        // Sharing another way starts an activity whose EXTRA_TEXT is the shop URL.
        assertEquals(shopUrl(), shadowOf(preview).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        preview.tv_store_copy_link.performClick();
        // Copying the link opens a tip dialog; its save button performs the copy.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_save).performClick();
        // The clipboard is polled for up to 5 seconds for the shop URL.
        assertEquals(shopUrl(), AppDriver.waitFor(AppDriver::clip, 5_000));
        assertEquals(app.getString(R.string.the_url_link_has_been_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareBeforeTheShopHasLoadedLoadsItAgain() {
        // Every request for the shop info fails with an ApiError, so the preview never has its
        // shop.
        AppDriver.backend.on("/shopadmin/info", request -> {
            throw new ApiError("1", "服务器忙");
        });
        // fromTile is used here instead of openPreview, so nothing waits for the preview's page to
        // load.
        StorePreviewActivity preview = (StorePreviewActivity) fromTile(R.id.tv_preview_store);
        preview.tv_store_share.performClick();
        AppDriver.waitFor(() -> false, 500);
        preview.share_other_way.performClick();
        // Sharing without shop info shows the initialization toast.
        assertEquals(app.getString(R.string.store_shop_info_initialization), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeQrCodeHoldsTheSignUpLinkAndGoesToThePrintScreen() throws Exception {
        StorePreviewActivity preview = openPreview();
        preview.tv_store_qr_code.performClick();
        // The QR dialog is polled for until it is showing and holds iv_qr_code.
        Dialog qr = AppDriver.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.iv_qr_code) != null ? d : null;
        }, 10_000);
        assertNotNull(qr);
        assertEquals("小美的店", text(qr.getWindow().getDecorView(), R.id.store_name));
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // decodeQr reads the bitmap back: the code holds the shop URL followed by "/wxcart".
        assertEquals(AppDriver.backend.getOssEndpoint() + "/shop/1/wxcart", AppDriver.decodeQr(code));

        qr.findViewById(R.id.tv_print_store_qr).performClick();
        // Printing starts an activity with this action, the store flag, the shop URL (without
        // "/wxcart") as downUrl and the bitmap as bytes.
        Intent print = shadowOf(preview).getNextStartedActivity();
        assertEquals("android.intent.action.shop.print", print.getAction());
        assertTrue(print.getBooleanExtra("store", false));
        assertEquals(shopUrl(), ((ShareInfo) print.getSerializableExtra("shareInfo")).downUrl);
        assertTrue(print.getByteArrayExtra("bitmap").length > 0);
    }

    // ---- helpers

    /** The store setup tile of the manage tab; waits for the shop to load. */
    private StoreSetupActivity openSetup() {
        StoreSetupActivity setup = (StoreSetupActivity) fromTile(R.id.ll_shop_fixture);
        // mShopInfo is null until the shop has loaded.
        assertNotNull(AppDriver.waitFor(() -> setup.mShopInfo, 10_000));
        return setup;
    }

    private StorePreviewActivity openPreview() {
        StorePreviewActivity preview = (StorePreviewActivity) fromTile(R.id.tv_preview_store);
        // Waits until the preview's web view has loaded the shop URL.
        assertNotNull(AppDriver.waitFor(() -> shopUrl().equals(shadowOf(preview.wv_container).getLastLoadedUrl()), 10_000));
        return preview;
    }

    /** Taps the tile of the main screen's manage tab and shows the screen it opens. */
    private static Activity fromTile(int id) {
        View tile = AppDriver.mainTab(2).findViewById(id);
        // performClick runs the listener even on a hidden view, so visibility is asserted first.
        assertTrue(tile.isShown());
        tile.performClick();
        return AppDriver.follow();
    }

    private static String shopUrl() {
        // Key "1" is the shop that shop() reads, and the OSS endpoint comes from the backend.
        return AppDriver.backend.getOssEndpoint() + "/shop/1";
    }

    private static JsonObject shop() {
        return AppDriver.backend.store.shops.get("1");
    }

    /** Starts the screen the activity opened for a result. */
    private static Activity next(Activity from) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Fails with this message when the activity opened nothing for a result.
        assertNotNull("no screen was opened", next);
        return AppDriver.start(next.intent);
    }

    /** Taps the row with this name in the open address list. */
    private static void pick(String name) {
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_address);
        View row = AppDriver.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View v = rows.getChildAt(i);
                // Each row is cast to TextView, so this holds only for lists whose rows are
                // TextViews themselves.
                if (name.equals(((TextView) v).getText().toString())) return v;
            }
            return null;
        }, 5_000);
        assertNotNull(name, row);
        row.performClick();
    }

    private static View child(RecyclerView rv, int position) {
        // Waits until the grid has a child at this position before returning it.
        assertNotNull(AppDriver.waitFor(() -> rv.getChildCount() > position ? rv : null, 10_000));
        return rv.getChildAt(position);
    }

    private static void drag(RecyclerView rv, View from, View to) {
        // Both points are the centres of the two views in the grid's own coordinates.
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float tx = to.getLeft() + to.getWidth() / 2f, ty = to.getTop() + to.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Runs the main looper past the long-press timeout plus 100 ms, so the long press that
        // starts the drag fires before any move.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int i = 1; i <= 5; i++) {   // the finger moves over in steps
            // Each step covers a fifth of the way: at i = 1 the finger is 1/5 along at t + 620,
            // and at i = 5 it reaches the target at t + 700.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 + 20 * i, MotionEvent.ACTION_MOVE, x + (tx - x) * i / 5, y + (ty - y) * i / 5, 0));
        }
        // The lift at t + 800 drops the dragged view on the target's centre.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, tx, ty, 0));
    }

    /** Answers the picker a fragment of the activity opened with one image. */
    private static void pickFor(Activity activity, File image) {
        // The picker request is recorded on the activity, so it is read and answered there.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, images(image)));
    }

    private static ArrayList<ImageItem> images(File... files) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (File f : files) {
            ImageItem item = new ImageItem();
            // Only the path is set on each item.
            item.path = f.getAbsolutePath();
            items.add(item);
        }
        return items;
    }
}

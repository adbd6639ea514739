/*
 * Drives the shop app's membership screens under Robolectric, one job per test, each starting
 * signed in and working against AppDriver.backend. Test data is mostly seeded through
 * MemberManager calls (addCard, addMember, recharge) or written straight into the backend's JSON
 * store. Screens are then reached by tapping the members tab's tiles through fromTile, which
 * caches that tab in the tab field. Screens opened from other screens are taken over with
 * AppDriver.follow and handed back with returnTo. Outcomes are checked both on the views and in
 * the store read through api(), and most checks poll with AppDriver.waitFor because lists load
 * asynchronously.
 */
package com.mivivio.app.shop.activity;

import static com.mivivio.app.shop.AppDriver.call;
import static com.mivivio.app.shop.AppDriver.returnTo;
import static com.mivivio.app.shop.AppDriver.rowTexts;
import static com.mivivio.app.shop.AppDriver.text;
import static com.mivivio.app.shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivivio.app.shop.AppDriver;
import com.mivivio.app.shop.R;
import com.mivivio.app.shop.fragment.MemberListFragment;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.zxing.activity.CaptureFragment;
import com.mivivio.mark.model.entity.CardInfo;
import com.mivivio.mark.model.entity.VipShopIndexInfo;
import com.mivivio.mark.model.manager.MemberManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import backend.MemberApi;

/** Membership jobs from the main screen's members tab and its tiles, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MembershipJobsTest {
    /**
     * The members tab of the main screen, looked up once per test. JUnit builds a new instance for
     * each test, so the field starts null. fromTile fills it on first use unless the dashboard
     * test has already set it.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        // Every test begins signed in, and stopApp in tearDown is its counterpart after each test.
        AppDriver.startLoggedIn();
    }

    @After
    public void tearDown() {
        AppDriver.stopApp();
    }

    @Test
    public void dashboardCountsTheShopsMembers() {
        // One card and one member spending 150 should give exactly one member in each of the all,
        // new and offline counts.
        addCard("金卡", "9", "100");
        addMember("王小明", "13912340000", "150");
        // The tab is fetched only after seeding. Waiting for the total of 1 ensures the counts are
        // loaded before the other figures are read all at once.
        tab = AppDriver.mainTab(1);
        assertNotNull(AppDriver.waitFor(() -> "1".equals(text(tab, R.id.tv_total_members)), 10_000));
        // all, new, repurchase (0 shows no number), offline, stacking off (cart_use 1)
        assertEquals(Arrays.asList("1", "1", "", "1", app().getString(R.string.overlay_no)), Arrays.asList(text(tab, R.id.tv_total_members),
                text(tab, R.id.tv_new_add_members), text(tab, R.id.tv_repurchase_members), text(tab, R.id.tv_underline_members), text(tab, R.id.tv_overlay_use)));
    }

    // the level name in its level colour
    @Test
    public void addACardFromTheCardList() {
        // The card setup tile opens the card list. Its add icon starts the setup form, which
        // follow takes over.
        Activity list = fromTile(R.id.item_members_card_setup);
        list.findViewById(R.id.iv_add_membership_card).performClick();
        Activity setup = AppDriver.follow();
        type(setup, R.id.et_name, "金卡");
        type(setup, R.id.et_discount, "9.5");
        type(setup, R.id.et_minimum_amount, "100");
        setup.findViewById(R.id.tv_new_add_sv).performClick();

        // returnTo delivers the form's finish back to the list, which reloads its cards from it.
        returnTo(list, setup);
        // The form finishes with result code 119, the same code the settings screen and the
        // offline list return when left.
        assertEquals(119, shadowOf(setup).getResultCode());
        RecyclerView cards = list.findViewById(R.id.rv_container);
        // Two children appear once the new card is listed. The card itself is the second child, so
        // child 1 is read below.
        assertNotNull(AppDriver.waitFor(() -> cards.getChildCount() == 2, 10_000));
        TextView name = cards.getChildAt(1).findViewById(R.id.tv_name);
        assertEquals("金卡", name.getText().toString());
        // The colour is compared by value, as getColor resolves the diamonds_golden resource in
        // the test configuration.
        assertEquals(app().getResources().getColor(R.color.diamonds_golden), name.getCurrentTextColor());
        // The 9.5 typed into the form reaches the store as 9.50, with two decimal places.
        assertEquals("9.50", api().cards.get(0).get("discount").getAsString());
    }

    @Test
    public void settingsSwitchStackingAndPickJoiningCoupons() {
        Activity setup = fromTile(R.id.item_complex_setup);
        Switch overlay = setup.findViewById(R.id.sw_overlay);
        // The stacking switch starts off, which matches cart_use 1 on the dashboard. One tap sends
        // the change at once.
        assertFalse(overlay.isChecked());
        overlay.performClick();
        assertNotNull(AppDriver.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // After the success toast, the index reports cart_use 2.
        assertEquals("2", total().cart_use);

        // The joining-coupon row opens the coupon picker. Picking its first row sets the picker's
        // own label to one selected before anything is sent back.
        setup.findViewById(R.id.ll_auto_coupon).performClick();
        Activity picker = AppDriver.follow();
        RecyclerView coupons = couponRows(picker);
        coupons.getChildAt(0).performClick();
        assertEquals("已选1张", text(picker, R.id.tv_select_count));
        picker.findViewById(R.id.tv_send).performClick();
        returnTo(setup, picker);
        // The settings screen shows the picked count only after returnTo delivers the picker's
        // result, so the label is polled.
        assertNotNull(AppDriver.waitFor(() -> "已选1张".equals(text(setup, R.id.tv_auto_coupon)), 10_000));

        // Leaving with Back is what sets result code 119 for the screen that opened settings.
        setup.onBackPressed();
        assertEquals(119, shadowOf(setup).getResultCode());
    }

    // all members, one tab per card
    @Test
    public void addAMemberThenFindThemUnderTheirCard() {
        // The card is added first so the all-members screen gets a second tab, index 1, for it.
        addCard("金卡", "9", "100");
        Activity add = fromTile(R.id.iv_scan_search);
        ImageView qr = add.findViewById(R.id.iv_qr_code);
        // The sign-up QR image must be both shown and filled before the form is used.
        assertNotNull(AppDriver.waitFor(() -> qr.isShown() && qr.getDrawable() != null, 10_000)); // WeChat sign-up code
        assertAvatarRowOpensThePicker(add);
        type(add, R.id.et_name, "王小明");
        type(add, R.id.et_phone, "13912340000");
        type(add, R.id.et_amount, "150");
        add.findViewById(R.id.tv_new_add_sv).performClick();
        // Saving finishes the add screen by itself. 0x77 is 7 × 16 + 7 = 119, the same result code
        // the other screens return.
        assertNotNull(AppDriver.waitFor(add::isFinishing, 10_000));
        assertEquals(0x77, shadowOf(add).getResultCode());

        Activity all = fromTile(R.id.rl_membership_members);
        // Tab 0 lists all members and tab 1 the card added above. The new member must show under
        // the card's tab.
        RecyclerView gold = memberRows(all, 1);
        assertEquals(Arrays.asList("王小明"), rowTexts(gold, R.id.tv_member_name));
        // The 150 entered on the form shows as the member's running total.
        assertEquals("累计消费¥150", text(gold.getChildAt(0), R.id.total_amounts));
    }

    // the add screen's check: an empty phone number is refused before anything is sent
    @Test
    public void anEmptyPhoneNumberIsRefused() {
        // No phone number is typed, only a name and an amount.
        Activity add = fromTile(R.id.iv_scan_search);
        type(add, R.id.et_name, "王小明");
        type(add, R.id.et_amount, "10");
        add.findViewById(R.id.tv_new_add_sv).performClick();
        // The toast is read without waiting, so the check must raise it during the tap itself.
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The screen stays open and the store holds no member.
        assertTrue(api().members.isEmpty());
    }

    @Test
    public void editThenDeleteAMemberFromItsMenu() {
        // The member is added with a zero spend and is found under tab 0, all members.
        addMember("王小明", "13912340000", "0");
        Activity all = fromTile(R.id.rl_membership_members);
        RecyclerView rows = memberRows(all, 0);
        Dialog menu = openMenu(rows, 0);
        menu.findViewById(R.id.member_edit).performClick();
        // The edit form is prefilled from the row. Only the name is changed before saving.
        Activity edit = AppDriver.follow();
        assertEquals("王小明", text(edit, R.id.et_name));
        assertAvatarRowOpensThePicker(edit);
        type(edit, R.id.et_name, "王晓明");
        edit.findViewById(R.id.tv_new_add_sv).performClick();
        assertNotNull(AppDriver.waitFor(edit::isFinishing, 10_000));
        // The store is read directly to confirm that the edit reached the backend.
        assertEquals("王晓明", api().members.get(0).get("name").getAsString());

        // The same RecyclerView is used again after the edit screen closes, and the menu is
        // reopened on its first row.
        menu = openMenu(rows, 0);
        menu.findViewById(R.id.member_del).performClick();
        // Deleting needs a second tap on the confirm entry of the dialog that the menu's delete
        // entry opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.member_del_confirm).performClick();
        assertNotNull(AppDriver.waitFor(() -> api().members.isEmpty(), 10_000));
        // The store empties first, then the list rebinds to no names.
        assertNotNull(AppDriver.waitFor(() -> rowTexts(rows, R.id.tv_member_name).isEmpty(), 10_000));
    }

    // new, repurchase and offline members
    @Test
    public void newRepurchaseAndOfflineListsPickTheirMembers() {
        // 常客 spends 30 on signing up and then 20 more through memberUpdate, so it has two spends.
        addMember("常客", "13912340001", "30");
        recharge(api().members.get(0).get("usercard_id").getAsString(), "20");
        addMember("老会员", "13912340002", "0");
        JsonObject old = api().members.get(1);
        // Backdates the second member by 60 × 24 × 3600 = 5,184,000 seconds, about 60 days.
        // currentTimeMillis()/1000 gives the seconds the store's date_add holds.
        old.addProperty("date_add", String.valueOf(System.currentTimeMillis() / 1000 - 60 * 24 * 3600));
        old.addProperty("down", "1"); // signed up through WeChat

        // Each list is opened from its own tile and must show only 常客. 老会员 is kept out by its
        // backdated sign-up, its single zero spend and its down flag.
        assertEquals(Arrays.asList("常客"), rowTexts(listOf(R.id.ll_members_add), R.id.tv_member_name));
        assertEquals(Arrays.asList("常客"), rowTexts(listOf(R.id.ll_members_repurchase), R.id.tv_member_name));
        assertEquals(Arrays.asList("常客"), rowTexts(listOf(R.id.ll_under_line_members), R.id.tv_member_name));
    }

    // a pull reloads the repurchase list and a member's transactions, and the spinner stops
    @Test
    public void pullReloadsTheRepurchaseListAndTheTransactions() {
        addMember("常客", "13912340001", "30");
        String card = api().members.get(0).get("usercard_id").getAsString();
        // With only the sign-up spend, the repurchase list starts empty, as its no-data tip shows.
        Activity again = fromTile(R.id.ll_members_repurchase);
        RecyclerView rows = again.findViewById(R.id.rv_container);
        assertNotNull(AppDriver.waitFor(() -> again.findViewById(R.id.rl_no_data_tip).isShown(), 10_000));
        // The second spend is recorded after the list has loaded, so only a pull can bring the
        // member in.
        recharge(card, "20");
        assertReloadedByPull(again, () -> rowTexts(rows, R.id.tv_member_name).equals(List.of("常客")));

        // The details screen is opened from the first row of the all-members tab.
        memberRows(fromTile(R.id.rl_membership_members), 0).getChildAt(0).performClick();
        Activity details = AppDriver.follow();
        RecyclerView trades = details.findViewById(R.id.rv_container);
        assertNotNull(AppDriver.waitFor(() -> trades.getChildCount() == 3, 10_000)); // two spends, the footer
        // A third spend shows only after the details screen is pulled: three transactions plus the
        // footer make four children.
        recharge(card, "10");
        assertReloadedByPull(details, () -> trades.getChildCount() == 4);
    }

    // the offline list adds a member and tells the dashboard it changed
    @Test
    public void offlineListAddsAMemberAndReportsTheChange() {
        Activity under = fromTile(R.id.ll_under_line_members);
        // The offline list has its own add icon. The form below is saved with a phone number and a
        // zero amount but no name.
        under.findViewById(R.id.iv_add_member).performClick();
        Activity add = AppDriver.follow();
        type(add, R.id.et_phone, "13912340000");
        type(add, R.id.et_amount, "0");
        add.findViewById(R.id.tv_new_add_sv).performClick();
        returnTo(under, add);
        RecyclerView rows = under.findViewById(R.id.rv_container);
        // On return the list must reload to show the new member.
        assertNotNull(AppDriver.waitFor(() -> rowTexts(rows, R.id.tv_member_name).size() == 1, 10_000));
        under.onBackPressed();
        // Back from the offline list returns 119, which tells the dashboard that the members
        // changed.
        assertEquals(119, shadowOf(under).getResultCode());
    }

    @Test
    public void searchMembersByPhone() {
        // Of the two phone numbers, only 13912340000 contains 1234, so the first search finds one
        // row.
        addMember("王小明", "13912340000", "0");
        addMember("李四", "13800005678", "0");
        Activity all = fromTile(R.id.rl_membership_members);
        all.findViewById(R.id.iv_toolbar_search).performClick();
        Activity search = AppDriver.follow();
        type(search, R.id.et_search, "1234");
        search.findViewById(R.id.iv_toolbar_search).performClick();
        RecyclerView rows = search.findViewById(R.id.recycle_search);
        assertNotNull(AppDriver.waitFor(() -> rowTexts(rows, R.id.tv_member_name).size() == 1, 10_000));
        assertEquals(Arrays.asList("王小明"), rowTexts(rows, R.id.tv_member_name));

        for (int i = 0; i < 10; i++) addMember("会员" + i, "1371234000" + i, "0");   // 11 found: a page of 10, then 1
        // Searching again with the same text now matches 1 + 10 = 11 members. The first page holds
        // 10 rows plus the footer item, so the adapter counts 11.
        search.findViewById(R.id.iv_toolbar_search).performClick();
        assertNotNull(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 10 + 1, 10_000));
        // Dragging the list loads the next page with the one remaining member, raising the count
        // to 11 + 1.
        AppDriver.drag(rows, 3000);
        assertNotNull(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 11 + 1, 10_000));
    }

    @Test
    public void rechargeRaisesTheTotalAndShowsAsATransaction() {
        addMember("王小明", "13912340000", "100");
        Activity all = fromTile(R.id.rl_membership_members);
        RecyclerView rows = memberRows(all, 0);
        openMenu(rows, 0).findViewById(R.id.member_amounts).performClick();
        Activity amounts = AppDriver.follow();
        // The amounts screen opens showing the member's current total of 100. Then 50 more is
        // typed and saved.
        assertEquals("100", text(amounts, R.id.member_amounts));
        type(amounts, R.id.et_amounts, "50");
        amounts.findViewById(R.id.tv_save).performClick();
        assertNotNull(AppDriver.waitFor(amounts::isFinishing, 10_000));
        // 100 + 50 is stored as 150.00.
        assertEquals("150.00", api().members.get(0).get("total").getAsString());

        rows.getChildAt(0).performClick();
        Activity details = AppDriver.follow();
        RecyclerView trades = details.findViewById(R.id.rv_container);
        // Also waiting for the second row's price keeps the reads below from seeing a row that is
        // not yet bound.
        assertNotNull(AppDriver.waitFor(() -> trades.getChildCount() == 3
                && !text(trades.getChildAt(1), R.id.tv_price).isEmpty(), 10_000)); // two spends, the footer
        assertEquals("会员消费", text(trades.getChildAt(0), R.id.tv_title));
        List<String> prices = Arrays.asList(text(trades.getChildAt(0), R.id.tv_price), text(trades.getChildAt(1), R.id.tv_price));
        // The two spends may come in either order, so only the set of prices is checked.
        assertTrue(prices.containsAll(Arrays.asList("¥100.00", "¥50.00")));
        trades.getChildAt(0).performClick();
        // Tapping a transaction starts the order detail screen, which is checked only by class
        // name and never run.
        Intent detail = AppDriver.nextStarted(10_000);
        assertNotNull(detail);
        assertEquals("com.mivivio.app.unit.activity.OrderDetailActivity", detail.getComponent().getClassName());
    }

    @Test
    public void sendACouponToAMember() {
        addMember("王小明", "13912340000", "0");
        Activity all = fromTile(R.id.rl_membership_members);
        // The member menu's send entry opens a coupon picker, read through couponRows like the
        // settings picker.
        openMenu(memberRows(all, 0), 0).findViewById(R.id.member_send_coupon).performClick();
        Activity send = AppDriver.follow();
        couponRows(send).getChildAt(0).performClick();
        send.findViewById(R.id.tv_send).performClick();
        assertNotNull(AppDriver.waitFor(send::isFinishing, 10_000));
        assertEquals("已发送1张卡券", ShadowToast.getTextOfLatestToast());
        // The member now holds one coupon in the store.
        assertEquals(1, api().members.get(0).getAsJsonArray("coupons").size());
        // The store's first coupon has its num field at 13 after sending.
        assertEquals("13", AppDriver.backend.store.coupons.get(0).get("num").getAsString());
    }

    // a member's card code opens the recharge for that member
    @Test
    public void aScannedMemberCodeOpensTheRecharge() {
        addMember("王小明", "13912340000", "0");
        // The member's usercard_id is the text encoded in the QR code shown to the camera.
        String cardId = api().members.get(0).get("usercard_id").getAsString();
        Activity add = fromTile(R.id.iv_scan_search);
        // The add screen's toolbar search icon opens the scanner.
        add.findViewById(R.id.iv_toolbar_search).performClick();
        Activity scanner = AppDriver.follow();
        showToCamera(scanner, cardId);

        // A recognised member code leads straight to the recharge screen, which then loads that
        // member's name.
        Activity amounts = AppDriver.follow();
        assertEquals(MembersAddAmountsActivity.class, amounts.getClass());
        assertNotNull(AppDriver.waitFor(() -> "王小明".equals(text(amounts, R.id.member_name)), 10_000));
    }

    // a code that is no sticker is refused by the server and scanning goes on
    @Test
    public void aCodeThatIsNoStickerIsRefusedAndScanningGoesOn() {
        // The isPaymentCode extra set to true puts the scanner in payment-code mode.
        Activity scanner = AppDriver.start(new Intent(app(), MembershipScannerActivity.class).putExtra("isPaymentCode", true));
        showToCamera(scanner, "https://example.org/hello");
        // A plain URL is refused by the server with a toast, and the scanner stays open for the
        // next frame.
        assertNotNull(AppDriver.waitFor(() -> "不是有效的收款二维码".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(scanner.isFinishing());
        // MemberApi.stickerText builds a sticker payload for the backend's OSS endpoint, with kind
        // pay and code T42.
        showToCamera(scanner, MemberApi.stickerText(AppDriver.backend.getOssEndpoint(), "pay", "T42"));
        // The bind screen is started with the sticker code and the payment flag carried over.
        Intent bind = AppDriver.nextStarted(10_000);
        assertEquals("T42", bind.getStringExtra("code"));
        assertTrue(bind.getBooleanExtra("isPaymentCode", false));
    }

    @Test
    public void bindAWeChatStickerThenRenameIt() {
        Activity scanner = AppDriver.start(new Intent(app(), MembershipScannerActivity.class));
        // Without the flag, the scanner takes a wx sticker for binding. The name typed next is
        // stored with the sticker.
        showToCamera(scanner, MemberApi.stickerText(AppDriver.backend.getOssEndpoint(), "wx", "AB12"));
        Activity bind = AppDriver.follow();
        type(bind, R.id.et_qr_name, "收银台");
        bind.findViewById(R.id.tv_bind_qr).performClick();
        // The bind result screen follows a successful bind.
        assertEquals(MemberShipQrBindResultActivity.class, AppDriver.follow().getClass());
        assertEquals("收银台", api().stickers.get(0).get("name").getAsString());

        Activity list = AppDriver.start(new Intent(app(), MemberShipBindQrListActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycle_goods);
        // One bound sticker and the footer make two children.
        assertNotNull(AppDriver.waitFor(() -> rows.getChildCount() == 2, 10_000));
        assertEquals("收银台", text(rows.getChildAt(0), R.id.tv_qr_name));
        rows.getChildAt(0).findViewById(R.id.iv_list_more).performClick();
        // The row's more icon opens a dialog, and its rename entry leads to the same bind form,
        // now used to rename.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rename).performClick();
        Activity rename = AppDriver.follow();
        type(rename, R.id.et_qr_name, "门口");
        rename.findViewById(R.id.tv_bind_qr).performClick();
        assertNotNull(AppDriver.waitFor(rename::isFinishing, 10_000));
        // The rename overwrites the name of the first sticker in the store.
        assertEquals("门口", api().stickers.get(0).get("name").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** Shows a QR code of the text to the scanner's camera: one preview frame, as the camera hands it over. */
    private static void showToCamera(Activity scanner, String text) {
        // The scanner hosts CaptureFragment in fl_my_container. The frame below goes straight to
        // its preview callback.
        CaptureFragment capture = (CaptureFragment) ((MembershipScannerActivity) scanner)
                .getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        // The camera is opened only to learn its preview size and to pass it as the callback's
        // camera.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame uses the NV21 layout, the Android default for camera previews: width × height
        // luminance bytes followed by half as many chroma bytes. A 640×480 preview gives 307,200 +
        // 153,600 = 460,800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luminance 255 throughout gives a white picture.
        Arrays.fill(frame, (byte) 255);
        // Every chroma byte at 128 carries no colour, which leaves a grey-scale frame.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        try {
            // QRCodeWriter scales the code, margin included, to a 240 × 240 matrix.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    // Dark modules become luminance 0, with the code's top-left at x 180, y 100.
                    // The preview must be at least 420 wide and 340 high, or the dots land outside
                    // the luminance plane. For a 640-wide frame, code pixel (0,0) lands at 100 ×
                    // 640 + 180 = 64,180.
                    if (code.get(x, y)) frame[(y + 100) * size.width + x + 180] = 0;
                }
            }
        } catch (Exception e) {
            // Encoding failures fail the test instead of being declared by every caller.
            throw new AssertionError(e);
        }
        capture.onPreviewFrame(frame, camera);
        // The camera is released after the single frame.
        camera.release();
    }

    /**
     * Taps the tile of the main screen's members tab (opened once per test) and shows the screen it
     * opens; the settings tile opens nothing until the counts have loaded, so it is tapped again.
     */
    private Activity fromTile(int id) {
        // The tab is fetched on first use only, so every tile tapped in a test belongs to the same
        // view.
        if (tab == null) tab = AppDriver.mainTab(1);
        View tile = tab.findViewById(id);
        assertTrue(tile.isShown());
        // Drains activity starts queued before this point, so the next one read belongs to the
        // tile.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        // The click is inside the polled supplier, so a tile that ignores taps is tapped again on
        // each poll until something starts.
        Intent next = AppDriver.waitFor(() -> {
            tile.performClick();
            return shadowOf(app()).getNextStartedActivity();
        }, 10_000);
        assertNotNull("the tile opened nothing", next);
        return AppDriver.start(next);
    }

    private static void assertAvatarRowOpensThePicker(Activity screen) {
        screen.findViewById(R.id.ll_member_avatar).performClick();
        // Only the started intent is checked. The image picker itself is never run.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.lzy.imagepicker.ui.ImageGridActivity", picker.getComponent().getClassName());
    }

    /** Pulls the screen's list down; what shows the reload must come, and the spinner stop. */
    private static void assertReloadedByPull(Activity screen, Supplier<Boolean> reloaded) {
        SwipeRefreshLayout layout = screen.findViewById(R.id.srl_swipe_layout);
        // The layout is pulled down by 600 through AppDriver.pull.
        AppDriver.pull(layout, 600);
        // Reads SwipeRefreshLayout's private mRefreshing field by reflection. The new content and
        // a stopped spinner must both hold at the same poll.
        assertNotNull(AppDriver.waitFor(() -> reloaded.get() && !(boolean) ReflectionHelpers.getField(layout, "mRefreshing"), 10_000));
    }

    /** Opens a member row's "more" menu. */
    private static Dialog openMenu(RecyclerView rows, int row) {
        rows.getChildAt(row).findViewById(R.id.more_options).performClick();
        // The row's more icon shows a dialog, which is taken as the latest one.
        return ShadowDialog.getLatestDialog();
    }

    /** The member rows of a card's tab on the all-members screen, once loaded. */
    private static RecyclerView memberRows(Activity all, int tab) {
        ViewPager pager = all.findViewById(R.id.vp_view_pager);
        // The pager gets its adapter only once the cards have loaded, so the tab index is used
        // only after that.
        assertNotNull(AppDriver.waitFor(() -> pager.getAdapter() != null, 10_000));
        pager.setCurrentItem(tab);
        // The fragment is taken from the pager's adapter by index. Its view can still be null,
        // hence the wait for a non-null view before the list is read.
        MemberListFragment fragment = (MemberListFragment) ((MainFragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        RecyclerView rows = AppDriver.waitFor(() -> fragment.getView() == null ? null
                : (RecyclerView) fragment.getView().findViewById(R.id.rv_container), 10_000);
        // Returns only once names are bound, so the tab must hold at least one member or the
        // assertion fails.
        assertNotNull(AppDriver.waitFor(() -> !rowTexts(rows, R.id.tv_member_name).isEmpty(), 10_000));
        return rows;
    }

    /** The coupon rows of the first tab of the coupon picker, once loaded. */
    private static RecyclerView couponRows(Activity picker) {
        ViewPager pager = picker.findViewById(R.id.vp_view_pager);
        // The first page's view is read without waiting, so it must already exist when this runs.
        View page = ((MainFragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView rows = page.findViewById(R.id.recycle_goods);
        // Two coupons and the footer give three children.
        assertNotNull(AppDriver.waitFor(() -> rows.getChildCount() == 3, 10_000)); // two coupons, the footer
        return rows;
    }

    private RecyclerView listOf(int tile) {
        Activity list = fromTile(tile);
        RecyclerView rows = list.findViewById(R.id.rv_container);
        // Same wait as memberRows, for a screen with a single list: at least one member must be
        // shown.
        assertNotNull(AppDriver.waitFor(() -> !rowTexts(rows, R.id.tv_member_name).isEmpty(), 10_000));
        return rows;
    }

    private static void addCard(String name, String discount, String price) {
        CardInfo card = new CardInfo(name, discount, price);
        // Every card added here has cart_show set to 1.
        card.setCart_show("1");
        // call hands the manager a callback, cb, for the request.
        call(cb -> MemberManager.cardAdd(card, cb));
    }

    private static void addMember(String name, String mobile, String price) {
        call(cb -> MemberManager.memberAdd(name, mobile, price, cb));
    }

    private static void recharge(String usercardId, String amount) {
        // memberUpdate with an empty second argument and an amount records a further spend on that
        // card. The tests use it as a recharge.
        call(cb -> MemberManager.memberUpdate(usercardId, "", amount, cb));
    }

    private static VipShopIndexInfo total() {
        // The memberIndex reply is cast to VipShopIndexInfo to read fields such as cart_use.
        return (VipShopIndexInfo) call(MemberManager::memberIndex);
    }

    private static MemberApi api() {
        // Gives typed access to the store's members, cards and stickers lists.
        return MemberApi.of(AppDriver.backend.store);
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}

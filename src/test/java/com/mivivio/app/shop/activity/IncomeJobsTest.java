/*
 * Robolectric tests that drive the jobs on the income tab of the main screen through AppDriver.
 * Each test starts a signed-in app in setUp and stops it in tearDown. incomeTab launches the app,
 * waits for the stored permissions, builds MainActivity into the field main and returns the income
 * tab view; pager() and the later pause/resume calls need it to have run first. Each tap that
 * starts a screen is followed by AppDriver.follow. Asynchronous loads are awaited with waitFor and
 * a timeout, and checks compare view texts, list rows and the resource ids of logos.
 */
package com.mivivio.app.shop.activity;

import static com.mivivio.app.shop.AppDriver.returnTo;
import static com.mivivio.app.shop.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mivivio.app.shop.AppDriver;
import com.mivivio.app.shop.R;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.manager.CashManager;
import com.mivivio.mark.model.manager.ShopManager;
import com.mivivio.mark.model.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.MemberApi;

/**
 * Income jobs from the income tab of the main screen, against the backend stand-in: the
 * seeded orders are the shop's income (one done order of 158.40 settled, two paid ones in trade),
 * the seeded redemptions its coupon records.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IncomeJobsTest {
    /**
     * Set by incomeTab and null before that; pager() and the pause/resume reloads depend on it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that direct manager calls such as paymentBind act for a
        // signed-in user.
        AppDriver.startLoggedIn();
    }

    @After
    public void tearDown() {
        AppDriver.stopApp();
    }

    @Test
    public void bindBankCardThroughTheFourStepsShowsItBound() {
        View tab = incomeTab("158.40");
        assertEquals("未绑定", text(tab, R.id.tv_bank_card_bind_info));
        tab.findViewById(R.id.ll_bank_card_bind).performClick();
        IncomeCardBindActivity act = (IncomeCardBindActivity) AppDriver.follow();

        View one = page(act, 0);
        ((EditText) one.findViewById(R.id.et_user_name)).setText("王小美");
        ((EditText) one.findViewById(R.id.et_user_id)).setText("110101199003070011");
        // Step one takes two ID photos before its next button moves the pager.
        takePhoto(act, one.findViewById(R.id.ll_head_page));
        takePhoto(act, one.findViewById(R.id.ll_national_page));
        one.findViewById(R.id.tv_one_next).performClick();
        // Pager index 1 shows that step one accepted the name, ID number and photos.
        assertEquals(1, act.bind_pager.getCurrentItem());

        View two = page(act, 1);
        ((EditText) two.findViewById(R.id.et_bank_card)).setText("6222020012341234");
        two.findViewById(R.id.ll_select_bank).performClick();
        Activity banks = AppDriver.follow();
        RecyclerView rows = banks.findViewById(R.id.recycle_banks);
        // The bank list loads asynchronously, so the test waits up to ten seconds for its first
        // row.
        assertNotNull(AppDriver.waitFor(() -> rows.getChildCount() > 0, 10_000));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        View icbc = rowWithText(rows, R.id.tv_bank_name, "中国工商银行");
        // The logo is checked by the resource id its drawable was created from, not by pixels.
        assertEquals(R.mipmap.logo_bank_gongshang, logoOf(icbc.findViewById(R.id.iv_bank_logo)));
        icbc.performClick();
        // Hands the picked bank back to the bind screen so step two shows its name.
        returnTo(act, banks);
        assertEquals("中国工商银行", text(two, R.id.tv_bank_name));
        two.findViewById(R.id.tv_two_next).performClick();
        assertEquals(2, act.bind_pager.getCurrentItem());

        View three = page(act, 2);
        three.findViewById(R.id.ll_select_account).performClick();
        ListView list = act.findViewById(R.id.list_bank_select);
        // The same name is picked twice because it appears at two successive levels of the area
        // list before the district.
        pick(list, "北京市");
        pick(list, "北京市");
        pick(list, "东城区");
        // After the district is picked, the list reloads with branches and becomes visible again,
        // so the test waits for four entries before picking one.
        assertNotNull(AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 4, 10_000));
        pick(list, "中国工商银行第一支行");
        assertEquals("中国工商银行第一支行", text(three, R.id.tv_select_account));
        three.findViewById(R.id.tv_three_next).performClick();
        // The next button opens a confirmation dialog, and its OK button submits the binding.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bank_bind_ok).performClick();
        // Submission is asynchronous, so the test allows up to 20 seconds to reach the result page
        // at index 3.
        assertNotNull(AppDriver.waitFor(() -> act.bind_pager.getCurrentItem() == 3, 20_000));

        View four = page(act, 3);
        assertEquals("正在审核中…", text(four, R.id.tv_bind_status));
        four.findViewById(R.id.tv_i_know).performClick();
        assertTrue(act.isFinishing());

        main.pause().resume();   // back on the tab, which reloads the card
        // The label joins the bank name with the last four digits of the card number, here
        // 6222020012341234 giving 1234.
        assertNotNull(AppDriver.waitFor(() -> "中国工商银行（尾号1234）".equals(text(tab, R.id.tv_bank_card_bind_info)), 10_000));
        tab.findViewById(R.id.ll_bank_card_bind).performClick();
        Activity bound = AppDriver.follow();
        assertTrue(bound.findViewById(R.id.card_view).isShown());
        assertEquals("中国工商银行", text(bound, R.id.tv_bank_name));
        assertEquals("1234", text(bound, R.id.tv_bank_card_num));
        assertEquals(R.mipmap.logo_bank_gongshang, logoOf(bound.findViewById(R.id.iv_bank_logo)));
    }

    @Test
    public void cardWithoutUploadedPhotosIsRejectedAndBindingStartsAgain() {
        PayCardInfo card = card();
        // Empty photo paths make this card fail review when the bind screen opens.
        card.holder_id_front_photo = "";
        card.holder_id_back_photo = "";
        // Binds directly through the manager without the four UI steps.
        assertTrue(UserManager.getInstance().paymentBind(card));
        View tab = incomeTab("158.40");
        assertNotNull(AppDriver.waitFor(() -> "等待审核中".equals(text(tab, R.id.tv_bank_card_bind_info)), 10_000));
        tab.findViewById(R.id.ll_bank_card_bind).performClick();
        IncomeCardBindActivity act = (IncomeCardBindActivity) AppDriver.follow();
        // With a card already submitted, the bind screen opens on its result page instead of step
        // one.
        assertEquals(3, act.bind_pager.getCurrentItem());
        View four = page(act, 3);
        assertEquals("绑定银行卡失败", text(four, R.id.tv_bind_status));
        four.findViewById(R.id.tv_i_know).performClick();
        // On the failure page the button sends the pager back to index 0, so binding starts again.
        assertEquals(0, act.bind_pager.getCurrentItem());
    }

    @Test
    public void withdrawToBankCardLowersTheBalanceAndIsRecorded() throws Exception {
        Activity apply = openWithdrawFromBoundCard();
        assertEquals("158.40", text(apply, R.id.tv_withdraw_all_cash));
        assertEquals("中国工商银行（尾号1234）", text(apply, R.id.tv_bank));
        ((EditText) apply.findViewById(R.id.et_withdraw)).setText("100");
        // Entering 100 shows a charge of 1.00 before anything is submitted.
        assertEquals("1.00", text(apply, R.id.tv_charge));
        apply.findViewById(R.id.tv_withdraw_money).performClick();
        assertNotNull(AppDriver.waitFor(apply::isFinishing, 10_000));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        main.pause().resume();
        View tab = ((MainFragmentPagerAdapter) pager().getAdapter()).getItem(3).getView();
        // The balance drops from 158.40 to 58.40 after 100 is withdrawn.
        assertNotNull(AppDriver.waitFor(() -> "58.40".equals(text(tab, R.id.tv_all_cash)), 10_000));

        tab.findViewById(R.id.ll_income_detail).performClick();
        Activity form = AppDriver.follow();
        ((ViewPager) form.findViewById(R.id.form_pager)).setCurrentItem(1);
        RecyclerView rows = formRows(form, 1);
        assertNotNull(AppDriver.waitFor(() -> rows.getChildCount() > 1, 10_000));
        // The withdrawal just made is the first row, shown as a negative amount.
        assertEquals("-100.00", text(rows.getChildAt(0), R.id.tv_deal_item_cash));
        rows.getChildAt(0).performClick();
        Activity detail = AppDriver.follow();
        assertEquals("提现金额：¥100.00", text(detail, R.id.tv_detail_cash));
        assertEquals("提现银行：中国工商银行(1234)", text(detail, R.id.tv_detail_bank));
    }

    @Test
    public void withdrawalOverTheBalanceIsRefused() throws Exception {
        Activity apply = openWithdrawFromBoundCard();
        ((EditText) apply.findViewById(R.id.et_withdraw)).setText("200");
        apply.findViewById(R.id.tv_withdraw_money).performClick();
        // Asking for 200 against a balance of 158.40 produces this toast, and the screen stays
        // open.
        assertNotNull(AppDriver.waitFor(() -> "提现金额超出可提现金额".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(apply.isFinishing());
        // Reading the total straight from the manager confirms that nothing was deducted.
        assertEquals("158.40", CashManager.withDrawTotal().total);
    }

    @Test
    public void incomeRecordsListThePaidOrders() {
        incomeTab("158.40").findViewById(R.id.ll_income_detail).performClick();
        Activity form = AppDriver.follow();
        RecyclerView rows = formRows(form, 0);
        // Waiting for more than three rows makes sure the first three are loaded before they are
        // read.
        assertNotNull(AppDriver.waitFor(() -> rows.getChildCount() > 3, 10_000));
        List<String> cash = new ArrayList<>();
        for (int i = 0; i < 3; i++) cash.add(text(rows.getChildAt(i), R.id.tv_deal_item_cash));
        // The two paid orders show unsigned amounts, and the settled order shows +158.40.
        assertEquals(Arrays.asList("54.00", "118.00", "+158.40"), cash);
    }

    @Test
    public void paymentQrCodeDecodesToThePayLink() throws Exception {
        // Registers the pay code before the tab opens; AppDriver.call passes the callback to the
        // manager.
        AppDriver.call(cb -> ShopManager.qrBind("T-PAY-1", "收银台", cb));

        incomeTab("158.40").findViewById(R.id.tv_payment_code).performClick();
        Activity code = AppDriver.follow();
        ImageView qr = code.findViewById(R.id.iv_pay_code_qr);
        assertNotNull(AppDriver.waitFor(qr::getDrawable, 10_000));
        // The decoded QR text must equal the sticker text that MemberApi builds from the endpoint,
        // the "pay" kind and the code registered above.
        assertEquals(MemberApi.stickerText(AppDriver.backend.getOssEndpoint(), "pay", "T-PAY-1"),
                AppDriver.decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    @Test
    public void redemptionRecordsShowTheSeededRedemptions() {
        incomeTab("158.40").findViewById(R.id.ll_card_cancellation).performClick();
        Activity list = AppDriver.follow();
        RecyclerView rows = list.findViewById(R.id.recycle_goods);
        // Waits for more than two rows, then checks the first two in order.
        assertNotNull(AppDriver.waitFor(() -> rows.getChildCount() > 2, 10_000));
        assertEquals("李然", text(rows.getChildAt(0), R.id.tv_user_name));
        assertEquals("优惠券 ¥5", text(rows.getChildAt(0), R.id.tv_coupon_price));
        assertEquals("张晓", text(rows.getChildAt(1), R.id.tv_user_name));
        assertEquals("优惠券 ¥10", text(rows.getChildAt(1), R.id.tv_coupon_price));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Launches the app for the signed-in owner (the splash stores the permissions, a4 among them,
     * and opens the main screen), shows the income tab and waits for its total.
     */
    private View incomeTab(String total) {
        // The splash starts the next screen; nextStarted captures that intent so MainActivity can
        // be built from it.
        AppDriver.launch();
        Intent next = AppDriver.nextStarted(10_000);
        String key = UserManager.getInstance().getUserInfo().uid + "_permission_data";
        // The splash stores the permissions under the uid-based key, and the income tab needs a4,
        // so MainActivity is built only after the key contains it.
        assertNotNull(AppDriver.waitFor(() -> CommUtils.getPreference(key, "").contains("a4"), 10_000));
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Index 3 of the main pager is the income tab.
        pager().setCurrentItem(3);
        // getItem is expected to return the same fragment instance the pager shows, so its view is
        // the live tab.
        View tab = ((MainFragmentPagerAdapter) pager().getAdapter()).getItem(3).getView();
        // Returning only after the total matches means the tab has finished its first load.
        assertNotNull(AppDriver.waitFor(() -> total.equals(text(tab, R.id.tv_all_cash)), 10_000));
        return tab;
    }

    private ViewPager pager() {
        return main.get().findViewById(R.id.main_pager);
    }

    private static PayCardInfo card() {
        // Callers set the photo fields themselves, either uploaded files or empty paths.
        PayCardInfo card = new PayCardInfo();
        card.holder = "王小美";
        card.identity = "110101199003070011";
        card.bank_card = "6222020012341234";
        card.bank_name = "中国工商银行";
        card.bank_area = "110101";
        card.email = "";
        card.license = "";
        return card;
    }

    /**
     * Binds a card through the stand-in (ID photos uploaded); on the income tab the bank card
     * withdrawal of a card never withdrawn to opens the bind screen on its result page, whose
     * button opens the withdrawal form.
     */
    private Activity openWithdrawFromBoundCard() throws Exception {
        PayCardInfo card = card();
        card.holder_id_front_photo = AppDriver.photo("front.png").getAbsolutePath();
        card.holder_id_back_photo = AppDriver.photo("back.png").getAbsolutePath();
        // The photo paths point to real files from AppDriver.photo, so this binding passes review.
        assertTrue(UserManager.getInstance().paymentBind(card));

        View tab = incomeTab("158.40");
        // Waits until the tab reloads the bound card before tapping withdraw.
        assertNotNull(AppDriver.waitFor(() -> "中国工商银行（尾号1234）".equals(text(tab, R.id.tv_bank_card_bind_info)), 10_000));
        tab.findViewById(R.id.tv_bank_card_withdraw).performClick();
        IncomeCardBindActivity act = (IncomeCardBindActivity) AppDriver.follow();
        assertEquals(3, act.bind_pager.getCurrentItem());
        View four = page(act, 3);
        // For a bound card the result page's button carries the withdrawal label instead of the
        // acknowledgement.
        assertEquals("开始提现啦！", text(four, R.id.tv_i_know));
        four.findViewById(R.id.tv_i_know).performClick();
        // Returns the withdrawal form that the button starts.
        return AppDriver.follow();
    }

    /** Taps a photo tile, takes a photo with the picker's camera row and hands it back. */
    private static void takePhoto(Activity act, View tile) {
        tile.performClick();
        Activity picker = AppDriver.follow();
        ListView photos = picker.findViewById(android.R.id.list);
        // Position 0 of the picker list is the camera row.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        returnTo(act, picker);
    }

    private static View page(IncomeCardBindActivity act, int i) {
        // Reads the page view through the adapter's fragment for index i; it is null unless the
        // fragment has been created.
        return ((MainFragmentPagerAdapter) act.bind_pager.getAdapter()).getItem(i).getView();
    }

    private static RecyclerView formRows(Activity form, int tab) {
        ViewPager pager = form.findViewById(R.id.form_pager);
        Fragment f = ((MainFragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // Tab 0 is the income list and tab 1 the withdrawals list.
        return f.getView().findViewById(R.id.recycle_form);
    }

    /** Taps the row of the branch panel's list that shows the text. */
    private static void pick(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built through the adapter rather than read from on-screen children, so
            // entries that are not laid out are found too; clicking the built row relies on the
            // listener the adapter attaches.
            View row = adapter.getView(i, null, list);
            if (name.equals(text(row, R.id.tv_address_name))) {
                row.performClick();
                return;
            }
        }
        // Fails the test when no row shows the name.
        throw new AssertionError("no row " + name);
    }

    private static View rowWithText(RecyclerView rows, int id, String value) {
        // Scans only rows that are laid out, unlike pick, which builds every row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (value.equals(text(rows.getChildAt(i), id))) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + value);
    }

    private static int logoOf(ImageView v) {
        // Robolectric records the resource id a drawable was loaded from, so logo checks compare
        // ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}

/*
 * Exercises the shop's promotion lists under Robolectric, each test starting signed in. All the
 * lists are shown by MarketingStrategyActivity and chosen by the title string's resource id passed
 * as the type extra. Coupons and discounts come seeded in the backend store. Goods, special
 * offers, show times and group buys are created first by posting forms over HTTP with the user's
 * token, through post and addGoods. Each test opens a list with open, then drives its rows through
 * more, share and the poster dialog. It checks both the rows and the store, read through promo()
 * and coupon(). count leaves out the list's footer, and most taps follow a two-second clock
 * advance.
 */
package com.mivivio.app.shop.activity;

import static com.mivivio.app.shop.AppDriver.clip;
import static com.mivivio.app.shop.AppDriver.returnTo;
import static com.mivivio.app.shop.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.mivivio.app.shop.AppDriver;
import com.mivivio.app.shop.R;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.mark.model.manager.UserManager;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.ApiError;
import backend.PromoApi;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Promotion jobs: each list of MarketingStrategyActivity, opened as the promotion tab's
 * tile opens it, against the backend stand-in (seeded coupons and discounts; goods, special
 * offers and group buys posted as the shop's web forms post them).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PromotionJobsTest {
    /**
     * Set only by the show-time test, which needs the ActivityController to take the list through
     * stop and restart.
     */
    private ActivityController<MarketingStrategyActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Every test begins signed in, and tearDown's stopApp undoes it.
        AppDriver.startLoggedIn();
    }

    @After
    public void tearDown() {
        AppDriver.stopApp();
    }

    @Test
    public void promotionTabTileOpensItsList() {
        View tab = AppDriver.mainTab(0);
        List<String> shown = AppDriver.visibleTexts((Activity) tab.getContext());
        // 秀场 must be visible and 装修店铺 absent, showing that tab 0 is the one in front.
        assertTrue(shown.toString(), shown.contains("秀场") && !shown.contains("装修店铺"));   // no other tab over it
        GridView tiles = tab.findViewById(R.id.main_gridview);
        // The label at grid position 4 is checked on a view built from the grid's adapter.
        assertEquals("秀场", ((TextView) tiles.getAdapter().getView(4, null, tiles).findViewById(R.id.tv_main_gv_item)).getText());
        // Clears earlier starts so nextStarted returns the intent from this tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // performItemClick with position 4 and id 4 goes through the grid's item click listener.
        tiles.performItemClick(tiles.getAdapter().getView(4, null, tiles), 4, 4);

        Intent opened = AppDriver.nextStarted(5_000);
        // The type extra is the resource id popularize_show_time, and 0 is read if the extra is
        // missing.
        assertEquals(R.string.popularize_show_time, opened.getIntExtra("type", 0));
        MarketingStrategyActivity list = (MarketingStrategyActivity) AppDriver.start(opened);
        // The list's toolbar shows the title of the type it was opened with.
        assertEquals("秀场", text(list, R.id.toolbar_title));
    }

    @Test
    public void cashCouponsStopThenDelete() {
        // The seeded data gives the cash coupon list exactly one row.
        MarketingStrategyActivity list = open(R.string.popularize_goods_favourable, 1);
        assertEquals("商品优惠", text(list, R.id.toolbar_title));
        assertEquals("20", text(row(list, 0), R.id.tv_coupon_price));
        assertEquals("进行中", text(row(list, 0), R.id.tv_activity_state));

        // The system clock is moved two seconds ahead before each tap, the same step more, share
        // and posterOpensAgainAfterBack take.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        row(list, 0).findViewById(R.id.iv_goods_qr).performClick();
        // A dialog counts as the poster only once it has the qr_coupon view, so any other latest
        // dialog is passed over.
        Dialog poster = AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.qr_coupon) != null ? ShadowDialog.getLatestDialog() : null, 10_000);
        assertNotNull(((ImageView) poster.findViewById(R.id.qr_coupon)).getDrawable());
        assertEquals("20", text(poster.findViewById(R.id.rl_content), R.id.tv_price));
        poster.findViewById(R.id.qr_code_close).performClick();
        // The poster must open again after being closed with Back, not only after its close icon.
        posterOpensAgainAfterBack(list, R.id.qr_coupon);

        // The same entry id, tv_goods_pause, carries the stop label while the coupon runs and the
        // delete label once it has ended, so the label is checked each time.
        more(list, 0, R.id.tv_goods_pause, "停止使用");
        assertNotNull(AppDriver.waitFor(() -> "已结束".equals(text(row(list, 0), R.id.tv_activity_state)), 10_000));
        // Stopping sets active to 3 on coupon 3, the first row, in the store.
        assertEquals("3", coupon("3").get("active").getAsString());

        more(list, 0, R.id.tv_goods_pause, "删除");
        // Deleting leaves the list empty with its no-data tip, and coupon 3 is gone from the
        // store.
        assertNotNull(AppDriver.waitFor(() -> list.rl_no_data_tip.isShown(), 10_000));
        assertEquals(null, coupon("3"));
    }

    @Test
    public void shareCouponLinkAndMemberNotice() {
        MarketingStrategyActivity list = open(R.string.popularize_goods_share_favourable, 2);
        // The share-coupon list holds two rows, with the 10 coupon first.
        assertEquals("10", text(row(list, 0), R.id.tv_coupon_price));
        share(list, 0, R.id.tv_share_copy);
        // The copy target puts the coupon link, origin + /shop/1/coupon/1, on the clipboard.
        assertNotNull(AppDriver.waitFor(() -> (origin() + "/shop/1/coupon/1").equals(clip()), 10_000));

        share(list, 1, R.id.tv_share_notice);
        // The member notice for the second row records type 3 and id 2 in the store.
        assertNotNull(AppDriver.waitFor(() -> promo().notices.size() == 1, 10_000));
        assertEquals("3", promo().notices.get(0).get("type").getAsString());
        assertEquals("2", promo().notices.get(0).get("id").getAsString());
        assertNotNull(AppDriver.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 10_000)); // the toast follows the reply

        more(list, 1, R.id.tv_goods_pause, "停止使用");
        // The second row's coupon, id 2, is stopped the same way as in the cash list.
        assertNotNull(AppDriver.waitFor(() -> "3".equals(coupon("2").get("active").getAsString()), 10_000));
    }

    @Test
    public void discountsShareAndDelete() {
        MarketingStrategyActivity list = open(R.string.popularize_discount, 2);
        // Each row's name joins the discount's name and its rate.
        assertEquals("老客回馈 9折", text(row(list, 0), R.id.tv_discount_name));
        assertEquals("会员日 8.5折", text(row(list, 1), R.id.tv_discount_name));
        share(list, 0, R.id.tv_share_copy);
        // The copied discount link carries the tier as the query parameter tier_id=1.
        assertNotNull(AppDriver.waitFor(() -> (origin() + "/shop/1/discount/2?tier_id=1").equals(clip()), 10_000));
        posterOpensAgainAfterBack(list, R.id.iv_qr_code);

        more(list, 0, R.id.tv_goods_pause, "删除");
        // The store drops to one discount first, and the list then shows one row.
        assertNotNull(AppDriver.waitFor(() -> promo().items.get(PromoApi.DISCOUNT).size() == 1, 10_000));
        assertNotNull(AppDriver.waitFor(() -> count(list) == 1, 10_000));
    }

    @Test
    public void specialOfferEndsThenIsDeleted() throws Exception {
        // The offer is posted for goods posted just before it, at 99.00 against the goods price of
        // 128.00.
        String goodsId = addGoods("真丝围巾", "128.00");
        post("/specialoffer/add", "goods_id", goodsId, "name", "围巾特价", "price", "99.00");
        MarketingStrategyActivity list = open(R.string.popularize_special_offer, 1);
        assertEquals("限时特价", text(list, R.id.toolbar_title));
        assertNotNull(AppDriver.waitFor(() -> "围巾特价".equals(text(row(list, 0), R.id.tv_goods_title)), 10_000));
        // The row shows the offer price and the price of the goods' single option.
        assertEquals("¥99.00", text(row(list, 0), R.id.tv_goods_price));
        assertEquals("¥128.00", text(row(list, 0), R.id.tv_goods_time_out_price));

        // Ending the offer keeps it listed, with the over marker shown.
        more(list, 0, R.id.tv_goods_pause, "结束活动");
        assertNotNull(AppDriver.waitFor(() -> row(list, 0).findViewById(R.id.iv_goods_over).isShown(), 10_000));
        // Waits for the row to be bound again, with the more icon and title back, before the next
        // popup is opened from it.
        assertNotNull(AppDriver.waitFor(() -> row(list, 0).findViewById(R.id.iv_goods_more).isShown()
                && "围巾特价".equals(text(row(list, 0), R.id.tv_goods_title)), 10_000));
        more(list, 0, R.id.tv_goods_pause, "删除");
        // Deleting empties the special offers in the store.
        assertNotNull(AppDriver.waitFor(() -> promo().items.get(PromoApi.OFFER).isEmpty(), 10_000));
    }

    @Test
    public void showTimeCreatedWithTwoPhotosAndASongThenSharedAndDeleted() throws Exception {
        addGoods("手绘帆布包", "59.00");
        // Built with a controller instead of AppDriver.start so the list can later be taken
        // through stop and restart.
        controller = Robolectric.buildActivity(MarketingStrategyActivity.class,
                new Intent().putExtra("type", R.string.popularize_show_time)).setup();
        MarketingStrategyActivity list = controller.get();
        // The add button shows once the list knows goods exist.
        assertNotNull(AppDriver.waitFor(() -> list.fab_add_food.isShown(), 10_000));
        list.fab_add_food.performClick();
        GoodsAddShowTimeActivity add = (GoodsAddShowTimeActivity) AppDriver.follow();

        RecyclerView pics = add.findViewById(R.id.recycle_show_pic);
        pics.getChildAt(0).performClick(); // the add tile
        // The picker start is answered at once with two photos, in ImagePicker's result format.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(
                ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(image("show1.png"), image("show2.png")))));
        // Two photos plus the add tile make three items.
        assertEquals(3, pics.getAdapter().getItemCount());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        add.findViewById(R.id.ll_show_music).performClick();
        Activity music = AppDriver.follow();
        RecyclerView songs = music.findViewById(R.id.recycle_goods);
        // Four songs and the footer.
        assertNotNull(AppDriver.waitFor(() -> songs.getAdapter().getItemCount() == 4 + 1, 10_000));
        // Child 1 is the song named 清晨, as the music picker test also checks.
        songs.getChildAt(1).performClick();
        returnTo(add, music);
        assertEquals("清晨", text(add, R.id.tv_show_music));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        add.findViewById(R.id.ll_show_goods).performClick();
        Activity goods = AppDriver.follow();
        // The goods picker's list may not exist yet. More than one child means at least one goods
        // row besides the footer.
        assertNotNull(AppDriver.waitFor(() -> {
            RecyclerView g = goods.findViewById(R.id.recycle_goods);
            return g != null && g.getChildCount() > 1 ? g : null;
        }, 10_000));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ((RecyclerView) goods.findViewById(R.id.recycle_goods)).getChildAt(0).performClick();
        returnTo(add, goods);
        assertEquals("手绘帆布包", text(add, R.id.tv_show_goods));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        add.findViewById(R.id.tv_show_publish).performClick();
        // Publishing is given 20 seconds, twice the usual wait.
        assertNotNull(AppDriver.waitFor(add::isFinishing, 20_000));
        JsonObject show = promo().items.get(PromoApi.SHOW).get(0);
        // music 1 is the picked song. timelimit 3 is what the screen sent, as no time limit is set
        // in this test.
        assertEquals("1", show.get("music").getAsString());
        assertEquals("3", show.get("timelimit").getAsString());
        // showpic is JSON text holding an array of photo URLs. Element 1, the second photo, must
        // be served from the backend's origin and keep its file name.
        String pic = JsonParser.parseString(show.get("showpic").getAsString()).getAsJsonArray().get(1).getAsString();
        assertTrue(pic, pic.startsWith(origin() + "/") && pic.contains("show2.png"));

        // Back on the list, it reloads and shows the new show with its two photos.
        controller.pause().stop().restart().start().resume();
        // The list shows one row after the lifecycle round trip, which proves it reloaded on the
        // way back.
        assertNotNull(AppDriver.waitFor(() -> count(list) == 1, 10_000));
        assertEquals("进行中", text(row(list, 0), R.id.tv_active_state));
        // The row's photo strip holds the two photos.
        assertEquals(2, ((RecyclerView) row(list, 0).findViewById(R.id.recycle_pic)).getAdapter().getItemCount());
        share(list, 0, R.id.tv_share_copy);
        // The copied link points at show 1 under shop 1.
        assertNotNull(AppDriver.waitFor(() -> (origin() + "/shop/1/showtime/1").equals(clip()), 10_000));

        more(list, 0, R.id.tv_goods_pause, "删除");
        // Deleting empties the shows in the store.
        assertNotNull(AppDriver.waitFor(() -> promo().items.get(PromoApi.SHOW).isEmpty(), 10_000));
    }

    @Test
    public void endedShowCanBeRestarted() throws Exception {
        addGoods("手绘帆布包", "59.00");
        // The show is posted directly, with a one-day time limit and a single photo URL.
        post("/showtime/add", "goods_id", "1", "timelimit", "1", "music", "", "showpic", "[\"http://127.0.0.1/a.png\"]");
        promo().items.get(PromoApi.SHOW).get(0).addProperty("_start", 0); // its day on the shelf is long past
        MarketingStrategyActivity list = open(R.string.popularize_show_time, 1);
        assertEquals("已结束", text(row(list, 0), R.id.tv_active_state));

        // An ended show's menu offers restart in place of stop.
        more(list, 0, R.id.tv_goods_pause, "重新开始");
        assertNotNull(AppDriver.waitFor(() -> "进行中".equals(text(row(list, 0), R.id.tv_active_state)), 10_000));
    }

    @Test
    public void showWithoutPhotosOfGoodsWithoutPhotosStillLists() throws Exception {
        addGoods("手绘帆布包", "59.00");   // posted without pictures
        post("/showtime/add", "goods_id", "1", "timelimit", "1", "music", "", "showpic", "[\"http://127.0.0.1/a.png\"]");
        promo().items.get(PromoApi.SHOW).get(0).addProperty("showpic", "[]"); // its photos are gone
        MarketingStrategyActivity list = open(R.string.popularize_show_time, 1);
        assertNotNull(AppDriver.waitFor(() -> row(list, 0), 10_000));   // bound: the goods' pictures are being loaded
        // The flag is set on the executor's thread and read by the polling wait, hence an
        // AtomicBoolean.
        AtomicBoolean loaded = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true));      // runs once that load has ended
        assertNotNull(AppDriver.waitFor(loaded::get, 10_000));
        shadowOf(Looper.getMainLooper()).idle();                         // its result reaches the row
        // With no photos of either kind, the row still binds its state text.
        assertEquals("进行中", text(row(list, 0), R.id.tv_active_state));
    }

    @Test
    public void musicPickerPlaysThenPausesASong() {
        // The music picker is started on its own, not from the show screen.
        Activity music = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GoodsShowMusicSelectActivity.class));
        RecyclerView songs = music.findViewById(R.id.recycle_goods);
        assertNotNull(AppDriver.waitFor(() -> songs.getAdapter().getItemCount() == 4 + 1, 10_000));
        assertEquals("清晨", text(songs.getChildAt(1), R.id.tv_goods_group));
        // Registers the first song's URL with ShadowMediaPlayer, with a 1000 ms duration and no
        // preparation delay, so it can be prepared and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(origin() + "/media/music/1.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));

        songs.getChildAt(1).findViewById(R.id.iv_play).performClick();
        // icon reads the resource that the play button's drawable came from. It shows the pause
        // icon while the song plays.
        assertNotNull(AppDriver.waitFor(() -> icon(songs, 1) == R.mipmap.icon_play_pause, 10_000));
        songs.getChildAt(1).findViewById(R.id.iv_play).performClick();
        // A second tap on the same button pauses, and the play icon returns.
        assertNotNull(AppDriver.waitFor(() -> icon(songs, 1) == R.mipmap.icon_play, 10_000));
    }

    @Test
    public void groupBuyEndsThenIsDeleted() throws Exception {
        String goodsId = addGoods("陶瓷杯", "45.00");
        // people 3 makes it a three-person group buy.
        post("/groupbuy/add", "goods_id", goodsId, "name", "三人团", "price", "35.00", "people", "3");
        MarketingStrategyActivity list = open(R.string.popularize_group_purchase, 1);
        // The row title prefixes the group buy's name with 拼团：.
        assertNotNull(AppDriver.waitFor(() -> "拼团：三人团".equals(text(row(list, 0), R.id.tv_goods_title)), 10_000));
        assertEquals("35.00", text(row(list, 0), R.id.tv_active_price));
        assertEquals("3", text(row(list, 0), R.id.tv_people_num));

        // Ending the group buy keeps the row with its over marker. The title wait ensures the row
        // is bound again before the next popup.
        more(list, 0, R.id.tv_goods_pause, "结束活动");
        assertNotNull(AppDriver.waitFor(() -> row(list, 0).findViewById(R.id.iv_goods_over).isShown(), 10_000));
        assertNotNull(AppDriver.waitFor(() -> "拼团：三人团".equals(text(row(list, 0), R.id.tv_goods_title)), 10_000));
        more(list, 0, R.id.tv_goods_pause, "删除");
        assertNotNull(AppDriver.waitFor(() -> promo().items.get(PromoApi.GROUPBUY).isEmpty(), 10_000));
    }

    @Test
    public void aGroupBuyListThatFailsToLoadStopsTheSpinnerAndSaysSo() {
        // Every request to the group buy list now fails with an error reply carrying code 1.
        AppDriver.backend.on("/groupbuy/getlist", request -> {
            throw new ApiError("1", "服务器忙");
        });
        MarketingStrategyActivity list = (MarketingStrategyActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                MarketingStrategyActivity.class).putExtra("type", R.string.popularize_group_purchase));
        String failed = list.getString(R.string.net_error);
        // Waits up to 15 seconds for both the network error toast and the stopped spinner to be
        // seen together.
        assertNotNull(AppDriver.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())
                && !(boolean) ReflectionHelpers.getField(list.swipeRefreshLayout, "mRefreshing"), 15_000));
    }

    @Test
    public void dailyGroupBuyEndsAndStartsAgain() throws Exception {
        String goodsId = addGoods("陶瓷杯", "45.00");
        // The daily window runs from 00:00 to 23:59.
        post("/groupbuyday/add", "goods_id", goodsId, "name", "午间团", "price", "30.00", "people", "2",
                "date_start", "00:00", "date_end", "23:59");
        MarketingStrategyActivity list = open(R.string.popularize_day_purchase, 1);
        assertEquals("每日开团", text(list, R.id.toolbar_title));
        assertNotNull(AppDriver.waitFor(() -> "拼团：午间团".equals(text(row(list, 0), R.id.tv_goods_title)), 10_000));

        // Ending the group buy marks the row as ended while it stays listed.
        more(list, 0, R.id.tv_goods_pause, "结束活动");
        assertNotNull(AppDriver.waitFor(() -> "已结束".equals(text(row(list, 0), R.id.tv_active_state)), 10_000));
        assertNotNull(AppDriver.waitFor(() -> "拼团：午间团".equals(text(row(list, 0), R.id.tv_goods_title)), 10_000));

        // On an ended daily group buy the same entry reads start.
        more(list, 0, R.id.tv_goods_pause, "开始活动");
        assertNotNull(AppDriver.waitFor(() -> !"已结束".equals(text(row(list, 0), R.id.tv_active_state)), 10_000));
        // Restarting clears the store's _stopped flag.
        assertFalse(promo().items.get(PromoApi.GROUPBUY_DAY).get(0).get("_stopped").getAsBoolean());
    }

    @Test
    public void emptyListAsksForGoodsFirstThenOffersTheWebForm() throws Exception {
        // With no goods there are zero rows.
        MarketingStrategyActivity list = open(R.string.popularize_group_purchase, 0);
        assertNotNull(AppDriver.waitFor(() -> list.rl_no_data_tip.isShown(), 10_000));
        // The empty tip asks for goods first. Only the add-goods button shows, not the add button.
        assertEquals("还没有商品，先去添加商品吧", text(list, R.id.tv_no_data_tip));
        assertTrue(list.tv_btn_add_goods.isShown());
        assertFalse(list.fab_add_food.isShown());

        // The goods are added, the first list is finished, and a new list is opened so the goods
        // check runs again.
        addGoods("陶瓷杯", "45.00");
        list.finish();
        MarketingStrategyActivity again = open(R.string.popularize_group_purchase, 0);
        assertNotNull(AppDriver.waitFor(() -> again.fab_add_food.isShown(), 10_000));
        assertFalse(again.tv_btn_add_goods.isShown());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // With goods present, the add button opens the group buy web form in WebViewActivity.
        again.fab_add_food.performClick();
        Intent web = AppDriver.nextStarted(5_000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The form is at origin + /shop/1/groupbuy/new, passed as the dataUrl extra.
        assertEquals(origin() + "/shop/1/groupbuy/new", web.getStringExtra("dataUrl"));
    }

    @Test
    public void noticeOfAMissingPromotionShowsTheServersMessage() {
        MarketingStrategyActivity list = open(R.string.popularize_discount, 2);
        // Calls noticeMembership directly with id 99, which no promotion has. The server's message
        // is shown and no notice is recorded.
        list.noticeMembership("99", "4");
        assertNotNull(AppDriver.waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertTrue(promo().notices.isEmpty());
    }

    // ---- helpers ----

    /** Opens the list as the promotion tab's tile does and waits for its rows (and the footer). */
    private MarketingStrategyActivity open(int type, int rows) {
        // The list is opened as the tile opens it, with only the type extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketingStrategyActivity.class).putExtra("type", type);
        MarketingStrategyActivity list = (MarketingStrategyActivity) AppDriver.start(intent);
        // count leaves out the footer, so 0 rows means an adapter holding just its footer, not a
        // missing adapter.
        assertNotNull(AppDriver.waitFor(() -> count(list) == rows, 10_000));
        return list;
    }

    private static int count(MarketingStrategyActivity list) {
        RecyclerView.Adapter adapter = list.recycle_goods.getAdapter();
        // The last adapter item is taken as the footer: 3 items mean 2 rows. Returning -1 when
        // there is no adapter keeps a list that has not loaded from matching 0.
        return adapter == null ? -1 : adapter.getItemCount() - 1;
    }

    private static View row(MarketingStrategyActivity list, int position) {
        // Reads the child view at that position in the RecyclerView, not the adapter item.
        return list.recycle_goods.getChildAt(position);
    }

    /** Opens the first row's QR poster twice, closing it with Back in between. */
    private static void posterOpensAgainAfterBack(MarketingStrategyActivity list, int qrView) {
        Dialog closed = null;
        for (int opened = 0; opened < 2; opened++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            row(list, 0).findViewById(R.id.iv_goods_qr).performClick();
            // before holds the poster closed in the previous round, so the second round waits for
            // a new dialog instead of accepting the old one. In the first round it is null.
            Dialog before = closed;
            Dialog poster = AppDriver.waitFor(() -> {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != before && latest != null && latest.isShowing() && latest.findViewById(qrView) != null ? latest : null;
            }, 10_000);
            assertNotNull(poster);
            // Back closes the poster before the next round taps the QR icon again.
            poster.onBackPressed();
            closed = poster;
        }
    }

    /** Taps a row's "more", then the popup entry with the given label. */
    private static void more(MarketingStrategyActivity list, int position, int entry, String label) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        row(list, position).findViewById(R.id.iv_goods_more).performClick();
        // The row's menu is a PopupWindow, and the latest one shown is read through the
        // application's shadow.
        TextView item = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry);
        // The entry's label shows which action the shared id stands for in the row's current
        // state.
        assertEquals(label, item.getText().toString());
        item.performClick();
        // A wait with an always-true condition and a zero timeout follows the tap.
        AppDriver.waitFor(() -> Boolean.TRUE, 0);
    }

    /** Taps a row's share icon, then a target of the share panel. */
    private static void share(MarketingStrategyActivity list, int position, int target) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        row(list, position).findViewById(R.id.iv_goods_share).performClick();
        AppDriver.waitFor(() -> Boolean.TRUE, 0);
        // The share panel's targets are found in the list activity's own view tree.
        list.findViewById(target).performClick();
    }

    private static int icon(RecyclerView list, int position) {
        ImageView play = list.getChildAt(position).findViewById(R.id.iv_play);
        // getCreatedFromResId gives the mipmap resource the drawable was loaded from.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    private static PromoApi promo() {
        return PromoApi.of(AppDriver.backend.store);
    }

    private static JsonObject coupon(String id) {
        // Scans the store's coupons by id and returns null once the coupon is deleted.
        for (JsonObject c : AppDriver.backend.store.coupons) if (c.get("id").getAsString().equals(id)) return c;
        return null;
    }

    private static String origin() {
        // Loopback address with the backend's port. The expected links, photo URLs and media URLs
        // are built on it.
        return "http://127.0.0.1:" + AppDriver.backend.getPort();
    }

    /** Adds an on-sale goods item with one option, as the goods form posts it; returns its id. */
    private static String addGoods(String name, String price) throws Exception {
        // typeList is JSON text for one option whose typeName is itself JSON array text. For 45.00
        // it reads [{"typeName":"[\"默认\"]","price":"45.00","stock":"10"}].
        JsonObject data = post("/goods/add", "name", name, "isOnSale", "1",
                "typeList", "[{\"typeName\":\"[\\\"默认\\\"]\",\"price\":\"" + price + "\",\"stock\":\"10\"}]");
        // The goods id comes back in the reply's data.
        return data.get("goods_id").getAsString();
    }

    /** Posts a form to the backend stand-in with the signed-in user's token; returns its data. */
    private static JsonObject post(String path, String... kv) throws Exception {
        // The token is added first. kv holds name-value pairs, so an odd count fails with an index
        // past the end of the array.
        FormBody.Builder form = new FormBody.Builder().add("token", UserManager.getInstance().getUserInfo().token);
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url(AppDriver.backend.getBaseUrl() + path).post(form.build()).build();
        // try-with-resources closes the response after its body is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // Any reply other than status success fails the test, with the whole reply as the
            // message.
            assertEquals(reply.toString(), "success", reply.get("status").getAsString());
            return reply.getAsJsonObject("data");
        }
    }

    /** A photo as the image picker hands it back. */
    private static ImageItem image(String name) {
        ImageItem item = new ImageItem();
        // The path comes from AppDriver.photo, which gives a File for the named photo.
        item.path = AppDriver.photo(name).getAbsolutePath();
        return item;
    }
}

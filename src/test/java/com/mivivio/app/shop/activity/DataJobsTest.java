/*
 * Tests the reports, stock analysis and SKU search screens that the main screen's data tile leads
 * to, each starting from a logged-in user and stopping the app afterwards. Tests add goods through
 * the app's GoodsManager and paid orders straight into the backend's store, then click through
 * from MainActivity and poll views with AppDriver.waitFor, since screens fill after their requests
 * return. Expected figures combine the backend's seed orders with what each test adds. Helpers
 * read row texts of RecyclerViews, find the showing dialog by a view it holds, and gather all
 * texts under a view depth-first.
 */
package com.mivivio.app.shop.activity;

import static com.mivivio.app.shop.AppDriver.rowTexts;
import static com.mivivio.app.shop.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivivio.app.shop.AppDriver;
import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.manager.GoodsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The data jobs (reports, stock analysis, SKU search), from the manage tab's data tile, logged in as the demo owner. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DataJobsTest {

    @Before
    public void logIn() throws Exception {
        AppDriver.startLoggedIn();
    }

    @After
    public void stop() {
        AppDriver.stopApp();
    }

    @Test
    public void dayReportShowsTheSeedSalesTotal() {
        Activity data = openDataAnalyse();
        // paid seed orders: 118.00 + 54.00 + 158.40; the unpaid 25.00 is not turnover
        String total = data.getString(R.string.data_total_turnover, "330.40");
        // The total is formatted through the same string resource the screen uses, so only the
        // 330.40 figure is checked, not the wording around it.
        assertNotNull(AppDriver.waitFor(() -> total.equals(text(data, R.id.tv_total_sale_out)), 10_000));
        RecyclerView rows = data.findViewById(R.id.recycle_report);
        // The day view's first row is labelled with today's date in the yyyy-MM-dd form that
        // LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), AppDriver.waitFor(() -> rowText(rows, 0, R.id.tv_report_date), 5_000));

        data.findViewById(R.id.tv_period_month).performClick();
        // After switching to months the first row reads the year, 年, the two-digit month and 月;
        // %02d pads month 5 to 05.
        assertNotNull(AppDriver.waitFor(() -> rowText(rows, 0, R.id.tv_report_date).equals(
                String.format("%d年%02d月", LocalDate.now().getYear(), LocalDate.now().getMonthValue())), 10_000));
        // The total must not change when the period switches from days to months.
        assertEquals(total, text(data, R.id.tv_total_sale_out));
    }

    @Test
    public void stockTableListsGoodsWithInAndSellNumbers() {
        // One plain item with stock 5 and a paid order of 2 today: the week row should show 5 in
        // and 2 out, and the goods and SKU counts are both 1.
        seed("银杏叶耳坠", "EH-001", "", "", "5");
        sellToday("EH-001", 2);
        Activity stock = openStockAnalyse();
        assertNotNull(AppDriver.waitFor(() -> "1".equals(text(stock, R.id.tv_goods_all_num)), 10_000));
        assertEquals("1", text(stock, R.id.tv_goods_sku));

        // listOf returns the first tab's list only once it holds more than one child, so rowText
        // reads rows that are already bound.
        RecyclerView weeks = AppDriver.waitFor(() -> listOf(stock, 0), 10_000);
        assertEquals("5件", rowText(weeks, 0, R.id.tv_input_stock));
        assertEquals("2件", rowText(weeks, 0, R.id.tv_out_stock));

        // The out-stock cell of the first week opens the list of goods sold in that week.
        weeks.getChildAt(0).findViewById(R.id.ll_out_stock).performClick();
        Activity sold = AppDriver.follow();
        assertEquals("卖出商品", text(sold, R.id.toolbar_title));
        RecyclerView goods = sold.findViewById(R.id.recycle_goods);
        assertNotNull(AppDriver.waitFor(() -> "银杏叶耳坠".equals(rowText(goods, 0, R.id.tv_goods_title)), 10_000));
        assertEquals("2", rowText(goods, 0, R.id.tv_goods_num));
        // 销量 counts every paid order: the seed's orders of 2024 sold 3 of EH-001 before these 2
        String sales = sold.getString(R.string.goods_sales_count, "5");
        assertNotNull(AppDriver.waitFor(() -> sales.equals(rowText(goods, 0, R.id.tv_goods_sale)), 10_000));

        goods.getChildAt(0).findViewById(R.id.tv_goods_look).performClick();
        // dialogWith waits for a showing dialog whose ll_type_content is visible; each child of
        // that view is one SKU line.
        Dialog detail = AppDriver.waitFor(() -> dialogWith(R.id.ll_type_content), 10_000);
        ViewGroup skus = detail.findViewById(R.id.ll_type_content);
        assertEquals("卖出 2 件，库存 5 件", text(skus.getChildAt(0), R.id.tv_stock));
    }

    @Test
    public void colourBySizeGoodsShowTheirStockInATable() {
        // Options given as color and size JSON, with a goodstype, make the detail show a table
        // instead of SKU lines; stocks 4 and 3 add up to the 7 in the week row.
        seed("帆布鞋", "SH-1", "{\"type\":\"鞋\",\"subtype\":\"帆布鞋\"}",
                "{\"color\":\"白\",\"size\":\"38码\"}", "4", "{\"color\":\"白\",\"size\":\"36码\"}", "3");
        Activity stock = openStockAnalyse();
        RecyclerView weeks = AppDriver.waitFor(() -> listOf(stock, 0), 10_000);
        assertEquals("7件", rowText(weeks, 0, R.id.tv_input_stock));
        weeks.getChildAt(0).findViewById(R.id.ll_input_stock).performClick();
        Activity in = AppDriver.follow();
        RecyclerView goods = in.findViewById(R.id.recycle_goods);
        assertNotNull(AppDriver.waitFor(() -> "帆布鞋".equals(rowText(goods, 0, R.id.tv_goods_title)), 10_000));
        assertEquals("+7", rowText(goods, 0, R.id.tv_goods_num));

        goods.getChildAt(0).findViewById(R.id.tv_goods_look).performClick();
        Dialog detail = AppDriver.waitFor(() -> dialogWith(R.id.vht_table), 10_000);
        View table = detail.findViewById(R.id.vht_table);
        // header: corner, then 白; rows by size, smallest first: "in-3-3" shows as 3/3
        List<String> cells = AppDriver.waitFor(() -> { List<String> t = texts(table); return t.size() >= 6 ? t : null; }, 10_000);
        assertEquals(List.of("", "白", "36码", "3/3", "38码", "4/4"), cells);
    }

    @Test
    public void skuSearchFindsGoodsBySkuStockAndByGoodsStock() {
        // Stocks: EH-2 has SKUs of 2 and 10, 12 in all, and BG-14 has 8; then 3 of EH-2 are sold
        // today.
        seed("珍珠耳环", "EH-2", "", "{\"color\":\"金\",\"size\":\"均码\"}", "2", "{\"color\":\"银\",\"size\":\"均码\"}", "10");
        seed("棉麻收纳袋", "BG-14", "", "", "8");
        sellToday("EH-2", 3);
        Activity stock = openStockAnalyse();
        stock.findViewById(R.id.iv_toolbar_search).performClick();
        Activity search = AppDriver.follow();
        RecyclerView found = search.findViewById(R.id.recycle_search);

        // default condition: an SKU with stock at most 3
        ((EditText) search.findViewById(R.id.et_search)).setText("3");
        // With stock at most 3, only EH-2's SKU of 2 matches; its SKU of 10 and BG-14's 8 don't.
        search.findViewById(R.id.iv_toolbar_search).performClick();
        assertNotNull(AppDriver.waitFor(() -> rowTexts(found, R.id.tv_goods_title).equals(List.of("珍珠耳环")), 10_000));
        assertEquals("金:均码  ", rowText(found, 0, R.id.tv_goods_stock));   // only the SKU that matched

        // goods whose whole stock is at least 9
        search.findViewById(R.id.tv_search_condition).performClick();
        // The condition picker is a PopupWindow, so it is read from the application shadow's
        // latest popup instead of the activity's views.
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_condition_more).performClick();
        ((EditText) search.findViewById(R.id.et_search)).setText("9");
        search.findViewById(R.id.iv_toolbar_search).performClick();
        // 12 is EH-2's 2 + 10; BG-14's 8 is below 9, so the result holds EH-2 alone, as the next
        // check asserts.
        String wholeStock = search.getString(R.string.goods_stock_count, "12");
        assertNotNull(AppDriver.waitFor(() -> wholeStock.equals(rowText(found, 0, R.id.tv_goods_stock)), 10_000));
        assertEquals(List.of("珍珠耳环"), rowTexts(found, R.id.tv_goods_title));
        // The sales line shows the 3 sold by sellToday.
        assertEquals(search.getString(R.string.goods_sales_count, "3"), rowText(found, 0, R.id.tv_goods_sale));
    }

    @Test
    public void skuSearchRefusesAStockThatIsNoNumber() {
        Activity stock = openStockAnalyse();
        stock.findViewById(R.id.iv_toolbar_search).performClick();
        Activity search = AppDriver.follow();
        ((EditText) search.findViewById(R.id.et_search)).setText("abc");
        search.findViewById(R.id.iv_toolbar_search).performClick();
        assertNotNull(AppDriver.waitFor(() -> "请输入库存数量".equals(ShadowToast.getTextOfLatestToast()), 10_000));
    }

    @Test
    public void oldAnalysisShowsTodayAndItsMonthChartPicksAMonth() {
        Activity old = AppDriver.start(new Intent(app(), DataAnalyseActivity.class));   // nothing in the app opens it
        assertNotNull(AppDriver.waitFor(() -> "小美的店".equals(text(old, R.id.tv_shop_name)), 10_000));
        assertNotNull(AppDriver.waitFor(() -> "0.00".equals(text(old, R.id.tv_ytd_transaction_amount)), 10_000));
        assertEquals("2", text(old, R.id.tv_total_customer));   // buyers with a paid order so far

        old.findViewById(R.id.toolbar_save).performClick();
        // Cast to DataReportsActivity so the test can reach its chart view lcv directly.
        DataReportsActivity reports = (DataReportsActivity) AppDriver.follow();
        LocalDate now = LocalDate.now();
        // The month title gets the year without its first two digits and the month padded to two
        // digits.
        assertNotNull(AppDriver.waitFor(() -> reports.getString(R.string.da_month_report,
                String.valueOf(now.getYear()).substring(2), String.format("%02d", now.getMonthValue())).equals(text(reports, R.id.tv_data_time)), 10_000));

        // the chart runs from April 2024; its second point is May 2024 (118.00 + 54.00)
        float x = reports.lcv.getPaddingLeft() + 70 * reports.getResources().getDisplayMetrics().density * 1.5f;
        float y = 100;
        // A DOWN and then an UP 10 ms later at the same point make a tap, which picks the chart
        // point under it.
        reports.lcv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        reports.lcv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("172.00", text(reports, R.id.tv_turnover));
        assertEquals("2", text(reports, R.id.tv_turnover_order));
        assertEquals(reports.getString(R.string.da_month_report, "24", "05"), text(reports, R.id.tv_data_time));
    }

    // ---- helpers

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manage tab of the main screen, then its data tile. */
    private static Activity openDataAnalyse() {
        Activity main = AppDriver.start(new Intent(app(), MainActivity.class));
        // The tile must exist and be shown before it is tapped, so both are waited for in turn.
        View tile = AppDriver.waitFor(() -> main.findViewById(R.id.ll_data_analyse), 10_000);
        assertNotNull(AppDriver.waitFor(() -> tile.isShown(), 10_000));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tile.performClick();
        Activity data = AppDriver.follow();
        // The tile must open DataAnalyseNewActivity; in this class DataAnalyseActivity is reached
        // only by a direct intent.
        assertTrue(data instanceof DataAnalyseNewActivity);
        return data;
    }

    private static Activity openStockAnalyse() {
        Activity data = openDataAnalyse();
        data.findViewById(R.id.tv_stock_analyse).performClick();
        return AppDriver.follow();
    }

    /** Adds goods with options (name, stock pairs) the way the goods form does. */
    private static void seed(String name, String model, String goodstype, String... options) {
        GoodsInfo g = new GoodsInfo();
        g.name = name;
        g.model = model;
        g.goodstype = goodstype;
        g.isOnSale = 1;
        // options alternate an option name, empty or colour and size JSON, with its stock, so they
        // must come in pairs; every option gets price 20.00.
        for (int i = 0; i < options.length; i += 2) {
            GoodsInfo.goodsOption option = new GoodsInfo.goodsOption();
            option.typeName = options[i];
            option.price = "20.00";
            option.stock = options[i + 1];
            g.typeList.add(option);
        }
        // Goes through the app's own GoodsManager, so the backend receives the goods in the form
        // the app sends them.
        AppDriver.call(cb -> GoodsManager.addGoods(g, cb));
    }

    /** A buyer's paid order made now, as the buyers' app leaves it in the backend. */
    private static void sellToday(String productCode, int quantity) {
        // Order status 2 marks it paid in these tests, and date_added is the current Unix time in
        // seconds, so the order falls in today, this week and this month; the goods name is fixed
        // while product code and quantity vary.
        JsonObject order = JsonParser.parseString("{\"order\":{\"uid\":\"20003\",\"shop_id\":\"1\",\"order_num_alias\":\"9000000001\","
                + "\"order_status_id\":\"2\",\"total\":\"40.00\",\"date_added\":\"" + System.currentTimeMillis() / 1000 + "\"},"
                + "\"goods\":[{\"name\":\"银杏叶耳坠\",\"product_code\":\"" + productCode + "\",\"quantity\":\"" + quantity + "\"}]}").getAsJsonObject();
        // Locks the store so the add does not interleave with other code synchronized on the same
        // store object.
        synchronized (AppDriver.backend.store) {
            AppDriver.backend.store.orders.add(order);
        }
    }

    /** The list of the stock screen's tab, once it shows a row. */
    private static RecyclerView listOf(Activity stock, int tab) {
        android.support.v4.view.ViewPager pager = stock.findViewById(R.id.tab_pager);
        // Returns null while the pager has no adapter or no page for the tab, so waitFor keeps
        // polling instead of failing.
        if (pager.getAdapter() == null || pager.getChildCount() <= tab) return null;
        RecyclerView list = pager.getChildAt(tab).findViewById(R.id.recycle_goods);
        // The list counts as ready only once it has at least two children.
        return list != null && list.getChildCount() > 1 ? list : null;
    }

    private static Dialog dialogWith(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked; it must be showing and hold the view at VISIBLE,
        // otherwise null is returned for waitFor to retry.
        return d != null && d.isShowing() && d.findViewById(id) != null && d.findViewById(id).getVisibility() == View.VISIBLE ? d : null;
    }

    private static String rowText(RecyclerView rows, int position, int id) {
        // A row not laid out yet gives an empty string rather than an exception, so waitFor
        // lambdas can compare it with equals until it matches.
        if (rows.getChildCount() <= position) return "";
        TextView t = rows.getChildAt(position).findViewById(id);
        return t == null ? "" : t.getText().toString();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A ViewGroup is never a TextView, so each view adds at most its own text and then its
        // children's, in child order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}

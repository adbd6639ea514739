/*
 * Drives the order list screens under Robolectric against the backend store that AppDriver
 * exposes, and checks both what the screens show and what the store holds after each job. Each
 * test logs in, then calls openList, which records listController; the other helpers read the
 * pager and tab strip through it. orderIds clicks a tab and polls its RecyclerView until order
 * numbers appear or the no-data tip shows. openOrder builds on orderIds to tap a tab's first row
 * and follow into the detail screen. seeded finds an order in the store by alias, so assertions
 * can check saved state.
 */
package com.mivivio.app.shop.activity;

import static com.mivivio.app.shop.AppDriver.clickText;
import static com.mivivio.app.shop.AppDriver.text;
import static com.mivivio.app.shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivio.app.shop.AppApplication;
import com.mivivio.app.shop.AppDriver;
import com.mivivio.app.shop.R;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** Order jobs from the manage tab's order list, against the backend stand-in's seeded orders. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrderJobsTest {
    /**
     * order_num_alias values of seeded orders; the first test shows UNPAID alone under tab 0 and
     * TO_SHIP alone under tab 1, which the later tests rely on when they open the first row of
     * those tabs.
     */
    private static final String UNPAID = "2405030004";
    private static final String TO_SHIP = "2405010001";
    /**
     * Set by openList and read by pager, tabNames and orderIds, so openList must run before any
     * tab helper or openOrder.
     */
    private ActivityController<OrderListActivity> listController;

    @Before
    public void setUp() throws Exception {
        AppDriver.startLoggedIn();
        // A static field keeps its value from one test to the next in the same JVM, so each test
        // starts from a known false value before anything reads it.
        AppApplication.should_refresh_order_list = false;
    }

    @After
    public void tearDown() {
        AppDriver.stopApp();
    }

    @Test
    public void seededOrdersShowUnderTheirStatusTabs() {
        openList();
        // This order of titles fixes the indexes the other tests pass to orderIds and openOrder,
        // from 0 for the first title to 4 for the last.
        assertEquals(Arrays.asList("待付款", "待发货", "已发货", "已完成", "已取消"), tabNames());
        assertEquals(Arrays.asList("订单号：" + UNPAID), orderIds(0));
        assertEquals(Arrays.asList("订单号：" + TO_SHIP), orderIds(1));
        assertEquals(Arrays.asList("订单号：2405020002"), orderIds(2));
        assertEquals(Arrays.asList("订单号：2404160003"), orderIds(3));
        // No seeded order has the last status, so orderIds returns an empty list through its
        // no-data tip branch.
        assertEquals(new ArrayList<String>(), orderIds(4));
    }

    @Test
    public void openAnOrderShowsItsLinesAndWhatItsStatusAllows() {
        openList();
        // Tab 1 holds only TO_SHIP, so the first row opened here is that order.
        Activity detail = openOrder(1);
        assertEquals("待发货", text(detail, R.id.tv_order_top_states));
        ViewGroup lines = detail.findViewById(R.id.ll_item_content);
        assertEquals(2, lines.getChildCount());
        assertEquals("银杏叶耳坠", text(lines.getChildAt(0), R.id.tv_goods_name));
        assertEquals("棉麻收纳袋", text(lines.getChildAt(1), R.id.tv_goods_name));
        // Two rows but a total of 3, so the count text is not the number of rows.
        assertEquals("共3件商品", text(detail, R.id.tv_all_goods_count));
        assertEquals("收货人：张晓", text(detail, R.id.tv_ship_name));
        // In this status the send button shows and the close button stays hidden; the unpaid order
        // in closeAnUnpaidOrder has close available instead.
        assertTrue(detail.findViewById(R.id.tv_add_send).isShown());
        assertFalse(detail.findViewById(R.id.tv_close_order).isShown());
    }

    @Test
    public void deliverWithTrackingNumberMovesTheOrderToShipped() {
        openList();
        Activity detail = openOrder(1);
        detail.findViewById(R.id.tv_add_send).performClick();
        Activity delivery = AppDriver.follow();

        delivery.findViewById(R.id.ll_order_deliver_company).performClick();
        // The company list is shown in a dialog; clicking the view its adapter builds for position
        // 0 selects the first company, whose name the next assertion reads back into the form.
        ListView companies = ShadowDialog.getLatestDialog().findViewById(R.id.list_deliver_group);
        companies.getAdapter().getView(0, null, companies).performClick();
        assertEquals("顺丰快递", text(delivery, R.id.tv_deliver));
        type(delivery, R.id.et_add_order_id, "SF0001");
        delivery.findViewById(R.id.tv_deliver_ok).performClick();

        // The save completes only after the backend answers, so the test polls for up to 10 000 ms
        // until the delivery screen is finishing.
        assertNotNull(AppDriver.waitFor(delivery::isFinishing, 10_000));
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
        // seeded reads what the backend stored, not what the screen shows: the status id goes from
        // the seeded "2" (still asserted in emptyTrackingNumberIsRefused) to "3", and the company
        // and tracking number are saved too.
        JsonObject order = seeded(TO_SHIP);
        assertEquals("3", order.get("order_status_id").getAsString());
        assertEquals("顺丰快递", order.get("shipping_info").getAsString());
        assertEquals("SF0001", order.get("shipping_code").getAsString());

        // Back on the list, the tabs are rebuilt and the order is under "已发货".
        listController.pause().resume();
        assertFalse(AppApplication.should_refresh_order_list);
        // Tab 1 now shows its no-data tip, so orderIds returns an empty list; tab 2 is checked
        // with contains because it already held 2405020002.
        assertEquals(new ArrayList<String>(), orderIds(1));
        assertTrue(orderIds(2).contains("订单号：" + TO_SHIP));
    }

    @Test
    public void closeAnUnpaidOrder() {
        openList();
        Activity detail = openOrder(0);
        assertEquals("待付款", text(detail, R.id.tv_order_top_states));
        detail.findViewById(R.id.tv_close_order).performClick();
        // Closing asks for confirmation in a dialog; clickText presses the button with that label
        // on the dialog's decor view.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        assertNotNull(AppDriver.waitFor(detail::isFinishing, 10_000));
        assertEquals("订单已关闭", ShadowToast.getTextOfLatestToast());
        // Closing stores status id "5", and the order then moves from tab 0 to tab 4, which was
        // empty in the seeded data.
        assertEquals("5", seeded(UNPAID).get("order_status_id").getAsString());

        listController.pause().resume();
        assertEquals(new ArrayList<String>(), orderIds(0));
        assertEquals(Arrays.asList("订单号：" + UNPAID), orderIds(4));
        Activity closed = openOrder(4);
        assertEquals("已取消", text(closed, R.id.tv_order_top_states));
        assertFalse(closed.findViewById(R.id.rl_deliver).isShown());
    }

    @Test
    public void emptyTrackingNumberIsRefused() {
        openList();
        openOrder(1).findViewById(R.id.tv_add_send).performClick();
        Activity delivery = AppDriver.follow();
        // Saves with neither a company chosen nor a tracking number typed.
        delivery.findViewById(R.id.tv_deliver_ok).performClick();

        assertEquals("请填写运单编号", ShadowToast.getTextOfLatestToast());
        assertFalse(delivery.isFinishing());
        // The refused form leaves the stored status at its seeded "2".
        assertEquals("2", seeded(TO_SHIP).get("order_status_id").getAsString());
    }

    @Test
    public void aLongListLoadsItsNextPageAtTheEnd() {
        // The template keeps its status in every copy, and tab 1 is read below, so the template is
        // an order of that tab: 1 seeded order plus 12 copies give 13 rows.
        JsonObject template = AppDriver.backend.store.orders.get(0);
        for (int i = 0; i < 12; i++) {
            JsonObject copy = template.deepCopy();
            // Gives each copy its own alias, 2406010010 to 2406010021, and a distinct date_added
            // from 1717200000 to 1717200011.
            copy.getAsJsonObject("order").addProperty("order_num_alias", "24060100" + (10 + i));
            copy.getAsJsonObject("order").addProperty("date_added", String.valueOf(1717200000 + i));
            AppDriver.backend.store.orders.add(copy);
        }
        openList();
        // Called only to select tab 1 and wait for its rows; the returned numbers are not needed.
        orderIds(1);
        RecyclerView list = recycler(1);
        // Of the 13 orders the first page shows 10; the extra row is the footer whose text is read
        // next.
        assertEquals(10 + 1, list.getAdapter().getItemCount()); // a page and the footer
        assertEquals("正在加载更多…", text(list.getChildAt(list.getChildCount() - 1), R.id.tv_load));
        AppDriver.drag(list, 6000);
        // The drag to the end brings in the remaining 3 orders, so the count reaches 13 plus the
        // footer.
        assertNotNull(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 13 + 1, 10_000));
    }

    /** The manage tab of the main screen, then its "all orders" tile. */
    private void openList() {
        View tile = AppDriver.mainTab(2).findViewById(R.id.ll_all_orders);
        // performClick runs the click listener even on a hidden view, so visibility is asserted
        // first.
        assertTrue(tile.isShown());
        tile.performClick();
        // The click only records the intent; the test checks its target class and then builds the
        // activity itself from that intent, so its extras reach the list screen.
        Intent next = AppDriver.nextStarted(10_000);
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        listController = Robolectric.buildActivity(OrderListActivity.class, next).setup();
        // fragmentView casts and uses the pager's adapter, so the test waits until one is set.
        assertNotNull(AppDriver.waitFor(() -> pager().getAdapter(), 10_000));
    }

    private ViewPager pager() {
        return listController.get().findViewById(R.id.orders_pager);
    }

    private List<String> tabNames() {
        // The indicator's first child holds one TextView per tab, in tab order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) listController.get().findViewById(R.id.orders_indicator)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) names.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return names;
    }

    /** Taps the tab, waits for its list to load, and reads the order numbers of its rows. */
    private List<String> orderIds(int tab) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) listController.get().findViewById(R.id.orders_indicator)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        return AppDriver.waitFor(() -> {
            View page = fragmentView(tab);
            // Until the tab's fragment has a view there is nothing to read, and null keeps waitFor
            // polling.
            if (page == null) return null;
            // An empty list, unlike null, stops the wait, so a tab showing its no-data tip reads
            // as having no orders.
            if (page.findViewById(R.id.rl_no_data_tip).isShown()) return new ArrayList<String>();
            RecyclerView list = page.findViewById(R.id.recycle_orders);
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView id = list.getChildAt(i).findViewById(R.id.tv_order_id);
                // Rows with no order-number view, such as the load-more footer seen in the paging
                // test, are skipped.
                if (id == null) continue;
                // A row whose number is still blank is not yet bound, so the whole read is
                // retried.
                if (id.getText().length() == 0) return null;
                ids.add(id.getText().toString());
            }
            // No rows and no tip yet means the tab has not loaded, so the wait goes on.
            return ids.isEmpty() ? null : ids;
        }, 10_000);
    }

    private View fragmentView(int tab) {
        // Reads the view of the fragment the adapter returns for this index; it is null until that
        // fragment has a view, which orderIds waits out.
        return ((MainFragmentPagerAdapter) pager().getAdapter()).getItem(tab).getView();
    }

    private RecyclerView recycler(int tab) {
        return fragmentView(tab).findViewById(R.id.recycle_orders);
    }

    /** Taps the first row of a tab and opens the order screen it starts. */
    private Activity openOrder(int tab) {
        orderIds(tab);
        recycler(tab).getChildAt(0).performClick();
        Activity detail = AppDriver.follow();
        // The detail screen fills its lines after it opens, so callers get it only once
        // ll_item_content has a child.
        assertNotNull(AppDriver.waitFor(() -> ((ViewGroup) detail.findViewById(R.id.ll_item_content)).getChildCount() > 0, 10_000));
        return detail;
    }

    private static JsonObject seeded(String alias) {
        for (JsonObject o : AppDriver.backend.store.orders) {
            JsonObject order = o.getAsJsonObject("order");
            if (alias.equals(order.get("order_num_alias").getAsString())) return order;
        }
        // Fails the test with the alias when no stored order has it.
        throw new AssertionError("no order " + alias);
    }
}

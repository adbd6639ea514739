package com.mivivio.app.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.GoodsStockListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stock log list binds a page into its RecyclerView, and dragging to its end asks for the next page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsStockLogPagingTest {

    /** The screen with its server request answered here: page 1 says another page follows, page 2 is the last. */
    public static class LocalPagesActivity extends GoodsStockLogActivity {
        final List<String> asked = new ArrayList<>();

        @Override
        protected void getListData(int pageCount, String type) {
            asked.add(pageCount + " " + type);
            GoodsStockListInfo page = new GoodsStockListInfo();
            page.nextpage = pageCount < 2 ? 1 : 0;
            page.items = new ArrayList<>();
            for (int i = 0; i < 15; i++) {
                GoodsStockListInfo.item row = page.new item();
                row.status = "1";
                row.quantity = String.valueOf(pageCount * 100 + i);
                row.create_time = "1700000000";
                page.items.add(row);
            }
            getStockLogSuccess(new Object[]{page, type});
        }
    }

    @Test
    public void dragToTheEndLoadsTheNextPage() {
        LocalPagesActivity act = Robolectric.buildActivity(LocalPagesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = act.findViewById(R.id.recycle_goods);

        assertEquals(16, list.getChildCount()); // 15 rows and the footer
        TextView cash = list.getChildAt(0).findViewById(R.id.tv_deal_item_cash);
        assertEquals("+100", cash.getText().toString());
        assertEquals("入库商品", ((TextView) list.getChildAt(0).findViewById(R.id.tv_deal_item_title)).getText().toString());

        drag(list, 3000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("1 load_all", "2 load_more"), act.asked);
        assertEquals(31, list.getChildCount());
        TextView last = list.getChildAt(29).findViewById(R.id.tv_deal_item_cash);
        assertEquals("+214", last.getText().toString());
    }

    /** A finger drag upwards over the list, in small steps. */
    private static void drag(RecyclerView list, int distance) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int moved = 0; moved <= distance; moved += 40) {
            t += 50;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - moved, 0));
        }
        t += 50;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - distance, 0));
    }
}

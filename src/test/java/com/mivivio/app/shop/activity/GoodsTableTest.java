/*
 * Drives the goods SKU table screen under Robolectric for the shoe type and checks what saving
 * returns. The test taps stock cells, fills the price and new-colour dialogs through enter, saves,
 * and reads the SKU list from the result intent. The cell and cellText helpers index the cell
 * RecyclerView by row, then by column within that row. Dialogs and table refreshes are posted to
 * the main looper, so every step first drains it with idle.
 */
package com.mivivio.app.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.tablelibrary.tableview.TableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The shoe size table (the goods form's SKU table): taps count stock per colour and size, the price row takes a
 * price per colour, "添加" adds a colour column, and saving turns each stocked cell into one SKU.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsTableTest {

    @Test
    public void stockedCellsOfTheTableBecomeSkusWithTheirColumnPrice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsTableActivity.class)
                .putExtra("type", RuntimeEnvironment.getApplication().getString(R.string.type_shoe));
        GoodsTableActivity act = Robolectric.buildActivity(GoodsTableActivity.class, intent).setup().visible().get();
        idle();
        TableView table = (TableView) ((ViewGroup) act.findViewById(R.id.fragment_container)).getChildAt(0);
        // 女鞋: columns 黑色, 白色, 添加; rows 35码 … 40码, 添加, 售价, 总计
        assertEquals(3, table.getColumnHeaderRecyclerView().getChildCount());
        // Nine rows are six sizes plus three extra rows, so row 7 is the price row and row 8 the
        // total row that the later taps use.
        assertEquals(9, table.getCellRecyclerView().getChildCount());

        // Each tap on a stock cell adds one to its count. Two taps on column 0, row 0 give "2",
        // and the total row for that column reads "2件".
        cell(table, 0, 0).performClick();
        cell(table, 0, 0).performClick();
        assertEquals("2", cellText(table, 0, 0));
        assertEquals("2件", cellText(table, 0, 8));
        cell(table, 0, 7).performClick();
        enter(R.id.et_goods_price, "59");

        // Header child 2 is the add column because the two colours fill indices 0 and 1.
        table.getColumnHeaderRecyclerView().getChildAt(2).performClick();   // 添加 a colour
        enter(R.id.et_goods_color, "红色");
        assertEquals(4, table.getColumnHeaderRecyclerView().getChildCount());
        // The new colour becomes column 2 and pushes the add column to index 3. One tap on row 1,
        // the second size, gives stock 1.
        cell(table, 2, 1).performClick();
        cell(table, 2, 7).performClick();
        enter(R.id.et_goods_price, "49");

        act.findViewById(R.id.toolbar_save).performClick();
        // Saving finishes asynchronously. The loop polls up to 100 times with 20 ms sleeps, about
        // two seconds, and an interrupt ends it early.
        for (int i = 0; i < 100 && !act.isFinishing(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertEquals(GoodsTableActivity.RESULT_TABLE_OK, shadowOf(act).getResultCode());
        ArrayList<GoodsInfo.goodsOption> skus = (ArrayList<GoodsInfo.goodsOption>)
                shadowOf(act).getResultIntent().getSerializableExtra("typeList");
        // Only the two stocked cells become SKUs, and they come back in column order. Each SKU
        // takes the price entered for its column.
        assertEquals(2, skus.size());
        assertEquals("{\"color\":\"黑色\",\"size\":\"35码\"}", skus.get(0).typeName);
        assertEquals("2", skus.get(0).stock);
        assertEquals("59", skus.get(0).price);
        assertEquals("{\"color\":\"红色\",\"size\":\"36码\"}", skus.get(1).typeName);
        assertEquals("1", skus.get(1).stock);
        assertEquals("49", skus.get(1).price);
        assertEquals("女鞋", shadowOf(act).getResultIntent().getStringExtra("subType"));
    }

    private static View cell(TableView table, int column, int row) {
        RecyclerView rows = table.getCellRecyclerView();
        // Only children that are currently laid out can be reached, so the row and column must be
        // on screen.
        return ((ViewGroup) rows.getChildAt(row)).getChildAt(column);
    }

    private static String cellText(TableView table, int column, int row) {
        return ((TextView) cell(table, column, row).findViewById(R.id.cell_data)).getText().toString();
    }

    /** Types into the field of the dialog just opened and saves it. */
    private static void enter(int fieldId, String value) {
        // Runs posted work first so the dialog opened by the last click is already showing.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test when the click opened no dialog.
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(fieldId)).setText(value);
        dialog.findViewById(R.id.tv_save).performClick();
        idle();
    }

    private static void idle() {
        // Runs only the tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

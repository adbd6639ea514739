package com.mivivio.app.shop.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.mivivio.app.shop.AppDriver;
import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.GoodsListInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import backend.GoodsApi;

/** The goods search's delete confirmation: its positive button runs the screen's delete, which reaches the backend. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoodsDeleteDialogTest {

    @After
    public void stop() {
        AppDriver.stopApp();
    }

    @Test
    public void confirmingTheDeleteDialogDeletesTheGoods() throws Exception {
        AppDriver.startLoggedIn();
        GoodsApi goods = GoodsApi.of(AppDriver.backend.store);
        JsonObject g = new JsonObject();
        for (String[] kv : new String[][]{{"goods_id", "g1"}, {"shop_id", "1"}, {"name", "手工耳环"}, {"model", ""},
                {"sale_count", "0"}, {"image", ""}, {"createTime", "1700000000"}, {"price", "59.00"},
                {"quantity", "0"}, {"classification", ""}}) {
            g.addProperty(kv[0], kv[1]);
        }
        g.addProperty("isOnSale", 1);
        goods.goods.add(g);

        SearchGoodsActivity search = (SearchGoodsActivity) AppDriver.start(
                new Intent(RuntimeEnvironment.getApplication(), SearchGoodsActivity.class));
        GoodsListInfo.item item = new GoodsListInfo().new item();
        item.goods_id = "g1";
        search.showDeleteDialog(item, R.string.queren_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog);
        button(dialog.getWindow().getDecorView(), search.getString(R.string.ok)).performClick();

        assertFalse(dialog.isShowing());
        assertNotNull(AppDriver.waitFor(() -> goods.goodsById("g1") == null, 10_000));
    }

    private static View button(View v, String text) {
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

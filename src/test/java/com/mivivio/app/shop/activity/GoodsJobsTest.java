/*
 * Tests the goods list screen and the jobs reached from it: adding and editing goods, groups,
 * search, taking goods off the shelf and deleting them, the stock log, sharing, the QR poster and
 * label printing. Before each test a logged-in app is started and the backend's store is wrapped
 * in GoodsApi. Tests seed groups and stock logs through it and read back the goods JSON the
 * backend kept. Goods are seeded through GoodsManager.addGoods before GoodsListActivity is opened
 * directly, and openList waits until its tab fragments exist, which the row helpers rely on.
 * Checks look at both the current tab's RecyclerView and the stored JSON, polling with
 * AppDriver.waitFor as screens fill asynchronously.
 */
package com.mivivio.app.shop.activity;

import static com.mivivio.app.shop.AppDriver.returnTo;
import static com.mivivio.app.shop.AppDriver.rowTexts;
import static com.mivivio.app.shop.AppDriver.text;
import static com.mivivio.app.shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dothantech.lpapi.LPAPI;
import com.google.gson.JsonObject;
import com.mivivio.app.shop.AppDriver;
import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.manager.GoodsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.GoodsApi;

/** The goods jobs, each from the goods list, with the user logged in through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsJobsTest {

    /**
     * Built in logIn after the app starts, because it wraps the store of the backend that
     * startLoggedIn brings up; goods, tiers and stock logs are read and added through it.
     */
    private GoodsApi goods;

    @Before
    public void logIn() throws Exception {
        AppDriver.startLoggedIn();
        goods = GoodsApi.of(AppDriver.backend.store);
    }

    @After
    public void stop() {
        AppDriver.stopApp();
    }

    @Test
    public void addGoodsWithPhotoPriceAndTwoSkusShowsInItsGroup() {
        // The group is added to the backend before the form opens, so the group screen lists it as
        // its first row.
        tier("耳饰");
        GoodsListActivity list = openList();
        Activity info = newGoodsForm(list);

        // With no photo picked yet, position 0 of the photo grid is the add tile.
        click(info, R.id.recycle_goods_pic, 0);          // the add tile of the photo grid
        Activity picker = AppDriver.follow();
        ListView photos = picker.findViewById(android.R.id.list);
        photos.performItemClick(photos.getChildAt(0), 0, 0);   // the camera row takes a photo
        returnTo(info, picker);

        type(info, R.id.et_goods_name, "手工耳环");
        info.findViewById(R.id.ll_add_goods_group).performClick();
        Activity groups = AppDriver.follow();
        // The only group, made by tier above, is the first row.
        click(groups, R.id.recycleview_group, 0);
        returnTo(info, groups);
        assertEquals("耳饰", text(info, R.id.tv_goods_group));

        info.findViewById(R.id.ll_add_goods_id).performClick();   // the single row gets a spec name
        info.findViewById(R.id.ll_add_goods_id).performClick();   // and a second row follows
        // Two SKUs with stocks 3 and 2 and prices 59.00 and 49.00; the stored goods below must sum
        // the stock to 5 and take the lower 49.00 as their price.
        fillSku(info, 0, "金色", "59.00", "3");
        fillSku(info, 1, "银色", "49.00", "2");
        info.findViewById(R.id.tv_goods_send).performClick();
        // The form finishing is taken as the sign that the save went through; the refused save in
        // emptyGoodsNameIsRefused leaves it open.
        assertNotNull(AppDriver.waitFor(info::isFinishing, 15_000));
        returnTo(list, info);

        assertNotNull(AppDriver.waitFor(() -> tabTexts(list).contains("手工耳环"), 10_000));
        // get(0) is the only goods in the store here; its image must contain
        // backend.getOssEndpoint() followed by a slash.
        JsonObject added = goods.goods.get(0);
        assertEquals(2, added.getAsJsonArray("typeList").size());
        assertEquals("5", added.get("quantity").getAsString());
        assertEquals("49.00", added.get("price").getAsString());
        assertTrue(added.get("image").getAsString().contains(AppDriver.backend.getOssEndpoint() + "/"));
    }

    @Test
    public void emptyGoodsNameIsRefused() {
        GoodsListActivity list = openList();
        Activity info = newGoodsForm(list);
        info.findViewById(R.id.tv_goods_send).performClick();
        String tip = info.getString(R.string.add_goods_no_title);
        // The refusal is a toast with the add_goods_no_title text; the form stays open and the
        // store gets no goods.
        assertNotNull(AppDriver.waitFor(() -> tip.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5_000));
        assertTrue(!info.isFinishing());
        assertTrue(goods.goods.isEmpty());
    }

    @Test
    public void editPriceOfAnItem() {
        String tier = tier("耳饰");
        // One SKU with an empty spec name, price 59.00 and stock 3.
        seed("手工耳环", tier, 1, "", "59.00", "3");
        GoodsListActivity list = openList();
        assertNotNull(AppDriver.waitFor(() -> tabTexts(list).contains("手工耳环"), 10_000));

        Activity info = editFirstRow(list, "手工耳环");
        // Only the price changes: the spec name stays empty and the stock stays 3.
        fillSku(info, 0, "", "39.50", "3");
        info.findViewById(R.id.tv_goods_send).performClick();
        assertNotNull(AppDriver.waitFor(info::isFinishing, 15_000));
        returnTo(list, info);

        assertEquals("39.50", goods.goods.get(0).get("price").getAsString());
        // The list reloads after the edit; the toString of the row prices lets contains find 39.50
        // inside whatever text the price row shows.
        assertNotNull(AppDriver.waitFor(() -> tabTexts(list, R.id.tv_goods_price).toString().contains("39.50"), 10_000));
    }

    @Test
    public void editKeepsAnItemOnSaleWhoseLastSkuIsSoldOut() {
        String tier = tier("耳饰");
        seed("手工耳环", tier, 1, "金色", "59.00", "3");
        GoodsListActivity list = openList();
        assertNotNull(AppDriver.waitFor(() -> tabTexts(list).contains("手工耳环"), 10_000));

        Activity info = editFirstRow(list, "手工耳环");
        info.findViewById(R.id.ll_add_goods_id).performClick();
        // The new SKU has stock 0; saving must still keep both SKUs in the stored goods.
        fillSku(info, 1, "银色", "49.00", "0");
        info.findViewById(R.id.tv_goods_send).performClick();
        assertNotNull(AppDriver.waitFor(info::isFinishing, 15_000));
        assertEquals(2, goods.goods.get(0).getAsJsonArray("typeList").size());
    }

    @Test
    public void addAndRenameAGroup() {
        GoodsListActivity list = openList();
        Activity info = newGoodsForm(list);
        info.findViewById(R.id.ll_add_goods_group).performClick();
        Activity groups = AppDriver.follow();

        // The add-group row shows only after the group list has loaded.
        assertNotNull(AppDriver.waitFor(() -> groups.findViewById(R.id.ll_add_box_group), 10_000));
        groups.findViewById(R.id.ll_add_box_group).performClick();
        // The add dialog is the latest dialog; the rename below finds its own dialog the same way
        // and uses the same name field and save button.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_goods_group)).setText("耳饰");
        add.findViewById(R.id.tv_save_group).performClick();
        assertNotNull(AppDriver.waitFor(() -> groupNames(groups).contains("耳饰"), 10_000));

        groups.findViewById(R.id.toolbar_save).performClick();          // 编辑: pick groups
        click(groups, R.id.recycleview_group, 0);
        groups.findViewById(R.id.tv_group_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_goods_group)).setText("耳环");
        rename.findViewById(R.id.tv_save_group).performClick();
        assertNotNull(AppDriver.waitFor(() -> groupNames(groups).contains("耳环"), 10_000));
        // The rename must change the one tier in place; a size of 1 shows no second tier was
        // created.
        assertEquals(1, goods.tiers.size());
        assertEquals("耳环", goods.tiers.get(0).get("name").getAsString());
    }

    @Test
    public void searchByKeyword() {
        String tier = tier("耳饰");
        seed("珍珠耳环", tier, 1, "", "59.00", "3");
        seed("银手链", tier, 1, "", "89.00", "1");
        GoodsListActivity list = openList();
        list.iv_toolbar_search.performClick();
        Activity search = AppDriver.follow();
        type(search, R.id.et_search, "耳环");
        search.findViewById(R.id.iv_toolbar_search).performClick();
        assertNotNull(AppDriver.waitFor(() -> rowTexts(search.findViewById(R.id.recycle_search), R.id.tv_goods_title).contains("珍珠耳环"), 10_000));
        // The keyword matches the first title only, so the second seeded goods is left out and
        // exactly one row shows.
        assertEquals(1, rowTexts(search.findViewById(R.id.recycle_search), R.id.tv_goods_title).size());
    }

    @Test
    public void takeAnItemOffTheShelfThenDeleteIt() {
        String tier = tier("耳饰");
        seed("手工耳环", tier, 1, "", "59.00", "3");
        GoodsListActivity list = openList();
        assertNotNull(AppDriver.waitFor(() -> tabTexts(list).contains("手工耳环"), 10_000));
        View menu = menuOf(list, 0);
        // While the item is on sale its menu hides the put-on-shelf entry, and the take-off entry
        // is the one tapped.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_to_up_goods).getVisibility());
        menu.findViewById(R.id.tv_to_down_goods).performClick();
        // The stored isOnSale flag must turn from 1 to 0.
        assertNotNull(AppDriver.waitFor(() -> goods.goods.get(0).get("isOnSale").getAsInt() == 0, 10_000));
        // the reloaded row is tagged "in stock" instead of "on sale"
        assertNotNull(AppDriver.waitFor(() -> shadowOf(((ImageView) rows(list).getChildAt(0).findViewById(R.id.iv_goods_tag))
                .getDrawable()).getCreatedFromResId() == R.mipmap.icon_in_stock, 10_000));

        menuOf(list, 0).findViewById(R.id.tv_to_delete_goods).performClick();   // offered once off the shelf
        // Delete asks first; OK is found by its label text in the latest dialog's decor view.
        AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.ok));
        // Deleting the only goods leaves the store's goods list empty.
        assertNotNull(AppDriver.waitFor(goods.goods::isEmpty, 10_000));
    }

    @Test
    public void readTheStockLogToItsSecondPage() {
        String tier = tier("耳饰");
        String id = seed("手工耳环", tier, 1, "", "59.00", "5");
        // Seeding with stock 5 logs one +5 entry, so 11 outs of 1 make 12 entries.
        for (int i = 0; i < 11; i++) goods.addLog(id, GoodsApi.LOG_OUT, 1);   // 12 changes: a page of 10, then 2
        GoodsListActivity list = openList();
        assertNotNull(AppDriver.waitFor(() -> tabTexts(list).contains("手工耳环"), 10_000));
        menuOf(list, 0).findViewById(R.id.tv_to_log_goods).performClick();
        Activity log = AppDriver.follow();
        RecyclerView rows = log.findViewById(R.id.recycle_goods);
        // The first page must hold exactly 10 rows.
        assertNotNull(AppDriver.waitFor(() -> rowTexts(rows, R.id.tv_deal_item_cash).size() == 10, 10_000));
        assertEquals("-1", rowTexts(rows, R.id.tv_deal_item_cash).get(0));   // newest first

        // Dragging the list 3000 px reaches its end and loads the rest, 2 rows, making 12.
        AppDriver.drag(rows, 3000);
        assertNotNull(AppDriver.waitFor(() -> rowTexts(rows, R.id.tv_deal_item_cash).size() == 12, 10_000));
        // The last row, index 11, is the oldest entry: the +5 stock-in made when the goods were
        // seeded.
        assertEquals("+5", rowTexts(rows, R.id.tv_deal_item_cash).get(11));
        assertEquals("入库商品", rowTexts(rows, R.id.tv_deal_item_title).get(11));
    }

    @Test
    public void shareCopiesTheGoodsLink() {
        String tier = tier("耳饰");
        String id = seed("手工耳环", tier, 1, "", "59.00", "3");
        GoodsListActivity list = openList();
        assertNotNull(AppDriver.waitFor(() -> tabTexts(list).contains("手工耳环"), 10_000));
        // The share icon opens the list's share controls; tv_share_copy puts the goods link on the
        // clipboard.
        rows(list).getChildAt(0).findViewById(R.id.iv_goods_share).performClick();
        list.tv_share_copy.performClick();
        // The link is backend.getOssEndpoint(), then /shop/1/goods/ and the seeded id;
        // AppDriver.clip returns what the clipboard holds.
        String link = AppDriver.backend.getOssEndpoint() + "/shop/1/goods/" + id;
        assertNotNull(AppDriver.waitFor(() -> link.equals(AppDriver.clip()), 10_000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedPosterHoldsTheWholePosterAndItsQr() throws Exception {
        // External storage is marked mounted before the poster is saved to a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String id = seed("手工耳环", tier("耳饰"), 1, "", "59.00", "3");
        GoodsListActivity list = openList();
        assertNotNull(AppDriver.waitFor(() -> tabTexts(list).contains("手工耳环"), 10_000));
        Dialog dialog = openPoster(list);
        View poster = dialog.findViewById(R.id.fl_QR);
        // The QR shown in the dialog is decoded from its bitmap; it must hold the goods path with
        // the seeded id.
        String shown = AppDriver.decodeQr(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qr_goods)).getDrawable()).getBitmap());
        assertTrue(shown.contains("/shop/1/goods/" + id));
        dialog.findViewById(R.id.qr_code_save_to_local).performClick();
        // saved_path formatted with an empty argument gives the toast's fixed prefix; what follows
        // it in the toast is taken as the saved file's path.
        String prefix = list.getString(R.string.saved_path, "");
        String saved = AppDriver.waitFor(() -> {
            String toast = ShadowToast.getTextOfLatestToast();
            return toast != null && toast.startsWith(prefix) ? toast.substring(prefix.length()) : null;
        }, 10_000);
        assertNotNull(saved);
        Bitmap picture = BitmapFactory.decodeFile(saved);
        // Equal pixel sizes show the file holds the whole fl_QR view, and its QR must decode to
        // the same text as the one shown.
        assertEquals(poster.getWidth() + "x" + poster.getHeight(), picture.getWidth() + "x" + picture.getHeight());
        assertEquals(shown, AppDriver.decodeQr(picture));
    }

    @Test
    public void printSendsALabelToThePrinter() {
        // Emptied first so the size check below counts only this test's label.
        LPAPI.printed.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the label image is written there
        String tier = tier("耳饰");
        String id = seed("手工耳环", tier, 1, "", "59.00", "3");
        GoodsListActivity list = openList();
        assertNotNull(AppDriver.waitFor(() -> tabTexts(list).contains("手工耳环"), 10_000));
        openPoster(list).findViewById(R.id.tv_print_qr).performClick();
        Activity print = AppDriver.follow();

        // Bluetooth scan and connect permissions are granted and the adapter is enabled before the
        // status tap starts the printer search.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        print.findViewById(R.id.tv_printer_status).performClick();
        BluetoothDevice device = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("DT-P1");
        // Sends ACTION_FOUND for one named device, which the print screen lists in its printer
        // dialog.
        print.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // The dialog's list must hold exactly that one printer before its row is tapped.
        ListView printers = AppDriver.waitFor(() -> {
            ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.list_printer);
            return l != null && l.getChildCount() == 1 ? l : null;
        }, 5_000);
        assertNotNull(printers);
        printers.getChildAt(0).performClick();
        // The status line must show the chosen printer's name.
        assertNotNull(AppDriver.waitFor(() -> text(print, R.id.tv_printer_status).contains("DT-P1"), 5_000));

        print.findViewById(R.id.tv_print_ok).performClick();          // on the first tab, the goods QR label
        assertNotNull(AppDriver.waitFor(() -> LPAPI.printed.size() == 1, 10_000));
        // The printed label must carry a qrcode item with the goods link plus ?from=qr, and a
        // width of 50 within 0.01.
        String down = AppDriver.backend.getOssEndpoint() + "/shop/1/goods/" + id + "?from=qr";
        assertTrue(LPAPI.printed.get(0).items.contains("qrcode:" + down));
        assertEquals(50.0, LPAPI.printed.get(0).width, 0.01);
    }

    // ---- helpers ----

    private GoodsListActivity openList() {
        GoodsListActivity list = (GoodsListActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class));
        // Waits until the list has created its tab fragments, which tabTexts, rows and menuOf
        // index by currentPositionPage.
        assertNotNull(AppDriver.waitFor(() -> list.mTabContents != null && !list.mTabContents.isEmpty(), 10_000));
        return list;
    }

    /** fab, then the category "其他": the goods form for a plain item. */
    private Activity newGoodsForm(GoodsListActivity list) {
        list.fab_add_food.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView types = dialog.findViewById(R.id.list_goods_group);
        // The category used is the last entry of the type list, found by getCount() - 1.
        int other = types.getCount() - 1;
        // The row view may not exist at once, so the wait is for the child at that index.
        assertNotNull(AppDriver.waitFor(() -> types.getChildAt(other), 5_000));
        types.getChildAt(other).performClick();
        Activity info = AppDriver.follow();
        // The form is ready when ll_view_list holds its one SKU row.
        assertNotNull(AppDriver.waitFor(() -> ((android.view.ViewGroup) info.findViewById(R.id.ll_view_list)).getChildCount() == 1, 10_000));
        return info;
    }

    /** A group made in the stand-in before the screens load their config. */
    private String tier(String name) {
        JsonObject t = new JsonObject();
        // The id comes from the store's counter for "tier", and shop_id 1 is the same shop as in
        // the goods links.
        t.addProperty("tier_id", AppDriver.backend.store.nextId("tier"));
        t.addProperty("name", name);
        t.addProperty("shop_id", "1");
        // Added straight to goods.tiers, so it must run before a screen loads its groups.
        goods.tiers.add(t);
        return t.get("tier_id").getAsString();
    }

    private static void fillSku(Activity info, int row, String name, String price, String stock) {
        // Each child of ll_view_list is one SKU row, indexed from 0.
        View item = ((android.view.ViewGroup) info.findViewById(R.id.ll_view_list)).getChildAt(row);
        type(item, R.id.et_goods_type, name);
        type(item, R.id.et_goods_price, price);
        type(item, R.id.et_goods_stock, stock);
    }

    /** The titles (or other texts) of the rows the current goods tab shows. */
    private static List<String> tabTexts(GoodsListActivity list) {
        return tabTexts(list, R.id.tv_goods_title);
    }

    private static List<String> tabTexts(GoodsListActivity list, int textId) {
        // The selected tab's fragment may not have a view yet; an empty list then lets waitFor
        // keep polling.
        View page = list.mTabContents.get(list.currentPositionPage).getView();
        return page == null ? new ArrayList<>() : rowTexts(page.findViewById(R.id.recycle_goods), textId);
    }

    /** Adds goods with one SKU (spec name, price, stock) and a photo, as the app's GoodsManager does; returns its id. */
    private String seed(String name, String tierId, int onSale, String sku, String price, String stock) {
        GoodsInfo g = new GoodsInfo();
        g.name = name;
        g.classification = tierId;
        g.isOnSale = onSale;
        GoodsInfo.goodsOption option = new GoodsInfo.goodsOption();
        option.typeName = sku;
        option.price = price;
        option.stock = stock;
        g.typeList.add(option);
        ArrayList<FileInfo> images = new ArrayList<>();
        // A photo file from AppDriver.photo is attached, so each seeded goods carries an image.
        images.add(new FileInfo(AppDriver.photo("goods.png").getAbsolutePath()));
        g.setImageList(images);
        // AppDriver.call returns the callback's result, cast to String as the new goods' id.
        return (String) AppDriver.call(cb -> GoodsManager.addGoods(g, cb));
    }

    /** Opens the current tab's first row in the goods form and waits for its name to show. */
    private static Activity editFirstRow(GoodsListActivity list, String name) {
        rows(list).getChildAt(0).performClick();
        Activity info = AppDriver.follow();
        // Waits until the form has loaded the goods and shows their name.
        assertNotNull(AppDriver.waitFor(() -> text(info, R.id.et_goods_name).equals(name), 10_000));
        return info;
    }

    /** The per-item menu of a row of the current tab. */
    private static View menuOf(GoodsListActivity list, int row) {
        rows(list).getChildAt(row).findViewById(R.id.iv_goods_more).performClick();
        // The menu is a PopupWindow, so it is read from the application shadow's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<String> groupNames(Activity groups) {
        return rowTexts(groups.findViewById(R.id.recycleview_group), R.id.tv_group_name);
    }

    /** Taps the first row's QR icon; returns the poster dialog it opens. */
    private static Dialog openPoster(GoodsListActivity list) {
        rows(list).getChildAt(0).findViewById(R.id.iv_goods_qr).performClick();
        // Waits until the latest dialog is the one holding fl_QR, the poster view.
        Dialog poster = AppDriver.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.fl_QR) != null ? d : null;
        }, 10_000);
        assertNotNull(poster);
        return poster;
    }

    private static RecyclerView rows(GoodsListActivity list) {
        // Unlike tabTexts, assumes the current tab's fragment already has a view.
        return list.mTabContents.get(list.currentPositionPage).getView().findViewById(R.id.recycle_goods);
    }

    private static void click(Activity a, int recyclerId, int position) {
        RecyclerView rv = a.findViewById(recyclerId);
        // Waits until the list has a child at that position, then taps it.
        assertNotNull(AppDriver.waitFor(() -> rv.getChildCount() > position ? rv : null, 10_000));
        rv.getChildAt(position).performClick();
    }
}

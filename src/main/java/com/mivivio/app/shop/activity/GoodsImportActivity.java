/*
 * Imports goods from a pasted link or share code. A worker thread starts the import with
 * GoodsManager.importGoods, then polls importGoodsStatus once a second up to 60 times. Each
 * outcome goes to processMainHandleMessage as a message. A start failure shows the server's error
 * or a default text. Success opens GoodsInfoActivity in edit mode for the new goods and closes
 * this screen. A status exception or running out of polls counts as failure. The destroyed flag is
 * shared with the worker so polling stops once the screen is destroyed.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.exception.GoodsImportException;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.ShopManager;
import com.mivivio.mark.model.manager.UserManager;

/**
 * 淘宝搬家：把淘宝商品链接或淘口令交给 GoodsManager.importGoods，再轮询 importGoodsStatus
 * 直到得到 goods_id（打开商品编辑页）或 GoodsImportException（导入失败）。
 * 从剪贴板弹窗进入时（clipBroad）带着 content 直接开始导入。
 */
public class GoodsImportActivity extends BaseActivity implements View.OnClickListener {

    private static final int IMPORT_START_FAILED = 150;
    private static final int IMPORT_SUCCESS = 151;
    private static final int IMPORT_FAILED = 152;
    /** The status is asked every POLL_INTERVAL ms, at most POLL_TIMES times. */
    private static final int POLL_INTERVAL = 1000;
    /**
     * With 60 polls 1000 ms apart, the wait is about a minute on top of the request times.
     */
    private static final int POLL_TIMES = 60;

    private EditText et_import_content;
    private TextView tv_import_status;
    private TextView tv_import;
    /**
     * Volatile so the worker thread sees the value written on the main thread in onDestroy.
     */
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_import);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_goods_import));
        et_import_content = (EditText) findViewById(R.id.et_import_content);
        tv_import_status = (TextView) findViewById(R.id.tv_import_status);
        tv_import = (TextView) findViewById(R.id.tv_import);
        tv_import.setOnClickListener(this);
        findViewById(R.id.toolbar_save).setOnClickListener(this);

        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            et_import_content.setText(content);
        }
        // Entering from the clipboard prompt starts the import at once. If no content came with
        // it, startImport shows the empty-input toast instead.
        if (getIntent().getBooleanExtra("clipBroad", false)) {
            startImport();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_import) {
            if (CommUtils.isCheckClickTime(1000)) {
                startImport();
            }
        } else if (id == R.id.toolbar_save) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(Const.INTENT_DATA_TITLE, getResources().getString(R.string.goods_import_describe));
            intent.putExtra(Const.INTENT_DATA_URL, Const.COO_COO_STORE_MOVING_DESCRIBE);
            startActivity(intent);
        }
    }

    private void startImport() {
        final String text = et_import_content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToastMsg(R.string.goods_import_empty);
            return;
        }
        if (!CommUtils.hasInternet()) {
            showToastMsg(R.string.net_error);
            return;
        }
        // Disabled so a second import cannot start. Both failure branches enable it again, and
        // success closes the screen.
        tv_import.setEnabled(false);
        tv_import_status.setText(R.string.goods_import_running);
        showLoadDialog(R.string.goods_import_running);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A null id means the import did not start. The message then carries errorMsg from
                // the user info.
                String cid = GoodsManager.importGoods(text);
                if (cid == null) {
                    sendMainHandlerMessage(IMPORT_START_FAILED, UserManager.getInstance().getUserInfo().errorMsg);
                    return;
                }
                // The loop ends when a goods id arrives, a GoodsImportException is thrown, 60
                // attempts have passed, or the screen is destroyed.
                for (int i = 0; i < POLL_TIMES && !destroyed; i++) {
                    try {
                        String goodsId = GoodsManager.importGoodsStatus(cid);
                        if (goodsId != null) {
                            // The shop id is fetched here because GoodsInfoActivity needs it along
                            // with the goods id. If shopDetail returns null, "" is sent instead.
                            ShopInfo shopInfo = ShopManager.shopDetail();
                            sendMainHandlerMessage(IMPORT_SUCCESS, new String[]{shopInfo == null ? "" : shopInfo.shop_id, goodsId});
                            return;
                        }
                    } catch (GoodsImportException e) {
                        // Stops polling at once and falls through to IMPORT_FAILED.
                        break;
                    }
                    SystemClock.sleep(POLL_INTERVAL);
                }
                sendMainHandlerMessage(IMPORT_FAILED, null);
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case IMPORT_START_FAILED:
                dismissLoadDialog();
                tv_import.setEnabled(true);
                // Falls back to the default start-failed text when the server message is null or
                // empty.
                String error = TextUtils.isEmpty((String) msg.obj)
                        ? getResources().getString(R.string.goods_import_start_failed) : (String) msg.obj;
                tv_import_status.setText(error);
                showToastMsg(error);
                break;
            case IMPORT_SUCCESS:
                dismissLoadDialog();
                // Index 0 holds the shop id and index 1 holds the goods id, as packed by the
                // worker.
                String[] ids = (String[]) msg.obj;
                showToastMsg(R.string.goods_import_success);
                Intent intent = new Intent(this, GoodsInfoActivity.class);
                // With isNew set to false, GoodsInfoActivity reads shopId and goodsId and opens
                // its edit controller.
                intent.putExtra("isNew", false);
                intent.putExtra("shopId", ids[0]);
                intent.putExtra("goodsId", ids[1]);
                intent.putExtra("isNotGoodsMoving", false);
                startActivity(intent);
                finish();
                break;
            case IMPORT_FAILED:
                dismissLoadDialog();
                tv_import.setEnabled(true);
                tv_import_status.setText(R.string.goods_import_failed);
                showToastMsg(R.string.goods_import_failed);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so the worker loop sees it on its next check.
        destroyed = true;
        super.onDestroy();
    }
}

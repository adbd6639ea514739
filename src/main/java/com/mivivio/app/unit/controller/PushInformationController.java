/*
 * Loads all stored push notices for the notice list screen. initView binds the activity and calls
 * initData. initData shows a loading dialog, reads the whole list through PushManager on a
 * background task, and posts the list back as a main-handler message. processMainHandleMessage
 * keeps the list, and updateList either fills the adapter or shows an empty-state tip, dismissing
 * the dialog in both cases.
 */
package com.mivivio.app.unit.controller;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.PushInformationActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.PushInfo;
import com.mivivio.mark.model.manager.PushManager;

import java.util.ArrayList;

public class PushInformationController extends BaseController {
    /**
     * This is the handler message code that carries the loaded list from the worker back to the
     * main thread.
     */
    private static final int GET_PUSH_INFORMATION_SUCCESS = 10121;
    private PushInformationActivity mActivity;
    private ArrayList<PushInfo> dataList = null;

    public PushInformationController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // The cast requires the controller's activity to be a PushInformationActivity. mActivity
        // must be set before initData, which uses it straight away.
        mActivity = (PushInformationActivity) currAct;
        initData();
    }

    @Override
    protected void initData() {
        mActivity.showLoadDialog(R.string.shop_please_wait_a_moment);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The range 0 to Integer.MAX_VALUE requests every stored record in one call.
                ArrayList<PushInfo> pushInfos = PushManager.getPushInfoList(0, Integer.MAX_VALUE);
                // The result is posted 200 ms after the read finishes.
                SystemClock.sleep(200);
                sendMainHandlerMessage(GET_PUSH_INFORMATION_SUCCESS, pushInfos);
            }
        });
    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_PUSH_INFORMATION_SUCCESS:
                // This is an unchecked cast, and msg.obj must be the list posted by initData. A
                // null list is handled in updateList.
                dataList = (ArrayList<PushInfo>) msg.obj;
                updateList();
                break;
        }
    }

    private void updateList() {
        // A null list and an empty list both take the empty-state branch. That branch hides the
        // list and the add button and shows the no-notice text.
        if (dataList != null && dataList.size() > 0) {
            mActivity.pushListAdapter.setData(dataList);
        } else {
            mActivity.rl_no_data_tip.setVisibility(View.VISIBLE);
            mActivity.recycle_goods.setVisibility(View.GONE);
            mActivity.tv_btn_add_goods.setVisibility(View.INVISIBLE);
            mActivity.tv_no_data_tip.setText(mActivity.getResources().getString(R.string.now_no_notice_tip));
        }

        // The dialog is dismissed on both branches, so the loading state always ends.
        mActivity.dismissLoadDialog();
    }
}

/*
 * Shows the list of banks for payouts and returns the one the user taps. onCreate builds the
 * RecyclerView and adapter before starting the load, so the adapter exists when the result
 * arrives. initData fetches the list off the UI thread via UserManager and posts it to the main
 * handler with GET_BANK_LIST_SUCCESS. processMainHandleMessage then fills the adapter or shows a
 * failure toast. A tap returns the chosen bank item with result code 119 and closes the screen.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.BankListAdapter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.BankListInfo;
import com.mivivio.mark.model.manager.UserManager;

/**
 * 选择银行
 **/
public class IncomeBankSelectActivity extends BaseActivity {

    /**
     * Sent whether or not the fetch produced data. The handler tells success from failure by null
     * checks.
     */
    private static final int GET_BANK_LIST_SUCCESS=21201;
    private RecyclerView recycle_banks;
    private BankListAdapter bankListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bank_select);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.select_bank));
        initView();
        initRecycleView();
        initData();
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // The loading dialog is closed for every message that reaches this handler, before the
        // message type is checked.
        dismissLoadDialog();
        switch (msg.what){
            case GET_BANK_LIST_SUCCESS:
                BankListInfo bankListInfo = (BankListInfo) msg.obj;
                // A null response or a response without items counts as a failed load, and the
                // list stays empty.
                if(bankListInfo!=null&&bankListInfo.items!=null){
                    bankListAdapter.setData(bankListInfo.items);
                }else{
                    ToastUtil.makeText(this,R.string.loading_failed);
                }
                break;
            default:
                break;
        }

    }

    private void initData(){
        showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The bank list call runs inside AsyncTaskUtils.execute, and its result is handed
                // to the UI through the main handler message.
                BankListInfo bankListInfo =UserManager.getInstance().paymentBanks();
                sendMainHandlerMessage(GET_BANK_LIST_SUCCESS,bankListInfo);
            }
        });
    }
    private void initView() {
        recycle_banks = (RecyclerView) findViewById(R.id.recycle_banks);
    }
    private void initRecycleView(){
        recycle_banks.setHasFixedSize(true);//固定尺寸大小，数据的变化不会影响RecyclerView布局尺寸
        //设置manger
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);
        recycle_banks.setLayoutManager(mLayoutManger);
        //设置item增加或者移除的时候的动画
        recycle_banks.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data; setData fills it once the load message arrives.
        bankListAdapter = new BankListAdapter(this,null);
        recycle_banks.setAdapter(bankListAdapter);
        bankListAdapter.setOnItemClickListener(mOnItemClickListener);
    }
    private BankListAdapter.OnItemClickListener mOnItemClickListener = new BankListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, BankListInfo.Item bankInfo) {
            // A tap only returns a result when CommUtils.isCheckClickTime(1000) returns true; a
            // tap it rejects does nothing.
            if(CommUtils.isCheckClickTime(1000)){
                Intent intent = new Intent();
                intent.putExtra("bankinfo",bankInfo);
                setResult(119,intent);
                finish();
            }
        }
    };
}

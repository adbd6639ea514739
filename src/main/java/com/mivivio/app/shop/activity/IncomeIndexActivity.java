/*
 * Shows the income home screen and loads the withdrawal totals in the background. getAllCash opens
 * a loading dialog and posts the result of CashManager.withDrawTotal() to the main handler under
 * GET_ALL_CASH_SUCCESS. getBindCardInfo posts UserManager's payment card info under
 * GET_PAY_INFO_SUCCESS. onResume fetches the totals again when BaseApplication flags report a
 * changed bank-card or wx binding, then clears those flags.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.controller.MyIncomeController;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;
import com.mivivio.mark.model.manager.CashManager;
import com.mivivio.mark.model.manager.UserManager;

public class IncomeIndexActivity extends BaseActivity {

    public static final int GET_ALL_CASH_SUCCESS = 12121;
    public static final int GET_PAY_INFO_SUCCESS = 10121;

    public TextView tv_question;
    public RelativeLayout rl_dealing;
    public ImageView iv_trade_tip;
    public LinearLayout ll_incoming_form;
    public LinearLayout ll_card_bind;
    public LinearLayout ll_wx_bind;
    public LinearLayout ll_withdraw_cash;
    public TextView tv_withdraw_money;
    public TextView tv_totaling;
    public TextView tv_bank_card_info;
    public TextView tv_wx_info;

    public TextView tv_withdraw_money_wx;

    public PayCardInfo payCardInfo;
    public WithdrawInfo withdrawInfo;

    public TextView tv_all_withdraw_cash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_income);
        initView();

        // The fetch starts before baseController is assigned, and its result is delivered as a
        // main-handler message.
        getAllCash();
        baseController = new MyIncomeController(this);
    }

    private void initView() {

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_question = (TextView) findViewById(R.id.tv_question);
        rl_dealing = (RelativeLayout) findViewById(R.id.rl_dealing);
        iv_trade_tip = (ImageView) findViewById(R.id.iv_trade_tip);
        ll_incoming_form = (LinearLayout) findViewById(R.id.ll_incoming_form);
        ll_card_bind = (LinearLayout) findViewById(R.id.ll_card_bind);
        ll_wx_bind = (LinearLayout) findViewById(R.id.ll_wx_bind);
        ll_withdraw_cash = (LinearLayout) findViewById(R.id.ll_withdraw_cash);
        tv_withdraw_money = (TextView) findViewById(R.id.tv_withdraw_money);
        tv_withdraw_money_wx = (TextView) findViewById(R.id.tv_withdraw_money_wx);
        tv_totaling = (TextView) findViewById(R.id.tv_totaling);
        tv_bank_card_info = (TextView) findViewById(R.id.tv_bank_card_info);
        tv_wx_info = (TextView) findViewById(R.id.tv_wx_info);
        tv_all_withdraw_cash = (TextView) findViewById(R.id.tv_all_withdraw_cash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag triggers its own fetch and is cleared right after, so one change causes one
        // reload. If both are set, two fetches start and two loading dialogs are requested.
        if (BaseApplication.should_refresh_bank_card_bind) {
            getAllCash();
            BaseApplication.should_refresh_bank_card_bind = false;
        }
        if (BaseApplication.should_refresh_weixin_pay_bind) {
            getAllCash();
            BaseApplication.should_refresh_weixin_pay_bind = false;
        }
    }

    public void getAllCash() {
        // The dialog is opened on the main thread before the worker starts.
        showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread. The local withdrawInfo shadows the field, so the
                // field is not touched here.
                WithdrawInfo withdrawInfo = CashManager.withDrawTotal();
                sendMainHandlerMessage(GET_ALL_CASH_SUCCESS, withdrawInfo);
            }
        });
    }

    /**
     * Unlike getAllCash, this request shows no loading dialog.
     */
    public void getBindCardInfo() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                PayCardInfo payCardInfo = UserManager.getInstance().paymentCard();
                sendMainHandlerMessage(GET_PAY_INFO_SUCCESS, payCardInfo);
            }
        });
    }
}

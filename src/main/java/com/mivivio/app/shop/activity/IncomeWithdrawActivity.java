/*
 * Displays the withdrawal total, fees and net amounts for bank and wx payouts, taken from a
 * WithdrawInfo passed as a Serializable Intent extra. onCreate binds the five TextViews in
 * initView first, then fills them through setDataToView only when the extra is present.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.WithdrawInfo;

public class IncomeWithdrawActivity extends BaseActivity {

    private TextView tv_all_cash;
    private TextView tv_real_cash;
    private TextView tv_charge_money;
    private TextView tv_real_cash_wx;
    private TextView tv_charge_money_wx;

    private WithdrawInfo withdrawInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdraw_cash);
        withdrawInfo = (WithdrawInfo) getIntent().getSerializableExtra("withdrawInfo");

        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.withdraw_money));
        initView();
        // Without the extra, the views keep their layout text.
        if (withdrawInfo != null) {
            setDataToView(withdrawInfo);
        }
    }

    private void initView() {
        tv_all_cash = (TextView) findViewById(R.id.tv_all_cash);
        tv_real_cash = (TextView) findViewById(R.id.tv_real_cash);
        tv_charge_money = (TextView) findViewById(R.id.tv_charge_money);
        tv_real_cash_wx = (TextView) findViewById(R.id.tv_real_cash_wx);
        tv_charge_money_wx = (TextView) findViewById(R.id.tv_charge_money_wx);
    }


    private void setDataToView(WithdrawInfo withdrawInfo) {
        // A missing total is written back as "0.00" on the passed object itself. The other fields
        // are shown as they are, and a null one leaves its TextView empty.
        if (withdrawInfo.total == null) {
            withdrawInfo.total = "0.00";
        }
        tv_all_cash.setText(withdrawInfo.total);
        tv_real_cash.setText(withdrawInfo.real_total);
        tv_charge_money.setText(withdrawInfo.servicemoney);
        tv_real_cash_wx.setText(withdrawInfo.wx_real_total);
        tv_charge_money_wx.setText(withdrawInfo.wx_servicemoney);
    }


}

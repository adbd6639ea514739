/*
 * Shows one withdrawal record passed as the serializable "detail" extra, filling the amount, bank,
 * holder and date texts from formatted string resources. onCreate binds the views before initData
 * writes into them.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.WithdrawInfo;

/**
 * 提现明细详情
 */

public class WithdrawDetailActivity extends BaseActivity {
    private TextView tv_detail_cash,tv_detail_bank,tv_detail_name,tv_detail_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdraw_detail);
        Intent intent = getIntent();
        // The extra must be a WithdrawInfo.detail for this cast to succeed; initData then reads
        // its fields directly.
        WithdrawInfo.detail detail = (WithdrawInfo.detail) intent.getSerializableExtra("detail");
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.withdraw_form));
        initView();
        initData(detail);
    }

    private void initView() {
        tv_detail_cash = (TextView) findViewById(R.id.tv_detail_cash);
        tv_detail_bank = (TextView) findViewById(R.id.tv_detail_bank);
        tv_detail_name = (TextView) findViewById(R.id.tv_detail_name);
        tv_detail_time = (TextView) findViewById(R.id.tv_detail_time);
    }
    private void initData(WithdrawInfo.detail detail) {
        // All four texts are filled only when both bank_card and bank_name are non-empty;
        // otherwise every view keeps its layout text.
        if(!TextUtils.isEmpty(detail.bank_card) && !TextUtils.isEmpty(detail.bank_name)){
            String bankName = detail.bank_name;
            // Keeps the last four characters, e.g. "6222000012345678" gives "5678". A card shorter
            // than four characters makes substring throw StringIndexOutOfBoundsException.
            String bankCard = detail.bank_card.substring(detail.bank_card.length() - 4);
            tv_detail_cash.setText(getResources().getString(R.string.withdraw_detail_cash,detail.total));
            // Inserts the name followed by the last four digits in parentheses into the format
            // string, e.g. "Bank(5678)".
            tv_detail_bank.setText(getResources().getString(R.string.withdraw_detail_bank,(bankName+"("+bankCard+")")));
            tv_detail_name.setText(getResources().getString(R.string.withdraw_detail_name,detail.holder));
            tv_detail_time.setText(getResources().getString(R.string.withdraw_detail_time,detail.date));
        }
    }
}

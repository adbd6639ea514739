/*
 * Screen for withdrawing income either to a bank card or to WeChat, picked by the "type" intent
 * extra, where any value other than "bank" takes the WeChat path. onCreate reads the extras, binds
 * views, fills in the balance, fee and tip, and only then attaches listeners. Editing the amount
 * or tapping the fill-all button recomputes the fee through jisuan. Tapping withdraw sends the
 * amount through CashManager, and its callbacks post messages that processMainHandleMessage
 * handles on the main thread. The fields type and withdrawInfo must be set first, because the view
 * setup, the fee maths and the submit step all branch on or read them.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.compoment.CashierInputFilter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;
import com.mivivio.mark.model.manager.CashManager;
import com.mivivio.mark.model.manager.NetManager;

import java.text.DecimalFormat;

public class IncomeWithdrawApplyActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_withdraw;
    private TextView tv_all_withdraw, tv_bank, tv_withdraw_all_cash,
            tv_charge, tv_change_tip,tv_charge_money;
    private TextView tv_withdraw_all_cash_wx,tv_withdraw_money;

    /**
     * Replaced in onCreate by the intent extra before any other method reads it; "bank" selects
     * the card path and everything else is treated as WeChat.
     */
    private String type="";

    private WithdrawInfo withdrawInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before setContentView so that initView and the branches below can
        // already use type and withdrawInfo.
        type=getIntent().getStringExtra("type");
        PayCardInfo mPayCardInfo = (PayCardInfo) getIntent().getSerializableExtra("payCardInfo");
        withdrawInfo = (WithdrawInfo) getIntent().getSerializableExtra("withdrawInfo");
        setContentView(R.layout.act_withdraw_cash_ok);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title,getResources().getString(R.string.withdraw_money));

        initView();
        // The bank branch embeds the bank rate in the tip and shows the card; the other branch
        // uses the WeChat rate and shows the account username.
        if(type.equals("bank")){
            tv_change_tip.setText("银行收取付款转账手续费单笔"+withdrawInfo.servicecharge+"，最低1元，T+1到账。");
            setDataToView(mPayCardInfo, withdrawInfo);
        }else{
            tv_change_tip.setText("微信收取付款转账手续费单笔"+withdrawInfo.wx_servicecharge+"，实时到账。");
            setWXDataToView(withdrawInfo);
        }
        initListener();
    }

    private void setDataToView(PayCardInfo data, WithdrawInfo withdrawInfo) {

        String bankName = data.bank_name;
        // Only the last four characters of the card number are shown, passed with the bank name
        // into the show_bank_card format string.
        String mBankCard = data.bank_card.substring(data.bank_card.length() - 4);
        tv_bank.setText(getResources().getString(R.string.show_bank_card, bankName, mBankCard));
        // A raw "0" total is rewritten to "0.00" on the shared withdrawInfo object, so the balance
        // label (and any amount the fill-all button copies from it) reads as money.
        if ("0".equals(withdrawInfo.total)) {
            withdrawInfo.total = "0.00";
        }
        tv_withdraw_all_cash.setText(withdrawInfo.total);
        if ("0".equals(withdrawInfo.servicemoney)) {
            withdrawInfo.servicemoney = "0.00";
        }
        tv_charge.setText(withdrawInfo.servicemoney);

    }
    /**
     * Mirrors setDataToView for WeChat, showing data.username in tv_bank and the WeChat fee fields
     * instead of the bank ones.
     */
    private void setWXDataToView(WithdrawInfo data) {
        tv_bank.setText(data.username);
        if ("0".equals(data.total)) {
            data.total = "0.00";
        }
        tv_withdraw_all_cash.setText(data.total);
        if ("0".equals(data.wx_servicemoney)) {
            data.wx_servicemoney = "0.00";
        }
        tv_charge.setText(data.wx_servicemoney);
    }

    private void initView() {
        TextView tv_withdraw_name=(TextView)findViewById(R.id.tv_withdraw_name);
        if(type.equals("bank")){
            tv_withdraw_name.setText(getResources().getString(R.string.income_bank_code));
        }else{
            tv_withdraw_name.setText(getResources().getString(R.string.income_wx));
        }

        et_withdraw = (EditText) findViewById(R.id.et_withdraw);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_all_withdraw = (TextView) findViewById(R.id.tv_all_withdraw);
        tv_withdraw_all_cash = (TextView) findViewById(R.id.tv_withdraw_all_cash);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_change_tip = (TextView) findViewById(R.id.tv_change_tip);
        tv_withdraw_money = (TextView) findViewById(R.id.tv_withdraw_money);
    }

    /**
     * Installed after the TextWatcher, but Android applies filters before text is committed, so
     * the watcher only ever sees text the filter has accepted.
     */
    private void initInputFilter() {
        InputFilter[] filters = {new CashierInputFilter()};
        et_withdraw.setFilters(filters);
    }

    private void initListener() {
        tv_all_withdraw.setOnClickListener(this);
        tv_withdraw_money.setOnClickListener(this);
        et_withdraw.addTextChangedListener(new EditChangedListener());
        initInputFilter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The amount is copied from the balance label, not from withdrawInfo.total, so it carries
        // any "0.00" normalisation. The caret is moved to the end and the fee is recomputed.
        if (id == R.id.tv_all_withdraw) {
            String canUseBalance = tv_withdraw_all_cash.getText().toString().trim();
            et_withdraw.setText(canUseBalance);
            et_withdraw.setSelection(canUseBalance.length());
            jisuan(canUseBalance);
        } else if (id == R.id.tv_withdraw_money) {
            // The connectivity check comes before the input is read. An empty amount is then
            // ignored without a message.
            if (!CommUtils.hasInternet()) {
                ToastUtil.makeText(this, R.string.net_error);
                return;
            }
            String withdrawBalance = et_withdraw.getText().toString().trim();
            if (!TextUtils.isEmpty(withdrawBalance)) {
                if(type.equals("bank")){
                    withdrawCash(withdrawBalance);
                }else{
                    withdrawCashWX(withdrawBalance);
                }
            }
        }

    }

    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, including the setText from the fill-all button, so the fee label
            // tracks the input.
            jisuan(s.toString());
        }
    }

    // Computes the service charge for the given amount; bank withdrawals charge at least 1.
    private void jisuan(String max) {
        // A rate string such as "0.5%" becomes 0.005. For a bank amount of 100 the fee is 0.5,
        // raised to 1.00, while 1000 gives 5.00. An empty amount is treated as "0".
        double mShouxufei;
        try {
            if (TextUtils.isEmpty(max)) {
                max = "0";
            }
            if(type.equals("bank")){
                Double shouxufeibili = Double.parseDouble(withdrawInfo.servicecharge.replace("%", "")) * 0.01;
                mShouxufei = Double.parseDouble(max) * shouxufeibili;
                if (mShouxufei <= 1) {
                    mShouxufei = 1;
                }
            }else{
                // The WeChat fee has no minimum. At "0.6%", an amount of 50 gives 0.30, and an
                // empty amount gives 0.00.
                Double shouxufeibili = Double.parseDouble(withdrawInfo.wx_servicecharge.replace("%", "")) * 0.01;
                mShouxufei = Double.parseDouble(max) * shouxufeibili;
            }

            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            tv_charge.setText(decimalFormat.format(mShouxufei));
        } catch (Exception e) {
            ToastUtil.makeText(this, "数据出错啦");
        }
    }

    private static final int WITHDRAW_SUCCESS = 1121;
    private static final int WITHDRAW_FAIL = 1122;

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // The loading dialog is dismissed for every message, before the switch, so both outcomes
        // close it.
        dismissLoadDialog();
        switch (msg.what) {
            case WITHDRAW_SUCCESS:
                ToastUtil.makeText(this, R.string.withdraw_success);
                // A static flag on BaseApplication is set before finish(), so other code can see
                // that a withdrawal succeeded.
                BaseApplication.should_refresh_bank_card_bind = true;
                finish();
                break;
            case WITHDRAW_FAIL:
                // The failure text comes from the server response or the fixed fallback sent in
                // onFail.
                ToastUtil.makeText(this, (String) msg.obj);
                break;
        }
    }

    private void withdrawCash(String money) {
        showLoadDialog(R.string.withdrawing);
        // The network callbacks never touch views. Each one posts WITHDRAW_SUCCESS or
        // WITHDRAW_FAIL through sendMainHandlerMessage, so UI work happens in
        // processMainHandleMessage.
        CashManager.cashAdd(money, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(WITHDRAW_SUCCESS, null);
            }

            @Override
            public void onResponseError(String s) {
                sendMainHandlerMessage(WITHDRAW_FAIL, s);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(WITHDRAW_FAIL, "提现失败");
            }
        });
    }

    private void withdrawCashWX(String money){

        showLoadDialog(R.string.withdrawing);
        // Same flow as withdrawCash, but the amount is sent through CashManager.cashToWx, with the
        // same success and failure messages.
        CashManager.cashToWx(money, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(WITHDRAW_SUCCESS, null);
            }

            @Override
            public void onResponseError(String s) {
                sendMainHandlerMessage(WITHDRAW_FAIL, s);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(WITHDRAW_FAIL, "提现失败");
            }
        });
    }
}

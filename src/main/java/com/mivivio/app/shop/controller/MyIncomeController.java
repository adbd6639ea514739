/*
 * Runs the income screen of IncomeIndexActivity: it listens for clicks on the screen's buttons,
 * fills the totals from a WithdrawInfo result and decides how the bound bank card and WeChat
 * account are shown. Data arrives in two steps through the main handler. GET_ALL_CASH_SUCCESS
 * stores withdrawInfo and starts the card lookup, and then GET_PAY_INFO_SUCCESS combines
 * payCardInfo with withdrawInfo.wxbind. Clicks either open other income activities, passing
 * withdrawInfo and payCardInfo as extras, or show a CommonDialog. A single commonDialog field is
 * shared by the bind prompt and the trade tip dialog.
 */
package com.mivivio.app.shop.controller;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.IncomeCardBindActivity;
import com.mivivio.app.shop.activity.IncomeCardBindOkActivity;
import com.mivivio.app.shop.activity.IncomeDealingActivity;
import com.mivivio.app.shop.activity.IncomeFormActivity;
import com.mivivio.app.shop.activity.IncomeIndexActivity;
import com.mivivio.app.shop.activity.IncomeWithdrawActivity;
import com.mivivio.app.shop.activity.IncomeWithdrawApplyActivity;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;
import com.mivivio.mark.model.manager.UserManager;

public class MyIncomeController extends BaseController {

    /**
     * Set in initView, and read by initEventListener, the message handler and every click path.
     */
    private IncomeIndexActivity mActivity;
    /**
     * Shared by showCommitDialog and showGroupTipDialog. Only dismissGroupDialog resets it to
     * null.
     */
    private CommonDialog commonDialog;


    public MyIncomeController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // The cast throws ClassCastException if the controller is attached to any other activity
        // type.
        mActivity = (IncomeIndexActivity) currAct;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEventListener() {
        // Each of these views routes to onClick below, which tells them apart by view id.
        mActivity.tv_question.setOnClickListener(this);
        mActivity.iv_trade_tip.setOnClickListener(this);
        mActivity.rl_dealing.setOnClickListener(this);
        mActivity.ll_incoming_form.setOnClickListener(this);
        mActivity.ll_card_bind.setOnClickListener(this);
        mActivity.ll_wx_bind.setOnClickListener(this);
        mActivity.tv_withdraw_money.setOnClickListener(this);
        mActivity.tv_withdraw_money_wx.setOnClickListener(this);
        mActivity.ll_withdraw_cash.setOnClickListener(this);
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            // Bind-card result. It needs withdrawInfo, which GET_ALL_CASH_SUCCESS sets before it calls
            // getBindCardInfo, and only when it is not null.
            case IncomeIndexActivity.GET_PAY_INFO_SUCCESS:
                mActivity.dismissLoadDialog();
                mActivity.payCardInfo = (PayCardInfo) msg.obj;
                mActivity.ll_card_bind.setVisibility(View.VISIBLE);
                // The branches depend on whether a card exists and on wxbind. With no card and
                // "nobind", the card row is hidden and a bind prompt opens. With a card and
                // "nobind", the card shows only when its status is "2", and otherwise the row is
                // hidden. With no card and "bind", the WeChat username is shown. The final branch,
                // reached for example with a card and "bind", reads payCardInfo and shows the card
                // plus the username when the status is "2", and only the username otherwise.
                if(mActivity.payCardInfo==null&&"nobind".equals(mActivity.withdrawInfo.wxbind)){
                    mActivity.ll_card_bind.setVisibility(View.GONE);
                    showCommitDialog();
                }else if (mActivity.payCardInfo!=null&&"nobind".equals(mActivity.withdrawInfo.wxbind)){
                    if (mActivity.payCardInfo.status.equals("2")) { //绑卡审核成功
                        String str_bank_name = mActivity.payCardInfo.bank_name;
                        // Keeps the last four characters of the card number, so a 16-digit number
                        // shows only its final 4 digits. bank_card must be at least four
                        // characters long.
                        String str_bank_card = mActivity.payCardInfo.bank_card.substring(mActivity.payCardInfo.bank_card.length() - 4);
                        mActivity.tv_bank_card_info.setText(mActivity.getResources().getString(R.string.show_bank_card,str_bank_name,str_bank_card));
                    } else {
                        mActivity.ll_card_bind.setVisibility(View.GONE);
                    }
                }else if (mActivity.payCardInfo==null&&"bind".equals(mActivity.withdrawInfo.wxbind)){
                    mActivity.tv_bank_card_info.setText(mActivity.withdrawInfo.username);
                }else {
                    String str_bank_name = mActivity.payCardInfo.bank_name;
                    String str_bank_card = mActivity.payCardInfo.bank_card.substring(mActivity.payCardInfo.bank_card.length() - 4);
                    if (mActivity.payCardInfo.status.equals("2")) { //绑卡审核成功
                        // The formatted card text and the WeChat username are joined with the
                        // literal "和".
                        mActivity.tv_bank_card_info.setText(mActivity.getResources().getString(R.string.show_bank_card,str_bank_name,str_bank_card)+"和"+mActivity.withdrawInfo.username);
                    }else {
                        mActivity.tv_bank_card_info.setText(mActivity.withdrawInfo.username);
                    }
                }
                break;
            case IncomeIndexActivity.GET_ALL_CASH_SUCCESS:
                mActivity.withdrawInfo = (WithdrawInfo) msg.obj;
                // setShowDataToView ignores null, so a failed fetch leaves the previous totals on
                // screen.
                setShowDataToView(mActivity.withdrawInfo);
                if (mActivity.withdrawInfo == null) {
                    // On null the loading dialog is closed here, because no card lookup follows to
                    // close it in GET_PAY_INFO_SUCCESS.
                    mActivity.dismissLoadDialog();
                    break;
                }
                // The card lookup starts only after withdrawInfo is stored, so GET_PAY_INFO_SUCCESS can read
                // the WeChat binding state.
                mActivity.getBindCardInfo();
                break;
        }
    }

    /**
     * Replaces a plain "0" with "0.00" in six fields, writing back into the object, so activities
     * started later with withdrawInfo get the changed values. Only total and totaling are
     * displayed here.
     */
    private void setShowDataToView(WithdrawInfo withdrawInfo) {
        if (withdrawInfo != null) {
            //累计提现
            if("0".equals(withdrawInfo.total)){
                withdrawInfo.total = "0.00";
            }
            mActivity.tv_all_withdraw_cash.setText(withdrawInfo.total);
            if("0".equals(withdrawInfo.totaling)){
                withdrawInfo.totaling = "0.00";
            }
            mActivity.tv_totaling.setText(withdrawInfo.totaling);

            //银行卡的到账和手续费
            if("0".equals(withdrawInfo.real_total)){
                withdrawInfo.real_total = "0.00";
            }

            if("0".equals(withdrawInfo.servicemoney)){
                withdrawInfo.servicemoney = "0.00";
            }

            //微信的到账和手续费
            if("0".equals(withdrawInfo.wx_real_total)){
                withdrawInfo.wx_real_total = "0.00";
            }
            if("0".equals(withdrawInfo.wx_servicemoney)){
                withdrawInfo.wx_servicemoney = "0.00";
            }

            // total must parse as a number, or parseDouble throws NumberFormatException. The
            // withdraw-record row is shown only when total is 1 or more, so "0.50" hides it and
            // "1.00" shows it.
            Double total = Double.parseDouble(withdrawInfo.total);
            if(total<1){
                mActivity.ll_withdraw_cash.setVisibility(View.GONE);
            }else{
                mActivity.ll_withdraw_cash.setVisibility(View.VISIBLE);
            }

        }
    }

    public void showCommitDialog() {
        // A new dialog is built only when none exists or the current one is not showing, so
        // repeated calls while it is visible do nothing.
        if (commonDialog == null || !commonDialog.isShowing()) {
            commonDialog = new CommonDialog(mActivity);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.showDialog(R.layout.dialog_bank_card_and_wx_bind_tip);
            TextView tv_bind_card = (TextView) commonDialog.findViewById(R.id.tv_bind_card);
            TextView tv_bind_wx = (TextView) commonDialog.findViewById(R.id.tv_bind_wx);
            ImageView iv_delete = (ImageView) commonDialog.findViewById(R.id.iv_delete);
            // Both bind buttons reuse this controller's onClick, whose tv_bind_card and tv_bind_wx
            // cases close the dialog before navigating.
            tv_bind_card.setOnClickListener(this);
            tv_bind_wx.setOnClickListener(this);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCommitDialog();
                }
            });
        }
    }

    public void dismissCommitDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is blocked without a network connection, including those that only open a
        // tip dialog.
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, R.string.net_error);
            return;
        }
        switch (v.getId()) {
            case R.id.rl_dealing:
                Intent intentDeal = new Intent(mActivity, IncomeDealingActivity.class);
                mActivity.startActivity(intentDeal);
                break;
            case R.id.iv_trade_tip:
                showGroupTipDialog();
                break;
            case R.id.tv_withdraw_money:
                // The preference key is the user id followed by "sp", so uid 123 gives "123sp". A
                // bank withdrawal needs a card with status "2" and that preference set to true,
                // and otherwise the bind-card screen opens.
                String key = UserManager.getInstance().getUserInfo().uid + "sp";
                if (mActivity.payCardInfo != null && "2".equals(mActivity.payCardInfo.status) && CommUtils.getPreferenceBoolean(key, false)) {
                    goToWithDrawActivity("bank");
                } else {
                    goToBindBankCardActivity();//绑定银行卡
                }
                break;
            case R.id.tv_withdraw_money_wx:
                // A WeChat withdrawal needs withdrawInfo with wxbind "bind". Otherwise the bind
                // page opens, which itself does nothing without a url.
                if(mActivity.withdrawInfo != null && "bind".equals(mActivity.withdrawInfo.wxbind)){//有微信号
                    goToWithDrawActivity("wx");//微信提现
                }else {
                    goToBindWXActivity();
                }

                break;
            case R.id.tv_bind_card:
                dismissCommitDialog();
                goToBindBankCardActivity();
                break;
            case R.id.tv_bind_wx:
                dismissCommitDialog();
                goToBindWXActivity();
                break;
            case R.id.ll_withdraw_cash://提现记录
                Intent intentWithdraw = new Intent(mActivity, IncomeWithdrawActivity.class);
                intentWithdraw.putExtra("withdrawInfo", mActivity.withdrawInfo);
                mActivity.startActivity(intentWithdraw);
                break;
            case R.id.ll_incoming_form: //交易流水
                Intent intentForm = new Intent(mActivity, IncomeFormActivity.class);
                mActivity.startActivity(intentForm);
                break;
            case R.id.ll_card_bind: //绑定银行卡
                goToBindBankCardOkActivity();
                break;
            case R.id.tv_question://常见问题
                goToQuestion();
                break;
        }
    }



    /**
     * Passes both withdrawInfo and payCardInfo under the same extra keys the other income screens
     * use.
     */
    private void goToBindBankCardOkActivity() {
        Intent intentCardWithdraw = new Intent(mActivity, IncomeCardBindOkActivity.class);
        intentCardWithdraw.putExtra("withdrawInfo", mActivity.withdrawInfo);
        intentCardWithdraw.putExtra("payCardInfo", mActivity.payCardInfo);
        mActivity.startActivity(intentCardWithdraw);
    }

    /**
     * type is "bank" or "wx", as chosen in onClick, and is passed along with both info objects.
     */
    public void goToWithDrawActivity(String type) {
        Intent intentCardWithdraw = new Intent(mActivity, IncomeWithdrawApplyActivity.class);
        intentCardWithdraw.putExtra("withdrawInfo", mActivity.withdrawInfo);
        intentCardWithdraw.putExtra("payCardInfo", mActivity.payCardInfo);
        intentCardWithdraw.putExtra("type", type);
        mActivity.startActivity(intentCardWithdraw);
    }




    private void goToBindBankCardActivity() {
        Intent intentBind = new Intent(mActivity, IncomeCardBindActivity.class);
        intentBind.putExtra("payCardInfo", mActivity.payCardInfo);
        intentBind.putExtra("withdrawInfo", mActivity.withdrawInfo);
        mActivity.startActivity(intentBind);
    }

    private void goToBindWXActivity() {
        // Opens the WeChat binding web page only when withdrawInfo has a non-empty url, and
        // otherwise the click has no effect.
        if (mActivity.withdrawInfo != null && !TextUtils.isEmpty(mActivity.withdrawInfo.url)) {
            Intent intentWx = new Intent(mActivity, WebViewActivity.class);
            intentWx.putExtra("dataUrl", mActivity.withdrawInfo.url);
            intentWx.putExtra("dataTitle", mActivity.getResources().getString(R.string.weixin_bind));
            mActivity.startActivity(intentWx);
        }

    }

    /**
     * Opens a fixed help page in WebViewActivity, with a hard-coded title instead of a string
     * resource.
     */
    private void goToQuestion() {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("dataTitle", "常见问题");
        intent.putExtra("dataUrl", "http://www.storefront.example/manage/tip/bills");
        mActivity.startActivity(intent);
    }


    /**
     * Unlike showCommitDialog, this always builds a new dialog and stores it in the shared
     * commonDialog field.
     */
    private void showGroupTipDialog() {
        commonDialog = new CommonDialog(mActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_income_trade_tip);
        ImageView iv_delete = (ImageView) commonDialog.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGroupDialog();
            }
        });
    }

    /**
     * Nulling the field makes the next showCommitDialog call build a fresh dialog.
     * dismissCommitDialog keeps the reference.
     */
    private void dismissGroupDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

}

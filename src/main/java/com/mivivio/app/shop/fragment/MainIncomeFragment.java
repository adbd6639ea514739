/*
 * Drives the shop's income screen: it shows total cash and the bank card and WeChat bind status,
 * and opens the withdraw, bind, detail, cancellation and FAQ screens. Taps are passed to
 * MainIncomeFragmentPresenter, and this fragment implements IMainIncomeFragmentView, whose methods
 * fill the views and start the activities. getAllCash runs when the view is created, on
 * pull-to-refresh, and on resume when a BaseApplication flag is set. The cached withdrawInfo and
 * payCardInfo fields are shared state: click routing and intent extras read them, so until data
 * arrives they are null and taps take the not-bound paths.
 */
package com.mivivio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.CardCancellationActivity;
import com.mivivio.app.shop.activity.IncomeCardBindActivity;
import com.mivivio.app.shop.activity.IncomeCardBindOkActivity;
import com.mivivio.app.shop.activity.IncomeFormActivity;
import com.mivivio.app.shop.activity.IncomeWithdrawApplyActivity;
import com.mivivio.app.shop.activity.MainActivity;
import com.mivivio.app.shop.activity.PaymentCodeActivity;
import com.mivivio.app.shop.interfaceview.IMainIncomeFragmentView;
import com.mivivio.app.shop.presenter.MainIncomeFragmentPresenter;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;
import com.mivivio.mark.model.manager.UserManager;

public class MainIncomeFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, IMainIncomeFragmentView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_all_cash, tv_payment_code;
    private TextView tv_bank_card_withdraw, tv_wx_withdraw, tv_income_question;
    private TextView tv_bank_card_bind_info, tv_wx_bind_info;
    private LinearLayout ll_bank_card_bind, ll_wx_bind, ll_income_detail, ll_card_cancellation;

    private MainIncomeFragmentPresenter fragmentPresenter;
    private CommonDialog commonDialog;
    private PayCardInfo payCardInfo;
    private WithdrawInfo withdrawInfo;
    private MainActivity mainAct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be hosted by MainActivity or this cast throws. mainAct is the Context
        // for every intent and for the bind dialog.
        mainAct = (MainActivity) getActivity();
        // The presenter is built once per fragment instance, before any view exists, so it is kept
        // when the view is recreated.
        fragmentPresenter = new MainIncomeFragmentPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_main_income_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        // The first load comes after initView and initListener because its results are written
        // into those views and the refresh spinner.
        fragmentPresenter.getAllCash();
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        tv_all_cash = (TextView) view.findViewById(R.id.tv_all_cash);
        tv_payment_code = (TextView) view.findViewById(R.id.tv_payment_code);
        tv_bank_card_withdraw = (TextView) view.findViewById(R.id.tv_bank_card_withdraw);
        tv_wx_withdraw = (TextView) view.findViewById(R.id.tv_wx_withdraw);

        ll_bank_card_bind = (LinearLayout) view.findViewById(R.id.ll_bank_card_bind);
        ll_wx_bind = (LinearLayout) view.findViewById(R.id.ll_wx_bind);
        ll_income_detail = (LinearLayout) view.findViewById(R.id.ll_income_detail);
        ll_card_cancellation = (LinearLayout) view.findViewById(R.id.ll_card_cancellation);

        tv_bank_card_bind_info = (TextView) view.findViewById(R.id.tv_bank_card_bind_info);
        tv_wx_bind_info = (TextView) view.findViewById(R.id.tv_wx_bind_info);
        tv_income_question = (TextView) view.findViewById(R.id.tv_income_question);

    }

    /**
     * The dialog's tv_bind_card and tv_bind_wx buttons are not wired here. showCommitDialog
     * registers them later, and they reach the same onClick.
     */
    private void initListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        tv_payment_code.setOnClickListener(this);
        tv_bank_card_withdraw.setOnClickListener(this);
        tv_wx_withdraw.setOnClickListener(this);

        ll_bank_card_bind.setOnClickListener(this);
        ll_wx_bind.setOnClickListener(this);
        ll_income_detail.setOnClickListener(this);
        ll_card_cancellation.setOnClickListener(this);
        tv_income_question.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_payment_code:                      // 收款码
                fragmentPresenter.goToPaymentActivity();
                break;
            case R.id.tv_bank_card_withdraw:                // 银行卡提现
                fragmentPresenter.withdrawBankCardActivity();
                break;
            case R.id.tv_wx_withdraw:                       // 微信提现
                fragmentPresenter.withdrawWeixinActivity();
                break;
            // The list row and the dialog button share this case. The dialog is dismissed first so
            // it does not stay over the next screen. A status of "2" is the state
            // setPayInfoDataToView shows as bank name plus last four digits. Any other status, or
            // no card info, opens the bind form.
            case R.id.ll_bank_card_bind:
            case R.id.tv_bind_card:                         // 银行卡绑定
                dismissCommitDialog();
                if (payCardInfo != null && payCardInfo.status.equals("2")) {
                    fragmentPresenter.bindBankCardOkActivity();
                } else {
                    fragmentPresenter.bindBankCardActivity();
                }
                break;
            case R.id.ll_wx_bind:
            case R.id.tv_bind_wx:                           // 微信绑定
                dismissCommitDialog();
                // Only a wxbind of exactly "nobind" opens the binding page. If withdrawInfo has
                // not loaded, the else branch runs with a null extra.
                if (withdrawInfo != null && "nobind".equals(withdrawInfo.wxbind)) {
                    fragmentPresenter.bindWeixinActivity();
                } else {
                    fragmentPresenter.bindWeixinOkActivity();
                }
                break;
            case R.id.ll_income_detail:                     // 收支详情
                fragmentPresenter.incomeDetailActivity();
                break;
            case R.id.ll_card_cancellation:                 // 账户注销
                fragmentPresenter.cardCancellationActivity();
                break;
            case R.id.tv_income_question:                   // 常见问题
                fragmentPresenter.goToQuestionActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        fragmentPresenter.getAllCash();
    }

    @Override
    public void showLoadDialog(int resId) {

    }

    @Override
    public void dismissLoadDialog() {

    }

    @Override
    public void showToastMsg(String message) {

    }

    /**
     * Replaces a bare "0" with "0.00" in place on the received object. The change therefore
     * travels with the withdrawInfo extra to later screens, although only total is shown here.
     * Only an exact "0" matches: "0" becomes "0.00", while "0.0" stays as it is. A null argument
     * keeps the previous cache and label.
     */
    @Override
    public void setCashDataToView(WithdrawInfo withdrawInfo) {
        if (withdrawInfo != null) {
            this.withdrawInfo = withdrawInfo;
            if ("0".equals(withdrawInfo.total)) {
                withdrawInfo.total = "0.00";
            }
            tv_all_cash.setText(withdrawInfo.total);
            if ("0".equals(withdrawInfo.totaling)) {
                withdrawInfo.totaling = "0.00";
            }
            if ("0".equals(withdrawInfo.real_total)) {
                withdrawInfo.real_total = "0.00";
            }
            if ("0".equals(withdrawInfo.servicemoney)) {
                withdrawInfo.servicemoney = "0.00";
            }

            if ("0".equals(withdrawInfo.wx_real_total)) {
                withdrawInfo.wx_real_total = "0.00";
            }
            if ("0".equals(withdrawInfo.wx_servicemoney)) {
                withdrawInfo.wx_servicemoney = "0.00";
            }
        }
    }

    @Override
    public void setPayInfoDataToView(PayCardInfo payCardInfo) {
        // Clearing the cache on null sends later bank taps to the bind form and the withdraw tap
        // to the bind dialog.
        if (payCardInfo == null) {
            this.payCardInfo = null;
            tv_bank_card_bind_info.setText("未绑定");
        } else {
            this.payCardInfo = payCardInfo;
            if (payCardInfo.status.equals("2")) {
                String bank = payCardInfo.bank_name;
                // Keeps the last four characters of the card number. For example,
                // "6222000012345678" becomes "5678" and is formatted with the bank name through
                // the show_bank_card string.
                String card = payCardInfo.bank_card.substring(payCardInfo.bank_card.length() - 4);
                tv_bank_card_bind_info.setText(getResources().getString(R.string.show_bank_card, bank, card));
            } else {
                tv_bank_card_bind_info.setText("等待审核中");
            }
        }
        // The WeChat label reads whatever withdrawInfo setCashDataToView cached last. If this runs
        // before new cash data arrives, the label reflects the older data. Any wxbind other than
        // "nobind" counts as bound here.
        if (withdrawInfo != null && !"nobind".equals(withdrawInfo.wxbind)) {
            tv_wx_bind_info.setText(withdrawInfo.username);
        } else {
            tv_wx_bind_info.setText("未绑定");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Static BaseApplication flags let other screens request a reload. Each flag is cleared
        // after use. If both are set, getAllCash runs twice.
        if (BaseApplication.should_refresh_bank_card_bind) {
            fragmentPresenter.getAllCash();
            BaseApplication.should_refresh_bank_card_bind = false;
        }
        if (BaseApplication.should_refresh_weixin_pay_bind) {
            fragmentPresenter.getAllCash();
            BaseApplication.should_refresh_weixin_pay_bind = false;
        }
    }

    /**
     * 弹出绑定卡提示框
     *
     * @param type          提示绑定类型
     */
    public void showCommitDialog(String type) {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        // A dismissed dialog is replaced, not reused.
        if (commonDialog == null || !commonDialog.isShowing()) {
            commonDialog = new CommonDialog(mainAct);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.showDialog(R.layout.dialog_bank_card_and_wx_bind_tip);
            TextView tv_dialog_tip = (TextView) commonDialog.findViewById(R.id.tv_dialog_tip);
            TextView tv_bind_card = (TextView) commonDialog.findViewById(R.id.tv_bind_card);
            TextView tv_bind_wx = (TextView) commonDialog.findViewById(R.id.tv_bind_wx);
            ImageView iv_delete = (ImageView) commonDialog.findViewById(R.id.iv_delete);
            // An exact "bank" shows only the card button. Any other type string shows only the
            // WeChat button.
            if (type.equals("bank")) {
                tv_dialog_tip.setText("为了能够快速提现，你需要绑定银行卡！");
                tv_bind_wx.setVisibility(View.GONE);
            } else {
                tv_dialog_tip.setText("为了能够快速提现，你需要绑定微信账号！");
                tv_bind_card.setVisibility(View.GONE);
            }
            // Both buttons route to this fragment's onClick, which dismisses the dialog before
            // opening the bind screen.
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

    /**
     * 弹框消失
     */
    public void dismissCommitDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }


    @Override
    public void goToPaymentActivity() {
        Intent intentCode = new Intent(mainAct, PaymentCodeActivity.class);
        startActivity(intentCode);
    }

    @Override
    public void withdrawBankCardActivity() {
        // The preference flag is keyed per user as uid followed by "sp"; for example, uid 1024
        // gives "1024sp". A card with status "2" and the flag false or absent opens the bind form.
        // A card with status "2" and the flag true opens the withdraw form. Anything else shows
        // the bank bind dialog.
        String key = UserManager.getInstance().getUserInfo().uid + "sp";
        if (payCardInfo != null && "2".equals(payCardInfo.status) && !CommUtils.getPreferenceBoolean(key, false)) {
            fragmentPresenter.bindBankCardActivity();
        } else if (payCardInfo != null && "2".equals(payCardInfo.status) && CommUtils.getPreferenceBoolean(key, false)) {
            goToWithDrawActivity("bank");
        } else {
            showCommitDialog("bank");
        }
    }

    @Override
    public void withdrawWeixinActivity() {
        // Requires wxbind to be exactly "bind". A null withdrawInfo or any other value shows the
        // WeChat bind dialog.
        if (withdrawInfo != null && "bind".equals(withdrawInfo.wxbind)) {
            goToWithDrawActivity("wx");
        } else {
            showCommitDialog("wx");
        }
    }

    /**
     * Both cached objects are passed whichever type is chosen. The "bank" or "wx" extra tells the
     * withdraw screen which account to use.
     */
    public void goToWithDrawActivity(String type) {
        Intent intentCardWithdraw = new Intent(mainAct, IncomeWithdrawApplyActivity.class);
        intentCardWithdraw.putExtra("withdrawInfo", withdrawInfo);
        intentCardWithdraw.putExtra("payCardInfo", payCardInfo);
        intentCardWithdraw.putExtra("type", type);
        startActivity(intentCardWithdraw);
    }

    @Override
    public void bindBankCardActivity() {
        // Both cached objects are passed, and either may be null if data has not loaded.
        Intent intentBind = new Intent(mainAct, IncomeCardBindActivity.class);
        intentBind.putExtra("payCardInfo", payCardInfo);
        intentBind.putExtra("withdrawInfo", withdrawInfo);
        startActivity(intentBind);
    }

    @Override
    public void bindBankCardOkActivity() {
        Intent intentCardWithdraw = new Intent(mainAct, IncomeCardBindOkActivity.class);
        intentCardWithdraw.putExtra("payCardInfo", payCardInfo);
        startActivity(intentCardWithdraw);
    }

    @Override
    public void bindWeixinActivity() {
        // With no cached data or an empty url, the tap does nothing.
        if (withdrawInfo != null && !TextUtils.isEmpty(withdrawInfo.url)) {
            Intent intentWx = new Intent(mainAct, WebViewActivity.class);
            intentWx.putExtra("dataUrl", withdrawInfo.url);
            intentWx.putExtra("dataTitle", getResources().getString(R.string.weixin_bind));
            startActivity(intentWx);
        }
    }

    @Override
    public void bindWeixinOkActivity() {
        // Reuses IncomeCardBindOkActivity, passing withdrawInfo where the bank path passes
        // payCardInfo.
        Intent intentCardWithdraw = new Intent(mainAct, IncomeCardBindOkActivity.class);
        intentCardWithdraw.putExtra("withdrawInfo", withdrawInfo);
        startActivity(intentCardWithdraw);
    }

    @Override
    public void incomeDetailActivity() {
        Intent intentForm = new Intent(mainAct, IncomeFormActivity.class);
        startActivity(intentForm);
    }

    @Override
    public void cardCancellationActivity() {
        Intent intent = new Intent(mainAct, CardCancellationActivity.class);
        startActivity(intent);
    }

    @Override
    public void goToQuestionActivity() {
        // The FAQ opens a fixed page in WebViewActivity with a fixed title.
        Intent intent = new Intent(mainAct, WebViewActivity.class);
        intent.putExtra("dataTitle", "常见问题");
        intent.putExtra("dataUrl", "http://www.shop-portal.example/manage/tip/bills");
        startActivity(intent);
    }

    @Override
    public void setRefreshStatus(boolean status) {
        // Shows or hides the pull-to-refresh spinner. It touches swipeRefreshLayout, so the view
        // must already be created.
        swipeRefreshLayout.setRefreshing(status);
    }

}

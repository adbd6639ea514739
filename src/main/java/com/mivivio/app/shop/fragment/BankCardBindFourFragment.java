/*
 * Shows the last page of the card binding flow, based on the host activity's payCardInfo.status:
 * "2" means success, "3" means failed, and any other value means still under review. The single
 * button acts on the same status. Success saves a preference flag, opens the withdraw screen and
 * closes the host. Failure sends the pager back to page 0. Under review just closes the host.
 * isShow is set by onVisible and cleared by unSelected, so onViewCreated can apply the state when
 * the view is created after the page was already shown.
 */
package com.mivivio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.IncomeCardBindActivity;
import com.mivivio.app.shop.activity.IncomeWithdrawApplyActivity;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.manager.UserManager;

public class BankCardBindFourFragment extends BaseFragment implements View.OnClickListener{

    private ImageView iv_bind_status;

    private TextView tv_bind_status;
    private TextView tv_bind_status_des;
    private TextView tv_i_know;


    /**
     * True while this page is the selected one. onViewCreated reads it so the status is applied to
     * newly inflated views.
     */
    private boolean isShow;

    /**
     * Host activity, set in onCreate. It holds the payCardInfo, withdrawInfo and bind_pager shared
     * by all binding pages.
     */
    private IncomeCardBindActivity mActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (IncomeCardBindActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_bank_card_bind_four, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        if (isShow){
            setVisibleShow();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        isShow = true;
        setVisibleShow();
    }

    @Override
    public void unSelected() {
        super.unSelected();
        isShow = false;
    }

    /**
     * 初始化几种状态的内容显示
     */
    private void setVisibleShow() {
        // Chooses the content from the status. For example, status "3" gives the failed icon, the
        // red button background and the label "请重新绑定".
        if (mActivity != null){
            if ("2".equals(mActivity.payCardInfo.status)){ //绑定成功
                setShowUI(R.mipmap.icon_bind_success, "绑定银行卡成功","审核通过，开始提现吧！","开始提现啦！",R.drawable.selector_btn_order_send);
            } else if ("3".equals(mActivity.payCardInfo.status)){ //审核失败
                setShowUI(R.mipmap.icon_bind_failed, "绑定银行卡失败","您提交的资料没有被审核通过，请重新绑定。","请重新绑定",R.drawable.selector_common_btn_red);
            } else { //审核中
                setShowUI(R.mipmap.icon_binding, "正在审核中…","正在审核中，1-3个工作日会收到回复，请耐心等待...","我知道啦",R.drawable.selector_btn_order_send);
            }
        }
    }

    /**
     * 写入UI
     * @param status_icon 状态图标
     * @param status  状态
     * @param status_des  显示描述
     * @param i_know 按钮文本
     * @param button_selector 按钮背景
     */
    private void setShowUI(int status_icon, String status, String status_des, String i_know, int button_selector){
        iv_bind_status.setImageResource(status_icon);
        tv_bind_status.setText(status);
        tv_bind_status_des.setText(status_des);
        tv_i_know.setText(i_know);
        tv_i_know.setBackgroundResource(button_selector);
    }


    private void initView(View view) {
        iv_bind_status = (ImageView) view.findViewById(R.id.iv_bind_status);
        tv_bind_status = (TextView) view.findViewById(R.id.tv_bind_status);
        tv_bind_status_des = (TextView) view.findViewById(R.id.tv_bind_status_des);
        tv_i_know = (TextView) view.findViewById(R.id.tv_i_know);

        tv_i_know.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_i_know:
                if ("2".equals(mActivity.payCardInfo.status)) {//绑定成功
                    // The preference key is the user's uid followed by "sp": uid "100" gives
                    // "100sp". It is saved as true before the withdraw screen opens.
                    String key = UserManager.getInstance().getUserInfo().uid + "sp";
                    CommUtils.savePreference(key, true);

                    goToWithDrawActivity("bank");
                    mActivity.finish();
                }else if ("3".equals(mActivity.payCardInfo.status)){//审核失败 重新绑定跳转第一页
                    // A failed review returns the user to the first page, where the shared
                    // payCardInfo can be filled in again.
                    mActivity.bind_pager.setCurrentItem(0);
                } else {
                    //审核中 关闭当前页
                    mActivity.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the host's withdrawInfo and payCardInfo, plus the type, to the withdraw apply screen.
     * Only onClick calls it, with "bank".
     */
    public void goToWithDrawActivity(String type){
        Intent intentCardWithdraw = new Intent(mActivity, IncomeWithdrawApplyActivity.class);
        intentCardWithdraw.putExtra("withdrawInfo", mActivity.withdrawInfo);
        intentCardWithdraw.putExtra("payCardInfo", mActivity.payCardInfo);
        intentCardWithdraw.putExtra("type", type);
        mActivity.startActivity(intentCardWithdraw);
    }
}

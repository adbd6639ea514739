/*
 * Runs the second step of the card-binding pager: the user types a card number, picks a bank, and
 * the choices are written into the host activity's payCardInfo. Picking a bank opens
 * IncomeBankSelectActivity for a result, and onActivityResult copies the returned item into
 * payCardInfo and tv_bank_name. The Next button saves the trimmed card number and moves bind_pager
 * to index 2 only when both the card number and bank name are set. The host must be an
 * IncomeCardBindActivity, because onCreate casts getActivity() to it.
 */
package com.mivivio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.IncomeBankSelectActivity;
import com.mivivio.app.shop.activity.IncomeCardBindActivity;
import com.mivivio.app.unit.compoment.ValueAnimatorHelper;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.BankListInfo;

public class BankCardBindTwoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, cast in onCreate; its payCardInfo holds the data that each pager step fills
     * in, and its bind_pager is advanced by this step.
     */
    private IncomeCardBindActivity mActivity;
    private LinearLayout ll_select_bank;
    private LinearLayout ll_select_account;
    private EditText et_bank_card;
    private TextView tv_bank_name;
    private TextView tv_two_next;
    public ValueAnimatorHelper valueAnimatorHelper;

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
        return inflater.inflate(R.layout.frg_bank_card_bind_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
    }

    private void initView(View view) {
        ll_select_bank = (LinearLayout) view.findViewById(R.id.ll_select_bank);
        ll_select_account = (LinearLayout) view.findViewById(R.id.ll_select_account);
        et_bank_card = (EditText) view.findViewById(R.id.et_bank_card);
        tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
        tv_two_next = (TextView) view.findViewById(R.id.tv_two_next);
    }

    private void initListener() {
        ll_select_bank.setOnClickListener(this);
        ll_select_account.setOnClickListener(this);
        tv_two_next.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 119 matches the startActivityForResult call in onClick; the result code
        // must also be 119, so a cancelled return (RESULT_CANCELED, 0) or a null intent leaves the
        // bank unchanged.
        if (requestCode == 119 && data != null) {
            if (resultCode == 119) {
                BankListInfo.Item bankListInfo = (BankListInfo.Item) data.getSerializableExtra("bankinfo");
                if (bankListInfo != null) {
                    mActivity.payCardInfo.bank_name = bankListInfo.name;
                    // bank_area takes the selected item's code, not its name.
                    mActivity.payCardInfo.bank_area = bankListInfo.code;
                    setTextColor(tv_bank_name, bankListInfo.name);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The connectivity check runs before the switch, so with no network every click on this
        // page is blocked, Next included.
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, R.string.not_intent_net);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_select_bank:// 选择银行
                String str_bank_card = et_bank_card.getText().toString().trim();
                // Trimmed, so a card field holding only spaces counts as empty and the bank list
                // is not opened.
                if (TextUtils.isEmpty(str_bank_card)) {
                    ToastUtil.makeText(mActivity, R.string.please_write_bank_card_info);
                    return;
                }
                Intent intent = new Intent(mActivity, IncomeBankSelectActivity.class);
                startActivityForResult(intent, 119);
                break;
            case R.id.tv_two_next:// 第二步下一步
                String str_bank_card1 = et_bank_card.getText().toString().trim();
                // The card number is stored before validation, so payCardInfo keeps whatever was
                // typed even when the toast below stops the step.
                mActivity.payCardInfo.bank_card = str_bank_card1;
                if (TextUtils.isEmpty(mActivity.payCardInfo.bank_card) || TextUtils.isEmpty(mActivity.payCardInfo.bank_name)) {
                    ToastUtil.makeText(mActivity, R.string.please_write_all_info);
                    return;
                }
                // 进行下一界面
                mActivity.bind_pager.setCurrentItem(2);
                break;
        }
    }


    /**
     * Sets the text and switches from the placeholder colour to R.color.text_color, so a filled
     * field looks different from an unset one.
     */
    private void setTextColor(TextView textView, String content) {
        textView.setText(content);
        textView.setTextColor(getResources().getColor(R.color.text_color));
    }


}

/*
 * Handles an alternative second step of the card-binding pager that, besides card number and bank,
 * picks a branch through a province, city, area and branch cascade in an overlay panel owned by
 * the host activity, then confirms in a dialog and submits the binding itself. Slow work runs
 * through AsyncTaskUtils and reports back with sendMainHandlerMessage, and
 * processMainHandleMessage switches on the message code to update views and state. The region
 * lists and mBankList are shared between the handler, initAddressListView and the item-click
 * listener, which indexes them by clicked position. All choices go into the host's payCardInfo,
 * and a successful submit moves bind_pager to index 2.
 */
package com.mivivio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.IncomeBankSelectActivity;
import com.mivivio.app.shop.activity.IncomeCardBindActivity;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.adapter.AddressSelectListAdapter;
import com.mivivio.app.unit.compoment.ValueAnimatorHelper;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.AreaInfo;
import com.mivivio.mark.model.entity.BankListInfo;
import com.mivivio.mark.model.entity.CityInfo;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.ProvinceInfo;
import com.mivivio.mark.model.manager.CityManager;
import com.mivivio.mark.model.manager.UserManager;

import java.util.ArrayList;

public class BankCardBindTwoOldFragment extends BaseFragment implements View.OnClickListener {

    private IncomeCardBindActivity mActivity;
    private LinearLayout ll_select_bank;
    private LinearLayout ll_select_account;
    private EditText et_bank_card;
    private TextView tv_bank_name;
    private TextView tv_select_account;
    private TextView tv_two_next;
    /**
     * Null until the GET_BANK_CITY_SUCCESS message has been handled in processMainHandleMessage;
     * the province adapter is fed from it.
     */
    private ArrayList<ProvinceInfo> mProvinceList;
    public ValueAnimatorHelper valueAnimatorHelper;
    private CommonDialog commonDialog;
    /**
     * Message codes dispatched in processMainHandleMessage; they only need to be distinct from
     * each other and from codes the base class handles.
     */
    private static final int GET_BANK_NAME_SUCCESS = 20012;
    private static final int GET_BANK_CITY_SUCCESS = 20013;
    private static final int GET_BANK_NAME_LIST_SUCCESS = 20014;
    private static final int COMMIT_BANK_INFO_SUCCESS = 20015;
    private static final int COMMIT_BANK_INFO_FAIL = 20016;
    private TextView tv_pro;
    private TextView tv_city;
    private TextView tv_area;
    private EditText et_input_bank;
    private ArrayList<CityInfo> mCityList;
    private ArrayList<AreaInfo> mAreaList;
    /**
     * Subset of mAreaList belonging to the chosen city; area-row clicks index into it, so it must
     * be the same list the area adapter was given.
     */
    private ArrayList<AreaInfo> mAreaListUseful;
    /**
     * Branch names from the server plus one appended tip entry as the last element.
     */
    private ArrayList<String> mBankList;
    private TextView tv_area_ok;
    private ImageView iv_bank_modify;
    private ListView bankList;
    private ProgressBar progressBar;
    private TextView tv_no_data_tip;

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
        // Region data arrives asynchronously, so the cascade lists stay null until the loading
        // message has been processed.
        initCity();
    }

    private void initCity() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The background task does no loading itself; it only posts the code, and the
                // CityManager calls run when the handler processes it.
                sendMainHandlerMessage(GET_BANK_CITY_SUCCESS, null);
            }
        });
    }

    private void initView(View view) {
        ll_select_bank = (LinearLayout) view.findViewById(R.id.ll_select_bank);
        ll_select_account = (LinearLayout) view.findViewById(R.id.ll_select_account);
        et_bank_card = (EditText) view.findViewById(R.id.et_bank_card);
        tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
        tv_select_account = (TextView) view.findViewById(R.id.tv_select_account);
        tv_two_next = (TextView) view.findViewById(R.id.tv_two_next);

        // The branch panel and its dim background are looked up in the activity's layout, not in
        // this fragment's view, so the host layout must contain these ids or the lookups below
        // fail with a NullPointerException.
        View view_bg = mActivity.findViewById(R.id.view_bg);
        LinearLayout layout_select_bank_account = (LinearLayout) mActivity.findViewById(R.id.layout_select_bank_account);
        tv_pro = (TextView) layout_select_bank_account.findViewById(R.id.tv_pro);
        tv_city = (TextView) layout_select_bank_account.findViewById(R.id.tv_city);
        tv_area = (TextView) layout_select_bank_account.findViewById(R.id.tv_area);
        et_input_bank = (EditText) layout_select_bank_account.findViewById(R.id.et_input_bank);
        iv_bank_modify = (ImageView) layout_select_bank_account.findViewById(R.id.iv_bank_modify);
        bankList = (ListView) layout_select_bank_account.findViewById(R.id.list_bank_select);
        progressBar = (ProgressBar) layout_select_bank_account.findViewById(R.id.progressBar);
        tv_no_data_tip = (TextView) layout_select_bank_account.findViewById(R.id.tv_no_data_tip);
        tv_area_ok = (TextView) layout_select_bank_account.findViewById(R.id.tv_area_ok);

        // The helper is given the panel and the background; showChangeLayout(true) opens the panel
        // and showChangeLayout(false) closes it.
        valueAnimatorHelper = new ValueAnimatorHelper(mActivity, layout_select_bank_account, view_bg);
    }

    private void initListener() {
        ll_select_bank.setOnClickListener(this);
        ll_select_account.setOnClickListener(this);
        tv_area_ok.setOnClickListener(this);
        tv_two_next.setOnClickListener(this);
        // 详细地址
        tv_pro.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        iv_bank_modify.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same contract as the bank picker: request and result code 119 with a non-null intent
        // carrying a "bankinfo" item.
        if (requestCode == 119 && data != null) {
            if (resultCode == 119) {
                BankListInfo.Item bankListInfo = (BankListInfo.Item) data.getSerializableExtra("bankinfo");
                if (bankListInfo != null) {
                    mActivity.payCardInfo.bank_name = bankListInfo.name;
                    mActivity.payCardInfo.bank_area = bankListInfo.code;
                    setTextColor(tv_bank_name, bankListInfo.name);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Next does not move the pager here; after validation it opens the confirmation
            // dialog, and the submission starts from that dialog's OK button.
            case R.id.tv_two_next:// 第二步下一步
                String str_bank_card = et_bank_card.getText().toString().trim();
                mActivity.payCardInfo.bank_card = str_bank_card;
                if (TextUtils.isEmpty(mActivity.payCardInfo.bank_card) || TextUtils.isEmpty(mActivity.payCardInfo.bank_name)) {
                    ToastUtil.makeText(mActivity, R.string.please_write_all_info);
                    return;
                }
                showCommitDialog(mActivity.payCardInfo);
                break;

            case R.id.ll_select_bank:// 选择银行
                String et_bank_card = this.et_bank_card.getText().toString().trim();
                if (TextUtils.isEmpty(et_bank_card)) {
                    ToastUtil.makeText(mActivity, R.string.please_write_bank_card_info);
                    return;
                }
                // Only bank selection checks connectivity, and only after the card number has been
                // checked.
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, R.string.not_intent_net);
                    return;
                }
                Intent intent = new Intent(mActivity, IncomeBankSelectActivity.class);
                startActivityForResult(intent, 119);
                break;
            case R.id.ll_select_account:// 选择支行账户
                String bankName = tv_bank_name.getText().toString().trim();
                // The branch panel opens only once tv_bank_name no longer shows its placeholder
                // text, that is, after a bank has been chosen.
                if (!bankName.equals(getResources().getString(R.string.bind_card_two_card_two_bank_select))) {
                    showBankSelectLayout();
                }
                break;
            case R.id.tv_pro:// 完整银行选择
                String pro = tv_pro.getText().toString().trim();
                // Tapping the province header lists the provinces again with the current name as
                // the default, and clears city and area because they depend on the province.
                if (!TextUtils.isEmpty(pro) && !pro.equals(mActivity.getResources().getString(R.string.please_select))) {
                    initAddressListView("province", pro);
                    tv_city.setText("");
                    tv_area.setText("");
                }
                break;
            case R.id.tv_city:// 完整银行选择
                String city = tv_city.getText().toString().trim();
                if (!TextUtils.isEmpty(city) && !city.equals(mActivity.getResources().getString(R.string.please_select))) {
                    initAddressListView("city", city);
                    tv_area.setText("");
                }
                break;
            // Switches the panel to manual entry: the cascade headers and the edit icon are
            // hidden, and the text field and OK button are shown.
            case R.id.iv_bank_modify:
                tv_pro.setVisibility(View.GONE);
                tv_city.setVisibility(View.GONE);
                tv_area.setVisibility(View.GONE);
                iv_bank_modify.setVisibility(View.GONE);
                tv_area_ok.setVisibility(View.VISIBLE);
                et_input_bank.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_area_ok:// 银行账户
                // The typed branch must be non-empty; it then becomes branch_name and the panel
                // closes.
                String str_tv_area_ok = et_input_bank.getText().toString().trim();
                if (TextUtils.isEmpty(str_tv_area_ok)) {
                    ToastUtil.makeText(mActivity, R.string.bind_card_two_card_two_bank_account_name);
                    return;
                }
                setTextColor(tv_select_account, str_tv_area_ok);
                mActivity.payCardInfo.branch_name = str_tv_area_ok;
                valueAnimatorHelper.showChangeLayout(false);
                break;

            // The confirmation dialog's OK button is wired to this listener in showCommitDialog;
            // the dialog is closed before the submission starts.
            case R.id.tv_bank_bind_ok:
                dismissCommitDialog();
                bindUserInfo();
                break;
        }
    }

    /**
     * 提交支付模块绑定
     */
    private void bindUserInfo() {
        mActivity.showLoadDialog(R.string.bind_card_two_card_two_bank_account_commit);
        // bank_card was set from a trimmed string on Next, so it is non-null here; inner spaces
        // are removed before sending.
        mActivity.payCardInfo.bank_card = trimNullString(mActivity.payCardInfo.bank_card);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // paymentBind reports success as a boolean, which becomes one of two message codes
                // so the result is shown from the handler.
                boolean flag = UserManager.getInstance().paymentBind(mActivity.payCardInfo);
                if (flag) {
                    sendMainHandlerMessage(COMMIT_BANK_INFO_SUCCESS, null);
                } else {
                    sendMainHandlerMessage(COMMIT_BANK_INFO_FAIL, null);
                }
            }
        });
    }


    /**
     * 去掉银行号中的空格
     */
    private String trimNullString(String bankCard) {
        // Removes every ASCII space, for example "1234 5678" becomes "12345678"; other whitespace
        // is kept.
        return bankCard.replace(" ", "");
    }

    /**
     * 获取银行信息
     */
    private void getBank(String bankCard) {
        CommLog.e("开始获取银行名称");
        // The result comes back as GET_BANK_NAME_SUCCESS, where an empty or null name shows a
        // failure toast and leaves bank_name unchanged.
        mActivity.showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                String bank = UserManager.getInstance().paymentBanks(trimNullString(bankCard));
                sendMainHandlerMessage(GET_BANK_NAME_SUCCESS, bank);
            }
        });
    }

    private void showBankSelectLayout() {
        // Resets the panel to its first state: only the province header is visible, city and area
        // are INVISIBLE so they keep their space, all three show the placeholder, and manual entry
        // is hidden.
        tv_pro.setVisibility(View.VISIBLE);
        tv_city.setVisibility(View.INVISIBLE);
        tv_area.setVisibility(View.INVISIBLE);
        et_input_bank.setVisibility(View.GONE);
        tv_area_ok.setVisibility(View.GONE);
        iv_bank_modify.setVisibility(View.GONE);

        tv_pro.setText(getResources().getString(R.string.please_select));
        tv_city.setText(getResources().getString(R.string.please_select));
        tv_area.setText(getResources().getString(R.string.please_select));
        et_input_bank.setText("");

        progressBar.setVisibility(View.GONE);
        tv_no_data_tip.setVisibility(View.GONE);

        // The panel is opened before the province list is filled, starting with no default.
        valueAnimatorHelper.showChangeLayout(true);
        initAddressListView("province", "");
    }

    /**
     * 初始化 地址选择列表
     */
    private void initAddressListView(String type, String defaultid) {
        bankList.setVisibility(View.VISIBLE);
        tv_no_data_tip.setVisibility(View.GONE);

        // Maps the type string to an index; an unknown type stays -1 and the adapter gets no list.
        // For example, "area" gives 2, which feeds mAreaListUseful.
        int type_cate = -1;
        // A new adapter is built on every call, so the click listener has to be attached again
        // each time.
        AddressSelectListAdapter selectListAdapter = new AddressSelectListAdapter(mActivity, type);

        bankList.setAdapter(selectListAdapter);
        selectListAdapter.setOnItemClickListener(mOnItemClickCategoryListener);
        switch (type) {
            case "province":
                type_cate = 0;
                break;
            case "city":
                type_cate = 1;
                break;
            case "area":
                type_cate = 2;
                break;
            case "bank":
                type_cate = 3;
                break;
        }
        switch (type_cate) {
            case 0:
                selectListAdapter.setProvinceList(mProvinceList, defaultid);
                break;
            case 1:
                selectListAdapter.setCityList(mCityList, defaultid);
                break;
            case 2:
                selectListAdapter.setAreaList(mAreaListUseful, defaultid);
                break;
            case 3:
                selectListAdapter.setBankList(mBankList, defaultid);
                break;
        }
    }


    private AddressSelectListAdapter.OnItemClickListener mOnItemClickCategoryListener = new AddressSelectListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, String type) {
            CommLog.e("点击了:" + position);
            switch (type) {
                case "province":
                    // The position indexes mProvinceList directly, so adapter rows must keep the
                    // list's order; the chosen province supplies the city list for the next level.
                    ProvinceInfo proviceInfo = mProvinceList.get(position);
                    mCityList = proviceInfo.city;
                    tv_pro.setText(proviceInfo.name);
                    tv_city.setVisibility(View.VISIBLE);
                    tv_city.setText(mActivity.getResources().getString(R.string.please_select));

                    initAddressListView("city", "");
                    break;
                case "city":
                    CityInfo cityInfo = mCityList.get(position);
                    tv_city.setText(cityInfo.name);
                    tv_area.setVisibility(View.VISIBLE);
                    tv_area.setText(mActivity.getResources().getString(R.string.please_select));

                    // Areas are filtered by the chosen city's id, and the filtered list becomes
                    // what later area clicks index into.
                    mAreaListUseful = CityManager.getAreaListByCityId(mAreaList, cityInfo.id);
                    initAddressListView("area", "");
                    break;
                case "area":
                    AreaInfo areaInfo = mAreaListUseful.get(position);
                    tv_area.setText(areaInfo.name);
                    // The list is hidden and the spinner shown while branches load;
                    // GET_BANK_NAME_LIST_SUCCESS reverses this.
                    bankList.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    String bankName = tv_bank_name.getText().toString().trim();
                    // This overwrites the bank_area that onActivityResult set from the bank's
                    // code, replacing it with the chosen area id.
                    mActivity.payCardInfo.bank_area = areaInfo.id;
                    getBankAccount(bankName, areaInfo.id);
                    break;
                case "bank":
                    // The last row is the tip: it opens the field to type the branch in.
                    if (position == mBankList.size() - 1) {
                        // Goes through onClick so that choosing the tip row switches the views
                        // exactly as tapping the edit icon does.
                        onClick(iv_bank_modify);
                        return;
                    }
                    // A real branch was chosen, so the panel closes and the name becomes
                    // branch_name.
                    valueAnimatorHelper.showChangeLayout(false);
                    String item = mBankList.get(position);
                    setTextColor(tv_select_account, item);
                    mActivity.payCardInfo.branch_name = item;
                    break;
            }
        }
    };


    /**
     * 提款账户通过银行
     */
    private void getBankAccount(final String bankName, final String cityId) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(100);
                // The reply may be null or empty; it is passed unchanged, and the handler decides
                // between the list and the no-data tip.
                ArrayList<String> bankList = UserManager.getInstance().paymentBranch(bankName, cityId);
                sendMainHandlerMessage(GET_BANK_NAME_LIST_SUCCESS, bankList);
            }
        });
    }

    /**
     * Builds the confirmation dialog from the holder, identity, bank_card and bank_name fields of
     * payCardInfo; OK routes to this fragment's onClick (tv_bank_bind_ok case), while Cancel only
     * closes the dialog.
     */
    public void showCommitDialog(PayCardInfo payCardInfo) {
        commonDialog = new CommonDialog(mActivity);
        // Requested before showDialog, because Android requires window features to be requested
        // before the content view is set.
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_bank_card_bind_commit);

        TextView tv_name_info = (TextView) commonDialog.findViewById(R.id.tv_name_info);
        TextView tv_id_info = (TextView) commonDialog.findViewById(R.id.tv_id_info);
        TextView tv_card_info = (TextView) commonDialog.findViewById(R.id.tv_card_info);
        TextView tv_account_info = (TextView) commonDialog.findViewById(R.id.tv_account_info);

        tv_name_info.setText(mActivity.getResources().getString(R.string.bind_card_two_card_two_bank_dialog_name, payCardInfo.holder));
        tv_id_info.setText(mActivity.getResources().getString(R.string.bind_card_two_card_two_bank_dialog_id, payCardInfo.identity));
        tv_card_info.setText(mActivity.getResources().getString(R.string.bind_card_two_card_two_bank_dialog_card, payCardInfo.bank_card));
        tv_account_info.setText(mActivity.getResources().getString(R.string.bind_card_two_card_two_bank_dialog_bank_name, payCardInfo.bank_name));

        TextView tv_bank_bind_ok = (TextView) commonDialog.findViewById(R.id.tv_bank_bind_ok);
        tv_bank_bind_ok.setOnClickListener(this);
        TextView tv_bank_bind_cancel = (TextView) commonDialog.findViewById(R.id.tv_bank_bind_cancel);
        tv_bank_bind_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCommitDialog();
            }
        });
    }

    private void dismissCommitDialog() {
        // The null check lets both the Cancel and OK paths call this without tracking whether the
        // dialog still exists.
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
                commonDialog = null;
            }
        }
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);

        switch (msg.what) {
            // An empty or null name leaves payCardInfo and the label unchanged and only shows the
            // failure toast.
            case GET_BANK_NAME_SUCCESS:// 通过卡号获取银行信息
                mActivity.dismissLoadDialog();
                String bankInfoJson = (String) msg.obj;
                if (TextUtils.isEmpty(bankInfoJson)) {
                    ToastUtil.makeText(mActivity, R.string.get_failure);
                    return;
                }
                mActivity.payCardInfo.bank_name = bankInfoJson;
                setTextColor(tv_bank_name, bankInfoJson);
                break;

            case GET_BANK_CITY_SUCCESS:// 获取银行城市库
                // The region data is actually loaded here; mProvinceList and mAreaList stay null
                // until this case has run.
                mProvinceList = CityManager.getProvinceList(mActivity);
                mAreaList = CityManager.getAreaList(mActivity);
                break;
            case GET_BANK_NAME_LIST_SUCCESS:// 提款账户
                // The spinner is hidden and the edit icon shown whatever the reply, so manual
                // branch entry is always offered after a lookup.
                progressBar.setVisibility(View.GONE);
                iv_bank_modify.setVisibility(View.VISIBLE);
                mBankList = (ArrayList<String>) msg.obj;
                if (mBankList == null || mBankList.isEmpty()) {
                    // With no branches the list stays hidden (it was hidden when the area was
                    // clicked), and only the tip text shows.
                    tv_no_data_tip.setVisibility(View.VISIBLE);
                } else {
                    // An extra tip entry is appended after the real branches, so the list is one
                    // longer than the server reply. Picking that row opens the field to type the
                    // branch in.
                    mBankList.add(mActivity.getResources().getString(R.string.bind_card_two_card_two_bank_if_no_input_tip_item));
                    initAddressListView("bank", "");
                }
                break;
            case COMMIT_BANK_INFO_SUCCESS:// 提交支付信息成功
                mActivity.dismissLoadDialog();
                // Sets a static flag on BaseApplication and moves the pager to index 2.
                BaseApplication.should_refresh_bank_card_bind = true;
                mActivity.bind_pager.setCurrentItem(2);
                break;
            case COMMIT_BANK_INFO_FAIL:// 提交支付信息失败
                mActivity.dismissLoadDialog();
                // On failure the user stays on this step with the entered data kept in
                // payCardInfo.
                ToastUtil.makeText(mActivity, R.string.bind_card_two_card_two_bank_account_commit_fail);
                break;

        }


    }

    /**
     * Sets the text and replaces the placeholder colour with R.color.text_color, marking the field
     * as filled.
     */
    private void setTextColor(TextView textView, String content) {
        textView.setText(content);
        textView.setTextColor(getResources().getColor(R.color.text_color));
    }
}

/*
 * Collects the account branch into the host activity's shared payCardInfo, then submits it.
 * Tapping the account row resets and opens the picker panel, which shows one list at a time. A
 * province pick loads its cities, a city pick filters the areas, and an area pick stores bank_area
 * and starts a background branch lookup for the bank_name from the earlier step. The worker
 * runnables post message codes that processMainHandleMessage handles. The branch can be picked or
 * typed, and the confirm dialog's OK button starts paymentBind.
 */
package com.mivivio.app.shop.fragment;

import android.os.Bundle;
import android.os.Message;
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
import com.mivivio.app.shop.activity.IncomeCardBindActivity;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.adapter.AddressSelectListAdapter;
import com.mivivio.app.unit.compoment.ValueAnimatorHelper;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.AreaInfo;
import com.mivivio.mark.model.entity.CityInfo;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.ProvinceInfo;
import com.mivivio.mark.model.manager.CityManager;
import com.mivivio.mark.model.manager.UserManager;

import java.util.ArrayList;

/**
 * Third step of card binding: picks the branch of the bank chosen in step two by province, city
 * and area (or types its name), then confirms the details in a dialog and submits the whole
 * payCardInfo. On success the pager moves to page 3, the result page. The branch picker is the
 * slide-up panel of the activity's layout.
 */
public class BankCardBindThreeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes posted by the worker runnables and handled in processMainHandleMessage.
     */
    private static final int GET_BANK_NAME_LIST_SUCCESS = 20034;
    private static final int COMMIT_BANK_INFO_SUCCESS = 20035;
    private static final int COMMIT_BANK_INFO_FAIL = 20036;

    /**
     * Set in onCreate by a cast, so this fragment works only inside IncomeCardBindActivity, whose
     * payCardInfo and bind_pager it reads and writes.
     */
    private IncomeCardBindActivity mActivity;
    private LinearLayout ll_select_account;
    private TextView tv_select_account;
    private TextView tv_three_next;
    /**
     * Opens the panel with showChangeLayout(true) and closes it with false, animating the panel
     * together with view_bg.
     */
    public ValueAnimatorHelper valueAnimatorHelper;
    private CommonDialog commonDialog;

    private TextView tv_pro;
    private TextView tv_city;
    private TextView tv_area;
    private EditText et_input_bank;
    private ImageView iv_bank_modify;
    private ListView bankList;
    private ProgressBar progressBar;
    private TextView tv_no_data_tip;
    private TextView tv_area_ok;

    /**
     * mProvinceList and mAreaList are loaded once; mCityList comes from the chosen province,
     * mAreaListUseful is mAreaList filtered by the chosen city, and mBankList is the branch result
     * with a tip row added at the end.
     */
    private ArrayList<ProvinceInfo> mProvinceList;
    private ArrayList<CityInfo> mCityList;
    private ArrayList<AreaInfo> mAreaList;
    private ArrayList<AreaInfo> mAreaListUseful;
    private ArrayList<String> mBankList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (IncomeCardBindActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_bank_card_bind_three, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        // Both lists are loaded after the views exist and before any tap can open the picker.
        mProvinceList = CityManager.getProvinceList(mActivity);
        mAreaList = CityManager.getAreaList(mActivity);
    }

    private void initView(View view) {
        ll_select_account = (LinearLayout) view.findViewById(R.id.ll_select_account);
        tv_select_account = (TextView) view.findViewById(R.id.tv_select_account);
        tv_three_next = (TextView) view.findViewById(R.id.tv_three_next);

        // The panel and its background belong to the activity's layout, not this fragment's view,
        // so they are found through mActivity and need the activity's content view to be set
        // already.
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

        valueAnimatorHelper = new ValueAnimatorHelper(mActivity, layout_select_bank_account, view_bg);
    }

    private void initListener() {
        ll_select_account.setOnClickListener(this);
        tv_three_next.setOnClickListener(this);
        tv_pro.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        iv_bank_modify.setOnClickListener(this);
        tv_area_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_account:// 选择开户支行
                showBankSelectLayout();
                break;
            case R.id.tv_pro:
                String pro = tv_pro.getText().toString().trim();
                // The placeholder check stops a tap on an unpicked label from reopening a list;
                // otherwise the current name is passed as the default and the lower levels are
                // cleared.
                if (!TextUtils.isEmpty(pro) && !pro.equals(getResources().getString(R.string.please_select))) {
                    initAddressListView("province", pro);
                    tv_city.setText("");
                    tv_area.setText("");
                }
                break;
            case R.id.tv_city:
                String city = tv_city.getText().toString().trim();
                if (!TextUtils.isEmpty(city) && !city.equals(getResources().getString(R.string.please_select))) {
                    // Reopening the city list uses mCityList from the last province pick, and only
                    // the area text is cleared.
                    initAddressListView("city", city);
                    tv_area.setText("");
                }
                break;
            case R.id.iv_bank_modify:// 手动填写支行
                // Manual mode hides the three labels and the pencil, leaving only the text field
                // and its OK button.
                tv_pro.setVisibility(View.GONE);
                tv_city.setVisibility(View.GONE);
                tv_area.setVisibility(View.GONE);
                iv_bank_modify.setVisibility(View.GONE);
                tv_area_ok.setVisibility(View.VISIBLE);
                et_input_bank.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_area_ok:
                String str_branch = et_input_bank.getText().toString().trim();
                if (TextUtils.isEmpty(str_branch)) {
                    ToastUtil.makeText(mActivity, R.string.bind_card_two_card_two_bank_account_name);
                    return;
                }
                // A typed branch takes the same path as a picked one: the label shows it,
                // branch_name stores it, and the panel closes.
                setTextColor(tv_select_account, str_branch);
                mActivity.payCardInfo.branch_name = str_branch;
                valueAnimatorHelper.showChangeLayout(false);
                break;
            case R.id.tv_three_next:// 提交
                // The branch is the only value checked here; the earlier steps are expected to
                // have filled in the other fields of payCardInfo.
                if (TextUtils.isEmpty(mActivity.payCardInfo.branch_name)) {
                    ToastUtil.makeText(mActivity, R.string.please_write_all_info);
                    return;
                }
                showCommitDialog(mActivity.payCardInfo);
                break;
            // This button is in the confirm dialog; showCommitDialog registers this fragment as
            // its listener, which routes the tap here, and the dialog is closed before the submit
            // starts.
            case R.id.tv_bank_bind_ok:
                dismissCommitDialog();
                bindUserInfo();
                break;
        }
    }

    /**
     * Resets the panel to the province list, every label back to the placeholder.
     */
    private void showBankSelectLayout() {
        tv_pro.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the city and area labels' space in the row while they are unpicked,
        // unlike the GONE manual-entry views.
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

        valueAnimatorHelper.showChangeLayout(true);
        // Each opening starts from the province list with no default.
        initAddressListView("province", "");
    }

    /**
     * A new adapter is made on every call, and only the list that matches type is set on it; the
     * list is made visible again because an area pick hides it.
     */
    private void initAddressListView(String type, String defaultid) {
        bankList.setVisibility(View.VISIBLE);
        tv_no_data_tip.setVisibility(View.GONE);
        AddressSelectListAdapter selectListAdapter = new AddressSelectListAdapter(mActivity, type);
        bankList.setAdapter(selectListAdapter);
        selectListAdapter.setOnItemClickListener(mOnItemClickCategoryListener);
        switch (type) {
            case "province":
                selectListAdapter.setProvinceList(mProvinceList, defaultid);
                break;
            case "city":
                selectListAdapter.setCityList(mCityList, defaultid);
                break;
            case "area":
                selectListAdapter.setAreaList(mAreaListUseful, defaultid);
                break;
            case "bank":
                selectListAdapter.setBankList(mBankList, defaultid);
                break;
        }
    }

    /**
     * Province, then city, then area, whose id is the bank_area the branches are looked up by,
     * then the branch.
     */
    private AddressSelectListAdapter.OnItemClickListener mOnItemClickCategoryListener = new AddressSelectListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, String type) {
            switch (type) {
                case "province":
                    ProvinceInfo provinceInfo = mProvinceList.get(position);
                    // Cities come from the chosen province object, so no lookup is needed.
                    mCityList = provinceInfo.city;
                    tv_pro.setText(provinceInfo.name);
                    tv_city.setVisibility(View.VISIBLE);
                    tv_city.setText(getResources().getString(R.string.please_select));
                    initAddressListView("city", "");
                    break;
                case "city":
                    CityInfo cityInfo = mCityList.get(position);
                    tv_city.setText(cityInfo.name);
                    tv_area.setVisibility(View.VISIBLE);
                    tv_area.setText(getResources().getString(R.string.please_select));
                    // Areas are filtered from the full list by the city id, for the area list that
                    // opens next.
                    mAreaListUseful = CityManager.getAreaListByCityId(mAreaList, cityInfo.id);
                    initAddressListView("area", "");
                    break;
                case "area":
                    AreaInfo areaInfo = mAreaListUseful.get(position);
                    tv_area.setText(areaInfo.name);
                    bankList.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // bank_area is stored before the lookup, and the list is swapped for the
                    // spinner until the result arrives.
                    mActivity.payCardInfo.bank_area = areaInfo.id;
                    getBankAccount(mActivity.payCardInfo.bank_name, areaInfo.id);
                    break;
                case "bank":
                    // The last row is the tip: it opens the field to type the branch in.
                    if (position == mBankList.size() - 1) {
                        onClick(iv_bank_modify);
                        return;
                    }
                    valueAnimatorHelper.showChangeLayout(false);
                    String item = mBankList.get(position);
                    setTextColor(tv_select_account, item);
                    mActivity.payCardInfo.branch_name = item;
                    break;
            }
        }
    };

    /**
     * paymentBranch runs off the main thread, and its list, possibly null or empty, is always
     * posted under the success code.
     */
    private void getBankAccount(final String bankName, final String areaId) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> branches = UserManager.getInstance().paymentBranch(bankName, areaId);
                sendMainHandlerMessage(GET_BANK_NAME_LIST_SUCCESS, branches);
            }
        });
    }

    public void showCommitDialog(PayCardInfo payCardInfo) {
        // A new dialog is built on each submit, showing holder, identity, card number, and bank
        // plus branch from payCardInfo.
        commonDialog = new CommonDialog(mActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_bank_card_bind_commit);

        TextView tv_name_info = (TextView) commonDialog.findViewById(R.id.tv_name_info);
        TextView tv_id_info = (TextView) commonDialog.findViewById(R.id.tv_id_info);
        TextView tv_card_info = (TextView) commonDialog.findViewById(R.id.tv_card_info);
        TextView tv_account_info = (TextView) commonDialog.findViewById(R.id.tv_account_info);
        tv_name_info.setText(getResources().getString(R.string.bind_card_two_card_two_bank_dialog_name, payCardInfo.holder));
        tv_id_info.setText(getResources().getString(R.string.bind_card_two_card_two_bank_dialog_id, payCardInfo.identity));
        tv_card_info.setText(getResources().getString(R.string.bind_card_two_card_two_bank_dialog_card, payCardInfo.bank_card));
        tv_account_info.setText(getResources().getString(R.string.bind_card_two_card_two_bank_dialog_bank_name, payCardInfo.bank_name + " " + payCardInfo.branch_name));

        commonDialog.findViewById(R.id.tv_bank_bind_ok).setOnClickListener(this);
        // Cancel only closes the dialog; payCardInfo is left as entered.
        commonDialog.findViewById(R.id.tv_bank_bind_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCommitDialog();
            }
        });
    }

    private void dismissCommitDialog() {
        // Safe to call twice: the reference is cleared after the first dismiss.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * 提交支付模块绑定: the ID photos go to OSS inside paymentBind. No business licence or email
     * is asked for in these steps, so they go empty (paymentBind skips an empty licence).
     */
    private void bindUserInfo() {
        // The load dialog is dismissed in processMainHandleMessage on both success and failure.
        mActivity.showLoadDialog(R.string.bind_card_two_card_two_bank_account_commit);
        final PayCardInfo payCardInfo = mActivity.payCardInfo;
        // payCardInfo is the activity's own object, so stripping the spaces, for example "6222
        // 0000 1111" to "622200001111", changes the card number the earlier steps see too.
        payCardInfo.bank_card = payCardInfo.bank_card.replace(" ", "");
        if (payCardInfo.license == null) {
            payCardInfo.license = "";
        }
        if (payCardInfo.email == null) {
            payCardInfo.email = "";
        }
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking bind call runs on the worker thread, and its boolean picks the
                // message code.
                boolean flag = UserManager.getInstance().paymentBind(payCardInfo);
                sendMainHandlerMessage(flag ? COMMIT_BANK_INFO_SUCCESS : COMMIT_BANK_INFO_FAIL, null);
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_BANK_NAME_LIST_SUCCESS:// 开户支行
                progressBar.setVisibility(View.GONE);
                // The pencil appears after every lookup, so a branch can be typed even when none
                // were found.
                iv_bank_modify.setVisibility(View.VISIBLE);
                mBankList = (ArrayList<String>) msg.obj;
                // With no branches, the list stays hidden from the area pick and only the no-data
                // tip shows.
                if (mBankList == null || mBankList.isEmpty()) {
                    tv_no_data_tip.setVisibility(View.VISIBLE);
                } else {
                    // The tip row lets the user type the branch when it is not listed.
                    mBankList.add(getResources().getString(R.string.bind_card_two_card_two_bank_if_no_input_tip_item));
                    initAddressListView("bank", "");
                }
                break;
            case COMMIT_BANK_INFO_SUCCESS:
                mActivity.dismissLoadDialog();
                // Sets the global refresh flag, then moves the pager to page index 3.
                BaseApplication.should_refresh_bank_card_bind = true;
                mActivity.bind_pager.setCurrentItem(3);
                break;
            case COMMIT_BANK_INFO_FAIL:
                mActivity.dismissLoadDialog();
                ToastUtil.makeText(mActivity, R.string.bind_card_two_card_two_bank_account_commit_fail);
                break;
        }
    }

    /**
     * Sets the text and switches it to R.color.text_color, which marks the row as filled.
     */
    private void setTextColor(TextView textView, String content) {
        textView.setText(content);
        textView.setTextColor(getResources().getColor(R.color.text_color));
    }
}

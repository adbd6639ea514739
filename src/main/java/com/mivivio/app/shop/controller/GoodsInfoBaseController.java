/*
 * Base for the goods editing screens. It binds clicks on the GoodsInfoActivity, manages the list
 * of option rows (option id, type, price, stock), and writes the form into the static GoodsInfo
 * before handing it to the subclass's submitGoodInfo. initView must run first, since it casts the
 * activity and creates the inflater before calling setCurrentGoodsInfo. Both save buttons check
 * for internet, open a load dialog and run save through AsyncTaskUtils, and every validation
 * failure goes through showToastOnUiThread, which closes that dialog on the UI thread. The group,
 * table and description screens are started for result with request codes 1008, 1007 and 1006.
 */
package com.mivivio.app.shop.controller;

import android.content.Intent;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsInfoActivity;
import com.mivivio.app.shop.activity.GoodsTableActivity;
import com.mivivio.app.unit.activity.GoodsDescriptionActivity;
import com.mivivio.app.unit.activity.GroupManageActivity;
import com.mivivio.app.unit.compoment.CashierInputFilter;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public abstract class GoodsInfoBaseController extends BaseController {
    protected GoodsInfoActivity mActivity;
    protected GoodsConfigInfo goodsConfigInfo;
    /**
     * Static, so one GoodsInfo is shared by every controller instance. Subclasses set it in
     * setCurrentGoodsInfo, and save writes the form into it.
     */
    public static GoodsInfo mGoodsInfo;
    private LayoutInflater mLayoutInflater;
    /**
     * Kept so the close icon, routed back to onClick as R.id.iv_delete, can dismiss this dialog.
     */
    private CommonDialog commonDialog;

    public GoodsInfoBaseController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (GoodsInfoActivity) currAct;
        mLayoutInflater = LayoutInflater.from(mActivity);
        setCurrentGoodsInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        mActivity.ll_add_goods_id.setOnClickListener(this);
        mActivity.ll_add_goods_group.setOnClickListener(this);
        mActivity.ll_graphic_des.setOnClickListener(this);
        mActivity.ll_add_goods_table.setOnClickListener(this);

        mActivity.tv_goods_group_tip.setOnClickListener(this);
        mActivity.tv_add_depot.setOnClickListener(this);
        mActivity.tv_goods_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the tip dialog's close icon is wired to this id, in showGroupTipDialog.
            case R.id.iv_delete:
                dismissGroupDialog();
                break;
            case R.id.ll_graphic_des:        //添加图文说明
                gotoGoodsDesActivity();
                break;
            case R.id.tv_add_depot:          //添加至仓库
                // The return leaves onClick without opening the load dialog or saving.
                if (!CommUtils.hasInternet()) {
                    showToastOnUiThread(mActivity, R.string.not_intent_net);
                    return;
                }
                mActivity.showLoadDialog(R.string.add_depot);
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The argument ends up in isOnSale: 0 for adding to the depot here, 1 for
                        // the send button below.
                        save(0);
                    }
                });
                break;
            case R.id.tv_goods_send:        //上架
                if (!CommUtils.hasInternet()) {
                    showToastOnUiThread(mActivity, R.string.not_intent_net);
                    return;
                }
                mActivity.showLoadDialog(R.string.sending);
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        save(1);
                    }
                });
                break;
            case R.id.ll_add_goods_table:    //商品表格（可能是商品配置，也可能是商品操作）
                goToTableActivity();
                break;
            case R.id.ll_add_goods_group:
                goToGroupActivity();
                break;
            case R.id.tv_goods_group_tip:
                showGroupTipDialog();
                break;
            case R.id.ll_add_goods_id:
                addGoodIdView("", "", "", "");
                break;
        }
    }

    private void goToGroupActivity() {
        Intent intentGroup = new Intent(mActivity, GroupManageActivity.class);
        intentGroup.putExtra("groupId", mActivity.goodsGroupId);
        mActivity.startActivityForResult(intentGroup, 1008);
    }

    private void goToTableActivity() {
        Intent intent = new Intent(mActivity, GoodsTableActivity.class);
        intent.putExtra("typeList", mActivity.typeList);
        intent.putExtra("subType", mActivity.subType);
        intent.putExtra("type", mActivity.type);
        mActivity.startActivityForResult(intent, 1007);
    }

    private void gotoGoodsDesActivity() {
        Intent intent = new Intent(mActivity, GoodsDescriptionActivity.class);
        intent.putExtra("extra_good_details", mActivity.goodsDetails);
        intent.putExtra("isShop", true);
        mActivity.startActivityForResult(intent, 1006);
    }

    public void showGroupTipDialog() {
        commonDialog = new CommonDialog(mActivity);
        // Requested ahead of showDialog, as Android accepts window features only before a dialog's
        // content is set.
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_add_group_tip);
        ImageView iv_delete = (ImageView) commonDialog.findViewById(R.id.iv_delete);
        iv_delete.setVisibility(View.VISIBLE);
        iv_delete.setOnClickListener(this);
    }

    private void dismissGroupDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    private void animateArrow(boolean shouldRotateUp, ImageView type) {
        ViewPropertyAnimator animator = type.animate();
        animator.setDuration(300);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        if (shouldRotateUp) {
            animator.rotation(180);
        } else {
            animator.rotation(0);
        }
        animator.start();
    }

    /**
     * Adds or reveals an option row in ll_view_list. The first row can be collapsed, with its
     * ll_add_id area, divider and delete icon hidden and its type text cleared. Starting from an
     * empty list, the first call adds a row and FirstColumn collapses it. The next call finds one
     * collapsed row and only expands it, discarding the row just inflated. A third call sees the
     * delete icon visible and appends a second row.
     */
    protected void addGoodIdView(String id, String type, String price, String stock) {
        final View item_goods_id = mLayoutInflater.inflate(R.layout.layout_add_goods_info_item, null);
        ImageView iv_goods_id_delete = (ImageView) item_goods_id.findViewById(R.id.iv_goods_id_delete);
        EditText et_goods_option_id = (EditText) item_goods_id.findViewById(R.id.et_goods_option_id);
        EditText et_goods_type = (EditText) item_goods_id.findViewById(R.id.et_goods_type);
        EditText et_goods_price = (EditText) item_goods_id.findViewById(R.id.et_goods_price);
        EditText et_goods_stock = (EditText) item_goods_id.findViewById(R.id.et_goods_stock);

        setEditTextContent(et_goods_option_id, id);
        setEditTextContent(et_goods_type, type);
        setEditTextContent(et_goods_price, price);
        setEditTextContent(et_goods_stock, stock);

        // Only the price field gets CashierInputFilter; the id, type and stock fields take any
        // text.
        InputFilter[] inputFilters = new InputFilter[]{new CashierInputFilter()};

        et_goods_price.setFilters(inputFilters);

        iv_goods_id_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the only row while it is expanded collapses it instead of removing it,
                // so the last row is kept; any other delete removes this row.
                if (mActivity.ll_view_list.getChildCount() == 1 && deleteIsShow()) {
                    AddFirstColumn();
                } else {
                    mActivity.ll_view_list.removeView(item_goods_id);
                }
            }
        });
        // getChildCount() == 1 is tested first, so deleteIsShow, which reads child 0, is not
        // reached on an empty list.
        if (mActivity.ll_view_list.getChildCount() == 1 && !deleteIsShow()) {
            AddFirstColumn();
        } else {
            mActivity.ll_view_list.addView(item_goods_id);
            FirstColumn();
        }
    }

    private void setEditTextContent(EditText editText, String content) {
        // A null field or null content leaves the field untouched; otherwise the cursor is placed
        // after the text.
        if (editText == null || content == null) return;
        editText.setText(content);
        editText.setSelection(content.length());
    }

    /**
     * Reports whether the first row is expanded, judged by its delete icon, and expects the list
     * to have at least one child.
     */
    private boolean deleteIsShow() {
        ViewGroup viewGroup = mActivity.ll_view_list;
        View deleteView = viewGroup.getChildAt(0).findViewById(R.id.iv_goods_id_delete);
        return deleteView.getVisibility() != View.GONE;
    }

    /**
     * Toggles the first row, expanding it when collapsed and collapsing it when expanded.
     */
    private void AddFirstColumn() {
        if (!deleteIsShow()) {
            setViewVisibility(View.VISIBLE);
        } else {
            setViewVisibility(View.GONE);
        }
    }

    /**
     * Runs right after a row is added. The row is collapsed only when it is the sole one and its
     * type is empty, so a single row prefilled with a type name stays expanded.
     */
    private void FirstColumn() {
        if (mActivity.ll_view_list.getChildCount() == 1) {
            ViewGroup viewGroup = mActivity.ll_view_list;
            View viewOne = viewGroup.getChildAt(0);
            EditText editText = (EditText) viewOne.findViewById(R.id.et_goods_type);
            String content = editText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                setViewVisibility(View.GONE);
            }
        }
    }

    private void setViewVisibility(int visible) {
        ViewGroup viewGroup = mActivity.ll_view_list;
        View viewOne = viewGroup.getChildAt(0);
        if (visible == View.GONE) {
            // Collapsing clears the type text, so a hidden row cannot carry a stale type name into
            // saveGoodType.
            EditText editText = (EditText) viewOne.findViewById(R.id.et_goods_type);
            editText.setText("");
        }
        viewOne.findViewById(R.id.ll_add_id).setVisibility(visible);
        viewOne.findViewById(R.id.view_diver).setVisibility(visible);
        viewOne.findViewById(R.id.iv_goods_id_delete).setVisibility(visible);
    }

    /**
     * Checks the form in a fixed order and stops at the first problem with a toast: name, at least
     * one image, a group, then either the option rows (no type) or a model number and a non-empty
     * typeList (table layout). Fields assigned before a failing check stay set on the shared
     * mGoodsInfo.
     */
    private void save(int isStock) {
        mGoodsInfo.name = mActivity.et_goods_name.getText().toString().trim();
        if (TextUtils.isEmpty(mGoodsInfo.name)) {
            showToastOnUiThread(mActivity, R.string.add_goods_no_title);
            return;
        }
        ArrayList<FileInfo> imageList = new ArrayList<>();
        for (ImageItem imageItem : mActivity.adapter.getImages()) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFile("file://" + imageItem.path);
            imageList.add(fileInfo);
        }
        if (imageList.isEmpty()) {
            showToastOnUiThread(mActivity, R.string.add_goods_no_img);
            return;
        }
        mGoodsInfo.setImageList(imageList);
        mGoodsInfo.isOnSale = isStock;
        if (!TextUtils.isEmpty(mActivity.type) && !TextUtils.isEmpty(mActivity.subType)) {
            // goodstype is set only when both type and subType are non-empty; type "a" and subType
            // "b" give {"type":"a","subtype":"b"}.
            mGoodsInfo.goodstype = "{\"type\":\"" + mActivity.type + "\",\"subtype\":\"" + mActivity.subType + "\"}";
        }
        mGoodsInfo.classification = mActivity.goodsGroupId;
        // A group id of "0" counts the same as no group.
        if (TextUtils.isEmpty(mGoodsInfo.classification) || "0".equals(mGoodsInfo.classification)) {
            showToastOnUiThread(mActivity, R.string.add_goods_no_group);
            return;
        }
        if (TextUtils.isEmpty(mActivity.type)) {
            if (!saveGoodType(mActivity)) return;
        } else {
            String number = mActivity.et_goods_model_number.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                showToastOnUiThread(mActivity, R.string.add_goods_no_number);
                return;
            }
            mGoodsInfo.model = number;
            if (mActivity.typeList == null || mActivity.typeList.size() == 0) {
                showToastOnUiThread(mActivity, R.string.add_goods_no_table);
                return;
            }
            mGoodsInfo.typeList = mActivity.typeList;
        }
        // Description details are copied only when present; otherwise mGoodsInfo keeps whatever
        // list it already held.
        if (mActivity.goodsDetails != null) {
            mGoodsInfo.setDetailList(mActivity.goodsDetails);
        }
        // Reached only after every check passed, still on the thread that runs save.
        submitGoodInfo();
    }

    protected abstract void setCurrentGoodsInfo();

    protected abstract void setDataToView();

    protected abstract void submitGoodInfo();

    /**
     * Both overloads dismiss the load dialog before the toast, which is how each failed check in
     * save also closes the dialog the button opened.
     */
    protected void showToastOnUiThread(final GoodsInfoActivity activity, final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoadDialog();
                ToastUtil.makeText(activity, activity.getResources().getString(resId));
            }
        });
    }

    /**
     * Shows the given text itself rather than looking up a resource; the add controller uses it
     * for server error messages.
     */
    protected void showToastOnUiThread(final GoodsInfoActivity activity, final String resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoadDialog();
                ToastUtil.makeText(activity, resId);
            }
        });
    }

    /**
     * Rebuilds typeList from the option rows in order, one goodsOption per row. A type name is
     * required only when there is more than one row, matching the single collapsed row whose type
     * was cleared; price and stock are required on every row. At the first failing row it toasts
     * and returns false, leaving options from earlier rows in typeList.
     */
    private boolean saveGoodType(GoodsInfoActivity activity) {
        View view;
        EditText et_goods_option_id, et_goods_type, et_goods_price, et_goods_stock;
        String price, stock;
        GoodsInfo.goodsOption goodsOption;
        // Clearing first means a retry after a failed save does not duplicate options.
        mGoodsInfo.typeList.clear();
        ViewGroup viewGroup = activity.ll_view_list;
        int size = viewGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            view = viewGroup.getChildAt(i);
            et_goods_option_id = (EditText) view.findViewById(R.id.et_goods_option_id);
            et_goods_type = (EditText) view.findViewById(R.id.et_goods_type);
            et_goods_price = (EditText) view.findViewById(R.id.et_goods_price);
            et_goods_stock = (EditText) view.findViewById(R.id.et_goods_stock);

            goodsOption = new GoodsInfo.goodsOption();
            goodsOption.option_id = et_goods_option_id.getText().toString().trim();
            goodsOption.typeName = et_goods_type.getText().toString().trim();

            price = et_goods_price.getText().toString().trim();
            stock = et_goods_stock.getText().toString().trim();

            if (size > 1 && TextUtils.isEmpty(goodsOption.typeName)) {
                showToastOnUiThread(mActivity, R.string.add_goods_no_model);
                return false;
            }
            if (TextUtils.isEmpty(price)) {
                showToastOnUiThread(mActivity, R.string.add_goods_no_price);
                return false;
            }
            if (TextUtils.isEmpty(stock)) {
                showToastOnUiThread(mActivity, R.string.add_goods_no_inventory);
                return false;
            }
            goodsOption.price = price;
            goodsOption.stock = stock;
            mGoodsInfo.typeList.add(goodsOption);
        }
        return true;
    }
}

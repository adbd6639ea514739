/*
 * Lets the user choose goods options (models) from a given list and returns the chosen subset.
 * onCreate decides which kind of fragment to host: a table fragment when a goodsType JSON extra is
 * present, otherwise a plain list fragment. The hosted fragment reports its selection count
 * through onChangeCount, which updates the counter and the select-all mark. The select-all row
 * toggles the flag and forwards it to the fragment. The confirm button pulls the selection from
 * the fragment and returns it with result code 119 only when it is non-empty.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.fragment.GoodsTableTypeSelectFragment;
import com.mivivio.app.shop.fragment.GoodsTypeSelectListFragment;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsTypeInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

public class GoodsTypeSelectPrintActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All options on offer; its size is the count that means everything is selected.
     */
    private ArrayList<GoodsInfo.goodsOption> mGoodsOptions;
    /**
     * Starts as the selection passed in, then is replaced by the fragment's selection on confirm.
     */
    private ArrayList<GoodsInfo.goodsOption> mSelectGoodsOptions;
    private GoodsTypeSelectListFragment mFragment;
    private GoodsTableTypeSelectFragment mTableFragment;

    private TextView tv_all_count;
    private View view_select;
    private LinearLayout ll_all_select;

    /**
     * Mirrors whether every option is selected. It is flipped by the select-all row and recomputed
     * by onChangeCount.
     */
    private boolean isSelectAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoodsOptions = (ArrayList<GoodsInfo.goodsOption>) getIntent().getSerializableExtra("mGoodsOptions");
        mSelectGoodsOptions = (ArrayList<GoodsInfo.goodsOption>) getIntent().getSerializableExtra("mSelectGoodsOptions");
        String goodsType = getIntent().getStringExtra("goodsType");
        setContentView(R.layout.act_goods_type_select);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, "请选择型号");
        initView();
        // A non-empty goodsType is JSON describing a table category and routes to the table
        // fragment; otherwise the list fragment is used.
        if (!TextUtils.isEmpty(goodsType)){//非标品类
            initTableFragment(goodsType);
        }else{
            initFragment();
        }

    }

    private void initView() {
        tv_all_count = (TextView) findViewById(R.id.tv_all_count);
        TextView tv_select_ok = (TextView) findViewById(R.id.tv_select_ok);
        ll_all_select = (LinearLayout) findViewById(R.id.ll_all_select);
        view_select = findViewById(R.id.view_select);
        ll_all_select.setOnClickListener(this);
        tv_select_ok.setOnClickListener(this);
    }

    private void initFragment() {
        // Both initFragment and initTableFragment first look for a fragment already in the
        // container, so a fragment the FragmentManager restored is reused instead of a second one
        // being added.
        mFragment = (GoodsTypeSelectListFragment) getSupportFragmentManager().findFragmentById(R.id.ll_content);
        if (mFragment != null){
            return;
        }
        mFragment = GoodsTypeSelectListFragment.newInstance(mGoodsOptions,mSelectGoodsOptions);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.add(R.id.ll_content,mFragment);
        transaction.commit();
    }

    private void initTableFragment(String goodsType) {
        mTableFragment = (GoodsTableTypeSelectFragment) getSupportFragmentManager().findFragmentById(R.id.ll_content);
        if (mTableFragment != null){
            return;
        }
        // goodsType is parsed with Gson into GoodsTypeInfo, and its type and subtype choose the
        // table layout of the fragment.
        GoodsTypeInfo goodsTypeInfo = new Gson().fromJson(goodsType, GoodsTypeInfo.class);
        mTableFragment = GoodsTableTypeSelectFragment.newInstance(goodsTypeInfo.type,goodsTypeInfo.subtype,mGoodsOptions,mSelectGoodsOptions);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.add(R.id.ll_content,mTableFragment);
        transaction.commit();
    }

    /**
     * 更新已选数量并同步全选状态
     * @param i
     */
    public void onChangeCount(int i) {
        tv_all_count.setText(getResources().getString(R.string.print_select_type, i + ""));
        // Matches the count against the full option list. With 5 options, a count of 5 shows the
        // red ring and a count of 4 shows the white one.
        if (i == mGoodsOptions.size()){//全部选中
            isSelectAll = true;
        }else{
            isSelectAll = false;
        }
        setPointColor(isSelectAll);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_all_select) {
            if (isSelectAll) {
                isSelectAll = false;
            } else {
                isSelectAll = true;
            }
            // Only one of the two fragment fields is set by onCreate, so the toggle reaches
            // whichever fragment is hosted.
            if (mFragment != null){
                mFragment.refreshList(isSelectAll);
            }
            if (mTableFragment != null){
                mTableFragment.refreshList(isSelectAll);
            }
        } else if (id == R.id.tv_select_ok) {
            if (mFragment != null){
                mSelectGoodsOptions = mFragment.getSelectedOptions();
            }else if (mTableFragment != null){
                mSelectGoodsOptions = mTableFragment.getSelectedOptions();
            }
            // An empty selection keeps the screen open with a prompt; otherwise the selection goes
            // back under the same extra key it came in with.
            if (mSelectGoodsOptions.size() == 0) {
                ToastUtil.makeText(this, "至少选择一个型号");
            } else {
                Intent intent = new Intent();
                intent.putExtra("mSelectGoodsOptions", mSelectGoodsOptions);
                setResult(119, intent);
                finish();
            }
        }
    }



    private void setPointColor(boolean isSelectAll) {
        if (isSelectAll) {
            view_select.setBackgroundResource(R.drawable.shape_ring_bold_red);
        } else {
            view_select.setBackgroundResource(R.drawable.shape_ring_white_point);
        }
    }
}

/*
 * Sets up the store templates screen: a two-column vertical staggered grid in the activity's
 * rv_container, backed by StoreTemplatesAdapter, plus a back button. initView builds the layout
 * manager and adapter, and initData loads nothing.
 */
package com.mivivio.app.shop.controller;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.StoreTemplatesActivity;
import com.mivivio.app.shop.adapter.StoreTemplatesAdapter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;

import java.util.ArrayList;

public class StoreTemplatesController extends BaseController {
    private StoreTemplatesActivity mActivity;
    private ArrayList<String> mListTemplates;
    private StoreTemplatesAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Number of columns in the staggered grid.
     */
    private int mSpanCount = 2;


    public StoreTemplatesController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // The layout manager and adapter are created here and attached to rv_container.
        mActivity = (StoreTemplatesActivity) currAct;
        mListTemplates = new ArrayList<String>();
        mLayoutManager = new StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.VERTICAL);
        mAdapter = new StoreTemplatesAdapter(mActivity);
        mActivity.rv_container.setLayoutManager(mLayoutManager);
        mActivity.rv_container.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        mActivity.iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow defers to the activity's own back handling.
            case R.id.iv_back:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }
}

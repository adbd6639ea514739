/*
 * Lists the selectable shop categories for the host StoreSetupItemActivity and marks the shop's
 * current category as selected. The list is loaded from ShopManager through AsyncTaskUtils, and
 * the outcome comes back as message 70 for a non-empty list or 71 for a null or empty one, which
 * either fills the adapter or shows the no-data tip. Tapping a category writes its id into the
 * activity's shop info and notifies the activity through the activity's own handler.
 */
package com.mivivio.app.unit.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.StoreSetupItemActivity;
import com.mivivio.app.unit.adapter.StoreCategoryAdapter;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.ShopCategoryInfo;
import com.mivivio.mark.model.manager.ShopManager;

import java.util.ArrayList;

public class StoreCategoryFragment extends BaseFragment implements StoreCategoryAdapter.ItemListener {

    public RecyclerView rv_container;
    public StoreCategoryAdapter mAdapter;
    private StoreSetupItemActivity mActivity;
    private RelativeLayout rl_no_data_tip;
    private ImageView iv_no_data_tip;
    private TextView tv_no_data_tip, tv_btn_add_goods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (StoreSetupItemActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_store_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {
        rl_no_data_tip = view.findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = view.findViewById(R.id.tv_no_data_tip);
        tv_no_data_tip.setText(R.string.store_category_no_data);
        // Hides the add-goods button of the no-data layout; INVISIBLE rather than GONE keeps the
        // space it takes up.
        view.findViewById(R.id.tv_btn_add_goods).setVisibility(View.INVISIBLE);
        iv_no_data_tip = view.findViewById(R.id.iv_no_data_tip);

        rv_container = view.findViewById(R.id.rv_container);
        rv_container.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_container.setHasFixedSize(true);
        mAdapter = new StoreCategoryAdapter(mActivity);
        mAdapter.setOnItemListener(this);
        rv_container.setAdapter(mAdapter);
    }

    private void initData() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ShopCategoryInfo> list = ShopManager.shopCagegoryConfig();
                // Null and empty results both go to 71, so the no-data tip covers both cases.
                if (list != null && list.size() > 0) {
                    sendMainHandlerMessage(70, list);
                } else {
                    sendMainHandlerMessage(71, list);
                }
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 70:
                rl_no_data_tip.setVisibility(View.GONE);
                ArrayList<ShopCategoryInfo> list = (ArrayList<ShopCategoryInfo>) msg.obj;
                // The selection is applied after the data is set, using the category id already
                // stored in the activity's shop info.
                mAdapter.setListData(list);
                mAdapter.setSelection(mActivity.mShopInfo.category_id);
                break;
            case 71:
                rl_no_data_tip.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(View v, String categoryID) {
        mActivity.mShopInfo.category_id = categoryID;
        // Code 70 goes to the activity's handler, not this fragment's, so the list is not reloaded
        // here.
        mActivity.sendMainHandlerMessage(70, null);
    }
}

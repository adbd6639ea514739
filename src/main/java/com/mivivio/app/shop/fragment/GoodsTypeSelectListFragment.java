/*
 * Shows a checkable list of goods options and keeps the host GoodsTypeSelectPrintActivity told how
 * many are checked. newInstance gives it the full option list and the list already chosen. Once
 * the view exists, it builds the adapter and marks each row whose option_id appears among the
 * chosen options. The selection lives in optionsAdapter.map, keyed by row position in
 * mGoodsOptions. allCount mirrors that map and is pushed to the activity after every change.
 * getSelectedOptions turns the map back into option objects, and refreshList checks or clears
 * every row at once.
 */
package com.mivivio.app.shop.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsTypeSelectPrintActivity;
import com.mivivio.app.shop.adapter.GoodsTypeSelectListAdapter;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.model.entity.GoodsInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class GoodsTypeSelectListFragment extends BaseFragment implements View.OnClickListener {
    private GoodsTypeSelectPrintActivity mActivity;
    private RecyclerView recycle_goods;
    /**
     * Its map holds the selection: key is a row index into mGoodsOptions, value is whether that
     * row is checked.
     */
    public GoodsTypeSelectListAdapter optionsAdapter;
    /**
     * Reset to the map size by initSelectData and refreshList, and shifted by the deltas the
     * adapter reports through onChangeCount.
     */
    private int allCount = 0;
    private static final String KEY_CONTENT_SELECT = "mOptions";
    private ArrayList<GoodsInfo.goodsOption> mGoodsOptions;
    private static final String KEY_CONTENT_INFO = "sData";
    private ArrayList<GoodsInfo.goodsOption> mSelectGoodsOptions;// 选中的商品列表

    public GoodsTypeSelectListFragment() {
        // Required empty public constructor
    }

    /**
     * Both lists are stored straight into fields rather than an arguments Bundle, so after
     * recreation they come back only through onSaveInstanceState.
     */
    public static GoodsTypeSelectListFragment newInstance(ArrayList<GoodsInfo.goodsOption> pData, ArrayList<GoodsInfo.goodsOption> sData) {
        GoodsTypeSelectListFragment fragment = new GoodsTypeSelectListFragment();
        if (fragment != null) {
            fragment.mGoodsOptions = pData;
            fragment.mSelectGoodsOptions = sData;
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the fragment is attached to any other activity.
        mActivity = (GoodsTypeSelectPrintActivity) getActivity();
        // Restored values override what newInstance set: KEY_CONTENT_INFO carries the full list
        // and KEY_CONTENT_SELECT the chosen list.
        if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_CONTENT_INFO) != null) {
            mGoodsOptions = (ArrayList<GoodsInfo.goodsOption>) savedInstanceState.getSerializable(KEY_CONTENT_INFO);
        }
        if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_CONTENT_SELECT) != null) {
            mSelectGoodsOptions = (ArrayList<GoodsInfo.goodsOption>) savedInstanceState.getSerializable(KEY_CONTENT_SELECT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_CONTENT_INFO, mGoodsOptions);
        outState.putSerializable(KEY_CONTENT_SELECT, mSelectGoodsOptions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_goods_type_select_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The adapter must exist before initDataListInfo runs, since initSelectData writes into
        // optionsAdapter.map.
        initRecycleView();
        initDataListInfo(mGoodsOptions);
    }

    private void initView(View view) {
        recycle_goods = (RecyclerView) view.findViewById(R.id.recycle_goods);
    }

    private void initRecycleView() {
        recycle_goods.setHasFixedSize(true);
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(mActivity);
        recycle_goods.setLayoutManager(mLayoutManger);
        recycle_goods.setItemAnimator(new DefaultItemAnimator());
        optionsAdapter = new GoodsTypeSelectListAdapter(mActivity);
        recycle_goods.setAdapter(optionsAdapter);
        optionsAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    public void initDataListInfo(ArrayList<GoodsInfo.goodsOption> info) {
        initSelectData();
        optionsAdapter.setData(info);
    }

    /**
     * Nested scan with a break on the first id match, so each row is put at most once; e.g. ids
     * [a,b,c] with chosen [c,a] gives {0:true, 2:true} and a count of 2.
     */
    private void initSelectData() {
        for (int i = 0; i < mGoodsOptions.size(); i++) {
            GoodsInfo.goodsOption goodsOption = mGoodsOptions.get(i);
            for (int j = 0; j < mSelectGoodsOptions.size(); j++) {
                GoodsInfo.goodsOption selectGoodsOption = mSelectGoodsOptions.get(j);
                if (goodsOption.option_id.equals(selectGoodsOption.option_id)) {
                    optionsAdapter.map.put(i, true);
                    break;
                }
            }
        }
        // map.size() counts every key whatever its value, and the map is not cleared here.
        allCount = optionsAdapter.map.size();
        mActivity.onChangeCount(allCount);
    }

    /**
     * Clicks hand the row to the adapter, and the adapter calls back with a count delta; e.g.
     * allCount 2 and nCount +1 reports 3.
     */
    private GoodsTypeSelectListAdapter.OnItemClickListener mOnItemClickListener = new GoodsTypeSelectListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            optionsAdapter.setPosition(position);
        }

        @Override
        public void onChangeCount(int nCount) {
            allCount = allCount + nCount;
            mActivity.onChangeCount(allCount);
        }
    };


    @Override
    public void onClick(View view) {
    }

    /**
     * Only entries whose value is true are kept; each key must still be a valid index into
     * mGoodsOptions.
     */
    public ArrayList<GoodsInfo.goodsOption> getSelectedOptions() {
        ArrayList<GoodsInfo.goodsOption> list = new ArrayList<>();
        Set<Map.Entry<Integer, Boolean>> entrys = optionsAdapter.map.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entrys) {
            int position = entry.getKey();
            boolean isSelected = entry.getValue();
            if (isSelected) {
                GoodsInfo.goodsOption option = mGoodsOptions.get(position);
                list.add(option);
            }
        }
        return list;
    }

    /**
     * Checking all puts keys 0..size-1, so the count equals the list size; unchecking empties the
     * map, giving 0.
     */
    public void refreshList(boolean isAllChoice) {
        if (isAllChoice) {
            for (int i = 0; i < mGoodsOptions.size(); i++) {
                optionsAdapter.map.put(i, true);
            }
        } else {
            optionsAdapter.map.clear();
        }
        allCount = optionsAdapter.map.size();
        mActivity.onChangeCount(allCount);
        // -1 is passed, which is not a row index.
        optionsAdapter.setPosition(-1);
    }
}

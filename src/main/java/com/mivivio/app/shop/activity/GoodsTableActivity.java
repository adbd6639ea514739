/*
 * Edits a goods item's size/colour specification table for either clothes or shoes and returns the
 * filled cells as a list of options to the calling screen. onCreate reads the edit data from the
 * intent and builds one table fragment per sub-category page, all held in mTabContents in page
 * order. The page index is tracked in currentPositionPage, so the save button reads the fragment
 * the user is looking at. saveTable runs off the UI thread and walks that fragment's cell grid,
 * skipping the trailing summary rows and column. It posts back to the UI thread either to abort
 * with a price prompt or to return the result through saveSuccess.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.fragment.GoodsTableBaseFragment;
import com.mivivio.app.shop.fragment.GoodsTableClothesFragment;
import com.mivivio.app.shop.fragment.GoodsTableFragment;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.view.NoScrollViewPager;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.tablelibrary.model.Cell;
import com.mivivio.tablelibrary.model.ColumnHeader;
import com.mivivio.tablelibrary.model.RowHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 商品（衣服、鞋）的新增规格
 *
 */
public class GoodsTableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index into mTabContents of the page being shown. Set to the page whose title equals subType
     * when editing, then kept in sync by onPageSelected, and used by onClick to choose which
     * fragment to save.
     */
    public int currentPositionPage = 0;
    private TabViewPagerIndicator table_indicator;
    private NoScrollViewPager table_pager;
    /**
     * Table fragments in the same order as the page titles, so index i here matches tab i in the
     * indicator. It is nulled in onDestroy.
     */
    private Vector mTabContents;

    private ArrayList<GoodsInfo.goodsOption> typeList;
    /**
     * The page title being edited, or empty for a new specification. Only the fragment whose title
     * matches it gets typeList and subType.
     */
    private String subType = "";//编辑时传入的类型、不可修改
    private String type = "";//品类（鞋、衣服）

    /**
     * Result code sent back with the option list when the save succeeds.
     */
    public static final int RESULT_TABLE_OK = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_table);
        typeList = (ArrayList<GoodsInfo.goodsOption>) getIntent().getSerializableExtra("typeList");
        subType = getIntent().getStringExtra("subType");
        type = getIntent().getStringExtra("type");
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_add_title));
        initView();
        // type must equal one of the two category resource strings. If it equals neither, no pages
        // or fragments are built.
        if (type.equals(getResources().getString(R.string.type_clothes))) {
            initClothesData();
        } else if (type.equals(getResources().getString(R.string.type_shoe))) {
            initShoeData();
        }
    }

    /**
     * Shoes use four sub-category pages, built with GoodsTableFragment.
     */
    private void initShoeData() {
        ArrayList<String> pageList = new ArrayList<String>();
        pageList.add("女鞋");
        pageList.add("男鞋");
        pageList.add("中性鞋");
        pageList.add("童鞋");
        initFragmentPagerAdapterShoe(pageList);
    }

    /**
     * Clothes use three sizing-scheme pages, built with GoodsTableClothesFragment.
     */
    private void initClothesData() {
        ArrayList<String> pageList = new ArrayList<String>();
        pageList.add("SML");
        pageList.add("身高");
        pageList.add("均码");
        initFragmentPagerAdapterClothes(pageList);
    }

    private void initView() {
        table_indicator = (TabViewPagerIndicator) findViewById(R.id.table_indicator);
        table_pager = (NoScrollViewPager) findViewById(R.id.table_pager);
        TextView toolbar_save = (TextView) findViewById(R.id.toolbar_save);
        toolbar_save.setVisibility(View.VISIBLE);
        toolbar_save.setTextColor(getResources().getColor(R.color.title_text_color));
        toolbar_save.setText(getResources().getString(R.string.store_save_text));
        toolbar_save.setOnClickListener(this);
    }

    private void initFragmentPagerAdapterShoe(ArrayList<String> pageList) {
        mTabContents = new Vector();
        Vector mDatas = new Vector();
        for (int i = 0; i < pageList.size(); i++) {
            GoodsTableFragment goodsFragment = GoodsTableFragment.newInstance(pageList.get(i));
            mTabContents.add(goodsFragment);
            mDatas.add(pageList.get(i));
            // Only the page matching subType is primed with the existing options and becomes the
            // start page. For a new specification every fragment starts without data and page 0 is
            // shown.
            if (!TextUtils.isEmpty(subType) && subType.equals(pageList.get(i))) {//编辑
                currentPositionPage = i;
                goodsFragment.setTypeList(typeList);
                goodsFragment.setSubType(subType);
            }

        }
        initPagerAdapterListener(mDatas);
    }

    private void initFragmentPagerAdapterClothes(ArrayList<String> pageList) {
        mTabContents = new Vector();
        Vector mDatas = new Vector();
        for (int i = 0; i < pageList.size(); i++) {
            GoodsTableClothesFragment goodsFragment = GoodsTableClothesFragment.newInstance(pageList.get(i));
            mTabContents.add(goodsFragment);
            mDatas.add(pageList.get(i));
            if (!TextUtils.isEmpty(subType) && subType.equals(pageList.get(i))) {//编辑
                currentPositionPage = i;
                goodsFragment.setTypeList(typeList);
                goodsFragment.setSubType(subType);
            }
        }
        initPagerAdapterListener(mDatas);

    }

    /**
     * The adapter gets the fragments and titles built by the caller. It is then attached before
     * the indicator binds to the pager, so the indicator has titles to draw.
     */
    private void initPagerAdapterListener(Vector mDatas) {
        MainFragmentPagerAdapter mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mainFragmentPagerAdapter.setTabContents(mTabContents);
        mainFragmentPagerAdapter.setDatas(mDatas);
        mainFragmentPagerAdapter.setNeedClear(false);
        table_pager.setAdapter(mainFragmentPagerAdapter);
        table_indicator.setViewPager(table_pager);
        // Jumps to the page being edited; the pager scroll is switched off right after.
        table_pager.setCurrentItem(currentPositionPage);
        table_pager.setScroll(false);
        // The listener goes on the indicator, which was bound to the pager just above.
        // onPageSelected keeps currentPositionPage in step with tab changes.
        table_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPositionPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setDataListToView(ArrayList<GoodsInfo.goodsOption> typeList) {
        if (typeList != null && typeList.size() > 0) {
            GoodsTableFragment goodsTableFragment =
                    (GoodsTableFragment) mTabContents.get(currentPositionPage);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_save) {
            final GoodsTableBaseFragment goodsTableFragment =
                    (GoodsTableBaseFragment) mTabContents.get(currentPositionPage);
            if (goodsTableFragment != null) {
                // A selection count of zero stops the save with a toast and no loading dialog.
                int num = goodsTableFragment.getSelectNum();
                if (num == 0) {
                    ToastUtil.makeText(this, "请先添加");
                } else {
                    showLoadDialog(R.string.saving);
                    AsyncTaskUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The second argument of saveTable is how many trailing rows to
                            // ignore: 2 for clothes, 3 for shoes.
                            if (type.equals(getResources().getString(R.string.type_clothes))) {//衣服
                                saveTable(goodsTableFragment, 2);
                            } else if (type.equals(getResources().getString(R.string.type_shoe))) {//鞋
                                saveTable(goodsTableFragment, 3);
                            }
                        }
                    });
                }
            }
        }
    }

    //----库存是所有都保存 price的最后一行尺码不保存
    private void saveTable(GoodsTableBaseFragment goodsTableFragment, int rows) {
        // Reads the grid as rows of sizes by columns of colours. Rows from the end are skipped,
        // and the last column is also skipped. Stock comes from every non-empty cell, and price
        // comes from the second-to-last row of the same column.
        final ArrayList<GoodsInfo.goodsOption> goodsOptions = new ArrayList<>();
        List<ColumnHeader> columnHeaders = goodsTableFragment.getColumnHeaderList();
        List<RowHeader> rowHeaders = goodsTableFragment.getRowHeaderList();
        List<List<Cell>> cellList = goodsTableFragment.getCellList();
        // With 6 row headers, priceIndex is 4. For clothes (rows = 2), size rows 0 to 3 are read.
        // For shoes (rows = 3), size rows 0 to 2 are read.
        int priceIndex = rowHeaders.size() - 2;
        List<Cell> priceList = cellList.get(priceIndex);//获取价格list
        for (int i = 0; i < cellList.size() - rows; i++) {//遍历尺码行（最后两行是均码 价格）
            List<Cell> list = cellList.get(i);//当前尺码对应颜色行
            for (int j = 0; j < list.size() - 1; j++) {//遍历当前尺码对应颜色数量列（最后一列是均码 总数无用）

                Cell cell = list.get(j);//获取颜色个数cell
                String data = cell.getData() + "";//获取库存
                // An empty stock cell means no option for that size and colour, so it is skipped
                // without checking its price.
                if (TextUtils.isEmpty(data)) {
                    continue;
                }
                String color = columnHeaders.get(j).getData() + "";
                String size = rowHeaders.get(i).getData() + "";
                String price = priceList.get(j).getData() + "";
                // A stocked cell whose colour column has no price aborts the whole save. The
                // dialog is closed and a prompt is shown, and no result is returned.
                if(TextUtils.isEmpty(price)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                            ToastUtil.makeText(GoodsTableActivity.this,"请填写价格");
                        }
                    });

                    return;
                }
                //设置规格数据
                GoodsInfo.goodsOption goodsOption = new GoodsInfo.goodsOption();
                goodsOption.option_id = cell.getOptionId();//optionId
                goodsOption.stock = data;//保存库存
                goodsOption.price = price;//保存价格
                // Builds a JSON object by concatenation. For example, colour "Red" and size "M"
                // give {"color":"Red","size":"M"}.
                goodsOption.typeName = "{\"color\":\"" + color + "\",\"size\":\"" + size + "\"}";
                goodsOptions.add(goodsOption);
            }
        }
        // Reached only when every stocked cell had a price. The result is returned on the UI
        // thread, using the subType of the saved fragment.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveSuccess(goodsOptions, goodsTableFragment.getSubType());
            }
        });
    }

    /**
     * 返回到编辑
     *
     * @param goodsOptions
     * @param subType
     */
    private void saveSuccess(ArrayList<GoodsInfo.goodsOption> goodsOptions, String subType) {
        dismissLoadDialog();
        ToastUtil.makeText(this, R.string.save_success);
        Intent intent = new Intent();
        // Returns the options and page title under the same extra keys that onCreate reads, so the
        // caller can pass them back in for a later edit.
        intent.putExtra("typeList", goodsOptions);
        intent.putExtra("subType", subType);
        setResult(RESULT_TABLE_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment references held by this activity once it is destroyed.
        if (mTabContents != null) {
            mTabContents.clear();
            mTabContents = null;
        }
    }
}

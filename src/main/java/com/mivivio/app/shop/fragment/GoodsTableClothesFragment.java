/*
 * Shows a clothes product's options as a grid of colors against sizes, with stock and price in the
 * cells. The fragment handles the Android lifecycle, dialogs and clicks, and a presenter built
 * with this fragment as its view holds the headers, cells and selection counts. The tab key and
 * option list arrive through newInstance, setSubType or setTypeList and are kept across recreation
 * in the saved bundle, with the list stored as Gson JSON. onCreate hands both to the presenter to
 * build default data, onCreateView adds the presenter's table and loads it, and onActivityCreated
 * then writes each existing option into its cell.
 */
package com.mivivio.app.shop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsTableActivity;
import com.mivivio.app.shop.interfaceview.IGoodsTableFragmentView;
import com.mivivio.app.shop.presenter.GoodsTableFragmentClothesPresenter;
import com.mivivio.app.unit.adapter.GroupListAdapter;
import com.mivivio.app.unit.compoment.CashierInputFilter;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.TypeNameInfo;
import com.mivivio.tablelibrary.model.Cell;
import com.mivivio.tablelibrary.model.ColumnHeader;
import com.mivivio.tablelibrary.model.RowHeader;
import com.mivivio.tablelibrary.tableview.TableView;
import com.mivivio.tablelibrary.tableview.listener.ITableViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the table listener, the view interface the presenter works against, and the click
 * listener shared by the clear button and the dialog buttons.
 */
public class GoodsTableClothesFragment extends GoodsTableBaseFragment implements ITableViewListener, IGoodsTableFragmentView, View.OnClickListener {
    private GoodsTableFragmentClothesPresenter tableFragmentPresenter;
    private CommonDialog commonDialog;
    private GoodsTableActivity mainActivity;
    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String KEY_CONTENT_KEY = "key";
    private static final String KEY_TYPE_LIST = "typeList";
    private String contentKey;                   //标记标签
    private ArrayList<GoodsInfo.goodsOption> typeList; //商品列表

    public static GoodsTableClothesFragment newInstance(String tabName){
        GoodsTableClothesFragment fragment = new GoodsTableClothesFragment();
        if (fragment != null) {
            // The tab name goes straight into the field rather than into fragment arguments, so it
            // survives recreation only through onSaveInstanceState.
            fragment.contentKey = tabName;
        }
        return fragment;
    }

    @Override
    public String getSubType() {
        return this.contentKey;
    }
    @Override
    public int getSelectNum() {
        // The count comes from the presenter, which keeps the selection state for the grid.
        int num=tableFragmentPresenter.getSelectNum();

        return num;
    }
    // 设置初始化数据
    public void initTableData(ArrayList<GoodsInfo.goodsOption> options){
        ArrayList<String> countList=tableFragmentPresenter.initAddNull();
        for(GoodsInfo.goodsOption item:options) {
            String typeName=item.typeName;
            String option_id=item.option_id;
            String stock=item.stock;    //库存
            String price=item.price;    //价格
            TypeNameInfo typeNameInfo=new Gson().fromJson(typeName,TypeNameInfo.class);
            int count= Integer.parseInt(stock);
            int column_index=tableFragmentPresenter.getColorIndex(typeNameInfo.color);
            int row_index=tableFragmentPresenter.getSizeIndex(typeNameInfo.size);
            tableFragmentPresenter.notifyCell(option_id,column_index,row_index,stock);   // 设置服饰列表数据
            tableFragmentPresenter.notifyCellPrice(column_index,price);
            // countList holds its numbers as strings, so each step parses the current total, adds
            // this stock and stores the sum back as a string.
            int allCount=Integer.parseInt(countList.get(column_index));
            countList.set(column_index,""+(allCount+count));  //计算标题颜色选中个数
        }
        tableFragmentPresenter.setAllSelectNum(countList); //更新所有选中设置数量
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a GoodsTableActivity. The activity is kept for
        // the dialogs, toasts and the vibrator service.
        mainActivity= (GoodsTableActivity) getActivity();
        tableFragmentPresenter=new GoodsTableFragmentClothesPresenter(this);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY)) {
            this.contentKey = savedInstanceState.getString(KEY_CONTENT_KEY);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TYPE_LIST)) {
            // The TypeToken keeps the generic element type, so Gson rebuilds goodsOption objects
            // rather than plain maps.
            this.typeList = new Gson().fromJson(savedInstanceState.getString(KEY_TYPE_LIST),
                    new TypeToken<ArrayList<GoodsInfo.goodsOption>>() {}.getType());
        }
        // Runs before onCreateView and onActivityCreated, so the presenter builds its default
        // color and size layout for the tab before the table view is created and filled. typeList
        // is set through setTypeList, or comes back from the saved state after recreation.
        tableFragmentPresenter.initData(typeList,contentKey);  //根据标签生成默认数据
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT_KEY, this.contentKey);
        // A null list writes no key, so after recreation typeList stays null and onActivityCreated
        // skips filling the cells.
        if (typeList != null) {
            outState.putString(KEY_TYPE_LIST, new Gson().toJson(typeList));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frg_goods_table,container,false);
        RelativeLayout fragment_container= (RelativeLayout) view.findViewById(R.id.fragment_container);
        TextView tv_all_clear= (TextView) view.findViewById(R.id.tv_all_clear);
        tv_all_clear.setOnClickListener(this);
        // The presenter creates the table, and this fragment becomes its listener so that taps
        // reach the on*Clicked methods below.
        TableView mTableView=tableFragmentPresenter.createTableView();
        mTableView.setTableViewListener(this);
        fragment_container.addView(mTableView);
        // Loading happens after the table has been added to the container and after initData ran
        // in onCreate.
        tableFragmentPresenter.loadData(); //将数据加载到列表中
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the presenter's table already exists when the option values
        // are written into it.
        if(typeList!=null)
        initTableData(typeList); //由列表填充数据
    }

    @Override
    public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
         tableFragmentPresenter.onCellClicked(column,row); // 设置对应选中数据
    }

    @Override
    public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
        // A 50 ms vibration confirms the long press before the presenter handles it.
        Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        tableFragmentPresenter.onCellLongPressed(column,row); // 长按并且有震动
    }

    @Override
    public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {
        tableFragmentPresenter.onColumnHeaderClicked(column);
    }

    /**
     * Long presses on column headers are ignored.
     */
    @Override
    public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {

    }

    @Override
    public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {
        tableFragmentPresenter.onRowHeaderClicked(row);
    }

    /**
     * Long presses on row headers are ignored too.
     */
    @Override
    public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

    }

    @Override
    public void showTitleColorDialog(boolean isNew,int column,String text) {
        commonDialog=new CommonDialog(mainActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_add_edit_color);
        TextView dialog_color_title= (TextView) commonDialog.findViewById(R.id.dialog_color_title);
        final EditText et_goods_color= (EditText) commonDialog.findViewById(R.id.et_goods_color);
        if(!isNew){
            dialog_color_title.setText(getResources().getString(R.string.edit));
            et_goods_color.setText(text);
            et_goods_color.setSelection(text.length()); // 光标处于末尾
        }
        TextView tv_save= (TextView) commonDialog.findViewById(R.id.tv_save);
        TextView tv_cancel= (TextView) commonDialog.findViewById(R.id.tv_cancel);
        ImageView iv_delete= (ImageView) commonDialog.findViewById(R.id.iv_delete);
        tv_cancel.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color=et_goods_color.getText().toString().trim();
                if(!TextUtils.isEmpty(color)){
                    if(isNew){
                        tableFragmentPresenter.saveTitleColor(column,color);
                    }else{
                        tableFragmentPresenter.editTitleColor(column,color);
                    }
                    dismissGroupDialog();
                }
            }
        });
    }

    @Override
    public void clickPriceCell(String price,int column,int row) {
        commonDialog=new CommonDialog(mainActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_add_edit_price);
        final EditText et_goods_price= (EditText) commonDialog.findViewById(R.id.et_goods_price);
        et_goods_price.setText(price);
        et_goods_price.setSelection(price.length()); // 光标处于末尾
        //限定只能输入数字
        InputFilter[] inputFilters=new InputFilter[]{new CashierInputFilter()};
        et_goods_price.setFilters(inputFilters);

        TextView tv_save= (TextView) commonDialog.findViewById(R.id.tv_save);
        TextView tv_cancel= (TextView) commonDialog.findViewById(R.id.tv_cancel);
        ImageView iv_delete= (ImageView) commonDialog.findViewById(R.id.iv_delete);
        tv_cancel.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price=et_goods_price.getText().toString().trim();
                if(!TextUtils.isEmpty(price)){
                     tableFragmentPresenter.savePrice(column,row,price);
                     dismissGroupDialog();
                }
            }
        });
    }

    @Override
    public void showSelectSizeDialog(final int row) {
        // Adding a size is not offered here: the row is ignored and only a toast is shown.
        ToastUtil.makeText(mainActivity,"暂不能添加尺寸");
    }

    @Override
    public void showToastMsg(String msg) {

    }

    /**
     * A confirmation dialog whose save button asks the presenter to clear every selection. Cancel
     * and close go through onClick.
     */
    public void showClearDialog(){
        commonDialog=new CommonDialog(mainActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_clear_all_table);
        TextView tv_save= (TextView) commonDialog.findViewById(R.id.tv_save);
        TextView tv_cancel= (TextView) commonDialog.findViewById(R.id.tv_cancel);
        ImageView iv_delete= (ImageView) commonDialog.findViewById(R.id.iv_delete);
        tv_cancel.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 tableFragmentPresenter.clearAllSelect();
                dismissGroupDialog();
            }
        });
    }
    /**
     * Each dialog method overwrites the shared commonDialog field. Nulling it after dismissing
     * makes a repeated call do nothing.
     */
    private void dismissGroupDialog(){
        if(commonDialog!=null&&commonDialog.isShowing()){
            commonDialog.dismiss();
            commonDialog=null;
        }
    }
    /**
     * Lists the presenter's sizes in the dialog. Picking one closes the dialog first and then
     * passes the chosen size and the given row to the presenter.
     */
    private void initSizeListView(CommonDialog commonDialog,final int row){
        ListView list_goods_group= (ListView) commonDialog.findViewById(R.id.list_goods_group);
        ArrayList<String> sizes=tableFragmentPresenter.getSizeList();
        GroupListAdapter groupListAdapter=new GroupListAdapter(mainActivity,sizes,"");
        list_goods_group.setAdapter(groupListAdapter);
        groupListAdapter.setOnItemClickListener(new GroupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String str) {
                dismissGroupDialog();
                tableFragmentPresenter.selectAddSize(str,row);
            }
        });
    }

    @Override
    public void showLoadDialog(int res) {

    }

    @Override
    public void dismissLoadDialog() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its resources once the fragment is destroyed.
        tableFragmentPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
            case R.id.iv_delete:{
                dismissGroupDialog();
            }break;
            case R.id.tv_all_clear:{
             showClearDialog();
            }break;
        }
    }

    @Override
    public List<ColumnHeader> getColumnHeaderList() {
        return tableFragmentPresenter.getmColumnHeaderList();
    }

    @Override
    public List<RowHeader> getRowHeaderList() {
        return tableFragmentPresenter.getmRowHeaderList();
    }

    @Override
    public List<List<Cell>> getCellList() {
        return tableFragmentPresenter.getmCellList();
    }

    /**
     * Must be called before onCreate for initData to see the list. The same list also fills the
     * cells in onActivityCreated and is saved as JSON.
     */
    public void setTypeList(ArrayList<GoodsInfo.goodsOption> typeList) {
        this.typeList = typeList;
    }

    /**
     * Sets the same tab key that newInstance sets, which onCreate passes to initData.
     */
    public void setSubType(String subType){
        this.contentKey=subType;
    }
}

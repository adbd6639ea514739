/*
 * Shows a fixed grid of marketing tools, each tile built from the icon and the label at the same
 * index of two parallel arrays. Once the view exists, the grid is found, its data is built and
 * bound, and a click handler is installed. A tap must pass a network check and a check of the host
 * activity's permission list. It then opens the marketing strategy screen with the tapped label's
 * string resource id as the "type" extra.
 */
package com.mivivio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.MainActivity;
import com.mivivio.app.shop.activity.MarketingStrategyActivity;
import com.mivivio.app.shop.interfaceview.IMainPopularFragmentView;
import com.mivivio.app.shop.presenter.MainPopularFragmentPresenter;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainPopularFragment extends BaseFragment implements IMainPopularFragmentView {
    public MainPopularFragmentPresenter presenter = new MainPopularFragmentPresenter(this);
    /**
     * Set in onCreate by casting the host activity, so the fragment must be hosted by MainActivity
     * or the cast throws.
     */
    private MainActivity mainAct;//上下文
    private GridView main_gridview;//gridview
    private SimpleAdapter sim_adapter;//gridview适配器
    /**
     * Read by index together with iconName. getGridViewData loops over this array's length, so
     * iconName needs at least as many entries; both hold seven.
     */
    private int[] iconPic =  {R.mipmap.icon_popularize_share_back,R.mipmap.icon_popularize_share_favourable,R.mipmap.icon_popularize_simi,R.mipmap.icon_popularize_special_offer,
            R.mipmap.icon_popularize_show_time,R.mipmap.icon_popularize_group,R.mipmap.icon_popularize_special_day_group};//图片id

    /**
     * Each entry is the tile's label, the value matched in the click switch and the "type" extra
     * sent on, so changing an id here changes which strategy screen a tile opens.
     */
    private int[] iconName = {R.string.popularize_goods_favourable,R.string.popularize_goods_share_favourable,R.string.popularize_discount,R.string.popularize_special_offer,
            R.string.popularize_show_time,R.string.popularize_group_purchase,R.string.popularize_day_purchase};//图片名称
    @Override
    public void showToastMsg(String msg) {

    }

    @Override
    public void showLoadDialog(int loadDesId) {

    }

    @Override
    public void dismissLoadDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainAct = (MainActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_main_popular,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because the adapter and the listener both use the main_gridview
        // found there.
        initView(view);
        initGridViewAdapter();
        initListener();

    }

    /**
     * 初始化所有组件
     * @param view
     */
    private void initView(View view){
        main_gridview = view.findViewById(R.id.main_gridview);
    }

    /**
     * 初始化gridview的数据适配器
     */
    private void initGridViewAdapter(){
        ArrayList<Map<String, Object>> data_list = getGridViewData();

        //添加数据适配器
        String [] from ={"image","text"};//与下面数组元素要一一对应
        int [] to = {R.id.iv_main_gv_item,R.id.tv_main_gv_item};
        // SimpleAdapter pairs from and to by position: "image" goes to the ImageView and "text" to
        // the TextView. An Integer under "image" is treated as a drawable resource id.
        sim_adapter = new SimpleAdapter(mainAct, data_list, R.layout.item_main_gridview, from, to);
        main_gridview.setAdapter(sim_adapter);
    }

    /**
     * 构建gridview数据
     */
    private ArrayList<Map<String, Object>> getGridViewData(){
        ArrayList<Map<String, Object>> data_list = new ArrayList<>();
        //图标数组
        for(int i=0;i<iconPic.length;i++){
            Map<String, Object> map = new HashMap<>();
            map.put("image", iconPic[i]);
            // Labels are resolved to text here, so the adapter receives plain strings; this needs
            // the fragment to be attached to a context.
            map.put("text",getResources().getString(iconName[i]));
            data_list.add(map);
        }

        return data_list;
    }

    /**
     * 设置组件的监听事件
     */
    private void initListener(){
        main_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Checks run in order. No connection shows a network error; otherwise a list
                // lacking "a6" shows a permission error. A null permission list skips that check
                // and lets the tap through.
                if(!CommUtils.hasInternet()){
                    ToastUtil.makeText(mainAct,R.string.net_error);
                }else if(mainAct.permissionDataList!=null && !mainAct.permissionDataList.contains("a6")){//没有营销模块功能权限
                    ToastUtil.makeText(mainAct,R.string.employee_permission_denied);
                }else {
                    // position indexes iconName directly, which holds because the adapter rows
                    // were built in the same order as the array.
                    int name = iconName[position];

                    // Ids not listed fall through with no action. Every entry currently in
                    // iconName is listed, so each tile opens MarketingStrategyActivity.
                    switch (name) {
                        case R.string.popularize_goods_share_back:
                        case R.string.popularize_goods_share_favourable:
                        case R.string.popularize_goods_simi:
                        case R.string.popularize_discount:
                        case R.string.popularize_special_offer:
                        case R.string.popularize_show_time:
                        case R.string.popularize_group_purchase:
                        case R.string.popularize_day_purchase:
                        case R.string.popularize_goods_favourable:
                            Intent intentTime = new Intent(mainAct,MarketingStrategyActivity.class);
                            intentTime.putExtra("type",name);
                            startActivity(intentTime);
                            break;

                    }
                }

            }
        });
    }

    @Override
    public void setPermissionView(ArrayList<String> permissionDataList) {

    }
}

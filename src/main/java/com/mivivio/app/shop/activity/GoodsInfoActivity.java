/*
 * Hosts the goods add and edit form. The public widgets and state fields are shared with the
 * controller, which reads and writes them. The "isNew" extra picks GoodsInfoAddController or
 * GoodsInfoEditController, and edit mode also reads "shopId" and "goodsId". The activity owns the
 * image grid and handles the results of the sub-screens. Those results go into selImageList,
 * goodsGroupId, typeList with subType, and goodsDetails, and the matching summary labels are
 * refreshed. initConfigData loads configuration off the main thread and delivers it through the
 * main handler under a caller-chosen what.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.controller.GoodsInfoAddController;
import com.mivivio.app.shop.controller.GoodsInfoEditController;
import com.mivivio.app.unit.adapter.ImagePickerAdapter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;

/**
 * 新增（isNew）或编辑（shopId、goodsId）商品：图片、名称、分组、规格或规格表、图文说明。
 * 表单逻辑在 GoodsInfoAddController / GoodsInfoEditController，子页面的返回结果在这里处理。
 */
public class GoodsInfoActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    private static final int MAX_IMAGE_COUNT = 9;
    private static final int REQUEST_CODE_SELECT = 110;
    private static final int REQUEST_CODE_PREVIEW = 111;
    private static final int REQUEST_CODE_DESCRIPTION = 1006;
    private static final int REQUEST_CODE_TABLE = 1007;
    private static final int REQUEST_CODE_GROUP = 1008;

    /**
     * Public so the controllers can fill and read them.
     */
    public LinearLayout ll_add_goods_id, ll_add_goods_group, ll_graphic_des, ll_add_goods_table;
    public LinearLayout layout_goods_type, layout_goods_type_table;
    public LinearLayout ll_view_list;
    public TextView tv_goods_group_tip, tv_add_depot, tv_goods_send, tv_goods_group;
    public EditText et_goods_name, et_goods_model_number;
    private TextView tv_goods_table, tv_graphic_des;

    /** 品类（衣服、鞋），其他品类为空 */
    public String type = "";
    public String subType = "";
    public String goodsGroupId = "";
    public String shopId = "";
    public String goodsId = "";
    public ArrayList<GoodsInfo.goodsOption> typeList;
    public ArrayList<GoodsInfo.goodsDetail> goodsDetails;
    public ArrayList<ImageItem> selImageList = new ArrayList<>();
    public ImagePickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_info);
        initToolbar(R.id.toolbar);
        Intent intent = getIntent();
        // Defaults to true, so a missing extra opens add mode. GoodsImportActivity passes false.
        boolean isNew = intent.getBooleanExtra("isNew", true);
        // type stays "" unless the extra is present.
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }
        if (!isNew) {
            shopId = intent.getStringExtra("shopId");
            goodsId = intent.getStringExtra("goodsId");
        }
        // Views and the image grid are ready before the controller is built.
        initView();
        initRecycleView();
        showLoadDialog(R.string.loading);
        if (isNew) {
            baseController = new GoodsInfoAddController(this);
        } else {
            baseController = new GoodsInfoEditController(this);
        }
    }

    private void initView() {
        ll_add_goods_id = (LinearLayout) findViewById(R.id.ll_add_goods_id);
        ll_add_goods_group = (LinearLayout) findViewById(R.id.ll_add_goods_group);
        ll_graphic_des = (LinearLayout) findViewById(R.id.ll_graphic_des);
        ll_add_goods_table = (LinearLayout) findViewById(R.id.ll_add_goods_table);
        layout_goods_type = (LinearLayout) findViewById(R.id.layout_goods_type);
        layout_goods_type_table = (LinearLayout) findViewById(R.id.layout_goods_type_table);
        ll_view_list = (LinearLayout) findViewById(R.id.ll_view_list);
        tv_goods_group_tip = (TextView) findViewById(R.id.tv_goods_group_tip);
        tv_add_depot = (TextView) findViewById(R.id.tv_add_depot);
        tv_goods_send = (TextView) findViewById(R.id.tv_goods_send);
        tv_goods_group = (TextView) findViewById(R.id.tv_goods_group);
        tv_goods_table = (TextView) findViewById(R.id.tv_goods_table);
        tv_graphic_des = (TextView) findViewById(R.id.tv_graphic_des);
        et_goods_name = (EditText) findViewById(R.id.et_goods_name);
        et_goods_model_number = (EditText) findViewById(R.id.et_goods_model_number);
    }

    private void initRecycleView() {
        RecyclerView recycle_goods_pic = (RecyclerView) findViewById(R.id.recycle_goods_pic);
        adapter = new ImagePickerAdapter(this, selImageList, MAX_IMAGE_COUNT);
        adapter.setOnItemClickListener(this);
        recycle_goods_pic.setLayoutManager(new GridLayoutManager(this, 4));
        // Tells RecyclerView that content changes do not resize it.
        recycle_goods_pic.setHasFixedSize(true);
        recycle_goods_pic.setAdapter(adapter);
    }

    /**
     * 后台加载商品配置（分组等），结果以消息 what 交给控制器，失败时为 null
     */
    public void initConfigData(final int what) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                GoodsConfigInfo goodsConfigInfo = GoodsManager.getGoodsConfig();
                // goodsConfigInfo is null on failure. The caller's what lets the controller tell
                // this reply apart from other messages.
                sendMainHandlerMessage(what, goodsConfigInfo);
            }
        });
    }

    /**
     * A null or empty name clears the label.
     */
    public void alreadyAddGroup(TextView textView, String name) {
        if (TextUtils.isEmpty(name)) {
            textView.setText("");
        } else {
            textView.setText(name);
        }
    }

    public void alreadyAddTable(ArrayList<GoodsInfo.goodsOption> list) {
        if (list == null || list.isEmpty()) {
            tv_goods_table.setText("");
        } else {
            // For example, a list of 3 options formats the table-count string with 3.
            tv_goods_table.setText(getString(R.string.goods_info_table_count, list.size()));
        }
    }

    public void alreadyAddGraphicDes(ArrayList<GoodsInfo.goodsDetail> list) {
        if (list == null || list.isEmpty()) {
            tv_graphic_des.setText("");
        } else {
            tv_graphic_des.setText(getString(R.string.goods_info_des_count, list.size()));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case ImagePickerAdapter.IMAGE_ITEM_ADD:
                // Allows only the free slots. For example, 4 chosen images leave 5.
                ImagePicker.getInstance().setSelectLimit(MAX_IMAGE_COUNT - selImageList.size());
                ImagePicker.getInstance().setMultiMode(true);
                startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT);
                break;
            default:
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen with no data changes nothing.
        if (data == null) return;
        if (requestCode == REQUEST_CODE_SELECT && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null) {
                // Appends the new images, since the picker was limited to the free slots.
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW && resultCode == ImagePicker.RESULT_CODE_BACK) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
            if (images != null) {
                // Preview returns the whole remaining list, so it replaces the selection.
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        } else if (requestCode == REQUEST_CODE_GROUP && resultCode == 119) {
            GoodsConfigInfo.groupInfo groupInfo = (GoodsConfigInfo.groupInfo) data.getSerializableExtra("groupInfo");
            if (groupInfo != null) {
                // The group's tier_id is kept as the goods group id.
                goodsGroupId = groupInfo.tier_id;
                alreadyAddGroup(tv_goods_group, groupInfo.name);
            }
        } else if (requestCode == REQUEST_CODE_TABLE && resultCode == GoodsTableActivity.RESULT_TABLE_OK) {
            // typeList can be null if the extra is missing, in which case alreadyAddTable clears
            // the label.
            typeList = (ArrayList<GoodsInfo.goodsOption>) data.getSerializableExtra("typeList");
            subType = data.getStringExtra("subType");
            alreadyAddTable(typeList);
        } else if (requestCode == REQUEST_CODE_DESCRIPTION && resultCode == RESULT_OK) {
            // A null or empty list clears the description label.
            goodsDetails = (ArrayList<GoodsInfo.goodsDetail>) data.getSerializableExtra(Const.EXTRA_RESULT_DETAILS);
            alreadyAddGraphicDes(goodsDetails);
        }
    }
}

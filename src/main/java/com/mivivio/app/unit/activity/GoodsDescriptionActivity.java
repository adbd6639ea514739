/*
 * Edits a goods description as an ordered list of text and image rows and returns that list to the
 * caller. Rows come from the incoming details extra, from the add-text button, or from images
 * picked in the image picker, and each row carries a detail object as its tag. On save, getDetails
 * walks the rows in screen order, reads the typed text into text rows and drops empty ones. The
 * list is then set as the OK result before the activity finishes.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

/**
 * 商品图文说明：文字段与图片段依次排列，可增删；保存后把列表（Const.EXTRA_RESULT_DETAILS）返回
 */
public class GoodsDescriptionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_CODE_SELECT = 110;
    private LinearLayout ll_des_list;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_description);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.goods_des_title));
        mInflater = LayoutInflater.from(this);
        ll_des_list = (LinearLayout) findViewById(R.id.ll_des_list);
        TextView toolbar_save = (TextView) findViewById(R.id.toolbar_save);
        toolbar_save.setVisibility(View.VISIBLE);
        toolbar_save.setText(getResources().getString(R.string.store_save_text));
        toolbar_save.setOnClickListener(this);
        findViewById(R.id.tv_add_text).setOnClickListener(this);
        findViewById(R.id.tv_add_image).setOnClickListener(this);

        // A missing extra just leaves the list empty; rows that are given keep their order.
        ArrayList<GoodsInfo.goodsDetail> details = (ArrayList<GoodsInfo.goodsDetail>) getIntent().getSerializableExtra(Const.EXTRA_GOOD_DETAILS);
        if (details != null) {
            for (GoodsInfo.goodsDetail detail : details) {
                addRow(detail.type, detail.value);
            }
        }
    }

    /**
     * type 为 "text" 时是文字段，"img" 时 value 为图片路径
     */
    private void addRow(String type, String value) {
        final View row = mInflater.inflate(R.layout.item_goods_description, ll_des_list, false);
        EditText et_des_text = (EditText) row.findViewById(R.id.et_des_text);
        ImageView iv_des_img = (ImageView) row.findViewById(R.id.iv_des_img);
        // Any type other than "img" is shown as an editable text row, but only "text" rows are
        // read back on save; other types keep the value given here.
        if ("img".equals(type)) {
            et_des_text.setVisibility(View.GONE);
            iv_des_img.setVisibility(View.VISIBLE);
            ImagePicker.getInstance().getImageLoader().displayImage(this, value, iv_des_img, 0, 0);
        } else {
            et_des_text.setText(value);
        }
        // A fresh detail object per row. For text rows its value is rewritten from the EditText at
        // save time, so typing needs no listener.
        GoodsInfo.goodsDetail detail = new GoodsInfo.goodsDetail();
        detail.type = type;
        detail.value = value;
        row.setTag(detail);
        row.findViewById(R.id.iv_des_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the view is enough to drop the entry, since getDetails reads only the
                // current children.
                ll_des_list.removeView(row);
            }
        });
        ll_des_list.addView(row);
    }

    private ArrayList<GoodsInfo.goodsDetail> getDetails() {
        ArrayList<GoodsInfo.goodsDetail> details = new ArrayList<>();
        for (int i = 0; i < ll_des_list.getChildCount(); i++) {
            View row = ll_des_list.getChildAt(i);
            GoodsInfo.goodsDetail detail = (GoodsInfo.goodsDetail) row.getTag();
            if ("text".equals(detail.type)) {
                detail.value = ((EditText) row.findViewById(R.id.et_des_text)).getText().toString().trim();
                // Blank or whitespace-only text rows are skipped; for example, "  " trims to ""
                // and is left out.
                if (TextUtils.isEmpty(detail.value)) continue;
            }
            details.add(detail);
        }
        return details;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_save) {
            Intent intent = new Intent();
            intent.putExtra(Const.EXTRA_RESULT_DETAILS, getDetails());
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.tv_add_text) {
            addRow("text", "");
        } else if (id == R.id.tv_add_image) {
            // Multi-select with up to nine images per pick. Each pick appends rows, so the total
            // across several picks is not capped here.
            ImagePicker.getInstance().setMultiMode(true);
            ImagePicker.getInstance().setSelectLimit(9);
            startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with its own result code, not RESULT_OK; any other reply is ignored.
        if (requestCode == REQUEST_CODE_SELECT && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null) {
                for (ImageItem item : images) {
                    addRow("img", item.path);
                }
            }
        }
    }
}

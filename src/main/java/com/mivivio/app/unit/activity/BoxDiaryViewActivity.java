/*
 * Shows a memo item passed in the "memoInfo" intent extra as a vertical list of rows in content
 * order. Each detail's type picks the row: a text field, an image, or a divider. Every row is
 * inflated from its own layout and appended to one LinearLayout. The position argument is passed
 * down to addBaseItemView, which appends at the end, so rows appear in call order.
 */
package com.mivivio.app.unit.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.view.imageview.UrlImageView;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.SboxMemoListInfo;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * 图文描述
 */
public class BoxDiaryViewActivity extends BaseActivity {
    private LinearLayout ll_graphic_des_content;
    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra returns null when the extra is absent, and then the onCreate check
        // leaves the list empty.
        SboxMemoListInfo.memoItem memoInfo= (SboxMemoListInfo.memoItem) this.getIntent().getSerializableExtra("memoInfo");
        setContentView(R.layout.act_box_diary_view);
        layoutInflater = LayoutInflater.from(this);
        ll_graphic_des_content=(LinearLayout)findViewById(R.id.ll_graphic_des_content);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title,getResources().getString(R.string.graphic_description));
        if(memoInfo!=null){
            setDataToView(memoInfo);
        }
    }

    /**
     * set data to view
     * @param memoInfo graphicInfo
     */
    private void setDataToView(SboxMemoListInfo.memoItem memoInfo) {
        // The type "text" makes a text row, "img" makes an image row, and any other type makes a
        // divider.
        ArrayList<SboxMemoListInfo.memoItem.memoDetail> details=memoInfo.getContent();
        for(SboxMemoListInfo.memoItem.memoDetail goodsDetail:details){
            String type=goodsDetail.type;
            String value=goodsDetail.value;
            if (type.equals("text")){
                addEditTextItem(value, 0);
            }else if(type.equals("img")){
                ImageItem imageItem=new ImageItem();
                if(value.startsWith("file://")){
                    value=value.replace("file://","");
                }
                imageItem.path=value;
                addOneImageViewItem(imageItem, 0);
            }else{
                addDiverItem(0);
            }
        }
    }

    /**
     * add text item
     */
    public void addEditTextItem(String text,int position) {
        View itemEdit=layoutInflater.inflate(R.layout.item_box_diary_view_text,null);
        EditText editText = (EditText) itemEdit.findViewById(R.id.tv_item_des_text);
        editText.setText(text);
        // Puts the cursor after the last character of the text.
        editText.setSelection(text.length());
        addBaseItemView(itemEdit, position);

    }

    /**
     * add image list view item
     */
    private void addImageViewItem(ArrayList<ImageItem> images,int position) {
        for(ImageItem imageItem:images){
            addOneImageViewItem(imageItem,position);
        }
    }


    /**
     * add one image view item
     * @param imageItem imageItem
     */
    private void addOneImageViewItem(ImageItem imageItem,int position) {
        View itemImage=layoutInflater.inflate(R.layout.item_box_diary_view_imageview,null);
        UrlImageView imageView=(UrlImageView) itemImage.findViewById(R.id.iv_item_des_pic);
        // The path is stored on the view and also passed to the picker's shared image loader,
        // which displays it.
        imageView.setImgPath(imageItem.path);
        ImagePicker.getInstance().getImageLoader().displayImage2(this, imageItem.path, imageView, 0, 0);
        addBaseItemView(itemImage, position);
    }
    /**
     * add diver item
     * @param position position
     */
    public void addDiverItem(int position) {
        View itemEdit =layoutInflater.inflate(R.layout.item_box_diary_view_diver,null);
        addBaseItemView(itemEdit, position);
    }

    /**
     * add BaseItemView
     * @param itemEdit view
     * @param position position
     */
    private void addBaseItemView(View itemEdit,int position) {
        // Always appends to the end of the container. The position argument is not used here.
        ll_graphic_des_content.addView(itemEdit);

    }
}

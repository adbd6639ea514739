package com.lzy.imagepicker.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;

import com.lzy.imagepicker.bean.ImageItem;

/**
 * Stand-in for the image picker fork's ImageStorePreviewDelActivity: the preview-and-delete
 * screen for store pictures, which also edits each picture's title and description (ImageItem
 * title and des) and returns them with the list.
 */
public class ImageStorePreviewDelActivity extends ImagePreviewDelActivity {

    private EditText etTitle;
    private EditText etDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        etTitle = new EditText(this);
        etDes = new EditText(this);
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        etTitle.setHint("图片标题");
        etDes.setHint("图片描述");
        for (EditText et : new EditText[]{etTitle, etDes}) {
            et.setTextColor(Color.WHITE);
            et.setHintTextColor(Color.LTGRAY);
            root.addView(et);
        }
    }

    @Override
    protected void show() {
        super.show();
        if (!images.isEmpty()) {
            ImageItem item = images.get(current);
            etTitle.setText(item.title);
            etDes.setText(item.des);
        }
    }

    @Override
    protected void keep() {
        ImageItem item = images.get(current);
        item.title = etTitle.getText().toString();
        item.des = etDes.getText().toString();
    }
}

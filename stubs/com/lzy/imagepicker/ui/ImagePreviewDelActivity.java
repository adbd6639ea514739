/*
 * Shows the passed images one at a time under a count bar. Delete removes the shown image. Back,
 * or an emptied list, returns what is left. Subclasses use keep() to save their edits before the
 * shown item changes.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.compresshelper.BitmapUtil;

import java.util.ArrayList;

/**
 * Stand-in for the image picker library's ImagePreviewDelActivity: shows the images passed under
 * EXTRA_IMAGE_ITEMS from the selected position (a tap on the image goes to the next one), "删除"
 * removes the shown one, and going back returns RESULT_CODE_BACK with the list that is left under
 * EXTRA_IMAGE_ITEMS.
 */
public class ImagePreviewDelActivity extends Activity {

    protected ArrayList<ImageItem> images;
    protected int current;
    protected LinearLayout root;
    private ImageView imageView;
    private TextView tvCount;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (images == null) {
            images = new ArrayList<>();
        }
        current = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(v -> back());
        tvCount = new TextView(this);
        tvCount.setTextColor(Color.WHITE);
        tvCount.setGravity(Gravity.CENTER);
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(v -> delete());
        bar.addView(back);
        bar.addView(tvCount, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(delete);
        root.addView(bar);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> {
            keep();
            // Each tap moves to the next image and wraps from the last to the first; the library's
            // preview pages by swiping instead.
            current = (current + 1) % images.size();
            show();
        });
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        show();
    }

    protected void show() {
        if (images.isEmpty()) {
            back();
            return;
        }
        current = Math.max(0, Math.min(current, images.size() - 1));
        tvCount.setText((current + 1) + "/" + images.size());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        imageView.setImageBitmap(BitmapUtil.getSampledBitmap(images.get(current).path, dm.widthPixels, dm.heightPixels));
    }

    /** Keeps what the screen edits on the shown item before it changes; nothing here. */
    protected void keep() {
    }

    private void delete() {
        if (!images.isEmpty()) {
            images.remove(current);
            show();
        }
    }

    private void back() {
        if (!images.isEmpty()) {
            keep();
        }
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, images);
        setResult(ImagePicker.RESULT_CODE_BACK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}

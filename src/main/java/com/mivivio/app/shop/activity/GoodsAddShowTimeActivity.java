/*
 * Builds and publishes a new show. The user picks up to nine images, one goods item, optional
 * music and a shelf period. Child screens return the goods, music and images in onActivityResult,
 * which updates selImageList, goodsItem and musicItem. The period dialog updates timeLimitIndex.
 * saveShowTime validates the form, builds a ShowTimeInfo and hands it to the presenter on a
 * background thread. saveShowTimeSuccess closes the screen with RESULT_OK.
 */
package com.mivivio.app.shop.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.GoodsSelectShowListAdapter;
import com.mivivio.app.shop.interfaceview.IGoodsAddShowTimeView;
import com.mivivio.app.shop.presenter.GoodsAddShowTimePresenter;
import com.mivivio.app.unit.adapter.ImagePickerAdapter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.ShowTimeInfo;
import com.mivivio.mark.model.entity.ShowTimeMusicInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 新建秀场：图片（选图后经 OSS 上传）、展示的商品、背景音乐、在架期限，发布后回到秀场列表
 */
public class GoodsAddShowTimeActivity extends BaseActivity implements IGoodsAddShowTimeView,
        ImagePickerAdapter.OnRecyclerViewItemClickListener, View.OnClickListener {

    private static final int REQUEST_CODE_SELECT = 110;
    private static final int REQUEST_CODE_PREVIEW = 111;
    private static final int REQUEST_CODE_GOODS = 112;
    private static final int REQUEST_CODE_MUSIC = 113;
    /** GoodsSelectActivity 和 GoodsShowMusicSelectActivity 的结果码 */
    private static final int RESULT_SELECT = 119;
    /**
     * Caps both the adapter grid and the picker's selection limit, so the total stays at nine.
     */
    private static final int MAX_IMG_COUNT = 9;

    /** 在架期限的选项和对应的天数 */
    private static final ArrayList<String> TIME_LIMIT_NAMES = new ArrayList<>(Arrays.asList("1天", "3天", "7天", "15天", "30天"));
    /**
     * Must stay parallel to TIME_LIMIT_NAMES: one index selects both the label and the value sent.
     * For example, index 2 gives "7天" and "7".
     */
    private static final String[] TIME_LIMIT_DAYS = {"1", "3", "7", "15", "30"};

    /**
     * Built in a field initializer, so the presenter exists before onCreate runs.
     */
    private GoodsAddShowTimePresenter presenter = new GoodsAddShowTimePresenter(this);
    private ArrayList<ImageItem> selImageList = new ArrayList<>();
    private ImagePickerAdapter adapter;
    private TextView tv_show_goods, tv_show_music, tv_show_time_limit;

    private GoodsListInfo.item goodsItem;
    private ShowTimeMusicInfo.Item musicItem;
    /**
     * Defaults to index 1, which shows "3天" and sends "3".
     */
    private int timeLimitIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_add_show_time);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, "新建秀场");
        tv_show_goods = (TextView) findViewById(R.id.tv_show_goods);
        tv_show_music = (TextView) findViewById(R.id.tv_show_music);
        tv_show_time_limit = (TextView) findViewById(R.id.tv_show_time_limit);
        tv_show_time_limit.setText(TIME_LIMIT_NAMES.get(timeLimitIndex));
        findViewById(R.id.tv_show_publish).setOnClickListener(this);
        findViewById(R.id.ll_show_goods).setOnClickListener(this);
        findViewById(R.id.ll_show_music).setOnClickListener(this);
        findViewById(R.id.ll_show_time_limit).setOnClickListener(this);

        RecyclerView recycle_show_pic = (RecyclerView) findViewById(R.id.recycle_show_pic);
        adapter = new ImagePickerAdapter(this, selImageList, MAX_IMG_COUNT);
        adapter.setOnItemClickListener(this);
        // Shows four images per row.
        recycle_show_pic.setLayoutManager(new GridLayoutManager(this, 4));
        recycle_show_pic.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position == ImagePickerAdapter.IMAGE_ITEM_ADD) {
            // The picker may add only the slots still free. For example, with 3 images already
            // chosen it allows 6 more.
            ImagePicker.getInstance().setSelectLimit(MAX_IMG_COUNT - selImageList.size());
            ImagePicker.getInstance().setMultiMode(true);
            startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT);
        } else {
            Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
            // Preview receives the adapter's current list and returns the edited list with
            // RESULT_CODE_BACK.
            intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        }
    }

    @Override
    public void onClick(View v) {
        if (!CommUtils.isCheckClickTime(1000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_show_goods:
                startActivityForResult(new Intent(this, GoodsSelectActivity.class), REQUEST_CODE_GOODS);
                break;
            case R.id.ll_show_music:
                Intent intentMusic = new Intent(this, GoodsShowMusicSelectActivity.class);
                // Passes the current music choice, or null if none has been made.
                intentMusic.putExtra("item", musicItem);
                startActivityForResult(intentMusic, REQUEST_CODE_MUSIC);
                break;
            case R.id.ll_show_time_limit:
                showTimeLimitDialog();
                break;
            case R.id.tv_show_publish:
                saveShowTime();
                break;
        }
    }

    /**
     * 在架期限列表，当前选中的一项高亮
     */
    private void showTimeLimitDialog() {
        ListView listView = new ListView(this);
        GoodsSelectShowListAdapter listAdapter = new GoodsSelectShowListAdapter(this, TIME_LIMIT_NAMES,
                TIME_LIMIT_NAMES.get(timeLimitIndex));
        listView.setAdapter(listAdapter);
        // Declared final so the item listener below can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("在架期限").setView(listView).create();
        listAdapter.setOnItemClickListener(new GoodsSelectShowListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String name) {
                // The adapter was built from TIME_LIMIT_NAMES, so this position also indexes
                // TIME_LIMIT_DAYS.
                timeLimitIndex = position;
                tv_show_time_limit.setText(name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void saveShowTime() {
        // Checks run in order: images, then goods, then network. Music is optional.
        if (selImageList.isEmpty()) {
            ToastUtil.makeText(this, "请添加秀场图片");
            return;
        }
        if (goodsItem == null) {
            ToastUtil.makeText(this, "请选择展示的商品");
            return;
        }
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(this, R.string.net_error);
            return;
        }
        final ShowTimeInfo showTimeInfo = new ShowTimeInfo();
        showTimeInfo.goods_id = goodsItem.goods_id;
        showTimeInfo.timelimit = TIME_LIMIT_DAYS[timeLimitIndex];
        // With no music chosen, an empty string is sent.
        showTimeInfo.music = musicItem == null ? "" : musicItem.id;
        ArrayList<FileInfo> files = new ArrayList<>();
        for (ImageItem item : selImageList) {
            files.add(new FileInfo(item.path));
        }
        showTimeInfo.setImageList(files);
        // This dialog is closed in saveShowTimeSuccess.
        showLoadDialog(R.string.shop_please_wait_a_moment);
        // 图片上传在调用线程进行，放到后台
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                presenter.saveShowTime(showTimeInfo);
            }
        });
    }

    @Override
    public void saveShowTimeSuccess(Object obj) {
        dismissLoadDialog();
        ToastUtil.makeText(this, R.string.option_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example when a child screen is left with back, changes nothing.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null) {
                // New images are appended. The picker was limited to the free slots, so the total
                // cannot pass nine.
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW && resultCode == ImagePicker.RESULT_CODE_BACK) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
            if (images != null) {
                // Preview returns the whole remaining list, so it replaces the selection rather
                // than adding to it.
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        } else if (requestCode == REQUEST_CODE_GOODS && resultCode == RESULT_SELECT) {
            // Both child screens reply with result code RESULT_SELECT and put their choice in
            // "item". The label changes only when an item came back.
            goodsItem = (GoodsListInfo.item) data.getSerializableExtra("item");
            if (goodsItem != null) {
                tv_show_goods.setText(goodsItem.name);
            }
        } else if (requestCode == REQUEST_CODE_MUSIC && resultCode == RESULT_SELECT) {
            musicItem = (ShowTimeMusicInfo.Item) data.getSerializableExtra("item");
            if (musicItem != null) {
                tv_show_music.setText(musicItem.name);
            }
        }
    }
}

/*
 * Edits the store environment pictures, up to eight of them, in a three-column grid whose items
 * can be dragged to reorder. Pictures passed in as a JSON array of ImageData.Item are loaded
 * first. New pictures come back from the picker (request 200), and the preview screen (request
 * 1003) returns the edited list. Save rebuilds the shared imageData on a background thread and
 * sends it with ShopManager.updateShowpic. The result returns to the main-thread handler as code
 * 17 or 18, and success sends imageData.image back to the caller with result code 0x77.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.adapter.ImagePickerStoreAdapter;
import com.mivivio.app.unit.compoment.MyAsyncTask;
import com.mivivio.app.unit.view.rvtouchhelper.SimpleItemTouchHelperCallback;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ImageData;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.ShopManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImageStorePreviewDelActivity;

import java.util.ArrayList;
import java.util.concurrent.Executors;

//
// 上传环境图片控制逻辑
//
public class StoreEnvironmentActivity extends BaseActivity implements ImagePickerStoreAdapter.OnRecyclerViewItemClickListener, View.OnClickListener {
    /**
     * Message codes posted from the network callbacks and read by processMainHandleMessage.
     */
    private static final int SAVE_CODE_SUCCESS = 17;
    private static final int SAVE_CODE_ERROR = 18;

    private RecyclerView recycle_goods_pic;
    private ImagePickerStoreAdapter adapter;
    /**
     * The same list is handed to the adapter, and every change here is followed by
     * adapter.setImages.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的图片信息
    private ImageData imageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picJson = getIntent().getStringExtra("picJson");
        setContentView(R.layout.act_store_environment);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.store_environment));
        imageData = new ImageData();
        // The view lookup must come before initRecyclerView, which needs recycle_goods_pic and
        // also creates selImageList, so the JSON loop below can only run after both.
        initView();
        initRecyclerView();

        if (!TextUtils.isEmpty(picJson)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic list type so Gson builds ImageData.Item objects and
            // not maps.
            ArrayList<ImageData.Item> dataList = gson.fromJson(picJson, new TypeToken<ArrayList<ImageData.Item>>() {
            }.getType());
            for (ImageData.Item item : dataList) {
                ImageItem image = new ImageItem();
                image.path = item.picpath;
                image.title = item.pictitle;
                image.des = item.picdes;
                selImageList.add(image);
            }
            adapter.setImages(selImageList);
        }
    }


    private void initView() {
        recycle_goods_pic = (RecyclerView) findViewById(R.id.recycle_goods_pic);
        TextView toolbar_black_save = (TextView) findViewById(R.id.toolbar_black_save);
        toolbar_black_save.setVisibility(View.VISIBLE);
        toolbar_black_save.setText(getResources().getString(R.string.graphic_des_save));
        toolbar_black_save.setOnClickListener(this);
    }

    private void initRecyclerView() {
        selImageList = new ArrayList<>();
        // Caps the grid at eight pictures, the same limit the picker uses below.
        adapter = new ImagePickerStoreAdapter(this, selImageList, 8);
        adapter.setOnItemClickListener(this);
        recycle_goods_pic.setLayoutManager(new GridLayoutManager(this, 3));
        recycle_goods_pic.setHasFixedSize(true);
        recycle_goods_pic.setAdapter(adapter);

        // The callback wraps the adapter so drag gestures reorder its items.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recycle_goods_pic);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            // Position -1 is the add tile. The picker's limit is the remaining room; with 3
            // pictures already chosen, it allows 5 more.
            case -1:
                //添加图片
                ImagePicker.getInstance().setSelectLimit(8 - selImageList.size());
                ImagePicker.getInstance().setMultiMode(true);
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, 200);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImageStorePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, 1003);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加图片返回
        if (data != null && requestCode == 200 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images != null) {
                // The chosen images are processed off the main thread by MyAsyncTask; the listener
                // appends the results and refreshes the grid.
                MyAsyncTask mTask = new MyAsyncTask(this);
                mTask.executeOnExecutor(Executors.newCachedThreadPool(), images);
                mTask.setListener(new MyAsyncTask.PostExecuteListener() {
                    @Override
                    public void postExecuteExe(ArrayList<ImageItem> images) {
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                });
            }
        } else if (data != null && requestCode == 1003 && resultCode == ImagePicker.RESULT_CODE_BACK) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
            if (images != null) {
                // The preview returns the whole remaining list, so it replaces the current
                // selection instead of being merged into it.
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_black_save:
                // Saving with no pictures is refused with a toast, and no request is sent.
                if (selImageList.isEmpty()) {
                    ToastUtil.makeText(this, "请添加店铺图片");
                } else {
                    // The dialog opened here is closed by processMainHandleMessage for every
                    // message it receives.
                    showLoadDialog(R.string.saving);
                    AsyncTaskUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            savePic();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Runs on a background thread. The items of the shared imageData are rebuilt from the
     * selected pictures on each save.
     */
    private void savePic() {
        imageData.items.clear();
        for (ImageItem imageItem : selImageList) {
            // Item is an inner class, so a spare ImageData instance serves as the outer object
            // needed to create it.
            ImageData.Item mItem = new ImageData().new Item();
            mItem.pictitle = imageItem.title;
            mItem.picdes = imageItem.des;
            mItem.picpath = imageItem.path;
            imageData.items.add(mItem);
        }

        // Each outcome is posted to the main thread, where the dialog is closed and the result
        // handled.
        ShopManager.updateShowpic(imageData, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                sendMainHandlerMessage(SAVE_CODE_SUCCESS, null);
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(SAVE_CODE_ERROR, error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(SAVE_CODE_ERROR, "保存失败");
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // The dialog is dismissed before the switch, for success, error and any other code.
        dismissLoadDialog();
        switch (msg.what) {
            case SAVE_CODE_SUCCESS:
                ToastUtil.makeText(this, R.string.save_success);
                Intent intent = new Intent();
                // Returns imageData.image as the new picJson under result code 0x77 for the
                // calling screen.
                intent.putExtra("picJson", imageData.image);
                setResult(0x77, intent);
                finish();
                break;

            case SAVE_CODE_ERROR:
                // The error text comes from the server response or from the fixed save-failed
                // message.
                ToastUtil.makeText(this, (String) msg.obj);
                break;
        }
    }

}

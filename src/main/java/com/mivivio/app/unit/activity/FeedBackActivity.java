/*
 * Collects a feedback text and up to eight picked images, then submits them on a background worker
 * and reports the outcome through the base activity's main-thread handler. The picker adapter's
 * click callback opens either the multi-select grid or the preview/delete screen. onActivityResult
 * then appends new picks or replaces the list with the one returned by the preview. selImageList
 * is the list shared with the adapter, and saveFeedback reads image paths back from the adapter.
 * The worker posts FEEDBACK_ADD_SUCCESS or FEEDBACK_ADD_FAIL, which processMainHandleMessage turns
 * into a toast and, on success, a refresh flag for the list screen before finishing.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.adapter.ImagePickerAdapter;
import com.mivivio.app.unit.compoment.MyAsyncTask;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.manager.FeedbackManager;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class FeedBackActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener, View.OnClickListener {
    private EditText et_feedback;
    private RecyclerView recycle_feedback_pic;
    /**
     * Holds the last list returned by either picker screen; it is cleared and nulled in onDestroy.
     */
    private ArrayList<ImageItem> images = null;
    private ArrayList<ImageItem> selImageList;    //当前选择的所有图片
    private ImagePickerAdapter adapter;
    /**
     * These two request codes tell the two picker launches apart in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT = 110;
    private static final int REQUEST_CODE_PREVIEW = 111;
    /**
     * These are message codes for the main handler, not request codes, so they never reach
     * onActivityResult.
     */
    private static final int FEEDBACK_ADD_SUCCESS = 112;
    private static final int FEEDBACK_ADD_FAIL = 113;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title,getResources().getString(R.string.feedback));
        initView();
        initRecycleView();
    }

    private void initView() {
        et_feedback=findViewById(R.id.et_feedback);
        recycle_feedback_pic=findViewById(R.id.recycle_feedback_pic);
        TextView toolbar_save=findViewById(R.id.toolbar_save);
        toolbar_save.setVisibility(View.VISIBLE);
        toolbar_save.setTextColor(getResources().getColor(R.color.title_text_color));
        toolbar_save.setText(getResources().getString(R.string.commit));
        toolbar_save.setOnClickListener(this);
    }

    private void initRecycleView() {
        selImageList = new ArrayList<>();
        // The adapter shares selImageList and gets 8 as its cap, the same 8 that onItemClick uses
        // to work out the remaining pick limit.
        adapter=new ImagePickerAdapter(this,selImageList, 8);
        adapter.setOnItemClickListener(this);
        // Four columns, so a full set of 8 images fills two rows.
        recycle_feedback_pic.setLayoutManager(new GridLayoutManager(this, 4));
        recycle_feedback_pic.setHasFixedSize(true);
        recycle_feedback_pic.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            // Position -1 opens the grid to add images; any other position is an existing image to
            // preview.
            case -1:
                // Limits the new selection to the free slots. For example, with 3 images already
                // chosen, 8-3 leaves 5 picks; the ImagePicker singleton keeps this setting for the
                // grid screen.
                ImagePicker.getInstance().setSelectLimit(8-selImageList.size());
                ImagePicker.getInstance().setMultiMode(true);
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent,REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview screen gets the adapter's full list and the tapped index; its result
                // comes back under RESULT_CODE_BACK with the possibly shortened list.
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
        // Results are matched on both the picker's result code and this activity's request code. A
        // back result from the grid or an items result from the preview is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images!=null){
                    //调用异步任务
                    MyAsyncTask myAsyncTask=new MyAsyncTask(this);
                    // Picked images go through MyAsyncTask on a new cached pool. Only the list it
                    // hands back is appended, so new picks add to earlier ones rather than
                    // replacing them.
                    myAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(),images);
                    myAsyncTask.setListener(new MyAsyncTask.PostExecuteListener() {
                        @Override
                        public void postExecuteExe(ArrayList<ImageItem> images) {
                            // selImageList is nulled in onDestroy, so a task that finishes after
                            // the activity is gone returns without touching the adapter.
                            if (selImageList == null) {
                                return;
                            }
                            selImageList.addAll(images);
                            adapter.setImages(selImageList);
                        }
                    });
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images!=null){
                    // The preview returns the whole remaining list, so the selection is replaced
                    // rather than appended, which keeps any deletions made there.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what){
            case FEEDBACK_ADD_SUCCESS:
                dismissLoadDialog();
                ToastUtil.makeText(FeedBackActivity.this,R.string.commit_success);
                // Sets the static flag that FeedBackListActivity checks in onResume, so the list
                // reloads when the user returns to it.
                BaseApplication.should_refresh_feedback_list=true;
                finish();
                break;
            case FEEDBACK_ADD_FAIL:
                dismissLoadDialog();
                ToastUtil.makeText(FeedBackActivity.this,R.string.commit_fail);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.toolbar_save:
                saveFeedback();
                break;
        }
    }

    private void saveFeedback() {
        // Submission goes ahead only when CommUtils.isCheckClickTime(1000) returns true; otherwise
        // the tap does nothing.
        if (CommUtils.isCheckClickTime(1000)){
            if (!CommUtils.hasInternet()){
                ToastUtil.makeText(this,R.string.net_error);
            }else{
                showLoadDialog(R.string.committing);
                //拿到要提交的文本内容
                final String text = et_feedback.getText().toString().trim();
                //拿到要提交的图片地址数组
                final ArrayList<String> imageList=new ArrayList<String>();
                // Paths are read from the adapter and copied into a new list, and the text is
                // captured as a final String, before the worker starts.
                for (ImageItem item:adapter.getImages()){
                    imageList.add(item.path);
                }
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // feedbackAdd runs on the worker thread. Its boolean result picks which
                        // message code goes back to the main thread, where the loading dialog
                        // shown above is dismissed either way.
                        if (FeedbackManager.feedbackAdd(text,imageList)){
                            //添加成功
                            sendMainHandlerMessage(FEEDBACK_ADD_SUCCESS,null);
                        }else {
                            //添加失败
                            sendMainHandlerMessage(FEEDBACK_ADD_FAIL,null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling both lists here is what makes a late MyAsyncTask callback return early.
        if (images!=null){
            images.clear();
            images = null;
        }
        if (selImageList != null) {
            selImageList.clear();
            selImageList = null;
        }
    }
}

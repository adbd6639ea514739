/*
 * Lets the user pick photos for the back and front of an ID card, shows them, and submits the
 * ShopInfo received in the arguments for authentication. A tap on a side records it in mSelection
 * and opens the image picker; the picked path is shown in that side's image and stored on
 * mShopInfo. Saving checks both paths, then runs ShopManager.shopAuth in a background task and
 * posts message 70 or 71 to the main handler. On success, processMainHandleMessage marks the
 * activity committed and replaces the container with IDCardAuthExamineFragment.
 */
package com.mivivio.app.unit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.controller.StoreAuthenticationActivity;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ScreenUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.manager.ShopManager;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

public class IDCardAuthFragment extends BaseFragment implements View.OnClickListener {
    private StoreAuthenticationActivity mActivity;
    private LinearLayout id_card_back_side;
    private LinearLayout id_card_front_side;
    private ImageView id_card_back_pic;
    private ImageView id_card_front_pic;
    private TextView id_card_pic_save;
    /**
     * Target size for every image load, 480 by 300 dp converted to pixels in onCreate; for
     * example, at density 2.0 it is 960 by 600.
     */
    private float width;
    private float height;
    /**
     * Taken from the shopInfo argument. initData tolerates null, but updateUIImage and
     * saveIDCardPhotos need it non-null.
     */
    private ShopInfo mShopInfo;
    /**
     * View id of the last tapped side, 0 until the first tap; the picker result carries no side,
     * so this decides where it goes.
     */
    private int mSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (StoreAuthenticationActivity) getActivity();
        width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, mActivity.getResources().getDisplayMetrics());
        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, mActivity.getResources().getDisplayMetrics());

        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle.
        mShopInfo = (ShopInfo) getArguments().getSerializable("shopInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_id_card_auth, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up first because the listener and data steps use them.
        initView(view);
        initEventListener();
        initData();
    }

    private void initView(View view) {
        id_card_back_side = view.findViewById(R.id.id_card_back_side);
        id_card_front_side = view.findViewById(R.id.id_card_front_side);
        id_card_back_pic = view.findViewById(R.id.id_card_back_pic);
        id_card_front_pic = view.findViewById(R.id.id_card_front_pic);
        id_card_pic_save = view.findViewById(R.id.id_card_pic_save);

        // The string resource holds HTML markup, rendered as styled text through Html.fromHtml.
        Spanned spanned = Html.fromHtml(getString(R.string.store_auth_id_card_require_item_second));
        TextView tv_id_card_require = view.findViewById(R.id.tv_id_card_require);
        tv_id_card_require.setText(spanned);
    }

    private void initEventListener() {
        id_card_back_side.setOnClickListener(this);
        id_card_front_side.setOnClickListener(this);
        id_card_pic_save.setOnClickListener(this);
    }

    private void initData() {
        if (mShopInfo != null) {
            // Only non-empty saved paths are loaded, so a ShopInfo that already has photos shows
            // them on open.
            if (mShopInfo.back_photo != null && !"".equals(mShopInfo.back_photo)) {
                ImagePicker.getInstance().getImageLoader().displayImage(mActivity, mShopInfo.back_photo, id_card_back_pic, (int) width, (int) height);
            }

            if (mShopInfo.font_photo != null && !"".equals(mShopInfo.font_photo)) {
                ImagePicker.getInstance().getImageLoader().displayImage(mActivity, mShopInfo.font_photo, id_card_front_pic, (int) width, (int) height);
            }
        }

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.id_card_back_side) {
            // The side is recorded before the picker opens, because the result only arrives later
            // in onActivityResult.
            mSelection = R.id.id_card_back_side;
            selectPhoto();
        } else if (i == R.id.id_card_front_side) {
            mSelection = R.id.id_card_front_side;
            selectPhoto();
        } else if (i == R.id.id_card_pic_save) {
            saveIDCardPhotos();
        }
    }

    private void selectPhoto() {
        // ImagePicker is a singleton, so these settings apply to every later use. One image,
        // cropped to a rectangle 1.5 times as wide as it is tall; e.g. a 1080-pixel screen gives
        // focus and output sizes of 1080 by 720.
        ImagePicker.getInstance().setMultiMode(false);
        ImagePicker.getInstance().setCrop(true);
        ImagePicker.getInstance().setSaveRectangle(true);
        int screenWidth = ScreenUtils.getScreenWidth(mActivity);
        ImagePicker.getInstance().setFocusWidth(screenWidth);
        ImagePicker.getInstance().setFocusHeight((int) (screenWidth / 1.5));
        ImagePicker.getInstance().setOutPutX(screenWidth);
        ImagePicker.getInstance().setOutPutY((int) (screenWidth / 1.5));
        Intent intent = new Intent(mActivity, ImageGridActivity.class);
        // Request code 119 must match the check in onActivityResult.
        startActivityForResult(intent, 119);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 119 with the picker's RESULT_CODE_ITEMS is handled; cancelled or other
        // results are ignored.
        if (requestCode == 119) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                if (data != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images != null) {
                        // Multi mode is off, so the first item is the chosen picture.
                        ImageItem imageItem = images.get(0);
                        updateUIImage(imageItem.path);
                    }
                }
            }
        }
    }

    private void updateUIImage(String path) {
        // With mSelection still 0, nothing is shown or stored.
        if (mSelection == R.id.id_card_back_side) {
            ImagePicker.getInstance().getImageLoader().displayImage(mActivity, path, id_card_back_pic, (int) width, (int) height);
            mShopInfo.back_photo = path;
        } else if (mSelection == R.id.id_card_front_side) {
            ImagePicker.getInstance().getImageLoader().displayImage(mActivity, path, id_card_front_pic, (int) width, (int) height);
            // The front path is stored in font_photo, the same field initData reads for the front
            // image.
            mShopInfo.font_photo = path;
        }
    }

    private void saveIDCardPhotos() {
        // The back is checked before the front, so at most one toast appears, and nothing is
        // submitted until both paths are set.
        if (mShopInfo.back_photo == null || "".equals(mShopInfo.back_photo)) {
            ToastUtil.makeText(mActivity, R.string.id_card_back_not_null);
            return;
        }

        if (mShopInfo.font_photo == null || "".equals(mShopInfo.font_photo)) {
            ToastUtil.makeText(mActivity, R.string.id_card_front_not_null);
            return;
        }

        // The dialog opens before the task starts and is dismissed in both result cases of
        // processMainHandleMessage.
        mActivity.showLoadDialog(R.string.shop_please_wait_a_moment);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; the result is passed back as a handler message, so the
                // UI work happens in processMainHandleMessage.
                boolean result = ShopManager.shopAuth(mShopInfo);
                // 70: commit succeeded, 71: commit failed
                if (result) {
                    sendMainHandlerMessage(70, null);
                } else {
                    sendMainHandlerMessage(71, null);
                }
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 70:
                ToastUtil.makeText(mActivity, R.string.id_card_commit_success);
                mActivity.dismissLoadDialog();
                // Set before the fragment swap so the activity already sees a successful commit.
                mActivity.isCommitSuccess = true;
                goToExamineFragment();
                break;
            case 71:
                ToastUtil.makeText(mActivity, R.string.id_card_commit_failed);
                mActivity.dismissLoadDialog();
                break;
        }
    }

    private void goToExamineFragment() {
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        IDCardAuthExamineFragment frag = new IDCardAuthExamineFragment();
        fragmentTransaction.replace(R.id.fragment_container, frag, "examine");
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // which can happen when the result arrives after the user left; the change may then be
        // lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }


}

/*
 * Runs the first page of card binding: it collects the holder's name, ID number, and front and
 * back ID photos into the host activity's shared payCardInfo. The next button checks that all four
 * are present and that the ID has 18 characters, then moves the pager to page 1. Photos come from
 * ImagePicker in single-select crop mode. Request code 2210 marks the front photo and 2211 the
 * back photo. onActivityResult uses the code to store the path in the matching field and show a
 * downsampled preview.
 */
package com.mivivio.app.shop.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.IncomeCardBindActivity;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.ScreenUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.compresshelper.BitmapUtil;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

public class BankCardBindOneFragment extends BaseFragment implements View.OnClickListener {


    private static final int GET_ORDERS_SUCCESS = 22302;
    /**
     * Request codes passed to startActivityForResult. onActivityResult uses them to tell a front
     * photo result from a back photo result.
     */
    private static final int REQUEST_CODE_PIC_GET = 2210;
    private static final int REQUEST_CODE_PIC_GET_TWO = 2211;

    private EditText et_user_name;
    private EditText et_user_id;

    private ImageView iv_card_id_a;
    private ImageView iv_card_id_b;
    private LinearLayout ll_head_page;
    private LinearLayout ll_national_page;
    private TextView tv_one_next;

    /**
     * Host activity, set in onCreate. Its payCardInfo and bind_pager are shared with the other
     * binding pages.
     */
    private IncomeCardBindActivity mActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (IncomeCardBindActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        return inflater.inflate(R.layout.frg_bank_card_bind_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
    }

    private void initView(View view) {

        TextView tv_text_color_tip = (TextView) view.findViewById(R.id.tv_text_color_tip);
        // The tip string is read as HTML, so markup in the resource is rendered as styled text.
        tv_text_color_tip.setText(Html.fromHtml(getResources().getString(R.string.bind_card_one_card_img_tip_two)));
        et_user_name = (EditText) view.findViewById(R.id.et_user_name);
        et_user_id = (EditText) view.findViewById(R.id.et_user_id);

        ll_head_page = (LinearLayout) view.findViewById(R.id.ll_head_page);
        ll_national_page = (LinearLayout) view.findViewById(R.id.ll_national_page);
        iv_card_id_a = (ImageView) view.findViewById(R.id.iv_card_id_a);
        iv_card_id_b = (ImageView) view.findViewById(R.id.iv_card_id_b);

        tv_one_next = (TextView) view.findViewById(R.id.tv_one_next);

    }

    private void initListener() {

        ll_head_page.setOnClickListener(this);
        ll_national_page.setOnClickListener(this);
        tv_one_next.setOnClickListener(this);

    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.tv_one_next://下一页
                // Trimmed input is written to payCardInfo before validation, so it is kept even
                // when the checks below fail.
                mActivity.payCardInfo.holder = et_user_name.getText().toString().trim();
                mActivity.payCardInfo.identity = et_user_id.getText().toString().trim();
                PayCardInfo payCardInfo = mActivity.payCardInfo;
                // All four fields are required. The photo paths are set only in onActivityResult,
                // so both pictures must be picked first.
                if (TextUtils.isEmpty(payCardInfo.holder) || TextUtils.isEmpty(payCardInfo.identity)
                        || TextUtils.isEmpty(payCardInfo.holder_id_front_photo) || TextUtils.isEmpty(payCardInfo.holder_id_back_photo)){
                    ToastUtil.makeText(mActivity, R.string.please_write_all_info);
                    return;
                }

                // Only the length is checked, and it must be exactly 18: "12345" is rejected, but
                // any 18-character text passes.
                if (payCardInfo.identity.length() != 18){
                    ToastUtil.makeText(mActivity, R.string.id_write_info_error);
                    return;
                }
                // Index 1 is the next page of the binding pager.
                mActivity.bind_pager.setCurrentItem(1);
                break;

            case R.id.ll_head_page://身份证正面照片
                startImageSelect(REQUEST_CODE_PIC_GET);
                break;
            case R.id.ll_national_page://国徽页
                startImageSelect(REQUEST_CODE_PIC_GET_TWO);
                break;

            default:
                break;
        }
    }


    private void startImageSelect(int code){
        //设置属性
        ImagePicker.getInstance().setMultiMode(false);
        ImagePicker.getInstance().setCrop(true);

        // The crop frame is screen width by width / 1.5, a 3:2 shape. For example, a 1080-pixel
        // screen gives 1080 by 720, and the output size matches.
        int width = ScreenUtils.getScreenWidth(mActivity);
        ImagePicker.getInstance().setFocusWidth(width);
        ImagePicker.getInstance().setFocusHeight((int) (width / 1.5));
        ImagePicker.getInstance().setOutPutX(width);
        ImagePicker.getInstance().setOutPutY((int) (width / 1.5));

        Intent intentIdA = new Intent(mActivity, ImageGridActivity.class);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with the same code.
        startActivityForResult(intentIdA, code);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ImagePicker.RESULT_CODE_ITEMS with data is accepted. Any other result, such as a
        // cancel, leaves the earlier photo and path in place.
        if (requestCode == REQUEST_CODE_PIC_GET && resultCode == ImagePicker.RESULT_CODE_ITEMS
                && data != null) {

            ArrayList<ImageItem> list = (ArrayList<ImageItem>) data
                    .getSerializableExtra("extra_result_items");
            // 结果数据
            if (list != null) {
                // Single-select mode returns one item, so the first item is the picked image.
                ImageItem imageItem = list.get(0);
                CommLog.e("图片路径：" + imageItem.path);
                // The path is stored in payCardInfo. The bitmap is only the on-screen preview.
                mActivity.payCardInfo.holder_id_front_photo = imageItem.path;
                Bitmap bitmap = BitmapUtil.getSampledBitmap(imageItem.path, 1000, 1000); // 取样把图片大小控制1000 * 1000以下
                iv_card_id_a.setImageBitmap(bitmap);
            }
        }else if (requestCode == REQUEST_CODE_PIC_GET_TWO && resultCode == ImagePicker.RESULT_CODE_ITEMS
                && data != null) {
            ArrayList<ImageItem> list = (ArrayList<ImageItem>) data
                    .getSerializableExtra("extra_result_items");
            // 结果数据
            if (list != null) {
                ImageItem imageItem = list.get(0);
                CommLog.e("图片路径：" + imageItem.path);
                // Same handling as the front photo, but the path goes to holder_id_back_photo and
                // the preview to the second image view.
                mActivity.payCardInfo.holder_id_back_photo = imageItem.path;
                Bitmap bitmap = BitmapUtil.getSampledBitmap(imageItem.path, 1000, 1000); // 取样把图片大小控制1000 * 1000以下
                iv_card_id_b.setImageBitmap(bitmap);
            }
        }
    }
}

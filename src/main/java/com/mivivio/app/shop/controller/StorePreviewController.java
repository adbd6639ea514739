/*
 * Drives the store preview screen: it loads the shop's details on a background thread, shows the
 * shop page in the activity's WebView, and offers link sharing, link copying, printing and a
 * QR-code dialog. Background work in initData, loadingStoreInfo and the getQrUrl callback reports
 * back through sendMainHandlerMessage, and processMainHandleMessage reacts on the main thread: 69
 * stores the shop and loads its page, 63 opens the QR dialog, and 71 and error_get_url close
 * dialogs and toast an error. mShopInfo is the shared state that most actions need, so they check
 * for it and rerun initData when it is missing. Vertical swipes on the WebView slide the bottom
 * bar out of view or back in.
 */
package com.mivivio.app.shop.controller;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.StorePreviewActivity;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.app.unit.view.FullScreenDialog;
import com.mivivio.app.unit.zxing.activity.CodeUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.BitmapUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.ShopManager;
import com.lzy.imagepicker.ImagePicker;

import java.io.ByteArrayOutputStream;

public class StorePreviewController extends BaseController implements View.OnTouchListener {
    /**
     * Message code posted when fetching the QR target URL fails; processMainHandleMessage shows
     * msg.obj, which is a String, as a toast.
     */
    private static final int error_get_url=8480;

    private StorePreviewActivity mActivity;

    /**
     * Y position of the last ACTION_DOWN on the WebView, compared with the ACTION_UP position to
     * detect a vertical swipe.
     */
    private int mDownY;
    /**
     * Shop details, null until message 69 arrives or loadingStoreInfo fetches them; written from a
     * background thread in loadingStoreInfo and from the main thread in processMainHandleMessage.
     */
    private ShopInfo mShopInfo;
    private ShareLoadUrlUtils shareLoadUrlUtils;
    /**
     * Copy-link tip dialog, cleared by dismissCommitDialog once it has been dismissed.
     */
    private CommonDialog commonDialog;
    private  View mLayoutQRCode;
    private String mStoreName = "";
    /**
     * Images built by loadingStoreInfo before message 63, placed into the dialog by
     * initDialogView; the QR and logo bitmaps are reused by the print action.
     */
    private Bitmap mQRCodeBitmap;
    private Bitmap mStoreLogoBitmap;
    private Bitmap mStoreBgBitmap;
    /**
     * Full-screen QR dialog; dismissDialog sets it to null, so showQRCodeView builds a new one
     * each time.
     */
    public FullScreenDialog mMaterialDialog;
    /**
     * Body of the QR dialog content, the view that saveQRCode renders to a PNG; it is assigned by
     * initDialogView when showQRCodeView inflates the dialog.
     */
    private LinearLayout mLayoutQRCodeBody;
    /**
     * True while the bottom bar is on screen; bottomAnim flips it each time it starts an
     * animation.
     */
    private boolean isBottomShow=true;
    private ObjectAnimator objectAnimator;
    private ImageView civ_logo; //店铺QR码页中央大图标
    private ImageView iv_qr_code; //店铺QR码页中央二维码
    private ImageView qr_code_store_bg;  //店铺QR码页背景image
    private TextView store_name; //店铺名称
    public StorePreviewController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // currAct must be a StorePreviewActivity because its view fields are read directly;
        // JavaScript, DOM storage and the app cache are enabled on the WebView before any page
        // loads.
        mActivity = (StorePreviewActivity) currAct;
        shareLoadUrlUtils = new ShareLoadUrlUtils(mActivity);
        mActivity.wv_container.getSettings().setJavaScriptEnabled(true);
        mActivity.wv_container.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mActivity.wv_container.getSettings().setAppCacheEnabled(true);
        mActivity.wv_container.getSettings().setDomStorageEnabled(true);
        mActivity.wv_container.getSettings().setBlockNetworkImage(false);

        // Mixed-content mode exists only from API 21; this setting lets an HTTPS page load HTTP
        // resources.
        if(android.os.Build.VERSION.SDK_INT >= 21){
            mActivity.wv_container.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Shop details are requested as soon as the views are set up, so the page can load without
        // user action.
        initData();
    }
    @Override
    protected void initData() {
        // Runs the blocking shopDetail call off the main thread; the result comes back as message
        // 69 carrying the ShopInfo, or 71 when it is null.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                //进入页面先查询店铺信息
                ShopInfo shopInfo = ShopManager.shopDetail();
                if(shopInfo == null){
                    sendMainHandlerMessage(71,null);
                }else{
                    sendMainHandlerMessage(69,shopInfo);
                }
            }
        });
    }

    @Override
    protected void initEventListener() {
        // The controller is the click listener for all these views and dispatches in onClick by
        // view id.
        mActivity.pb_loading.setOnClickListener(this);
        mActivity.bottom_bar.setOnClickListener(this);
        mActivity.tv_store_qr_code.setOnClickListener(this);
        mActivity.tv_store_share.setOnClickListener(this);
        mActivity.tv_store_copy_link.setOnClickListener(this);
        mActivity.share_friend.setOnClickListener(this);
        mActivity.share_we_chat.setOnClickListener(this);
        mActivity.share_sina.setOnClickListener(this);
        mActivity.share_qq.setOnClickListener(this);
        mActivity.share_qzone.setOnClickListener(this);
        mActivity.share_other_way.setOnClickListener(this);
        mActivity.tv_cancel.setOnClickListener(this);
        mActivity.wv_container.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A load error hides the progress bar by reporting 100 with isShow false.
                loadingProgressUIUpdate(false, 100);
            }
        });
        mActivity.wv_container.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is visible only below 90: at 90 this takes the else branch, but
                // loadingProgressUIUpdate requires progress < 90 to show it, so 90 also hides it.
                if(newProgress > 90){
                    loadingProgressUIUpdate(false,newProgress);
                }else{
                    loadingProgressUIUpdate(true,newProgress);
                }
            }
        });
        // Touches are only observed here; onTouch returns false, so the WebView still scrolls.
        mActivity.wv_container.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles both the screen's buttons and the QR dialog's buttons, which initDialogView
        // wires to this same listener.
        switch (v.getId()){
            case R.id.tv_store_share:
                // showChangeLayout(true) here is undone by the false calls in the cancel case and
                // in each link-share case.
                mActivity.valueAnimatorHelper.showChangeLayout(true);
                break;
            case R.id.tv_store_copy_link:
                // checkClick requires network, loaded shop info and a 2000 ms gap since the last
                // accepted click; the URL itself is copied when the tip dialog closes.
                if(checkClick()){
                    showCopyTip();
                }
                break;
            case R.id.tv_store_qr_code:
                if(!CommUtils.hasInternet()){
                    ToastUtil.makeText(mActivity,R.string.net_error);
                    return;
                }
                // The loading dialog stays up until showQRCodeView, message 71 or error_get_url
                // calls dismissDialog.
                showLoadingView();
                getQrUrl();
                break;
            case R.id.tv_cancel:
                mActivity.valueAnimatorHelper.showChangeLayout(false);
                break;
            case R.id.qr_code_close:
                dismissDialog();
                break;
            case R.id.iv_back:
                mActivity.onBackPressed();
                break;
            case R.id.qr_code_share_we_chat:
                // Each QR share case closes the dialog, writes the dialog body to a PNG through
                // saveQRCode and hands that file path to the share helper: the first two use
                // shareStoreQRCode, the rest shareStoreLinkPlatform with a null second argument.
                dismissDialog();
                String filePath = saveQRCode();
                shareLoadUrlUtils.shareStoreQRCode(ShareLoadUrlUtils.ShareType.WEIX, filePath);
                break;
            case R.id.qr_code_share_friend:
                dismissDialog();
                String filePath1 = saveQRCode();
                shareLoadUrlUtils.shareStoreQRCode(ShareLoadUrlUtils.ShareType.FRIEND, filePath1);
                break;
            case R.id.qr_code_share_weibo:
                dismissDialog();
                String filePath2 = saveQRCode();
                shareLoadUrlUtils.shareStoreLinkPlatform(ShareLoadUrlUtils.ShareType.SINA,null,filePath2);
                break;
            case R.id.qr_code_share_qq:
                dismissDialog();
                String filePath3 = saveQRCode();
                shareLoadUrlUtils.shareStoreLinkPlatform(ShareLoadUrlUtils.ShareType.QQ,null,filePath3);
                break;
            case R.id.qr_code_share_qzone:
                dismissDialog();
                String filePath4 = saveQRCode();
                shareLoadUrlUtils.shareStoreLinkPlatform(ShareLoadUrlUtils.ShareType.QZONE,null,filePath4);
                break;
            case R.id.qr_code_save_to_local:
                dismissDialog();
                String filePath5 = saveQRCode();
                // The toast shows the full path returned by saveQRCode.
                ToastUtil.makeText(mActivity,"已保存到："+filePath5);
                break;
            case R.id.tv_print_store_qr:
                //打印机
                dismissDialog();
                // Sends the shop name, shop URL and the PNG-encoded QR code, plus the logo when
                // present, to whatever activity handles this custom print action, with the store
                // extra set to true. mShopInfo and mQRCodeBitmap are set by loadingStoreInfo
                // before the dialog holding this button is shown.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title=mShopInfo.name;
                shareInfo.downUrl=mShopInfo.shopurl;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.shop.print");
                intent.putExtra("shareInfo", shareInfo);
                ByteArrayOutputStream bAos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect; the bitmap travels
                // as a byte-array extra.
                mQRCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, bAos);
                byte[] b = bAos.toByteArray();
                intent.putExtra("bitmap", b);
                if (mStoreLogoBitmap != null){
                    ByteArrayOutputStream bAos1 = new ByteArrayOutputStream();
                    mStoreLogoBitmap.compress(Bitmap.CompressFormat.PNG, 100, bAos1);
                    byte[] bLogo = bAos1.toByteArray();
                    intent.putExtra("logo",bLogo);
                }
                intent.putExtra("store",true);
                mActivity.startActivity(intent);
                break;
            case R.id.share_friend:
                // Link shares close the share panel and pass only the share type to
                // shareStoreLink.
                mActivity.valueAnimatorHelper.showChangeLayout(false);
                shareLoadUrlUtils.shareStoreLink(ShareLoadUrlUtils.ShareType.FRIEND);
                break;
            case R.id.share_we_chat:
                mActivity.valueAnimatorHelper.showChangeLayout(false);
                shareLoadUrlUtils.shareStoreLink(ShareLoadUrlUtils.ShareType.WEIX);
                break;
            case R.id.share_sina:
                mActivity.valueAnimatorHelper.showChangeLayout(false);
                shareLoadUrlUtils.shareStoreLink(ShareLoadUrlUtils.ShareType.SINA);
                break;
            case R.id.share_qq:
                mActivity.valueAnimatorHelper.showChangeLayout(false);
                shareLoadUrlUtils.shareStoreLink(ShareLoadUrlUtils.ShareType.QQ);
                break;
            case R.id.share_qzone:
                mActivity.valueAnimatorHelper.showChangeLayout(false);
                shareLoadUrlUtils.shareStoreLink(ShareLoadUrlUtils.ShareType.QZONE);
                break;
            case R.id.share_other_way:
                mActivity.valueAnimatorHelper.showChangeLayout(false);
                // mShopInfo is only set once message 69 arrives. Tapping this before then starts
                // a reload instead of sharing.
                if(checkHasShopInfo()){
                    ToastUtil.makeText(mActivity,R.string.store_shop_info_initialization);
                    initData();
                    break;
                }
                // Sends the shop URL as plain text through the system's generic send action.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT,mShopInfo.shopurl);
                share.setType("text/plain");
                mActivity.startActivity(share);
                break;
            default:
                break;
        }
    }

    /**
     * Both dialog buttons only dismiss it; the dismiss listener performs the copy, so the link is
     * copied whichever button closes the dialog.
     */
    public void showCopyTip(){
        commonDialog = new CommonDialog(mActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_copy_link_tip);
        TextView tv_save = (TextView) commonDialog.findViewById(R.id.tv_save);
        ImageView iv_delete = (ImageView) commonDialog.findViewById(R.id.iv_delete);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCommitDialog();
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCommitDialog();
            }
        });
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast();
            }
        });
    }

    /**
     * Puts mShopInfo.shopurl on the clipboard and then shows the confirmation toast; it is reached
     * only after checkClick has found mShopInfo set.
     */
    private void showToast(){
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("coocoobuylink",mShopInfo.shopurl);
        cm.setPrimaryClip(clipData);
        ToastUtil.makeText(mActivity, R.string.the_url_link_has_been_copied);
    }

    /**
     * Does nothing when no dialog exists; the field is cleared only when a dialog that is showing
     * gets dismissed.
     */
    public void dismissCommitDialog(){
        if (commonDialog == null){
            return;
        }
        if (commonDialog.isShowing()){
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * Runs on a background thread, builds everything the QR dialog shows, then posts 63. It reuses
     * mShopInfo when already loaded, otherwise fetches it and posts 71 if that fails. An empty url
     * makes the QR code encode the shop URL instead.
     */
    private void loadingStoreInfo(final String url){
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if(mShopInfo == null){
                    mShopInfo = ShopManager.shopDetail();
                }
                if(mShopInfo == null){
                    sendMainHandlerMessage(71,null);
                    return;
                }
                if (mShopInfo != null && mShopInfo.name != null) {
                    mStoreName = mShopInfo.name;
                }

                if (mShopInfo != null && mShopInfo.shoppic != null) {
                    // 80 dp in pixels sizes the square logo, for example 240 px at a density of
                    // 3.0.
                    float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                            mActivity.getResources().getDisplayMetrics());
                    mStoreLogoBitmap = ImagePicker.getInstance().getImageLoader().getBitmap(mActivity, mShopInfo.shoppic, (int) width, (int) width);
                } else {
                    // Without a shop picture the launcher icon is used as the logo.
                    mStoreLogoBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
                }

                if (mShopInfo != null && mShopInfo.background != null) {
                    // Background is decoded at 300 x 133 dp; when the shop has no background, the
                    // previous bitmap, initially null, is kept.
                    float wdith = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                            mActivity.getResources().getDisplayMetrics());
                    float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 133,
                            mActivity.getResources().getDisplayMetrics());
                    mStoreBgBitmap = ImagePicker.getInstance().getImageLoader().getBitmap(mActivity, mShopInfo.background, (int) wdith, (int) height);
                }
                // Color array for CodeUtils.createCodeWithColors: entries 0 and 2 are black, and
                // entries 1 and 3 are 0, which as an ARGB int is fully transparent.
                int [] colors = new int[4] ;
                colors[0] = ContextCompat.getColor(mActivity,R.color.black);
                colors[1] = 0;
                colors[2] = ContextCompat.getColor(mActivity,R.color.black);
                colors[3] = 0;
                // Square QR code, 130 dp on each side.
                float qrCodeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130,
                        mActivity.getResources().getDisplayMetrics());
                if (TextUtils.isEmpty(url)) {
                    mQRCodeBitmap = CodeUtils.createCodeWithColors(mShopInfo.shopurl, (int) qrCodeSize, (int) qrCodeSize, null, colors);
                } else {
                    mQRCodeBitmap = CodeUtils.createCodeWithColors(url, (int) qrCodeSize, (int) qrCodeSize, null, colors);
                }
                sendMainHandlerMessage(63,null);
            }
        });
    }

    public void showQRCodeView() {
        // Runs on the main thread after message 63; dismissDialog first closes any earlier QR
        // dialog and the loading dialog.
        dismissDialog();
        mLayoutQRCode = LayoutInflater.from(mActivity).inflate(R.layout.layout_dialog_qr_code, null);
        // Passing 0 for both specs means UNSPECIFIED with size 0, so the layout measures at its
        // natural size.
        mLayoutQRCode.measure(0, 0);
        initDialogView(mLayoutQRCode);
        mMaterialDialog = new FullScreenDialog(mActivity);
        mMaterialDialog.setCanceledOnTouchOutside(false);
        mMaterialDialog.show();
        mMaterialDialog.setContentView(mLayoutQRCode);
    }

    /**
     * Fills the dialog with the bitmaps and name prepared by loadingStoreInfo and routes its
     * buttons to onClick; ll_qr_body is kept as the area that saveQRCode renders.
     */
    private void initDialogView(View view) {
        civ_logo = (ImageView) view.findViewById(R.id.civ_logo);
        iv_qr_code = (ImageView) view.findViewById(R.id.iv_qr_code);
        store_name = (TextView) view.findViewById(R.id.store_name);
        qr_code_store_bg = (ImageView) view.findViewById(R.id.qr_code_store_bg);
        qr_code_store_bg.setImageBitmap(mStoreBgBitmap);
        civ_logo.setImageBitmap(mStoreLogoBitmap);
        iv_qr_code.setImageBitmap(mQRCodeBitmap);
        store_name.setText(mStoreName);
        view.findViewById(R.id.qr_code_close).setOnClickListener(this);
        mLayoutQRCodeBody = (LinearLayout) view.findViewById(R.id.ll_qr_body);
        view.findViewById(R.id.qr_code_save_to_local).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_we_chat).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_friend).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_weibo).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_qq).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_qzone).setOnClickListener(this);
        view.findViewById(R.id.tv_print_store_qr).setOnClickListener(this);
    }

    public void showLoadingView(){
        mActivity.showLoadDialog(R.string.wait_for_a_moment);
    }

    /**
     * Closes the QR dialog if it is showing, and on every call asks the activity to close its
     * loading dialog as well.
     */
    public void dismissDialog(){
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
        mActivity.dismissLoadDialog();
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what){
            case 63:
               showQRCodeView();
                break;
            case 69:
                // The page loads only when a URL is present; a shop without shopurl is still
                // stored, so actions that only check mShopInfo go ahead.
                mShopInfo = (ShopInfo)msg.obj;
                if(mShopInfo != null && mShopInfo.shopurl != null){
                    mActivity.wv_container.loadUrl(mShopInfo.shopurl);
                }
                break;
            case 71:
                dismissDialog();
                ToastUtil.makeText(mActivity,R.string.net_error);
                break;
            case error_get_url:
                dismissDialog();
                // msg.obj holds either the server's error text from onResponseError or the fixed
                // failure text from onFail.
                String msg_str=(String) msg.obj;
                ToastUtil.makeText(mActivity,msg_str);
                break;
        }
    }


    /**
     * Moves the view along getPath's curve, once every 2000 ms without end; path-based ofFloat
     * needs API 21, so older devices get no animation. The animator is local and shadows the
     * field.
     */
    public void drawAnim(View view) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.X, View.Y, getPath());
            objectAnimator.setDuration(2000);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.start();
        }
    }


    /**
     * Coordinates are fixed pixel values, independent of screen density: four quadratic curves
     * starting at (50, 50), then a line back to the start.
     */
    public Path getPath() {
        Path path = new Path();
        path.moveTo(50, 50);
        path.quadTo(290, 50, 100, 600);
        path.quadTo(600, 600, 100, 50);
        path.quadTo(300, 100, 800, 700);
        path.quadTo(900, 700, 300, 200);
        path.lineTo(50, 50);
        path.close();
        return path;
    }

    /**
     * Writes the QR body view as the shop name plus _QRCode.png into a MiviVioBuy folder at the
     * external storage root and returns the full path; a shop named Demo gives that folder plus
     * Demo_QRCode.png.
     */
    private String saveQRCode() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MiviVioBuy/";
        String filename = mShopInfo.name + "_QRCode.png";
        BitmapUtils.saveViewToLocal(mLayoutQRCodeBody, filePath, filename);
        return filePath + filename;
    }


    /**
     * Checks run in order: network first, then shop info, which triggers initData when missing,
     * then a 2000 ms click throttle; it returns true only when all three pass.
     */
    private boolean checkClick(){
        boolean result = false;
        if(!CommUtils.hasInternet()){
            ToastUtil.makeText(mActivity,R.string.net_error);
        }else if(checkHasShopInfo()){
            ToastUtil.makeText(mActivity,R.string.store_shop_info_initialization);
            initData();
        }else if(CommUtils.isCheckClickTime(2000)){
            result = true;
        }
        return result;
    }

    /**
     * Returns true when the shop is not loaded yet; callers treat true as the signal to reload.
     */
    private boolean checkHasShopInfo(){
        return mShopInfo == null;
    }

    private void loadingProgressUIUpdate(boolean isShow,int progress){
        if(isShow && progress < 90){
            mActivity.pb_loading.setVisibility(View.VISIBLE);
        }else{
            mActivity.pb_loading.setVisibility(View.INVISIBLE);
        }
        // The progress value is applied even while the bar is hidden, so it always holds the
        // latest value.
        mActivity.pb_loading.setProgress(progress);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownY = (int)event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int upY = (int)event.getY();
                int offsetY = upY - mDownY;
                if(offsetY > 100){
                    if(isBottomShow == false){
                        bottomAnim();
                    }
                }

                if(offsetY < -100){
                    if(isBottomShow == true){
                        bottomAnim();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Slides bottom_bar by its own height over 300 ms, from 0 to height to hide it and from height
     * to 0 to show it. isBottomShow flips immediately, so a second swipe within those 300 ms
     * starts the reverse animation from its own start value.
     */
    private void bottomAnim() {
        int height = mActivity.bottom_bar.getHeight();
        if (isBottomShow) {
            //隐藏
            objectAnimator = ObjectAnimator.ofFloat(mActivity.bottom_bar, "translationY", new float[]{0, height, height});
            objectAnimator.setDuration(300);
            objectAnimator.start();
        } else {
            //显示
            objectAnimator = ObjectAnimator.ofFloat(mActivity.bottom_bar, "translationY", new float[]{height, 0, 0});
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
        isBottomShow = !isBottomShow;
    }

    /**
     * Asks MemberManager for the URL to encode; on success loadingStoreInfo builds the dialog, and
     * both error paths post error_get_url with the text to show.
     */
    private void getQrUrl() {
        MemberManager.memberRegisterUrlWeixin(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                String url = (String) result;
                // A null result is turned into an empty string here, which makes loadingStoreInfo
                // encode the shop URL instead.
                if(TextUtils.isEmpty(url)) {
                    loadingStoreInfo("");
                } else {
                    loadingStoreInfo(url);
                }
            }

            @Override
            public void onResponseError(String result) {
                sendMainHandlerMessage(error_get_url, result);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(error_get_url, "获取失败，请重试");
            }
        });
    }

}

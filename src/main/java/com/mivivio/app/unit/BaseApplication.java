/*
 * Sets up the app's shared services at process start and holds process-wide static state. onCreate
 * sets the network and object-storage endpoints, the common utilities, the image picker, the ZXing
 * display options, the Weibo SDK and the push channel. On API 24 and above it also relaxes the VM
 * StrictMode policy. The WeChat and QQ APIs are instead created lazily on first request through
 * static getters and cached in static fields. The public static flags and counters are declared
 * here for other code to read and change.
 */
package com.mivivio.app.unit;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.mivivio.app.unit.zxing.activity.ZXingLibrary;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.OSSManager;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.imageloader.GlideImageLoader;
import com.lzy.imagepicker.view.CropImageView;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * app's base class
 */
public class BaseApplication extends Application {
    protected static final boolean DEVELOPER_MODE = false;
    /**
     * Also used as the image picker's selection limit in initImagePicker.
     */
    public static final int maxImgCount = 8;
    /**
     * These refresh flags start false and are never set in this class. Being static, they are
     * shared by everything in the process and reset only when the process restarts.
     */
    public static boolean should_refresh_goods_list = false;
    public static boolean should_refresh_sell_goods_list = false;
    public static boolean should_refresh_bargain_goods_list = false;
    public static boolean should_refresh_order_list = false;
    public static int current_refresh_order_list_page = 0;
    public static boolean should_refresh_address_list = false;
    public static boolean should_refresh_bank_card_bind = false;
    public static boolean should_refresh_weixin_pay_bind = false;
    public static boolean should_refresh_buy_pay_order_list = false;
    public static boolean should_refresh_box_list = false;
    public static boolean should_refresh_box_stock_take = false;
    public static boolean should_refresh_box_under = false;
    public static boolean should_refresh_box_live_diary = false;
    public static boolean should_refresh_stock_search = false;
    public static boolean should_refresh_sell_goods_search = false;
    public static boolean should_refresh_box_search = false;
    public static boolean should_refresh_box_search_tag = false;
    public static boolean should_refresh_goods_search = false;
    public static boolean should_refresh_member_search = false;
    public static boolean should_refresh_member_search_tag = false;
    public static boolean should_refresh_select_box_search = false;
    public static boolean should_refresh_add_reduce_stock = false;
    public static boolean should_refresh_add_reduce_stock_search = false;
    public static boolean should_refresh_feedback_list = false;
    public static boolean should_refresh_qr_name_list = false;
    public static boolean should_refresh_qr_add_delete = false;
    public static boolean should_refresh_weixin_qr_bind = false;
    public static boolean should_open_page_again = false;
    /**
     * Changed only through the protected setMainAction, so only subclasses and classes in this
     * package can set it. Any code can read it through getMainAction.
     */
    private static String mMainAction = "";
    /**
     * Protected static, so subclasses can assign the platform keys. The Weibo key is read once in
     * onCreate; the WeChat and QQ keys are read only when their API is first requested.
     */
    protected static String weixinAPPkey = "";//微信
    protected static String weiboAPPkey = "";//微博
    protected static String qqAPPkey = "";//腾讯QQ
    private static IWXAPI mWXAPI;
    private static Tencent mTencent;
    /**
     * Read by initConfig during onCreate, so a change made after onCreate does not reach
     * OSSManager.init.
     */
    public static String oss_goods_bucketname = "YOUR_OSS_BUCKET";

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the utilities and SDKs are initialised. Being protected, it can be
        // overridden by a subclass to point NetManager and OSSManager elsewhere.
        initConfig();
        CommUtils.initUitls(getApplicationContext());

        initImagePicker();
        ZXingLibrary.initDisplayOpinion(this);

        //初始化微博
        AuthInfo authInfo = new AuthInfo(this, weiboAPPkey, "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Installs the Weibo SDK with the key as it stands when onCreate runs, together with a
        // fixed redirect address and requested permission scope.
        WbSdk.install(this,authInfo);

        //推送服务初始化
        initCloudChannel(this);

        //分享图片到微信  sdk>=24需要特殊处理
        initSharePicToWx();
    }

    static public String getMainAction() {
        return mMainAction;
    }

    protected void setMainAction(String actionName) {
        mMainAction = actionName;
    }

    protected void initConfig() {
        NetManager.init("https://www.shop.example/api");
        OSSManager.init(oss_goods_bucketname);
    }

    /**
     * ImagePicker is a singleton, so these settings carry over to every later getInstance() caller
     * in the process.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照
        imagePicker.setCrop(false);                           //关闭裁剪
        imagePicker.setSaveRectangle(true);                   //设置拍照后图片是否保存到裁剪框矩形
        imagePicker.setSelectLimit(maxImgCount);              //设置最多选择个数
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //焦点框的宽度
        imagePicker.setFocusHeight(800);                      //焦点框的高度
        imagePicker.setOutPutX(1000);                         //拍照后图片保存的宽度
        imagePicker.setOutPutY(1000);                         //拍照后图片保存的高度
    }

    public static IWXAPI getWXapi() {
        // The first call creates and registers the WeChat API with the current weixinAPPkey. Later
        // calls return the cached instance, so a key changed afterwards is not picked up.
        if (mWXAPI == null) {
            initWXShareTool(weixinAPPkey);
        }
        return mWXAPI;
    }

    private static void initWXShareTool(String appId) {
        mWXAPI = WXAPIFactory.createWXAPI(CommUtils.getContext(), appId, false);
        mWXAPI.registerApp(appId);
    }

    public static Tencent getTencentAPI() {
        if (mTencent == null) {
            initTencentShareTools();
        }
        return mTencent;
    }

    private static void initTencentShareTools() {
        // Repeats the null check made in getTencentAPI, so only the first call creates the
        // instance.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(qqAPPkey, CommUtils.getContext());
        }
    }


    // 推送逻辑
    private void initCloudChannel(Context applicationContext) {
        // Registration is asynchronous. Its result arrives in the callback and is only logged, at
        // error level under the tag "tag", whether it succeeded or failed.
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                pushService.getDeviceId();
                pushService.getUTDeviceId();
                Log.e("tag", "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("tag", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }


    public static void initUnbindPush() {
        // Static, so it can be called without the Application instance. It uses the push service
        // that onCreate set up through PushServiceFactory.init, and the unbind result is only
        // logged.
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.unbindAccount(new CommonCallback() {

            @Override
            public void onSuccess(String s) {
                CommLog.e("unbind push success");
            }

            @Override
            public void onFailed(String s, String s1) {
                CommLog.e("unbind push failed");
            }
        });

    }

    /**
     * 初始化sdk>=24 的分享图片：微信渠道
     */
    private void initSharePicToWx() {
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

}

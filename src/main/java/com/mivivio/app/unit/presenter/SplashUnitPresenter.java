/*
 * Drives the splash screen. It decodes the splash image from assets, passes it to the view and
 * starts a 1600 ms animation. Animation callbacks from the view then fetch a token when online,
 * and at the end send the user to the boot page or the main screen by login state. After that, the
 * bitmap is recycled. getPermission fetches the user's permission list and stores it as a
 * preference through the code-70 message.
 */
package com.mivivio.app.unit.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.mivivio.app.unit.interfaceview.ISplashView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.UserAuthListInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.SettingManager;
import com.mivivio.mark.model.manager.UserManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 启动页面Presenter，实现Model跟View交互
 **/

public class SplashUnitPresenter extends BasePresenter {

    protected ISplashView iView;
    /**
     * Kept as a field so recycleMemory can free the decoded bitmap after navigation.
     */
    protected Bitmap splash_bg_bitmap = null;

    public SplashUnitPresenter(ISplashView view){
        this.iView = view;
    }

    /**
     * 显示启动页闪屏背景图片
     * @param context
     */
    public void showBootImage(Context context) {

        //显示启动页闪屏背景图片入口
        InputStream is = null;
        try{
            is = context.getAssets().open("img/img_splash_bg.png");
            if(is != null){
                // decodeStream returns null when the data cannot be decoded, and that null is
                // passed to setBootImage.
                splash_bg_bitmap = BitmapFactory.decodeStream(is);
                iView.setBootImage(splash_bg_bitmap);
            }

        }catch(IOException e){
            // An IOException is only printed; the animation below is still started, so navigation
            // goes ahead without an image.
            e.printStackTrace();
        }finally{
            try{
                is.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Starts the animation after the image attempt; its start and end presumably arrive back
        // through onAnimationStart and onAnimationEnd.
        iView.doAnimation(1600);
    }

    public void onAnimationStart(){
        //加载执行
        if(CommUtils.hasInternet()){
            // The token request runs only when CommUtils.hasInternet reports a connection; offline
            // it is skipped.
            UserManager.getInstance().getToken(null);
        }
    }

    /**
     * 判断进入登录界面还是主界面
     */
    public void onAnimationEnd(){
        if(!UserManager.getInstance().isLogin()){
            iView.toBootPageActivity();
        }else{
            iView.toMainActivity();
        }
        // The bitmap is recycled only after the navigation call, so the image stays valid until
        // the next screen has been requested.
        recycleMemory();
    }

    public void recycleMemory() {
        // The null and isRecycled checks plus clearing the field make repeated calls harmless.
        if (splash_bg_bitmap != null && !splash_bg_bitmap.isRecycled()) {
            splash_bg_bitmap.recycle();
            splash_bg_bitmap = null;
        }
    }

    /**
     * 判断是否第一次进入
     * @return
     */
    private boolean isFirstStart() {
        String oldVesion = CommUtils.getVersion();
        String currentVersion = CommUtils.getPreference("newMarkVersion");
        if (!oldVesion.equals(currentVersion)) {
            CommUtils.savePreference("newMarkVersion", oldVesion);
            return true;
        }
        return false;
    }

    public void getPermission() {
        SettingManager.userauthInfo(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                // Code 70 is handled in processMainHandleMessage below; error and failure
                // responses send no message.
                sendMainHandlerMessage(70, t);
            }

            @Override
            public void onResponseError(String errorMsg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 70:
                UserAuthListInfo info1 = (UserAuthListInfo) msg.obj;
                ArrayList<String> items = info1.items;
                // For uid "42" and items a and b, the key is "42_permission_data" and the value is
                // ArrayList.toString output "[a, b]".
                CommUtils.savePreference(UserManager.getInstance().getUserInfo().uid + "_permission_data", items.toString());
                break;
        }
    }
}

/*
 * Fills the main screen's navigation drawer header from the current user profile and refreshes it
 * after the profile screen returns. initView casts the activity and calls updateDrawerUI. The
 * avatar is decoded at 100×100 on a worker thread and set on the UI thread. The default icon is
 * used when there is no profile, no picture URL, or the bitmap comes back null. Nickname and
 * slogan are set only when non-empty, so otherwise the earlier text stays.
 */
package com.mivivio.app.shop.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.MainActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;
import com.lzy.imagepicker.ImagePicker;

public class MainController extends BaseController {
    private MainActivity mActivity;


    public MainController(BaseActivity act) {
        super(act);
    }


    @Override
    protected void initView() {

        // The cast has to happen before updateDrawerUI, which reads the drawer views through
        // mActivity.
        mActivity = (MainActivity) currAct;

        updateDrawerUI();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
    }

    @Override
    public void onClick(View v) {
    }

    private void updateDrawerUI(){
        final UserInfo userInfo = UserManager.getInstance().getProfile();
        // With no profile only the avatar is reset, and the nickname and slogan views keep
        // whatever they showed.
        if(userInfo == null){
            mActivity.drawer_user_avatar.setImageResource(R.mipmap.icon_def_avatar);
        }else {
            if(!TextUtils.isEmpty(userInfo.userpic)){

                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The load is 100 by 100 and blocking, which is why it runs inside
                        // AsyncTaskUtils rather than on the UI thread.
                        final Bitmap bitmap = ImagePicker.getInstance().getImageLoader().getBitmap(mActivity, userInfo.userpic,100,100);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(bitmap == null) mActivity.drawer_user_avatar.setImageResource(R.mipmap.icon_def_avatar);
                                else mActivity.drawer_user_avatar.setImageBitmap(bitmap);
                            }
                        });
                    }
                });

            }
            else mActivity.drawer_user_avatar.setImageResource(R.mipmap.icon_def_avatar);

            if(!TextUtils.isEmpty(userInfo.nickname)){
                mActivity.drawer_nickname.setText(userInfo.nickname);
            }

            if(!TextUtils.isEmpty(userInfo.info)){
                mActivity.drawer_slogan.setText(userInfo.info);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must be 119. A missing intent or a false
        // "callReload" leaves the drawer as it is.
        if (requestCode == 119 && resultCode == 119) {

            //资料有更新时刷新侧边栏
            if(data == null) return;
            boolean reload = data.getBooleanExtra("callReload", false);
            if (reload) {
                updateDrawerUI();
            }
        }

    }
}

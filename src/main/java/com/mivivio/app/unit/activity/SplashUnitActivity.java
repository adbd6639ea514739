/*
 * Splash screen that only runs as the root of its task; otherwise it finishes at once. As root it
 * goes full screen with a translucent navigation bar and asks SplashUnitPresenter to show the boot
 * image. The presenter holds this activity as its ISplashView and can call back to set the bitmap,
 * run the fade, and move on to the boot page or the main screen. The fade's start and end events
 * are passed back to the presenter.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.interfaceview.ISplashView;
import com.mivivio.app.unit.presenter.SplashUnitPresenter;
import com.mivivio.mark.common.base.BaseActivity;

public class SplashUnitActivity extends BaseActivity implements ISplashView {

    /**
     * Created at field initialisation with this activity as its view, before onCreate runs.
     */
    protected SplashUnitPresenter presenter = new SplashUnitPresenter(this);
    private ImageView boot_pic;
    private View alphaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不是任务栈的根时直接关闭
        if (!isTaskRoot()) {
            finish();
        } else {
            // 开启沉浸式效果
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            setContentView(R.layout.act_splash);
            initView();
            presenter.showBootImage(this);
        }
    }

    private void initView() {
        boot_pic = (ImageView) findViewById(R.id.boot_pic);
        alphaView = findViewById(R.id.splash_container);
    }

    @Override
    public void setBootImage(Bitmap splash_bg_bitmap) {
        boot_pic.setImageBitmap(splash_bg_bitmap);
    }

    @Override
    public void doAnimation(int pAnimationTime) {
        // Fades from 30% to full opacity over pAnimationTime milliseconds. setFillAfter keeps the
        // final opacity after the animation ends.
        AlphaAnimation am = new AlphaAnimation(0.3f, 1.0f);
        am.setDuration(pAnimationTime);
        am.setFillAfter(true);
        //监听动画开始与结束
        am.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The presenter is told when the fade starts and ends, and the timing of what
                // follows depends on it.
                presenter.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                presenter.onAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaView.startAnimation(am);
    }

    @Override
    public void toBootPageActivity() {
        System.gc();
        Intent intent = new Intent();
        // The package is limited to this app, so the boot page action resolves only to this app's
        // own activity.
        intent.setPackage(getPackageName());
        intent.setAction("com.mivivio.action.bootpage");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        // Finishing removes the splash, so back from the next screen does not return to it.
        finish();
    }

    @Override
    public void toMainActivity() {
        System.gc();
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        // Uses the same main action the login screen starts, taken from BaseApplication.
        String mainAction = BaseApplication.getMainAction();
        intent.setAction(mainAction);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Slides a template panel open or closed by tweening its layout height between 0 and its measured
 * height, while fading a backdrop view between alpha 0 and 0.7, both over 300 ms. Tapping the
 * backdrop closes the panel, throttled by CommUtils.isCheckClickTime(1000). isOpenChangeTemplate
 * records the last requested state for callers.
 */
package com.mivivio.app.unit.compoment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.mivivio.mark.common.utils.CommUtils;

public class ValueAnimatorHelper {
    // 模板布局
    private View layout_edit_template;
    /**
     * Backdrop behind the panel; visible only while it is fading in or shown.
     */
    private View view_edit_bg;
    private Context mContent;

    private int layoutThemeHeight;
    private ValueAnimator layoutTemplateAnimator;

    private ValueAnimator alpaAnimator;
    private ValueAnimator alpaAnimator2;

    /**
     * Set as soon as an animation starts, not when it ends.
     */
    private boolean isOpenChangeTemplate = false; // 标示是否打开模板切换

    public ValueAnimatorHelper(Context context, View layout_edit_template, View view_edit_bg){
        this.layout_edit_template = layout_edit_template;
        this.view_edit_bg = view_edit_bg;
        mContent = context;
        view_edit_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommUtils.isCheckClickTime(1000)) {
                    showChangeLayout(false);
                }
            }
        });
        initAnimation();
    }

    private void initAnimation(){
        // 透明度
        alpaAnimator = ValueAnimator.ofFloat(0, 0.7f);
        alpaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) alpaAnimator.getAnimatedValue();
                view_edit_bg.setAlpha(value);
                view_edit_bg.requestLayout();
            }
        });
        alpaAnimator.setDuration(300);
        alpaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                view_edit_bg.setVisibility(View.VISIBLE);
            }
        });

        // 透明度
        alpaAnimator2 = ValueAnimator.ofFloat(0.7f, 0);
        alpaAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) alpaAnimator2.getAnimatedValue();
                view_edit_bg.setAlpha(value);
                view_edit_bg.requestLayout();
            }
        });
        alpaAnimator2.setDuration(300);
        alpaAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                view_edit_bg.setVisibility(View.GONE);
            }
        });
    }


    public void showChangeLayout(boolean flag) {
        // Height is re-measured on every call and a fresh height animator is built each time, e.g.
        // a measured 600 px opens as 0→600 and closes as 600→0.
        layoutThemeHeight = CommUtils.getMeasureHeight(layout_edit_template);
        if (flag) {
            // The keyboard is closed only when opening the panel.
            CommUtils.closeKeyBoard(mContent);
            layoutTemplateAnimator = ValueAnimator.ofInt(0, layoutThemeHeight);
            alpaAnimator.start();
            isOpenChangeTemplate = true;
        } else {
            layoutTemplateAnimator = ValueAnimator.ofInt(layoutThemeHeight, 0);
            alpaAnimator2.start();
            isOpenChangeTemplate = false;
        }
        layoutTemplateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) layoutTemplateAnimator.getAnimatedValue();
                // Writes the height straight into the panel's layout params each frame, and
                // requestLayout applies it.
                layout_edit_template.getLayoutParams().height = value;
                layout_edit_template.requestLayout();
            }
        });
        layoutTemplateAnimator.setDuration(300);
        layoutTemplateAnimator.start();
    }

    /**
     * Reflects the state requested by the latest showChangeLayout call, even while its animation
     * is still running.
     */
    public boolean getIsOpenChangeLayout(){
        return isOpenChangeTemplate;
    }

}

/*
 * A PopupWindow around one layout that the constructor inflates. initPopupwindow must run first to
 * set size, content, animation, focus and background. showPopuView then places the popup above an
 * anchor view, and showPopuViewBottom places it below.
 */
package com.mivivio.app.unit.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.CommUtils;

public class CommonPopupwindow extends PopupWindow {

    private View popupView;
    private Context context;
    private int viewHeight = 0;

    public CommonPopupwindow(Context context, int layoutResID) {
        this.context = context;
        popupView = LayoutInflater.from(context).inflate(layoutResID, null);

    }

    public View initPopupwindow() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(popupView);
        setAnimationStyle(R.style.popup_window_anim);
        setFocusable(true);

        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(16);

            //点击外部可消失
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.spinner_drawable));

        } else {
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.drop_down_shadow));
        }
        setOutsideTouchable(true);
        return popupView;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * Height comes from setViewHeight when that is nonzero, otherwise from measuring the content.
     * x = anchor left + anchor width/direction - popup width/direction and y = anchor top - popup
     * height, so the popup sits just above the anchor. Example: with the anchor at x 100, anchor
     * width 200 and popup width 120, direction 2 gives 140 (centred) and direction 1 gives 180
     * (right edges aligned). direction must not be zero.
     */
    public void showPopuView(View view, int direction) {
        int popupWidth = CommUtils.getMeasureWidth(popupView);
        int popupHeight;
        if (viewHeight == 0) {
            popupHeight = CommUtils.getMeasureHeight(popupView);
        } else {
            popupHeight = viewHeight;
        }
        int[] location = new int[2];
        //获得位置 这里是位置显示方式,在当前按钮的中间
        view.getLocationOnScreen(location);
        showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / direction - popupWidth / direction, location[1] - popupHeight);
    }

    public void showPopuViewBottom(View view) {
        showAsDropDown(view, 0, 0);
    }

    public void dismissPopuView() {
        if (isShowing()) {
            dismiss();
        }
    }

}

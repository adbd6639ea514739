/*
 * A Dialog that shows a given layout centred, full width and wrap-content height, on a transparent
 * window background. The two setters only store flags, and showDialog applies them, so the setters
 * must be called before it to take effect.
 */
package com.mivivio.app.unit.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mivivio.app.unit.R;

public class CommonDialog extends Dialog {

    private Window window = null;

    private boolean Outside = true;

    private boolean Cancelable = true;

    public CommonDialog(Context context) {
        super(context);
    }

    /*
    * 点击是否外边界消失
    * */
    public void setTouchOutside(boolean tag) {
        this.Outside = tag;
    }

    /*
    * 点击是否可取消
    * */
    public void setCanceled(boolean tag) {
        this.Cancelable = tag;
    }

    /**
     * Content is set before windowDeploy so the window attributes apply to the inflated layout;
     * then the cancel flags are applied, then the dialog is shown. Any exception along the way is
     * caught and ignored.
     */
    public void showDialog(int layoutResID) {
        try {
            setContentView(layoutResID);
            windowDeploy();

            // 触摸屏幕是否退出
            setCanceledOnTouchOutside(Outside);
            setCancelable(Cancelable);
            show();
        } catch (Exception e) {

        }
    }

    public void windowDeploy() {

        window = getWindow(); // 得到对话框窗口

        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(R.color.transparent);

        WindowManager.LayoutParams wl = window.getAttributes();

        wl.gravity = Gravity.CENTER;
        // 设置对话框宽高
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wl);

    }
}

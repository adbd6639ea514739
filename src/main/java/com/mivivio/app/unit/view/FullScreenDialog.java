package com.mivivio.app.unit.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog on a transparent, full-screen, title-less theme; the content view decides what covers
 * the screen. With setInterruptKeyEvent(true) the BACK key no longer closes it.
 */
public class FullScreenDialog extends Dialog {

    private boolean interruptKeyEvent = false;

    public FullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * Shows the dialog, then sizes its window to width x height (MATCH_PARENT, WRAP_CONTENT or
     * pixels).
     */
    public void showMatchWidth(int width, int height) {
        // The window is sized after show(). Each call sizes it again.
        show();
        Window window = getWindow();
        // Without a window, the dialog is shown at the theme's size.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
        }
    }

    public void setInterruptKeyEvent(boolean interrupt) {
        this.interruptKeyEvent = interrupt;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK is eaten, and only on key down. Dialog closes on BACK key up only when it
        // tracked the matching key down, so returning true here keeps it open. Other keys pass
        // through.
        if (interruptKeyEvent && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Base fragment that relays lifecycle callbacks, activity results and handler messages to a
 * primary baseController and then to each non-null entry of otherControllers. Subclasses set those
 * fields, and messages queued with sendMainHandlerMessage come back later through mainHandler to
 * processMainHandleMessage. setUserVisibleHint keeps isVisible current and calls the onVisible or
 * unSelected hook.
 */
package com.mivivio.mark.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Primary controller: each relayed call reaches it before otherControllers, and a null value
     * is skipped.
     */
    public BaseController baseController;
    /**
     * Extra controllers, called in list order after baseController with null entries skipped; the
     * capacity of 3 only presizes the list.
     */
    protected List<BaseController> otherControllers = new ArrayList<BaseController>(3);
    /**
     * Holds the last visibility hint that setUserVisibleHint received.
     */
    protected boolean isVisible;
    public Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
        }
    };


    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * fragment, so messages are handled on that thread.
     */
    public Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            processMainHandleMessage(msg);
        }
    };

    public BaseFragment() {
    }

    public BaseFragment(FragmentActivity activity) {

    }

    /**
     * Builds a new handler if the public field was set to null, and binds it to the looper of the
     * calling thread.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            initMainHandler();
        }
        return mainHandler;
    }


    private void initMainHandler() {
        mainHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                processMainHandleMessage(msg);
            }
        };
    }

    /**
     * The message is queued, so the caller returns before any controller sees it in
     * processMainHandleMessage.
     */
    protected void sendMainHandlerMessage(int whatCode, Object msgObj) {
        Message msg = mainHandler.obtainMessage();
        msg.what = whatCode;
        msg.obj = msgObj;
        mainHandler.sendMessage(msg);
    }

    /**
     * Each message goes first to baseController, with a log line when it is absent, then to every
     * non-null extra controller; no controller can stop the others from seeing it.
     */
    protected void processMainHandleMessage(Message msg) {
        CommLog.d("baseFrag processMainHandleMessage  msg.what:" + msg.what);
        if(baseController!=null){
            baseController.processMainHandleMessage(msg);
        }else {
            CommLog.d("baseController null");
        }
        for(BaseController controller:otherControllers){
            if(controller!=null){
                controller.processMainHandleMessage(msg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加log控制台的log打印
        CommLog.initLogger(getClass().getSimpleName());
    }



    /**
     * @param isVisibleToUser current user visible statue
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // getUserVisibleHint is read after super has stored the flag, so it equals
        // isVisibleToUser.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            unSelected();
        }
    }

    /**
     * This method will invoked when selected current page
     */
    protected void onVisible() {

    }

    public void unSelected() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment creates no view here, so a subclass that needs a layout overrides
        // this.
        View v = super.onCreateView(inflater, container, savedInstanceState);


        return v;
    }


    /**
     * Returns false, meaning the key is not consumed, unless a subclass overrides it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public void onStart() {
        // Each lifecycle override calls super first, then baseController, then the extra
        // controllers; resume, pause, stop, destroy and activity results follow the same order.
        super.onStart();
        if(baseController!=null){
            baseController.onStart();
        }
        for(BaseController controller:otherControllers){
            if(controller!=null){
                controller.onStart();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if(baseController!=null){
            baseController.onResume();
        }
        for(BaseController controller:otherControllers){
            if(controller!=null){
                controller.onResume();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if(baseController!=null){
            baseController.onPause();
        }
        for(BaseController controller:otherControllers){
            if(controller!=null){
                controller.onPause();
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if(baseController!=null){
            baseController.onStop();
        }
        for(BaseController controller:otherControllers){
            if(controller!=null){
                controller.onStop();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(baseController!=null){
            baseController.onDestroy();
        }
        for(BaseController controller:otherControllers){
            if(controller!=null){
                controller.onDestroy();
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(baseController!=null){
            baseController.onActivityResult(requestCode, resultCode, data);
        }
        for(BaseController controller:otherControllers){
            if(controller!=null){
                controller.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Shows a toast for a string resource id through the hosting activity.
     */
    public void showToastMsg(int res_msg_resid) {
        ToastUtil.makeText(getActivity(), res_msg_resid);
    }
}

/*
 * Base activity that relays lifecycle callbacks, activity results, view clicks and handler
 * messages to a primary baseController and a list of extra controllers. Messages go through
 * mainHandler, which is bound to the looper of the thread that builds the activity. Key presses
 * work differently from the other calls: the controllers can veto them before the framework sees
 * them. Small helpers start or finish activities, and results come back to every controller
 * through onActivityResult.
 */
package com.mivivio.mark.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.mivivio.mark.common.utils.CommLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Called in list order with null entries skipped. For onKeyDown they are asked before
     * baseController; for every other relayed call they come after it.
     */
    public List<BaseController> otherControllers = new ArrayList<BaseController>(3);
    public BaseController baseController;

    /**
     * Bound to the looper of the thread that builds the activity, and the messages it handles go
     * to processMainHandleMessage.
     */
    public Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            processMainHandleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommLog.initLogger(getClass().getSimpleName());

    }
    /**
     * 主Handler
     */

    public Handler getMainHandler() {
        {
            // Builds a new handler if the public field was cleared, and binds it to the looper of
            // the caller.
            if (mainHandler == null) {
                initMainHandler();
            }
            return mainHandler;
        }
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
     * The message is only queued; processMainHandleMessage receives it later on the handler's
     * looper.
     */
    public void sendMainHandlerMessage(int whatCode, Object msgObj) {
        Message msg = mainHandler.obtainMessage();
        msg.what = whatCode;
        msg.obj = msgObj;
        mainHandler.sendMessage(msg);
    }

    /**
     * Unlike onKeyDown, every controller sees the message, whatever the others do.
     */
    public void processMainHandleMessage(Message msg) {
        CommLog.d("basefragact processMainHandleMessage  msg.what:" + msg.what);
        if(baseController!=null){
            baseController.processMainHandleMessage(msg);
        }
        for(BaseController controller:otherControllers){
            if(controller!=null){
                controller.processMainHandleMessage(msg);
            }
        }
    }

    /**
     * Prints the stack trace of the IOException, timeouts included.
     */
    protected void processException(IOException e) {
        if (e instanceof SocketTimeoutException) {
        }
        e.printStackTrace();
    }


    /**
     * Passes the clicked view to baseController, then to each non-null extra controller.
     */
    public void onViewClick(View v) {
        if(baseController!=null){
            baseController.onViewClick(v);
        }
        for(BaseController controller:otherControllers){
            if(controller!=null){
                controller.onViewClick(v);
            }
        }
    }

    public void startDataActivity(Class toActivity) {
        startActivity(new Intent(this, toActivity));
    }
    public void startDataActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * The result comes back through onActivityResult below, which passes it to every controller.
     */
    public void startDataActivityForResult(Class toActivity, int reqCode) {
        super.startActivityForResult(new Intent(this, toActivity), reqCode);
    }

    public void finishDataActivity() {
        finish();
    }
    /**
     * Finishes this activity with the given result code.
     */
    public void finishDataActivity(int resultCode) {
        // setResult must come before finish so that the caller's onActivityResult receives
        // resultCode, here with no data Intent.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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

    @Override
    protected void onStart() {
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
    protected void onResume() {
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
    protected void onPause() {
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
    protected void onStop() {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Works as a veto chain: if any non-null controller returns false, the method returns
        // false at once and the framework is never asked. FragmentActivity.onKeyDown runs only
        // when every controller returns true. Example: with controllers A then B, where A returns
        // true and B returns false, the result is false and baseController is never asked.
        boolean flag=false;
        for(BaseController controller:otherControllers){
            if(controller!=null){
                Boolean interceptFlag=controller.onKeyDown(keyCode, event);
                if(!interceptFlag){
                    return flag;
                }
            }
        }

        // baseController is asked only after every extra controller has returned true.
        if(baseController!=null){
            Boolean interceptFlag=baseController.onKeyDown(keyCode, event);
            if(!interceptFlag){
                return flag;
            }
        }

        flag = super.onKeyDown(keyCode, event);
        return flag;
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

}

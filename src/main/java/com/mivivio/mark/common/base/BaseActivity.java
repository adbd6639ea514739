/*
 * An abstract AppCompatActivity that forwards its lifecycle, activity results, view clicks, key
 * presses and main-thread messages to one baseController and a list of otherControllers. Null
 * controllers are skipped, and the base controller goes first except for key presses. Messages go
 * through mainHandler, created on the activity's thread, into processMainHandleMessage, which fans
 * them out the same way. It also sets up a toolbar with an up button, a single loading dialog,
 * toasts and shorthand navigation, and pairs onResume and onPause with the MobclickAgent analytics
 * calls.
 */
package com.mivivio.mark.common.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mivivio.mark.common.R;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * subLogTag
     */
    protected String subLogTag = "BaseAct";

    /**
     * A message with this what must carry an IOException in obj, because processMainHandleMessage
     * casts it.
     */
    protected static final int MSG_EXCEPTION = -100;

    /**
     * control ,for OnClickListener ,onActivityResult callback operation
     */
    public BaseController baseController;
    /**
     * other controls, can used as multi classes to manage the controls,for OnClickListener ,onActivityResult callback operation
     */
    public List<BaseController> otherControllers = new ArrayList<>(3);

    /**
     * Created with the no-argument Handler, so it runs on the looper of the thread that builds the
     * activity. Every message ends up in processMainHandleMessage.
     */
    public Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            processMainHandleMessage(msg);
        }
    };

    /**
     * At most one loading dialog is tracked; a new one replaces the reference only when the old
     * one is not showing.
     */
    private ProgressDialog mTaskLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The logger is set up with the concrete subclass name, not BaseActivity.
        CommLog.initLogger(this.getClass().getSimpleName());
    }

    /**
     * set toolbar title
     *
     * @param textViewId
     * @param title
     */
    public void setToolbarTitle(int textViewId, String title) {
        // The id must name a TextView; the title is drawn in the regular title colour.
        TextView toolbar_title = (TextView) findViewById(textViewId);
        toolbar_title.setTextColor(getResources().getColor(R.color.title_text_color));
        toolbar_title.setText(title);
    }

    public void setToolbarTitle(int textViewId, String title, boolean mainToolbar) {
        // This overload always uses the centre title colour.
        TextView toolbar_title = (TextView) findViewById(textViewId);
        toolbar_title.setTextColor(getResources().getColor(R.color.title_center_text_color));
        toolbar_title.setText(title);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The up button ends the activity, and the call still falls through to super.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * init toolbar
     *
     * @param toolbarId toolbarId
     */
    public Toolbar initToolbar(int toolbarId) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);

        // Up is enabled so the toolbar shows a back arrow, which is handled as android.R.id.home
        // above. The built-in title is hidden so that the TextView set by setToolbarTitle is the
        // only title.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    public void showLoadDialog(int showMsg) {
        // A call while a dialog is showing does nothing and leaves the old message. showMsg is a
        // string resource id. Back cancels the dialog, but touches outside it do not.
        if (mTaskLoadDialog == null || !mTaskLoadDialog.isShowing()) {
            mTaskLoadDialog = new ProgressDialog(this);
            mTaskLoadDialog.setCancelable(true);
            mTaskLoadDialog.setCanceledOnTouchOutside(false);
            mTaskLoadDialog.setMessage(getResources().getString(showMsg));
            mTaskLoadDialog.show();
        }
    }

    public void dismissLoadDialog() {
        if (mTaskLoadDialog != null && mTaskLoadDialog.isShowing()) {
            mTaskLoadDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach the base controller first, then the other controllers in list order.
        if (baseController != null) {
            baseController.onActivityResult(requestCode, resultCode, data);
        }
        for (BaseController otherController : otherControllers) {
            if (otherController != null) {
                otherController.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * get {@link #mainHandler}<br />
     * if {@link #mainHandler} is null,init {@link #mainHandler}<br />
     *
     * @return the new or existed mainHandler instance
     */
    public Handler getMainHandler() {
        // Recreates the handler only when it was cleared, for example through
        // setMainHandler(null).
        if (mainHandler == null) {
            initMainHandler();
        }
        return mainHandler;
    }

    /**
     * set {@link #mainHandler},Usually used in the controller class to set their own mainHandler instance
     *
     * @param mainHandler
     */
    public void setMainHandler(Handler mainHandler) {
        // Controllers copy the handler in their constructors, so a replacement here does not reach
        // controllers created earlier.
        this.mainHandler = mainHandler;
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
     * send message to mainHandler,can receive the message in processMainHandleMessage() callback.
     *
     * @param msgWhat
     * @param msgObj
     */
    public void sendMainHandlerMessage(int msgWhat, Object msgObj) {
        // Uses the field directly, unlike getMainHandler, so a null handler is not rebuilt here.
        Message msg = mainHandler.obtainMessage();
        msg.what = msgWhat;
        msg.obj = msgObj;
        mainHandler.sendMessage(msg);
    }

    protected void processMainHandleMessage(Message msg) {
        // MSG_EXCEPTION is handled here first. Every message, that one included, then goes to the
        // base controller and each other controller. Overrides should call super to keep that
        // dispatch.
        switch (msg.what) {
            case MSG_EXCEPTION:
                processException((IOException) msg.obj);
                break;
            default:
                break;
        }

        CommLog.d("baseact processMainHandleMessage  msg.what:" + msg.what);
        if (baseController != null) {
            baseController.processMainHandleMessage(msg);
        } else {
            CommLog.d("baseController null");
        }
        for (BaseController otherController : otherControllers) {
            if (otherController != null) {
                otherController.processMainHandleMessage(msg);
            }
        }
    }

    protected void processException(IOException ex) {
        if (ex instanceof SocketTimeoutException) {

        }
        // The exception is only printed; subclasses can override this to react to failures.
        ex.printStackTrace();
    }

    /**
     * control's operation ,call once any View who implement onClickListener was clicked
     *
     * @param view
     */
    public void onViewClick(View view) {
        if (baseController != null) {
            baseController.onViewClick(view);
        }
        for (BaseController otherController : otherControllers) {
            if (otherController != null) {
                otherController.onViewClick(view);
            }
        }
    }

    /**
     * start another activity
     */
    public void startDataActivity(Class targetActivity) {
        startActivity(new Intent(this, targetActivity));
    }

    /**
     * start another activity
     */
    public void startDataActivity(Intent intentTo) {
        startActivity(intentTo);
    }

    /**
     * start another activity for result
     */
    public void startDataActivityForResult(Class targetActivity, int requestCode) {
        // The result comes back through onActivityResult, which passes it on to the controllers.
        super.startActivityForResult(new Intent(this, targetActivity), requestCode);
    }

    /**
     * finish current activity
     */
    public void finishDataActivity() {
        finish();
    }

    /**
     * finish current activity with the given result code
     */
    public void finishDataActivity(int resultCode) {
        // Sets the result code with no data Intent before finishing.
        setResult(resultCode);
        finish();
    }

    public String getSubLogTag() {
        return this.subLogTag;
    }

    public void setSubLogTag(String subLogTag) {
        this.subLogTag = subLogTag;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (baseController != null) {
            baseController.onRestart();
        }
        for (BaseController otherController : otherControllers) {
            if (otherController != null) {
                otherController.onRestart();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (baseController != null) {
            baseController.onStart();
        }
        for (BaseController otherController : otherControllers) {
            if (otherController != null) {
                otherController.onStart();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume call runs before the controllers; the matching pause call in
        // onPause runs after them.
        MobclickAgent.onResume(this);
        if (baseController != null) {
            baseController.onResume();
        }
        for (BaseController otherController : otherControllers) {
            if (otherController != null) {
                otherController.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baseController != null) {
            baseController.onPause();
        }
        for (BaseController otherController : otherControllers) {
            if (otherController != null) {
                otherController.onPause();
            }
        }

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (baseController != null) {
            baseController.onStop();
        }
        for (BaseController otherController : otherControllers) {
            if (otherController != null) {
                otherController.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each controller's onDestroy clears its own references to the host and the handler.
        super.onDestroy();
        if (baseController != null) {
            baseController.onDestroy();
        }
        for (BaseController otherController : otherControllers) {
            if (otherController != null) {
                otherController.onDestroy();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The other controllers are asked first, then the base one. The first that returns false
        // ends the chain, and false is returned without the activity's default key handling.
        // Controllers return true by default, so when none objects the result is super's. Example:
        // a controller returning false for the back key keeps the default back handling from
        // running.
        boolean result = false;
        for (BaseController otherController : otherControllers) {
            if (otherController == null) {
                continue;
            }
            result = otherController.onKeyDown(keyCode, event);
            if (!result) {
                return result;
            }
        }

        if (baseController != null) {
            result = baseController.onKeyDown(keyCode, event);
            if (!result) {
                return result;
            }
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only the base controller gets focus changes, and for it a focus gain can trigger the
        // clipboard link check.
        if (baseController != null) {
            baseController.onWindowFocusChanged(hasFocus);
        }
    }

    public void showToastMsg(String msg) {
        // The two overloads pass either a text or a string resource id to ToastUtil.
        ToastUtil.makeText(this, msg);
    }

    public void showToastMsg(int msg) {
        ToastUtil.makeText(this, msg);
    }
}

/*
 * A clickable container whose first child TextView shows the state of a code request: a label, a
 * sending message, a 60-second countdown, then a resend label. setStatus drives the states, and
 * STATUS_SEND_SUCCESS starts the countdown. During the countdown a background HandlerThread ticks
 * once a second and posts each update to the main thread, where the counter is decremented and
 * shown. The count and the stop flag are shared between the two threads. The owner must call
 * onDestroyRes to stop the background thread.
 */
package com.mivivio.app.unit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.CommLog;

public class VerifyCodeView extends RelativeLayout {

    private static final String TAG = VerifyCodeView.class.getSimpleName();

    /**
     * The status codes are not in sending order (SEND_SUCCESS is 4, RESEND_CODE is 5). Only the
     * five positive ones change the view in setStatus.
     */
    public static final int STATUS_INIT = 0x1;
    public static final int STATUS_CAN_TOUCH = 0x2;
    public static final int STATUS_SENDING = 0x3;
    public static final int STATUS_RESEND_CODE = 0x5;
    public static final int STATUS_SEND_SUCCESS = 0x4;
    public static final int STATUS_SEND_FAILED = -0x1;
    public static final int TIME_DOWNING = 0x110;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private TextView mChildView;
    private int mStatus = STATUS_SEND_FAILED;
    private Drawable mShapeHighLight;
    private Drawable mShapeInit;
    private Context mContext;
    /**
     * Seconds left in the countdown; reset to 60 on each start and decremented only on the main
     * thread.
     */
    private int mTimeBackwords;
    /**
     * True while the countdown runs; the worker reschedules ticks only while it is set.
     */
    private boolean mToggle;
    private Handler mMainHandler = new Handler();

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mStatus = STATUS_INIT;
        mTimeBackwords = 60;
        initHandlerThread();
        initView(context, attrs, defStyleAttr);
        // Runs after initView because that is where mShapeInit is filled, from the attribute or
        // from a default drawable.
        setBackground(mShapeInit);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.verifyCodeView);
        mShapeHighLight = ta.getDrawable(R.styleable.verifyCodeView_vcv_high_light);
        mShapeInit = ta.getDrawable(R.styleable.verifyCodeView_vcv_init_background);
        if (mShapeHighLight == null) {
            mShapeHighLight = ContextCompat.getDrawable(context, R.drawable.shape_verify_high_light);
        }
        if (mShapeInit == null) {
            mShapeInit = ContextCompat.getDrawable(context, R.drawable.shape_verify_init);
        }
        ta.recycle();
    }

    private void initHandlerThread() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandlerThread = new HandlerThread("time-count-down");
        mHandlerThread.start();
        // Each tick posts the UI update to the main-thread handler, then schedules the next tick
        // 1000 ms later if mToggle is still true.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                checkTimeDown();
                if (mToggle) {
                    CommLog.d(TAG, "time back words:" + mTimeBackwords);
                    mHandler.sendEmptyMessageDelayed(TIME_DOWNING, 1000);
                }
            }
        };
    }

    private void checkTimeDown() {
        try {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateTimeDownUI();
                }
            });
        } catch (Exception e) {
            CommLog.e(TAG, e.getMessage());
        }

    }

    private void updateTimeDownUI() {
        // Trace from 60: the first tick shows 59 S and the 60th shows 0 S. The next tick finds 0,
        // stops the loop and switches to the resend state. If there is no child view yet, the
        // count does not move.
        if (mTimeBackwords == 0) {
            mToggle = false;
            setStatus(STATUS_RESEND_CODE);
        } else if (mChildView != null) {
            mTimeBackwords--;
            mChildView.setText(mTimeBackwords + " S");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first child is cached as the text view and must be a TextView. setStatus depends on
        // it, so the text states work only after the first layout.
        if (getChildCount() > 0) {
            mChildView = (TextView) getChildAt(0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    private void setCustomClickable(boolean clickable) {
        setClickable(clickable);
    }

    /**
     * Any value is stored, but only the cases below change text, background or clickability.
     * CAN_TOUCH swaps in the highlight background, and no case sets the initial one again.
     */
    public void setStatus(int status) {
        this.mStatus = status;
        switch (mStatus) {
            case STATUS_INIT:
                mChildView.setText(mContext.getResources().getString(R.string.shop_get_verify_code));
                setCustomClickable(false);
                break;
            case STATUS_CAN_TOUCH:
                setBackground(mShapeHighLight);
                setCustomClickable(true);
                break;
            case STATUS_RESEND_CODE:
                mChildView.setText(mContext.getResources().getString(R.string.shop_resend_verify_code_message));
                setCustomClickable(true);
                break;
            case STATUS_SENDING:
                mChildView.setText(mContext.getResources().getString(R.string.shop_pass_code_sending));
                setCustomClickable(false);
                break;
            case STATUS_SEND_SUCCESS:
                //倒计时60s,避免重复发送
                setTickTack();
                break;
        }

    }

    /**
     * Resets the counter and the flag before queuing the first tick, which runs at once on the
     * worker thread.
     */
    private void setTickTack() {
        mTimeBackwords = 60;
        mToggle = true;
        mHandler.sendEmptyMessage(TIME_DOWNING);
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void onDestroyRes() {
        // Stops the worker looper; ticks queued afterwards are dropped.
        mHandlerThread.quit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        super.onDraw(canvas);

    }
}

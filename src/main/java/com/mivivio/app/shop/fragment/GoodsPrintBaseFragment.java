/*
 * Base class for label-printing fragments hosted by GoodsNewPrintQrActivity. onCreate builds a
 * presenter around the activity's printUtils and restores contentSize. onCreateView inflates the
 * subclass layout, calls initView and then setScaleSize(contentSize). showPrintDialog shows a
 * progress dialog and posts PRINT_MSG, whose handler calls startPrint, which subclasses may
 * override. realStartPrint prints on the UI thread, using the template index that matches the
 * selected label size.
 */
package com.mivivio.app.shop.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsNewPrintQrActivity;
import com.mivivio.app.shop.interfaceview.IGoodsPrintBaseFragmentView;
import com.mivivio.app.shop.presenter.GoodsPrintBaseFragmentPresenter;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseFragment;

import java.util.ArrayList;

abstract public class GoodsPrintBaseFragment extends BaseFragment implements IGoodsPrintBaseFragmentView{
    private static final String KEY_CONTENT_KEY = "key";
    protected GoodsNewPrintQrActivity mActivity;
    private CommonDialog commonDialog;
    /**
     * One-based print counter shown in the dialog. It is reset to 1 when the dialog opens and when
     * it is cancelled.
     */
    protected int printTimes = 1;
    protected TextView tv_content;
    /**
     * Saved across recreation and passed to setScaleSize after the views exist.
     */
    protected String contentSize;
    /**
     * Message code that processMainHandleMessage turns into a startPrint call.
     */
    protected static final int PRINT_MSG = 0x0110;
    protected GoodsPrintBaseFragmentPresenter printBaseFragmentPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a GoodsNewPrintQrActivity, and its printUtils is read here, so it must
        // already be set.
        mActivity = (GoodsNewPrintQrActivity) getActivity();
        printBaseFragmentPresenter = new GoodsPrintBaseFragmentPresenter(this,mActivity.printUtils);
        if(savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY)) {
            contentSize = savedInstanceState.getString(KEY_CONTENT_KEY);;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT_KEY, contentSize);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewId(), container, false);
        initView(view);
        // Runs after initView, so subclasses can size views that already exist.
        setScaleSize(contentSize);
        return view;
    }

    abstract protected int getViewId();

    abstract protected void initView(View view);

    abstract public void printSuccess();

    abstract public void setScaleSize(String assetType);

    abstract public void visibleViewInit();

    /**
     * The list is used only for its size. Example: 3 items show counter "1" against total "3", and
     * an empty list shows "1" against "0".
     */
    public void showPrintDialog(ArrayList list){
        printTimes = 1;
        commonDialog = new CommonDialog(mActivity);
        commonDialog. requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.layout_dialog_print_no);

        tv_content = (TextView) commonDialog.findViewById(R.id.tv_content);
        tv_content.setText(mActivity.getString(R.string.print_no_content_second, printTimes+"", list.size()+""));

        TextView tv_cancel = (TextView) commonDialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                printTimes = 1;
            }
        });

        // Printing starts from the handler message, after the dialog is showing, not within this
        // call.
        sendMainHandlerMessage(PRINT_MSG,null);
    }

    protected void dismissDialog(){
        if(commonDialog != null && commonDialog.isShowing())
            commonDialog.dismiss();
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Any other message code is handled only by the base class.
        switch (msg.what){
            case PRINT_MSG:
                startPrint();
                break;
        }
    }

    /**
     * Does nothing by default.
     */
    protected void startPrint(){
    }

    @Override
    public void realStartPrint(final String path, final boolean isBatch) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading dialog closes before the print job starts.
                mActivity.dismissLoadDialog();
                // The label size selects the print template index
                switch (mActivity.currentSelectScaleSize){
                    // Example: "40mm x 20mm" prints with template 1. A size not listed matches no
                    // case, so only the loading dialog is closed.
                    case "50mm x 30mm":
                        mActivity.printUtils.batchPrintTabImage(path, mActivity.shareInfo.downUrl, 0,isBatch);
                        break;
                    case "40mm x 20mm":
                        mActivity.printUtils.batchPrintTabImage(path, mActivity.shareInfo.downUrl, 1,isBatch);
                        break;
                    case "45mm x 80mm":
                        mActivity.printUtils.batchPrintTabImage(path, mActivity.shareInfo.downUrl, 2,isBatch);
                        break;
                }
            }
        });
    }
}

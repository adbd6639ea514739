/*
 * Presenter for a goods print screen. On a worker thread it fetches a goods record, or a list of
 * goods metadata matching a keyword. It also turns a laid-out View into an image file that is
 * handed to the view for printing. Capture runs in stages: the size is read on the calling thread,
 * the bitmap is allocated in an AsyncTask background step and drawn in onPostExecute. The file is
 * then written on an AsyncTaskUtils worker, which finally calls realStartPrint with the file path.
 */
package com.mivivio.app.shop.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import com.mivivio.app.shop.compoment.PrintUtils;
import com.mivivio.app.shop.interfaceview.IGoodsPrintBaseFragmentView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.common.utils.FileUtils;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsMetaInfo;
import com.mivivio.mark.model.manager.GoodsManager;

import java.io.File;
import java.util.ArrayList;

public class GoodsPrintBaseFragmentPresenter extends BasePresenter {

    private static final int GET_GOODSINFO_SUCCESS = 12312;
    private static final int GET_GOODSMETAINFO_SUCCESS = 12313;

    private IGoodsPrintBaseFragmentView baseFragmentView;
    public GoodsPrintBaseFragmentPresenter(IGoodsPrintBaseFragmentView view, PrintUtils printUtils){
        super(view);
        baseFragmentView = view;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Every message closes the loading dialog after the base handler runs, whichever code it
        // carries.
        baseFragmentView.dismissLoadDialog();
        switch (msg.what) {
            case GET_GOODSINFO_SUCCESS:
                baseFragmentView.getGoodsInfo((GoodsInfo) msg.obj);
                break;
            case GET_GOODSMETAINFO_SUCCESS:
                // Unchecked cast; the payload is the list posted by getGoodsMetaInfos.
                baseFragmentView.getGoodsMetaInfos((ArrayList<GoodsMetaInfo>) msg.obj);
                break;
        }
    }

    public void getGoodsInfo(final String shopId, final String goodsId) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                GoodsInfo goodsInfo = GoodsManager.getGoodsInfo(shopId, goodsId);
                sendMainHandlerMessage(GET_GOODSINFO_SUCCESS, goodsInfo);
            }
        });
    }

    public void getGoodsMetaInfos(final String keyword) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<GoodsMetaInfo> goodses = GoodsManager.getProducts(keyword);
                sendMainHandlerMessage(GET_GOODSMETAINFO_SUCCESS, goodses);
            }
        });
    }

    public void createPrintPic(final View view, final boolean isBatch) {
        // Width and height are read before the task starts; a view not yet laid out reports 0,
        // which makes the background step return null and skip the capture.
        int w = view.getWidth();
        int h = view.getHeight();
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Object doInBackground(Object... params) {
                Object result = null;
                if (view != null) {
                    if (w > 0 && h > 0) {
                        // RGB_565 stores 2 bytes per pixel with no alpha, so a 400x300 view needs
                        // 400*300*2 = 240,000 bytes.
                        result = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object o) {
                final Bitmap bitmap = (Bitmap)o;
                // nothing to draw when the view has no size yet
                if (bitmap == null) {
                    return;
                }
                // Drawing happens in onPostExecute, on the main thread, where the view may be
                // drawn; only the file write moves to a worker.
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveBitmap(bitmap, isBatch);
                    }
                });
            }
        }.execute(0);
    }

    /**
     * Writes the bitmap as a .jpg named by the current time in milliseconds under
     * Const.fileDirectory, creating the directory first if it is absent. When hasSDCard is false,
     * nothing is saved and printing is not started.
     */
    private void saveBitmap(Bitmap bitmap,boolean isBatch) {
        if (CommUtils.hasSDCard()) {
            String directory = Const.fileDirectory;
            File f1 = new File(directory);
            if (!f1.exists()) {
                f1.mkdirs();
            }
            File file = FileUtils.saveBitmapToFile(bitmap, directory + System.currentTimeMillis() + ".jpg");
            String filePath = file.getAbsolutePath();
            // This runs on the AsyncTaskUtils worker thread, so realStartPrint reaches the view
            // off the main thread.
            realStartPrint(filePath,isBatch);
        }
    }


    private void realStartPrint(String filePath, boolean isBatch) {
        baseFragmentView.realStartPrint(filePath,isBatch);
    }


}

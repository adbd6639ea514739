/*
 * Loads a bitmap on a background thread through SDFileHelper.getImageBitmap while the activity's
 * loading dialog is shown. onPreExecute opens the dialog and doInBackground loads the bitmap from
 * the first string parameter. onPostExecute then hands the result to the listener, if one is set,
 * and closes the dialog.
 */
package com.mivivio.app.unit.compoment;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.utils.SDFileHelper;
import com.mivivio.mark.common.base.BaseActivity;

public class AsyncTaskShareBitmapLoad extends AsyncTask<String, Integer, Bitmap> {
    private BaseActivity mContext;
    public LoadImageListener loadImageListener;

    public AsyncTaskShareBitmapLoad(BaseActivity context) {
        super();
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mContext.showLoadDialog(R.string.loading);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only params[0] is read, so execute needs at least one string; any extra strings are
        // ignored.
        Bitmap bitmap = SDFileHelper.getImageBitmap(mContext, params[0]);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap path) {
        if (loadImageListener != null) {
            loadImageListener.loadImgSuccess(path);
        }
        mContext.dismissLoadDialog();
        super.onPostExecute(path);
    }

    public interface LoadImageListener {
        void loadImgSuccess(Bitmap path);
    }

    public void setLoadImageListener(LoadImageListener loadImageListener) {
        this.loadImageListener = loadImageListener;
    }
}

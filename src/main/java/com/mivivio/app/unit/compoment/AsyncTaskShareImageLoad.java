/*
 * Resolves a file path for an image on a background thread through SDFileHelper.getImagePath and
 * delivers it on the main thread to an optional listener. Unlike the bitmap loader, it shows no
 * loading dialog and needs only a plain Activity.
 */
package com.mivivio.app.unit.compoment;

import android.app.Activity;
import android.os.AsyncTask;

import com.mivivio.app.unit.utils.SDFileHelper;

public class AsyncTaskShareImageLoad extends AsyncTask<String, Integer, String> {
    private Activity mContext;
    public LoadImageListener loadImageListener;

    public AsyncTaskShareImageLoad(Activity context) {
        super();
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // Uses only the first argument passed to execute; with no arguments, params[0] throws.
        String path = SDFileHelper.getImagePath(mContext, params[0]);
        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        if (loadImageListener != null) {
            loadImageListener.loadImgSuccess(path);
        }
        super.onPostExecute(path);
    }

    public interface LoadImageListener {
        void loadImgSuccess(String path);
    }

    public void setLoadImageListener(LoadImageListener loadImageListener) {
        this.loadImageListener = loadImageListener;
    }
}

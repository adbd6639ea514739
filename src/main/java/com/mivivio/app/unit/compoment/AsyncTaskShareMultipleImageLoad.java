/*
 * Resolves local paths for a list of files on a background thread and delivers them, prefixed as
 * file URIs, to an optional listener on the main thread. Only the first list passed to execute is
 * read.
 */
package com.mivivio.app.unit.compoment;

import android.os.AsyncTask;

import com.mivivio.app.unit.utils.SDFileHelper;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.FileInfo;

import java.util.ArrayList;

public class AsyncTaskShareMultipleImageLoad extends AsyncTask<ArrayList<FileInfo>, Integer, ArrayList<String>> {
    private BaseActivity mContext;
    public LoadImageListener loadImageListener;

    public AsyncTaskShareMultipleImageLoad(BaseActivity context) {
        super();
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<String> doInBackground(ArrayList<FileInfo>... params) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (FileInfo fileInfo : params[0]) {
            String path = SDFileHelper.getImagePaths(mContext, fileInfo.getPathFilename());
            arrayList.add("file://"+path);
        }
        return arrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<String> path) {
        if (loadImageListener != null) {
            loadImageListener.loadImgSuccess(path);
        }
        super.onPostExecute(path);
    }

    public interface LoadImageListener {
        void loadImgSuccess(ArrayList<String> path);
    }

    public void setLoadImageListener(LoadImageListener loadImageListener) {
        this.loadImageListener = loadImageListener;
    }
}

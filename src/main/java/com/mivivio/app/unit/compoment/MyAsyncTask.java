/*
 * Copies picked images into the app's image folder on a background thread while a progress dialog
 * is shown. doInBackground passes the list to getImagePathAndAddress, which gives each image a new
 * file name, copies the file and points the item's path at the copy. onPostExecute hands the
 * result to the listener from setListener and then closes the progress dialog. If any step throws,
 * the listener receives null.
 */
package com.mivivio.app.unit.compoment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.model.manager.ResourceManager;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.compresshelper.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyAsyncTask extends AsyncTask<ArrayList<ImageItem>, Void, ArrayList<ImageItem>> {
    private Activity context;
    private ProgressDialog mTaskImgDialog;
    /**
     * Kept across calls: each direct call to getImagePathAndAddress appends to this list and
     * returns it, so a second call on one instance returns the items of both.
     */
    private ArrayList<ImageItem> imageList = new ArrayList<>();
    private Geocoder geocoder;

    public MyAsyncTask(Activity context) {
        this.context = context;
    }

    public ArrayList<ImageItem> getImagePathAndAddress(ArrayList<ImageItem> images) {
        long startTime = System.currentTimeMillis();
        String fromFile;
        String toFile;
        Random random = new Random();
        // mkdirs also creates any missing parent folders before the first copy.
        File file = new File(ResourceManager.IMAGE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        for (ImageItem imageItem : images) {
            fromFile = imageItem.path;
            // Name is the current time in ms plus 10..99, e.g. 1700000000000 + 42; it is bumped
            // until no file of that name exists yet.
            long fileName = System.currentTimeMillis() + (random.nextInt(90) + 10);
            // The suffix keeps the dot, e.g. ".jpg"; a path with no dot makes substring(-1) throw,
            // which doInBackground catches, so the whole result becomes null.
            String suffix = fromFile.substring(fromFile.lastIndexOf("."));
            toFile = ResourceManager.IMAGE_PATH + File.separator + fileName + suffix;
            while (new File(toFile).exists()) {
                fileName++;
                toFile = ResourceManager.IMAGE_PATH + File.separator + fileName + suffix;
            }
            // GIFs go through fileChannelCopy and every other file through copyFileToFile; the
            // extension check ignores case.
            if (fromFile.substring(fromFile.lastIndexOf(".")).equalsIgnoreCase(".gif")) {
                ImageUtil.fileChannelCopy(new File(fromFile), new File(toFile));
            } else {
                ImageUtil.copyFileToFile(new File(fromFile), new File(toFile));
            }
            // The caller's ImageItem objects are changed in place, so earlier items keep their new
            // paths even if a later item throws.
            imageItem.path = toFile;
            imageList.add(imageItem);
        }
        long consumeTime = System.currentTimeMillis() - startTime;
        CommLog.e("MyAsyncTask", "耗时：" + consumeTime);
        return imageList;
    }

    private void builderAdd(int i, ArrayList<ImageItem> images, StringBuilder stringBuilder, String city) {
        if (i == images.size() - 1) {
            stringBuilder.append(city);
        } else {
            stringBuilder.append(city + ",");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoadImageDialog();
    }

    @Override
    protected ArrayList<ImageItem> doInBackground(ArrayList<ImageItem>... params) {
        // Stays null when copying throws; the exception is swallowed and onPostExecute still runs
        // with null.
        ArrayList<ImageItem> result = null;
        try {
            result = getImagePathAndAddress(params[0]);
        } catch (Exception e) {

        }

        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<ImageItem> result) {
        super.onPostExecute(result);
        // The listener runs before the dialog is dismissed; without a listener the result is
        // discarded.
        if (postListener != null) {
            postListener.postExecuteExe(result);
        }
        dismissLoadImageDialog();
    }

    public interface PostExecuteListener {
        void postExecuteExe(ArrayList<ImageItem> result);
    }

    public PostExecuteListener postListener;

    public void setListener(PostExecuteListener listener) {
        this.postListener = listener;
    }

    private void showLoadImageDialog() {
        mTaskImgDialog = new ProgressDialog(context);
        // Back closes the dialog but an outside touch does not; closing it does not stop the
        // copying.
        mTaskImgDialog.setCancelable(true);
        mTaskImgDialog.setCanceledOnTouchOutside(false);
        mTaskImgDialog.setMessage(context.getResources().getString(R.string.loading));
        mTaskImgDialog.show();
    }

    private void dismissLoadImageDialog() {
        if (mTaskImgDialog != null && mTaskImgDialog.isShowing()) {
            mTaskImgDialog.dismiss();
        }
    }

    private String showLocation(String lng, String lat) {
        StringBuilder stringBuilder = new StringBuilder();
        List<Address> addList = null;
        try {
            addList = geocoder.getFromLocation(Double.parseDouble(lng), Double.parseDouble(lat), 1);
            if (addList != null && addList.size() != 0) {
                Address address = addList.get(0);
                stringBuilder.append(address.getAdminArea());
                stringBuilder.append(address.getLocality());
                stringBuilder.append(address.getSubLocality());
                stringBuilder.append(address.getThoroughfare());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}

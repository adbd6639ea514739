/*
 * Submits feedback and fetches feedback pages with token-carrying POST parameters passed through
 * generateSignatureNew. feedbackAdd runs synchronously: it uploads new local pictures through
 * OssWorker, posts the text with the resulting object keys and reports success as a boolean.
 * feedbackList posts asynchronously and reports through the NetManager callback.
 */
package com.mivivio.mark.model.manager;

import android.text.TextUtils;

import com.mivivio.mark.common.net.IOkHttpCallback;
import com.mivivio.mark.common.net.OkHttpUtils;
import com.mivivio.mark.common.utils.NetworkUtils;
import com.mivivio.mark.model.entity.FeedbackListInfo;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.exception.ResponseException;
import com.mivivio.mark.model.worker.OssWorker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

public class FeedbackManager {

    /**
     * Returns true only when the response carries non-empty data; on failure the error text is
     * left in userInfo.errorMsg.
     */
    public static boolean feedbackAdd(String text, ArrayList<String> pictureUrls) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        String imgs = "";
        if(pictureUrls!=null&&!pictureUrls.isEmpty()){
            ArrayList<String> imageList = new ArrayList<>();
            for (String path:pictureUrls) {
                FileInfo fileInfo = new FileInfo(path);
                // Only local files that exist and are not already on OSS are uploaded; other paths
                // are left out of imgs.
                if(!fileInfo.isOssFile() && fileInfo.isExist()){
                    String objectKey = OssWorker.uploadFile(userInfo,fileInfo,"mivivio-security");
                    // A single failed upload aborts the whole submission before any request is
                    // made.
                    if(objectKey==null){
                        return false;
                    }
                    imageList.add(objectKey);
                }

            }
            // imgs stays empty when no pictures are given, but becomes [] when every path was
            // skipped.
            Gson gson = new Gson();
             imgs = gson.toJson(imageList);
        }
        HashMap<String, String> mpPostParams = new HashMap<>();
        mpPostParams.put("token", userInfo.token.trim());
        mpPostParams.put("text",text);
        mpPostParams.put("imgs",imgs);
        // The map is complete before generateSignatureNew receives it.
        NetworkUtils.generateSignatureNew(mpPostParams);

        boolean successful = false;
        try {
            String urlStr = NetManager._requestUrl("/feedback/add");
            String res = OkHttpUtils.getInstance()._postAsString(urlStr, mpPostParams);
            String data = NetManager.parseJsonObjectData(res);
            if (!TextUtils.isEmpty(data)) {
                successful = true;
            }
        } catch (ResponseException e) {
            userInfo.errorMsg = e.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }

        return successful;
    }

    /**
     * onSuccess gets the parsed FeedbackListInfo, a ResponseException goes to onResponseError, and
     * empty data or any other exception goes to onFail.
     */
    public static void  feedbackList(int page,final NetManager.IApiRequestCallback callback) {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> mpPostParams = new HashMap<>();
        mpPostParams.put("token", userInfo.token.trim());
        mpPostParams.put("uid",userInfo.uid);
        mpPostParams.put("page",""+page);
        NetworkUtils.generateSignatureNew(mpPostParams);

        String urlStr = NetManager._requestUrl("/feedback/items");
        OkHttpUtils.getInstance().post(urlStr, mpPostParams,new IOkHttpCallback(){

            @Override
            public void onSuccess(Response response, Object result) {
                try{
                    String data = NetManager.parseJsonObjectData((String) result);
                    if(!TextUtils.isEmpty(data)){
                        Gson gson = new Gson();
                        FeedbackListInfo feedbackListInfo = gson.fromJson(data, FeedbackListInfo.class);
                        callback.onSuccess(feedbackListInfo);
                        return;
                    }
                }catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }

        });
    }


}

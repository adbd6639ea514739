/*
 * Three asynchronous shop-admin calls that share one pattern. Each puts the user's trimmed token
 * and its fields into a map, signs the map, POSTs it, and unwraps the response with
 * NetManager.parseJsonObjectData. The result goes to callback.onSuccess; a ResponseException goes
 * to onResponseError with its message; an empty body or any other exception goes to onFail. The
 * list and info calls decode the data into UserAuthListInfo. The save call only checks for a uid
 * key.
 */
package com.mivivio.mark.model.manager;

import android.text.TextUtils;

import com.mivivio.mark.common.net.IOkHttpCallback;
import com.mivivio.mark.common.net.OkHttpUtils;
import com.mivivio.mark.common.utils.NetworkUtils;
import com.mivivio.mark.model.entity.UserAuthListInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.exception.ResponseException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class SettingManager {

	/**
	 * Needs a logged-in user, because its token is read and trimmed before the request.
	 */
	public static void userauthList(String uid, final NetManager.IApiRequestCallback callback){
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		HashMap<String, String> params = new HashMap<>();
		params.put("token", userInfo.token.trim());
		params.put("uid", uid);
		// Called after every field is in the map, so the signature covers all of them.
		NetworkUtils.generateSignatureNew(params);
		String request_url = NetManager._requestUrl("/shopadmin/userauthlist");
		OkHttpUtils.getInstance().post(request_url, params, new IOkHttpCallback() {
			@Override
			public void onSuccess(Response response, Object result) {
				try {
					String _check_data = (String) result;
					String _data = NetManager.parseJsonObjectData(_check_data);
					if (!TextUtils.isEmpty(_data)) {
						Gson gson = new Gson();
						UserAuthListInfo out = gson.fromJson(_data,UserAuthListInfo.class);

						callback.onSuccess(out);
						return;
					}
				} catch (ResponseException e1) {
					callback.onResponseError(e1.getErrorMsg());
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onFail();
			}
		});
	}

	public static void userauthInfo(final NetManager.IApiRequestCallback callback){
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		HashMap<String, String> params = new HashMap<>();
		// With no user, no request is sent and the callback is never invoked.
		if(userInfo!=null){
			params.put("token", userInfo.token.trim());
			NetworkUtils.generateSignatureNew(params);
			String request_url = NetManager._requestUrl("/shopadmin/userauthinfo");
			OkHttpUtils.getInstance().post(request_url, params, new IOkHttpCallback() {
				@Override
				public void onSuccess(Response response, Object result) {
					try {
						String _check_data = (String) result;
						String _data = NetManager.parseJsonObjectData(_check_data);
						if (!TextUtils.isEmpty(_data)) {
							Gson gson = new Gson();
							UserAuthListInfo out = gson.fromJson(_data,UserAuthListInfo.class);
							callback.onSuccess(out);
							return;
						}
					} catch (ResponseException e1) {
						callback.onResponseError(e1.getErrorMsg());
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
					callback.onFail();
				}
			});
		}
	}

	public static void userauthSave(String uid,ArrayList<String> authlist,final NetManager.IApiRequestCallback callback){
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		HashMap<String, String> params = new HashMap<>();
		params.put("token", userInfo.token.trim());
		params.put("uid", uid);
		// The list is sent as one JSON array string, e.g. ["a","b"].
		params.put("authlist", new Gson().toJson(authlist));
		NetworkUtils.generateSignatureNew(params);
		String request_url = NetManager._requestUrl("/shopadmin/userauthsave");
		OkHttpUtils.getInstance().post(request_url, params, new IOkHttpCallback() {
			@Override
			public void onSuccess(Response response, Object result) {
				try {
					String _check_data = (String) result;
					String _data = NetManager.parseJsonObjectData(_check_data);
					if (!TextUtils.isEmpty(_data)) {
						JSONObject data = new JSONObject(_data);
						// The presence of uid is the only success signal, and onSuccess receives
						// null rather than data.
						if(data.has("uid")){
							callback.onSuccess(null);
							return;
						}
					}
				} catch (ResponseException e1) {
					callback.onResponseError(e1.getErrorMsg());
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onFail();
			}
		});
	}
}

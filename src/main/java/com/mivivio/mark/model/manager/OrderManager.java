/*
 * Static helpers for order data. They read and write string entries in CacheManager, fall back to
 * NetManager on a miss, and send order close as a signed asynchronous POST. An order detail is
 * cached for a short time under a key built from the order alias and uid. After a successful
 * deliver or close, that entry is overwritten with an empty string, which the read path treats as
 * a miss. The express-company list is kept as a JSON array in the cache, on top of six built-in
 * names.
 */
package com.mivivio.mark.model.manager;

import android.text.TextUtils;

import com.mivivio.mark.common.net.IOkHttpCallback;
import com.mivivio.mark.common.net.OkHttpUtils;
import com.mivivio.mark.common.utils.NetworkUtils;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.OrderListInfo;
import com.mivivio.mark.model.entity.OrderStatusInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.exception.ResponseException;
import com.mivivio.mark.model.worker.OssWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class OrderManager {
	public static ArrayList<OrderStatusInfo> orderConfig(){
		ArrayList<OrderStatusInfo> out = new ArrayList<>();
		String cacheKey = "order_config";
		// The age argument is 1000*60*60 = 3,600,000 ms, one hour.
		String ret = CacheManager.get(cacheKey,1000*60*60);
		if(ret!=null && !ret.equals("")){
			try{
				Gson gson = new Gson();
				TypeToken<ArrayList<OrderStatusInfo>> typeToken = new TypeToken<ArrayList<OrderStatusInfo>>() {};
				// If parsing fails, the empty list made above is returned. If the network returns
				// null on a miss, null is returned and nothing is cached.
				out = gson.fromJson(ret,typeToken.getType());
			}catch (Exception e){
			}
		}else{
			out = NetManager.orderConfig();
			if(out!=null){
				Gson gson = new Gson();
				CacheManager.set(cacheKey,gson.toJson(out),null);
			}
		}
		return out;
	}

	public static OrderListInfo orderList(String order_status_id,String page){
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		OrderListInfo out = NetManager.orderList(userInfo,order_status_id,page);
		return out;
	}

	/**
	 * Same as the overload above, plus a uid filter passed through to NetManager.
	 */
	public static OrderListInfo orderList(String order_status_id,String uid,String page){
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		OrderListInfo out = NetManager.orderList(userInfo,order_status_id,uid,page);
		return out;
	}

	public static OrderDetailInfo orderDetail(String order_num_alias,String uid){
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		OrderDetailInfo out = new OrderDetailInfo();
		// The key is order alias plus uid, so orderDeliver and orderClose can clear exactly this entry.
		String cacheKey = "orderdetail_" + order_num_alias + "_" + uid;
		// The age argument is 1000*60 = 60,000 ms, one minute.
		String ret = CacheManager.get(cacheKey,1000*60);
		if(ret!=null && !ret.equals("")){
			try{
				Gson gson = new Gson();
				out = gson.fromJson(ret,OrderDetailInfo.class);
			}catch (Exception e){
			}
		}else{
			out = NetManager.orderDetail(userInfo,order_num_alias,uid);
			if(out!=null){
				// Each good's image field is a JSON array string of file references. Only its
				// first entry becomes that good's thumbnail, and the order's thumbnail ends up
				// taken from the last good that had an image.
				if(out.goods!=null && !out.goods.isEmpty()){
					for(OrderDetailInfo.goodsDetail _tmpGoods : out.goods){
						if(_tmpGoods.image!=null && !_tmpGoods.image.isEmpty()){
							try {
								Gson gson = new Gson();
								ArrayList<String> imgList = gson.fromJson(_tmpGoods.image, new TypeToken<ArrayList<String>>() {}.getType());
								// 只取第一张图作为缩略图
								for (String _img:imgList) {
									FileInfo fi = new FileInfo(_img);
									// OSS files get a URL from OssWorker.getObjectUrl with the
									// current user; other files get
									// OssWorker.getSelfAdaptationUrl.
									if(fi.isOssFile()){
										_tmpGoods.thumb_img = OssWorker.getObjectUrl(userInfo,fi);
										out.order.thumb_img = _tmpGoods.thumb_img;
									}else{
										_tmpGoods.thumb_img = OssWorker.getSelfAdaptationUrl(fi);
										out.order.thumb_img = _tmpGoods.thumb_img;
									}
									break;
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				}
				// The hit branch parses this string with Gson, so out.toString() has to produce
				// JSON for OrderDetailInfo.
				CacheManager.set(cacheKey,out.toString(),null);
			}
		}
		return out;
	}

	/**
	 * NetManager takes uid before the order alias here. The cached detail is cleared only when the
	 * call returns non-null.
	 */
	public static String orderDeliver(String order_num_alias,String uid,String express_name,String logistic_no){
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		String out = NetManager.orderDeliver(userInfo,uid,order_num_alias,express_name,logistic_no);
		if(out!=null){
			String cacheKey = "orderdetail_" + order_num_alias + "_" + uid;
			CacheManager.set(cacheKey,"",null);
		}
		return out;
	}

	/**
	 * Requires a logged-in user, whose token is trimmed. The response counts as success only if
	 * its data has order_status_id. A ResponseException goes to onResponseError, and every other
	 * outcome goes to onFail.
	 */
	public static void orderClose(String order_num_alias,String uid, final NetManager.IApiRequestCallback callback){
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		HashMap<String, String> params = new HashMap<>();
		params.put("token", userInfo.token.trim());
		params.put("order_num_alias", order_num_alias);
		params.put("uid", uid);
		NetworkUtils.generateSignatureNew(params);
		String request_url = NetManager._requestUrl("/orderadmin/close");
		OkHttpUtils.getInstance().post(request_url, params, new IOkHttpCallback() {
			@Override
			public void onSuccess(Response response, Object result) {
				try {
					String _check_data = (String) result;
					String _data = NetManager.parseJsonObjectData(_check_data);
					if (!TextUtils.isEmpty(_data)) {
						JSONObject data = new JSONObject(_data);
						if (data.has("order_status_id")) {
							// The cache is cleared before the callback runs, so a detail reload
							// triggered from the callback fetches fresh data.
							CacheManager.set("orderdetail_" + order_num_alias + "_" + uid, "", null);
							callback.onSuccess(data.getString("order_status_id"));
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

	/**
	 * Appends to the current list (cached or built-in) and stores the whole list back. Duplicates
	 * are not checked. Returns the result of CacheManager.set, or false on an exception.
	 */
	public static boolean expressAdd(String express){
		String cacheKey = "expressList";
		ArrayList<String> list = expressList();
		boolean b = false;
		try{
			if(list!=null){
				list.add(express);
			}
			Gson gson = new Gson();
			b = CacheManager.set(cacheKey,gson.toJson(list), null);
		}catch (Exception e){
		}
		return b;
	}

	public static ArrayList<String> expressList(){
		ArrayList<String> out = new ArrayList<>();
		out.add("顺丰快递");
		out.add("申通快递");
		out.add("中通快递");
		out.add("圆通快递");
		out.add("天天快递");
		out.add("韵达快递");

		String cacheKey = "expressList";
		// The age argument is 86,400,000 ms, one day. A cached list replaces the six built-in
		// names entirely.
		String ret = CacheManager.get(cacheKey,1000*60*60*24);
		if(ret!=null && !ret.isEmpty()){
			try{
				Gson gson = new Gson();
				TypeToken<ArrayList<String>> typeToken = new TypeToken<ArrayList<String>>() {};
				out = gson.fromJson(ret,typeToken.getType());
			}catch (Exception e){
			}
		}
		return out;
	}

}

/*
 * Supplies the canvas feature list and runs the merchant's promotion-widget operations against the
 * server: group buys, price cuts, coupons, cash offers, timed showcases, membership notices and
 * discounts. Each operation except the feature list first reads the current user from UserManager.
 * The value-returning methods pass that user to NetManager and return its result as is. The
 * callback methods build a token-bearing parameter map, run it through
 * NetworkUtils.generateSignatureNew, post it with OkHttpUtils and report the outcome through
 * NetManager.IApiRequestCallback. The class keeps no state of its own and all its methods are
 * static.
 */
package com.mivivio.mark.model.manager;

import android.text.TextUtils;

import com.mivivio.mark.common.net.IOkHttpCallback;
import com.mivivio.mark.common.net.OkHttpUtils;
import com.mivivio.mark.common.utils.NetworkUtils;
import com.mivivio.mark.model.entity.GroupbuyListInfo;
import com.mivivio.mark.model.entity.ShowTimeInfo;
import com.mivivio.mark.model.entity.ShowTimeListInfo;
import com.mivivio.mark.model.entity.ShowTimeMusicInfo;
import com.mivivio.mark.model.entity.SpecialOffListInfo;
import com.mivivio.mark.model.entity.UrlInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.entity.WidgetCouponListInfo;
import com.mivivio.mark.model.entity.WidgetDiscountListInfo;
import com.mivivio.mark.model.entity.WidgetInfo;
import com.mivivio.mark.model.exception.ResponseException;
import com.mivivio.mark.model.worker.ShowTimeWorker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class WidgetManager {



    // 画布功能列表
    public static ArrayList<WidgetInfo> getGridViewList() {
        // Eight fixed labels (coupon, flash sale, group buy, promotion, spend-and-save, send a
        // gift, big price cut, limited-time event); entry i of the returned list takes label i, so
        // reordering or adding a label here changes the list's order and size.
        String[] iconName = {"优惠券", "秒杀",
                "团购", "宣传","满减满送",
                "我要送礼", "大减价", "限时活动"};
        ArrayList<WidgetInfo> dataList = new ArrayList<WidgetInfo>();
        for (int i = 0; i < iconName.length; i++) {
            WidgetInfo map = new WidgetInfo();
            // The image is always the empty string, so the name is the only field that tells
            // entries apart.
            map.image = "";
            map.name = iconName[i];
            dataList.add(map);
        }
        return dataList;
    }



    // 团购
    public static GroupbuyListInfo groupbuyList(String page) {
        // Each synchronous wrapper reads the user at the moment of the call, so a user switch
        // between calls is picked up without any cached state in this class.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.groupbuyList(userInfo,page);
    }

    /**
     * Del and DelReal take the same sid and differ only in which NetManager call they reach;
     * nothing is added or checked here between them.
     */
    public static boolean groupbuyDel(String sid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.groupbuyDel(userInfo,sid);
    }

    public static boolean groupbuyDelReal(String sid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.groupbuyDelReal(userInfo,sid);
    }

    // 团购今日
    public static GroupbuyListInfo groupbuyDayList(String page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.groupbuyDayList(userInfo,page);
    }

    public static boolean groupbuyDayDel(String sid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.groupbuyDayDel(userInfo,sid);
    }

    public static boolean groupbuyDayDelReal(String sid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.groupbuyDayDelReal(userInfo,sid);
    }

    /**
     * Same shape as the delete calls: the current user plus the caller's sid, with NetManager's
     * boolean returned unchanged.
     */
    public static boolean groupbuyDayStart(String sid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.groupbuyDayStart(userInfo,sid);
    }

    // 大减价
    public static SpecialOffListInfo specialOffList(String page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.specialoffList(userInfo,page);
    }

    public static boolean specialOffDel(String sid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.specialoffDel(userInfo,sid);
    }

    public static boolean specialOffDelReal(String sid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.specialoffDelReal(userInfo,sid);
    }


    // 优惠券
    public static WidgetCouponListInfo widgetCouponList(String page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.widgetCouponList(userInfo,page);
    }

    public static boolean widgetCouponDel(String sid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.widgetCouponDel(userInfo,sid);
    }

    public static boolean widgetCouponDelReal(String sid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.widgetCouponDelReal(userInfo,sid);
    }

    /**
     * Unlike the list and delete wrappers, the share link needs merchant_id and c_id from the
     * caller; only the user is looked up here.
     */
    public static String widgetCouponShareLink(String merchant_id,String c_id) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.widgetCouponShare(userInfo,merchant_id, c_id);
    }


    // 满减满送
    public static WidgetCouponListInfo widgetCashList(String page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.widgetCashList(userInfo,page);
    }

    public static void widgetCashList(String page,NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        // token.trim() needs a current user with a non-null token; otherwise a
        // NullPointerException is thrown before any request is made, and the callback is never
        // called.
        params.put("token", userInfo.token.trim());
        // Concatenating with "" turns a null page into the text "null" instead of leaving it out,
        // while page "2" is sent as "2".
        params.put("page", ""+page);
        // The query value date_end is the same on every call; the caller cannot change it.
        params.put("query", "date_end");
        // Runs only after every parameter is in the map, so a parameter put after this line would
        // not be covered by whatever this call adds or computes.
        NetworkUtils.generateSignatureNew(params);

        String url = NetManager._requestUrl("/coupon/getcashlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    // The cast expects the raw body as a String; a body of any other type throws
                    // ClassCastException, which the generic catch below turns into onFail.
                    String jsonData = NetManager.parseJsonObjectData((String) obj);
                    // Only a non-empty payload counts as success; an empty one skips the return
                    // and reaches onFail at the end.
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        WidgetCouponListInfo result = gson.fromJson(jsonData, WidgetCouponListInfo.class);
                        callback.onSuccess(result);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    // Any other failure, such as JSON that Gson cannot map onto
                    // WidgetCouponListInfo, is printed and then falls through to onFail.
                    e.printStackTrace();
                }

                callback.onFail();
            }
        });
    }


    /**
     * Same request shape and outcome handling as the callback version of widgetCashList, with the
     * same fixed date_end query, but posted to /coupon/getlist; the result type is also
     * WidgetCouponListInfo.
     */
    public static void widgetCouponList(String page,NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.token.trim());
        params.put("page", ""+page);
        params.put("query", "date_end");
        NetworkUtils.generateSignatureNew(params);

        String url = NetManager._requestUrl("/coupon/getlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    String jsonData = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        WidgetCouponListInfo result = gson.fromJson(jsonData, WidgetCouponListInfo.class);
                        callback.onSuccess(result);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onFail();
            }
        });
    }



    // 限时商品展示
    public static void showTimeMusicList(NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.token.trim());
        // Only the token is sent: no page and no query, so the whole music list comes back in one
        // response.
        NetworkUtils.generateSignatureNew(params);

        String url = NetManager._requestUrl("/showtime/music");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    String jsonData = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        ShowTimeMusicInfo result = gson.fromJson(jsonData, ShowTimeMusicInfo.class);
                        callback.onSuccess(result);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onFail();
            }
        });
    }

    public static void showTimeAdd(ShowTimeInfo showTimeInfo,NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Images are handled before anything is posted; a false result ends the call with an
        // image-upload-failed message through onResponseError, and no request is sent.
        boolean res = ShowTimeWorker.processImage(userInfo,showTimeInfo);
        if (!res) {
            callback.onResponseError("图片上传失败");
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.token.trim());
        params.put("timelimit", showTimeInfo.timelimit);
        params.put("music", showTimeInfo.music);
        // showpic is read only after processImage has returned true, so it carries whatever
        // processImage left on showTimeInfo.
        params.put("showpic", showTimeInfo.getImage());
        params.put("goods_id", showTimeInfo.goods_id);

        NetworkUtils.generateSignatureNew(params);

        String url = NetManager._requestUrl("/showtime/add");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    String jsonData = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(jsonData)) {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // Success needs a show_id key; a payload such as {"status":1} without it
                        // parses but falls through to onFail, and the id reaches onSuccess as a
                        // String.
                        if (jsonObject.has("show_id")) {
                            callback.onSuccess(jsonObject.getString("show_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onFail();
            }
        });
    }

    public static void showTimeList(String page,NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.token.trim());
        // The page is put as given, so unlike the coupon lists a null page stays null in the map
        // instead of becoming the text "null".
        params.put("page", page);
        NetworkUtils.generateSignatureNew(params);

        String url = NetManager._requestUrl("/showtime/getlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    String jsonData = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        // Parsed with a new Gson into ShowTimeListInfo; a payload that does not
                        // fit that type ends in onFail through the generic catch.
                        ShowTimeListInfo result = gson.fromJson(jsonData, ShowTimeListInfo.class);
                        callback.onSuccess(result);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onFail();
            }
        });
    }

    /**
     * Synchronous; returns NetManager's UrlInfo for the show id unchanged, with only the user
     * looked up here.
     */
    public static UrlInfo showTimeUrl(String showid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.widgetShowTimeShare(userInfo,showid);
    }

    public static void showTimeDelete(String showid,NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.token.trim());
        // The show is named by the caller's show id; nothing here checks it before it is posted.
        params.put("show_id", showid);
        NetworkUtils.generateSignatureNew(params);

        String url = NetManager._requestUrl("/showtime/del");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    String jsonData = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(jsonData)) {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // Deletion counts as done only when the server echoes a show_id, the same
                        // rule as in showTimeAdd; that echoed id, not the one sent, is passed to
                        // onSuccess.
                        if (jsonObject.has("show_id")) {
                            callback.onSuccess(jsonObject.getString("show_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onFail();
            }
        });
    }

    public static void showTimeRestart(String showid,NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.token.trim());
        params.put("show_id", showid);
        NetworkUtils.generateSignatureNew(params);

        // Same parameters and success rule as showTimeDelete; only the path differs, so both
        // methods must change together if the response format changes.
        String url = NetManager._requestUrl("/showtime/restart");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    String jsonData = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(jsonData)) {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        if (jsonObject.has("show_id")) {
                            callback.onSuccess(jsonObject.getString("show_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onFail();
            }
        });
    }


    public static void noticeMemberShip(String gift_id,String gift_type,NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.token.trim());
        // gift_id and gift_type go out under the shorter keys id and type.
        params.put("id", gift_id);
        params.put("type", gift_type);
        NetworkUtils.generateSignatureNew(params);

        String url = NetManager._requestUrl("/membershipcard/sendmessage");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    String jsonData = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(jsonData)) {
                        // Any non-empty payload counts as success and onSuccess gets null, so
                        // callers learn only that the send went through, not any returned detail.
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onFail();
            }
        });
    }


    public static void getDiscountList(String page,NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.token.trim());
        // As in showTimeList, the page is put without conversion, so a null page stays null.
        params.put("page", page);
        NetworkUtils.generateSignatureNew(params);

        String url = NetManager._requestUrl("/discount/getlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    String jsonData = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        // The discount list is parsed into WidgetDiscountListInfo; like the other
                        // lists, an empty payload or an unparseable one ends in onFail.
                        WidgetDiscountListInfo result = gson.fromJson(jsonData, WidgetDiscountListInfo.class);
                        callback.onSuccess(result);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onFail();
            }
        });
    }

    public static void discountDelete(String discount_id,NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", userInfo.token.trim());
        // The discount is named by the caller's discount_id alone; the user is identified only by
        // the token.
        params.put("discount_id", discount_id);
        NetworkUtils.generateSignatureNew(params);

        String url = NetManager._requestUrl("/discount/del");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                try {
                    String jsonData = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(jsonData)) {
                        // Any non-empty payload counts as a completed delete, and onSuccess
                        // receives null rather than an id.
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onFail();
            }
        });
    }


    /**
     * Synchronous; the shop, discount and tier ids all come from the caller, and NetManager's
     * UrlInfo is returned as is.
     */
    public static UrlInfo discountUrl(String shop_id,String discount_id,String tier_id) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.widgetDiscountShare(userInfo,shop_id,discount_id,tier_id);
    }

}

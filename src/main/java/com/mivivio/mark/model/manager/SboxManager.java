/*
 * Wraps the server's /box, /goods and /shopadmin endpoints for boxes, box groups, staff members,
 * templates, restocking, memos, stock counts, products and orders. Each request method reads the
 * current user from UserManager and fills a string map with the trimmed token and its own fields.
 * It passes the map to NetworkUtils.generateSignatureNew and posts it through OkHttpUtils to a
 * path resolved by NetManager._requestUrl. The reply goes through NetManager.parseJsonObjectData:
 * a ResponseException becomes onResponseError, a non-empty payload is turned by Gson into an
 * entity or by JSONObject into one id for onSuccess, and anything else ends in onFail. Some
 * methods first pass local images through OssWorker, SboxWorker or GoodsWorker and stop with
 * onFail if that step fails, while box groups, order details and goods entries are also kept in
 * CacheManager.
 */
package com.mivivio.mark.model.manager;

import android.text.TextUtils;

import com.mivivio.mark.common.net.IOkHttpCallback;
import com.mivivio.mark.common.net.OkHttpUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.NetworkUtils;
import com.mivivio.mark.model.entity.BoxInfo;
import com.mivivio.mark.model.entity.BoxReplenishListInfo;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.MemberInfo;
import com.mivivio.mark.model.entity.MemberListInfo;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.SboxBoxGroupInfo;
import com.mivivio.mark.model.entity.SboxBoxListInfo;
import com.mivivio.mark.model.entity.SboxGoodsListInfo;
import com.mivivio.mark.model.entity.SboxMemoListInfo;
import com.mivivio.mark.model.entity.SboxOrderListInfo;
import com.mivivio.mark.model.entity.SboxPackageListInfo;
import com.mivivio.mark.model.entity.SboxProductInfo;
import com.mivivio.mark.model.entity.SboxReportBoxInfo;
import com.mivivio.mark.model.entity.SboxReportGroupInfo;
import com.mivivio.mark.model.entity.SboxReportShopInfo;
import com.mivivio.mark.model.entity.SboxStockTakingLogInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.exception.ResponseException;
import com.mivivio.mark.model.worker.GoodsWorker;
import com.mivivio.mark.model.worker.OssWorker;
import com.mivivio.mark.model.worker.SboxWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Has no fields; state between calls lives in UserManager, which supplies the token, and in
 * CacheManager. Apart from goodsAdd, productQuery and the cache-hit paths of boxGroupList and
 * orderDetail, the methods read userInfo.token with no null check, so a user must already be
 * present in UserManager. Only productQuery returns a value; every other method reports through
 * NetManager.IApiRequestCallback.
 */
public class SboxManager {

    // 我的货箱列表
    public static void boxList(final String bgroup_id, final String name, final int page, final NetManager.IApiRequestCallback callback) {
        // Posts bgroup_id, name and page to /box/boxlist and passes the parsed SboxBoxListInfo to
        // the callback. memberBoxList posts to the same path but filters by buser_id instead of
        // group and name. The int page travels as its decimal text, so 2 is sent as "2", because
        // every field in the map is a string.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        // The token is trimmed before it is sent, so stray spaces around the stored token never
        // reach the server; this line throws if no user is present.
        params.put("token", userInfo.token.trim());
        params.put("bgroup_id", bgroup_id);
        params.put("page", ""+page);
        params.put("name", name);
        // In every method here this call comes after the last put and just before the URL is
        // built; keep any new field above it so the map it receives is complete.
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    // A ResponseException thrown here skips the rest of the try and goes to
                    // onResponseError. Otherwise the returned text is the payload the handler
                    // parses, and null or empty text falls through to onFail.
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxBoxListInfo list = gson.fromJson(dataJson, SboxBoxListInfo.class);
                        // The return after onSuccess stops the onFail below from also firing, so
                        // each reply leads to exactly one callback. Because the caller's onSuccess
                        // runs inside the try, any non-ResponseException it throws is caught below
                        // and onFail follows it.
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    // Server-reported errors carry their own message to the caller and return at
                    // once, so they are never also reported as onFail.
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    // A failed cast of o, malformed JSON for Gson or any other exception is only
                    // printed; control then drops to onFail.
                    e.printStackTrace();
                }
                // Reached when the payload is null or empty, or after a non-ResponseException was
                // caught.
                callback.onFail();
            }
        });
    }

    // 我的货箱详情
    public static void boxInfo(final String box_id, final NetManager.IApiRequestCallback callback) {
        // Same request and reply handling as boxList, against /box/boxinfo with one box_id, and
        // the payload is parsed into a single BoxInfo.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("box_id", box_id);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxinfo");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        BoxInfo boxInfo = gson.fromJson(dataJson, BoxInfo.class);
                        callback.onSuccess(boxInfo);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱商品列表
    public static void boxGoodsList(final String box_id, final NetManager.IApiRequestCallback callback) {
        // Fetches the goods of one box from /box/boxgoodlist; the payload is parsed as
        // SboxGoodsListInfo, with no paging field sent.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("box_id", box_id);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxgoodlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxGoodsListInfo list = gson.fromJson(dataJson, SboxGoodsListInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 待补货货箱列表
    public static void boxListTobeReplenish(final int page, final String name, final NetManager.IApiRequestCallback callback) {
        // Uses /box/boxrestocking with page and name, but parses into the same SboxBoxListInfo
        // type as boxList and memberBoxList, so all three hand the callback the same shape.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", ""+page);
        params.put("name", name);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxrestocking");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxBoxListInfo list = gson.fromJson(dataJson, SboxBoxListInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 员工列表
    public static void memberList(final int page, final String name, final NetManager.IApiRequestCallback callback) {
        // Lists members from /box/userlist with page and a name filter; a null name is still put
        // into the map as a null value.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", ""+page);
        params.put("name", name);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/userlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        MemberListInfo list = gson.fromJson(dataJson, MemberListInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 新增员工
    public static void memberAdd(final MemberInfo memberItem, final NetManager.IApiRequestCallback callback) {
        // The photo is handled before any request: a non-empty userpic that FileInfo reports as
        // not an OSS file and as existing is uploaded first. OssWorker.uploadFile returns the URL
        // directly, so the calling thread waits for the whole upload.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (memberItem.userpic != null && !memberItem.userpic.isEmpty()) {
            FileInfo fileInfo = new FileInfo(memberItem.userpic);
            // A value that is already an OSS file, or one that does not exist locally, is left
            // unchanged and sent as it is.
            if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                String objectUrl = OssWorker.uploadFile(userInfo, fileInfo);
                // A failed upload reports onFail right away, inside this call and before any
                // network request, so the server never sees the new member.
                if (objectUrl == null) {
                    callback.onFail();
                    return;
                }
                // This overwrites the caller's MemberInfo, so afterwards the object holds the
                // uploaded URL and a second call with it runs the isOssFile test on that URL.
                memberItem.userpic = objectUrl;
            }
        }

        // The map is built only after the upload, so userpic carries either the new object URL or
        // the caller's original value.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("name", memberItem.name);
        params.put("userpic", memberItem.userpic);
        params.put("telephone", memberItem.telephone);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/useradd");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        // The reply counts as success only if it contains buser_id, and the
                        // callback gets that id as a String. A payload without the key, e.g. an
                        // empty object, ends in onFail.
                        if (data.has("buser_id")){
                            callback.onSuccess(data.getString("buser_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 修改员工
    public static void memberUpdate(final MemberInfo memberItem, final NetManager.IApiRequestCallback callback) {
        // Same photo upload and early onFail as memberAdd, then also sends buser_id so the server
        // can tell which member to change; success again requires buser_id in the reply.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (memberItem.userpic != null && !memberItem.userpic.isEmpty()) {
            FileInfo fileInfo = new FileInfo(memberItem.userpic);
            if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                String objectUrl = OssWorker.uploadFile(userInfo, fileInfo);
                if (objectUrl == null) {
                    callback.onFail();
                    return;
                }
                memberItem.userpic = objectUrl;
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        // buser_id comes from the member object itself; the other fields are sent as they are, so
        // null fields go into the map as nulls.
        params.put("buser_id", memberItem.buser_id);
        params.put("name", memberItem.name);
        params.put("userpic", memberItem.userpic);
        params.put("telephone", memberItem.telephone);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/userupdate");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("buser_id")){
                            callback.onSuccess(data.getString("buser_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 删除员工
    public static void memberDel(final String member_id, final NetManager.IApiRequestCallback callback) {
        // The member_id argument is sent under the key buser_id, the same key memberUpdate and
        // memberDetail use.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("buser_id", member_id);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/userdel");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("buser_id")){
                            callback.onSuccess(data.getString("buser_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 员工详情
    public static void memberDetail(final String member_id, final NetManager.IApiRequestCallback callback) {
        // Reads one member from /box/userinfo and parses the whole payload into MemberInfo, the
        // same class memberAdd and memberUpdate take as input.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("buser_id", member_id);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/userinfo");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        MemberInfo memberInfo = gson.fromJson(dataJson, MemberInfo.class);
                        callback.onSuccess(memberInfo);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 员工的货箱列表
    public static void memberBoxList(final String member_id, final int page, final NetManager.IApiRequestCallback callback) {
        // Reuses /box/boxlist like boxList, but sends buser_id and page instead of bgroup_id and
        // name, and parses into the same SboxBoxListInfo.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("buser_id", member_id);
        params.put("page", ""+page);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxBoxListInfo list = gson.fromJson(dataJson, SboxBoxListInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 工作记录
    public static void jobhistoryList(final String member_id, final int page, final NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        // The constant find value names which id field the server should filter on.
        // boxReplenishHistory posts to the same /box/boxreceivedlog with find set to box_id, and
        // both parse into BoxReplenishListInfo.
        params.put("find", "buser_id");
        params.put("buser_id", member_id);
        params.put("page", ""+page);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxreceivedlog");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        BoxReplenishListInfo list = gson.fromJson(dataJson, BoxReplenishListInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 待确认货箱列表
    public void boxListTobeConfirm(final String page, final NetManager.IApiRequestCallback callback) {
        // An instance method, unlike the static ones around it, so it needs a SboxManager object.
        // It takes page as a String; the string concatenation below sends a null page as the text
        // "null".
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", ""+page);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxreceived");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        BoxReplenishListInfo list = gson.fromJson(dataJson, BoxReplenishListInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 新增货箱组
    public static void boxGroupAdd(final String name, final NetManager.IApiRequestCallback callback) {
        // Creates a group with only a name. On success it builds the returned SboxBoxGroupInfo
        // locally from the new bgroup_id and the name argument, not from a name echoed by the
        // server.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("name", name);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/groupadd");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("bgroup_id")){
                            // Only bgroup_id and name are filled; any other fields of the object
                            // keep their defaults.
                            SboxBoxGroupInfo sboxBoxGroupInfo = new SboxBoxGroupInfo();
                            sboxBoxGroupInfo.bgroup_id = data.getString("bgroup_id");
                            sboxBoxGroupInfo.name = name;

                            // 清空货箱组本地缓存
                            CacheManager.set("boxGroupList", "", null);

                            // The cache was blanked just before this call, so a boxGroupList call
                            // made from inside this onSuccess already misses the cache and fetches
                            // the list with the new group.
                            callback.onSuccess(sboxBoxGroupInfo);
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 新增新建货箱
    public static void boxAdd(final BoxInfo boxInfo, final NetManager.IApiRequestCallback callback) {
        // Creates a box from the caller's BoxInfo; the new box_id from the reply is passed to
        // onSuccess as a String.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        // Image processing runs first and a false result ends the call with onFail before any
        // request is built.
        if (!SboxWorker.processBoxImage(userInfo, boxInfo)) {
            callback.onFail();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("boxcode", boxInfo.boxcode);
        params.put("name", boxInfo.name);
        params.put("bgroup_id", boxInfo.bgroup_id);
        params.put("buser_id", boxInfo.buser_id);
        // background and boxpic are read only after processBoxImage, so any value it sets on
        // boxInfo is what gets sent.
        params.put("background", boxInfo.background);
        params.put("boxpic", boxInfo.boxpic);
        params.put("country_id", boxInfo.country_id);
        params.put("province_id", boxInfo.province_id);
        params.put("city_id", boxInfo.city_id);
        params.put("address", boxInfo.address);
        params.put("country", boxInfo.country);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxadd");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false) {
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("box_id")) {
                            callback.onSuccess(data.getString("box_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    /**
     * Same image step and field set as boxAdd, plus box_id to select the box, against
     * /box/boxupdate; success requires box_id in the reply.
     */
    public static void boxUpdate(final BoxInfo boxInfo, final NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (!SboxWorker.processBoxImage(userInfo, boxInfo)) {
            callback.onFail();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("boxcode", boxInfo.boxcode);
        params.put("box_id", boxInfo.box_id);
        params.put("name", boxInfo.name);
        params.put("bgroup_id", boxInfo.bgroup_id);
        params.put("buser_id", boxInfo.buser_id);
        params.put("background", boxInfo.background);
        params.put("boxpic", boxInfo.boxpic);
        params.put("country_id", boxInfo.country_id);
        params.put("province_id", boxInfo.province_id);
        params.put("city_id", boxInfo.city_id);
        params.put("address", boxInfo.address);
        params.put("country", boxInfo.country);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxupdate");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("box_id")){
                            callback.onSuccess(data.getString("box_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    /**
     * Deletes one box by id and succeeds only if the reply echoes a box_id, which is passed on as
     * a String.
     */
    public static void boxDel(final String box_id, final NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("box_id", box_id);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxdel");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("box_id")){
                            callback.onSuccess(data.getString("box_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 删除货箱组
    public static void boxGroupDel(final String groupid, final NetManager.IApiRequestCallback callback) {
        // Deletes a group by id; unlike boxDel it also touches the local group cache on success.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("bgroup_id", groupid);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/groupdel");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("bgroup_id")){
                            // 清空货箱组本地缓存
                            CacheManager.set("boxGroupList", "", null);

                            // The cache is blanked before the callback for the same reason as in
                            // boxGroupAdd, so the next boxGroupList reads from the network.
                            callback.onSuccess(data.getString("bgroup_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱组列表
    public static void boxGroupList(final NetManager.IApiRequestCallback callback) {
        // 优先取缓存数据
        String cache = CacheManager.get("boxGroupList", 60000L);
        // null and "" both count as a miss. boxGroupAdd and boxGroupDel write "" to force the next
        // call here onto the network path.
        if (cache != null && !cache.equals("")) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<SboxBoxGroupInfo>>(){}.getType();
                // The TypeToken keeps the element type, which erasure would otherwise lose;
                // without it Gson would build maps instead of SboxBoxGroupInfo items.
                ArrayList<SboxBoxGroupInfo> list = (ArrayList<SboxBoxGroupInfo>)gson.fromJson(cache, type);

                // On a hit the callback runs synchronously, before boxGroupList returns, while the
                // network path calls back later, so callers should not depend on which comes
                // first.
                callback.onSuccess(list);
            }catch (Exception e) {
                // Text in the cache that does not parse gives onFail. The bad entry is not
                // cleared, so it stays until another write replaces it.
                callback.onFail();
            }
        }
        else {
            // The user and token are needed only on a miss, so a cache hit works even without a
            // user in UserManager.
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            HashMap<String, String> params = new HashMap<>();
            params.put("token", userInfo.token.trim());
            NetworkUtils.generateSignatureNew(params);
            String url = NetManager._requestUrl("/box/grouplist");
            OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
                @Override
                public void onSuccess(okhttp3.Response response, Object o) {
                    try {
                        String dataJson = NetManager.parseJsonObjectData((String) o);
                        if (TextUtils.isEmpty(dataJson) == false){
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<SboxBoxGroupInfo>>(){}.getType();
                            // Parsing happens before the cache write, so text that Gson cannot
                            // read throws here and is never stored.
                            ArrayList<SboxBoxGroupInfo> list = (ArrayList<SboxBoxGroupInfo>)gson.fromJson(dataJson, type);

                            // 保存货箱组数据到本地缓存
                            CacheManager.set("boxGroupList", dataJson, null);

                            // The cache holds the raw payload text, the same form the hit branch
                            // parses, so both paths give callers a list built the same way.
                            callback.onSuccess(list);
                            return;
                        }
                    }catch (ResponseException e){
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


    // 新增货箱模板
    public void packageAdd(final String name, final ArrayList<SboxPackageListInfo.packageItem.goodsItem> goods_list, final NetManager.IApiRequestCallback callback) {
        // An instance method, so it needs a SboxManager object. The whole goods list is sent as
        // one JSON text field; an empty list is sent as "[]".
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("name", name);

        Gson gson = new Gson();
        // Gson turns the list into JSON text; a null list gives the text "null", which is sent as
        // is.
        params.put("goods_list", gson.toJson(goods_list));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/templateadd");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("template_id")){
                            callback.onSuccess(data.getString("template_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱模板更新
    public void packageUpdate(final String template_id, final ArrayList<SboxPackageListInfo.packageItem.goodsItem> goods_list, final NetManager.IApiRequestCallback callback) {
        // Replaces a template's goods by template_id and sends no name, so only the goods list can
        // change through this call; success requires template_id in the reply.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("template_id", template_id);

        Gson gson = new Gson();
        params.put("goods_list", gson.toJson(goods_list));

        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/templateupdate");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("template_id")){
                            callback.onSuccess(data.getString("template_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱模板删除
    public static void packageDel(final String template_id, final NetManager.IApiRequestCallback callback) {
        // Static, unlike packageAdd, packageUpdate and packageList; deletes by template_id and
        // passes the echoed id to onSuccess.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("template_id", template_id);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/templatedel");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("template_id")){
                            callback.onSuccess(data.getString("template_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱模板列表
    public void packageList(final int page, final NetManager.IApiRequestCallback callback) {
        // An instance method; pages through /box/templatelist and parses into SboxPackageListInfo,
        // whose nested goodsItem type is what packageAdd, packageUpdate and the restock calls
        // send.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", ""+page);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/templatelist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxPackageListInfo list = gson.fromJson(dataJson, SboxPackageListInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 通过货箱模板批量补货
    public static void boxReplenishByPackage(final String template_id, final ArrayList<String> boxIds, final NetManager.IApiRequestCallback callback) {
        // Restocks several boxes from one template. boxReplenishByGoods posts to the same
        // /box/boxingoods but sends goods_list in place of template_id.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("template_id", template_id);
        // All box ids go into one box_id field: the list and "," are passed to CommUtils.implode,
        // and the resulting single string is sent.
        params.put("box_id", CommUtils.implode(",", boxIds));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxingoods");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("items")){
                            Gson gson = new Gson();
                            // For a JSONArray, getString gives back its JSON text, which Gson then
                            // reads as a list of strings for onSuccess. A reply without items ends
                            // in onFail.
                            ArrayList<String> boxFailed = (ArrayList<String>) gson.fromJson(data.getString("items"), new TypeToken<ArrayList<String>>(){}.getType());
                            callback.onSuccess(boxFailed);
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 直接批量补货
    public static void boxReplenishByGoods(final ArrayList<SboxPackageListInfo.packageItem.goodsItem> goods_list, final ArrayList<String> boxIds, final NetManager.IApiRequestCallback callback) {
        // Restocks several boxes with an explicit goods list instead of a template; the reply is
        // read exactly as in boxReplenishByPackage.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        Gson gson = new Gson();
        // The goods list goes out as one JSON text field, the same way packageAdd and stockTaking
        // send it.
        params.put("goods_list", gson.toJson(goods_list));
        params.put("box_id", CommUtils.implode(",", boxIds));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxingoods");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("items")){
                            // A second Gson instance inside the callback reads the items array the
                            // same way as in boxReplenishByPackage; the list can be empty if the
                            // server sends [].
                            Gson gson = new Gson();
                            ArrayList<String> boxFailed = (ArrayList<String>) gson.fromJson(data.getString("items"), new TypeToken<ArrayList<String>>(){}.getType());
                            callback.onSuccess(boxFailed);
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱补货历史
    public static void boxReplenishHistory(final String box_id, final int page, final NetManager.IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        // find names box_id as the filter field for /box/boxreceivedlog, which is what separates
        // this call from jobhistoryList on the same path.
        params.put("find", "box_id");
        params.put("box_id", box_id);
        params.put("page", ""+page);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxreceivedlog");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        BoxReplenishListInfo list = gson.fromJson(dataJson, BoxReplenishListInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 补货历史详情
    public static void boxReplenishDetail(final String shop_id, final String box_id, final String id, final NetManager.IApiRequestCallback callback) {
        // Needs shop_id, box_id and the record id together and returns one
        // BoxReplenishListInfo.JobItem, the nested item type, rather than a paged list.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("shop_id", shop_id);
        params.put("box_id", box_id);
        params.put("id", id);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/boxgoodslog");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        BoxReplenishListInfo.JobItem list = gson.fromJson(dataJson, BoxReplenishListInfo.JobItem.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 商品修改库存
    public static void goodsUpdateNum(final String goodsId, final String optionId, final String operate, final String num, final NetManager.IApiRequestCallback callback) {
        // Changes stock for one goods option; opt and num are passed through unchecked, and on
        // success the cached goods entry is blanked.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("goods_id", goodsId);
        params.put("goods_option_id", optionId);
        params.put("opt", operate);
        // num is already a String, so the concatenation only matters for null, which is sent as
        // the text "null".
        params.put("num",""+num);

        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/goods/updatenum");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("goods_id")){
                            // The key format matches the one goodsEdit writes, e.g. goodsId "37"
                            // gives "goods_info_37". It is blanked only after the server confirms,
                            // so a failed update leaves the entry as it was.
                            String cacheKey = "goods_info_" + goodsId;
                            CacheManager.set(cacheKey, "", null);

                            callback.onSuccess(data.getString("goods_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 商品新增
    public static void goodsAdd(final GoodsInfo goodsInfo, final NetManager.IApiRequestCallback callback) {
        // Creates a goods record. Unlike the other methods it checks for a missing user, and each
        // early failure calls onFail synchronously without any request.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            callback.onFail();
        } else if (!GoodsWorker.processImage(userInfo, goodsInfo)) {
            callback.onFail();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", userInfo.token.trim());
            params.put("model", goodsInfo.model);
            params.put("name", goodsInfo.name);
            // The isOnSale field is a fixed "3" here, not a value taken from goodsInfo.
            params.put("isOnSale", "3");
            params.put("classification", goodsInfo.classification);
            params.put("image", goodsInfo.getImage());
            params.put("typeList", goodsInfo.getTypeListJson());
            params.put("weight", goodsInfo.weight);
            params.put("weight_id", goodsInfo.weight_id);
            params.put("producer", goodsInfo.producer);
            NetworkUtils.generateSignatureNew(params);
            String url = NetManager._requestUrl("/goods/add");
            OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
                @Override
                public void onSuccess(okhttp3.Response response, Object o) {
                    try {
                        String dataJson = NetManager.parseJsonObjectData((String) o);
                        if (TextUtils.isEmpty(dataJson) == false) {
                            JSONObject data = new JSONObject(dataJson);
                            if (data.has("goods_id")) {
                                callback.onSuccess(data.getString("goods_id"));
                                return;
                            }
                        }
                    } catch (ResponseException e){
                        callback.onResponseError(e.getErrorMsg());
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onFail();
                }
            });
        }
    }

    // 商品编辑
    public static void goodsEdit(final GoodsInfo goodsInfo, final NetManager.IApiRequestCallback callback) {
        // Sends only goods_id, typeList and classification to /goods/update_audit; any other
        // changed fields on goodsInfo are not sent.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("goods_id", goodsInfo.goods_id);
        params.put("typeList", goodsInfo.getTypeListJson());
        params.put("classification", goodsInfo.classification);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/goods/update_audit");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("goods_id")){
                            // 保存商品详细到本地缓存
                            String cacheKey = "goods_info_" + goodsInfo.goods_id;
                            // After the server confirms, the caller's whole object is cached
                            // through its toString, including fields that were not sent, under the
                            // same key goodsUpdateNum blanks.
                            CacheManager.set(cacheKey, goodsInfo.toString(), null);

                            callback.onSuccess(data.getString("goods_id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 新增便签
    public static void memoAdd(final String boxId, final ArrayList<SboxMemoListInfo.memoItem.memoDetail> content, final NetManager.IApiRequestCallback callback) {
        // Adds a memo to a box. processImage runs on the content list first, and a false result
        // gives onFail with no request.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (!SboxWorker.processImage(userInfo, content)) {
            callback.onFail();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", userInfo.token.trim());
            params.put("box_id", boxId);
            Gson gson = new Gson();
            // content is serialized only after processImage, so any item it changed is sent in its
            // processed form.
            params.put("content", gson.toJson(content));
            NetworkUtils.generateSignatureNew(params);
            String url = NetManager._requestUrl("/box/addmemo");
            OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
                @Override
                public void onSuccess(okhttp3.Response response, Object o) {
                    try {
                        String dataJson = NetManager.parseJsonObjectData((String) o);
                        if (TextUtils.isEmpty(dataJson) == false) {
                            JSONObject data = new JSONObject(dataJson);
                            // Success requires an id in the reply, and that id is passed to
                            // onSuccess as a String.
                            if (data.has("id")) {
                                callback.onSuccess(data.getString("id"));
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
    }

    // 编辑便签
    public static void memoUpdate(final String memoId, final String boxId, final ArrayList<SboxMemoListInfo.memoItem.memoDetail> content, final NetManager.IApiRequestCallback callback) {
        // Same image step and content serialization as memoAdd, plus the memo id to select the
        // memo being replaced.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (!SboxWorker.processImage(userInfo, content)) {
            callback.onFail();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", userInfo.token.trim());
            params.put("id", memoId);
            params.put("box_id", boxId);
            Gson gson = new Gson();
            params.put("content", gson.toJson(content));
            NetworkUtils.generateSignatureNew(params);
            String url = NetManager._requestUrl("/box/updatememo");
            OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
                @Override
                public void onSuccess(okhttp3.Response response, Object o) {
                    try {
                        String dataJson = NetManager.parseJsonObjectData((String) o);
                        if (TextUtils.isEmpty(dataJson) == false) {
                            JSONObject data = new JSONObject(dataJson);
                            // Success needs the reply id to equal memoId: sending "8" and getting
                            // back "8" calls onSuccess("8"), while getting back "9" falls through
                            // to onFail.
                            if (data.has("id") && data.getString("id").equals(memoId)) {
                                callback.onSuccess(data.getString("id"));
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
    }

    // 删除便签
    public static void memoDel(final String boxId, final String memoId, final NetManager.IApiRequestCallback callback) {
        // Deletes a memo by box and memo id; success needs only an id key in the reply, not one
        // equal to memoId.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("box_id", boxId);
        params.put("id", memoId);

        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/delmemo");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("id")){
                            callback.onSuccess(data.getString("id"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 便签列表
    public static void memoList(final String boxId, final int page, final NetManager.IApiRequestCallback callback) {
        // Pages through the memos of one box and parses them into SboxMemoListInfo, whose
        // memoDetail items are what memoAdd and memoUpdate send.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("box_id", boxId);
        params.put("page", ""+page);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/listmemo");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxMemoListInfo list = gson.fromJson(dataJson, SboxMemoListInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 新增商品信息
    static public void productAdd(final SboxProductInfo productInfo, final NetManager.IApiRequestCallback callback){
        // processProductImage runs first, and a false result ends the call with onFail before the
        // map is built, so product_img below holds its result.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (!SboxWorker.processProductImage(userInfo, productInfo)) {
            callback.onFail();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        // The product fields are sent under shorter server names, e.g. product_code as code and
        // product_img as img.
        params.put("code", productInfo.product_code);
        params.put("name", productInfo.product_name);
        params.put("img", productInfo.product_img);
        params.put("size", productInfo.product_size);
        params.put("unit", productInfo.product_unit);
        params.put("category", productInfo.product_category);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/productadd");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("product_code")){
                            // The callback receives the product_code from the reply, not the code
                            // that was sent.
                            callback.onSuccess(data.getString("product_code"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 查询商品信息
    static public SboxProductInfo productQuery(String code) {
        // Unlike every other method here, this returns its result directly on the caller's thread;
        // a null or empty code gives null with no lookup.
        if (code == null || code.isEmpty()) {
            return null;
        }

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The user is passed on as it is without being checked, so a missing user reaches
        // NetManager.goodsSboxProduct as null.
        return NetManager.goodsSboxProduct(userInfo, code);
    }

    // 生成二维码并返回地址
    static public void qrDecode(final String code, final NetManager.IApiRequestCallback callback){
        // Posts one code to /box/mkerurl and passes the string under code in the reply to
        // onSuccess; a reply without code gives onFail.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("code", code);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/mkerurl");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("code")){
                            callback.onSuccess(data.getString("code"));
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }


    // 清点详情
    public static void reportBox(String boxId, final NetManager.IApiRequestCallback callback) {
        // Reads the report for one box from /box/report into SboxReportBoxInfo; reportGroup does
        // the same for a whole group.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("box_id", boxId);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/report");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxReportBoxInfo list = gson.fromJson(dataJson, SboxReportBoxInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 清点列表
    public static void reportGroup(String bgroup_id, final NetManager.IApiRequestCallback callback) {
        // Takes bgroup_id without a page, so the whole group report comes back in one
        // SboxReportGroupInfo.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("bgroup_id", bgroup_id);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/groupreport");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxReportGroupInfo list = gson.fromJson(dataJson, SboxReportGroupInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 清点商家
    public static void reportShop(int page, final NetManager.IApiRequestCallback callback) {
        // The only call here under /shopadmin instead of /box or /goods; it sends just the token
        // and page.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", ""+page);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/shopadmin/boxreport");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxReportShopInfo list = gson.fromJson(dataJson, SboxReportShopInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱保存清点记录
    public static void stockTaking(final String boxId, final ArrayList<SboxPackageListInfo.packageItem.goodsItem> goods_list, final NetManager.IApiRequestCallback callback) {
        // Saves a count for one box, sending the counted goods as one JSON text field.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("box_id", boxId);
        Gson gson = new Gson();
        params.put("goods_list", gson.toJson(goods_list));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/stocktaking");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        // Only the presence of update is checked, not its value, and onSuccess
                        // gets null, so callers must not expect a payload.
                        if (data.has("update")){
                            callback.onSuccess(null);
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱清点-清点记录
    public static void stockTakingLog(final String boxId, final int page, final NetManager.IApiRequestCallback callback) {
        // Pages through the count log of one box into SboxStockTakingLogInfo; stockUnderLog parses
        // into the same class.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("box_id", boxId);
        params.put("page", ""+page);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/stocktakinglog");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxStockTakingLogInfo list = gson.fromJson(dataJson, SboxStockTakingLogInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱商品下架
    public static void stockUnder(final String boxId, final ArrayList<SboxPackageListInfo.packageItem.goodsItem> goods_list, final NetManager.IApiRequestCallback callback) {
        // Same request shape and success test as stockTaking, against /box/stockunder; the
        // callback again receives null on success.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("box_id", boxId);
        Gson gson = new Gson();
        params.put("goods_list", gson.toJson(goods_list));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/stockunder");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        JSONObject data = new JSONObject(dataJson);
                        if (data.has("update")){
                            callback.onSuccess(null);
                            return;
                        }
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱下架-清点记录
    public static void stockUnderLog(final String boxId, final int page, final NetManager.IApiRequestCallback callback) {
        // Reads from /box/stockunderlog but reuses SboxStockTakingLogInfo, so both logs reach the
        // caller in the same shape.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("box_id", boxId);
        params.put("page", ""+page);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/stockunderlog");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxStockTakingLogInfo list = gson.fromJson(dataJson, SboxStockTakingLogInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    /**
     * 商家订单
     */
    // 我的商家列表总订单
    public static void orderShop(final int page, String keyword, final NetManager.IApiRequestCallback callback) {
        // Pages through orders; the keyword is sent as order_num_alias, the same key orderDetail
        // uses for one order.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", ""+page);
        params.put("order_num_alias", keyword);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/ordershoplist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxOrderListInfo list = gson.fromJson(dataJson, SboxOrderListInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱订单列表
    public static void orderBox(final String box_id, final int page, final NetManager.IApiRequestCallback callback) {
        // Pages through the orders of one box and parses into the same SboxOrderListInfo as
        // orderShop.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("box_id", box_id);
        params.put("page", ""+page);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/box/orderboxlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(okhttp3.Response response, Object o) {
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) o);
                    if (TextUtils.isEmpty(dataJson) == false){
                        Gson gson = new Gson();
                        SboxOrderListInfo list = gson.fromJson(dataJson, SboxOrderListInfo.class);
                        callback.onSuccess(list);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onResponseError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }

    // 货箱订单详情-订单详情
    public static void orderDetail(final String order_num_alias, final NetManager.IApiRequestCallback callback) {
        // 优先取缓存数据
        String cacheKey = "orderDetail_" + order_num_alias;
        // Each order has its own entry, e.g. alias "A100" gives "orderDetail_A100". The same
        // 60000L is passed to CacheManager.get as in boxGroupList.
        String cache = CacheManager.get(cacheKey, 60000L);
        // A hit calls back synchronously and never reads the user; null or "" falls through to the
        // network request.
        if (cache != null && !cache.equals("")) {
            try {
                Gson gson = new Gson();
                OrderDetailInfo info = gson.fromJson(cache, OrderDetailInfo.class);
                // The cached text was written by the network branch with info.toString(), so a hit
                // yields an object only if that text is JSON Gson can map to OrderDetailInfo;
                // otherwise the catch below reports onFail.
                callback.onSuccess(info);
            }catch (Exception e) {
                callback.onFail();
            }
        }
        else {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            HashMap<String, String> params = new HashMap<>();
            params.put("token", userInfo.token.trim());
            params.put("order_num_alias", order_num_alias);
            NetworkUtils.generateSignatureNew(params);
            String url = NetManager._requestUrl("/box/orderlistinfo");
            OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
                @Override
                public void onSuccess(okhttp3.Response response, Object o) {
                    try {
                        String dataJson = NetManager.parseJsonObjectData((String) o);
                        if (TextUtils.isEmpty(dataJson) == false){
                            Gson gson = new Gson();
                            OrderDetailInfo info = gson.fromJson(dataJson, OrderDetailInfo.class);
                            // A null result skips the thumbnail pass and the cache write, yet
                            // still reaches onSuccess below. Otherwise the cache is written only
                            // after the thumbnails are set, so a later hit returns them without
                            // rebuilding the URLs.
                            if (info != null) {
                                if (info.goods != null && !info.goods.isEmpty()) {
                                    // Each goods item is handled on its own: an item with a null
                                    // or empty image keeps whatever thumb_img it already had.
                                    for(OrderDetailInfo.goodsDetail detail : info.goods) {
                                        if (detail.image != null && !detail.image.isEmpty()) {
                                            try {
                                                // image holds a JSON array of strings inside a text
                                                // field, e.g. ["a.jpg","b.jpg"]. A parse failure for
                                                // one item is caught just below, so the other items
                                                // are still processed and the order is still cached.
                                                ArrayList<String> imageList = (ArrayList<String>) gson.fromJson(detail.image, new TypeToken<ArrayList<String>>(){}.getType());
                                                // 只取第一张图作为缩略图
                                                for (String image : imageList) {
                                                    // OSS files get their URL from
                                                    // OssWorker.getObjectUrl with the user, and other
                                                    // files from getSelfAdaptationUrl; the break below
                                                    // means only the first entry is used.
                                                    FileInfo fileInfo = new FileInfo(image);
                                                    if (fileInfo.isOssFile()) {
                                                        // The chained assignment writes one URL to both the
                                                        // item and the order. With items ["a.jpg","b.jpg"]
                                                        // and ["c.jpg"], the first item gets a.jpg's URL and
                                                        // the second c.jpg's, and the order ends with
                                                        // c.jpg's because each item overwrites it.
                                                        info.order.thumb_img = detail.thumb_img = OssWorker.getObjectUrl(userInfo, fileInfo);
                                                    } else {
                                                        info.order.thumb_img = detail.thumb_img = OssWorker.getSelfAdaptationUrl(fileInfo);
                                                    }
                                                    // Breaking after the first entry makes the loop act
                                                    // as "take the first image if there is one"; an
                                                    // empty array leaves both thumbnails unchanged.
                                                    break;
                                                }

                                            } catch (Exception e) {
                                                // Only the trace is printed, so a bad image list
                                                // costs that item its thumbnail and nothing more.
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                // 保存订单详情到本地缓存
                                CacheManager.set(cacheKey, info.toString(), null);
                            }

                            // Reached whether or not info was null, so callers must handle a null
                            // OrderDetailInfo here, unlike the cache-hit branch.
                            callback.onSuccess(info);
                            return;
                        }
                    }catch (ResponseException e){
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
}

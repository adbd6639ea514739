/*
 * Wraps the shop-owner operations on top of NetManager, CacheManager and OssWorker, and every
 * static method starts by taking the current UserInfo from UserManager. The blocking methods
 * (category config, shop detail, update, apply, box level, report) return their result directly.
 * The first three use per-user cache keys built from the uid. The detail entry written by
 * shopDetail and shopUpdate is the same one that updateIncode, updateWxcode and updateShowpic
 * clear by writing an empty string. The QR and code-update methods build a token map, sign it with
 * NetworkUtils, post it through OkHttpUtils, and answer through an IApiRequestCallback; each
 * delivered response ends in exactly one of onSuccess, onResponseError or onFail. Local image
 * paths are uploaded first, and the uploaded value replaces the path in the entity before any
 * request that refers to it.
 */
package com.mivivio.mark.model.manager;

import android.text.TextUtils;

import com.mivivio.mark.common.net.IOkHttpCallback;
import com.mivivio.mark.common.net.OkHttpUtils;
import com.mivivio.mark.common.utils.NetworkUtils;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.ImageData;
import com.mivivio.mark.model.entity.QrListInfo;
import com.mivivio.mark.model.entity.ShopCategoryInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.ShopReportInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.exception.ResponseException;
import com.mivivio.mark.model.worker.OssWorker;
import com.mivivio.mark.model.worker.ShopEnvironmentPicWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 商家
 */
public class ShopManager {
    /*
     * 获取商家管理相关的配置，包括分类
     */
    public static ArrayList<ShopCategoryInfo> shopCagegoryConfig() {
        // Assumes a logged-in user, since userInfo.uid is read with no null check. The uid in the
        // key gives each account its own cached category entry.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Starts as an empty list, so cached JSON that fails to parse yields an empty list. The
        // network branch replaces the list outright and can therefore yield null instead.
        ArrayList<ShopCategoryInfo> datas = new ArrayList<ShopCategoryInfo>();
        //先从缓存中读取商家信息
        String cacheKey = "shop_category_config_" + userInfo.uid;
        String cacheInfo = CacheManager.get(cacheKey, CacheManager.cacheKeeps);
        // Null and the empty string both count as a cache miss, so writing "" to a key is how an
        // entry is cleared in this class.
        if (cacheInfo == null || cacheInfo.equals("")) {
            //缓存中不存在则从接口获取
            datas = NetManager.shopCategoryConfig(userInfo);
            //修改本地缓存
            if (datas != null) {//将商家信息更新到本地缓存
                // Only a non-null result is cached, so a failed fetch is not stored and is retried
                // on the next call.
                Gson gson = new Gson();
                // The third argument to set is null here, as in every CacheManager.set call in
                // this class.
                CacheManager.set(cacheKey, gson.toJson(datas), null);
            }
        } else {//读取缓存一并返回
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ShopCategoryInfo objects rather than plain maps. Any parse error is swallowed
                // and the empty list from above is returned.
                datas = gson.fromJson(cacheInfo, new TypeToken<ArrayList<ShopCategoryInfo>>() {
                }.getType());
            } catch (Exception e) {
                //do nothing
            }
        }
        // Callers must handle both null (the network returned null) and an empty list (the cached
        // JSON was unreadable).
        return datas;
    }

    /**
     * 获取商家详细信息，优先从本地缓存读取
     *
     * @return <ShopInfo> 商家信息
     */
    public static ShopInfo shopDetail() {
        // Cache-first shortcut; it returns exactly what shopDetail(true) returns, including null.
        return shopDetail(true);
    }

    /**
     * 获取商家详细信息
     *
     * @param cacheEnable 是否优先从本地缓存读取，否则从接口获取最新数据
     * @return <ShopInfo> 商家信息
     */
    public static ShopInfo shopDetail(Boolean cacheEnable) {
        // Stays null when the network returns null or when the cached JSON fails to parse.
        ShopInfo datas = null;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        //先从缓存中读取商家信息
        String cacheKey = "shop_detail_" + userInfo.uid;
        // The cache is read even when cacheEnable is false, and its value is then ignored.
        // cacheEnable is unboxed on the next line, so passing a null Boolean throws
        // NullPointerException.
        String cacheInfo = CacheManager.get(cacheKey, CacheManager.cacheKeeps);
        // Example: with cacheEnable true and a non-empty cached string, the else branch runs and
        // no request is made. With cacheEnable false the condition is always true, so the server
        // is always asked.
        if (!cacheEnable || cacheInfo == null || cacheInfo.equals("")) {
            // The cache is only rewritten inside the following check. A record whose shoppic is
            // null or empty is returned but never cached, so the next call fetches it again.
            datas = NetManager.shopDetail(userInfo);
            //由于这里涉及图片链接转换
            if (datas != null && datas.shoppic != null && !datas.shoppic.equals("")) {
                //①将shoppic转换为可访问的url形式
                FileInfo fileInfo = new FileInfo(datas.shoppic);
                // Only a value FileInfo recognises as stored in OSS becomes an object URL. Any
                // other non-empty shoppic is kept exactly as the server sent it.
                if (fileInfo.isOssFile()) {
                    try {
                        // If building the URL throws, shoppic keeps the server value and the
                        // record is still cached below.
                        datas.shoppic = OssWorker.getObjectUrl(userInfo, fileInfo);
                    } catch (Exception e) {
                        //do nothing
                    }
                }
                //将商家信息更新到本地缓存
                Gson gson = new Gson();
                // Caches the record after the shoppic conversion, so later cache hits return the
                // converted URL without calling OssWorker again.
                CacheManager.set(cacheKey, gson.toJson(datas), null);
            }
        } else {//读取缓存一并返回
            try {
                Gson gson = new Gson();
                // Deserialises the whole cached record. A parse failure is swallowed and leaves
                // datas null.
                datas = gson.fromJson(cacheInfo, ShopInfo.class);
            } catch (Exception e) {
                //do nothing
            }
        }
        return datas;
    }

    /**
     * 修改商家信息
     *
     * @param shopInfo 商家信息实体
     */
    public static boolean shopUpdate(ShopInfo shopInfo) {
        // Also serves as the early return value: any failed upload below returns false before the
        // server is contacted.
        boolean shopUpdate = false;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        //1处理shoppic，若是本地文件则上传至oss
        if (shopInfo.shoppic != null && !shopInfo.shoppic.isEmpty()) {
            // Mutates the caller's ShopInfo. A local path is replaced by the uploaded value, and
            // that change stays on the object even if a later step fails.
            FileInfo shopPicFile = new FileInfo(shopInfo.shoppic);
            // Uploads only a file that is not already in OSS and exists locally. A non-OSS path
            // that does not exist locally is sent to the server unchanged.
            if (!shopPicFile.isOssFile() && shopPicFile.isExist()) {
                //2若是本地文件则上传至oss
                String shoppic = OssWorker.uploadFile(userInfo, shopPicFile);
                // A null upload result aborts the whole update with false, and this field keeps
                // its original value.
                if (shoppic == null) return shopUpdate;
                shopInfo.shoppic = shoppic;
            }
        }
        //1处理background，若是本地文件则上传至oss
        if (shopInfo.background != null && !shopInfo.background.isEmpty()) {
            // Follows the same rule as shoppic. If shoppic was already uploaded and this upload
            // fails, the method returns false while shopInfo.shoppic already holds the uploaded
            // value.
            FileInfo backgroundFile = new FileInfo(shopInfo.background);
            if (!backgroundFile.isOssFile() && backgroundFile.isExist()) {
                //2若是本地文件则上传至oss
                String background = OssWorker.uploadFile(userInfo, backgroundFile);
                if (background == null) return shopUpdate;
                shopInfo.background = background;
            }
        }
        // Reached only when every needed upload succeeded. Each image field now holds either an
        // upload result or the value the caller passed in.
        shopUpdate = NetManager.shopUpdate(userInfo, shopInfo);
        // On false the detail cache is left untouched, so shopDetail(true) keeps returning the
        // previous record.
        if (shopUpdate) {
            //4修改本地缓存
            String cacheKey = "shop_detail_" + userInfo.uid;
            Gson gson = new Gson();
            // Writes the submitted object under the same key shopDetail reads. shoppic here is the
            // string from uploadFile or the caller, not a URL from getObjectUrl, and a later cache
            // hit returns that string.
            CacheManager.set(cacheKey, gson.toJson(shopInfo), null);
        }
        return shopUpdate;
    }

    /**
     * 商家礼盒等级设置
     */
    public static boolean shopBoxLevelSetting(String num, String price) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Passes num and price through unchanged; this method does no parsing or range checks on
        // them.
        return NetManager.shopBoxLevelSetting(userInfo, num, price);
    }

    /**
     * 商家申请
     *
     * @param shopInfo
     */
    public static boolean shopAuth(ShopInfo shopInfo) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean shopAuth = false;
        //1先上传身份照
        String font_photoUrl = OssWorker.uploadFile(userInfo, new FileInfo(shopInfo.font_photo), "mivivio-security");
        String back_photoUrl = OssWorker.uploadFile(userInfo, new FileInfo(shopInfo.back_photo), "mivivio-security");
        //2在实现走商家申请
        if (font_photoUrl != null && back_photoUrl != null) {
            // The local paths are replaced only when both uploads return non-null. Otherwise false
            // is returned and shopInfo keeps its local paths.
            shopInfo.font_photo = font_photoUrl;
            shopInfo.back_photo = back_photoUrl;
            // Only the two photo URLs are sent; the other ShopInfo fields are not passed to
            // NetManager.shopAuth.
            shopAuth = NetManager.shopAuth(userInfo, shopInfo.font_photo, shopInfo.back_photo);
        }
        return shopAuth;
    }

    /*
     * 商家报表
     * @param shop_id 要获取报表的门店ID
     * @param dateType 要获取何种时间报表（day、week、month）
     */
    public static ArrayList<ShopReportInfo> shopReport(String shop_id, String dateType) {
        ArrayList<ShopReportInfo> datas = null;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A switch on a String needs a non-null dateType; a null value throws NullPointerException
        // here.
        switch (dateType) {
            case "day":
                datas = NetManager.shopReportDay(userInfo, shop_id);
                break;
            case "week":
                datas = NetManager.shopReportWeek(userInfo, shop_id);
                break;
            case "month":
                datas = NetManager.shopReportMonth(userInfo, shop_id);
                break;
            // Any value other than day, week or month, such as "year" or "DAY", falls back to the
            // daily report, because matching is exact and case-sensitive.
            default:
                datas = NetManager.shopReportDay(userInfo, shop_id);
                break;
        }
        // May be null if NetManager returns null. Reports are never cached.
        return datas;
    }

    /**
     * 扫一扫
     * 扫描用户二维码
     *
     * @param code                  二维码code
     * @param iApiRequestCallback   返回操作结果，如果成功返回code
     */
    public static void qrDecode(String code, final NetManager.IApiRequestCallback iApiRequestCallback) {
        // Returns at once after queuing the post. The outcome arrives later through
        // iApiRequestCallback.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        // trim() needs a non-null token, and the trimmed token is the one that gets signed and
        // sent.
        params.put("token", userInfo.token.trim());
        params.put("code", code);
        // Runs after all parameters are in the map, as in every request here. New parameters
        // belong above this call so the signing step sees them.
        NetworkUtils.generateSignatureNew(params);

        String reqUrl = NetManager._requestUrl("/membershipcard/makeurl");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    // parseJsonObjectData either returns the payload string or throws
                    // ResponseException. That exception is reported separately from every other
                    // failure.
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // An empty payload, a payload without a code field, or a JSON error all
                        // fall through to onFail below.
                        if (jsonObject.has("code")) {// 成功拿到请求结果
                            iApiRequestCallback.onSuccess(jsonObject.getString("code"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    // A server-reported error passes its message to onResponseError and returns,
                    // so onFail is not also called.
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    // Any other exception, including a ClassCastException if result is not a
                    // String, is printed and then ends in onFail.
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 扫一扫
     * 用户判断微信二维码
     *
     * @param code                  二维码code
     * @param iApiRequestCallback   返回操作结果，如果成功返回code
     */
    public static void qrDecodeWeixin(String code, final NetManager.IApiRequestCallback iApiRequestCallback) {
        // Same flow as qrDecode. Only the endpoint path differs, and both report the code field on
        // success.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("code", code);
        NetworkUtils.generateSignatureNew(params);

        // The only difference from qrDecode is this endpoint.
        String reqUrl = NetManager._requestUrl("/membershipcard/wxmakeurl");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("code")) {// 成功拿到请求结果
                            iApiRequestCallback.onSuccess(jsonObject.getString("code"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 绑定二维码
     *
     * @param incodeUrl             二维码url
     * @param name                  二维码名称
     * @param iApiRequestCallback   返回操作结果，如果成功返回bind_id
     */
    public static void qrBind(String incodeUrl, String name, final NetManager.IApiRequestCallback iApiRequestCallback) {
        // Sends incodeUrl under the key "code" together with a name. Success is signalled by a
        // bind_id field in the reply.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("code", incodeUrl);
        params.put("name", name);
        NetworkUtils.generateSignatureNew(params);

        String reqUrl = NetManager._requestUrl("/membershipcard/erweimabind");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("bind_id")) {// 成功拿到请求结果
                            // JSONObject.getString coerces a numeric bind_id to its string form,
                            // so callers always receive a String.
                            iApiRequestCallback.onSuccess(jsonObject.getString("bind_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 绑定微信二维码
     *
     * @param incodeUrl             二维码url
     * @param name                  二维码名称
     * @param iApiRequestCallback   返回操作结果，如果成功返回bind_id
     */
    public static void qrBindWeixin(String incodeUrl, String name, final NetManager.IApiRequestCallback iApiRequestCallback) {
        // Mirror of qrBind against the wx bind endpoint, with identical parameters and result
        // handling.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("code", incodeUrl);
        params.put("name", name);
        NetworkUtils.generateSignatureNew(params);

        String reqUrl = NetManager._requestUrl("/membershipcard/wxerweimabind");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("bind_id")) {// 成功拿到请求结果
                            iApiRequestCallback.onSuccess(jsonObject.getString("bind_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 二维码列表
     *
     * @param iApiRequestCallback   返回操作结果，如果成功返回QrListInfo类型的对象
     */
    public static void qrList(final NetManager.IApiRequestCallback iApiRequestCallback) {
        // Only the token is signed and sent; there are no paging or filter parameters.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);

        String reqUrl = NetManager._requestUrl("/membershipcard/erweimalist");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result){
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // Any non-empty payload is mapped whole onto QrListInfo. No field is
                        // required, so a reply missing the list still reaches onSuccess, with Gson
                        // leaving that field at its default. Malformed JSON ends in onFail.
                        QrListInfo list = new Gson().fromJson(data, QrListInfo.class);
                        iApiRequestCallback.onSuccess(list);
                        return;
                    }
                } catch (ResponseException e) {
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 微信二维码列表
     *
     * @param iApiRequestCallback   返回操作结果，如果成功返回QrListInfo类型的对象
     */
    public static void qrListWeixin(final NetManager.IApiRequestCallback iApiRequestCallback) {
        // Same as qrList, but against the wx list endpoint.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);

        String reqUrl = NetManager._requestUrl("/membershipcard/wxerweimalist");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result){
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        // Uses the same whole-payload mapping, so the same rules on missing fields
                        // and bad JSON apply.
                        QrListInfo list = new Gson().fromJson(data, QrListInfo.class);
                        iApiRequestCallback.onSuccess(list);
                        return;
                    }
                } catch (ResponseException e) {
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 修改二维码
     *
     * @param bindId                二维码id
     * @param updateName            二维码名称
     * @param iApiRequestCallback   返回操作结果，如果成功返回bind_id
     */
    public static void qrUpdate(String bindId, String updateName, final NetManager.IApiRequestCallback iApiRequestCallback) {
        // Renames one entry identified by bindId. The server's bind_id field is the success signal
        // and the value passed to onSuccess.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("bind_id", bindId);
        params.put("name", updateName);
        NetworkUtils.generateSignatureNew(params);

        String reqUrl = NetManager._requestUrl("/membershipcard/erweimaupdate");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("bind_id")) {// 成功拿到请求结果
                            // A reply without bind_id is treated as failure even when data is
                            // non-empty.
                            iApiRequestCallback.onSuccess(jsonObject.getString("bind_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 修改微信二维码
     *
     * @param bindId                二维码id
     * @param updateName            二维码名称
     * @param iApiRequestCallback   返回操作结果，如果成功返回bind_id
     */
    public static void qrUpdateWeixin(String bindId, String updateName, final NetManager.IApiRequestCallback iApiRequestCallback) {
        // Mirror of qrUpdate against the wx update endpoint.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("bind_id", bindId);
        params.put("name", updateName);
        NetworkUtils.generateSignatureNew(params);

        String reqUrl = NetManager._requestUrl("/membershipcard/wxerweimaupdate");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("bind_id")) {// 成功拿到请求结果
                            iApiRequestCallback.onSuccess(jsonObject.getString("bind_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 删除二维码
     *
     * @param bindId                二维码ID
     * @param iApiRequestCallback   返回操作结果，如果成功返回bind_id
     */
    public static void qrDelete(String bindId, final NetManager.IApiRequestCallback iApiRequestCallback) {
        // Sends only the token and bindId. A reply carrying bind_id is the success signal and is
        // forwarded to onSuccess.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("bind_id", bindId);
        NetworkUtils.generateSignatureNew(params);

        String reqUrl = NetManager._requestUrl("/membershipcard/erweimadel");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // A reply without bind_id ends in onFail.
                        if (jsonObject.has("bind_id")) {// 成功拿到请求结果
                            iApiRequestCallback.onSuccess(jsonObject.getString("bind_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 删除微信二维码
     *
     * @param bindId                二维码ID
     * @param iApiRequestCallback   返回操作结果，如果成功返回bind_id
     */
    public static void qrDeleteWeixin(String bindId, final NetManager.IApiRequestCallback iApiRequestCallback) {
        // Mirror of qrDelete against the wx delete endpoint.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("bind_id", bindId);
        NetworkUtils.generateSignatureNew(params);

        String reqUrl = NetManager._requestUrl("/membershipcard/wxerweimadel");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("bind_id")) {// 成功拿到请求结果
                            iApiRequestCallback.onSuccess(jsonObject.getString("bind_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 修改掌柜二维码
     * @param incodeUrl 掌柜二维码url
     * @param iApiRequestCallback 返回操作结果，如果成功返回shop_id
     */
    public static void updateIncode(String incodeUrl, final NetManager.IApiRequestCallback iApiRequestCallback) {
        // The new incode goes under the "incode" key. On success the shop_id from the reply is
        // forwarded and the cached shop detail is invalidated.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("incode", incodeUrl);
        NetworkUtils.generateSignatureNew(params);
        // Computed before the post so the anonymous callback can capture it. It is the same key
        // that shopDetail and shopUpdate use.
        String cacheKey = "shop_detail_" + userInfo.uid;

        String reqUrl = NetManager._requestUrl("/shopadmin/updateincode");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result){
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("shop_id")) {// 成功拿到请求结果
                            // 修改成功后，将本地商家缓存剔除
                            CacheManager.set(cacheKey, "", null);
                            iApiRequestCallback.onSuccess(jsonObject.getString("shop_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 修改微信二维码
     *
     * @param wxCodeUrl             微信二维码url
     * @param iApiRequestCallback   返回操作结果，如果成功返回shop_id
     */
    public static void updateWxcode(String wxCodeUrl, final NetManager.IApiRequestCallback iApiRequestCallback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("wxcode", wxCodeUrl);
        NetworkUtils.generateSignatureNew(params);
        // Same key as shopDetail, captured for the callback so it can be cleared on success.
        String cacheKey = "shop_detail_" + userInfo.uid;

        String reqUrl = NetManager._requestUrl("/shopadmin/shopupdatewxcode");
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // On success the cache entry is cleared as in updateIncode, and the
                        // shop_id is forwarded to onSuccess.
                        if (jsonObject.has("shop_id")) {// 成功拿到请求结果
                            // 修改成功后，将本地商家缓存剔除
                            CacheManager.set(cacheKey, "", null);
                            iApiRequestCallback.onSuccess(jsonObject.getString("shop_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    iApiRequestCallback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 其他异常情况下
                iApiRequestCallback.onFail();
            }
        });
    }

    /**
     * 修改商家环境图
     *
     * @param imageData             图片实体类
     * @param iApiRequestCallback   返回操作结果，如果成功返回shop_id
     */
    public static void updateShowpic(ImageData imageData, final NetManager.IApiRequestCallback iApiRequestCallback) {
        // Unlike the other callback methods, this one calls ShopEnvironmentPicWorker.processImage
        // on the calling thread and waits for its result before posting.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        // 先上传图片在走接口
        boolean succ = ShopEnvironmentPicWorker.processImage(userInfo, imageData);
        // On upload failure the callback gets onResponseError with a fixed message and no request
        // is sent; onFail is not used for this case.
        if (!succ) {
            iApiRequestCallback.onResponseError("图片上传失败");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", userInfo.token.trim());
            // imageData.image is read only after processImage returns, so the value sent is
            // whatever the field holds at that point.
            params.put("showpic", imageData.image);
            NetworkUtils.generateSignatureNew(params);
            // Captured by the callback below so the cached detail can be cleared once the server
            // confirms.
            String cacheKey = "shop_detail_" + userInfo.uid;

            String reqUrl = NetManager._requestUrl("/shopadmin/shopupdateshowpic");
            OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
                @Override
                public void onSuccess(Response response, Object result) {
                    try {
                        String data = NetManager.parseJsonObjectData((String) result);
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonObject = new JSONObject(data);
                            // A shop_id in the reply means success; the detail cache is then
                            // cleared so the next shopDetail(true) reloads the record.
                            if (jsonObject.has("shop_id")) {// 成功拿到请求结果
                                // 修改成功后，将本地商家缓存剔除
                                CacheManager.set(cacheKey, "", null);
                                iApiRequestCallback.onSuccess(jsonObject.getString("shop_id"));
                                return;
                            }
                        }
                    } catch (ResponseException e) {
                        iApiRequestCallback.onResponseError(e.getErrorMsg());
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 其他异常情况下
                    iApiRequestCallback.onFail();
                }
            });
        }
    }
}

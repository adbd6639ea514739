/*
 * Wraps a backend HTTP API as a set of static request methods. Nearly every method follows one
 * path. It fills a HashMap of form parameters, usually starting with the caller's trimmed token,
 * then passes the finished map to NetworkUtils.generateSignatureNew. It posts the map to a URL
 * built by _requestUrl, unwraps the response envelope with parseJsonObjectData, and decodes the
 * payload with org.json or Gson. The only shared state is the static base URL, so init must run
 * before any request. Synchronous methods report failure by returning null or false and, in most
 * cases, by writing a message into the passed UserInfo's errorMsg field; three methods instead
 * post asynchronously and report through IApiRequestCallback.
 */
package com.mivivio.mark.model.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.mivivio.mark.common.net.IOkHttpCallback;
import com.mivivio.mark.common.net.OkHttpUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.NetworkUtils;
import com.mivivio.mark.model.entity.BankListInfo;
import com.mivivio.mark.model.entity.CardCancellationInfo;
import com.mivivio.mark.model.entity.CashAddInfo;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.GoodsMetaInfo;
import com.mivivio.mark.model.entity.GoodsOnceBuyInfo;
import com.mivivio.mark.model.entity.GroupbuyListInfo;
import com.mivivio.mark.model.entity.IncomeInfo;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.OrderListInfo;
import com.mivivio.mark.model.entity.OrderStatusInfo;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.SboxProductInfo;
import com.mivivio.mark.model.entity.ShopCategoryInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.ShopReportInfo;
import com.mivivio.mark.model.entity.SpecialOffListInfo;
import com.mivivio.mark.model.entity.TradingIncomeInfo;
import com.mivivio.mark.model.entity.UrlInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.entity.WidgetCouponListInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;
import com.mivivio.mark.model.entity.cAddressInfo;
import com.mivivio.mark.model.entity.cCouponList;
import com.mivivio.mark.model.entity.cOrderListInfo;
import com.mivivio.mark.model.entity.cShopFavoriteInfo;
import com.mivivio.mark.model.entity.cShopGoodsInfo;
import com.mivivio.mark.model.exception.GoodsImportException;
import com.mivivio.mark.model.exception.LogoutException;
import com.mivivio.mark.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class is never instantiated here. Its only mutable state is
 * api_base_url. Requests are made either synchronously with _postAsString, which blocks the
 * calling thread until the body arrives, or through OkHttpUtils.post with a callback.
 */
public class NetManager {


    /**
     * Result channel for the asynchronous methods cashAdd, cashToWx and cardCancellationList. In
     * their callbacks each delivered response leads to exactly one of the three methods. onSuccess
     * gets the Gson-decoded payload. onResponseError gets the server's msg when the envelope
     * status is "error". onFail covers an empty payload and any other exception thrown while
     * parsing.
     */
    public interface IApiRequestCallback<T> {
        /**
         * Receives the server's message text from ResponseException.getErrorMsg, not the error
         * code.
         */
        void onResponseError(String errorMsg);

        /**
         * Called with no detail; the cause has only been printed to the stack trace by then.
         */
        void onFail();

        /**
         * Receives the decoded entity. Because the callers declare the raw type, T is effectively
         * Object there and the listener must cast.
         */
        void onSuccess(T data);
    }


    /**
     * Null until init runs. Every URL built by _requestUrl reads it, so its value at request time
     * decides which server is called.
     */
    private static String api_base_url = null;

    /**
     * Stores the base exactly as given, with no trimming or slash handling. A base that ends in
     * "/" therefore yields a double slash, because every endpoint in this class starts with "/".
     * For example, init("B/") followed by _requestUrl("/goods/add") gives "B//goods/add".
     */
    public static void init(String base_url) {
        api_base_url = base_url;
    }

    /**
     * Guards every request: a null or empty base throws IllegalArgumentException. In the
     * synchronous methods the call happens inside the try, so the exception is caught and its
     * toString ends up in errorMsg. In the asynchronous methods _requestUrl runs outside any try,
     * so the exception reaches the caller.
     */
    private static String getApi_base_url() {
        if (api_base_url == null || api_base_url.equals("")) {
            throw new IllegalArgumentException("api base url should be init");
        }
        return api_base_url;
    }

    /**
     * Joins the base and a path with exactly one slash supplied by the path side. For a base "B",
     * both "goods/add" and "/goods/add" become "B/goods/add". An empty path gives "B/", and a null
     * path throws NullPointerException before the base is checked.
     */
    public static String _requestUrl(String urlPart) {
        if (!urlPart.startsWith("/")) {
            return getApi_base_url() + "/" + urlPart;
        } else {
            return getApi_base_url() + urlPart;
        }
    }


    //获取json中的dataJson
    public static String parseJsonObjectData(String response) throws Exception {
        // The try only exists to catch LogoutException. ResponseException is not caught here and
        // propagates, which is how callers learn the server's error code and message.
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString coerces a nested object or array to its JSON text. That is why callers
            // re-parse the returned string with new JSONObject or Gson instead of receiving a
            // structured value.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("success")) {
                return jsonObject.getString("data");
            } else if (jsonObject.has("status") && jsonObject.getString("status").equals("error")) {
                // The error code is compared as a string. Because getString coerces, a numeric 100
                // in the JSON also matches.
                if (jsonObject.getString("errorcode").equals("100")) {
                    throw new LogoutException();
                }
                // Carries both errorcode and msg. Most callers copy only the message into
                // errorMsg, while goodsImportStatus inspects the code.
                throw new ResponseException(jsonObject.getString("errorcode"), jsonObject.getString("msg"));
            }
        } catch (LogoutException e) {
            // Error code "100" is turned into a broadcast rather than an exception. The broadcast
            // is limited to this app's package via setPackage and is sent from whatever thread
            // made the request. Execution then continues to return "", so the caller sees an
            // ordinary empty result.
            Intent intent = new Intent();
            intent.setAction("coo.coo.buy.POWER_DOWN");
            intent.setPackage(CommUtils.getPackageName());
            CommUtils.getContext().sendBroadcast(intent);
        }
        return "";
    }

    /**
     * Logs in with username and password and copies the returned profile and token into the same
     * UserInfo. A null user returns false with no request. Null username or password fields throw
     * NullPointerException at trim, which runs before the try and so escapes to the caller.
     */
    public static boolean loginUser(UserInfo user) {
        boolean result = false;
        if (user == null)
            return result;
        HashMap<String, String> params = new HashMap<>();
        params.put("username", user.username.trim());
        params.put("password", user.password.trim());
        // generateSignatureNew receives the finished map. Every method in this class calls it only
        // after its last put, so each parameter is present when it runs.
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/login/user"), params);
            String dataJson = parseJsonObjectData(response);
            // Success is decided solely by a non-empty data string. The boolean returned by
            // readLoginJsonObj is not consulted, so result is true even if that helper reports a
            // JSON failure.
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                readLoginJsonObj(user, jsonObject);
                result = true;
            }
        } catch (ResponseException e1) {
            // Server-side rejection stores only the human-readable message. The catch below covers
            // network and parse failures and stores e.toString(), which includes the exception
            // class name.
            user.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            user.errorMsg = e.toString();
        }
        return result;
    }

    /**
     * Requests a login verification code by posting to /login/code with an empty checknum.
     * loginMobile posts to the same endpoint with the code filled in. Returns true only when the
     * server returns non-empty data. Every failure, including a server error message, is only
     * printed, so the caller gets no reason.
     */
    public static boolean loginCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("checknum", "");
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/login/code"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Completes a code-based login on /login/code. Every path through the try returns the UserInfo
     * created here, never null. On success its fields are filled by readLoginJsonObj; on failure
     * only errorMsg is set. The caller must inspect those fields, for example a non-empty token,
     * to tell the two apart.
     */
    public static UserInfo loginMobile(String phone, String verifyCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("checknum", verifyCode);
        NetworkUtils.generateSignatureNew(params);
        UserInfo user = new UserInfo();
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/login/code"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                readLoginJsonObj(user, jsonObject);
            }
        } catch (ResponseException e1) {
            user.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            user.errorMsg = e.toString();
        }
        return user;
    }

    /**
     * Asks /login/reg to send a registration code by passing regtype "mobile" with an empty
     * checknum; registerVerify reuses the endpoint with the code. IOException is declared, but
     * every exception inside the try is caught. Unlike most methods here, a generic failure stores
     * e.getMessage(), which can be null.
     */
    public static boolean registerCode(UserInfo userInfo) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", userInfo.phoneNumber);
        map.put("checknum", "");
        map.put("regtype", "mobile");
        NetworkUtils.generateSignatureNew(map);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/login/reg"), map);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.getMessage();
        }
        return false;
    }

    /**
     * Second step of registration: the same /login/reg call with the code the user received. On
     * success readRegisterJsonObj overwrites uid, username, phoneNumber and token on the given
     * object. A null user returns false without a request.
     */
    public static boolean registerVerify(UserInfo user, String msgVerifyCode) throws IOException {
        boolean result = false;
        if (user == null)
            return result;

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", user.phoneNumber);
        map.put("checknum", msgVerifyCode);
        map.put("regtype", "mobile");
        NetworkUtils.generateSignatureNew(map);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/login/reg"), map);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                readRegisterJsonObj(user, jsonObject);
                result = true;
            }
        } catch (ResponseException e1) {
            user.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            user.errorMsg = e.toString();
        }
        return result;
    }


    /**
     * Sets a password through /login/regpwd using the token from an earlier step. Username and
     * password are sent untrimmed, unlike loginUser. The token is trimmed outside the try, so a
     * null token throws to the caller. On success the response is merged back into the user via
     * readRegisterJsonObj.
     */
    public static boolean updatePassword(UserInfo user) throws IOException {
        boolean result = false;
        if (user == null)
            return result;

        HashMap<String, String> map = new HashMap<>();
        map.put("username", user.username);
        map.put("password", user.password);
        map.put("token", user.token.trim());
        NetworkUtils.generateSignatureNew(map);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/login/regpwd"), map);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                readRegisterJsonObj(user, jsonObject);
                result = true;
            }
        } catch (ResponseException e1) {
            user.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            user.errorMsg = e.toString();
        }
        return result;
    }


    /**
     * Validates the current token at /checktoken and returns the token string found in the
     * response, or null. The returned value is not written back into user.token; storing it is the
     * caller's job. A null user or token throws before the try.
     */
    public static String getTokenByUserInfo(UserInfo user) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", user.token.trim());
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/checktoken"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("token")) {
                    return jsonObject.getString("token");
                }
            }
        } catch (ResponseException e1) {
            user.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            user.errorMsg = e.toString();
        }

        return null;
    }


    /**
     * Fetches temporary storage credentials for the named bucket from /sts/token_new. The
     * "Credentials" value is returned as a string, which is its JSON text when the server sends an
     * object, so the caller must parse it. result is never reassigned, so every path that does not
     * return early yields null.
     */
    public static String getSTSToken(UserInfo user, String bucketname) {
        String result = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", user.token.trim());
        params.put("bucketname", bucketname);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/sts/token_new"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("Credentials")) {
                    return jsonObject.getString("Credentials");
                }
            }
        } catch (ResponseException e1) {
            user.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            user.errorMsg = e.toString();
        }
        return result;
    }


    /**
     * Creates a product and reports success only when the response data contains goods_id, so a
     * non-empty data string without that key counts as failure without setting errorMsg. isOnSale
     * is stringified with + "", so a boolean true is sent as "true". detail, image and typeList
     * are sent in whatever form the GoodsInfo getters produce.
     */
    public static boolean goodsAdd(UserInfo userInfo, GoodsInfo goodsInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("name", goodsInfo.name);
        params.put("categoryId", goodsInfo.categoryId);
        params.put("currency_id", goodsInfo.currency_id);
        params.put("classification", goodsInfo.classification);
        params.put("isOnSale", goodsInfo.isOnSale + "");
        params.put("payment", goodsInfo.payment);
        params.put("model", goodsInfo.model);
        params.put("goodstype", goodsInfo.goodstype);
        params.put("detail", goodsInfo.getDetail());
        params.put("image", goodsInfo.getImage());
        params.put("typeList", goodsInfo.getTypeListJson());
        // weight and weight_id are sent on creation only; goodsUpdate does not include them.
        params.put("weight", goodsInfo.weight);
        params.put("weight_id", goodsInfo.weight_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/add"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                return jsonObject.has("goods_id");
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;

    }

    /**
     * Updates an existing product identified by goods_id, using the same field set as goodsAdd
     * minus the weight fields. Success again means the response data contains goods_id.
     */
    public static boolean goodsUpdate(UserInfo userInfo, GoodsInfo goodsInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("goods_id", goodsInfo.goods_id);
        params.put("name", goodsInfo.name);
        params.put("categoryId", goodsInfo.categoryId);
        params.put("currency_id", goodsInfo.currency_id);
        params.put("classification", goodsInfo.classification);
        params.put("payment", goodsInfo.payment);
        params.put("model", goodsInfo.model);
        params.put("goodstype", goodsInfo.goodstype);
        params.put("isOnSale", goodsInfo.isOnSale + "");
        params.put("detail", goodsInfo.getDetail());
        params.put("image", goodsInfo.getImage());
        params.put("typeList", goodsInfo.getTypeListJson());
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/update"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                return jsonObject.has("goods_id");
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;

    }


    /**
     * Requests share data for one product in one shop and decodes the whole data object into
     * UrlInfo. Returns null on an empty payload or any failure, with errorMsg set for exceptions.
     */
    public static UrlInfo goodsShare(UserInfo userInfo, String shop_id, String goods_id) {
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> result = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("shop_id", shop_id);
        params.put("goods_id", goods_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/share/goods"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                UrlInfo urlInfo = gson.fromJson(dataJson, UrlInfo.class);
                return urlInfo;

            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;

    }

    /**
     * Deletes a product. Any non-empty data string counts as success; its content is not
     * inspected.
     */
    public static boolean goodsDel(UserInfo userInfo, String goods_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("goods_id", goods_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/del"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * Starts a server-side import from free text and returns the job id "cid", which
     * goodsImportStatus then polls. Null means the request failed or the response had no cid.
     */
    public static String goodsImport(UserInfo userInfo, String text) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("text", text);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/import"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("cid")) {
                    return jsonObject.getString("cid");
                }
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Polls an import job. It returns goods_id when the server reports one, and null while no
     * goods_id is present. Server error code "10741" is converted into the checked
     * GoodsImportException so the poller can stop. Every other failure, including other server
     * error codes, returns null without touching errorMsg, so the caller cannot distinguish "not
     * ready yet" from a failure.
     */
    public static String goodsImportStatus(UserInfo userInfo, String cid) throws GoodsImportException {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("cid", cid);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/importstatus"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("goods_id")) {
                    return jsonObject.getString("goods_id");
                }
            }
        } catch (ResponseException e1) {
            if (e1.getErrorCode().equals("10741")) {
                throw new GoodsImportException();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads one product from /goods/info. The product sits under an "item" key inside data, not at
     * the top of data. A response without "item" yields null with no errorMsg.
     */
    public static GoodsInfo goodsInfo(UserInfo userInfo, String shop_id, String goods_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("shop_id", shop_id);
        params.put("goods_id", goods_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/info"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("item")) {
                    Gson gson = new Gson();
                    return gson.fromJson(jsonObject.getString("item"), GoodsInfo.class);
                }
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Fetches several products in one call; goods_list is passed through untouched in whatever
     * format the caller built. The anonymous TypeToken subclass carries the generic type
     * ArrayList<GoodsInfo> to Gson, which the erased class literal could not do.
     */
    public static ArrayList<GoodsInfo> goodsInfoBatch(UserInfo userInfo, String shop_id, String goods_list) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("shop_id", shop_id);
        params.put("goods_list", goods_list);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/batch"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("items")) {
                    Gson gson = new Gson();
                    return gson.fromJson(jsonObject.getString("items"), new TypeToken<ArrayList<GoodsInfo>>() {
                    }.getType());

                }
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Posts the same parameters to the same /goods/metainfo endpoint as goodsProducts but reads
     * the "products" key as a list of strings. goodsProducts reads "items" as GoodsMetaInfo
     * objects.
     */
    public static ArrayList<String> goodsProductIds(UserInfo userInfo, String product_code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("product_code", product_code);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/metainfo"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("products")) {
                    Gson gson = new Gson();
                    return gson.fromJson(jsonObject.getString("products"), new TypeToken<ArrayList<String>>() {
                    }.getType());
                }
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Companion to goodsProductIds, decoding "items" from the same /goods/metainfo response shape
     * into GoodsMetaInfo entries.
     */
    public static ArrayList<GoodsMetaInfo> goodsProducts(UserInfo userInfo, String product_code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("product_code", product_code);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/metainfo"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("items")) {
                    Gson gson = new Gson();
                    return gson.fromJson(jsonObject.getString("items"), new TypeToken<ArrayList<GoodsMetaInfo>>() {
                    }.getType());

                }
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Reuses /goods/info without shop_id or goods_id and reads the "config" object from the reply.
     * Its currency, category and tier arrays map onto the three GoodsConfigInfo lists. Each
     * sub-array is optional; when a key is missing, its setter is not called. getJSONObject throws
     * JSONException if "config" is not an object, and that ends in errorMsg.
     */
    public static GoodsConfigInfo goodsConfigInfo(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/info"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("config")) {
                    JSONObject configJsonObject = jsonObject.getJSONObject("config");
                    GoodsConfigInfo configInfo = new GoodsConfigInfo();
                    Gson gson = new Gson();
                    if (configJsonObject.has("currency")) {
                        // The TypeToken asks for a List, and Gson builds an ArrayList for List
                        // types, which is what makes the assignment to an ArrayList variable work
                        // at runtime.
                        ArrayList<GoodsConfigInfo.currencyInfo> currencyInfos = gson.fromJson(configJsonObject.getString("currency"), new TypeToken<List<GoodsConfigInfo.currencyInfo>>() {
                        }.getType());
                        configInfo.setCurrencyInfos(currencyInfos);
                    }
                    if (configJsonObject.has("category")) {
                        ArrayList<GoodsConfigInfo.categoryInfo> categoryInfos = gson.fromJson(configJsonObject.getString("category"), new TypeToken<List<GoodsConfigInfo.categoryInfo>>() {
                        }.getType());
                        configInfo.setCategoryInfos(categoryInfos);
                    }
                    if (configJsonObject.has("tier")) {
                        // The server's "tier" array is stored as the group list. The same
                        // tier/group naming appears in shopGroupAdd and its siblings, which call
                        // the tier endpoints.
                        ArrayList<GoodsConfigInfo.groupInfo> groupInfos = gson.fromJson(configJsonObject.getString("tier"), new TypeToken<List<GoodsConfigInfo.groupInfo>>() {
                        }.getType());
                        configInfo.setGroupInfos(groupInfos);
                    }
                    return configInfo;
                }
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Fetches one page of the product list; the int page is sent as its decimal text, for example
     * 2 becomes "2". The whole data object is decoded into GoodsListInfo.
     */
    public static GoodsListInfo goodsList(UserInfo userInfo, int page, String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", page + "");
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/listinfo"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, GoodsListInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Queries the same /goods/listinfo endpoint as goodsList but adds filters. categoryId is sent
     * under the key tier_id, alongside keyword and status. Parameter order in the method signature
     * differs from goodsList, so callers must pass page last here.
     */
    public static GoodsListInfo goodsListByCategory(UserInfo userInfo, String status, String categoryId, String keyword, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("tier_id", categoryId);
        params.put("page", page + "");
        params.put("keyword", keyword);
        params.put("status", status);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/listinfo"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, GoodsListInfo.class);

            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Looks up data for a one-click repeat purchase keyed by an order alias and decodes it into
     * GoodsOnceBuyInfo.
     */
    public static GoodsOnceBuyInfo goodsOnceBuy(UserInfo userInfo, String order_num_alias) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("order_num_alias", order_num_alias);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/oncebuy"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, GoodsOnceBuyInfo.class);

            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Reads product information for a code from /box/productInfo, decoding the whole data object.
     */
    public static SboxProductInfo goodsSboxProduct(UserInfo userInfo, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("code", code);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/box/productInfo"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, SboxProductInfo.class);

            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Loads a shop by id. The shop_id is trimmed outside the try, so a null id throws
     * NullPointerException to the caller instead of setting errorMsg.
     */
    public static ShopInfo shopInfo(UserInfo userInfo, String shop_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("shop_id", shop_id.trim());
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shop/info"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, ShopInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Fetches one page of a shop's products. page is a String here and is sent as given.
     */
    public static cShopGoodsInfo shopGoods(UserInfo userInfo, String shop_id, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("shop_id", shop_id);
        params.put("page", page);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shop/goods"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, cShopGoodsInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Creates a product group through /goods/tieradd and returns the new tier_id. Null means the
     * call failed or the reply lacked tier_id.
     */
    public static String shopGroupAdd(UserInfo userInfo, String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("name", name);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/tieradd"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("tier_id")) {
                    return jsonObject.getString("tier_id");

                }
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;

    }

    /**
     * Deletes a group by tier_id. Any non-empty data counts as success.
     */
    public static boolean shopGroupDel(UserInfo userInfo, String tier_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("tier_id", tier_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/tierdel"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;

            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;

    }

    /**
     * Renames a group. Success requires tier_id to be present in the response data.
     */
    public static boolean shopGroupUpdate(UserInfo userInfo, String tier_id, String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("tier_id", tier_id);
        params.put("name", name);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/goods/tierupdate"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                return jsonObject.has("tier_id");
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;

    }

    /**
     * Submits identity photos for shop verification. Both photo values are passed through as
     * given, and success requires shop_id in the response.
     */
    public static boolean shopAuth(UserInfo userInfo, String holder_id_front_photo, String holder_id_back_photo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("holder_id_front_photo", holder_id_front_photo);
        params.put("holder_id_back_photo", holder_id_back_photo);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/auth"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                return jsonObject.has("shop_id");
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }


    /**
     * Loads the list of shop categories; the data payload is a JSON array decoded straight into an
     * ArrayList via TypeToken.
     */
    public static ArrayList<ShopCategoryInfo> shopCategoryConfig(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/config"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, new TypeToken<ArrayList<ShopCategoryInfo>>() {
                }.getType());
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Reads the signed-in user's own shop from /shopadmin/info, identified only by the token.
     * shopInfo instead reads any shop by id from /shop/info. Both decode into ShopInfo.
     */
    public static ShopInfo shopDetail(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/info"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, ShopInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Saves the shop profile fields from shopInfo. Success requires shop_id in the response data.
     * Null fields are still put into the map as null values.
     */
    public static boolean shopUpdate(UserInfo userInfo, ShopInfo shopInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("name", shopInfo.name);
        params.put("info", shopInfo.info);
        params.put("shoppic", shopInfo.shoppic);
        params.put("theme", shopInfo.theme);
        params.put("country", shopInfo.country);
        params.put("city_id", shopInfo.city_id);
        params.put("country_id", shopInfo.country_id);
        params.put("province_id", shopInfo.province_id);
        params.put("category_id", shopInfo.category_id);
        params.put("address", shopInfo.address);
        params.put("background", shopInfo.background);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/update"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                return jsonObject.has("shop_id");
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * Daily report list for a shop. shopReportWeek and shopReportMonth differ only in endpoint and
     * share the ShopReportInfo array shape.
     */
    public static ArrayList<ShopReportInfo> shopReportDay(UserInfo userInfo, String shop_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("shop_id", shop_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/report/day"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, new TypeToken<ArrayList<ShopReportInfo>>() {
                }.getType());
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Weekly variant of shopReportDay; same parameters and decoding.
     */
    public static ArrayList<ShopReportInfo> shopReportWeek(UserInfo userInfo, String shop_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("shop_id", shop_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/report/week"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, new TypeToken<ArrayList<ShopReportInfo>>() {
                }.getType());
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Monthly variant of shopReportDay; same parameters and decoding.
     */
    public static ArrayList<ShopReportInfo> shopReportMonth(UserInfo userInfo, String shop_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("shop_id", shop_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/report/month"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, new TypeToken<ArrayList<ShopReportInfo>>() {
                }.getType());
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Stores two shop-level settings, goods_num and goods_price, passed as strings. Success
     * requires shop_id in the response.
     */
    public static boolean shopBoxLevelSetting(UserInfo userInfo, String goods_num, String goods_price) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("goods_num", goods_num);
        params.put("goods_price", goods_price);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/ingoodsset"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                return jsonObject.has("shop_id");
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;

    }

    /**
     * Fetches the list of order statuses. This is the only method here that sends no token; the
     * empty map is still signed. All failures are printed and return null, since there is no
     * UserInfo to carry a message.
     */
    public static ArrayList<OrderStatusInfo> orderConfig() {
        HashMap<String, String> params = new HashMap<>();
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/order/config"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, new TypeToken<ArrayList<OrderStatusInfo>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Marks an order as shipped with the carrier info and tracking code. The buyer id is sent
     * under the key uid. The method returns the order's new order_status_id, or null on any
     * failure.
     */
    public static String orderDeliver(UserInfo userInfo, String buyerid, String order_num_alias, String shipping_info, String shipping_code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("uid", buyerid);
        params.put("order_num_alias", order_num_alias);
        params.put("shipping_info", shipping_info);
        params.put("shipping_code", shipping_code);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/orderadmin/sendgood"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("order_status_id")) {
                    return jsonObject.getString("order_status_id");
                }
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Reads one order from the admin endpoint /orderadmin/listinfo. cOrderDetail reads the same
     * entity type from /order/listinfo.
     */
    public static OrderDetailInfo orderDetail(UserInfo userInfo, String order_num_alias, String buyerid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("order_num_alias", order_num_alias);
        params.put("uid", buyerid);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/orderadmin/listinfo"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, OrderDetailInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * One page of orders filtered by status. The overload below posts to the same endpoint with an
     * extra uid filter.
     */
    public static OrderListInfo orderList(UserInfo userInfo, String order_status_id, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("order_status_id", order_status_id);
        params.put("page", page);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/orderadmin/listitems"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, OrderListInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;

    }


    /**
     * Same query as the three-argument orderList plus uid. Both overloads take page as a String,
     * so the call is chosen by argument count.
     */
    public static OrderListInfo orderList(UserInfo userInfo, String order_status_id, String uid, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("order_status_id", order_status_id);
        params.put("uid", uid);
        params.put("page", page);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/orderadmin/listitems"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, OrderListInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;

    }

    /**
     * One page of orders from /order/getlist, decoded into cOrderListInfo rather than
     * OrderListInfo.
     */
    public static cOrderListInfo cOrderList(UserInfo userInfo, String order_status_id, String page) {

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("order_status_id", order_status_id);
        params.put("page", page);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/order/getlist"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, cOrderListInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Counterpart of orderDetail on the /order/listinfo endpoint, returning the same
     * OrderDetailInfo type.
     */
    public static OrderDetailInfo cOrderDetail(UserInfo userInfo, String order_num_alias, String buyerid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("order_num_alias", order_num_alias);
        params.put("uid", buyerid);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/order/listinfo"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, OrderDetailInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Cancels an order. The return type is the boxed Boolean, but every path shown returns true or
     * false, never null.
     */
    public static Boolean cOrderCancel(UserInfo userInfo, String order_num_alias, String buyerid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("order_num_alias", order_num_alias);
        params.put("uid", buyerid);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/order/cancel"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * Confirms an order through /order/ok. Like cOrderCancel, any non-empty data counts as
     * success.
     */
    public static Boolean cOrderOk(UserInfo userInfo, String order_num_alias, String buyerid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("order_num_alias", order_num_alias);
        params.put("uid", buyerid);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/order/ok"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * One page of shops from /order/buyshop, decoded into cShopFavoriteInfo.
     */
    public static cShopFavoriteInfo cShopFavorite(UserInfo userInfo, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", page);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/order/buyshop"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, cShopFavoriteInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Returns coupon totals as a flat string map decoded by Gson from the data object. Its keys
     * are whatever the server sends.
     */
    public static Map<String, String> cCouponNum(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/user/couponmytotalnum"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, new TypeToken<Map<String, String>>() {
                }.getType());
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Searches the user's coupons. keyword and page are trimmed before the try, so a null for
     * either throws to the caller.
     */
    public static cCouponList cCouponList(UserInfo userInfo, String keyword, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("keyword", keyword.trim());
        params.put("page", page.trim());
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/user/couponuserlist"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, cCouponList.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Lists the user's saved addresses; data is a JSON array decoded into an ArrayList.
     */
    public static ArrayList<cAddressInfo> cAddressList(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/user/addresslist"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, new TypeToken<ArrayList<cAddressInfo>>() {
                }.getType());
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Reads one address by id and decodes the whole data object into cAddressInfo.
     */
    public static cAddressInfo cAddressInfo(UserInfo userInfo, String address_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("address_id", address_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/user/addressInfo"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, cAddressInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Deletes an address by id; any non-empty data means success.
     */
    public static Boolean cAddressDelete(UserInfo userInfo, String address_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("address_id", address_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/user/addressdelete"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }


    /**
     * Saves changes to an existing address, identified by address_id. cAddressAdd sends the same
     * fields without address_id.
     */
    public static Boolean cAddressUpdate(UserInfo userInfo, cAddressInfo addressInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("address_id", addressInfo.address_id);
        params.put("name", addressInfo.name);
        params.put("telephone", addressInfo.telephone);
        params.put("address", addressInfo.address);
        params.put("province_id", addressInfo.province_id);
        params.put("city_id", addressInfo.city_id);
        params.put("country_id", addressInfo.country_id);
        params.put("zipcode", addressInfo.zipcode);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/user/addressupdate"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }


    /**
     * Creates an address from the same fields as cAddressUpdate minus address_id, leaving the
     * server to assign the id.
     */
    public static Boolean cAddressAdd(UserInfo userInfo, cAddressInfo addressInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("name", addressInfo.name);
        params.put("telephone", addressInfo.telephone);
        params.put("address", addressInfo.address);
        params.put("province_id", addressInfo.province_id);
        params.put("city_id", addressInfo.city_id);
        params.put("country_id", addressInfo.country_id);
        params.put("zipcode", addressInfo.zipcode);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/user/addressadd"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * Saves the profile fields nickname, userpic, sex and info taken from the same UserInfo that
     * carries the token and receives errorMsg. The local object is not refreshed from the
     * response.
     */
    public static boolean userInfoUpdate(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("nickname", userInfo.nickname);
        params.put("userpic", userInfo.userpic);
        params.put("sex", userInfo.sex);
        params.put("info", userInfo.info);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/user/infoupdate"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;

    }

    /**
     * Associates a device id with the account. The user argument is sent as given under the key
     * "user".
     */
    public static boolean userBindDevice(UserInfo userInfo, String userdeviceid, String user) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("userdeviceid", userdeviceid);
        params.put("user", user);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/user/binddeviceid"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * One page of group-buy entries. page + "" turns a null String into the text "null" rather
     * than failing.
     */
    public static GroupbuyListInfo groupbuyList(UserInfo userInfo, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", page + "");
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/groupbuy/getlist"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, GroupbuyListInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Deletes a group-buy entry via /groupbuy/del; groupbuyDelReal calls /groupbuy/realdel with
     * the same parameters.
     */
    public static boolean groupbuyDel(UserInfo userInfo, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("id", id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/groupbuy/del"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * Posts the same id to /groupbuy/realdel instead of /groupbuy/del, with identical success
     * handling.
     */
    public static boolean groupbuyDelReal(UserInfo userInfo, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("id", id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/groupbuy/realdel"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }


    /**
     * One page of daily group-buy entries. Unlike groupbuyList, every failure is only printed and
     * errorMsg is never set.
     */
    public static GroupbuyListInfo groupbuyDayList(UserInfo userInfo, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", page + "");
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/groupbuyday/getlist"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, GroupbuyListInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes a daily group-buy entry. Failures, including server error messages, are only
     * printed.
     */
    public static boolean groupbuyDayDel(UserInfo userInfo, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("id", id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/groupbuyday/del"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same as groupbuyDayDel but against /groupbuyday/realdel; failures are only printed.
     */
    public static boolean groupbuyDayDelReal(UserInfo userInfo, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("id", id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/groupbuyday/realdel"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Starts a daily group-buy entry by id. Returns true on non-empty data, and failures are only
     * printed.
     */
    public static boolean groupbuyDayStart(UserInfo userInfo, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("id", id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/groupbuyday/start"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * One page of special offers, decoded into SpecialOffListInfo; page + "" maps a null page to
     * "null".
     */
    public static SpecialOffListInfo specialoffList(UserInfo userInfo, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", page + "");
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/specialoffer/getlist"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, SpecialOffListInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Deletes a special offer through /specialoffer/del; server errors go to errorMsg.
     */
    public static boolean specialoffDel(UserInfo userInfo, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("id", id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/specialoffer/del"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * Counterpart of specialoffDel on /specialoffer/realdel with the same parameters.
     */
    public static boolean specialoffDelReal(UserInfo userInfo, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("id", id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/specialoffer/realdel"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * Submits payout account details plus identity photos to /shopadmin/openPayment. All values
     * are sent as given, and any non-empty data counts as success.
     */
    public static boolean paymentBind(UserInfo userInfo, PayCardInfo payCardInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("bank_name", payCardInfo.bank_name);
        params.put("bank_card", payCardInfo.bank_card);
        params.put("bank_area", payCardInfo.bank_area);
        params.put("email", payCardInfo.email);
        params.put("license", payCardInfo.license);
        params.put("holder", payCardInfo.holder);
        params.put("identity", payCardInfo.identity);
        params.put("holder_id_front_photo", payCardInfo.holder_id_front_photo);
        params.put("holder_id_back_photo", payCardInfo.holder_id_back_photo);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/openPayment"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * Reads the stored payout card information into PayCardInfo.
     */
    public static PayCardInfo paymentCard(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/cardinfo"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, PayCardInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Looks up banks for a card number, decoding the whole data object into BankListInfo.
     */
    public static BankListInfo paymentBanks(UserInfo userInfo, String bank_card) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("bank_card", bank_card);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/banks"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, BankListInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Lists branch names for a bank and area. The list sits under a second "data" key inside the
     * envelope's data, so two levels of unwrapping are needed. A reply without that inner key
     * returns null with no errorMsg.
     */
    public static ArrayList<String> paymentBranch(UserInfo userInfo, String bank_name, String bank_area) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("bank_name", bank_name);
        params.put("bank_area", bank_area);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/branches"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("data")) {
                    Gson gson = new Gson();
                    return gson.fromJson(jsonObject.getString("data"), new TypeToken<ArrayList<String>>() {
                    }.getType());
                }
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }

        return null;
    }


    /**
     * Reads balance totals from /shopadmin/cashtotal into WithdrawInfo.
     */
    public static WithdrawInfo withDrawTotal(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/cashtotal"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, WithdrawInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Reads the /shopadmin/cashdetail history with detail "cash". incomeList, tradingIncomeList
     * and cardCancellationList call the same endpoint with "all", "cashing" and "coupon", and each
     * decodes into a different entity type.
     */
    public static WithdrawInfo withDrawList(UserInfo userInfo, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("detail", "cash");
        params.put("page", page + "");
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/cashdetail"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, WithdrawInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * detail "all" on /shopadmin/cashdetail, decoded into IncomeInfo.
     */
    public static IncomeInfo incomeList(UserInfo userInfo, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("detail", "all");
        params.put("page", page + "");
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/cashdetail"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, IncomeInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * detail "cashing" on /shopadmin/cashdetail, decoded into TradingIncomeInfo.
     */
    public static TradingIncomeInfo tradingIncomeList(UserInfo userInfo, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("detail", "cashing");
        params.put("page", page + "");
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/shopadmin/cashdetail"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, TradingIncomeInfo.class);

            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Requests a cash withdrawal asynchronously. The parameters are built and signed on the
     * calling thread, and the result arrives later through callback. Because callback is the raw
     * IApiRequestCallback type, onSuccess receives the CashAddInfo as Object. A null callback
     * makes the response handling throw inside onSuccess, outside the try that handles parse
     * errors.
     */
    public static void cashAdd(UserInfo userInfo, String money, final IApiRequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("user_money", money);
        NetworkUtils.generateSignatureNew(params);
        String reqUrl = _requestUrl("/shopadmin/addcash");

        // Only onSuccess of IOkHttpCallback is overridden here. The cast of obj to String sits
        // inside the try, so a non-string body ends in onFail.
        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                // The early returns make the three outcomes exclusive: decoded data goes to
                // onSuccess, a server error to onResponseError, and everything else, including an
                // empty payload or a logout code, falls through to onFail.
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(dataJson)) {
                        Gson gson = new Gson();
                        callback.onSuccess(gson.fromJson(dataJson, CashAddInfo.class));
                        return;
                    }
                } catch (ResponseException er) {
                    callback.onResponseError(er.getErrorMsg());
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });

    }

    /**
     * Same flow as cashAdd, posting the same parameters to /shopadmin/cashtowx and decoding the
     * reply into CashAddInfo as well.
     */
    public static void cashToWx(UserInfo userInfo, String money, final IApiRequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("user_money", money);
        NetworkUtils.generateSignatureNew(params);
        String reqUrl = _requestUrl("/shopadmin/cashtowx");

        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                // Mirrors cashAdd's handling: exactly one of onSuccess, onResponseError or onFail
                // runs for each response delivered here.
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(dataJson)) {
                        Gson gson = new Gson();
                        callback.onSuccess(gson.fromJson(dataJson, CashAddInfo.class));
                        return;
                    }
                } catch (ResponseException er) {
                    callback.onResponseError(er.getErrorMsg());
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });

    }

    /**
     * One page of coupons from /coupon/getlist, decoded into WidgetCouponListInfo.
     */
    public static WidgetCouponListInfo widgetCouponList(UserInfo userInfo, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", page + "");
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/coupon/getlist"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, WidgetCouponListInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Same entity type as widgetCouponList but read from /coupon/getcashlist.
     */
    public static WidgetCouponListInfo widgetCashList(UserInfo userInfo, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", page + "");
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/coupon/getcashlist"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, WidgetCouponListInfo.class);

            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Deletes a coupon via /coupon/del; widgetCouponDelReal uses /coupon/realdel.
     */
    public static boolean widgetCouponDel(UserInfo userInfo, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("id", id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/coupon/del"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * Same parameters as widgetCouponDel, posted to /coupon/realdel.
     */
    public static boolean widgetCouponDelReal(UserInfo userInfo, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("id", id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/coupon/realdel"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                return true;
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * Returns only the "url" string from the share response. widgetShowTimeShare and
     * widgetDiscountShare decode their replies into UrlInfo instead.
     */
    public static String widgetCouponShare(UserInfo userInfo, String shop_id, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("shop_id", shop_id);
        params.put("id", id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/share/coupon"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("url")) {
                    return jsonObject.getString("url");
                }
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Share data for a show_id, decoded whole into UrlInfo; no shop_id is sent.
     */
    public static UrlInfo widgetShowTimeShare(UserInfo userInfo, String show_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("show_id", show_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/share/showtime"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, UrlInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    /**
     * Share data for a discount within a shop and group, decoded into UrlInfo.
     */
    public static UrlInfo widgetDiscountShare(UserInfo userInfo, String shop_id, String discount_id, String tier_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("discount_id", discount_id);
        params.put("shop_id", shop_id);
        params.put("tier_id", tier_id);
        NetworkUtils.generateSignatureNew(params);
        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl("/share/discount"), params);
            String dataJson = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(dataJson)) {
                Gson gson = new Gson();
                return gson.fromJson(dataJson, UrlInfo.class);
            }
        } catch (ResponseException e1) {
            userInfo.errorMsg = e1.getErrorMsg();
        } catch (Exception e) {
            userInfo.errorMsg = e.toString();
        }
        return null;
    }


    /**
     * Asynchronous variant that takes its token from UserManager's current user instead of a
     * parameter, so the user must be signed in before the call. It queries /shopadmin/cashdetail
     * with detail "coupon". Because no UserInfo is passed, errors are reported only through the
     * callback.
     */
    public static void cardCancellationList(String page, final IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("detail", "coupon");
        params.put("page", page + "");
        NetworkUtils.generateSignatureNew(params);
        String reqUrl = _requestUrl("/shopadmin/cashdetail");

        OkHttpUtils.getInstance().post(reqUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object obj) {
                // Same three-way outcome as cashAdd, decoding into CardCancellationInfo.
                try {
                    String dataJson = NetManager.parseJsonObjectData((String) obj);
                    if (!TextUtils.isEmpty(dataJson)) {
                        Gson gson = new Gson();
                        callback.onSuccess(gson.fromJson(dataJson, CardCancellationInfo.class));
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


    /**
     * Copies login fields from the response into userInfo, but only for keys that are present, so
     * absent keys keep their previous values. The server names differ from the field names:
     * "mobile" goes to phoneNumber, "usersign" to secKey and "expiredate" to vipExpireDate. A null
     * object returns false without changes.
     */
    private static boolean readLoginJsonObj(UserInfo userInfo, JSONObject jsonObject) {
        boolean isSuccess = false;
        if (jsonObject != null) {
            try {
                if (jsonObject.has("uid"))
                    userInfo.uid = jsonObject.getString("uid");

                if (jsonObject.has("username"))
                    userInfo.username = jsonObject.getString("username");

                if (jsonObject.has("nickname"))
                    userInfo.nickname = jsonObject.getString("nickname");

                if (jsonObject.has("mobile"))
                    userInfo.phoneNumber = jsonObject.getString("mobile");

                if (jsonObject.has("usersign"))
                    userInfo.secKey = jsonObject.getString("usersign");

                if (jsonObject.has("userpic"))
                    userInfo.userpic = jsonObject.getString("userpic");

                // This token overwrites whatever token the caller held, so later requests using
                // this UserInfo send the new one.
                if (jsonObject.has("token"))
                    userInfo.token = jsonObject.getString("token");
                if (jsonObject.has("expiredate"))
                    userInfo.vipExpireDate = jsonObject.getString("expiredate");
                if (jsonObject.has("isadmin"))
                    userInfo.isadmin = jsonObject.getString("isadmin");
                // Set only after every present key has been copied. If a JSONException interrupts
                // the sequence, fields copied before it stay changed while the method returns
                // false.
                isSuccess = true;

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return isSuccess;

    }


    /**
     * Registration counterpart of readLoginJsonObj that copies only uid, username, telephone and
     * token, each only when present. The phone number is read from "telephone" here, whereas the
     * login reply uses "mobile". A JSONException midway leaves earlier fields already changed and
     * is only printed.
     */
    private static void readRegisterJsonObj(UserInfo userInfo, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("uid"))
                    userInfo.uid = jsonObject.getString("uid");

                if (jsonObject.has("username"))
                    userInfo.username = jsonObject.getString("username");

                if (jsonObject.has("telephone"))
                    userInfo.phoneNumber = jsonObject.getString("telephone");
                if (jsonObject.has("token"))
                    userInfo.token = jsonObject.getString("token");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }




}

/*
 * Wraps the membership card, member list, share link and coupon setting endpoints under
 * /membershipcard and /share as static calls that report back through
 * NetManager.IApiRequestCallback. Each method reads the current token from UserManager, fills a
 * HashMap of string parameters, runs NetworkUtils.generateSignatureNew over the finished map,
 * resolves the path with NetManager._requestUrl and posts it through the OkHttpUtils singleton.
 * The reply text goes through NetManager.parseJsonObjectData. The method then either picks one
 * field out with org.json or maps the whole payload onto an entity with Gson. The handler ends in
 * onSuccess, onResponseError or onFail, and nothing is kept between calls.
 */
package com.mivivio.mark.model.manager;

import android.text.TextUtils;

import com.mivivio.mark.common.net.IOkHttpCallback;
import com.mivivio.mark.common.net.OkHttpUtils;
import com.mivivio.mark.common.utils.NetworkUtils;
import com.mivivio.mark.model.entity.AutocouponInfo;
import com.mivivio.mark.model.entity.AutocouponListInfo;
import com.mivivio.mark.model.entity.CardInfo;
import com.mivivio.mark.model.entity.CardListInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.entity.VipMemberListInfo;
import com.mivivio.mark.model.entity.VipShopIndexInfo;
import com.mivivio.mark.model.exception.ResponseException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Has no fields, and every method is static. Each call builds its own parameter map, URL and Gson
 * instance, so nothing inside this class is shared between concurrent calls; the only shared input
 * is the user held by UserManager.
 */
public class MemberManager {

   // 会员卡
    public static void cardAdd(CardInfo cardInfo, final NetManager.IApiRequestCallback callback){
        // Creates a card from the CardInfo getters. No card_id is sent here, and the new card's id
        // is read back from cart_id. A logged-in user is required: a null UserInfo or a null token
        // throws NullPointerException at this point, on the calling thread, before any request is
        // built.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        // The stored token is trimmed before sending, so surrounding whitespace never reaches the
        // server; every method below sends the token this same way.
        params.put("token",userInfo.token.trim());
        params.put("card_name",cardInfo.getCard_name());
        params.put("discount",cardInfo.getDiscount());
        params.put("price",cardInfo.getPrice());
        params.put("cart_show",cardInfo.getCart_show());
        // Runs after the last put and before the post, as in every method here. A parameter added
        // after this line would be left out of whatever this call computes from the map, so new
        // parameters belong above it.
        NetworkUtils.generateSignatureNew(params);
        // Most methods differ from one another mainly in this path and in how the reply is read.
        // NetManager._requestUrl builds the address from the path.
        String url = NetManager._requestUrl("/membershipcard/cartadd");
        // The result is delivered only through the callback. cardAdd itself returns nothing, so
        // callers must wait for one of the callback methods instead of reading state after this
        // line.
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            // This is the transport's success hook. Even here the caller can still receive
            // onResponseError or onFail, depending on what the body contains.
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    // The cast expects OkHttpUtils to hand over the body as a String. Any other
                    // type throws ClassCastException, which falls into the generic catch and ends
                    // in onFail. A ResponseException raised while the reply is parsed goes to
                    // onResponseError instead.
                    String data = NetManager.parseJsonObjectData((String) result);
                    // An empty or null payload skips the lookup entirely and drops through to
                    // onFail.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // The has test keeps a missing key from throwing JSONException and
                        // printing a stack trace. The outcome would be onFail either way.
                        if (jsonObject.has("cart_id")) {
                            // org.json getString coerces non-string values, so a numeric cart_id
                            // of 57 reaches the caller as the text "57".
                            callback.onSuccess(jsonObject.getString("cart_id"));
                            return;
                        }
                    }
                } catch (ResponseException e) {
                    // The server's message is passed on unchanged. The return keeps the onFail at
                    // the bottom from also being called.
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    // Malformed JSON and any other unexpected exception are only logged here, then
                    // control continues to onFail.
                    e.printStackTrace();
                }
                // Reached when data is empty, cart_id is absent, or an exception other than
                // ResponseException occurred.
                callback.onFail();
            }
        });
    }

    /**
     * Sends the same fields as cardAdd plus card_id, to a different endpoint. Success is judged
     * only by a cart_id being present in the reply, not by it matching the id that was sent.
     */
    public static void cardEdit(CardInfo cardInfo, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token",userInfo.token.trim());
        // card_id comes from the CardInfo getter. A null value is stored in the map as null, with
        // no check in this method.
        params.put("card_id",cardInfo.getCard_id());
        params.put("card_name",cardInfo.getCard_name());
        params.put("discount",cardInfo.getDiscount());
        params.put("price",cardInfo.getPrice());
        params.put("cart_show",cardInfo.getCart_show());
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartshopmodify");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("cart_id")) {
                            callback.onSuccess(jsonObject.getString("cart_id"));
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

    /**
     * Needs only the token. Instead of reading one field, the whole payload is mapped onto a
     * CardListInfo.
     */
    public static void cardList(final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token",userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartshoplist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // Gson skips JSON fields that CardListInfo does not declare and leaves
                        // absent ones at their defaults. A syntax error throws
                        // JsonSyntaxException, which ends in onFail. A payload that is the JSON
                        // literal null makes fromJson return null, and that null is then handed to
                        // onSuccess.
                        CardListInfo cardListInfo = gson.fromJson(data,CardListInfo.class);
                        callback.onSuccess(cardListInfo);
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
     * Fetches one card by cardId. The reply is mapped onto CardInfo, the same type that cardAdd
     * and cardEdit take as input.
     */
    public static void cardDetail(String cardId, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token",userInfo.token.trim());
        params.put("card_id", cardId);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartshopinfo");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // The entity comes only from the reply. Fields that the server leaves out
                        // stay at their Java defaults, for example null for a String field.
                        CardInfo cardInfo = gson.fromJson(data,CardInfo.class);
                        callback.onSuccess(cardInfo);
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
     * Deletes by card_id. As in cardAdd, any cart_id present in the reply counts as success, and
     * that reply value, not the cardId argument, is what onSuccess receives.
     */
    public static void cardDel(String cardId, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token",userInfo.token.trim());
        params.put("card_id", cardId);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartshopdel");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // The reply's cart_id is not compared with the id sent. A reply holding
                        // some other id still leads to onSuccess.
                        if (jsonObject.has("cart_id")) {
                            callback.onSuccess(jsonObject.getString("cart_id"));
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

    // 会员
    public static void cardMemberList(String cartId, int page, final NetManager.IApiRequestCallback callback){
        // Pages through the members of one card. The argument is named cartId but goes out under
        // the card_id key. The page number is sent as decimal text, for example page 2 becomes
        // "2".
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        // Integer.toString accepts any int, including zero or negative values, so range checks are
        // left to the caller or the server.
        params.put("page", Integer.toString(page));
        params.put("card_id",cartId);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartalllist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // The same VipMemberListInfo shape is used by memberListAgain,
                        // memberListDown, memberListLatest and memberSearch, so changing that
                        // entity affects all five list calls.
                        VipMemberListInfo memberListInfo = gson.fromJson(data, VipMemberListInfo.class);
                        callback.onSuccess(memberListInfo);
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

    // 会员卡状态开启关闭
    public static void cardStatusSwitch(String cart_use, final NetManager.IApiRequestCallback callback){
        // cart_use is passed through as given. The reply is judged by shop_id rather than by any
        // card field, and that shop_id string is what onSuccess receives.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("cart_use", cart_use);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartuse");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // A reply without shop_id ends in onFail even if the server applied the
                        // change, because this key is the only success signal checked.
                        if (jsonObject.has("shop_id")) {
                            callback.onSuccess(jsonObject.getString("shop_id"));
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

    // 会员数据首页
    public static void memberIndex(final NetManager.IApiRequestCallback callback){
        // Token-only request. The whole payload becomes a VipShopIndexInfo, with the same Gson
        // rules as cardList, including a null result for a literal null payload.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartshoptotal");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        VipShopIndexInfo list = gson.fromJson(data, VipShopIndexInfo.class);
                        callback.onSuccess(list);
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

    // 会员相关
    public static void memberAdd(String name, String mobile, String price, final NetManager.IApiRequestCallback callback){
        // name, mobile and price are sent as given, with no trimming or validation in this method,
        // so an empty string goes out as an empty value.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("price", price);
        NetworkUtils.generateSignatureNew(params);
        // Success is signalled by a flag in the reply rather than by an id, unlike the card
        // methods above.
        String url = NetManager._requestUrl("/membershipcard/cartusercheck");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Both the add key and the exact, case-sensitive value ok are required.
                        // Any other value, for example "fail" or "OK", falls through to onFail.
                        // The has test comes first so that a missing key does not throw.
                        if (jsonObject.has("add")&&jsonObject.getString("add").equals("ok")) {
                            // The value is always "ok" at this point, because no other value gets
                            // past the check above.
                            callback.onSuccess(jsonObject.getString("add"));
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

    /**
     * Identifies the member by usercard_id; name and price are the new values. The reply must echo
     * that id for the call to count as a success.
     */
    public static void memberUpdate(String userCartId, String name, String price, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("usercard_id", userCartId);
        params.put("name", name);
        params.put("price", price);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartupdateinfo");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // With userCartId "12", a reply of 12 or "12" passes after getString
                        // coercion, while "012" or " 12" does not. A null userCartId never
                        // matches, so that call always ends in onFail or onResponseError.
                        if (jsonObject.has("usercard_id")&&jsonObject.getString("usercard_id").equals(userCartId)) {
                            // Passes back the caller's own id instead of the parsed value; the two
                            // are equal whenever this line runs.
                            callback.onSuccess(userCartId);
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

    /**
     * Removes one member entry by usercard_id, using the same echo check as memberUpdate.
     * onSuccess again receives the id that was passed in.
     */
    public static void memberDel(String userCartId, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("usercard_id", userCartId);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartdel");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("usercard_id")&&jsonObject.getString("usercard_id").equals(userCartId)) {
                            callback.onSuccess(userCartId);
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

    /**
     * Paged list with no card filter: only the token and the page number are sent. The whole
     * payload becomes a VipMemberListInfo.
     */
    public static void memberListAgain(int page, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", Integer.toString(page));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartagainlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        VipMemberListInfo list = gson.fromJson(data, VipMemberListInfo.class);
                        callback.onSuccess(list);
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

    // 沉睡会员
    public static void memberListDown(int page, final NetManager.IApiRequestCallback callback){
        // Identical to memberListAgain except for the endpoint path. The reply is read the same
        // way.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", Integer.toString(page));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartdownlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        VipMemberListInfo list = gson.fromJson(data, VipMemberListInfo.class);
                        callback.onSuccess(list);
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

    public static void memberListLatest(int page, final NetManager.IApiRequestCallback callback){
        // Identical to memberListAgain except for the endpoint path; the page text is built the
        // same way, so page 1 is sent as "1".
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", Integer.toString(page));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartnewlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        VipMemberListInfo list = gson.fromJson(data, VipMemberListInfo.class);
                        callback.onSuccess(list);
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
     * The cardId argument is sent under the usercard_id key, not under card_id as in
     * cardMemberList. mobile and cardId are sent as given, and a null value is stored in the map
     * as null.
     */
    public static void memberSearch(String mobile, String cardId, int page, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("mobile", mobile);
        params.put("usercard_id", cardId);
        params.put("page", Integer.toString(page));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/cartsearch");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        VipMemberListInfo list = gson.fromJson(data, VipMemberListInfo.class);
                        callback.onSuccess(list);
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
     * shop_id comes from the caller rather than from UserInfo. Only the url field of the reply is
     * used, and it is passed on as a string.
     */
    public static void memberRegisterUrl(String shop_id, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("shop_id", shop_id);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/share/cart");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Any other fields in the reply are ignored. Without url the call ends in
                        // onFail.
                        if (jsonObject.has("url")) {
                            callback.onSuccess(jsonObject.getString("url"));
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

    /**
     * Token-only request. The wanted value sits one level down, at item.bind_id.
     */
    public static void erweimaBindId( final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/erweimashow");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("item")) {
                            // getJSONObject throws JSONException when item is not a JSON object,
                            // for example a string or null, and that path ends in onFail.
                            JSONObject itemObj = jsonObject.getJSONObject("item");
                            // A present item without bind_id also ends in onFail, the same as a
                            // missing item.
                            if (itemObj.has("bind_id")) {
                                callback.onSuccess(itemObj.getString("bind_id"));
                                return;
                            }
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

    /**
     * The bind_id parameter has the same name as the value erweimaBindId delivers. It is sent
     * unchanged, and the url field of the reply is returned.
     */
    public static void erweimaUrl(String bind_id, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("bind_id", bind_id);
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/share/pay");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("url")) {
                            callback.onSuccess(jsonObject.getString("url"));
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

    /**
     * Token-only request that returns the url field. It is read the same way as memberRegisterUrl
     * but without a shop_id parameter.
     */
    public static void memberRegisterUrlWeixin(final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/share/wxcart");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("url")) {
                            callback.onSuccess(jsonObject.getString("url"));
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

    /**
     * Token-only request whose reply is read the same way as memberRegisterUrlWeixin: only the url
     * field is used.
     */
    public static void memberOpenUrlWeixin(final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/wxerweimaopen");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("url")) {
                            callback.onSuccess(jsonObject.getString("url"));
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

    /**
     * Sends the chosen coupons for the member identified by uid. The coupon list goes out as one
     * JSON string in coupon_id, alongside option set to json.
     */
    public static void widgetCouponSend(String uid, ArrayList<AutocouponInfo> couponIds, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("uid", uid);
        params.put("option", "json");
        Gson gson = new Gson();
        // Gson writes the list as a JSON array string. For example, an empty list gives "[]" and a
        // null list gives "null". Each AutocouponInfo is written with the fields Gson serializes
        // for that class.
        params.put("coupon_id", gson.toJson(couponIds));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/sendcoupon");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("total")) {
                            // total is read as text, so a numeric 3 arrives as "3". Its meaning is
                            // left to the caller.
                            callback.onSuccess(jsonObject.getString("total"));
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

    // 注册送设置
    public static void autocouponSwitch(int autocoupon, final NetManager.IApiRequestCallback callback){
        // The int is sent as its decimal text, for example 1 becomes "1". Which values the server
        // accepts is not checked here.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("autocoupon", autocoupon+"");
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/autocouponset");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // As with cardStatusSwitch, a shop_id in the reply is the only success
                        // signal, and it is what onSuccess receives.
                        if (jsonObject.has("shop_id")) {
                            callback.onSuccess(jsonObject.getString("shop_id"));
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

    // 满赠设置
    public static void payCouponSwitch(int autocoupon, final NetManager.IApiRequestCallback callback){
        // The argument is named autocoupon but is sent under the paycoupon key. Otherwise this
        // mirrors autocouponSwitch, including success keyed on shop_id.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("paycoupon", autocoupon+"");
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/paycouponset");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("shop_id")) {
                            callback.onSuccess(jsonObject.getString("shop_id"));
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

    /**
     * Token-only request that maps the whole payload onto AutocouponListInfo; payCouponList reads
     * its reply into the same type.
     */
    public static void autocouponList(final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/autocouponlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        AutocouponListInfo itemObj = gson.fromJson(data, AutocouponListInfo.class);
                        callback.onSuccess(itemObj);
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
     * Same reply type as autocouponList, so both screens can share one entity. Only the endpoint
     * differs.
     */
    public static void payCouponList(final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/paycouponlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        AutocouponListInfo itemObj = gson.fromJson(data, AutocouponListInfo.class);
                        callback.onSuccess(itemObj);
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
     * The whole list is sent as a single couponlist JSON string. payCouponSave builds the same
     * parameter for its own endpoint.
     */
    public static void autocouponSave(ArrayList<AutocouponInfo> list, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        Gson gson = new Gson();
        // Serialized before the signature call, so the JSON text is already in the map when the
        // map is signed. The same list therefore always yields the same string for a given
        // AutocouponInfo shape.
        params.put("couponlist", gson.toJson(list));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/autocouponsave");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("shop_id")) {
                            callback.onSuccess(jsonObject.getString("shop_id"));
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

    /**
     * Same request shape and shop_id success check as autocouponSave, posted to the paycoupon
     * endpoint.
     */
    public static void payCouponSave(ArrayList<AutocouponInfo> list, final NetManager.IApiRequestCallback callback){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        Gson gson = new Gson();
        params.put("couponlist", gson.toJson(list));
        NetworkUtils.generateSignatureNew(params);
        String url = NetManager._requestUrl("/membershipcard/paycouponsave");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String) result);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // A reply without shop_id ends in onFail. A missing key is handled by the
                        // has test rather than by the catch.
                        if (jsonObject.has("shop_id")) {
                            callback.onSuccess(jsonObject.getString("shop_id"));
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

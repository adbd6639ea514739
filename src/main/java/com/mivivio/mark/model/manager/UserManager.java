/*
 * Keeps the signed-in user for the app and wraps the user-related server calls. A lazily created
 * singleton reads the saved "userid" preference and loads or creates that user's record through
 * UserDAO, leaving it in a static field that the other methods read for the token and uid.
 * Shop-admin, code-login and VIP calls put their parameters in a map, sign it with
 * NetworkUtils.generateSignatureNew, post it through OkHttpUtils and report through an
 * IApiRequestCallback; the other calls use NetManager methods that return a result directly, with
 * ICallBack or a return value. Successful logins write the user to the DAO and then call
 * initUser(uid), so the static user and the saved preference point at the new account.
 */
package com.mivivio.mark.model.manager;

import android.text.TextUtils;

import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.net.IOkHttpCallback;
import com.mivivio.mark.common.net.OkHttpUtils;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.NetworkUtils;
import com.mivivio.mark.model.database.UserDAO;
import com.mivivio.mark.model.entity.BankListInfo;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.entity.UserListInfo;
import com.mivivio.mark.model.exception.ResponseException;
import com.mivivio.mark.model.worker.OssWorker;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用户对象管理
 */
public class UserManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static UserManager _um = null;

    /**
     * Current signed-in user, shared by all callers because it is static; null when no uid is
     * saved or after logout. initUser, updateProfile and the login paths replace it, and
     * getUserInfo returns whatever was set last.
     */
    private static UserInfo userInfo = null;

    /**
     * Checks the field twice: once without the lock so calls after creation skip locking, and
     * again inside the lock so two threads that both saw null create only one instance. Creating
     * it runs initUser, which reads the preference and the database.
     */
    public static UserManager getInstance() {
        if (_um == null) {
            synchronized (UserManager.class) {
                if (_um == null) {
                    _um = new UserManager();
                }
            }
        }

        return _um;
    }

    private  UserManager() {
        initUser();
    }

    /**
     * Restores the user from the saved "userid" preference; a missing or empty value leaves the
     * static user null, so isLogin reports false.
     */
    private static UserInfo initUser() {
        String uid = CommUtils.getPreference("userid", null);

        if (uid != null && !uid.isEmpty()) {
            userInfo = initUser(uid);
        } else {
            userInfo = null;
        }

        return userInfo;
    }

    /**
     * Makes uid the current user: it writes uid back to the preference, then loads that user's row
     * or, when none exists, inserts a new UserInfo holding only the uid. For example,
     * initUser("42") with no stored row creates, stores and returns a UserInfo whose uid is "42".
     * A null or empty uid clears the preference to an empty string and sets the static user to
     * null, which is how logout works.
     */
    private static UserInfo initUser(String uid) {
        if (uid != null && !uid.isEmpty()) {
            CommUtils.savePreference("userid", uid);

            UserDAO userDAO = DBManager.getUserDAO(CommUtils.getContext(), uid);

            if (!userDAO.existUser()) {
                userInfo = new UserInfo();
                userInfo.uid = uid;
                userDAO.addUser(userInfo);
            } else {
                userInfo = userDAO.getUserInfo();
            }
        } else {
            CommUtils.savePreference("userid", "");
            userInfo = null;
        }

        return userInfo;
    }

    /**加用户 发送验证码*/
    public static void userAddSms(String mobile, final NetManager.IApiRequestCallback callback) {
        // Needs a current user with a token, because getUserInfo() and its token are used without
        // a null check. Every parameter is put into the map before generateSignatureNew is handed
        // the whole map.
        UserInfo userInfo = getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("mobile", mobile);
        NetworkUtils.generateSignatureNew(params);
        final String url = NetManager._requestUrl("/shopadmin/addusersendmsg");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    // parseJsonObjectData can throw ResponseException, whose message goes to
                    // onResponseError; an empty result goes to onFail. Success is judged only by a
                    // "mobile" key in the data, so any other shape, and any parse error, which is
                    // only printed, falls through to onFail at the end.
                    String json = NetManager.parseJsonObjectData((String) result);
                    if(TextUtils.isEmpty(json)) {
                        callback.onFail();
                        return;
                    }
                    JSONObject jsonObj = new JSONObject(json);
                    if(jsonObj.has("mobile")) {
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

    /**新增用户
     * @param userpic may file path or oss file url
     * */
    public static void userAdd(String mobile, String checknum, String nickname, String userpic, final NetManager.IApiRequestCallback callback) {

        // A local picture path is uploaded through OssWorker on the calling thread first, and the
        // returned URL replaces it in the request; a value that FileInfo reports as an OSS file,
        // or a path that does not exist, is sent unchanged.
        UserInfo userInfo = getInstance().getUserInfo();
        if(userpic != null && !userpic.isEmpty()) {
            FileInfo fileInfo = new FileInfo(userpic);
            if(!fileInfo.isOssFile() && fileInfo.isExist()) {
                userpic = OssWorker.uploadFile(userInfo, fileInfo);
                // When the upload returns null, the method stops here before any request, and the
                // callback is told it failed.
                if(userpic == null) { callback.onFail(); return; }
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("mobile", mobile);
        params.put("checknum", checknum);
        params.put("nickname", nickname);
        params.put("userpic", userpic);
        NetworkUtils.generateSignatureNew(params);
        final String url = NetManager._requestUrl("/shopadmin/adduser");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String json = NetManager.parseJsonObjectData((String) result);
                    if(!TextUtils.isEmpty(json)) {
                        JSONObject jsonObj = new JSONObject(json);
                        // Success needs data with "add" equal to "ok"; an "add" with any other
                        // value, missing data or a parse error ends in onFail.
                        if(jsonObj.has("add") && jsonObj.getString("add").equals("ok")){
                            callback.onSuccess(null);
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

    /**更新用户
     * @param userpic may file path or oss file url
     * */
    public static void userUpdate(String uid, String nickname, String userpic, final NetManager.IApiRequestCallback callback) {

        // Follows the same upload-then-post order as userAdd: a failed upload calls onFail and
        // sends no request.
        UserInfo userInfo = getInstance().getUserInfo();
        if(userpic != null && !userpic.isEmpty()) {
            FileInfo fileInfo = new FileInfo(userpic);
            if(!fileInfo.isOssFile() && fileInfo.isExist()) {
                userpic = OssWorker.uploadFile(userInfo, fileInfo);
                if(userpic == null) { callback.onFail(); return; }
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("uid", uid);
        params.put("nickname", nickname);
        params.put("userpic", userpic);
        NetworkUtils.generateSignatureNew(params);
        final String url = NetManager._requestUrl("/shopadmin/usermodify");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String json = NetManager.parseJsonObjectData((String) result);
                    if(TextUtils.isEmpty(json)){ callback.onFail();return;}
                    JSONObject jsonObj = new JSONObject(json);
                    // Any data that contains a "uid" key counts as a successful modify; data
                    // without it falls through to onFail.
                    if(jsonObj.has("uid")) {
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

    /**用户列表
     * @param page = 1~
     * */
    public static void userList(String page, final NetManager.IApiRequestCallback callback) {
        // The page number is passed through as a string without checks; the doc comment gives 1 as
        // the first page.
        UserInfo userInfo = getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("page", page);
        NetworkUtils.generateSignatureNew(params);
        final String url = NetManager._requestUrl("/shopadmin/userlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String json = NetManager.parseJsonObjectData((String) result);
                    if(TextUtils.isEmpty(json)) { callback.onFail();return;}

                    // The data object is mapped straight into UserListInfo with Gson and handed to
                    // onSuccess; a Gson mapping error is caught by the generic handler, printed
                    // and reported as onFail.
                    Gson gson = new Gson();
                    UserListInfo info = gson.fromJson(json, UserListInfo.class);
                    callback.onSuccess(info);
                    return;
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

    /**用户删除
     * @param uid 用户id
     * */
    public static void userDel(String uid,  final NetManager.IApiRequestCallback callback) {
        // Like the other shop-admin calls, this needs a current user with a token before any
        // request is built.
        UserInfo userInfo = getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token.trim());
        params.put("uid", uid);
        NetworkUtils.generateSignatureNew(params);
        final String url = NetManager._requestUrl("/shopadmin/userdel");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String json = NetManager.parseJsonObjectData((String) result);
                    if(TextUtils.isEmpty(json)) { callback.onFail();return;}

                    JSONObject jsonObj = new JSONObject(json);
                    // Deletion counts as done when the returned data contains a "uid" key;
                    // otherwise the callback gets onFail.
                    if (jsonObj.has("uid")) {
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

    public boolean isLogin() {
        // Logged in means a current user exists and its uid is non-empty; logout sets the user to
        // null, so this then returns false.
        return userInfo != null && !userInfo.uid.isEmpty();
    }

    public static void getGesture(){

    }

    /**
     * Runs on a background task, so the callback fires off the calling thread. With no user or an
     * empty uid it fails at once; otherwise it fetches a token from the server, and a changed
     * token is saved in memory and in the DAO before it is reported, while an unchanged one is
     * reported with no write. An exception thrown before a callback is only printed, so the caller
     * then gets no callback.
     */
    public void getToken(final ICallBack iCallBack) {

        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    if(userInfo == null || "".equals(userInfo.uid)) {
                        if(iCallBack != null) iCallBack.onFailed();
                        return;
                    }

                    String token = NetManager.getTokenByUserInfo(userInfo);

                    if(token == null) {
                        if(iCallBack != null) iCallBack.onFailed();

                    } else if(!userInfo.token.equals(token)) {

                        // Set in memory first so that the loginUpdateUser write below saves the
                        // new token.
                        userInfo.token = token;

                        UserDAO userDAO = DBManager.getUserDAO(CommUtils.getContext(), userInfo.uid);
                        userDAO.loginUpdateUser(userInfo);

                        if(iCallBack != null) iCallBack.onSuccess(token);
                    } else {
                        if(iCallBack != null) iCallBack.onSuccess(token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Passing null clears the saved uid preference and the in-memory user; the user's DAO row is
     * left in place.
     */
    public void logout() {
        initUser(null);
    }

    /**
     * No background task is started here; NetManager.loginUser is called on the caller's thread
     * and its boolean picks the branch. On success the DAO row is created if missing, the login
     * fields and profile are written, and only then does initUser switch the current user, so
     * initUser loads the row just written instead of creating a blank one.
     */
    public static void loginUser(UserInfo user, final ICallBack iCallBack){

        boolean isSuccess = NetManager.loginUser(user);

        if(isSuccess) {
            UserDAO userDAO = DBManager.getUserDAO(CommUtils.getContext(), user.uid);
            if(!userDAO.existUser()) {
                userDAO.addUser(user);
            }

            userDAO = DBManager.getUserDAO(CommUtils.getContext(), user.uid);
            userDAO.loginUpdateUser(user);

            userDAO = DBManager.getUserDAO(CommUtils.getContext(), user.uid);
            userDAO.updateProfile(user);

            initUser(user.uid);
            iCallBack.onSuccess();
        } else {
            // The failure message is read from user.errorMsg on the same object that was passed to
            // NetManager.loginUser.
            iCallBack.onFailed(user.errorMsg);
        }
    }

    /**获取验证码*/
    public static void loginCode(final UserInfo user, final ICallBack iCallBack) {

        // Only the phone number is sent; failure reports user.errorMsg from the object passed in.
        boolean isSuccess = NetManager.loginCode(user.phoneNumber);

        if(isSuccess) {
            iCallBack.onSuccess();
        } else {
            iCallBack.onFailed(user.errorMsg);
        }
    }

    /**用户登录 (手机号和验证码)*/
    public static void loginUserCode(String mobile, String checknum, final NetManager.IApiRequestCallback callback) {

        // No token is added to this request. The returned data is mapped into a UserInfo and given
        // to onSuccess, and nothing is written to the DAO or the current user here; loginCheck
        // performs those writes for a UserInfo it is handed.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("checknum", checknum);
        NetworkUtils.generateSignatureNew(params);
        final String url = NetManager._requestUrl("/login/boxcode");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String json = NetManager.parseJsonObjectData((String) result);
                    if(TextUtils.isEmpty(json)) { callback.onFail();return;}
                    Gson gson = new Gson();
                    UserInfo info = gson.fromJson(json, UserInfo.class);
                    callback.onSuccess(info);
                    return;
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

    public static void loginCheck(UserInfo user, final ICallBack iCallBack) {

        // Succeeds only for a user with a non-empty token, then runs the same three DAO writes and
        // the initUser switch as loginUser before calling onSuccess; otherwise it fails with a
        // fixed message.
        if(user != null && !user.token.isEmpty()) {
            UserDAO userDAO = DBManager.getUserDAO(CommUtils.getContext(), user.uid);
            if(!userDAO.existUser()) {
                userDAO.addUser(user);
            }

            userDAO = DBManager.getUserDAO(CommUtils.getContext(), user.uid);
            userDAO.loginUpdateUser(user);

            userDAO = DBManager.getUserDAO(CommUtils.getContext(), user.uid);
            userDAO.updateProfile(user);

            initUser(user.uid);

            iCallBack.onSuccess();
        } else {
            iCallBack.onFailed("登录失败");
        }
    }

    public static void loginMobile(String mobile, String code, final ICallBack iCallBack) {
        // NetManager.loginMobile is called on the caller's thread. A null user or an empty token
        // fails, and the message falls back to a fixed text when no user object came back.
        UserInfo user = NetManager.loginMobile(mobile, code);
        if(user != null && !user.token.isEmpty()) {
            UserDAO userDAO = DBManager.getUserDAO(CommUtils.getContext(), user.uid);
            if(!userDAO.existUser()) {
                userDAO.addUser(user);
            }

            userDAO = DBManager.getUserDAO(CommUtils.getContext(), user.uid);
            userDAO.loginUpdateUser(user);

            userDAO = DBManager.getUserDAO(CommUtils.getContext(), user.uid);
            userDAO.updateProfile(user);

            initUser(user.uid);

            iCallBack.onSuccess();
        } else {
            iCallBack.onFailed(user != null ? user.errorMsg : "登录失败");
        }
    }

    public static void register(final UserInfo userInfo, final String msgVerifyCode, final ICallBack callBack) {

        // Runs on a background task. A verified registration adds the DAO row and switches to the
        // new user only when no row exists for that uid; if a row already exists, it still reports
        // "ok" but leaves the current user unchanged. IOException reports a fixed failure message.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isSuccess = NetManager.registerVerify(userInfo, msgVerifyCode);

                    if(isSuccess) {
                        UserDAO userDAO = DBManager.getUserDAO(CommUtils.getContext(), userInfo.uid);
                        if(!userDAO.existUser()) {
                            userDAO.addUser(userInfo);
                            initUser(userInfo.uid);
                        }

                        callBack.onSuccess("ok");

                    } else {
                        callBack.onFailed(userInfo.errorMsg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callBack.onFailed("注册失败");
                }
            }
        });
    }

    public static void getRegisterVerifyCode(final UserInfo userInfo, final ICallBack callBack) {

        // Asks the server for a registration code on a background task; IOException is reported
        // with a fixed network message, and a refused request with userInfo.errorMsg.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isSuccess = NetManager.registerCode(userInfo);

                    if(isSuccess) {
                        callBack.onSuccess("ok");
                    } else {
                        callBack.onFailed(userInfo.errorMsg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callBack.onFailed("网络不可用!");
                }
            }
        });
    }

    public static void updatePassword(final UserInfo userInfo, final ICallBack iCallBack) {

        // Catches every Exception, not only IOException, and reports the same network message for
        // all of them.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isSuccess = NetManager.updatePassword(userInfo);

                    if(isSuccess) {
                        iCallBack.onSuccess("ok");
                    } else {
                        iCallBack.onFailed(userInfo.errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iCallBack.onFailed("网络不可用!");
                }
            }
        });
    }

    /**
     * Reads the profile from the current user's DAO, so a current user must exist, since its uid
     * is read without a check.
     */
    public UserInfo getProfile() {

        UserDAO userDAO = DBManager.getUserDAO(CommUtils.getContext(), userInfo.uid);

        return userDAO.getProfile();
    }

    /**
     * Runs on the caller's thread. A local picture is uploaded first and replaced by its URL; an
     * upload that returns null stops before the server call and returns false.
     */
    public static boolean updateProfile(UserInfo userInfo) {
        boolean isSuccess = false;
        if(userInfo.userpic != null && !userInfo.userpic.isEmpty()) {
            FileInfo fileInfo = new FileInfo(userInfo.userpic);
            if(!fileInfo.isOssFile() && fileInfo.isExist()) {
                String url = OssWorker.uploadFile(userInfo, fileInfo);
                if(url == null) return isSuccess;
                userInfo.userpic = url;
            }
        }

        isSuccess = NetManager.userInfoUpdate(userInfo);

        if(isSuccess) {
            // Only after the server accepts the update does the passed object become the current
            // user. The result is then whatever the DAO write returns, so a failed local write
            // returns false even though the server was already updated.
            UserManager.userInfo = userInfo;
            UserDAO userDAO = DBManager.getUserDAO(CommUtils.getContext(), UserManager.userInfo.uid);
            isSuccess = userDAO.updateProfile(UserManager.userInfo);
        }

        return isSuccess;
    }


    /**
     * Each non-empty file field is uploaded in turn, ID front, ID back and then license, with the
     * extra "mivivio-security" argument, and replaced by its URL. Unlike the profile uploads, no
     * isOssFile or isExist check is made. The first failed upload returns false, and fields
     * uploaded before it stay rewritten to URLs on cardInfo.
     */
    public boolean paymentBind(PayCardInfo cardInfo) {

        boolean isSuccess = false;

        if(!cardInfo.holder_id_front_photo.equals("")) {
            FileInfo fileInfo = new FileInfo(cardInfo.holder_id_front_photo);

            String url = OssWorker.uploadFile(userInfo, fileInfo, "mivivio-security");
            if(url == null) return isSuccess;

            cardInfo.holder_id_front_photo = url;
        }

        if(!cardInfo.holder_id_back_photo.equals("")) {
            FileInfo fileInfo = new FileInfo(cardInfo.holder_id_back_photo);

            String url = OssWorker.uploadFile(userInfo, fileInfo, "mivivio-security");
            if(url == null) return isSuccess;

            cardInfo.holder_id_back_photo = url;
        }

        if(!cardInfo.license.equals("")) {
            FileInfo fileInfo = new FileInfo(cardInfo.license);

            String url = OssWorker.uploadFile(userInfo, fileInfo, "mivivio-security");
            if(url == null) return isSuccess;

            cardInfo.license = url;
        }

        // Binding is attempted only after every non-empty file field has been uploaded, and its
        // result is returned as is.
        isSuccess = NetManager.paymentBind(userInfo, cardInfo);

        return isSuccess;
    }

    public PayCardInfo paymentCard() {
        PayCardInfo cardInfo = NetManager.paymentCard(userInfo);
        return cardInfo;
    }

    public String paymentBanks(String card_no) {
        return "";
    }

    /**
     * Passes null as the second argument of NetManager.paymentBanks, together with the current
     * user.
     */
    public BankListInfo paymentBanks() {
        return NetManager.paymentBanks(userInfo, null);
    }

    public ArrayList<String> paymentBranch(String bankName, String bankArea) {
        return NetManager.paymentBranch(userInfo, bankName, bankArea);
    }

    /**
     * Returns false without a request when clientId is null or empty or no user is signed in.
     */
    public boolean bindDevice(String clientId, String platform) {
        if(clientId != null && !clientId.isEmpty() && userInfo != null) {
            return NetManager.userBindDevice(userInfo, clientId, platform);
        }

        return false;
    }

    /**获取用户vip信息
     * @param uid 用户id
     * */
    public static void getUserVipInfo(String uid,  final NetManager.IApiRequestCallback callback) {
        // No token is sent here, only the uid. The returned data is mapped into a new UserInfo for
        // the callback without touching the current user or the DAO.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        NetworkUtils.generateSignatureNew(params);
        final String url = NetManager._requestUrl("/user/getuidinfo");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String json = NetManager.parseJsonObjectData((String) result);
                    if(TextUtils.isEmpty(json)) { callback.onFail();return;}
                    Gson gson = new Gson();
                    UserInfo info = gson.fromJson(json, UserInfo.class);
                    callback.onSuccess(info);
                    return;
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

// Part of the local stand-in for the app's HTTP backend (which can't be had here): the account
// endpoints (login, SMS codes, registration, session, permissions, profile, device, STS), answered
// with the fields NetManager, UserManager, SettingManager and OSSManager read back.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import static backend.ApiRequest.answer;

public class AccountApi {

    private final Store store;

    private AccountApi(Store store) {
        this.store = store;
    }

    public static void register(BackendServer server) {
        AccountApi api = new AccountApi(server.store);
        server.on("/login/user", api::loginUser);
        server.on("/login/code", api::loginCode);
        server.on("/login/reg", api::loginReg);
        server.on("/login/regpwd", api::loginRegpwd);
        server.on("/checktoken", api::checkToken);
        server.on("/shopadmin/userauthinfo", api::userAuthInfo);
        server.on("/user/infoupdate", api::infoUpdate);
        server.on("/user/binddeviceid", api::bindDeviceId);
        server.on("/sts/token_new", api::stsToken);
    }

    /** username (or mobile) and password. */
    private Object loginUser(ApiRequest r) throws ApiError {
        Store.User u = store.userByLoginName(r.require("username"));
        if (u == null || u.password.isEmpty() || !u.password.equals(r.param("password"))) {
            throw new ApiError("101", "用户名或密码错误");
        }
        return login(u);
    }

    /** An empty checknum sends a login code to a registered mobile; with the code it logs in. */
    private Object loginCode(ApiRequest r) throws ApiError {
        String mobile = r.require("mobile");
        Store.User u = store.userByMobile(mobile);
        if (u == null) throw new ApiError("104", "该手机号未注册");
        if (r.param("checknum").isEmpty()) {
            store.sendCode("login", mobile);
            return answer("mobile", mobile);
        }
        if (!store.takeCode("login", mobile, r.param("checknum"))) throw new ApiError("102", "验证码错误");
        return login(u);
    }

    /** An empty checknum sends a registration code to a new mobile; with the code it registers. */
    private Object loginReg(ApiRequest r) throws ApiError {
        String mobile = r.require("mobile");
        if (store.userByMobile(mobile) != null) throw new ApiError("103", "该手机号已注册");
        if (r.param("checknum").isEmpty()) {
            store.sendCode("reg", mobile);
            return answer("mobile", mobile);
        }
        if (!store.takeCode("reg", mobile, r.param("checknum"))) throw new ApiError("102", "验证码错误");
        Store.User u = store.newOwner(mobile);
        // the mobile is the first username: SetPasswordFragment sends it back with the password
        u.username = mobile;
        BackendServer.log("registered uid " + u.uid + " for " + mobile + ", shop " + u.shopId);
        return registered(u, store.newToken(u));
    }

    /** Sets the signed-in user's username and password. */
    private Object loginRegpwd(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String username = r.require("username");
        String password = r.require("password");
        Store.User other = store.userByLoginName(username);
        if (other != null && other != u) throw new ApiError("105", "用户名已被使用");
        u.username = username;
        u.password = password;
        return registered(u, r.param("token"));
    }

    /** A token still in use is answered with itself. */
    private Object checkToken(ApiRequest r) throws ApiError {
        return answer("uid", r.user().uid, "token", r.param("token"));
    }

    private Object userAuthInfo(ApiRequest r) throws ApiError {
        return answer("nextpage", 0, "items", r.user().auth);
    }

    /** Each of nickname, userpic, sex, info that was sent replaces the stored one. */
    private Object infoUpdate(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        if (r.has("nickname")) u.nickname = r.param("nickname");
        if (r.has("userpic")) u.userpic = r.param("userpic");
        if (r.has("sex")) u.sex = r.param("sex");
        if (r.has("info")) u.info = r.param("info");
        return answer("uid", u.uid, "nickname", u.nickname, "userpic", u.userpic, "sex", u.sex, "info", u.info);
    }

    /** Remembers the push client id (userdeviceid) and the side it is for (user). */
    private Object bindDeviceId(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        u.deviceId = r.require("userdeviceid");
        u.devicePlatform = r.param("user");
        return answer("uid", u.uid, "userdeviceid", u.deviceId, "user", u.devicePlatform);
    }

    /** Temporary OSS credentials for a bucket, valid for an hour (the stand-in's OSS checks none). */
    private Object stsToken(ApiRequest r) throws ApiError {
        r.user();
        String bucket = r.require("bucketname");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return answer("Credentials", answer("AccessKeyId", "STS." + store.randomHex(8),
                "AccessKeySecret", store.randomHex(16), "SecurityToken", bucket + ":" + store.randomHex(16),
                "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L))));
    }

    private Map<String, Object> login(Store.User u) {
        return answer("uid", u.uid, "username", u.username, "nickname", u.nickname, "mobile", u.mobile,
                "usersign", u.usersign, "userpic", u.userpic, "token", store.newToken(u), "expiredate", "",
                "isadmin", u.isadmin);
    }

    private static Map<String, Object> registered(Store.User u, String token) {
        return answer("uid", u.uid, "username", u.username, "telephone", u.mobile, "token", token);
    }
}

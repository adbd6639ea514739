// Part of the local stand-in for the app's HTTP backend (which can't be had here): the drawer's
// endpoints: the shop's employees and their permissions (/shopadmin/user*), feedback
// (/feedback/*) and the import of goods from a Taobao link (/goods/import, /goods/importstatus),
// answered with the fields UserManager, SettingManager, FeedbackManager and NetManager read back.
// Imported goods join GoodsApi's goods, so the goods list shows them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.ApiRequest.answer;

public class DrawerApi {

    /** The errorcode NetManager.goodsImportStatus turns into GoodsImportException. */
    public static final String IMPORT_FAILED = "10741";
    private static final Pattern LINK = Pattern.compile("https?://[\\w.\\-]+(/[^\\s，。！￥]*)?");
    private static final Pattern TITLE = Pattern.compile("【([^】]+)】");

    private final Store store;
    /** Feedback entries (FeedbackListInfo items), oldest first. */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** cid -> import job. */
    public final Map<String, ImportJob> imports = new LinkedHashMap<>();

    /** One import: the posted text, whose user asked, and the goods it made (once done). */
    public static class ImportJob {
        final String uid;
        final String text;
        int polls;
        String goodsId;

        ImportJob(String uid, String text) {
            this.uid = uid;
            this.text = text;
        }
    }

    private DrawerApi(Store store) {
        this.store = store;
    }

    public static void register(BackendServer server) {
        DrawerApi api = new DrawerApi(server.store);
        server.on("/shopadmin/userlist", api::userList);
        server.on("/shopadmin/addusersendmsg", api::addUserSendMsg);
        server.on("/shopadmin/adduser", api::addUser);
        server.on("/shopadmin/usermodify", api::userModify);
        server.on("/shopadmin/userdel", api::userDel);
        server.on("/shopadmin/userauthlist", api::userAuthList);
        server.on("/shopadmin/userauthsave", api::userAuthSave);
        server.on("/feedback/add", api::feedbackAdd);
        server.on("/feedback/items", api::feedbackItems);
        server.on("/goods/import", api::goodsImport);
        server.on("/goods/importstatus", api::goodsImportStatus);
    }

    // ---------------------------------------------------------------- employees

    /** The signed-in user, who must hold a0 (employee management). */
    private Store.User manager(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        if (!u.auth.contains("a0")) throw new ApiError("403", "您没有此项权限，请联系店长");
        return u;
    }

    /** An employee (not the owner) of the manager's shop. */
    private Store.User employee(Store.User manager, String uid) throws ApiError {
        Store.User e = store.users.get(uid);
        if (e == null || e == manager || !e.shopId.equals(manager.shopId) || !"0".equals(e.isadmin)) {
            throw new ApiError("404", "员工不存在");
        }
        return e;
    }

    /** The shop's employees, in the order they were added. */
    private Object userList(ApiRequest r) throws ApiError {
        Store.User m = manager(r);
        List<JsonObject> found = new ArrayList<>();
        for (Store.User e : store.users.values()) {
            if (e != m && e.shopId.equals(m.shopId) && "0".equals(e.isadmin)) {
                JsonObject item = new JsonObject();
                item.addProperty("uid", e.uid);
                item.addProperty("telephone", e.mobile);
                item.addProperty("nickname", e.nickname);
                item.addProperty("userpic", e.userpic);
                found.add(item);
            }
        }
        return r.pageOf(found);
    }

    /** Sends the code that adding an employee with this (unregistered) mobile needs. */
    private Object addUserSendMsg(ApiRequest r) throws ApiError {
        manager(r);
        String mobile = r.require("mobile");
        if (store.userByMobile(mobile) != null) throw new ApiError("103", "该手机号已注册");
        store.sendCode("adduser", mobile);
        return answer("mobile", mobile);
    }

    /** Adds an employee of the manager's shop, with no permissions yet; he signs in by SMS code. */
    private Object addUser(ApiRequest r) throws ApiError {
        Store.User m = manager(r);
        String mobile = r.require("mobile");
        String nickname = r.require("nickname");
        if (store.userByMobile(mobile) != null) throw new ApiError("103", "该手机号已注册");
        if (!store.takeCode("adduser", mobile, r.param("checknum"))) throw new ApiError("102", "验证码错误");
        Store.User e = new Store.User();
        e.uid = store.nextId("user");
        e.mobile = mobile;
        e.nickname = nickname;
        e.userpic = r.param("userpic");
        e.shopId = m.shopId;
        e.isadmin = "0";
        e.auth = new ArrayList<>();
        e.usersign = store.randomHex(8);
        store.users.put(e.uid, e);
        BackendServer.log("employee " + e.uid + " (" + mobile + ") added to shop " + m.shopId);
        return answer("add", "ok", "uid", e.uid);
    }

    private Object userModify(ApiRequest r) throws ApiError {
        Store.User e = employee(manager(r), r.require("uid"));
        e.nickname = r.require("nickname");
        if (r.has("userpic")) e.userpic = r.param("userpic");
        return answer("uid", e.uid);
    }

    /** Removes the employee and ends his sessions. */
    private Object userDel(ApiRequest r) throws ApiError {
        Store.User e = employee(manager(r), r.require("uid"));
        store.users.remove(e.uid);
        store.tokens.values().removeIf(uid -> uid.equals(e.uid));
        return answer("uid", e.uid);
    }

    private Object userAuthList(ApiRequest r) throws ApiError {
        return answer("nextpage", 0, "items", employee(manager(r), r.require("uid")).auth);
    }

    /** authlist: a JSON array of the codes a1..a8 the employee holds from now on. */
    private Object userAuthSave(ApiRequest r) throws ApiError {
        Store.User e = employee(manager(r), r.require("uid"));
        List<String> auth = new ArrayList<>();
        try {
            for (JsonElement code : JsonParser.parseString(r.param("authlist").isEmpty() ? "[]" : r.param("authlist")).getAsJsonArray()) {
                String c = code.getAsString();
                if (c.equals("a0") || !Store.ALL_AUTH.contains(c)) throw new ApiError("400", "权限代码错误 " + c);
                if (!auth.contains(c)) auth.add(c);
            }
        } catch (RuntimeException ex) {
            throw new ApiError("400", "权限格式错误");
        }
        Collections.sort(auth);
        e.auth = auth;
        return answer("uid", e.uid);
    }

    // ---------------------------------------------------------------- feedback

    /** text and imgs (a JSON array of uploaded image URLs, or ""); one of them must be given. */
    private Object feedbackAdd(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String imgs = r.array("imgs", "图片格式错误").toString();
        if (r.param("text").isEmpty() && imgs.equals("[]")) throw new ApiError("400", "请填写反馈内容");
        JsonObject item = new JsonObject();
        item.addProperty("id", store.nextId("feedback"));
        item.addProperty("text", r.param("text"));
        item.addProperty("img", imgs);
        item.addProperty("user_id", u.uid);
        item.addProperty("add_time", Store.now());
        feedback.add(item);
        return answer("id", item.get("id").getAsString());
    }

    /** The signed-in user's feedback, newest first. */
    private Object feedbackItems(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : feedback) if (f.get("user_id").getAsString().equals(u.uid)) found.add(f);
        Collections.reverse(found);
        return r.pageOf(found);
    }

    // ---------------------------------------------------------------- goods import

    /** Takes the pasted text (a Taobao link or share text) and answers the job's cid. */
    private Object goodsImport(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String cid = store.randomHex(8);
        imports.put(cid, new ImportJob(u.uid, r.require("text")));
        return answer("cid", cid);
    }

    /**
     * The job runs while it is polled: the first answer has no goods_id (still running), the
     * next one makes the goods item from the text: named by the 【title】 of a share text, else by
     * the words around the link, kept in the warehouse with the link in its description. Text
     * without a link fails with 10741.
     */
    private Object goodsImportStatus(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        ImportJob job = imports.get(r.require("cid"));
        if (job == null || !job.uid.equals(u.uid)) throw new ApiError("404", "导入任务不存在");
        Matcher link = LINK.matcher(job.text);
        if (!link.find()) throw new ApiError(IMPORT_FAILED, "导入失败，未找到商品链接");
        if (job.goodsId == null && job.polls++ == 0) return answer("status", "running");
        if (job.goodsId == null) job.goodsId = makeGoods(u, job.text, link.group());
        return answer("goods_id", job.goodsId);
    }

    private String makeGoods(Store.User u, String text, String url) throws ApiError {
        Matcher title = TITLE.matcher(text);
        String name = title.find() ? title.group(1).trim() : text.replace(url, " ").replaceAll("\\s+", " ").trim();
        if (name.isEmpty()) name = "淘宝商品";
        JsonObject detail = new JsonObject();
        detail.addProperty("type", "text");
        detail.addProperty("value", "商品来源：" + url);
        JsonArray details = new JsonArray();
        details.add(detail);
        String goodsId = GoodsApi.of(store).create(u, new ApiRequest(Map.of("name", name, "detail", details.toString()), store));
        BackendServer.log("goods " + goodsId + " imported from " + url);
        return goodsId;
    }
}

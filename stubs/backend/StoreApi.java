// Part of the local stand-in for the app's HTTP backend (which can't be had here): the shop's own
// profile (/shopadmin/info, update, config, auth, WeChat id, channel code, environment pictures),
// answered with the ShopInfo fields ShopManager and NetManager read back. The profile is the
// shop's entry in Store.shops; the categories are the platform's list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static backend.ApiRequest.answer;

public class StoreApi {

    /** The shop fields /shopadmin/update sets (ShopInfo names); empty ones are left as they are. */
    private static final String[] UPDATE_FIELDS = {"name", "info", "shoppic", "theme", "country", "city_id",
            "country_id", "province_id", "category_id", "address", "background"};

    /** The platform's shop categories: category_id, name. */
    private static final String[][] CATEGORIES = {{"1", "服装鞋包"}, {"2", "美妆个护"}, {"3", "食品生鲜"},
            {"4", "家居百货"}, {"5", "手工饰品"}};

    /** auth values: "1" authenticated, "2" under review (ShopInfo.auth). */
    public static final String AUTH_DONE = "1", AUTH_EXAMINE = "2";

    private final BackendServer server;
    private final Store store;

    private StoreApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    public static void register(BackendServer server) {
        StoreApi api = new StoreApi(server);
        server.on("/shopadmin/info", api::info);
        server.on("/shopadmin/update", api::update);
        server.on("/shopadmin/config", api::config);
        server.on("/shopadmin/auth", api::auth);
        server.on("/shopadmin/shopupdatewxcode", api::wxcode);
        server.on("/shopadmin/updateincode", api::incode);
        server.on("/shopadmin/shopupdateshowpic", api::showpic);
    }

    private JsonObject shop(Store.User u) throws ApiError {
        JsonObject shop = store.shops.get(u.shopId);
        if (shop == null) throw new ApiError("404", "店铺不存在");
        return shop;
    }

    private static Map<String, Object> shopId(JsonObject shop) {
        return answer("shop_id", shop.get("shop_id").getAsString());
    }

    /** What a shop shows before its owner sets it: no category ("0"), not authenticated ("0"). */
    private static final String[][] DEFAULTS = {{"name", ""}, {"info", ""}, {"shoppic", ""}, {"background", ""},
            {"showpic", "[]"}, {"category_id", "0"}, {"address", ""}, {"wxcode", ""}, {"incode", ""}, {"auth", "0"}};

    /** The user's shop with its page link. */
    private Object info(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        JsonObject data = shop(u).deepCopy();
        for (String[] d : DEFAULTS) {
            if (!data.has(d[0])) data.addProperty(d[0], d[1]);
        }
        if (!data.has("shopurl")) {
            data.addProperty("shopurl", server.origin() + "/shop/" + u.shopId);
        }
        return data;
    }

    private Object update(ApiRequest r) throws ApiError {
        JsonObject shop = shop(r.user());
        String category = r.param("category_id");
        if (!category.isEmpty() && !category.equals("0") && categoryName(category) == null) {
            throw new ApiError("400", "店铺分类不存在");
        }
        for (String field : UPDATE_FIELDS) {
            if (!r.param(field).isEmpty()) shop.addProperty(field, r.param(field));
        }
        return shopId(shop);
    }

    private static String categoryName(String id) {
        for (String[] c : CATEGORIES) if (c[0].equals(id)) return c[1];
        return null;
    }

    private Object config(ApiRequest r) throws ApiError {
        r.user();
        JsonArray list = new JsonArray();
        for (int i = 0; i < CATEGORIES.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("category_id", CATEGORIES[i][0]);
            c.addProperty("name", CATEGORIES[i][1]);
            c.addProperty("image", "");
            c.addProperty("meta_keyword", CATEGORIES[i][1]);
            c.addProperty("meta_description", "");
            c.addProperty("sort_order", String.valueOf(i + 1));
            c.addProperty("update_time", "1711929600");
            list.add(c);
        }
        return list;
    }

    /** The two ID card photos, uploaded to OSS first; the shop then waits for review. */
    private Object auth(ApiRequest r) throws ApiError {
        JsonObject shop = shop(r.user());
        if (shop.has("auth") && AUTH_DONE.equals(shop.get("auth").getAsString())) {
            throw new ApiError("106", "店铺已认证");
        }
        String front = r.require("holder_id_front_photo"), back = r.require("holder_id_back_photo");
        if (!store.uploaded(front) || !store.uploaded(back)) throw new ApiError("400", "证件照片未上传");
        shop.addProperty("font_photo", front);
        shop.addProperty("back_photo", back);
        shop.addProperty("auth", AUTH_EXAMINE);
        return shopId(shop);
    }

    private Object wxcode(ApiRequest r) throws ApiError {
        JsonObject shop = shop(r.user());
        shop.addProperty("wxcode", r.require("wxcode"));
        return shopId(shop);
    }

    private Object incode(ApiRequest r) throws ApiError {
        JsonObject shop = shop(r.user());
        shop.addProperty("incode", r.require("incode"));
        return shopId(shop);
    }

    /** showpic: a JSON array of {pictitle, picdes, picpath}, kept as the string ShopInfo reads. */
    private Object showpic(ApiRequest r) throws ApiError {
        JsonObject shop = shop(r.user());
        String showpic = r.require("showpic");
        try {
            JsonArray pics = JsonParser.parseString(showpic).getAsJsonArray();
            for (JsonElement e : pics) {
                if (e.getAsJsonObject().get("picpath").getAsString().isEmpty()) throw new IllegalStateException();
            }
        } catch (RuntimeException e) {
            throw new ApiError("400", "图片格式错误");
        }
        shop.addProperty("showpic", showpic);
        return shopId(shop);
    }
}

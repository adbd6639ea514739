// Part of the local stand-in for the app's HTTP backend (which can't be had here): goods, goods
// groups ("tier"), the stock change log, the share links of goods and the label data of a product
// code (from the seed's catalogue), answered with the fields NetManager and GoodsManager read
// back. Each shop's goods, groups and stock log are kept here; of(store) hands them to other areas.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.ApiRequest.answer;
import static backend.Store.str;
import static backend.Store.toInt;

public class GoodsApi {

    /** Stock log kinds, as GoodsStockLogListAdapter shows them (3, sold, is not logged here). */
    public static final String LOG_IN = "1", LOG_OUT = "2", LOG_DELETED = "4";
    /** The platform's goods categories and currencies: id, name. */
    private static final String[][] CATEGORIES = {{"1", "服饰鞋包"}, {"2", "家居百货"}}, CURRENCIES = {{"1", "人民币"}};

    private final BackendServer server;
    private final Store store;
    /** Every goods item (GoodsInfo fields; typeList a JSON array, image and detail JSON strings). */
    public final List<JsonObject> goods = new ArrayList<>();
    /** Goods groups (GoodsConfigInfo.groupInfo fields), each with its shop_id. */
    public final List<JsonObject> tiers = new ArrayList<>();
    /** goods_id -> stock changes {status, quantity, create_time}, oldest first. */
    public final Map<String, List<JsonObject>> stockLog = new LinkedHashMap<>();

    private GoodsApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    public static void register(BackendServer server) {
        GoodsApi api = new GoodsApi(server);
        server.store.areas.put(GoodsApi.class, api);
        server.on("/goods/info", api::info);
        server.on("/goods/listinfo", api::listInfo);
        server.on("/goods/add", r -> answer("goods_id", api.create(r.user(), r)));
        server.on("/goods/update", api::update);
        server.on("/goods/del", api::del);
        server.on("/goods/metainfo", api::metaInfo);
        server.on("/goods/tieradd", api::tierAdd);
        server.on("/goods/tierupdate", api::tierUpdate);
        server.on("/goods/tierdel", api::tierDel);
        server.on("/report/goodsstocklog", api::stockLogPage);
        server.on("/share/goods", api::shareGoods);
    }

    /** The goods data kept for a store's server. */
    public static GoodsApi of(Store store) {
        return (GoodsApi) store.areas.get(GoodsApi.class);
    }

    public JsonObject goodsById(String goodsId) {
        for (JsonObject g : goods) if (g.get("goods_id").getAsString().equals(goodsId)) return g;
        return null;
    }

    /** Without goods_id: the shop's config (currencies, categories, groups); with it: {"item": goods}. */
    private Object info(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        if (!r.param("goods_id").isEmpty()) return answer("item", withSales(ownGoods(u, r.param("goods_id"))));
        JsonObject config = new JsonObject();
        JsonArray currency = new JsonArray();
        for (String[] c : CURRENCIES) currency.add(obj("currency_id", c[0], "name", c[1]));
        config.add("currency", currency);
        JsonArray category = new JsonArray();
        for (int i = 0; i < CATEGORIES.length; i++) {
            category.add(obj("category_id", CATEGORIES[i][0], "name", CATEGORIES[i][1], "sort_order", String.valueOf(i + 1)));
        }
        config.add("category", category);
        JsonArray tier = new JsonArray();
        for (JsonObject t : tiers) if (t.get("shop_id").getAsString().equals(u.shopId)) tier.add(t);
        config.add("tier", tier);
        return answer("config", config);
    }

    /**
     * A page of the shop's goods, newest first. tier_id "" = all, "0" = in no existing group;
     * keyword matches name or model; status "1" = on sale only; condition small|big with quantity
     * = total stock at most / at least quantity.
     */
    private Object listInfo(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String tierId = r.param("tier_id");
        String keyword = r.param("keyword");
        String condition = r.param("condition");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : goods) {
            if (!g.get("shop_id").getAsString().equals(u.shopId)) continue;
            String group = g.get("classification").getAsString();
            if (tierId.equals("0")) {
                if (tierOf(u.shopId, group) != null) continue;
            } else if (!tierId.isEmpty() && !tierId.equals(group)) {
                continue;
            }
            if (!keyword.isEmpty() && !g.get("name").getAsString().contains(keyword)
                    && !g.get("model").getAsString().contains(keyword)) continue;
            if (r.param("status").equals("1") && g.get("isOnSale").getAsInt() != 1) continue;
            if (!condition.isEmpty()) {
                int quantity = toInt(r.param("quantity"));
                int stock = toInt(g.get("quantity").getAsString());
                if (condition.equals("small") ? stock > quantity : stock < quantity) continue;
            }
            JsonObject item = new JsonObject();
            withSales(g);
            for (String k : new String[]{"goods_id", "shop_id", "name", "model", "sale_count", "image"}) {
                item.add(k, g.get(k));
            }
            item.addProperty("date_added", g.get("createTime").getAsString());
            item.addProperty("isOnSale", String.valueOf(g.get("isOnSale").getAsInt()));
            item.addProperty("price", g.get("price").getAsString());
            item.addProperty("stock", g.get("quantity").getAsString());
            found.add(item);
        }
        Collections.reverse(found);
        return r.pageOf(found);
    }

    /** Adds a goods item of the user's shop with the posted fields (see fill); answers its goods_id. */
    String create(Store.User u, ApiRequest r) throws ApiError {
        JsonObject g = new JsonObject();
        g.addProperty("goods_id", store.nextId("goods"));
        g.addProperty("shop_id", u.shopId);
        g.addProperty("createTime", Store.now());
        g.addProperty("favoriteCount", "0");
        g.addProperty("shareurl", "");
        g.addProperty("producer", "");
        fill(g, r);
        g.addProperty("weight", r.param("weight"));
        g.addProperty("weight_id", r.param("weight_id"));
        goods.add(g);
        logStock(g, 0);
        BackendServer.log("goods " + g.get("goods_id").getAsString() + " added: " + g.get("name").getAsString());
        return g.get("goods_id").getAsString();
    }

    private Object update(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        JsonObject g = ownGoods(u, r.require("goods_id"));
        int before = toInt(g.get("quantity").getAsString());
        fill(g, r);
        logStock(g, before);
        return answer("goods_id", g.get("goods_id").getAsString());
    }

    private Object del(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        JsonObject g = ownGoods(u, r.require("goods_id"));
        goods.remove(g);
        int stock = toInt(g.get("quantity").getAsString());
        if (stock > 0) addLog(g.get("goods_id").getAsString(), LOG_DELETED, stock);
        return answer("goods_id", g.get("goods_id").getAsString());
    }

    /** The goods maker's label data of a product code (items) and its product ids (products). */
    private Object metaInfo(ApiRequest r) throws ApiError {
        r.user();
        String code = r.param("product_code");
        List<JsonObject> items = new ArrayList<>();
        List<String> products = new ArrayList<>();
        for (JsonObject p : store.catalogue) {
            if (!code.equals(str(p, "product_code"))) continue;
            items.add(p);
            products.add(str(p, "product_id"));
        }
        return answer("items", items, "products", products);
    }

    private Object tierAdd(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String name = r.require("name");
        checkTierName(u, name, null);
        JsonObject t = obj("tier_id", store.nextId("tier"), "name", name, "meta_keyword", "", "meta_description", "",
                "image", "", "shop_id", u.shopId, "update_time", Store.now());
        t.addProperty("sort_order", String.valueOf(tiers.size() + 1));
        tiers.add(t);
        return answer("tier_id", t.get("tier_id").getAsString());
    }

    private Object tierUpdate(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        JsonObject t = tierOf(u.shopId, r.require("tier_id"));
        if (t == null) throw new ApiError("404", "分组不存在");
        String name = r.require("name");
        checkTierName(u, name, t);
        t.addProperty("name", name);
        t.addProperty("update_time", Store.now());
        return answer("tier_id", t.get("tier_id").getAsString());
    }

    /** tier_id may list several ids, comma-separated; their goods are left in no group. */
    private Object tierDel(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        for (String id : r.require("tier_id").split(",")) {
            JsonObject t = tierOf(u.shopId, id.trim());
            if (t != null) tiers.remove(t);
        }
        return answer("tier_id", r.param("tier_id"));
    }

    private Object stockLogPage(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String goodsId = r.require("goods_id");
        JsonObject g = goodsById(goodsId);
        if (g != null && !g.get("shop_id").getAsString().equals(u.shopId)) throw new ApiError("404", "商品不存在");
        List<JsonObject> log = new ArrayList<>(stockLog.getOrDefault(goodsId, Collections.emptyList()));
        Collections.reverse(log);
        return r.pageOf(log);
    }

    /** The goods page (url), its mini-program path (miniurl) and the link its QR labels carry (downurl). */
    private Object shareGoods(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String id = ownGoods(u, r.require("goods_id")).get("goods_id").getAsString();
        return server.shareLinks("/shop/" + u.shopId + "/goods/" + id, "pages/goods/goods?goods_id=" + id);
    }

    /** Sets the posted goods fields; options get ids, the goods its total stock and lowest price. */
    private void fill(JsonObject g, ApiRequest r) throws ApiError {
        String name = r.require("name");
        JsonArray options = r.array("typeList", "规格格式错误");
        int stock = 0;
        BigDecimal lowest = null;
        for (JsonElement e : options) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("option_id") || o.get("option_id").getAsString().isEmpty()) {
                o.addProperty("option_id", store.nextId("option"));
            }
            stock += toInt(str(o, "stock"));
            try {
                BigDecimal price = new BigDecimal(str(o, "price"));
                if (lowest == null || price.compareTo(lowest) < 0) lowest = price;
            } catch (NumberFormatException ex) {
                throw new ApiError("400", "价格格式错误");
            }
        }
        g.addProperty("name", name);
        g.addProperty("categoryId", r.param("categoryId").isEmpty() ? "1" : r.param("categoryId"));
        g.addProperty("categoryName", nameOf(CATEGORIES, g.get("categoryId").getAsString()));
        g.addProperty("currency_id", r.param("currency_id").isEmpty() ? "1" : r.param("currency_id"));
        g.addProperty("currencyName", nameOf(CURRENCIES, g.get("currency_id").getAsString()));
        g.addProperty("classification", r.param("classification"));
        g.addProperty("isOnSale", toInt(r.param("isOnSale")));
        g.addProperty("payment", r.param("payment"));
        g.addProperty("model", r.param("model"));
        g.addProperty("goodstype", r.param("goodstype"));
        g.addProperty("detail", r.param("detail").isEmpty() ? "[]" : r.param("detail"));
        g.addProperty("image", r.param("image").isEmpty() ? "[]" : r.param("image"));
        g.add("typeList", options);
        g.addProperty("quantity", String.valueOf(stock));
        g.addProperty("price", lowest == null ? "0.00" : lowest.setScale(2, RoundingMode.HALF_UP).toPlainString());
        g.addProperty("editTime", Store.now());
    }

    private static String nameOf(String[][] table, String id) {
        for (String[] row : table) if (row[0].equals(id)) return row[1];
        return "";
    }

    /** Logs the change of the goods' total stock from before: stock put in (1) or taken out (2). */
    private void logStock(JsonObject g, int before) {
        int after = toInt(g.get("quantity").getAsString());
        if (after > before) addLog(g.get("goods_id").getAsString(), LOG_IN, after - before);
        else if (after < before) addLog(g.get("goods_id").getAsString(), LOG_OUT, before - after);
    }

    /** Adds a stock change of a goods item, dated now. */
    public void addLog(String goodsId, String status, int quantity) {
        JsonObject entry = obj("status", status, "quantity", String.valueOf(quantity), "create_time", Store.now());
        stockLog.computeIfAbsent(goodsId, k -> new ArrayList<>()).add(entry);
    }

    /** The goods item with sale_count set to the pieces in the goods lines of its shop's paid orders. */
    private JsonObject withSales(JsonObject g) {
        g.addProperty("sale_count", String.valueOf(ReportApi.sold(store, str(g, "shop_id"), g, null, 0, Long.MAX_VALUE)));
        return g;
    }

    /** The user's shop's goods item; errorcode 404 when there is none. */
    JsonObject ownGoods(Store.User u, String goodsId) throws ApiError {
        JsonObject g = goodsById(goodsId);
        if (g == null || !g.get("shop_id").getAsString().equals(u.shopId)) throw new ApiError("404", "商品不存在");
        return g;
    }

    private JsonObject tierOf(String shopId, String tierId) {
        for (JsonObject t : tiers) {
            if (t.get("shop_id").getAsString().equals(shopId) && t.get("tier_id").getAsString().equals(tierId)) return t;
        }
        return null;
    }

    private void checkTierName(Store.User u, String name, JsonObject self) throws ApiError {
        for (JsonObject t : tiers) {
            if (t != self && t.get("shop_id").getAsString().equals(u.shopId) && t.get("name").getAsString().equals(name)) {
                throw new ApiError("409", "分组名称已存在");
            }
        }
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }
}

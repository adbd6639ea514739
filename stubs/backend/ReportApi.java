// Part of the local stand-in for the app's HTTP backend (which can't be had here): the shop's
// reports (/report/day, week, month: turnover, orders, customers … per period, from the buyers'
// orders in Store), the stock reports (/report/goodsstocktotal, stocktimetotal, stockgoods,
// stockgoodsinfo: from GoodsApi's goods and stock log and the goods lines of paid orders) and the
// SKU search by stock (/goods/searchsku), answered with the fields ShopManager, NetManager and
// GoodsManager read back. Periods are days, weeks (Monday first) and months in this machine's
// time zone, newest first, from the shop's opening to now.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.ApiRequest.answer;
import static backend.Store.money;
import static backend.Store.num;
import static backend.Store.str;
import static backend.Store.toInt;

public class ReportApi {

    /** Order states that count as sold: paid and waiting, shipped, done (OrderApi's ids). */
    private static final Set<String> PAID = new HashSet<>(java.util.Arrays.asList("2", "3", "4"));

    private final Store store;
    /**
     * GoodsApi logs a goods' whole stock change; the change of each option is found by comparing its
     * stock with what was seen at the last report, dated at the goods' newest log entry then.
     */
    private final Map<String, Map<String, Integer>> seenStock = new HashMap<>();
    private final Map<String, Integer> seenLog = new HashMap<>();
    /** Stock put into an option: {goods_id, option_id, quantity, create_time}. */
    private final List<JsonObject> optionIn = new ArrayList<>();

    private ReportApi(Store store) {
        this.store = store;
    }

    public static void register(BackendServer server) {
        ReportApi api = new ReportApi(server.store);
        server.on("/report/day", r -> api.report(r, "day"));
        server.on("/report/week", r -> api.report(r, "week"));
        server.on("/report/month", r -> api.report(r, "month"));
        server.on("/report/goodsstocktotal", api::stockTotal);
        server.on("/report/stocktimetotal", api::stockTimeTotal);
        server.on("/report/stockgoods", api::stockGoods);
        server.on("/report/stockgoodsinfo", api::stockGoodsInfo);
        server.on("/goods/searchsku", api::searchSku);
    }

    /** ShopReportInfo for each period from the shop's opening to now, newest first. */
    private Object report(ApiRequest r, String kind) throws ApiError {
        String shopId = shopOf(r);
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : store.orders) {
            if (shopId.equals(str(o.getAsJsonObject("order"), "shop_id"))) orders.add(o.getAsJsonObject("order"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (LocalDate start : periods(kind, shopId)) {
            long st = seconds(start), et = seconds(next(kind, start));
            BigDecimal turnover = BigDecimal.ZERO;
            int sold = 0, unpaid = 0;
            Set<String> buyers = new HashSet<>(), customers = new HashSet<>();
            for (JsonObject order : orders) {
                long t = num(order, "date_added");
                boolean paid = PAID.contains(str(order, "order_status_id"));
                if (paid && t < et) customers.add(str(order, "uid"));
                if (t < st || t >= et) continue;
                if (paid) {
                    sold++;
                    turnover = turnover.add(money(str(order, "total")));
                    buyers.add(str(order, "uid"));
                } else if ("1".equals(str(order, "order_status_id"))) {
                    unpaid++;
                }
            }
            // the stand-in's orders have no refund state (OrderApi's statuses end at 5, closed): no refunds
            out.add(answer("shop_id", shopId,
                    "date", start.format(DateTimeFormatter.ofPattern(kind.equals("month") ? "yyyyMM" : "yyyyMMdd")),
                    "turnover_order", String.valueOf(sold), "turnover", turnover.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    "refund_order", "0", "refund", "0.00", "refund_rate", "0.00", "customers", String.valueOf(customers.size()),
                    "pct", buyers.isEmpty() ? "0.00" : turnover.divide(BigDecimal.valueOf(buyers.size()), 2, RoundingMode.HALF_UP).toPlainString(),
                    "unpaid", String.valueOf(unpaid)));
        }
        return out;
    }

    /** Counts of the shop's goods, their categories and their SKUs (options). */
    private Object stockTotal(ApiRequest r) throws ApiError {
        String shopId = shopOf(r);
        int skus = 0;
        Set<String> categories = new HashSet<>();
        List<JsonObject> goods = goods(shopId);
        for (JsonObject g : goods) {
            skus += g.getAsJsonArray("typeList").size();
            categories.add(str(g, "categoryId"));
        }
        return answer("sku_tatal", String.valueOf(skus), "goods_total", String.valueOf(goods.size()),
                "type_total", String.valueOf(categories.size()));
    }

    /** A page of weeks or months, newest first: stock put in and goods sold in each. */
    private Object stockTimeTotal(ApiRequest r) throws ApiError {
        String shopId = shopOf(r);
        String kind = r.require("option");
        if (!kind.equals("week") && !kind.equals("month")) throw new ApiError("400", "统计周期错误");
        List<Map<String, Object>> items = new ArrayList<>();
        for (LocalDate start : periods(kind, shopId)) {
            long st = seconds(start), et = seconds(next(kind, start)) - 1;
            int in = 0, sell = 0;
            for (JsonObject g : goods(shopId)) {
                in += stockIn(g, st, et);
                sell += sold(store, shopId, g, null, st, et);
            }
            items.add(answer("st", String.valueOf(st), "in", String.valueOf(in), "et", String.valueOf(et), "sell", String.valueOf(sell)));
        }
        return r.pageOf(items);
    }

    /** A page of the goods with stock put in (option "in") or sold ("sell") between st and et, most first. */
    private Object stockGoods(ApiRequest r) throws ApiError {
        String shopId = shopOf(r);
        boolean in = inOption(r);
        long st = number(r, "st"), et = number(r, "et");
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonObject g : goods(shopId)) {
            int total = in ? stockIn(g, st, et) : sold(store, shopId, g, null, st, et);
            if (total == 0) continue;
            found.add(answer("shop_id", shopId, "goods_id", str(g, "goods_id"), "total", String.valueOf(total)));
        }
        found.sort((a, b) -> Integer.parseInt((String) b.get("total")) - Integer.parseInt((String) a.get("total")));
        return r.pageOf(found);
    }

    /** Each SKU of a goods: put in / sold between st and et ("one") and its stock now ("two"). */
    private Object stockGoodsInfo(ApiRequest r) throws ApiError {
        String shopId = shopOf(r);
        boolean in = inOption(r);
        long st = number(r, "st"), et = number(r, "et");
        JsonObject g = GoodsApi.of(store).ownGoods(r.user(), r.require("goods_id"));
        sync();
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("typeList")) {
            JsonObject o = e.getAsJsonObject();
            int one = 0;
            if (in) {
                for (JsonObject entry : optionIn) {
                    long t = num(entry, "create_time");
                    if (str(entry, "option_id").equals(str(o, "option_id")) && t >= st && t <= et) one += toInt(str(entry, "quantity"));
                }
            } else {
                one = sold(store, shopId, g, o, st, et);
            }
            out.add(answer("option_id", str(o, "option_id"), "option_name", str(o, "typeName"), "one", String.valueOf(one),
                    "two", String.valueOf(toInt(str(o, "stock")))));
        }
        return out;
    }

    /** A page of the shop's goods with the SKUs whose stock is at most (small) / at least (big) quantity. */
    private Object searchSku(ApiRequest r) throws ApiError {
        String shopId = shopOf(r);
        String condition = r.require("condition");
        int quantity;
        try {
            quantity = Integer.parseInt(r.require("quantity"));
        } catch (NumberFormatException e) {
            throw new ApiError("400", "请输入库存数量");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        List<JsonObject> all = goods(shopId);
        Collections.reverse(all);
        for (JsonObject g : all) {
            List<Map<String, Object>> options = new ArrayList<>();
            for (JsonElement e : g.getAsJsonArray("typeList")) {
                JsonObject o = e.getAsJsonObject();
                int stock = toInt(str(o, "stock"));
                if (condition.equals("small") ? stock > quantity : stock < quantity) continue;
                options.add(answer("option_name", str(o, "typeName"), "goods_option_id", str(o, "option_id"),
                        "price", str(o, "price"), "quantity", String.valueOf(stock)));
            }
            if (options.isEmpty()) continue;
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[]{"shop_id", "goods_id", "name", "price", "image"}) info.put(k, str(g, k));
            found.add(answer("goodsinfo", info, "option", options));
        }
        return r.pageOf(found);
    }

    /** The signed-in user's shop; a shop_id naming another shop is refused. */
    private String shopOf(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        if (!r.param("shop_id").isEmpty() && !r.param("shop_id").equals(u.shopId)) throw new ApiError("403", "无权查看该店铺");
        return u.shopId;
    }

    private static boolean inOption(ApiRequest r) throws ApiError {
        String option = r.require("option");
        if (!option.equals("in") && !option.equals("sell")) throw new ApiError("400", "统计类型错误");
        return option.equals("in");
    }

    private List<JsonObject> goods(String shopId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : GoodsApi.of(store).goods) if (shopId.equals(str(g, "shop_id"))) out.add(g);
        return out;
    }

    /** Stock put into the goods (stock log kind 1) between st and et, inclusive. */
    private int stockIn(JsonObject g, long st, long et) {
        int in = 0;
        for (JsonObject entry : GoodsApi.of(store).stockLog.getOrDefault(str(g, "goods_id"), Collections.emptyList())) {
            long t = num(entry, "create_time");
            if (GoodsApi.LOG_IN.equals(str(entry, "status")) && t >= st && t <= et) in += toInt(str(entry, "quantity"));
        }
        return in;
    }

    /**
     * Pieces of the goods (of one option, when given) in the goods lines of the shop's paid orders
     * made between st and et. A line names its goods by product_code (the goods' model) or name, and
     * its option by option_id or option_name; a line without one is the goods' only option.
     */
    static int sold(Store store, String shopId, JsonObject g, JsonObject option, long st, long et) {
        int n = 0;
        for (JsonObject o : store.orders) {
            JsonObject order = o.getAsJsonObject("order");
            long t = num(order, "date_added");
            if (!shopId.equals(str(order, "shop_id")) || !PAID.contains(str(order, "order_status_id")) || t < st || t > et) continue;
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject line = e.getAsJsonObject();
                String code = str(line, "product_code");
                if (!(code.isEmpty() ? str(line, "name").equals(str(g, "name")) : code.equals(str(g, "model")))) continue;
                if (option != null) {
                    boolean named = !str(line, "option_id").isEmpty() || !str(line, "option_name").isEmpty();
                    boolean match = named ? str(line, "option_id").equals(str(option, "option_id"))
                            || str(line, "option_name").equals(str(option, "typeName"))
                            : g.getAsJsonArray("typeList").size() == 1;
                    if (!match) continue;
                }
                n += toInt(str(line, "quantity"));
            }
        }
        return n;
    }

    /** Brings optionIn up to the goods' stock log (see seenStock). */
    private void sync() {
        GoodsApi goodsApi = GoodsApi.of(store);
        for (JsonObject g : goodsApi.goods) {
            String id = str(g, "goods_id");
            List<JsonObject> log = goodsApi.stockLog.getOrDefault(id, Collections.emptyList());
            if (log.size() == seenLog.getOrDefault(id, 0)) continue;
            String time = str(log.get(log.size() - 1), "create_time");
            Map<String, Integer> before = seenStock.getOrDefault(id, Collections.emptyMap());
            Map<String, Integer> now = new HashMap<>();
            for (JsonElement e : g.getAsJsonArray("typeList")) {
                JsonObject o = e.getAsJsonObject();
                int stock = toInt(str(o, "stock"));
                now.put(str(o, "option_id"), stock);
                int added = stock - before.getOrDefault(str(o, "option_id"), 0);
                if (added <= 0) continue;
                JsonObject entry = new JsonObject();
                entry.addProperty("goods_id", id);
                entry.addProperty("option_id", str(o, "option_id"));
                entry.addProperty("quantity", String.valueOf(added));
                entry.addProperty("create_time", time);
                optionIn.add(entry);
            }
            seenStock.put(id, now);
            seenLog.put(id, log.size());
        }
    }

    /** Start days of the periods from the one holding the shop's opening (or first order) to now, newest first. */
    private List<LocalDate> periods(String kind, String shopId) {
        long first = Long.parseLong(Store.now());
        JsonObject shop = store.shops.get(shopId);
        if (shop != null && num(shop, "regdate") > 0) first = Math.min(first, num(shop, "regdate"));
        for (JsonObject o : store.orders) {
            JsonObject order = o.getAsJsonObject("order");
            if (shopId.equals(str(order, "shop_id")) && num(order, "date_added") > 0) first = Math.min(first, num(order, "date_added"));
        }
        LocalDate start = startOf(kind, Instant.ofEpochSecond(first).atZone(ZoneId.systemDefault()).toLocalDate());
        LocalDate now = startOf(kind, LocalDate.now());
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate d = now; !d.isBefore(start); d = previous(kind, d)) out.add(d);
        return out;
    }

    private static LocalDate startOf(String kind, LocalDate d) {
        switch (kind) {
            case "week": return d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            case "month": return d.withDayOfMonth(1);
            default: return d;
        }
    }

    private static LocalDate next(String kind, LocalDate d) {
        switch (kind) {
            case "week": return d.plusWeeks(1);
            case "month": return d.plusMonths(1);
            default: return d.plusDays(1);
        }
    }

    private static LocalDate previous(String kind, LocalDate d) {
        switch (kind) {
            case "week": return d.minusWeeks(1);
            case "month": return d.minusMonths(1);
            default: return d.minusDays(1);
        }
    }

    private static long seconds(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static long number(ApiRequest r, String name) throws ApiError {
        try {
            return Long.parseLong(r.require(name));
        } catch (NumberFormatException e) {
            throw new ApiError("400", "时间格式错误");
        }
    }
}

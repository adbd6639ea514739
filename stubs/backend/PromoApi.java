// Part of the local stand-in for the app's HTTP backend (which can't be had here): the promotion
// tools of a shop (stopping, deleting and sharing the coupons MemberApi lists from Store.coupons;
// member discounts, special offers, group buys, daily group buys, shows), their share links and
// the member notice, answered with the fields NetManager, WidgetManager and the marketing
// controllers read back. Discounts and the shows' music come from promo_seed.json (the real
// backend's web forms make discounts); special offers and group buys are made by the endpoints
// those web forms post to (/specialoffer/add, /groupbuy/add, /groupbuyday/add), shows by the app
// (/showtime/add). The "openurl" pages are not served.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.ApiRequest.answer;

public class PromoApi {

    /** The kinds of promotion, as the lists are named here. */
    public static final String DISCOUNT = "discount", OFFER = "specialoffer",
            GROUPBUY = "groupbuy", GROUPBUY_DAY = "groupbuyday", SHOW = "showtime";

    private final BackendServer server;
    private final Store store;
    /** kind -> items (the entity fields; "_stopped" and "_start" are kept here only). */
    public final Map<String, List<JsonObject>> items = new LinkedHashMap<>();
    /** Background music for shows: {id, name, url} (url "" = no music). */
    public final List<JsonObject> music = new ArrayList<>();
    /** Member notices sent: {shop_id, type, id, date_add}. */
    public final List<JsonObject> notices = new ArrayList<>();

    private PromoApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
        for (String kind : new String[]{DISCOUNT, OFFER, GROUPBUY, GROUPBUY_DAY, SHOW}) {
            items.put(kind, new ArrayList<>());
        }
        loadSeed();
    }

    public static void register(BackendServer server) {
        PromoApi api = new PromoApi(server);
        server.store.areas.put(PromoApi.class, api);
        server.on("/coupon/del", api::couponStop);
        server.on("/coupon/realdel", api::couponDelete);
        server.on("/share/coupon", api::shareCoupon);
        server.on("/discount/getlist", r -> api.page(r, DISCOUNT, api.mine(r.user(), DISCOUNT)));
        server.on("/discount/del", api::discountDelete);
        server.on("/share/discount", api::shareDiscount);
        server.on("/specialoffer/add", api::offerAdd);
        server.on("/specialoffer/getlist", r -> api.page(r, OFFER, api.mine(r.user(), OFFER)));
        server.on("/specialoffer/del", r -> api.stop(r, OFFER, true));
        server.on("/specialoffer/realdel", r -> api.remove(r, OFFER, "id"));
        server.on("/groupbuy/add", r -> api.groupbuyAdd(r, GROUPBUY));
        server.on("/groupbuy/getlist", r -> api.page(r, GROUPBUY, api.mine(r.user(), GROUPBUY)));
        server.on("/groupbuy/del", r -> api.stop(r, GROUPBUY, true));
        server.on("/groupbuy/realdel", r -> api.remove(r, GROUPBUY, "id"));
        server.on("/groupbuyday/add", r -> api.groupbuyAdd(r, GROUPBUY_DAY));
        server.on("/groupbuyday/getlist", r -> api.page(r, GROUPBUY_DAY, api.mine(r.user(), GROUPBUY_DAY)));
        server.on("/groupbuyday/del", r -> api.stop(r, GROUPBUY_DAY, true));
        server.on("/groupbuyday/start", r -> api.stop(r, GROUPBUY_DAY, false));
        server.on("/groupbuyday/realdel", r -> api.remove(r, GROUPBUY_DAY, "id"));
        server.on("/showtime/music", api::musicList);
        server.on("/showtime/add", api::showAdd);
        server.on("/showtime/getlist", r -> api.page(r, SHOW, api.mine(r.user(), SHOW)));
        server.on("/showtime/restart", api::showRestart);
        server.on("/showtime/del", r -> api.remove(r, SHOW, "show_id"));
        server.on("/share/showtime", api::shareShow);
        server.on("/membershipcard/sendmessage", api::noticeMembers);
    }

    /** The promotion data kept for a store's server. */
    public static PromoApi of(Store store) {
        return (PromoApi) store.areas.get(PromoApi.class);
    }

    // ---- coupons -------------------------------------------------------------------------------

    /** Stops a coupon (either list) that has not ended. */
    private Object couponStop(ApiRequest r) throws ApiError {
        JsonObject c = store.coupon(r.user(), r.require("id"));
        if ("3".equals(c.get("active").getAsString()) || c.get("date_end").getAsLong() <= Long.parseLong(Store.now())) {
            throw new ApiError("409", "优惠券已结束");
        }
        c.addProperty("active", "3");
        return answer("id", c.get("id").getAsString());
    }

    private Object couponDelete(ApiRequest r) throws ApiError {
        JsonObject c = store.coupon(r.user(), r.require("id"));
        store.coupons.remove(c);
        return answer("id", c.get("id").getAsString());
    }

    private Object shareCoupon(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String id = store.coupon(u, r.require("id")).get("id").getAsString();
        return answer("url", server.origin() + "/shop/" + u.shopId + "/coupon/" + id);
    }

    // ---- discounts -----------------------------------------------------------------------------

    private Object discountDelete(ApiRequest r) throws ApiError {
        String id = r.require("discount_id");
        items.get(DISCOUNT).remove(own(r.user(), DISCOUNT, "discount_id", id));
        return answer("discount_id", id);
    }

    private Object shareDiscount(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String id = r.require("discount_id");
        JsonObject d = own(u, DISCOUNT, "discount_id", id);
        String tier = r.param("tier_id");
        boolean known = false;
        for (JsonElement t : d.getAsJsonArray("tier_id")) known |= t.getAsString().equals(tier);
        if (!known) throw new ApiError("400", "折扣不适用于该分组");
        return server.shareLinks("/shop/" + u.shopId + "/discount/" + id + "?tier_id=" + tier, "pages/discount/discount?discount_id=" + id);
    }

    // ---- special offers, group buys ------------------------------------------------------------

    /** The web form's post: an offer price for one option of a goods item (first option by default). */
    private Object offerAdd(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        JsonObject goods = ownGoods(u, r.require("goods_id"));
        JsonObject option = null;
        for (JsonElement e : goods.getAsJsonArray("typeList")) {
            JsonObject o = e.getAsJsonObject();
            if (option == null && (r.param("option_id").isEmpty() || r.param("option_id").equals(o.get("option_id").getAsString()))) {
                option = o;
            }
        }
        if (option == null) throw new ApiError("404", "商品规格不存在");
        JsonObject o = timed(r, u, OFFER);
        JsonObject define = new JsonObject();
        define.addProperty("option_id", option.get("option_id").getAsString());
        define.addProperty("price", r.require("price"));
        define.addProperty("init", option.has("price") ? option.get("price").getAsString() : "");
        o.add("define", define);
        o.addProperty("goods_id", goods.get("goods_id").getAsString());
        o.addProperty("goods_option", option.has("typeName") ? option.get("typeName").getAsString() : "");
        items.get(OFFER).add(o);
        return answer("id", o.get("id").getAsString());
    }

    /** The web form's post of a group buy; a daily one runs each day from date_start to date_end (HH:mm). */
    private Object groupbuyAdd(ApiRequest r, String kind) throws ApiError {
        Store.User u = r.user();
        JsonObject goods = ownGoods(u, r.require("goods_id"));
        JsonObject o;
        if (kind.equals(GROUPBUY_DAY)) {
            String start = r.require("date_start"), end = r.require("date_end");
            if (minuteOfDay(start) < 0 || minuteOfDay(end) <= minuteOfDay(start)) {
                throw new ApiError("400", "每日时段应为 HH:mm，结束晚于开始");
            }
            o = new JsonObject();
            o.addProperty("id", store.nextId(kind));
            o.addProperty("shop_id", u.shopId);
            o.addProperty("name", r.require("name"));
            o.addProperty("date_start", start);
            o.addProperty("date_end", end);
        } else {
            o = timed(r, u, kind);
        }
        o.addProperty("goods_id", goods.get("goods_id").getAsString());
        o.addProperty("price", r.require("price"));
        o.addProperty("people", r.require("people"));
        o.addProperty("stage", r.param("stage"));
        o.addProperty("quantity", r.param("quantity"));
        o.addProperty("description", r.param("description"));
        items.get(kind).add(o);
        return answer("id", o.get("id").getAsString());
    }

    /** A new item with id, shop, name and a start/end in unix seconds (end after start). */
    private JsonObject timed(ApiRequest r, Store.User u, String kind) throws ApiError {
        long start = seconds(r.param("date_start"), Long.parseLong(Store.now()));
        long end = seconds(r.param("date_end"), start + 7 * 86400L);
        if (end <= start) throw new ApiError("400", "结束时间须晚于开始时间");
        JsonObject o = new JsonObject();
        o.addProperty("id", store.nextId(kind));
        o.addProperty("shop_id", u.shopId);
        o.addProperty("name", r.require("name"));
        o.addProperty("date_start", String.valueOf(start));
        o.addProperty("date_end", String.valueOf(end));
        return o;
    }

    /** del (stop = true) ends an item that has not ended; groupbuyday/start (false) starts it again. */
    private Object stop(ApiRequest r, String kind, boolean stop) throws ApiError {
        String id = r.require("id");
        JsonObject o = own(r.user(), kind, "id", id);
        boolean ended = active(kind, o).equals("3");
        if (stop && ended) throw new ApiError("409", "活动已结束");
        if (!stop && !ended) throw new ApiError("409", "活动进行中");
        o.addProperty("_stopped", stop);
        return answer("id", id);
    }

    /** realdel (and a show's del): removes the item. */
    private Object remove(ApiRequest r, String kind, String idField) throws ApiError {
        String id = r.require(idField);
        items.get(kind).remove(own(r.user(), kind, idField, id));
        return answer(idField, id);
    }

    // ---- shows ---------------------------------------------------------------------------------

    private Object musicList(ApiRequest r) throws ApiError {
        r.user();
        JsonArray list = new JsonArray();
        for (JsonObject m : music) {
            JsonObject item = new JsonObject();
            item.add("id", m.get("id"));
            item.add("name", m.get("name"));
            item.addProperty("url", m.has("hz") ? server.origin() + "/" + musicKey(m) : "");
            list.add(item);
        }
        return answer("items", list);
    }

    /** A show of the posted photos (a JSON array of uploaded URLs) for timelimit days. */
    private Object showAdd(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        JsonObject goods = ownGoods(u, r.require("goods_id"));
        r.require("showpic");
        JsonArray pics = r.array("showpic", "图片格式错误");
        if (pics.isEmpty()) throw new ApiError("400", "请添加秀场图片");
        if (seconds(r.require("timelimit"), 0) <= 0) throw new ApiError("400", "在架期限错误");
        String musicId = r.param("music");
        boolean knownMusic = musicId.isEmpty();
        for (JsonObject m : music) knownMusic |= m.get("id").getAsString().equals(musicId);
        if (!knownMusic) throw new ApiError("404", "背景音乐不存在");
        JsonObject s = new JsonObject();
        s.addProperty("show_id", store.nextId(SHOW));
        s.addProperty("shop_id", u.shopId);
        s.addProperty("goods_id", goods.get("goods_id").getAsString());
        s.addProperty("date_add", Store.now());
        s.addProperty("_start", Long.parseLong(Store.now()));
        s.addProperty("timelimit", r.param("timelimit"));
        s.addProperty("showpic", pics.toString());
        s.addProperty("image", pics.toString());
        s.addProperty("music", musicId);
        items.get(SHOW).add(s);
        BackendServer.log("show " + s.get("show_id").getAsString() + " added: " + pics.size() + " photos, music " + musicId);
        return answer("show_id", s.get("show_id").getAsString());
    }

    /** An ended show goes on the shelf again for its timelimit, from now. */
    private Object showRestart(ApiRequest r) throws ApiError {
        String id = r.require("show_id");
        JsonObject s = own(r.user(), SHOW, "show_id", id);
        if (!active(SHOW, s).equals("3")) throw new ApiError("409", "秀场进行中");
        s.addProperty("_start", Long.parseLong(Store.now()));
        return answer("show_id", id);
    }

    private Object shareShow(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String id = r.require("show_id");
        own(u, SHOW, "show_id", id);
        return server.shareLinks("/shop/" + u.shopId + "/showtime/" + id, "pages/showtime/showtime?show_id=" + id);
    }

    // ---- member notice -------------------------------------------------------------------------

    /** Tells the shop's members about a promotion: type 1 show, 2 special offer, 3 coupon, 4 discount. */
    private Object noticeMembers(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String id = r.require("id");
        String type = r.require("type");
        switch (type) {
            case "1":
                own(u, SHOW, "show_id", id);
                break;
            case "2":
                own(u, OFFER, "id", id);
                break;
            case "3":
                store.coupon(u, id);
                break;
            case "4":
                own(u, DISCOUNT, "discount_id", id);
                break;
            default:
                throw new ApiError("400", "未知的活动类型");
        }
        JsonObject n = new JsonObject();
        n.addProperty("shop_id", u.shopId);
        n.addProperty("type", type);
        n.addProperty("id", id);
        n.addProperty("date_add", Store.now());
        notices.add(n);
        BackendServer.log("member notice: shop " + u.shopId + ", type " + type + ", id " + id);
        return answer("id", id);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The shop's items of a kind, newest first. */
    private List<JsonObject> mine(Store.User u, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : items.get(kind)) if (o.get("shop_id").getAsString().equals(u.shopId)) list.add(o);
        Collections.reverse(list);
        return list;
    }

    /** A page of items as the list entities read it, with each item's state worked out now. */
    private Object page(ApiRequest r, String kind, List<JsonObject> list) throws ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getKey().startsWith("_")) item.add(e.getKey(), e.getValue());
            }
            if (kind.equals(SHOW)) item.addProperty("status", active(kind, o));
            else if (!kind.equals(DISCOUNT)) item.addProperty("active", active(kind, o));
            out.add(item);
        }
        Map<String, Object> data = r.pageOf(out);
        if (!kind.equals(SHOW)) data.put("openurl", server.origin() + "/shop/" + r.user().shopId + "/" + kind + "/new");
        return data;
    }

    /** "1" not started, "2" running, "3" ended (stopped, past its end, or a show past its time). */
    private static String active(String kind, JsonObject o) {
        if (o.has("_stopped") && o.get("_stopped").getAsBoolean()) return "3";
        long now = Long.parseLong(Store.now());
        if (kind.equals(SHOW)) {
            long end = o.get("_start").getAsLong() + o.get("timelimit").getAsLong() * 86400L;
            return now < end ? "2" : "3";
        }
        if (kind.equals(GROUPBUY_DAY)) {
            int minute = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
            boolean inside = minute >= minuteOfDay(o.get("date_start").getAsString())
                    && minute <= minuteOfDay(o.get("date_end").getAsString());
            return inside ? "2" : "1";
        }
        if (now < o.get("date_start").getAsLong()) return "1";
        return now < o.get("date_end").getAsLong() ? "2" : "3";
    }

    /** The shop's item of a kind by its id field; errorcode 404 if none. */
    private JsonObject own(Store.User u, String kind, String idField, String id) throws ApiError {
        for (JsonObject o : items.get(kind)) {
            if (o.get(idField).getAsString().equals(id) && o.get("shop_id").getAsString().equals(u.shopId)) return o;
        }
        throw new ApiError("404", "活动不存在");
    }

    private JsonObject ownGoods(Store.User u, String goodsId) throws ApiError {
        return GoodsApi.of(store).ownGoods(u, goodsId);
    }

    private static long seconds(String value, long otherwise) throws ApiError {
        if (value.isEmpty()) return otherwise;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiError("400", "数字格式错误: " + value);
        }
    }

    /** "HH:mm" as minutes after midnight; -1 when it is not such a time. */
    private static int minuteOfDay(String hhmm) {
        try {
            LocalTime t = LocalTime.parse(hhmm.length() == 4 ? "0" + hhmm : hhmm);
            return t.getHour() * 60 + t.getMinute();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String musicKey(JsonObject m) {
        return "media/music/" + m.get("id").getAsString() + ".wav";
    }

    private void loadSeed() {
        JsonObject seed;
        try (InputStream in = PromoApi.class.getResourceAsStream("promo_seed.json")) {
            if (in == null) throw new IOException("backend/promo_seed.json is not on the classpath");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : seed.getAsJsonArray(DISCOUNT)) {
            items.get(DISCOUNT).add(e.getAsJsonObject());
            store.seenId(DISCOUNT, e.getAsJsonObject().get("discount_id").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("music")) {
            JsonObject m = e.getAsJsonObject();
            music.add(m);
            if (m.has("hz")) store.putObject(musicKey(m), tone(m.get("hz").getAsInt()), "audio/wav");
        }
    }

    /** One second of a sine tone as 8 kHz 8-bit mono WAV. */
    private static byte[] tone(int hz) {
        int rate = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + rate, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, rate, 4);
        for (int i = 0; i < rate; i++) out.write(128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / rate)));
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xFF);
    }
}

// Part of the local stand-in for the app's HTTP backend (which can't be had here): membership cards,
// member cards (the shop's members), the membership settings and their coupons, coupons sent to
// members, QR stickers (payment "erweima*" and WeChat membership "wxerweima*") and the coupon lists
// the membership screens pick from, and the WeChat sign-up link, answered with the fields
// MemberManager, ShopManager and WidgetManager read back. A member's card is the shop's card with
// the highest price threshold its spend total reaches (else the default "普通会员", card_id 0);
// every spend recorded on a member is also a completed order of that member in Store.orders,
// which the transaction list reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static backend.ApiRequest.answer;
import static backend.Store.money;
import static backend.Store.num;
import static backend.Store.str;

/**
 * Each handler in register is bound to one request path, and register stores the single instance
 * in store.areas so that of() can return it later. Every handler resolves the signed-in user
 * through r.user() and keeps to that user's shop_id, throwing ApiError with a code and a message
 * on bad input. A member's card is never stored on the member: cardOf works it out from the
 * current total each time it is read. spend looks up that card before adding the amount, so the
 * order's cartinfo shows the card the member held before this spend.
 */
public class MemberApi {

    /** Members who joined within this many days count as new. */
    private static final long NEW_DAYS = 30;

    private final BackendServer server;
    private final Store store;
    /** Membership cards (CardInfo fields), each with its shop_id. */
    public final List<JsonObject> cards = new ArrayList<>();
    /** Member cards (VipMemberListInfo.MemberItem fields; card fields filled in when answered). */
    public final List<JsonObject> members = new ArrayList<>();
    /** QR stickers bound to a shop (QrListInfo.qrDetail fields), "kind" pay or wx. */
    public final List<JsonObject> stickers = new ArrayList<>();
    /** shop_id -> {cart_use, autocoupon, paycoupon, autocouponlist, paycouponlist}. */
    private final Map<String, JsonObject> settings = new LinkedHashMap<>();

    private MemberApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    public static void register(BackendServer server) {
        MemberApi api = new MemberApi(server);
        server.store.areas.put(MemberApi.class, api);
        server.on("/membershipcard/cartshoplist", api::cardList);
        server.on("/membershipcard/cartadd", api::cardAdd);
        server.on("/membershipcard/cartshopmodify", api::cardModify);
        server.on("/membershipcard/cartshopdel", api::cardDel);
        server.on("/membershipcard/cartshoptotal", api::total);
        server.on("/membershipcard/cartuse", api::cartUse);
        server.on("/membershipcard/cartusercheck", api::memberAdd);
        server.on("/membershipcard/cartupdateinfo", api::memberUpdate);
        server.on("/membershipcard/cartdel", api::memberDel);
        server.on("/membershipcard/cartalllist", r -> api.memberList(r, m -> r.param("card_id").equals(api.cardOf(m).get("card_id").getAsString()), "date_add"));
        server.on("/membershipcard/cartnewlist", r -> api.memberList(r, api::isNew, "date_add"));
        server.on("/membershipcard/cartagainlist", r -> api.memberList(r, MemberApi::isRepurchase, "buy_modify"));
        server.on("/membershipcard/cartdownlist", r -> api.memberList(r, MemberApi::isOffline, "date_add"));
        server.on("/membershipcard/cartsearch", api::memberSearch);
        server.on("/membershipcard/autocouponset", r -> api.setFlag(r, "autocoupon"));
        server.on("/membershipcard/paycouponset", r -> api.setFlag(r, "paycoupon"));
        server.on("/membershipcard/autocouponlist", r -> api.couponIds(r, "autocouponlist"));
        server.on("/membershipcard/paycouponlist", r -> api.couponIds(r, "paycouponlist"));
        server.on("/membershipcard/autocouponsave", r -> api.saveCouponIds(r, "autocouponlist"));
        server.on("/membershipcard/paycouponsave", r -> api.saveCouponIds(r, "paycouponlist"));
        server.on("/membershipcard/sendcoupon", api::sendCoupon);
        server.on("/membershipcard/wxerweimaopen", api::wxSignUp);
        server.on("/share/wxcart", api::wxSignUp);
        server.on("/membershipcard/makeurl", r -> api.stickerCode(r, "pay"));
        server.on("/membershipcard/wxmakeurl", r -> api.stickerCode(r, "wx"));
        server.on("/membershipcard/erweimabind", r -> api.stickerBind(r, "pay"));
        server.on("/membershipcard/wxerweimabind", r -> api.stickerBind(r, "wx"));
        server.on("/membershipcard/erweimaupdate", r -> api.stickerRename(r, "pay"));
        server.on("/membershipcard/wxerweimaupdate", r -> api.stickerRename(r, "wx"));
        server.on("/membershipcard/erweimadel", r -> api.stickerDel(r, "pay"));
        server.on("/membershipcard/wxerweimadel", r -> api.stickerDel(r, "wx"));
        server.on("/membershipcard/erweimalist", r -> api.stickerList(r, "pay"));
        server.on("/membershipcard/wxerweimalist", r -> api.stickerList(r, "wx"));
        server.on("/membershipcard/erweimashow", api::stickerShow);
        server.on("/share/pay", api::sharePay);
        server.on("/coupon/getlist", r -> api.couponList(r, "coupon"));
        server.on("/coupon/getcashlist", r -> api.couponList(r, "cash"));
    }

    /** The membership data kept for a store's server. */
    public static MemberApi of(Store store) {
        return (MemberApi) store.areas.get(MemberApi.class);
    }

    /** The text a sticker's QR code holds: a link with its ticket, /qr/pay or /qr/wx by kind. */
    public static String stickerText(String origin, String kind, String ticket) {
        return origin + "/qr/" + kind + "?ticket=" + ticket;
    }

    // ---------------------------------------------------------------- cards

    private Object cardList(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        List<JsonObject> items = new ArrayList<>();
        items.add(defaultCard(u.shopId));
        for (JsonObject c : cards) if (u.shopId.equals(str(c, "shop_id"))) items.add(c);
        return answer("items", items, "page", 1, "nextpage", 0);
    }

    private Object cardAdd(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        JsonObject c = new JsonObject();
        c.addProperty("shop_id", u.shopId);
        c.addProperty("card_id", store.nextId("card"));
        c.addProperty("date_add", Store.now());
        fillCard(u, c, r);
        cards.add(c);
        return cartId(c);
    }

    private Object cardModify(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        JsonObject c = ownCard(u, r.require("card_id"));
        fillCard(u, c, r);
        return cartId(c);
    }

    private Object cardDel(ApiRequest r) throws ApiError {
        JsonObject c = ownCard(r.user(), r.require("card_id"));
        cards.remove(c);
        return cartId(c);
    }

    private void fillCard(Store.User u, JsonObject c, ApiRequest r) throws ApiError {
        String name = r.require("card_name");
        for (JsonObject other : cards) {
            if (other != c && u.shopId.equals(str(other, "shop_id")) && name.equals(str(other, "card_name"))) {
                throw new ApiError("501", "会员卡名称已存在");
            }
        }
        BigDecimal discount = amount(r, "discount");
        if (discount.signum() <= 0 || discount.compareTo(BigDecimal.TEN) > 0) {
            throw new ApiError("502", "折扣请填写大于0小于10之间的数字");
        }
        c.addProperty("card_name", name);
        c.addProperty("discount", discount.toPlainString());
        c.addProperty("price", amount(r, "price").toPlainString());
        c.addProperty("cart_show", r.param("cart_show").isEmpty() ? "1" : r.param("cart_show"));
        c.addProperty("date_modify", Store.now());
    }

    private JsonObject ownCard(Store.User u, String cardId) throws ApiError {
        for (JsonObject c : cards) {
            if (u.shopId.equals(str(c, "shop_id")) && cardId.equals(str(c, "card_id"))) return c;
        }
        throw new ApiError("503", "会员卡不存在");
    }

    /** What every member without a paid card has. */
    private static JsonObject defaultCard(String shopId) {
        JsonObject c = new JsonObject();
        c.addProperty("shop_id", shopId);
        c.addProperty("card_id", "0");
        c.addProperty("card_name", "普通会员");
        c.addProperty("discount", "10.00");
        c.addProperty("price", "0.00");
        c.addProperty("cart_show", "0");
        c.addProperty("date_add", "");
        c.addProperty("date_modify", "");
        return c;
    }

    /** The card a member holds: the highest price threshold its spend total reaches. */
    JsonObject cardOf(JsonObject m) {
        BigDecimal total = money(str(m, "total"));
        JsonObject best = null;
        for (JsonObject c : cards) {
            if (!str(m, "shop_id").equals(str(c, "shop_id"))) continue;
            BigDecimal price = money(str(c, "price"));
            if (price.compareTo(total) <= 0 && (best == null || price.compareTo(money(str(best, "price"))) > 0)) best = c;
        }
        return best != null ? best : defaultCard(str(m, "shop_id"));
    }

    private static Map<String, Object> cartId(JsonObject c) {
        return answer("cart_id", str(c, "card_id"));
    }

    // ---------------------------------------------------------------- settings and counts

    private JsonObject settingsOf(String shopId) {
        return settings.computeIfAbsent(shopId, id -> {
            JsonObject s = new JsonObject();
            s.addProperty("cart_use", "1");
            s.addProperty("autocoupon", "0");
            s.addProperty("paycoupon", "0");
            s.add("autocouponlist", new JsonArray());
            s.add("paycouponlist", new JsonArray());
            return s;
        });
    }

    private Object total(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        int all = 0, news = 0, again = 0, down = 0;
        for (JsonObject m : members) {
            if (!u.shopId.equals(str(m, "shop_id"))) continue;
            all++;
            if (isNew(m)) news++;
            if (isRepurchase(m)) again++;
            if (isOffline(m)) down++;
        }
        JsonObject s = settingsOf(u.shopId);
        return answer("all", String.valueOf(all), "news", String.valueOf(news), "again", String.valueOf(again),
                "down", String.valueOf(down), "cart_use", str(s, "cart_use"), "autocoupon", str(s, "autocoupon"),
                "paycoupon", str(s, "paycoupon"));
    }

    private Object cartUse(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String use = r.require("cart_use");
        if (!use.matches("[123]")) throw new ApiError("504", "会员卡计算模式不正确");
        settingsOf(u.shopId).addProperty("cart_use", use);
        return shopId(u);
    }

    private Object setFlag(ApiRequest r, String flag) throws ApiError {
        Store.User u = r.user();
        String on = r.require(flag);
        if (!on.equals("0") && !on.equals("1")) throw new ApiError("505", "参数不正确");
        settingsOf(u.shopId).addProperty(flag, on);
        return shopId(u);
    }

    private Object couponIds(ApiRequest r, String list) throws ApiError {
        return answer("items", settingsOf(r.user().shopId).getAsJsonArray(list));
    }

    /** couponlist: a JSON list of {card_id}, each the id of one of the shop's coupons. */
    private Object saveCouponIds(ApiRequest r, String list) throws ApiError {
        Store.User u = r.user();
        JsonArray ids = new JsonArray();
        for (JsonElement e : r.array("couponlist", "参数格式错误")) {
            JsonObject item = new JsonObject();
            item.addProperty("card_id", str(store.coupon(u, str(e.getAsJsonObject(), "card_id")), "id"));
            ids.add(item);
        }
        settingsOf(u.shopId).add(list, ids);
        return shopId(u);
    }

    private static Map<String, Object> shopId(Store.User u) {
        return answer("shop_id", u.shopId);
    }

    // ---------------------------------------------------------------- members

    /** Adds an offline member: name (may be empty), mobile, the amount spent when joining. */
    private Object memberAdd(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String mobile = r.require("mobile");
        if (!mobile.matches("1[3-9][0-9]{9}")) throw new ApiError("511", "手机号格式不正确");
        for (JsonObject m : members) {
            if (u.shopId.equals(str(m, "shop_id")) && mobile.equals(str(m, "mobile"))) {
                throw new ApiError("512", "该手机号已是本店会员");
            }
        }
        BigDecimal price = r.param("price").isEmpty() ? BigDecimal.ZERO : amount(r, "price");
        JsonObject buyer = null;
        for (JsonObject b : store.buyers) if (mobile.equals(str(b, "mobile"))) buyer = b;
        String name = r.param("name");
        JsonObject m = new JsonObject();
        m.addProperty("usercard_id", store.nextId("usercard"));
        m.addProperty("uid", buyer != null ? str(buyer, "uid") : store.nextId("user"));
        m.addProperty("shop_id", u.shopId);
        m.addProperty("name", name);
        m.addProperty("nickname", buyer != null ? str(buyer, "nickname") : name);
        m.addProperty("userpic", buyer != null ? str(buyer, "userpic") : "");
        m.addProperty("mobile", mobile);
        m.addProperty("down", "2");
        m.addProperty("total", "0.00");
        m.addProperty("buynum", "0");
        m.addProperty("date_add", Store.now());
        m.addProperty("date_modify", Store.now());
        m.addProperty("buy_modify", "");
        m.add("coupons", new JsonArray());
        members.add(m);
        if (price.signum() > 0) spend(u, m, price);
        return answer("add", "ok", "usercard_id", str(m, "usercard_id"));
    }

    /** With a name: renames the member (price is then its unchanged total). With an empty name: records price as a spend. */
    private Object memberUpdate(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        JsonObject m = ownMember(u, r.require("usercard_id"));
        String name = r.param("name");
        if (!name.isEmpty()) {
            m.addProperty("name", name);
        } else {
            BigDecimal amount = amount(r, "price");
            if (amount.signum() <= 0) throw new ApiError("513", "金额不正确");
            spend(u, m, amount);
        }
        m.addProperty("date_modify", Store.now());
        return usercardId(m);
    }

    private Object memberDel(ApiRequest r) throws ApiError {
        JsonObject m = ownMember(r.user(), r.require("usercard_id"));
        members.remove(m);
        return usercardId(m);
    }

    /** By usercard_id (exact; an unknown one is an error) or by a part of the mobile. */
    private Object memberSearch(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String id = r.param("usercard_id");
        if (!id.isEmpty()) {
            JsonObject m = ownMember(u, id);
            return memberList(r, x -> x == m, "date_add");
        }
        String mobile = r.param("mobile");
        if (mobile.isEmpty()) throw new ApiError("514", "请输入手机号");
        return memberList(r, m -> str(m, "mobile").contains(mobile), "date_add");
    }

    private Object memberList(ApiRequest r, Predicate<JsonObject> which, String newestBy) throws ApiError {
        Store.User u = r.user();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : members) if (u.shopId.equals(str(m, "shop_id")) && which.test(m)) found.add(m);
        found.sort(Comparator.comparingLong((JsonObject m) -> num(m, newestBy)).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : found) items.add(memberItem(m));
        return r.pageOf(items);
    }

    /** A member as MemberItem, with its card's name and discount. */
    private JsonObject memberItem(JsonObject m) {
        JsonObject item = m.deepCopy();
        item.remove("coupons");
        JsonObject card = cardOf(m);
        item.addProperty("card_name", str(card, "card_name"));
        item.addProperty("discount", str(card, "discount"));
        return item;
    }

    private boolean isNew(JsonObject m) {
        return num(m, "date_add") >= System.currentTimeMillis() / 1000 - NEW_DAYS * 24 * 3600;
    }

    private static boolean isRepurchase(JsonObject m) {
        return num(m, "buynum") >= 2;
    }

    private static boolean isOffline(JsonObject m) {
        return "2".equals(str(m, "down"));
    }

    private JsonObject ownMember(Store.User u, String usercardId) throws ApiError {
        for (JsonObject m : members) {
            if (u.shopId.equals(str(m, "shop_id")) && usercardId.equals(str(m, "usercard_id"))) return m;
        }
        throw new ApiError("515", "会员不存在");
    }

    /** Records a spend on a member: its total and purchase count, and a completed order of it. */
    private void spend(Store.User u, JsonObject m, BigDecimal amount) {
        JsonObject card = cardOf(m);
        String now = Store.now();
        m.addProperty("total", money(str(m, "total")).add(amount).toPlainString());
        m.addProperty("buynum", String.valueOf(num(m, "buynum") + 1));
        m.addProperty("buy_modify", now);
        JsonObject shop = store.shops.get(u.shopId);
        String shopName = shop != null ? str(shop, "name") : "";
        String name = str(m, "name").isEmpty() ? str(m, "nickname") : str(m, "name");
        String price = amount.toPlainString();
        JsonObject order = new JsonObject();
        order.addProperty("uid", str(m, "uid"));
        order.addProperty("nickname", name);
        order.addProperty("tel", str(m, "mobile"));
        order.addProperty("goods_id", "");
        order.addProperty("payment_id", "");
        order.addProperty("pay_subject", shopName);
        order.addProperty("price", price);
        order.addProperty("oriprice", price);
        order.addProperty("total", price);
        order.addProperty("date_added", now);
        order.addProperty("order_num_alias", new SimpleDateFormat("yyMMdd").format(new Date())
                + String.format("%04d", Long.parseLong(store.nextId("memberorder"))));
        order.addProperty("order_status_id", "4");
        order.addProperty("box_id", "");
        order.addProperty("shop_id", u.shopId);
        order.addProperty("payment_code", "offline");
        order.addProperty("comment", "");
        order.addProperty("shipping_name", name);
        order.addProperty("shipping_tel", str(m, "mobile"));
        order.addProperty("thumb_img", "");
        order.add("couponinfo", new JsonArray());
        JsonArray cartinfo = new JsonArray();
        JsonObject cart = new JsonObject();
        cart.addProperty("card_id", str(card, "card_id"));
        cart.addProperty("card_name", str(card, "card_name"));
        cart.addProperty("discount", str(card, "discount"));
        cart.addProperty("price", "0.00");
        cartinfo.add(cart);
        order.add("cartinfo", cartinfo);
        order.addProperty("savingmoney", "0.00");
        order.addProperty("pay_time", now);
        order.addProperty("shipping_method", "pickup");
        order.addProperty("shipping_code", "");
        order.addProperty("shipping_info", "");
        JsonObject line = new JsonObject();
        line.addProperty("shareurl", "");
        line.addProperty("name", "会员消费");
        line.addProperty("shop_name", shopName);
        line.addProperty("pay_subject", shopName);
        line.addProperty("total", price);
        line.addProperty("quantity", "1");
        line.addProperty("price", price);
        line.addProperty("oldprice", price);
        line.addProperty("thumb_img", "");
        line.addProperty("image", "[]");
        line.addProperty("product_code", "");
        JsonArray goods = new JsonArray();
        goods.add(line);
        JsonObject o = new JsonObject();
        o.add("order", order);
        o.add("goods", goods);
        store.orders.add(o);
    }

    private static Map<String, Object> usercardId(JsonObject m) {
        return answer("usercard_id", str(m, "usercard_id"));
    }

    // ---------------------------------------------------------------- coupons

    private Object couponList(ApiRequest r, String kind) throws ApiError {
        Store.User u = r.user();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : store.coupons) {
            if (u.shopId.equals(str(c, "shop_id")) && kind.equals(str(c, "kind"))) found.add(c);
        }
        if ("date_end".equals(r.param("query"))) found.sort(Comparator.comparingLong(c -> num(c, "date_end")));
        Map<String, Object> data = r.pageOf(found);
        data.put("openurl", server.origin() + "/shop/" + u.shopId + "/" + kind + "/add");
        return data;
    }

    /** uid: the member's usercard_id (or uid); coupon_id: a JSON list of {card_id}, each a coupon id. */
    private Object sendCoupon(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String who = r.require("uid");
        JsonObject member = null;
        for (JsonObject m : members) {
            if (u.shopId.equals(str(m, "shop_id")) && (who.equals(str(m, "usercard_id")) || who.equals(str(m, "uid")))) {
                member = m;
                break;
            }
        }
        if (member == null) throw new ApiError("515", "会员不存在");
        List<JsonObject> chosen = new ArrayList<>();
        r.require("coupon_id");
        for (JsonElement e : r.array("coupon_id", "参数格式错误")) {
            JsonObject c = store.coupon(u, str(e.getAsJsonObject(), "card_id"));
            if ("3".equals(str(c, "active")) || num(c, "date_end") < System.currentTimeMillis() / 1000) {
                throw new ApiError("521", "当前卡券已过期");
            }
            if (num(c, "num") >= num(c, "quantity")) throw new ApiError("522", "当前卡券数量不足");
            chosen.add(c);
        }
        if (chosen.isEmpty()) throw new ApiError("523", "请选择要发送的卡券");
        for (JsonObject c : chosen) {
            c.addProperty("num", String.valueOf(num(c, "num") + 1));
            JsonObject got = new JsonObject();
            got.addProperty("id", str(c, "id"));
            got.addProperty("date_add", Store.now());
            member.getAsJsonArray("coupons").add(got);
        }
        return answer("total", String.valueOf(chosen.size()));
    }

    // ---------------------------------------------------------------- WeChat membership and QR stickers

    /** The page where a WeChat user signs up as the shop's member (/share/wxcart, and wxerweimaopen). */
    private Object wxSignUp(ApiRequest r) throws ApiError {
        return answer("url", server.origin() + "/shop/" + r.user().shopId + "/wxcart");
    }

    /** code: the scanned text of a sticker of the kind; answers its ticket as "code". */
    private Object stickerCode(ApiRequest r, String kind) throws ApiError {
        r.user();
        String text = r.require("code");
        int at = text.indexOf("/qr/" + kind + "?ticket=");
        String ticket = at < 0 ? "" : text.substring(at + ("/qr/" + kind + "?ticket=").length());
        if (ticket.isEmpty() || !ticket.matches("[0-9A-Za-z]+")) {
            throw new ApiError("531", "pay".equals(kind) ? "不是有效的收款二维码" : "不是有效的会员二维码");
        }
        return answer("code", ticket);
    }

    private Object stickerBind(ApiRequest r, String kind) throws ApiError {
        Store.User u = r.user();
        String ticket = r.require("code");
        String name = r.require("name");
        for (JsonObject s : stickers) {
            if (kind.equals(str(s, "kind")) && ticket.equals(str(s, "ticket"))) throw new ApiError("532", "该二维码已被绑定");
        }
        JsonObject s = new JsonObject();
        s.addProperty("kind", kind);
        s.addProperty("bind_id", store.nextId("sticker"));
        s.addProperty("shop_id", u.shopId);
        s.addProperty("name", name);
        s.addProperty("ticket", ticket);
        s.addProperty("total", "0");
        s.addProperty("today", "0");
        s.addProperty("date_add", Store.now());
        s.addProperty("bind_add", Store.now());
        s.addProperty("isprint", "1");
        s.addProperty("isuse", "1");
        stickers.add(s);
        return bindId(s);
    }

    private Object stickerRename(ApiRequest r, String kind) throws ApiError {
        Store.User u = r.user();
        JsonObject s = ownSticker(u, kind, r.require("bind_id"));
        s.addProperty("name", r.require("name"));
        return bindId(s);
    }

    private Object stickerDel(ApiRequest r, String kind) throws ApiError {
        JsonObject s = ownSticker(r.user(), kind, r.require("bind_id"));
        stickers.remove(s);
        return bindId(s);
    }

    private Object stickerList(ApiRequest r, String kind) throws ApiError {
        Store.User u = r.user();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject s : stickers) if (u.shopId.equals(str(s, "shop_id")) && kind.equals(str(s, "kind"))) items.add(s);
        return answer("page", 1, "nextpage", 0, "items", items);
    }

    /** The shop's payment sticker (the first one bound); an empty item when none is bound. */
    private Object stickerShow(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        JsonObject item = new JsonObject();
        for (JsonObject s : stickers) {
            if (u.shopId.equals(str(s, "shop_id")) && "pay".equals(str(s, "kind"))) {
                item = s;
                break;
            }
        }
        return answer("item", item);
    }

    /** The text of a bound payment sticker's QR code. */
    private Object sharePay(ApiRequest r) throws ApiError {
        JsonObject s = ownSticker(r.user(), "pay", r.require("bind_id"));
        return answer("url", stickerText(server.origin(), "pay", str(s, "ticket")));
    }

    private JsonObject ownSticker(Store.User u, String kind, String bindId) throws ApiError {
        for (JsonObject s : stickers) {
            if (u.shopId.equals(str(s, "shop_id")) && kind.equals(str(s, "kind")) && bindId.equals(str(s, "bind_id"))) return s;
        }
        throw new ApiError("533", "二维码不存在");
    }

    private static Map<String, Object> bindId(JsonObject s) {
        return answer("bind_id", str(s, "bind_id"));
    }

    // ---------------------------------------------------------------- helpers

    /** A posted amount of money; not a number is an error. */
    private static BigDecimal amount(ApiRequest r, String name) throws ApiError {
        try {
            return new BigDecimal(r.require(name)).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError("400", "金额格式不正确");
        }
    }
}

// Part of the local stand-in for the app's HTTP backend (which can't be had here): the data it
// keeps in memory, shared by every area's endpoints, and the helpers that read its JSON items.
// seed.json fills in what only other apps create (buyers, their orders, coupon redemptions, the
// goods makers' product catalogue) and the shop those belong to.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** Every permission code a shop owner holds. */
    public static final List<String> ALL_AUTH =
            Arrays.asList("a0", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8");

    public static class User {
        public String uid;
        public String username = "";
        public String password = "";
        public String mobile = "";
        public String nickname = "";
        public String userpic = "";
        public String sex = "";
        public String info = "";
        public String shopId = "";
        /** "1" for the shop's owner, "0" for an employee. */
        public String isadmin = "1";
        public String usersign = "";
        public List<String> auth = new ArrayList<>(ALL_AUTH);
        public String deviceId = "";
        public String devicePlatform = "";
    }

    public static class OssObject {
        public final byte[] data;
        public final String contentType;

        OssObject(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** token -> uid */
    public final Map<String, String> tokens = new HashMap<>();
    /** shop_id -> ShopInfo fields */
    public final Map<String, JsonObject> shops = new LinkedHashMap<>();
    /** Buyers: users of the buyers' app (uid, nickname, mobile, userpic, date_add). */
    public final List<JsonObject> buyers = new ArrayList<>();
    /** Buyers' orders, each {"order":{… shop_id …}, "goods":[…]} as OrderDetailInfo reads it. */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Coupon redemptions, CardCancellationInfo items with the shop_id they belong to. */
    public final List<JsonObject> redemptions = new ArrayList<>();
    /** Coupons ("kind" coupon) and vouchers ("kind" cash) made on the shop's web page (openurl):
     *  WidgetCouponListInfo items with their shop_id; num counts those handed out. */
    public final List<JsonObject> coupons = new ArrayList<>();
    /** The goods makers' product catalogue: GoodsMetaInfo items (label data), each with its product_code. */
    public final List<JsonObject> catalogue = new ArrayList<>();
    /** "bucket/key" -> uploaded object */
    public final Map<String, OssObject> objects = new HashMap<>();
    /** Each area's own data by its class, for XxxApi.of(store). */
    final Map<Class<?>, Object> areas = new HashMap<>();

    /** "purpose:mobile" -> the SMS code last sent */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A new id of the given kind ("user", "shop", "goods" …), above every id seen so far. */
    public synchronized String nextId(String kind) {
        long next = counters.getOrDefault(kind, 0L) + 1;
        counters.put(kind, next);
        return String.valueOf(next);
    }

    /** Makes later nextId(kind) answers higher than an id loaded from the seed. */
    public synchronized void seenId(String kind, String id) {
        try {
            long n = Long.parseLong(id);
            if (n > counters.getOrDefault(kind, 0L)) counters.put(kind, n);
        } catch (NumberFormatException ignored) {
        }
    }

    /** Unix time in seconds, as the app's entities carry dates. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public User userByToken(String token) {
        String uid = token == null || token.isEmpty() ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    /** The user whose username or mobile is the given login name. */
    public User userByLoginName(String name) {
        for (User u : users.values()) if (!name.isEmpty() && name.equals(u.username)) return u;
        return userByMobile(name);
    }

    /** Starts a session: a fresh token for the user. */
    public String newToken(User u) {
        String token = randomHex(16);
        tokens.put(token, u.uid);
        return token;
    }

    /** Creates a user owning a new shop. */
    public User newOwner(String mobile) {
        User u = new User();
        u.uid = nextId("user");
        u.mobile = mobile;
        u.usersign = randomHex(8);
        JsonObject shop = new JsonObject();
        shop.addProperty("shop_id", nextId("shop"));
        shop.addProperty("uid", u.uid);
        shop.addProperty("regdate", now());
        shops.put(shop.get("shop_id").getAsString(), shop);
        u.shopId = shop.get("shop_id").getAsString();
        users.put(u.uid, u);
        return u;
    }

    /** Sends an SMS code: remembers it for (purpose, mobile) and writes it to the log. */
    public String sendCode(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        BackendServer.log("SMS code " + code + " sent to " + mobile + " (" + purpose + ")");
        return code;
    }

    /** True when code is the one last sent for (purpose, mobile); a matched code is used up. */
    public boolean takeCode(String purpose, String mobile, String code) {
        String key = purpose + ":" + mobile;
        if (code.isEmpty() || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    /** The code last sent to a mobile for a purpose ("login", "reg" …), as its log shows it. */
    public String sentCode(String purpose, String mobile) {
        return codes.get(purpose + ":" + mobile);
    }

    public void putObject(String path, byte[] data, String contentType) {
        objects.put(path, new OssObject(data, contentType));
    }

    /** True when the URL names an object uploaded to this stand-in's OSS (path /bucket/key). */
    public boolean uploaded(String url) {
        try {
            String path = URI.create(url).getPath();
            return path != null && path.length() > 1 && objects.containsKey(path.substring(1));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The user's shop's coupon or voucher by id; errorcode 404 when there is none. */
    public JsonObject coupon(User u, String id) throws ApiError {
        for (JsonObject c : coupons) {
            if (u.shopId.equals(str(c, "shop_id")) && id.equals(str(c, "id"))) return c;
        }
        throw new ApiError("404", "卡券不存在");
    }

    /** Loads seed.json (classpath backend/seed.json) into this store. */
    void loadSeed(InputStream in) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = o.get("uid").getAsString();
            u.username = o.get("username").getAsString();
            u.password = o.get("password").getAsString();
            u.mobile = o.get("mobile").getAsString();
            u.nickname = o.get("nickname").getAsString();
            u.shopId = o.get("shop_id").getAsString();
            u.usersign = randomHex(8);
            users.put(u.uid, u);
            seenId("user", u.uid);
        }
        for (JsonElement e : seed.getAsJsonArray("shops")) {
            JsonObject shop = e.getAsJsonObject();
            shops.put(shop.get("shop_id").getAsString(), shop);
            seenId("shop", shop.get("shop_id").getAsString());
        }
        addAll(buyers, seed.getAsJsonArray("buyers"));
        addAll(orders, seed.getAsJsonArray("orders"));
        addAll(redemptions, seed.getAsJsonArray("redemptions"));
        addAll(coupons, seed.getAsJsonArray("coupons"));
        addAll(catalogue, seed.getAsJsonArray("catalogue"));
        for (JsonObject c : coupons) seenId("coupon", c.get("id").getAsString());
        for (JsonObject b : buyers) seenId("user", b.get("uid").getAsString());
    }

    private static void addAll(List<JsonObject> to, JsonArray from) {
        for (JsonElement e : from) to.add(e.getAsJsonObject());
    }

    /** A field of a JSON item as text; "" when the item or the field is missing or null. */
    public static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A field as a whole number (dates in unix seconds, counts); 0 when it is not one. */
    public static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount of money; 0 when it is not a number. */
    public static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}

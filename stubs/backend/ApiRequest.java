// Part of the local stand-in for the app's HTTP backend (which can't be had here): one posted
// request as the endpoints see it: its form fields and the user its token names; and the helpers
// that shape answers (a map of fields, a page of a list).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest {

    /** Items in one page of a list. */
    static final int PAGE_SIZE = 10;

    private final Map<String, String> params;
    private final Store store;

    ApiRequest(Map<String, String> params, Store store) {
        this.params = params;
        this.store = store;
    }

    /** A form field, trimmed; "" when it was not sent (missing and empty count alike). */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** A field that must not be empty. */
    public String require(String name) throws ApiError {
        String v = param(name);
        if (v.isEmpty()) throw new ApiError("400", "缺少参数 " + name);
        return v;
    }

    /** A field holding a JSON array ("" = []); else errorcode 400 with the given message. */
    public JsonArray array(String name, String error) throws ApiError {
        try {
            return param(name).isEmpty() ? new JsonArray() : JsonParser.parseString(param(name)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("400", error);
        }
    }

    /** The user the "token" field belongs to; errorcode 100 when it is missing or unknown. */
    public Store.User user() throws ApiError {
        Store.User u = store.userByToken(param("token"));
        if (u == null) throw new ApiError(ApiError.LOGOUT, "登录已失效，请重新登录");
        return u;
    }

    /** "page" as a number, 1 when absent or below 1. */
    public int page() {
        try {
            return Math.max(1, Integer.parseInt(param("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The requested page of a list, as the list entities read it: items, page, nextpage (1 = more). */
    public Map<String, Object> pageOf(List<?> all) {
        int from = Math.min((page() - 1) * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        return answer("items", new ArrayList<>(all.subList(from, to)), "page", page(), "nextpage", to < all.size() ? 1 : 0);
    }

    /** An answer's fields in order: answer("uid", uid, "token", token). */
    public static Map<String, Object> answer(Object... keysAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return data;
    }
}

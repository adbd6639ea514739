// Part of the local stand-in for the app's HTTP backend (which can't be had here): one posted
// request as the endpoints see it: its form fields and the user its token names.
package backend;

import java.util.Map;

public class ApiRequest {

    public final String path;
    private final Map<String, String> params;
    private final Store store;

    ApiRequest(String path, Map<String, String> params, Store store) {
        this.path = path;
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
}

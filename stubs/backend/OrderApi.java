// Part of the local stand-in for the app's HTTP backend (which can't be had here): the order status
// list (/order/config) and the shop's side of its buyers' orders (/orderadmin/*: list by status,
// detail, deliver, close), answered with the fields OrderManager and NetManager read back. The
// orders themselves come from seed.json (buyers order in another app).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.ApiRequest.answer;
import static backend.Store.num;
import static backend.Store.str;

public class OrderApi {

    /** Status ids and names; the names are the tab titles, which the app compares with its strings. */
    static final String[][] STATUSES = {
            {"1", "待付款"}, {"2", "待发货"}, {"3", "已发货"}, {"4", "已完成"}, {"5", "已取消"}};
    static final String UNPAID = "1";
    static final String TO_SHIP = "2";
    static final String SHIPPED = "3";
    static final String CLOSED = "5";

    private final Store store;

    private OrderApi(Store store) {
        this.store = store;
    }

    public static void register(BackendServer server) {
        OrderApi api = new OrderApi(server.store);
        server.on("/order/config", api::config);
        server.on("/orderadmin/listitems", api::listItems);
        server.on("/orderadmin/listinfo", api::listInfo);
        server.on("/orderadmin/sendgood", api::sendGood);
        server.on("/orderadmin/close", api::close);
    }

    /** No token: the list of order statuses. */
    private Object config(ApiRequest r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] s : STATUSES) out.add(answer("order_status_id", s[0], "name", s[1]));
        return out;
    }

    /** The shop's orders in one status (of one buyer when uid is sent), newest first, a page at a time. */
    private Object listItems(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String status = r.require("order_status_id");
        String buyer = r.param("uid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : store.orders) {
            JsonObject order = o.getAsJsonObject("order");
            if (u.shopId.equals(str(order, "shop_id")) && status.equals(str(order, "order_status_id"))
                    && (buyer.isEmpty() || buyer.equals(str(order, "uid")))) {
                found.add(order);
            }
        }
        found.sort((a, b) -> Long.compare(num(b, "date_added"), num(a, "date_added")));
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject order : found) {
            items.add(answer("uid", str(order, "uid"), "date_added", str(order, "date_added"),
                    "order_num_alias", str(order, "order_num_alias"), "order_status_id", str(order, "order_status_id")));
        }
        return r.pageOf(items);
    }

    /** One order with its goods lines. */
    private Object listInfo(ApiRequest r) throws ApiError {
        return find(r);
    }

    /** Ships an order waiting for shipment: express company and tracking number. */
    private Object sendGood(ApiRequest r) throws ApiError {
        JsonObject order = find(r).getAsJsonObject("order");
        String company = r.require("shipping_info");
        String code = r.require("shipping_code");
        if (!TO_SHIP.equals(str(order, "order_status_id"))) throw new ApiError("302", "该订单当前不能发货");
        order.addProperty("shipping_info", company);
        order.addProperty("shipping_code", code);
        order.addProperty("order_status_id", SHIPPED);
        return status(order);
    }

    /** Closes an unpaid order. */
    private Object close(ApiRequest r) throws ApiError {
        JsonObject order = find(r).getAsJsonObject("order");
        if (!UNPAID.equals(str(order, "order_status_id"))) throw new ApiError("303", "该订单当前不能关闭");
        order.addProperty("order_status_id", CLOSED);
        return status(order);
    }

    /** The signed-in user's shop's order named by order_num_alias and the buyer's uid. */
    private JsonObject find(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        String alias = r.require("order_num_alias");
        String buyer = r.param("uid");
        for (JsonObject o : store.orders) {
            JsonObject order = o.getAsJsonObject("order");
            if (u.shopId.equals(str(order, "shop_id")) && alias.equals(str(order, "order_num_alias"))
                    && (buyer.isEmpty() || buyer.equals(str(order, "uid")))) {
                return o;
            }
        }
        throw new ApiError("301", "订单不存在");
    }

    private static Map<String, Object> status(JsonObject order) {
        return answer("order_num_alias", str(order, "order_num_alias"), "order_status_id", str(order, "order_status_id"));
    }
}

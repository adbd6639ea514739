// Part of the local stand-in for the app's HTTP backend (which can't be had here): the shop's income
// (/shopadmin/cashtotal, cashdetail), its payout bank card (banks, branches, openPayment, cardinfo)
// and withdrawals (addcash, cashtowx), answered with the fields NetManager and CashManager read back.
// Income is the buyers' paid orders in Store.orders: a done order (status 4) is settled and can be
// withdrawn, a paid one still on its way (2, 3) is "totaling" (in trade). The withdrawable total is
// the settled income less what was withdrawn. There is no reviewer here: a submitted card is
// reviewed at once, passed ("2") when both ID photos are objects uploaded to the stand-in's OSS,
// else failed ("3"). WeChat binding happens on WeChat's authorisation page, which can't be had: the
// page WithdrawInfo.url names here (/api/wx/bind) binds the shop owner's nickname when opened.
package backend;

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

import static backend.ApiRequest.answer;
import static backend.Store.money;
import static backend.Store.num;
import static backend.Store.str;

public class IncomeApi {

    /** Fee rate of a withdrawal, as the app shows and computes it ("0.6%"); bank fees are at least 1. */
    private static final String RATE = "0.6%";
    private static final BigDecimal RATE_VALUE = new BigDecimal("0.006");
    private static final BigDecimal BANK_MIN_FEE = BigDecimal.ONE;
    /** The banks a card can be of: the codes and names the app's bank table knows. */
    private static final String[][] BANKS = {
            {"1002", "中国工商银行"}, {"1003", "中国建设银行"}, {"1005", "中国农业银行"},
            {"1022", "中国银行"}, {"1020", "中国邮政储蓄银行"}, {"1004", "招商银行"},
            {"1001", "浦发银行"}, {"1009", "中信银行"}, {"1056", "中国民生银行"},
            {"1027", "中国光大银行"}, {"1021", "华夏银行"}, {"1025", "广发银行"},
            {"1066", "兴业银行"}, {"1006", "平安银行"}, {"1026", "上海银行"},
            {"1010", "宁波银行"}, {"1032", "徽商银行"}};
    private static final String[] BRANCHES = {"营业部", "第一支行", "第二支行"};

    private final BackendServer server;
    private final Store store;
    /** shop_id -> PayCardInfo fields of its payout card. */
    private final Map<String, JsonObject> cards = new LinkedHashMap<>();
    /** shop_id -> the WeChat nickname bound for withdrawals. */
    private final Map<String, String> wxAccounts = new LinkedHashMap<>();
    /** Withdrawals (WithdrawInfo.detail fields), each with its shop_id, oldest first. */
    private final List<JsonObject> withdrawals = new ArrayList<>();

    private IncomeApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    public static void register(BackendServer server) {
        IncomeApi api = new IncomeApi(server);
        server.on("/shopadmin/cashtotal", api::cashTotal);
        server.on("/shopadmin/cashdetail", api::cashDetail);
        server.on("/shopadmin/addcash", r -> api.withdraw(r, "bank"));
        server.on("/shopadmin/cashtowx", r -> api.withdraw(r, "wx"));
        server.on("/shopadmin/cardinfo", api::cardInfo);
        server.on("/shopadmin/banks", api::banks);
        server.on("/shopadmin/branches", api::branches);
        server.on("/shopadmin/openPayment", api::openPayment);
        server.on("/wx/bind", api::wxBind);
    }

    // ---------------------------------------------------------------- income and withdrawals

    private Object cashTotal(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        BigDecimal total = balance(u.shopId);
        BigDecimal bankFee = total.signum() > 0 ? bankFee(total) : BigDecimal.ZERO;
        BigDecimal wxFee = fee(total);
        String wx = wxAccounts.get(u.shopId);
        return answer("total", text(total), "totaling", text(sum(u.shopId, "2", "3")), "servicecharge", RATE,
                "servicemoney", text(bankFee), "real_total", text(total.subtract(bankFee).max(BigDecimal.ZERO)),
                "wx_servicecharge", RATE, "wx_servicemoney", text(wxFee), "wx_real_total", text(total.subtract(wxFee)),
                "username", wx == null ? "" : wx, "wxbind", wx == null ? "nobind" : "bind",
                "url", server.getBaseUrl() + "/wx/bind?shop_id=" + u.shopId);
    }

    /** detail: all (income), cash (withdrawals) or coupon (redemptions), newest first, by page. */
    private Object cashDetail(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        List<Object> items = new ArrayList<>();
        switch (r.require("detail")) {
            case "all":
                List<JsonObject> paid = new ArrayList<>();
                for (JsonObject o : store.orders) {
                    JsonObject order = o.getAsJsonObject("order");
                    if (u.shopId.equals(str(order, "shop_id")) && isPaid(str(order, "order_status_id"))) paid.add(order);
                }
                paid.sort(Comparator.comparingLong((JsonObject o) -> num(o, "pay_time")).reversed());
                for (JsonObject order : paid) {
                    boolean settled = "4".equals(str(order, "order_status_id"));
                    items.add(answer("uid", str(order, "uid"), "order_num_alias", str(order, "order_num_alias"),
                            "pay_type", "1", "status", settled ? "1" : "0", "date_start", str(order, "pay_time"),
                            "total", str(order, "total"), "text", settled ? "订单收入" : "订单收入（交易中）"));
                }
                break;
            case "cash":
                for (int i = withdrawals.size() - 1; i >= 0; i--) {
                    if (u.shopId.equals(str(withdrawals.get(i), "shop_id"))) items.add(withdrawals.get(i));
                }
                break;
            case "coupon":
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject c : store.redemptions) if (u.shopId.equals(str(c, "shop_id"))) mine.add(c);
                mine.sort(Comparator.comparingLong((JsonObject c) -> num(c, "date_start")).reversed());
                items.addAll(mine);
                break;
            default:
                throw new ApiError("400", "detail 有误");
        }
        return r.pageOf(items);
    }

    /** user_money to the bound bank card ("bank") or WeChat ("wx"): at most the withdrawable total. */
    private Object withdraw(ApiRequest r, String type) throws ApiError {
        Store.User u = r.user();
        BigDecimal money;
        try {
            money = new BigDecimal(r.require("user_money")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError("541", "提现金额有误");
        }
        if (money.signum() <= 0) throw new ApiError("541", "提现金额有误");
        JsonObject card = cards.get(u.shopId);
        String wx = wxAccounts.get(u.shopId);
        if ("bank".equals(type) && (card == null || !"2".equals(str(card, "status")))) {
            throw new ApiError("542", "请先绑定银行卡");
        }
        if ("wx".equals(type) && wx == null) throw new ApiError("542", "请先绑定微信");
        if (money.compareTo(balance(u.shopId)) > 0) throw new ApiError("543", "提现金额超出可提现金额");
        BigDecimal fee = "bank".equals(type) ? bankFee(money) : fee(money);
        if (fee.compareTo(money) >= 0) throw new ApiError("544", "提现金额不足以支付手续费");

        JsonObject detail = new JsonObject();
        detail.addProperty("shop_id", u.shopId);
        detail.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        detail.addProperty("total", text(money));
        detail.addProperty("holder", "bank".equals(type) ? str(card, "holder") : wx);
        detail.addProperty("bank_card", "bank".equals(type) ? str(card, "bank_card") : "");
        detail.addProperty("bank_name", "bank".equals(type) ? str(card, "bank_name") : "微信");
        detail.addProperty("cashtype", type);
        withdrawals.add(detail);
        BackendServer.log("withdrawal of " + text(money) + " (" + type + ") for shop " + u.shopId);
        return answer("total", text(money), "servicecharge", text(fee), "real_total", text(money.subtract(fee)));
    }

    /** The WeChat bind page: binds the shop owner's nickname as the shop's WeChat account. */
    private Object wxBind(ApiRequest r) throws ApiError {
        String shopId = r.require("shop_id");
        Store.User owner = null;
        for (Store.User u : store.users.values()) if (shopId.equals(u.shopId) && "1".equals(u.isadmin)) owner = u;
        if (owner == null) throw new ApiError("404", "店铺不存在");
        wxAccounts.put(shopId, owner.nickname.isEmpty() ? owner.mobile : owner.nickname);
        return answer("wxbind", "bind", "username", wxAccounts.get(shopId));
    }

    // ---------------------------------------------------------------- payout card

    private Object cardInfo(ApiRequest r) throws ApiError {
        JsonObject card = cards.get(r.user().shopId);
        if (card == null) throw new ApiError("531", "尚未绑定银行卡");
        return card;
    }

    private Object banks(ApiRequest r) throws ApiError {
        r.user();
        List<Map<String, Object>> items = new ArrayList<>();
        for (String[] b : BANKS) items.add(answer("code", b[0], "name", b[1]));
        return answer("items", items);
    }

    /** The branches of a bank in an area given by its 6-digit code (no bank directory can be had
     *  here, so each area has the same three); answered under data.data. */
    private Object branches(ApiRequest r) throws ApiError {
        r.user();
        String bank = r.require("bank_name");
        String area = r.param("bank_area");
        List<String> names = new ArrayList<>();
        if (area.matches("\\d{6}")) {
            for (String b : BRANCHES) names.add(bank + b);
        }
        return answer("data", names);
    }

    private Object openPayment(ApiRequest r) throws ApiError {
        Store.User u = r.user();
        JsonObject card = new JsonObject();
        for (String k : new String[]{"holder", "identity", "bank_card", "bank_name", "bank_area"}) {
            card.addProperty(k, r.require(k));
        }
        if (r.param("identity").length() != 18) throw new ApiError("535", "身份证号有误");
        card.addProperty("email", r.param("email"));
        card.addProperty("license", r.param("license"));
        card.addProperty("branch_name", "");
        card.addProperty("holder_id_front_photo", r.param("holder_id_front_photo"));
        card.addProperty("holder_id_back_photo", r.param("holder_id_back_photo"));
        boolean photos = store.uploaded(r.param("holder_id_front_photo")) && store.uploaded(r.param("holder_id_back_photo"));
        card.addProperty("status", photos ? "2" : "3");
        cards.put(u.shopId, card);
        BackendServer.log("payout card of shop " + u.shopId + " reviewed: " + str(card, "status"));
        return answer("shop_id", u.shopId, "status", str(card, "status"));
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isPaid(String status) {
        return "2".equals(status) || "3".equals(status) || "4".equals(status);
    }

    /** Sum of the shop's order totals in the given statuses. */
    private BigDecimal sum(String shopId, String... statuses) {
        BigDecimal s = BigDecimal.ZERO;
        for (JsonObject o : store.orders) {
            JsonObject order = o.getAsJsonObject("order");
            if (!shopId.equals(str(order, "shop_id"))) continue;
            for (String st : statuses) {
                if (st.equals(str(order, "order_status_id"))) s = s.add(money(str(order, "total")));
            }
        }
        return s;
    }

    /** Settled income less withdrawals. */
    private BigDecimal balance(String shopId) {
        BigDecimal b = sum(shopId, "4");
        for (JsonObject w : withdrawals) if (shopId.equals(str(w, "shop_id"))) b = b.subtract(money(str(w, "total")));
        return b;
    }

    private static BigDecimal fee(BigDecimal amount) {
        return amount.multiply(RATE_VALUE).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal bankFee(BigDecimal amount) {
        return fee(amount).max(BANK_MIN_FEE);
    }

    /** An amount as the app's entities carry it: "0" for nothing, else two decimals. */
    private static String text(BigDecimal b) {
        return b.signum() == 0 ? "0" : b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}

package backend;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Shop.dec;
import static backend.Shop.list;
import static backend.Shop.map;
import static backend.Shop.money;

/**
 * Part of the app backend's stand-in: sales orders and settlement accounts (SalesApi). A saved order
 * keeps its lines (amount = package × price for fixed-package goods, else weight × price), extra
 * costs, rounding-off, paid and owed amounts (total = lines + costs − rounding; owed = total − paid)
 * and a serial number (trace_no). Rules: paid may not exceed the total; the walk-in customer ("0")
 * may not owe. An online order's payment is left to the payment stand-in, which never reports it
 * paid, so nothing counts as received for it. Revoking sets state "7": the order then leaves every
 * owed total and statistic. Accounts come from data/accounts.json.
 */
public final class OrderRoutes implements Routes {

    /** The body of /sellSave and /sellModify (SalesOrderParams). */
    static final class SaleParams {
        String sell_id;
        String account_id;
        String custom_id;
        String custom_name;
        List<Shop.Line> products;
        String received_amount;
        String is_owed;
        List<Shop.Cost> other_amount;
        String note;
        String floor_amount;
        String date;
        String is_online_order;
    }

    @Override
    public void register(BackendServer server) {
        server.get("/getAccountList", req -> list(accounts()));
        server.get("/getAllAccountList", req -> list(accounts()));

        server.post("/sellSave", req -> {
            Shop shop = shop(req);
            Shop.Sale sale = new Shop.Sale();
            sale.sell_id = req.store().nextId();
            sale.seq = Long.parseLong(sale.sell_id);
            fill(shop, sale, req.body(SaleParams.class));
            sale.trace_no = shop.nextTraceNo(sale.date);
            sale.order_no = "XS" + sale.sell_id;
            sale.create_time = Shop.now();
            for (Shop.Line l : sale.products) {
                Shop.Product p = shop.products.get(l.product_id);
                if (p != null) p.used++;
            }
            shop.sales.put(sale.sell_id, sale);
            return detail(server, shop, sale);
        });

        server.post("/sellModify", req -> {
            Shop shop = shop(req);
            SaleParams params = req.body(SaleParams.class);
            Shop.Sale sale = sale(shop, params.sell_id);
            if (sale.revoked()) throw new ApiError(400, "单据已作废");
            if (hasReceipt(shop, sale)) throw new ApiError(400, "单据已收款，不能修改");
            fill(shop, sale, params);
            return null;
        });

        server.post("/revokeSell", req -> {
            Shop.Sale sale = sale(shop(req), req.require("sell_id"));
            if (sale.revoked()) throw new ApiError(400, "单据已作废");
            sale.state = "7";
            return null;
        });

        server.get("/sellList", req -> {
            Shop shop = shop(req);
            String word = req.param("word");
            String receivedState = req.param("received_state", "");
            boolean showRevoked = "1".equals(req.param("is_show_revoke"));
            List<Shop.Sale> rows = new ArrayList<>();
            for (Shop.Sale s : shop.sales.values()) {
                if (!showRevoked && s.revoked()) continue;
                if (!receivedState.isEmpty() && !receivedState.equals(s.received_state)) continue;
                if (!Shop.inRange(s.date, req.param("start_date"), req.param("end_date"))) continue;
                if (!(Shop.contains(s.custom_name, word) || Shop.contains(s.trace_no, word))) continue;
                rows.add(s);
            }
            rows.sort((a, b) -> b.date.equals(a.date) ? Long.compare(b.seq, a.seq) : b.date.compareTo(a.date));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Shop.Sale s : Shop.page(rows, req)) {
                out.add(map("sell_id", s.sell_id, "custom_id", s.custom_id, "custom_name", s.custom_name,
                        "phone", phone(shop, s.custom_id), "date", s.date, "trace_no", s.trace_no,
                        "product_name", productNames(s), "received_amount", s.received_amount,
                        "owed_amount", s.owed_amount, "received_state", s.received_state,
                        "received_state_text", receivedText(s.received_state), "state", s.state,
                        "sign_status", s.sign_status, "is_online_order", s.is_online_order,
                        "is_send_msg", s.is_send_msg));
            }
            return list(out);
        });

        server.get("/sellDetail", req -> {
            Shop shop = shop(req);
            return detail(server, shop, sale(shop, req.require("sell_id")));
        });

        server.get("/getPrintDetail", req -> {
            Shop shop = shop(req);
            Map<String, Object> sell = detail(server, shop, sale(shop, req.require("sell_id")));
            User user = req.user();
            ProfileRoutes.Profile profile = user.area(ProfileRoutes.Profile.class);
            return map("user_info", map("user_name", user.user_name, "company_name", user.company_name,
                    "business_phone", profile.business_phone, "contact_people", profile.contact_people,
                    "address", ProfileRoutes.fullAddress(profile)), "sell_info", sell);
        });

        server.get("/shareLog", req -> {
            server.log("share of " + req.param("source_id") + " (type " + req.param("share_type") + ")");
            return null;
        });
    }

    static Shop shop(Request req) {
        return req.user().area(Shop.class);
    }

    static List<Map<String, String>> accounts() {
        return Store.dataFile("accounts.json", new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    static String accountName(String id) {
        for (Map<String, String> a : accounts()) if (a.get("account_id").equals(id)) return a.get("name");
        return null;
    }

    static Shop.Sale sale(Shop shop, String id) {
        Shop.Sale sale = id == null ? null : shop.sales.get(id);
        if (sale == null) throw new ApiError(400, "单据不存在");
        return sale;
    }

    /** Checks the sent order and writes it into the stored one, computing the amounts. */
    private static void fill(Shop shop, Shop.Sale sale, SaleParams p) {
        if (p.products == null || p.products.isEmpty()) throw new ApiError(400, "请选择商品");
        String customId = p.custom_id == null || p.custom_id.isEmpty() ? "0" : p.custom_id;
        Shop.Customer customer = "0".equals(customId) ? null : shop.customers.get(customId);
        if (!"0".equals(customId) && customer == null) throw new ApiError(400, "客户不存在");
        List<Shop.Line> lines = new ArrayList<>();
        BigDecimal productTotal = BigDecimal.ZERO;
        for (Shop.Line sent : p.products) {
            Shop.Product product = shop.products.get(sent.product_id);
            if (product == null) throw new ApiError(400, "商品不存在");
            Shop.Line l = ProductRoutes.line(shop, product);
            l.price = money(dec(sent.price));
            l.packageValue = sent.packageValue;
            l.weight = sent.weight;
            BigDecimal qty = dec("1".equals(product.is_fixed) ? sent.packageValue : sent.weight);
            if (qty.signum() <= 0) throw new ApiError(400, "请输入" + product.name + "的数量");
            l.amount = money(qty.multiply(dec(sent.price)));
            productTotal = productTotal.add(dec(l.amount));
            lines.add(l);
        }
        BigDecimal costs = BigDecimal.ZERO;
        List<Shop.Cost> costList = p.other_amount == null ? new ArrayList<>() : p.other_amount;
        for (Shop.Cost c : costList) {
            c.amount = money(dec(c.amount));
            costs = costs.add(dec(c.amount));
        }
        BigDecimal floor = dec(p.floor_amount);
        BigDecimal total = productTotal.add(costs).subtract(floor);
        boolean online = "1".equals(p.is_online_order);
        BigDecimal paid = online ? BigDecimal.ZERO : dec(p.received_amount);
        if (paid.signum() < 0 || dec(p.received_amount).compareTo(total) > 0) throw new ApiError(400, "收款金额不能大于应收金额");
        BigDecimal owed = total.subtract(paid);
        if ("0".equals(customId) && owed.signum() > 0 && !online) throw new ApiError(400, "散客不能欠款，请选择客户");
        if (paid.signum() > 0 && accountName(p.account_id) == null) throw new ApiError(400, "请选择收款账户");
        sale.custom_id = customId;
        sale.custom_name = customer == null ? "顾客" : customer.name;
        sale.account_id = p.account_id;
        sale.products = lines;
        sale.other_amount = costList;
        sale.note = p.note;
        sale.floor_amount = money(floor);
        sale.date = p.date == null || p.date.isEmpty() ? Shop.today() : Shop.day(p.date);
        sale.is_online_order = online ? "1" : "0";
        sale.product_total_amount = money(productTotal);
        sale.total_amount = money(total);
        sale.received_amount = money(paid);
        sale.owedAtSale = total.subtract(paid);
        sale.owed_amount = money(owed);
        sale.received_state = owed.signum() == 0 ? "2" : paid.signum() > 0 ? "1" : "0";
    }

    static boolean hasReceipt(Shop shop, Shop.Owed owed) {
        for (Shop.Receipt r : shop.receipts.values()) {
            if ("0".equals(r.state) && r.settled.containsKey(owed)) return true;
        }
        return false;
    }

    static String receivedText(String state) {
        return "2".equals(state) ? "已收款" : "1".equals(state) ? "部分收款" : "未收款";
    }

    static String phone(Shop shop, String customId) {
        Shop.Customer c = customId == null ? null : shop.customers.get(customId);
        return c == null ? null : c.phone;
    }

    static String productNames(Shop.Sale s) {
        List<String> names = new ArrayList<>();
        for (Shop.Line l : s.products) names.add(l.name);
        return String.join("、", names);
    }

    /** OrderDetailBean of a stored order. */
    static Map<String, Object> detail(BackendServer server, Shop shop, Shop.Sale s) {
        boolean receipt = hasReceipt(shop, s);
        List<String> actions = new ArrayList<>();
        if (!s.revoked() && !receipt) actions.add("MODIFY");
        if (!s.revoked()) actions.add("REVOKE");
        return map("sell_id", s.sell_id, "order_no", s.order_no, "trace_no", s.trace_no, "date", s.date,
                "custom_id", s.custom_id, "custom_name", s.custom_name, "custom_phone", phone(shop, s.custom_id),
                "account_id", s.account_id, "account_name", accountName(s.account_id), "products", s.products,
                "other_amount", s.other_amount, "floor_amount", s.floor_amount,
                "product_total_amount", s.product_total_amount, "total_amount", s.total_amount,
                "received_amount", s.received_amount, "owed_amount", s.owed_amount,
                "received_state", s.received_state, "received_state_text", receivedText(s.received_state),
                "state", s.state, "note", s.note, "actions", actions, "is_online_order", s.is_online_order,
                "sign_status", s.sign_status, "sign_url", null,
                "share_url", server.url() + "share/sell/" + s.sell_id,
                "have_receipt", receipt ? "1" : "0");
    }
}

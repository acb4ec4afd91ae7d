package backend;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Shop.dec;
import static backend.Shop.list;
import static backend.Shop.map;
import static backend.Shop.money;

/**
 * Part of the app backend's stand-in: income and expense records, their categories and the money
 * flow per account (ChargeApi). Income is saved by /saveReceived (type "1"), expense by /savePay
 * (type "2"); a fresh shop's categories come from data/pay_types.json.
 *
 * <p>Flow rule (/getAmountDetailList, /getAmountList): money in is what sales orders were paid when
 * saved (order_type "2"), collected receipts (order_type "7") and income records ("3"); money out is
 * expense records ("4", shown negative). Revoked orders, receipts and records are left out, and so
 * are online payments, which the payment stand-in never reports paid. Each account's balance is its
 * money in less its money out.
 */
public final class ChargeRoutes implements Routes {

    static final class ChargeParams {
        String account_id;
        String payment_type_id;
        String amount;
        String note;
        List<Map<String, String>> images;
    }

    static final class TypeParams {
        String payment_type_id;
        String name;
        String state;
        List<String> payment_type_ids;
    }

    /** One movement of money on an account. */
    static final class Flow {
        String id;
        String name;
        String date;
        String account_id;
        String account_name;
        String amount;
        String order_id;
        String order_type;
        /** "1" in, "2" out. */
        transient String type;
        transient String payment_type_id;
    }

    @Override
    public void register(BackendServer server) {
        server.post("/savePay", req -> save(req, "2"));
        server.post("/saveReceived", req -> save(req, "1"));

        server.post("/revokeOther", req -> {
            Shop.Charge c = charge(req, req.require("id"));
            if ("7".equals(c.state)) throw new ApiError(400, "记录已作废");
            c.state = "7";
            return null;
        });

        server.get("/getPayDetail", req -> detail(req, charge(req, req.require("id"))));
        server.get("/getReceivedDetail", req -> detail(req, charge(req, req.require("id"))));

        server.get("/getPayTypeList", req -> typeList(req, "2"));
        server.get("/getReceivedTypeList", req -> typeList(req, "1"));
        server.post("/addPayType", req -> addType(req, "2"));
        server.post("/addReceivedType", req -> addType(req, "1"));

        server.get("/getPayTypeAllList", req -> {
            String name = req.param("name");
            List<Shop.PayType> rows = new ArrayList<>();
            for (Shop.PayType t : types(req).values()) if (Shop.contains(t.name, name)) rows.add(t);
            return list(rows);
        });

        server.post("/delPayType", req -> {
            Shop.PayType t = type(req, req.require("payment_type_id"));
            for (Shop.Charge c : shop(req).charges.values()) {
                if (t.payment_type_id.equals(c.payment_type_id)) throw new ApiError(400, "该类别已有记录，不能删除");
            }
            types(req).remove(t.payment_type_id);
            return null;
        });

        server.post("/savePayTypeName", req -> {
            TypeParams p = req.body(TypeParams.class);
            Shop.PayType t = type(req, p.payment_type_id);
            if (p.name == null || p.name.trim().isEmpty()) throw new ApiError(400, "请输入类别名称");
            checkName(req, t.type, p.name.trim(), t);
            t.name = p.name.trim();
            return map("payment_type_id", t.payment_type_id);
        });

        server.post("/savePayTypeState", req -> {
            TypeParams p = req.body(TypeParams.class);
            Shop.PayType t = type(req, p.payment_type_id);
            t.state = "1".equals(p.state) ? "1" : "0";
            return map("payment_type_id", t.payment_type_id);
        });

        server.post("/payTypeSort", req -> {
            TypeParams sent = req.body(TypeParams.class);
            List<String> ids = sent.payment_type_ids;
            if (ids == null) throw new ApiError(400, "缺少参数 payment_type_ids");
            Map<String, Shop.PayType> types = types(req);
            Map<String, Shop.PayType> sorted = new LinkedHashMap<>();
            for (String id : ids) if (types.containsKey(id)) sorted.put(id, types.get(id));
            for (Shop.PayType t : types.values()) sorted.putIfAbsent(t.payment_type_id, t);
            types.clear();
            types.putAll(sorted);
            return null;
        });

        server.get("/getAmountDetailList", req -> {
            String type = req.param("type", "0");
            String account = req.param("account_id", "");
            String category = req.param("payment_type_id", "");
            Map<String, List<Flow>> byDate = new LinkedHashMap<>();
            BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
            int count = 0;
            List<Flow> flows = flows(req);
            flows.sort((a, b) -> b.date.compareTo(a.date));
            for (Flow f : flows) {
                if (!Shop.inRange(f.date, req.param("start_date"), req.param("end_date"))) continue;
                if (!account.isEmpty() && !"0".equals(account) && !account.equals(f.account_id)) continue;
                if (!"0".equals(type) && !type.equals(f.type)) continue;
                if (!category.isEmpty() && !category.equals(f.payment_type_id)) continue;
                byDate.computeIfAbsent(Shop.day(f.date), d -> new ArrayList<>()).add(f);
                if ("1".equals(f.type)) in = in.add(dec(f.amount)); else out = out.add(dec(f.amount).negate());
                count++;
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, List<Flow>> e : byDate.entrySet()) groups.add(map("date", e.getKey(), "list", e.getValue()));
            return map("list", Shop.page(groups, req), "total_count", String.valueOf(count),
                    "total_in_amount", money(in), "total_out_amount", money(out));
        });

        server.get("/getAmountList", req -> {
            Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
            for (Map<String, String> a : OrderRoutes.accounts()) sums.put(a.get("account_id"), new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            for (Flow f : flows(req)) {
                if (!Shop.inRange(f.date, req.param("start_date"), req.param("end_date"))) continue;
                BigDecimal[] s = sums.get(f.account_id);
                if (s == null) continue;
                if ("1".equals(f.type)) s[0] = s[0].add(dec(f.amount)); else s[1] = s[1].add(dec(f.amount).negate());
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
            for (Map.Entry<String, BigDecimal[]> e : sums.entrySet()) {
                BigDecimal[] s = e.getValue();
                in = in.add(s[0]);
                out = out.add(s[1]);
                rows.add(map("account_id", e.getKey(), "name", OrderRoutes.accountName(e.getKey()),
                        "in_amount", money(s[0]), "out_amount", money(s[1]), "summary", money(s[0].subtract(s[1]))));
            }
            return map("list", rows, "total_in_amount", money(in), "total_out_amount", money(out),
                    "total_summary", money(in.subtract(out)));
        });
    }

    static Shop shop(Request req) {
        return req.user().area(Shop.class);
    }

    private static Object save(Request req, String type) {
        ChargeParams p = req.body(ChargeParams.class);
        Shop.PayType t = type(req, p.payment_type_id);
        if (!type.equals(t.type)) throw new ApiError(400, "类别不符");
        if (OrderRoutes.accountName(p.account_id) == null) throw new ApiError(400, "请选择账户");
        BigDecimal amount = dec(p.amount);
        if (amount.signum() <= 0) throw new ApiError(400, "请输入金额");
        Shop.Charge c = new Shop.Charge();
        c.id = req.store().nextId();
        c.type = type;
        c.account_id = p.account_id;
        c.payment_type_id = t.payment_type_id;
        c.amount = money(amount);
        c.note = p.note;
        if (p.images != null) c.images = p.images;
        c.date = Shop.today();
        c.create_time = Shop.now();
        shop(req).charges.put(c.id, c);
        return detail(req, c);
    }

    private static Shop.Charge charge(Request req, String id) {
        Shop.Charge c = shop(req).charges.get(id);
        if (c == null) throw new ApiError(400, "记录不存在");
        return c;
    }

    /** ChargeDetails of a record. */
    private static Map<String, Object> detail(Request req, Shop.Charge c) {
        Shop.PayType t = types(req).get(c.payment_type_id);
        String typeName = t == null ? null : t.name;
        return map("id", c.id, "order_id", c.id, "order_type", "1".equals(c.type) ? "3" : "4", "type", c.type,
                "account_id", c.account_id, "account_name", OrderRoutes.accountName(c.account_id),
                "amount", c.amount, "date", c.date, "create_time", c.create_time, "note", c.note,
                "images", c.images, "name", typeName, "payment_type_name", typeName, "state", c.state);
    }

    /** The shop's categories; a fresh shop starts with data/pay_types.json. */
    static Map<String, Shop.PayType> types(Request req) {
        Shop shop = shop(req);
        if (shop.payTypes.isEmpty()) {
            List<Shop.PayType> seed = Store.dataFile("pay_types.json", new TypeToken<List<Shop.PayType>>() {}.getType());
            for (Shop.PayType t : seed) {
                t.payment_type_id = req.store().nextId();
                t.state = "0";
                shop.payTypes.put(t.payment_type_id, t);
            }
        }
        return shop.payTypes;
    }

    private static Shop.PayType type(Request req, String id) {
        Shop.PayType t = id == null ? null : types(req).get(id);
        if (t == null) throw new ApiError(400, "请选择类别");
        return t;
    }

    private static void checkName(Request req, String type, String name, Shop.PayType self) {
        for (Shop.PayType t : types(req).values()) {
            if (t != self && t.type.equals(type) && t.name.equals(name)) throw new ApiError(400, "类别名称已存在");
        }
    }

    private static Object typeList(Request req, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Shop.PayType t : types(req).values()) {
            if (type.equals(t.type) && "0".equals(t.state)) {
                rows.add(map("id", t.payment_type_id, "payment_type_id", t.payment_type_id, "name", t.name));
            }
        }
        return list(rows);
    }

    private static Object addType(Request req, String type) {
        String name = req.require("name").trim();
        checkName(req, type, name, null);
        Shop.PayType t = new Shop.PayType();
        t.payment_type_id = req.store().nextId();
        t.name = name;
        t.type = type;
        t.state = "1".equals(req.param("state")) ? "1" : "0";
        types(req).put(t.payment_type_id, t);
        return map("payment_type_id", t.payment_type_id, "id", t.payment_type_id, "name", t.name);
    }

    /** Every movement of money of the shop (see the flow rule above). */
    static List<Flow> flows(Request req) {
        Shop shop = shop(req);
        List<Flow> flows = new ArrayList<>();
        for (Shop.Sale s : shop.sales.values()) {
            BigDecimal paid = dec(s.total_amount).subtract(s.owedAtSale);
            if (s.revoked() || paid.signum() <= 0) continue;
            flows.add(flow(s.sell_id, "销售收款", s.create_time, s.account_id, paid, "2", "1", null));
        }
        for (Shop.Receipt r : shop.receipts.values()) {
            if (!"0".equals(r.state) || !"2".equals(r.pay_status) || dec(r.amount_received).signum() <= 0) continue;
            flows.add(flow(r.receipt_id, "客户收款", r.create_time, r.account_id, dec(r.amount_received), "7", "1", null));
        }
        for (Shop.Charge c : shop.charges.values()) {
            if ("7".equals(c.state)) continue;
            Shop.PayType t = types(req).get(c.payment_type_id);
            boolean income = "1".equals(c.type);
            flows.add(flow(c.id, t == null ? (income ? "收入" : "支出") : t.name, c.create_time, c.account_id,
                    income ? dec(c.amount) : dec(c.amount).negate(), income ? "3" : "4", c.type, c.payment_type_id));
        }
        return flows;
    }

    private static Flow flow(String id, String name, String time, String account, BigDecimal amount,
                             String orderType, String type, String paymentType) {
        Flow f = new Flow();
        f.id = id;
        f.order_id = id;
        f.name = name;
        f.date = time;
        f.account_id = account;
        f.account_name = OrderRoutes.accountName(account);
        f.amount = money(amount);
        f.order_type = orderType;
        f.type = type;
        f.payment_type_id = paymentType;
        return f;
    }
}

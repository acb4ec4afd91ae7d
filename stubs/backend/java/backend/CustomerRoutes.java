package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Shop.dec;
import static backend.Shop.list;
import static backend.Shop.map;
import static backend.Shop.money;

/**
 * Part of the app backend's stand-in: customers, what they owe, hand-recorded debts and receipts
 * (CustomerApi).
 *
 * <p>What a customer owes is the sum of the still-owed parts of their sales orders (order_type "2")
 * and hand-recorded debts ("5"), revoked ones left out.
 *
 * <p>Receipt allocation rule (/saveReceipt): the receipt settles amount + discount_amount, which may
 * not exceed what is owed on the items it covers. By order (receipt_type "1"): the ticked orders of
 * order_list, oldest first. By amount (receipt_type "2"): all the customer's open orders and debts,
 * oldest first (by date, then by when they were recorded); each item takes as much as it still owes
 * before the next one gets anything. An online receipt (is_online_order "1") waits for the payment
 * stand-in, which never reports it paid, so it settles nothing (pay_status "0"). Revoking a receipt
 * gives every settled amount back to the item it settled.
 */
public final class CustomerRoutes implements Routes {

    static final class OrderRef {
        String order_id;
        String order_type;
    }

    static final class ReceiptParams {
        String receipt_type;
        String account_id;
        String custom_id;
        String custom_name;
        String is_online_order;
        List<OrderRef> order_list;
        String ownd_amount;
        String discount_amount;
        String amount;
    }

    static final class OwedParams {
        String amount;
        String custom_id;
        String date;
        String note;
        List<Map<String, String>> images;
    }

    static final class ImportParams {
        List<Shop.Customer> customs;
    }

    /** Keys for a certified customer's phone change: key → custom_id. */
    static final class PhoneKeys {
        final Map<String, String> keys = new LinkedHashMap<>();
    }

    @Override
    public void register(BackendServer server) {
        server.post("/saveCustom", req -> {
            Shop shop = shop(req);
            String id = req.param("custom_id", "0");
            String name = req.require("name").trim();
            String phone = req.param("phone", "").trim();
            Shop.Customer c = "0".equals(id) ? new Shop.Customer() : customer(shop, id);
            for (Shop.Customer other : shop.customers.values()) {
                if (other != c && !phone.isEmpty() && phone.equals(other.phone)) throw new ApiError(400, "该手机号已存在");
            }
            if (c.custom_id != null && traded(shop, c.custom_id) && !name.equals(c.name)) {
                throw new ApiError(400, "该客户已有交易，不能修改名称");
            }
            if (c.custom_id == null) {
                c.custom_id = req.store().nextId();
                c.atime = Shop.now();
                shop.customers.put(c.custom_id, c);
            }
            c.name = name;
            c.phone = phone;
            c.state = "1".equals(req.param("state")) ? "1" : "0";
            return info(shop, c);
        });

        server.post("/importCustom", req -> {
            Shop shop = shop(req);
            ImportParams params = req.body(ImportParams.class);
            List<Shop.Customer> sent = params.customs;
            if (sent == null || sent.isEmpty()) throw new ApiError(400, "请选择联系人");
            Set<String> phones = new HashSet<>();
            for (Shop.Customer c : shop.customers.values()) phones.add(c.phone);
            for (Shop.Customer c : sent) {
                if (c.name == null || c.name.trim().isEmpty() || (c.phone != null && !phones.add(c.phone))) continue;
                Shop.Customer n = new Shop.Customer();
                n.custom_id = req.store().nextId();
                n.name = c.name.trim();
                n.phone = c.phone;
                n.atime = Shop.now();
                shop.customers.put(n.custom_id, n);
            }
            return null;
        });

        server.post("/delCustom", req -> {
            Shop shop = shop(req);
            Shop.Customer c = customer(shop, req.require("custom_id"));
            if (traded(shop, c.custom_id)) throw new ApiError(400, "该客户已有交易，不能删除");
            shop.customers.remove(c.custom_id);
            return null;
        });

        server.get("/getCustomDetail", req -> {
            Shop shop = shop(req);
            return info(shop, customer(shop, req.require("custom_id")));
        });

        server.get("/getCustomList", req -> {
            Shop shop = shop(req);
            boolean showDisabled = "1".equals(req.param("is_show_ban"));
            boolean owingOnly = "1".equals(req.param("is_owed"));
            String word = req.param("word");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Shop.Customer c : shop.customers.values()) {
                if (!showDisabled && "1".equals(c.state)) continue;
                if (!(Shop.contains(c.name, word) || Shop.contains(c.phone, word))) continue;
                if (owingOnly && owed(shop, c.custom_id).signum() <= 0) continue;
                rows.add(info(shop, c));
            }
            return list(rows);
        });

        server.get("/getOwedCustomList", req -> {
            Shop shop = shop(req);
            String word = req.param("word");
            List<Map<String, Object>> rows = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (Shop.Customer c : shop.customers.values()) {
                BigDecimal owed = owed(shop, c.custom_id);
                if (owed.signum() <= 0 || !(Shop.contains(c.name, word) || Shop.contains(c.phone, word))) continue;
                total = total.add(owed);
                rows.add(info(shop, c));
            }
            return map("list", rows, "total_amount", money(total), "total_count", String.valueOf(rows.size()));
        });

        server.get("/getCustomOwedDetail", req -> {
            Shop shop = shop(req);
            String id = customer(shop, req.require("custom_id")).custom_id;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Shop.Owed o : Shop.page(open(shop, id), req)) rows.add(owedRow(o));
            return list(rows);
        });

        server.get("/getCustomOwedList", req -> {
            Shop shop = shop(req);
            String word = req.param("word");
            List<Shop.Owed> rows = new ArrayList<>();
            Set<String> customers = new HashSet<>();
            BigDecimal total = BigDecimal.ZERO;
            for (Shop.Owed o : open(shop, null)) {
                if (!Shop.inRange(o.date, req.param("start_date"), req.param("end_date"))) continue;
                if (!Shop.contains(name(shop, o), word)) continue;
                rows.add(o);
                customers.add(o.custom_id);
                total = total.add(dec(o.owed_amount));
            }
            rows.sort((a, b) -> Long.compare(b.seq, a.seq));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Shop.Owed o : Shop.page(rows, req)) {
                out.add(map("date", o.date, "name", name(shop, o), "owed_amount", o.owed_amount,
                        "trace_no", o instanceof Shop.Sale ? ((Shop.Sale) o).trace_no : ((Shop.Debt) o).trace_no));
            }
            return map("list", out, "total", map("owed_amount", money(total), "custom_count",
                    String.valueOf(customers.size()), "order_count", String.valueOf(rows.size())));
        });

        server.post("/saveReceipt", req -> {
            Shop shop = shop(req);
            ReceiptParams p = req.body(ReceiptParams.class);
            Shop.Customer c = customer(shop, p.custom_id);
            BigDecimal amount = dec(p.amount);
            BigDecimal discount = dec(p.discount_amount);
            if (amount.signum() < 0 || discount.signum() < 0) throw new ApiError(400, "金额不能小于0");
            BigDecimal settle = amount.add(discount);
            if (settle.signum() <= 0) throw new ApiError(400, "请输入收款金额");
            boolean online = "1".equals(p.is_online_order);
            if (!online && OrderRoutes.accountName(p.account_id) == null) throw new ApiError(400, "请选择收款账户");
            List<Shop.Owed> items;
            if ("1".equals(p.receipt_type)) {
                if (p.order_list == null || p.order_list.isEmpty()) throw new ApiError(400, "请选择欠款单据");
                items = new ArrayList<>();
                for (OrderRef ref : p.order_list) {
                    Shop.Owed o = "2".equals(ref.order_type) ? shop.sales.get(ref.order_id) : shop.debts.get(ref.order_id);
                    if (o == null || o.revoked() || !c.custom_id.equals(o.custom_id) || dec(o.owed_amount).signum() <= 0) {
                        throw new ApiError(400, "单据不存在或已结清");
                    }
                    items.add(o);
                }
                items.sort(CustomerRoutes::oldestFirst);
            } else {
                items = open(shop, c.custom_id);
            }
            BigDecimal owedOnItems = BigDecimal.ZERO;
            for (Shop.Owed o : items) owedOnItems = owedOnItems.add(dec(o.owed_amount));
            if (settle.compareTo(owedOnItems) > 0) throw new ApiError(400, "收款金额不能大于欠款金额");
            Shop.Receipt r = new Shop.Receipt();
            r.receipt_id = req.store().nextId();
            r.custom_id = c.custom_id;
            r.custom_name = c.name;
            r.account_id = online ? "0" : p.account_id;
            r.receipt_type = p.receipt_type;
            r.amount_received = money(amount);
            r.discount_amount = money(discount);
            r.date = Shop.today();
            r.create_time = Shop.now();
            r.is_online_order = online ? "1" : "0";
            BigDecimal left = settle;
            for (Shop.Owed o : items) {
                if (left.signum() <= 0) break;
                BigDecimal part = left.min(dec(o.owed_amount));
                r.settled.put(o, part);
                left = left.subtract(part);
            }
            if (online) {
                r.pay_status = "0";
                r.expire_time = String.valueOf(System.currentTimeMillis() / 1000 + 2 * 3600);
            } else {
                r.pay_status = "2";
                r.expire_time = "0";
                for (Map.Entry<Shop.Owed, BigDecimal> e : r.settled.entrySet()) e.getKey().receive(e.getValue());
            }
            shop.receipts.put(r.receipt_id, r);
            return map("receipt_id", r.receipt_id, "date", r.date, "amount_received", r.amount_received,
                    "is_online_order", r.is_online_order, "pay_status", r.pay_status);
        });

        server.post("/revokeReceipt", req -> {
            Shop shop = shop(req);
            revokeReceipt(shop, receipt(shop, req.require("receipt_id")));
            return null;
        });

        server.get("/getReceiptDetail", req -> {
            Shop shop = shop(req);
            Shop.Receipt r = receipt(shop, req.require("receipt_id"));
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map.Entry<Shop.Owed, BigDecimal> e : r.settled.entrySet()) {
                Shop.Owed o = e.getKey();
                boolean sale = o instanceof Shop.Sale;
                orders.add(map("amount", money(e.getValue()), "trace_no", sale ? ((Shop.Sale) o).trace_no : null,
                        "date", o.date, "product_name", sale ? OrderRoutes.productNames((Shop.Sale) o) : null,
                        "received_state", o.received_state, "order_type", o.orderType()));
            }
            return map("receipt_id", r.receipt_id, "amount_received", r.amount_received, "state", r.state,
                    "expire_time", "0".equals(r.pay_status) && "0".equals(r.state) ? r.expire_time : "0",
                    "date", r.date, "is_online_order", r.is_online_order, "order_list", orders);
        });

        server.get("/getCustomReceiptDetail", req -> {
            Shop shop = shop(req);
            String id = customer(shop, req.require("custom_id")).custom_id;
            List<Shop.Receipt> rows = new ArrayList<>();
            for (Shop.Receipt r : shop.receipts.values()) if (id.equals(r.custom_id) && "0".equals(r.state)) rows.add(0, r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Shop.Receipt r : Shop.page(rows, req)) {
                out.add(map("receipt_id", r.receipt_id, "date", r.date, "create_time", r.create_time,
                        "custom_name", r.custom_name, "amount_received", r.amount_received,
                        "discount_amount", r.discount_amount, "is_online_order", r.is_online_order,
                        "pay_status", r.pay_status));
            }
            return list(out);
        });

        server.get("/getReceiptList", req -> {
            Shop shop = shop(req);
            String word = req.param("word");
            List<Shop.Receipt> rows = new ArrayList<>();
            Set<String> customers = new HashSet<>();
            BigDecimal total = BigDecimal.ZERO;
            int orders = 0;
            for (Shop.Receipt r : shop.receipts.values()) {
                if (!"0".equals(r.state) || !"2".equals(r.pay_status) || !Shop.contains(r.custom_name, word)) continue;
                if (!Shop.inRange(r.date, req.param("start_date"), req.param("end_date"))) continue;
                rows.add(0, r);
                customers.add(r.custom_id);
                total = total.add(dec(r.amount_received));
                orders += r.settled.size();
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Shop.Receipt r : Shop.page(rows, req)) {
                out.add(map("create_time", r.create_time, "custom_name", r.custom_name, "amount", r.amount_received));
            }
            return map("list", out, "total", map("amount", money(total), "custom_count",
                    String.valueOf(customers.size()), "order_count", String.valueOf(orders)));
        });

        server.post("/getCustomReceiptShare", req -> {
            Shop shop = shop(req);
            ReceiptParams p = req.body(ReceiptParams.class);
            Shop.Customer c = customer(shop, p.custom_id);
            if (p.order_list == null || p.order_list.isEmpty()) throw new ApiError(400, "请选择欠款单据");
            List<String> ids = new ArrayList<>();
            for (OrderRef ref : p.order_list) ids.add(ref.order_type + "-" + ref.order_id);
            return map("share_url", server.url() + "share/statement/" + c.custom_id + "?orders=" + String.join(",", ids));
        });

        server.post("/saveOwed", req -> {
            Shop shop = shop(req);
            OwedParams p = req.body(OwedParams.class);
            Shop.Customer c = customer(shop, p.custom_id);
            BigDecimal amount = dec(p.amount);
            if (amount.signum() <= 0) throw new ApiError(400, "请输入欠款金额");
            Shop.Debt d = new Shop.Debt();
            d.id = req.store().nextId();
            d.seq = Long.parseLong(d.id);
            d.custom_id = c.custom_id;
            d.amount = money(amount);
            d.owed_amount = d.amount;
            d.received_state = "0";
            d.date = p.date == null || p.date.isEmpty() ? Shop.today() : Shop.day(p.date);
            d.create_time = Shop.now();
            d.trace_no = shop.nextTraceNo(d.date);
            d.note = p.note;
            if (p.images != null) d.images = p.images;
            shop.debts.put(d.id, d);
            return debtDetail(server, shop, d);
        });

        server.get("/owedList", req -> {
            Shop shop = shop(req);
            String word = req.param("word");
            List<Shop.Debt> rows = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (Shop.Debt d : shop.debts.values()) {
                if (d.revoked() || !Shop.inRange(d.date, req.param("start_date"), req.param("end_date"))) continue;
                Shop.Customer c = shop.customers.get(d.custom_id);
                if (!(Shop.contains(c == null ? null : c.name, word) || Shop.contains(c == null ? null : c.phone, word))) continue;
                rows.add(0, d);
                total = total.add(dec(d.amount));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Shop.Debt d : Shop.page(rows, req)) out.add(debtDetail(server, shop, d));
            Map<String, Object> result = list(out);
            result.put("total_owed_amount", money(total));
            result.put("count", String.valueOf(rows.size()));
            return result;
        });

        server.get("/owedDetail", req -> {
            Shop shop = shop(req);
            return debtDetail(server, shop, debt(shop, req.require("id")));
        });

        server.post("/revokeOwed", req -> {
            Shop shop = shop(req);
            Shop.Debt d = debt(shop, req.require("id"));
            if (d.revoked()) throw new ApiError(400, "单据已作废");
            if (OrderRoutes.hasReceipt(shop, d)) throw new ApiError(400, "该欠款已有收款，不能作废");
            d.state = "7";
            return null;
        });

        server.post("/changeCustomPhoneCheck", req -> {
            Shop shop = shop(req);
            Shop.Customer c = customer(shop, req.require("custom_id"));
            checkCode(req, c.phone);
            String key = java.util.UUID.randomUUID().toString();
            req.user().area(PhoneKeys.class).keys.put(key, c.custom_id);
            return map("key", key);
        });

        server.post("/changeCustomPhone", req -> {
            Shop shop = shop(req);
            Shop.Customer c = customer(shop, req.require("custom_id"));
            if (!c.custom_id.equals(req.user().area(PhoneKeys.class).keys.get(req.require("key")))) {
                throw new ApiError(400, "验证已失效，请重新验证原手机号");
            }
            String phone = req.require("phone");
            // Re-certifying the new phone is a paid e-sign service: the shop's package pays for it.
            SignChargeRoutes.useCertification(req);
            try {
                checkCode(req, phone);
            } catch (ApiError e) {
                SignChargeRoutes.refundCertification(req);
                throw e;
            }
            req.user().area(PhoneKeys.class).keys.remove(req.param("key"));
            c.phone = phone;
            return map("url", server.url() + "cert/custom/" + c.custom_id);
        });
    }

    static Shop shop(Request req) {
        return req.user().area(Shop.class);
    }

    static Shop.Customer customer(Shop shop, String id) {
        Shop.Customer c = id == null ? null : shop.customers.get(id);
        if (c == null) throw new ApiError(400, "客户不存在");
        return c;
    }

    private static Shop.Receipt receipt(Shop shop, String id) {
        Shop.Receipt r = shop.receipts.get(id);
        if (r == null) throw new ApiError(400, "收款单不存在");
        return r;
    }

    private static Shop.Debt debt(Shop shop, String id) {
        Shop.Debt d = shop.debts.get(id);
        if (d == null) throw new ApiError(400, "欠款单不存在");
        return d;
    }

    /** Revokes a receipt, giving back what it settled. */
    static void revokeReceipt(Shop shop, Shop.Receipt r) {
        if (!"0".equals(r.state)) throw new ApiError(400, "收款单已作废");
        r.state = "7";
        if ("2".equals(r.pay_status)) {
            for (Map.Entry<Shop.Owed, BigDecimal> e : r.settled.entrySet()) e.getKey().receive(e.getValue().negate());
        }
    }

    private static void checkCode(Request req, String phone) {
        String code = req.require("code");
        if (phone == null || !code.equals(req.store().smsCodes.get(phone))) throw new ApiError(105, "验证码错误");
        req.store().smsCodes.remove(phone);
    }

    private static int oldestFirst(Shop.Owed a, Shop.Owed b) {
        int byDate = a.date.compareTo(b.date);
        return byDate != 0 ? byDate : Long.compare(a.seq, b.seq);
    }

    /** A customer's (or, for null, every customer's) open orders and debts, oldest first. */
    static List<Shop.Owed> open(Shop shop, String customId) {
        List<Shop.Owed> rows = new ArrayList<>();
        List<Shop.Owed> all = new ArrayList<>(shop.sales.values());
        all.addAll(shop.debts.values());
        for (Shop.Owed o : all) {
            if (o.revoked() || dec(o.owed_amount).signum() <= 0 || "0".equals(o.custom_id)) continue;
            if (customId == null || customId.equals(o.custom_id)) rows.add(o);
        }
        rows.sort(CustomerRoutes::oldestFirst);
        return rows;
    }

    /** What a customer owes now. */
    static BigDecimal owed(Shop shop, String customId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Shop.Owed o : open(shop, customId)) sum = sum.add(dec(o.owed_amount));
        return sum;
    }

    private static boolean traded(Shop shop, String customId) {
        for (Shop.Sale s : shop.sales.values()) if (customId.equals(s.custom_id)) return true;
        for (Shop.Debt d : shop.debts.values()) if (customId.equals(d.custom_id)) return true;
        return false;
    }

    private static String name(Shop shop, Shop.Owed o) {
        Shop.Customer c = shop.customers.get(o.custom_id);
        return c == null ? null : c.name;
    }

    /** CustomerInfo of a stored customer, with its sales and what it owes. */
    static Map<String, Object> info(Shop shop, Shop.Customer c) {
        BigDecimal sold = BigDecimal.ZERO;
        int count = 0;
        for (Shop.Sale s : shop.sales.values()) {
            if (c.custom_id.equals(s.custom_id) && !s.revoked()) {
                sold = sold.add(dec(s.total_amount));
                count++;
            }
        }
        BigDecimal owed = owed(shop, c.custom_id);
        return map("custom_id", c.custom_id, "name", c.name, "phone", c.phone, "state", c.state,
                "owed_amount", money(owed), "amount_owed", money(owed), "owed_count", String.valueOf(open(shop, c.custom_id).size()),
                "sell_amount", money(sold), "sell_num", String.valueOf(count),
                "is_can_update", traded(shop, c.custom_id) ? "0" : "1", "cert_status", c.cert_status,
                "cert_name", c.cert_name, "cert_id_card", c.cert_id_card, "is_star", 1, "atime", c.atime);
    }

    private static Map<String, Object> owedRow(Shop.Owed o) {
        boolean sale = o instanceof Shop.Sale;
        return map("order_id", o.id(), "order_type", o.orderType(), "date", o.date, "owed_amount", o.owed_amount,
                "name", sale ? OrderRoutes.productNames((Shop.Sale) o) : "欠款单", "custom_id", o.custom_id,
                "create_time", o.create_time);
    }

    /** CustomerOwedDetails / OwedOrderListBean of a hand-recorded debt. */
    private static Map<String, Object> debtDetail(BackendServer server, Shop shop, Shop.Debt d) {
        Shop.Customer c = shop.customers.get(d.custom_id);
        return map("id", d.id, "custom_id", d.custom_id, "custom_name", c == null ? null : c.name,
                "phone", c == null ? null : c.phone, "amount", d.amount, "owed_amount", d.owed_amount,
                "date", d.date, "create_time", d.create_time, "note", d.note, "images", d.images,
                "received_state", d.received_state, "state", d.state, "sign_status", d.sign_status,
                "sign_url", null, "is_send_msg", d.is_send_msg, "share_url", server.url() + "share/owed/" + d.id);
    }
}

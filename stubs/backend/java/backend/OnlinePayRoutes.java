package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Shop.dec;
import static backend.Shop.map;
import static backend.Shop.money;

/**
 * Stand-in for the online payment collection service (PayApi). Online payment counts as open for a
 * shop whose wallet is open (WalletRoutes). /sellOnlinePay, /sellOnlineReceipt (a sales order's owed
 * part) and /receiptOnlinePay (an online receipt) create a payment request from the stored order or
 * receipt: pay_method "2" gets a code_url to show as a QR code, any other needs the scanned
 * auth_code. No payment is ever reported paid: /PaymentLog/checkOnlinePayResult answers pay_status
 * "0" (waiting) for every request, so the order or receipt stays unpaid until the app revokes it.
 * /getPaymentList lists the requests by date (pay_type "1" Alipay, "2" WeChat, "12" wallet) with
 * the total collected (zero).
 */
public final class OnlinePayRoutes implements Routes {

    /** A shop's payment requests, by pay_id. */
    static final class Payments {
        final Map<String, Map<String, Object>> requests = new LinkedHashMap<>();
    }

    static final class PayParams {
        String sell_id;
        String receipt_id;
        String deal_id;
        String pay_type;
        String total_amount;
        String pay_method;
        String auth_code;
    }

    @Override
    public void register(BackendServer server) {
        server.get("/getUserOnlineState", req -> map("is_open_online_pay", WalletRoutes.isOpen(req) ? "1" : "0"));

        server.get("/getOnlinePayTypeList", req -> {
            req.user();
            List<Map<String, Object>> types = new ArrayList<>();
            types.add(map("pay_type", "1", "name", "支付宝"));
            types.add(map("pay_type", "2", "name", "微信"));
            if ("1".equals(req.param("is_need_zft"))) types.add(map("pay_type", "12", "name", "芝富通"));
            return types;
        });

        server.post("/sellOnlinePay", req -> {
            PayParams p = req.body(PayParams.class);
            Shop.Sale sale = OrderRoutes.sale(OrderRoutes.shop(req), p.sell_id);
            return request(server, req, p, sale.sell_id, "4", "销售单", dec(sale.total_amount), sale, sale.custom_name);
        });

        server.post("/sellOnlineReceipt", req -> {
            PayParams p = req.body(PayParams.class);
            Shop.Sale sale = OrderRoutes.sale(OrderRoutes.shop(req), p.sell_id);
            return request(server, req, p, sale.sell_id, "4", "销售单收款", dec(sale.owed_amount), sale, sale.custom_name);
        });

        server.post("/receiptOnlinePay", req -> {
            PayParams p = req.body(PayParams.class);
            Shop shop = OrderRoutes.shop(req);
            Shop.Receipt r = p.receipt_id == null ? null : shop.receipts.get(p.receipt_id);
            if (r == null || !"0".equals(r.state)) throw new ApiError(400, "收款单不存在");
            if (!"0".equals(r.pay_status)) throw new ApiError(400, "收款单已收款");
            return request(server, req, p, r.receipt_id, "7", "收款单", dec(r.amount_received), null, r.custom_name);
        });

        server.get("/PaymentLog/checkOnlinePayResult", req -> {
            Map<String, Object> r = payments(req).requests.get(req.require("pay_id"));
            if (r == null) throw new ApiError(400, "支付记录不存在");
            return map("pay_id", r.get("pay_id"), "deal_id", r.get("deal_id"), "order_type", r.get("order_type"),
                    "total_amount", r.get("amount"), "pay_type", r.get("pay_type"), "pay_status", r.get("pay_status"));
        });

        server.get("/getPaymentList", req -> {
            String payType = req.param("pay_type", "");
            Map<String, List<Map<String, Object>>> byDate = new LinkedHashMap<>();
            List<Map<String, Object>> all = new ArrayList<>(payments(req).requests.values());
            java.util.Collections.reverse(all);
            BigDecimal paid = BigDecimal.ZERO;
            for (Map<String, Object> r : all) {
                if (!payType.isEmpty() && !"0".equals(payType) && !payType.equals(r.get("pay_type"))) continue;
                if (!Shop.inRange((String) r.get("create_time"), req.param("start_date"), req.param("end_date"))) continue;
                byDate.computeIfAbsent(Shop.day((String) r.get("create_time")), d -> new ArrayList<>()).add(r);
                if ("1".equals(r.get("pay_status"))) paid = paid.add(dec((String) r.get("amount")));
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byDate.entrySet()) groups.add(map("date", e.getKey(), "list", e.getValue()));
            return map("list", groups, "total_amount", money(paid));
        });
    }

    private static Payments payments(Request req) {
        return req.user().area(Payments.class);
    }

    /** Checks and records a payment request for an order or receipt (never paid). */
    private static Map<String, Object> request(BackendServer server, Request req, PayParams p, String dealId,
                                               String orderType, String typeName, BigDecimal due, Shop.Sale sale, String customName) {
        if (!WalletRoutes.isOpen(req)) throw new ApiError(400, "未开通在线收款");
        if (sale != null && sale.revoked()) throw new ApiError(400, "单据已作废");
        if (!"1".equals(p.pay_type) && !"2".equals(p.pay_type) && !"12".equals(p.pay_type)) throw new ApiError(400, "请选择支付方式");
        BigDecimal amount = dec(p.total_amount);
        if (amount.signum() <= 0) throw new ApiError(400, "收款金额必须大于0");
        if (amount.compareTo(due) > 0) throw new ApiError(400, "收款金额不能大于应收金额");
        boolean qr = "2".equals(p.pay_method);
        if (!qr && (p.auth_code == null || p.auth_code.isEmpty())) throw new ApiError(400, "请扫描付款码");
        String payId = req.store().nextId();
        Map<String, Object> r = map("pay_id", payId, "deal_id", dealId, "order_type", orderType,
                "order_type_name", typeName + "(待支付)", "pay_type", p.pay_type, "pay_method", qr ? "2" : "1",
                "amount", money(amount), "pay_status", "0", "create_time", Shop.now(), "local_date", Shop.today(),
                "date", Shop.today(), "deal_user_name", customName,
                "code_url", qr ? server.url() + "pay/" + payId : null);
        payments(req).requests.put(payId, r);
        return map("pay_id", payId, "pay_type", p.pay_type, "pay_method", r.get("pay_method"),
                "total_amount", r.get("amount"), "code_url", r.get("code_url"), "pay_statue", "0");
    }
}

/*
 * Serves the e-sign and package billing endpoints from per-user Billing state, reached through
 * req.user().area(Billing.class). Package orders are recorded as unpaid, and queryPay credits an
 * order's counts once, when the store's billing calls it paid. Each sign or certification action
 * draws down the remaining counts before it does its work. Signing runs in steps: /sign or
 * /owedSign opens a session keyed by sign_id, /send3rdCode stores a six-digit code in it, and
 * /customSign checks the code, uses a sign, marks the item signed and drops the session.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Shop.map;

/**
 * Stand-in for the e-sign service and its package billing (SignApi, /signCharge/*). Packages come
 * from data/sign_packages.json. Buying one (/signCharge/saveOrder, or the free trial through
 * /signCharge/saveOrderFree) records an unpaid order and hands out pay data for the WeChat/Alipay
 * SDKs; the billing stand-in never reports a payment, so /signCharge/queryPay answers unpaid
 * (pay_status "0"), the shop's sign and certification counts stay zero, and every e-sign action
 * (/sendSignUrl, /sendOwedSignUrl, /getCertAddress, /sign, /owedSign, a certified customer's phone
 * change) answers code {@value #NO_PACKAGE}, the "no package" code the app checks for. Nothing in
 * the app, the server or a setting changes that: the store asks {@code Store.billing}, whose only
 * implementation here is {@link BillingService#UNPAID}.
 *
 * <p>A paying {@link BillingService} exists only in test code, which may install it on the running server
 * ({@code server.store().billing = ...}). Then /signCharge/queryPay reports the orders it calls paid
 * and credits their packages once, and the e-sign actions go through, each using one sign (or
 * certification) from the shop's counts. SMS links to customers go to the server log.
 */
public final class SignChargeRoutes implements Routes {

    /** The app's "no e-sign package left" code. */
    public static final int NO_PACKAGE = 116;

    /** A shop's e-sign counts, package orders and uses. */
    static final class Billing {
        int signNum;
        int certificationNum;
        int remainingSign;
        int remainingCertification;
        final List<Map<String, Object>> orders = new ArrayList<>();
        final List<Map<String, Object>> signUses = new ArrayList<>();
        final List<Map<String, Object>> certUses = new ArrayList<>();
        /** Signing sessions: sign_id → {phone, order}. */
        final Map<String, Map<String, Object>> signings = new java.util.HashMap<>();
    }

    static final class CertParams {
        String user_type;
        String auth_type;
        String cert_type;
        String custom_id;
        String redirect_url;
    }

    @Override
    public void register(BackendServer server) {
        server.get("/signCharge/getServiceList", req -> {
            req.user();
            return map("list", Shop.page(packages(), req));
        });

        server.get("/signCharge/getUserSignNum", req -> userCounts(req));

        server.post("/signCharge/saveOrderFree", req -> {
            Billing b = billing(req);
            Map<String, Object> pkg = pkg(req.require("service_id"));
            if (!Boolean.TRUE.equals(pkg.get("experience"))) throw new ApiError(400, "该套餐不能免费领取");
            for (Map<String, Object> o : b.orders) {
                if (pkg.get("id").equals(o.get("service_id"))) throw new ApiError(400, "体验套餐只能领取一次");
            }
            return order(req, b, pkg, null);
        });

        server.post("/signCharge/saveOrder", req -> {
            Billing b = billing(req);
            Map<String, Object> pkg = pkg(req.require("service_id"));
            String payType = req.require("pay_type");
            if (!"1".equals(payType) && !"2".equals(payType)) throw new ApiError(400, "请选择支付方式");
            Map<String, Object> order = order(req, b, pkg, payType);
            Object payId = order.get("pay_id");
            // The WeChat data has an empty appid, partnerid and sign, and the Alipay string holds
            // only out_trade_no and total_amount. The WeChat and Alipay SDKs need a signed order
            // to pay, so they cannot complete a payment with this data.
            return map("order_id", order.get("order_id"), "pay_id", payId, "pay_status", "0", "pay_type", payType,
                    "ali_pay_data", "1".equals(payType) ? "out_trade_no=" + payId + "&total_amount=" + order.get("pay_amount") : null,
                    "wx_pay_data", "2".equals(payType) ? map("appid", "", "partnerid", "", "prepayid", payId,
                            "noncestr", payId, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                            "package_value", "Sign=WXPay", "sign", "") : null);
        });

        server.post("/signCharge/queryPay", req -> {
            Billing b = billing(req);
            String payId = req.param("pay_id"), orderId = req.param("order_id");
            for (Map<String, Object> o : b.orders) {
                if (!o.get("pay_id").equals(payId) && !o.get("order_id").equals(orderId)) continue;
                if (!"1".equals(o.get("pay_status")) && req.store().billing.paid(o)) {
                    o.put("pay_status", "1");
                    o.put("pay_time", Shop.now());
                    int sign = Integer.parseInt((String) o.get("sign_num"));
                    int cert = Integer.parseInt((String) o.get("certification_num"));
                    b.signNum += sign;
                    b.remainingSign += sign;
                    b.certificationNum += cert;
                    b.remainingCertification += cert;
                }
                return o;
            }
            throw new ApiError(400, "订单不存在");
        });

        server.get("/signCharge/getOrderList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            String payType = req.param("pay_type", ""), payStatus = req.param("pay_status", "");
            for (Map<String, Object> o : billing(req).orders) {
                if (!payType.isEmpty() && !payType.equals(o.get("pay_type"))) continue;
                if (!payStatus.isEmpty() && !payStatus.equals(o.get("pay_status"))) continue;
                if (!Shop.inRange((String) o.get("create_time"), req.param("start_date"), req.param("end_date"))) continue;
                rows.add(0, o);
            }
            return map("list", Shop.page(rows, req));
        });

        server.get("/signCharge/getSignList", req -> uses(req, billing(req).signUses));
        server.get("/signCharge/getCertList", req -> uses(req, billing(req).certUses));

        server.post("/sendSignUrl", req -> {
            Shop shop = req.user().area(Shop.class);
            Shop.Sale sale = OrderRoutes.sale(shop, req.require("sell_id"));
            Shop.Customer c = signable(shop, sale);
            useSign(req, sale.trace_no, c.name, "2", sale.sell_id);
            sale.is_send_msg = "1";
            server.log("SMS to " + c.phone + ": 请签收单据 " + server.url() + "sign/sell/" + sale.sell_id);
            return null;
        });

        server.post("/sendOwedSignUrl", req -> {
            Shop shop = req.user().area(Shop.class);
            Shop.Debt debt = shop.debts.get(req.require("id"));
            if (debt == null) throw new ApiError(400, "欠款单不存在");
            Shop.Customer c = signable(shop, debt);
            useSign(req, "欠款单" + debt.id, c.name, "5", debt.id);
            debt.is_send_msg = "1";
            server.log("SMS to " + c.phone + ": 请签收欠款单 " + server.url() + "sign/owed/" + debt.id);
            return null;
        });

        server.post("/getCertAddress", req -> {
            CertParams p = req.body(CertParams.class);
            Shop shop = req.user().area(Shop.class);
            Shop.Customer c = "2".equals(p.user_type) ? CustomerRoutes.customer(shop, p.custom_id) : null;
            useCertification(req);
            Billing b = billing(req);
            b.certUses.add(map("deal_user_name", c == null ? req.user().user_name : c.name, "create_time", Shop.now(),
                    "order_type", c == null ? "1" : "3", "order_id", c == null ? req.user().id : c.custom_id));
            String url = server.url() + "cert/" + (c == null ? "user/" + req.user().id : "custom/" + c.custom_id);
            if (c != null && "1".equals(p.auth_type)) server.log("SMS to " + c.phone + ": 请完成实名认证 " + url);
            return map("cert_id", req.store().nextId(), "url", url, "short_url", url);
        });

        server.post("/sign", req -> {
            Shop shop = req.user().area(Shop.class);
            Shop.Sale sale = OrderRoutes.sale(shop, req.require("sell_id"));
            return startSigning(req, signable(shop, sale), sale);
        });

        server.post("/owedSign", req -> {
            Shop shop = req.user().area(Shop.class);
            Shop.Debt debt = shop.debts.get(req.require("id"));
            if (debt == null) throw new ApiError(400, "欠款单不存在");
            return startSigning(req, signable(shop, debt), debt);
        });

        server.post("/send3rdCode", req -> {
            Map<String, Object> s = signing(req);
            String code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
            s.put("code", code);
            server.log("SMS to " + s.get("phone") + ": code " + code);
            return null;
        });

        server.post("/customSign", req -> {
            Map<String, Object> s = signing(req);
            if (s.get("code") == null || !s.get("code").equals(req.require("code"))) throw new ApiError(105, "验证码错误");
            Shop.Owed owed = (Shop.Owed) s.get("order");
            boolean sale = owed instanceof Shop.Sale;
            useSign(req, sale ? ((Shop.Sale) owed).trace_no : "欠款单" + owed.id(), (String) s.get("name"), owed.orderType(), owed.id());
            owed.sign_status = "1";
            billing(req).signings.remove(req.param("sign_id"));
            return null;
        });
    }

    private static Billing billing(Request req) {
        return req.user().area(Billing.class);
    }

    /** The shop's counts as UserBean/UserPackageBean fields. */
    static Map<String, Object> userCounts(Request req) {
        Billing b = billing(req);
        return map("sign_num", String.valueOf(b.signNum), "certification_num", String.valueOf(b.certificationNum),
                "remaining_sign_num", String.valueOf(b.remainingSign),
                "remaining_certification_num", String.valueOf(b.remainingCertification), "cert_status", "0");
    }

    /** Uses one certification of the shop's package, or answers {@value #NO_PACKAGE}. */
    static void useCertification(Request req) {
        Billing b = billing(req);
        if (b.remainingCertification <= 0) throw new ApiError(NO_PACKAGE, "认证次数不足，请购买套餐");
        b.remainingCertification--;
    }

    /** Gives back a certification used by an action that then failed. */
    static void refundCertification(Request req) {
        billing(req).remainingCertification++;
    }

    private static void useSign(Request req, String orderNo, String name, String orderType, String orderId) {
        Billing b = billing(req);
        if (b.remainingSign <= 0) throw new ApiError(NO_PACKAGE, "签署次数不足，请购买套餐");
        b.remainingSign--;
        b.signUses.add(map("order_no", orderNo, "deal_user_name", name, "create_time", Shop.now(),
                "order_type", orderType, "order_id", orderId));
    }

    private static Shop.Customer signable(Shop shop, Shop.Owed owed) {
        if (owed.revoked()) throw new ApiError(400, "单据已作废");
        if ("1".equals(owed.sign_status)) throw new ApiError(400, "单据已签收");
        Shop.Customer c = "0".equals(owed.custom_id) ? null : shop.customers.get(owed.custom_id);
        if (c == null || c.phone == null || c.phone.isEmpty()) throw new ApiError(400, "客户未填写手机号");
        return c;
    }

    private static Object startSigning(Request req, Shop.Customer c, Shop.Owed owed) {
        Billing b = billing(req);
        if (b.remainingSign <= 0) throw new ApiError(NO_PACKAGE, "签署次数不足，请购买套餐");
        if (req.store().area(ProfileRoutes.Uploads.class).files.get(req.require("file_id")) == null) {
            throw new ApiError(400, "请先签名");
        }
        String signId = req.store().nextId();
        b.signings.put(signId, map("phone", c.phone, "name", c.name, "order", owed));
        return map("key", req.param("key", signId), "sign_id", signId, "phone", c.phone);
    }

    private static Map<String, Object> signing(Request req) {
        Map<String, Object> s = billing(req).signings.get(req.require("sign_id"));
        if (s == null) throw new ApiError(400, "签署已失效");
        return s;
    }

    private static Object uses(Request req, List<Map<String, Object>> uses) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String word = req.param("word");
        for (Map<String, Object> u : uses) {
            if (!Shop.inRange((String) u.get("create_time"), req.param("start_date"), req.param("end_date"))) continue;
            if (Shop.contains((String) u.get("deal_user_name"), word) || Shop.contains((String) u.get("order_no"), word)) rows.add(0, u);
        }
        // The app sends the page number (0, 1, 2 …) as start, pages of 20.
        return map("list", Shop.page(rows, 20 * Integer.parseInt(req.param("start", "0")), 20));
    }

    static List<Map<String, Object>> packages() {
        return Store.dataFile("sign_packages.json", new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    private static Map<String, Object> pkg(String id) {
        for (Map<String, Object> p : packages()) if (id.equals(p.get("id"))) return p;
        throw new ApiError(400, "套餐不存在");
    }

    /** Records an unpaid order of a package. */
    private static Map<String, Object> order(Request req, Billing b, Map<String, Object> pkg, String payType) {
        String id = req.store().nextId();
        Map<String, Object> o = map("order_id", id, "pay_id", "P" + id, "order_sn", "CZ" + System.currentTimeMillis() + id,
                "service_id", pkg.get("id"), "pay_type", payType, "pay_status", "0", "pay_client", "1",
                "total_amount", pkg.get("price"), "pay_amount", pkg.get("price"), "sign_num", pkg.get("sign_num"),
                "certification_num", pkg.get("certification_num"), "create_time", Shop.now(), "pay_time", null);
        b.orders.add(o);
        return o;
    }
}

package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static backend.Shop.dec;
import static backend.Shop.map;
import static backend.Shop.money;

/**
 * Stand-in for the payment provider's merchant wallet (WalletApi /zftWallet/*, UserWalletApi /sys/…).
 * It keeps real state and rules but no money ever moves: nothing is paid in, so the balances are the
 * sum of the wallet's own bill records, which stay empty (zero).
 * <ul>
 *   <li>/zftWallet/register opens an application (apply_status ""); /zftWallet/personalApply checks
 *       the required fields (error 400 naming the first missing one) and the SMS code sent by
 *       /zftWallet/getSmsCode to mobile_number: a wrong code stores the application as "failed"
 *       with its reason, a complete one is approved ("succeeded", wallet state "1") and its settle
 *       card becomes the default bank card. The stored application keeps the pay password decrypted
 *       (the six digits, which its edit form shows and sends again); the wallet keeps and compares
 *       the AES text as sent.</li>
 *   <li>Bank cards: added in the applicant's name with the SMS code of their mobile; the bank is recognised by the card's
 *       first six digits (data/banks.json); deleting one needs the pay password. Branches are listed for the area
 *       name the form sends (province + city), matched by its city.</li>
 *   <li>An open wallet shows its rebate account (/zftWallet/getBalance isShowRebate 1), which stays at zero with
 *       no records; the profit account stays hidden.</li>
 *   <li>Bills (/zftWallet/getBillList) are the wallet's records within start_date..end_date, of biz_type, whose
 *       name holds the keyword; income and expenditure are the sums of their positive and negative amounts.</li>
 *   <li>Withdrawal fee: 0.1% of the amount (to the cent, half up). A withdrawal needs the pay
 *       password and may not exceed the settled balance.</li>
 *   <li>Paying another merchant (/sys/yl/wallet/payments) is refused: the balance is zero.</li>
 *   <li>SMS codes go to the server log (the SMS gateway's stand-in).</li>
 * </ul>
 */
public final class WalletRoutes implements Routes {

    static final BigDecimal FEE_RATE = new BigDecimal("0.001");

    /** A shop's wallet. */
    static final class Wallet {
        /** "0" until /zftWallet/register. */
        String applyId = "0";
        Map<String, Object> apply;
        String payPassword;
        final List<Map<String, Object>> cards = new ArrayList<>();
        /** The provider's bill records (none: nothing is ever paid in). */
        final List<Map<String, Object>> bills = new ArrayList<>();

        boolean open() {
            return apply != null && "succeeded".equals(apply.get("apply_status"));
        }
    }

    static final class Banks {
        List<Map<String, Object>> banks;
        List<Map<String, String>> areas;
        List<Map<String, String>> branches;
    }

    private static final String[] REQUIRED = {"id_card_name", "id_card_number", "id_card_valid_time", "mobile_number",
            "sms_code", "password", "settle_acct_bank_code", "settle_acct_bank_no", "id_card_copy_path",
            "id_card_national_path"};

    @Override
    public void register(BackendServer server) {
        server.get("/zftWallet/getTodayTrading", req -> today(wallet(req)));

        server.post("/zftWallet/register", req -> {
            Wallet w = wallet(req);
            if ("0".equals(w.applyId)) {
                w.applyId = req.store().nextId();
                w.apply = map("personalApplyId", w.applyId, "apply_status", "");
            }
            return today(w);
        });

        server.get("/zftWallet/getSmsCode", req -> {
            req.user();
            sms(server, req, req.require("mobile"));
            return null;
        });

        server.get("/zftWallet/resetPwdSmsCode", req -> {
            Wallet w = wallet(req);
            if (!w.open()) throw new ApiError(400, "请先开通钱包");
            sms(server, req, req.user().phone);
            return null;
        });

        server.post("/zftWallet/resetPayPwd", req -> {
            Wallet w = wallet(req);
            if (!w.open()) throw new ApiError(400, "请先开通钱包");
            String pwd = req.require("pwd");
            if (!pwd.equals(req.param("confirm_pwd"))) throw new ApiError(400, "两次输入的密码不一致");
            checkCode(req, req.user().phone, req.param("validate_code"));
            w.payPassword = pwd;
            return null;
        });

        server.post("/zftWallet/uploadImg", req -> {
            req.user();
            Request.Upload file = req.files.get("file");
            if (file == null || file.bytes.length == 0) throw new ApiError(400, "请选择图片");
            String id = req.store().nextId();
            String url = server.url() + "files/" + id + ".jpg";
            ProfileRoutes.Uploads uploads = req.store().area(ProfileRoutes.Uploads.class);
            uploads.files.put(id, file);
            uploads.urls.put(id, url);
            List<Map<String, Object>> result = new ArrayList<>();
            result.add(map("xwFildId", "XW" + id, "url", url, "path", "wallet/" + id + ".jpg",
                    "ylMediaId", "true".equals(req.param("upload2Yl")) ? "YL" + id : null));
            return result;
        });

        server.post("/zftWallet/xwAgreement", req -> {
            req.user();
            req.require("id_card_name");
            req.require("id_card_number");
            return map("filePath", server.url() + "agreement/" + req.param("id_card_number") + ".pdf");
        });

        server.post("/zftWallet/personalApply", req -> {
            Wallet w = wallet(req);
            if ("0".equals(w.applyId)) throw new ApiError(400, "请先申请开通");
            if (w.open()) throw new ApiError(400, "钱包已开通");
            for (String field : REQUIRED) req.require(field);
            if (!req.param("id_card_number").matches("\\d{17}[\\dXx]")) throw new ApiError(400, "身份证号码格式不正确");
            Map<String, Object> apply = map("personalApplyId", w.applyId);
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                if (!"sms_code".equals(e.getKey())) apply.put(e.getKey(), e.getValue());
            }
            apply.put("password", decrypt(req.param("password")));
            apply.put("submitTime", Shop.now());
            apply.put("settleAcctBankAcctNo", req.param("settle_acct_bank_no"));
            apply.put("areaName", areaName(req.param("settle_acct_bank_address_code")));
            apply.put("bankBranchName", branchName(req.param("settle_acct_bank_branch_code")));
            Map<String, Object> bank = bank(req.param("settle_acct_bank_code"));
            apply.put("bankName", bank == null ? null : bank.get("bankName"));
            String mobile = req.param("mobile_number");
            if (!req.param("sms_code").equals(req.store().smsCodes.get(mobile))) {
                apply.put("apply_status", "failed");
                apply.put("return_msg", "短信验证码错误");
            } else if (bank == null) {
                apply.put("apply_status", "failed");
                apply.put("return_msg", "结算银行不存在");
            } else {
                req.store().smsCodes.remove(mobile);
                apply.put("apply_status", "succeeded");
                apply.put("return_msg", "");
                w.payPassword = req.param("password");
                w.cards.clear();
                w.cards.add(card(req, bank, req.param("settle_acct_bank_no"), 1));
            }
            w.apply = apply;
            return apply;
        });

        server.get("/zftWallet/getApplyDetail", req -> {
            Wallet w = wallet(req);
            if (w.apply == null || !w.applyId.equals(req.param("apply_id", w.applyId))) throw new ApiError(400, "申请不存在");
            return w.apply;
        });

        server.get("/zftWallet/getBalance", req -> {
            Wallet w = opened(req);
            BigDecimal settled = BigDecimal.ZERO;
            for (Map<String, Object> bill : w.bills) settled = settled.add(dec(String.valueOf(bill.get("receivedMoney"))));
            return map("settledAmount", money(settled), "pendingAmount", "0.00", "expensingAmount", "0.00",
                    "frozenSettledAmount", "0.00", "isShowRebate", 1, "isShowProfit", 0,
                    "rebate", map("rebateRatio", 0, "allRebate", 0, "yesterdayRebate", 0),
                    "profit", map("profitRatio", 0, "allProfit", 0, "yesterdayProfit", 0));
        });

        server.get("/zftWallet/getRateAmount", req -> {
            opened(req);
            BigDecimal amount = dec(req.require("amount"));
            if (amount.signum() <= 0) throw new ApiError(400, "请输入提现金额");
            BigDecimal fee = amount.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP);
            return map("rateAmount", money(fee), "withdrawalsAmount", money(amount.subtract(fee)));
        });

        server.post("/zftWallet/withdrawals", req -> {
            Wallet w = opened(req);
            card(w, req.require("settle_acct_id"));
            checkPassword(w, req.param("password"));
            BigDecimal amount = dec(req.require("amount"));
            if (amount.signum() <= 0) throw new ApiError(400, "请输入提现金额");
            BigDecimal settled = BigDecimal.ZERO;
            for (Map<String, Object> bill : w.bills) settled = settled.add(dec(String.valueOf(bill.get("receivedMoney"))));
            if (amount.compareTo(settled) > 0) throw new ApiError(400, "可提现余额不足");
            w.bills.add(map("id", req.store().nextId(), "createTime", Shop.now(), "bizType", 2, "bizName", "提现",
                    "amount", money(amount), "receivedMoney", money(amount.negate()), "tradeStatus", "1", "isRefund", 0));
            return null;
        });

        server.get("/zftWallet/getBillList", req -> {
            Wallet w = opened(req);
            String from = req.param("start_date", ""), to = req.param("end_date", "") + "~";
            String type = req.param("biz_type", ""), keyword = req.param("keyword");
            List<Map<String, Object>> rows = new ArrayList<>();
            BigDecimal income = BigDecimal.ZERO, expenditure = BigDecimal.ZERO;
            for (Map<String, Object> bill : w.bills) {
                String time = (String) bill.get("createTime");
                if (time.compareTo(from) < 0 || time.compareTo(to) > 0) continue;
                if (!type.isEmpty() && !type.equals(String.valueOf(bill.get("bizType")))) continue;
                if (!Shop.contains((String) bill.get("bizName"), keyword)) continue;
                rows.add(bill);
                BigDecimal amount = dec(String.valueOf(bill.get("receivedMoney")));
                if (amount.signum() > 0) income = income.add(amount); else expenditure = expenditure.add(amount);
            }
            Map<String, Object> result = Shop.list(Shop.page(rows, req));
            result.put("income", money(income));
            result.put("expenditure", money(expenditure));
            result.put("makeCollections", "0.00");
            result.put("waitAmount", "0.00");
            result.put("receivedAmount", "0.00");
            return result;
        });

        server.get("/zftWallet/statementsDetail", req -> {
            Wallet w = opened(req);
            String id = req.require("statements_id");
            for (Map<String, Object> bill : w.bills) if (id.equals(bill.get("id"))) return bill;
            throw new ApiError(400, "账单不存在");
        });

        server.get("/zftWallet/getRebateHead", req -> {
            opened(req);
            return map("rebateRatio", 0, "allRebate", 0, "yesterdayRebate", 0);
        });

        server.get("/zftWallet/getRebateList", req -> {
            opened(req);
            return Shop.list(new ArrayList<>());
        });

        server.get("/sys/yl/payment/getProfitHead", req -> {
            opened(req);
            return map("allProfit", 0, "yesterdayProfit", 0, "profitRatio", 0);
        });

        server.get("/sys/yl/payment/getProfitList", req -> {
            opened(req);
            return new ArrayList<>();
        });

        server.get("/zftWallet/getBankList", req -> {
            String name = req.param("bank_name");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : banks().banks) {
                if (Shop.contains((String) b.get("bankName"), name)) rows.add(map("bankCode", b.get("bankCode"), "bankName", b.get("bankName")));
            }
            return Shop.list(rows);
        });

        server.get("/zftWallet/getBankCode", req -> {
            String cardNo = req.require("card_no").replace(" ", "");
            Map<String, Object> b = bankOfCard(cardNo);
            if (b == null) throw new ApiError(400, "无法识别该银行卡，请手动选择银行");
            return map("bankCode", b.get("bankCode"), "bankName", b.get("bankName"));
        });

        server.get("/zftWallet/getAreaList", req -> {
            String parent = req.param("short_no", "0");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> a : banks().areas) if (parent.equals(a.get("parentShortNo"))) rows.add(a);
            return Shop.list(rows);
        });

        server.get("/zftWallet/getBankBranchListList", req -> {
            String city = req.param("city_name", ""), bankCode = req.param("bank_code", ""), name = req.param("yl_bank_branch_name");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> b : banks().branches) {
                if (!city.isEmpty() && !city.endsWith(b.get("city"))) continue;
                if (!bankCode.isEmpty() && !bankCode.equals(b.get("ylBankCode"))) continue;
                if (Shop.contains(b.get("ylBankBranchName"), name)) rows.add(b);
            }
            return Shop.list(rows);
        });

        server.post("/zftWallet/addBank", req -> {
            Wallet w = opened(req);
            String cardNo = req.require("bank_acct_no").replace(" ", "");
            if (!cardNo.matches("\\d{12,19}")) throw new ApiError(400, "银行卡号格式不正确");
            Map<String, Object> bank = bank(req.require("bank_code"));
            if (bank == null) throw new ApiError(400, "请选择银行");
            if (!req.require("name").equals(w.apply.get("id_card_name"))) throw new ApiError(400, "持卡人须与开户人一致");
            for (Map<String, Object> c : w.cards) if (cardNo.equals(c.get("bankAcctNo"))) throw new ApiError(400, "该银行卡已绑定");
            checkCode(req, req.require("mobile_number"), req.param("sms_code"));
            w.cards.add(card(req, bank, cardNo, w.cards.isEmpty() ? 1 : 0));
            return null;
        });

        server.post("/zftWallet/setDefaultBank", req -> {
            Wallet w = opened(req);
            Map<String, Object> card = card(w, req.require("settle_acct_id"));
            for (Map<String, Object> c : w.cards) c.put("isDefault", 0);
            card.put("isDefault", 1);
            return null;
        });

        server.post("/zftWallet/cancelDefaultBank", req -> {
            card(opened(req), req.require("settle_acct_id")).put("isDefault", 0);
            return null;
        });

        server.get("/zftWallet/getMyBankList", req -> Shop.list(opened(req).cards));

        server.post("/zftWallet/delBank", req -> {
            Wallet w = opened(req);
            Map<String, Object> card = card(w, req.require("settle_acct_id"));
            checkPassword(w, req.param("pwd"));
            w.cards.remove(card);
            return null;
        });

        server.post("/sys/order/orderRefund", req -> {
            Wallet w = opened(req);
            String orderNo = req.require("orderNo");
            req.require("pwd");
            for (Map<String, Object> bill : w.bills) {
                if (orderNo.equals(bill.get("orderNo"))) throw new ApiError(400, "可退款余额不足");
            }
            throw new ApiError(400, "订单不存在");
        });

        server.post("/sys/collectQrCodeController/decrQrCodeData", req -> {
            req.user();
            String data = req.require("qrCodeData");
            for (User u : req.store().users.values()) {
                if (data.equals(u.id) && u.area(Wallet.class).open()) {
                    return map("userId", u.id, "shopName", u.company_name, "money", null, "createTime", Shop.now());
                }
            }
            throw new ApiError(400, "无效的收款码");
        });

        server.post("/sys/yl/wallet/payments", req -> {
            Wallet w = opened(req);
            if (dec(req.require("amount")).signum() <= 0) throw new ApiError(400, "请输入金额");
            req.require("recvUserId");
            if (w.payPassword == null) throw new ApiError(400, "请先设置支付密码");
            throw new ApiError(400, "钱包余额不足");
        });
    }

    static Wallet wallet(Request req) {
        return req.user().area(Wallet.class);
    }

    /** Whether the shop's wallet is open (its online payment counts as open too). */
    static boolean isOpen(Request req) {
        return wallet(req).open();
    }

    private static Wallet opened(Request req) {
        Wallet w = wallet(req);
        if (!w.open()) throw new ApiError(400, "请先开通钱包");
        return w;
    }

    private static Map<String, Object> today(Wallet w) {
        return map("state", w.open() ? "1" : "0", "apply_id", w.applyId,
                "apply_status", w.apply == null ? "" : w.apply.get("apply_status"),
                "income", "0.00", "incomeNums", "0", "settledAmount", "0.00", "tradeAmount", "0.00");
    }

    private static void sms(BackendServer server, Request req, String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000));
        req.store().smsCodes.put(mobile, code);
        server.log("SMS to " + mobile + ": code " + code);
    }

    private static void checkCode(Request req, String mobile, String code) {
        if (code == null || code.isEmpty()) throw new ApiError(400, "请输入验证码");
        if (!code.equals(req.store().smsCodes.get(mobile))) throw new ApiError(105, "验证码错误");
        req.store().smsCodes.remove(mobile);
    }

    /** The app's AesEncryptionUtil text decrypted: AES/ECB/PKCS5Padding, Base64, the app's key. */
    private static String decrypt(String sent) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("wallet-pwd-key16".getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new ApiError(400, "支付密码错误");
        }
    }

    private static void checkPassword(Wallet w, String sent) {
        if (sent == null || sent.isEmpty()) throw new ApiError(400, "请输入支付密码");
        if (!sent.equals(w.payPassword)) throw new ApiError(400, "支付密码错误");
    }

    private static Map<String, Object> card(Wallet w, String id) {
        for (Map<String, Object> c : w.cards) if (id.equals(c.get("settleAcctId"))) return c;
        throw new ApiError(400, "银行卡不存在");
    }

    private static Map<String, Object> card(Request req, Map<String, Object> bank, String cardNo, int isDefault) {
        return map("settleAcctId", req.store().nextId(), "bankCode", bank.get("bankCode"), "bankName", bank.get("bankName"),
                "bankAcctNo", cardNo, "bankColor", bank.get("bankColor"), "bankLogo", "", "isDefault", isDefault,
                "isRecommend", 0, "remark", "尾号" + cardNo.substring(cardNo.length() - 4), "verifyStatus", "1");
    }

    static Banks banks() {
        return Store.dataFile("banks.json", Banks.class);
    }

    private static Map<String, Object> bank(String code) {
        for (Map<String, Object> b : banks().banks) if (b.get("bankCode").equals(code)) return b;
        return null;
    }

    /** The province and city names of a bank area city code (itemNo), as the form shows them. */
    private static String areaName(String cityCode) {
        List<Map<String, String>> areas = banks().areas;
        for (Map<String, String> city : areas) {
            if (!city.get("itemNo").equals(cityCode) || "0".equals(city.get("parentShortNo"))) continue;
            for (Map<String, String> p : areas) if (p.get("shortNo").equals(city.get("parentShortNo"))) return p.get("itemName") + city.get("itemName");
        }
        return null;
    }

    private static String branchName(String code) {
        for (Map<String, String> b : banks().branches) if (b.get("ylBankBranchCode").equals(code)) return b.get("ylBankBranchName");
        return null;
    }

    private static Map<String, Object> bankOfCard(String cardNo) {
        for (Map<String, Object> b : banks().banks) {
            for (Object bin : (List<?>) b.get("bins")) if (cardNo.startsWith((String) bin)) return b;
        }
        return null;
    }
}

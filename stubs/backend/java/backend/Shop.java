package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the app backend's stand-in: one shop's business data (per user, {@code user.area(Shop.class)}):
 * products, categories, units, customers, sales orders, hand-recorded debts, receipts, income and
 * expense records and their categories, plus the money and date helpers the route files share.
 * {@link #clear()} empties it (the app's "clear all business data"). Stored objects serialise with
 * the field names the app reads.
 */
public final class Shop {

    public final Map<String, Category> categories = new LinkedHashMap<>();
    public final Map<String, Unit> units = new LinkedHashMap<>();
    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Map<String, Customer> customers = new LinkedHashMap<>();
    public final Map<String, Sale> sales = new LinkedHashMap<>();
    public final Map<String, Debt> debts = new LinkedHashMap<>();
    public final Map<String, Receipt> receipts = new LinkedHashMap<>();
    public final Map<String, Charge> charges = new LinkedHashMap<>();
    public final Map<String, PayType> payTypes = new LinkedHashMap<>();
    /** Serial number counter of sales orders and hand-recorded debts (trace_no). */
    public int serial;

    /** The next serial number (trace_no) of a sales order or hand-recorded debt dated [date] (yyyy-MM-dd). */
    public String nextTraceNo(String date) {
        return date.replace("-", "") + String.format("%04d", ++serial);
    }

    public void clear() {
        categories.clear();
        units.clear();
        products.clear();
        customers.clear();
        sales.clear();
        debts.clear();
        receipts.clear();
        charges.clear();
        payTypes.clear();
        serial = 0;
    }

    /** Shop category of products (state "0" shown, "1" hidden); kept in the shop's order. */
    public static final class Category {
        public String cate_id;
        public String name;
        public String state = "0";
        public String product_num;
    }

    public static final class Unit {
        public String unit_id;
        public String name;
    }

    public static final class Product {
        public String product_id;
        public String name;
        public String category_id;
        public String category_name;
        public String cate_id;
        public String price;
        public String unit_id;
        public String weight_unit;
        /** "1" fixed package (priced per package), "2" bulk, "0" non-standard (priced per weight). */
        public String is_fixed;
        /** "0" on sale, "1" halted. */
        public String state = "0";
        /** How many sales lines used it (the "常用商品" list). */
        public transient int used;
    }

    public static final class Customer {
        public String custom_id;
        public String name;
        public String phone;
        /** "0" enabled, "1" disabled. */
        public String state = "0";
        public String cert_status = "0";
        public String cert_name;
        public String cert_id_card;
        public String atime;
    }

    /** One line of a sales order. */
    public static final class Line {
        public String product_id;
        public String name;
        public String is_fixed;
        @com.google.gson.annotations.SerializedName("package")
        public String packageValue;
        public String weight;
        public String price;
        public String amount;
        public String unit_id;
        public String unit_name;
        public String weight_unit;
        public String weight_unit_name;
        public String price_unit_name;
        public String cate_id;
    }

    /** An extra cost of a sales order (DisbursementBean). */
    public static final class Cost {
        public String payment_type_id;
        public String payment_type_name;
        public String amount;
    }

    /** Something a customer can owe on: a sales order (order_type "2") or a hand-recorded debt ("5"). */
    public abstract static class Owed {
        public String custom_id;
        public String date;
        public String create_time;
        /** What is still owed. */
        public String owed_amount;
        /** "0" nothing received, "1" part, "2" all. */
        public String received_state;
        /** "7" revoked. */
        public String state = "0";
        public String sign_status = "0";
        public String is_send_msg = "0";
        public transient long seq;

        abstract String id();

        abstract String orderType();

        /** The amount the owed part started from. */
        abstract BigDecimal owedAtStart();

        /** Records that part of the debt was received (negative: given back by a revoked receipt). */
        void receive(BigDecimal amount) {
            owed_amount = money(dec(owed_amount).subtract(amount));
            received_state = dec(owed_amount).signum() == 0 ? "2"
                    : dec(owed_amount).compareTo(owedAtStart()) < 0 ? "1" : "0";
        }

        boolean revoked() {
            return "7".equals(state);
        }
    }

    public static final class Sale extends Owed {
        public String sell_id;
        public String order_no;
        public String trace_no;
        public String account_id;
        public String custom_name;
        public String note;
        public String floor_amount;
        public String product_total_amount;
        public String total_amount;
        public String received_amount;
        public String is_online_order = "0";
        public List<Line> products = new ArrayList<>();
        public List<Cost> other_amount = new ArrayList<>();
        /** What was owed right after the sale (total less paid). */
        public transient BigDecimal owedAtSale = BigDecimal.ZERO;

        String id() {
            return sell_id;
        }

        String orderType() {
            return "2";
        }

        BigDecimal owedAtStart() {
            return owedAtSale;
        }

        @Override
        void receive(BigDecimal amount) {
            super.receive(amount);
            received_amount = money(dec(received_amount).add(amount));
        }
    }

    public static final class Debt extends Owed {
        public String id;
        public String trace_no;
        public String amount;
        public String note;
        public List<Map<String, String>> images = new ArrayList<>();

        String id() {
            return id;
        }

        String orderType() {
            return "5";
        }

        BigDecimal owedAtStart() {
            return dec(amount);
        }
    }

    /** A receipt: money collected from a customer against owed sales and debts. */
    public static final class Receipt {
        public String receipt_id;
        public String custom_id;
        public String custom_name;
        public String account_id;
        public String receipt_type;
        public String amount_received;
        public String discount_amount;
        public String date;
        public String create_time;
        public String is_online_order = "0";
        /** "0" online and waiting for the payment, "2" collected. */
        public String pay_status;
        /** "0" valid, "7" revoked. */
        public String state = "0";
        public String expire_time;
        /** What each owed item received: owed item → amount. */
        public transient Map<Owed, BigDecimal> settled = new LinkedHashMap<>();
    }

    /** An income ("1", saved by /saveReceived) or expense ("2", /savePay) record. */
    public static final class Charge {
        public String id;
        public String type;
        public String account_id;
        public String payment_type_id;
        public String amount;
        public String note;
        public String date;
        public String create_time;
        public String state = "0";
        public List<Map<String, String>> images = new ArrayList<>();
    }

    /** An income ("1") or expense ("2") category; state "0" shown, "1" hidden. */
    public static final class PayType {
        public String payment_type_id;
        public String name;
        public String type;
        public String state = "0";
    }

    // ---- helpers shared by the route files ----

    /** A money text as a number (null, empty or unreadable → 0). */
    public static BigDecimal dec(String text) {
        if (text == null || text.trim().isEmpty()) return BigDecimal.ZERO;
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "金额格式错误: " + text);
        }
    }

    /** A number as money text with two decimals. */
    public static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** yyyy-MM-dd of a date or date-time text. */
    public static String day(String dateTime) {
        return dateTime == null || dateTime.length() < 10 ? dateTime : dateTime.substring(0, 10);
    }

    /** Whether a date falls in [start, end] (each bound optional, yyyy-MM-dd). */
    public static boolean inRange(String date, String start, String end) {
        String d = day(date);
        if (d == null) return start == null && end == null;
        if (start != null && !start.isEmpty() && d.compareTo(day(start)) < 0) return false;
        return end == null || end.isEmpty() || d.compareTo(day(end)) <= 0;
    }

    /** Rows [start, start + limit) of a list, start and limit as the request gives them (the app's offset paging). */
    public static <T> List<T> page(List<T> rows, Request req) {
        return page(rows, Integer.parseInt(req.param("start", "0")), Long.parseLong(req.param("limit", "20")));
    }

    /** Rows [start, start + limit) of a list. */
    public static <T> List<T> page(List<T> rows, int start, long limit) {
        start = Math.max(0, start);
        int end = (int) Math.min(rows.size(), start + limit);
        return start >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(start, end));
    }

    public static boolean contains(String text, String word) {
        return word == null || word.isEmpty() || (text != null && text.contains(word));
    }

    /** An object with the given key/value pairs (keys in order). */
    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    /** {"list": rows} (ListBean / ListData). */
    public static Map<String, Object> list(List<?> rows) {
        return map("list", rows);
    }
}

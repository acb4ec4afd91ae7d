package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Shop.dec;
import static backend.Shop.map;
import static backend.Shop.money;

/**
 * Part of the app backend's stand-in: the home dashboard (/userIndex) and sales statistics
 * (StatisticsApi, /exportSellStatistics), all computed from the shop's stored records with revoked
 * ones left out (a fresh shop gets zeros and empty series). Dashboard, for today: sales total, what
 * those sales left owed and what was paid on them, receipts collected, income and expense records,
 * and the open debts dated today (amount, and count of customers owing them); the month's sales, all
 * that is owed now, and a 7-day series of sales totals and owed-at-sale amounts. An export's e-mail
 * is printed to the server log (the mail gateway's stand-in).
 */
public final class StatisticsRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        server.get("/userIndex", req -> {
            User user = req.user();
            Shop shop = user.area(Shop.class);
            ProfileRoutes.Profile profile = user.area(ProfileRoutes.Profile.class);
            String today = Shop.today();
            String month = today.substring(0, 7);
            BigDecimal monthSales = BigDecimal.ZERO, sold = BigDecimal.ZERO, soldOwed = BigDecimal.ZERO, soldPaid = BigDecimal.ZERO;
            for (Shop.Sale s : shop.sales.values()) {
                if (s.revoked()) continue;
                if (s.date.startsWith(month)) monthSales = monthSales.add(dec(s.total_amount));
                if (s.date.equals(today)) {
                    sold = sold.add(dec(s.total_amount));
                    soldOwed = soldOwed.add(s.owedAtSale);
                    soldPaid = soldPaid.add(dec(s.total_amount).subtract(s.owedAtSale));
                }
            }
            BigDecimal receipts = BigDecimal.ZERO;
            for (Shop.Receipt r : shop.receipts.values()) {
                if ("0".equals(r.state) && "2".equals(r.pay_status) && today.equals(r.date)) receipts = receipts.add(dec(r.amount_received));
            }
            BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
            for (Shop.Charge c : shop.charges.values()) {
                if ("7".equals(c.state) || !today.equals(c.date)) continue;
                if ("1".equals(c.type)) in = in.add(dec(c.amount)); else out = out.add(dec(c.amount));
            }
            BigDecimal allOwed = BigDecimal.ZERO, owedToday = BigDecimal.ZERO;
            Set<String> owingToday = new HashSet<>();
            for (Shop.Owed o : CustomerRoutes.open(shop, null)) {
                allOwed = allOwed.add(dec(o.owed_amount));
                if (today.equals(o.date)) {
                    owedToday = owedToday.add(dec(o.owed_amount));
                    owingToday.add(o.custom_id);
                }
            }
            List<Map<String, Object>> totals = new ArrayList<>(), owed = new ArrayList<>();
            for (String day : days(offset(today, -6), today)) {
                BigDecimal t = BigDecimal.ZERO, o = BigDecimal.ZERO;
                for (Shop.Sale s : shop.sales.values()) {
                    if (s.revoked() || !day.equals(s.date)) continue;
                    t = t.add(dec(s.total_amount));
                    o = o.add(s.owedAtSale);
                }
                totals.add(map("date", day, "amount", money(t)));
                owed.add(map("date", day, "amount", money(o)));
            }
            return map("user_name", user.user_name, "img_url", user.img_url, "company_name", user.company_name,
                    "province_id", profile.province_id, "city_id", profile.city_id, "town_id", profile.town_id,
                    "address", profile.address, "month_sell_amount", money(monthSales), "all_owed_amount", money(allOwed),
                    "today", map("sell_amount", money(sold), "sell_owed_amount", money(soldOwed),
                            "sell_received_amount", money(soldPaid), "receipt_amount", money(receipts),
                            "other_in_amount", money(in), "other_out_amount", money(out),
                            "owed_amount", money(owedToday), "owed_count", String.valueOf(owingToday.size())),
                    "seven_data", map("total_amount", totals, "owed_amount", owed));
        });

        server.get("/sellStatistics", req -> statistics(req));

        server.get("/exportSellStatistics", req -> {
            String email = req.param("email", "").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "邮箱格式不正确");
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> rows = (List<Map<String, Object>>) statistics(req).get("list");
            StringBuilder mail = new StringBuilder("E-mail to " + email + ": 销售统计 " + req.param("start_date")
                    + " ~ " + req.param("end_date"));
            for (Map<String, Object> row : rows) mail.append("\n  ").append(row.values());
            server.log(mail.toString());
            return null;
        });
    }

    /** StatisticsBean: type "1" by product (name, quantity, average price, amount), else by date. */
    private static Map<String, Object> statistics(Request req) {
        Shop shop = req.user().area(Shop.class);
        String start = req.param("start_date", Shop.today());
        String end = req.param("end_date", Shop.today());
        List<Shop.Sale> sales = new ArrayList<>();
        for (Shop.Sale s : shop.sales.values()) if (!s.revoked() && Shop.inRange(s.date, start, end)) sales.add(s);
        List<Map<String, Object>> rows = new ArrayList<>(), amounts = new ArrayList<>(), counts = new ArrayList<>();
        if ("1".equals(req.param("type", "1"))) {
            Map<String, BigDecimal[]> byProduct = new LinkedHashMap<>();
            for (Shop.Sale s : sales) {
                for (Shop.Line l : s.products) {
                    BigDecimal[] sum = byProduct.computeIfAbsent(l.name, n -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                    sum[0] = sum[0].add(dec("1".equals(l.is_fixed) ? l.packageValue : l.weight));
                    sum[1] = sum[1].add(dec(l.amount));
                }
            }
            for (Map.Entry<String, BigDecimal[]> e : byProduct.entrySet()) {
                BigDecimal[] sum = e.getValue();
                String average = sum[0].signum() == 0 ? "0.00" : money(sum[1].divide(sum[0], 2, RoundingMode.HALF_UP));
                rows.add(map("name", e.getKey(), "sell_number", sum[0].stripTrailingZeros().toPlainString(),
                        "price", average, "amount", money(sum[1])));
            }
        }
        for (String day : days(start, end)) {
            BigDecimal amount = BigDecimal.ZERO, owed = BigDecimal.ZERO;
            int count = 0;
            for (Shop.Sale s : sales) {
                if (!day.equals(s.date)) continue;
                amount = amount.add(dec(s.total_amount));
                owed = owed.add(s.owedAtSale);
                count++;
            }
            if (!"1".equals(req.param("type", "1"))) {
                rows.add(map("date", day, "sell_count", String.valueOf(count), "amount", money(amount), "owed_amount", money(owed)));
            }
            amounts.add(map("date", day, "amount", money(amount)));
            counts.add(map("date", day, "count", String.valueOf(count)));
        }
        return map("list", rows, "sell_amount", amounts, "sell_count", counts);
    }

    private static String offset(String day, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(day));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (java.text.ParseException e) {
            throw new ApiError(400, "日期格式错误: " + day);
        }
    }

    /** Every day from start to end (yyyy-MM-dd), at most 366. */
    static List<String> days(String start, String end) {
        List<String> days = new ArrayList<>();
        for (String d = Shop.day(start); d.compareTo(Shop.day(end)) <= 0 && days.size() < 366; d = offset(d, 1)) days.add(d);
        return days;
    }
}

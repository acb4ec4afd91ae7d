package backend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Shop.contains;
import static backend.Shop.list;
import static backend.Shop.map;

/**
 * Part of the app backend's stand-in: products, shop categories, count units and the product
 * classification (ProductApi, SalesApi.getSellProductList). Products and categories are the shop's
 * own ({@link Shop}); the two-level classification comes from data/classifications.json and a fresh
 * shop's count units from data/units.json. Weight units: "1" 公斤, "2" 斤.
 */
public final class ProductRoutes implements Routes {

    /** One node of data/classifications.json (top level: category_id "0"'s children). */
    static final class Classify {
        String category_id;
        String name;
        String pinyin;
        List<Classify> children;
    }

    @Override
    public void register(BackendServer server) {
        server.get("/getProductCateList", req -> {
            Shop shop = shop(req);
            boolean shownOnly = "1".equals(req.param("type"));
            List<Shop.Category> rows = new ArrayList<>();
            for (Shop.Category c : shop.categories.values()) {
                if (shownOnly && !"0".equals(c.state)) continue;
                int n = 0;
                for (Shop.Product p : shop.products.values()) if (c.cate_id.equals(p.cate_id)) n++;
                c.product_num = String.valueOf(n);
                rows.add(c);
            }
            return list(rows);
        });

        server.post("/saveProductCate", req -> {
            Shop shop = shop(req);
            String name = req.require("name");
            String id = req.param("cate_id");
            for (Shop.Category c : shop.categories.values()) {
                if (c.name.equals(name) && !c.cate_id.equals(id)) throw new ApiError(400, "分类名称已存在");
            }
            Shop.Category c = id == null || id.isEmpty() ? null : shop.categories.get(id);
            if (c == null) {
                if (id != null && !id.isEmpty()) throw new ApiError(400, "分类不存在");
                c = new Shop.Category();
                c.cate_id = req.store().nextId();
                shop.categories.put(c.cate_id, c);
            }
            c.name = name;
            return map("cate_id", c.cate_id);
        });

        server.post("/updateCateState", req -> {
            Shop.Category c = category(req);
            String state = req.require("state");
            if (!"0".equals(state) && !"1".equals(state)) throw new ApiError(400, "状态错误");
            c.state = state;
            return map("cate_id", c.cate_id);
        });

        server.post("/delProductCate", req -> {
            Shop shop = shop(req);
            Shop.Category c = category(req);
            shop.categories.remove(c.cate_id);
            for (Shop.Product p : shop.products.values()) if (c.cate_id.equals(p.cate_id)) p.cate_id = null;
            return null;
        });

        server.post("/productCateSort", req -> {
            Shop shop = shop(req);
            CategorySort sort = req.body(CategorySort.class);
            List<String> ids = sort.cate_ids;
            if (ids == null) throw new ApiError(400, "缺少参数 cate_ids");
            List<Shop.Category> sorted = new ArrayList<>();
            for (String id : ids) if (shop.categories.containsKey(id)) sorted.add(shop.categories.get(id));
            for (Shop.Category c : shop.categories.values()) if (!sorted.contains(c)) sorted.add(c);
            shop.categories.clear();
            for (Shop.Category c : sorted) shop.categories.put(c.cate_id, c);
            return null;
        });

        server.get("/getUserUnitList", req -> list(new ArrayList<>(units(req).values())));

        server.post("/saveUserUnit", req -> {
            String name = req.require("unit_name");
            Map<String, Shop.Unit> units = units(req);
            for (Shop.Unit u : units.values()) if (u.name.equals(name)) throw new ApiError(400, "单位已存在");
            Shop.Unit u = new Shop.Unit();
            u.unit_id = req.store().nextId();
            u.name = name;
            units.put(u.unit_id, u);
            return map("unit_id", u.unit_id);
        });

        server.get("/productList", req -> {
            Shop shop = shop(req);
            String state = req.param("state", "");
            String name = req.param("name");
            int all = 0, onSale = 0, halted = 0;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Shop.Product p : shop.products.values()) {
                if (!contains(p.name, name)) continue;
                all++;
                if ("0".equals(p.state)) onSale++; else halted++;
                if (!state.isEmpty() && !state.equals(p.state)) continue;
                rows.add(map("product_id", p.product_id, "name", p.name, "price", p.price, "is_fixed", p.is_fixed,
                        "weight_unit", p.weight_unit, "unit_name", unitName(shop, p)));
            }
            return map("count", map("all", String.valueOf(all), "on_sale", String.valueOf(onSale),
                    "halt_sale", String.valueOf(halted)), "list", Shop.page(rows, req));
        });

        server.post("/saveProduct", req -> {
            Shop shop = shop(req);
            Shop.Product sent = req.body(Shop.Product.class);
            if (sent.name == null || sent.name.trim().isEmpty()) throw new ApiError(400, "请输入商品名称");
            if (sent.category_id == null || sent.category_id.isEmpty()) throw new ApiError(400, "请选择商品分类");
            Shop.dec(sent.price);
            Shop.Product p = sent.product_id == null || sent.product_id.isEmpty() || "0".equals(sent.product_id)
                    ? null : shop.products.get(sent.product_id);
            if (p == null) {
                p = new Shop.Product();
                p.product_id = req.store().nextId();
                shop.products.put(p.product_id, p);
            }
            p.name = sent.name.trim();
            p.category_id = sent.category_id;
            p.category_name = classifyName(sent.category_id);
            p.cate_id = sent.cate_id == null || sent.cate_id.isEmpty() ? null : sent.cate_id;
            p.price = Shop.money(Shop.dec(sent.price));
            p.unit_id = sent.unit_id;
            p.weight_unit = sent.weight_unit;
            p.is_fixed = sent.is_fixed;
            p.state = "1".equals(sent.state) ? "1" : "0";
            return map("product_id", p.product_id);
        });

        server.post("/delProduct", req -> {
            if (shop(req).products.remove(req.require("product_id")) == null) throw new ApiError(400, "商品不存在");
            return null;
        });

        server.get("/getProductData", req -> {
            Shop shop = shop(req);
            Shop.Product p = shop.products.get(req.require("product_id"));
            if (p == null) throw new ApiError(400, "商品不存在");
            Shop.Category c = p.cate_id == null ? null : shop.categories.get(p.cate_id);
            return map("name", p.name, "unit_id", p.unit_id, "unit_name", unitName(shop, p),
                    "cate_id", c == null ? null : c.cate_id, "cate_name", c == null ? null : c.name,
                    "category_id", p.category_id, "category_name", p.category_name, "state", p.state,
                    "is_fixed", p.is_fixed, "price", p.price, "weight_unit", p.weight_unit);
        });

        server.get("/getProductCategoryList", req -> {
            String parent = req.param("category_id", "0");
            String word = req.param("word");
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Classify> level = "0".equals(parent) ? classifications() : childrenOf(parent);
            for (Classify c : level) {
                if (contains(c.name, word) || contains(c.pinyin, word == null ? null : word.toLowerCase())) {
                    rows.add(map("category_id", c.category_id, "name", c.name, "pinyin", c.pinyin));
                }
            }
            return list(rows);
        });

        server.get("/getSellProductList", req -> {
            Shop shop = shop(req);
            boolean always = "1".equals(req.param("is_always"));
            String word = req.param("word");
            String cate = req.param("cate_id", "");
            List<Shop.Product> picked = new ArrayList<>();
            for (Shop.Product p : shop.products.values()) {
                if (!"0".equals(p.state) || !contains(p.name, word)) continue;
                if (always && p.used == 0) continue;
                if (!cate.isEmpty() && !"0".equals(cate) && !cate.equals(p.cate_id)) continue;
                picked.add(p);
            }
            if (always) picked.sort((a, b) -> b.used - a.used);
            List<Shop.Line> rows = new ArrayList<>();
            for (Shop.Product p : picked) rows.add(line(shop, p));
            return list(rows);
        });
    }

    static final class CategorySort {
        List<String> cate_ids;
    }

    static Shop shop(Request req) {
        return req.user().area(Shop.class);
    }

    private static Shop.Category category(Request req) {
        Shop.Category c = shop(req).categories.get(req.require("cate_id"));
        if (c == null) throw new ApiError(400, "分类不存在");
        return c;
    }

    /** The shop's count units; a fresh shop starts with data/units.json. */
    static Map<String, Shop.Unit> units(Request req) {
        Shop shop = shop(req);
        if (shop.units.isEmpty()) {
            List<String> names = Store.dataFile("units.json", new TypeToken<List<String>>() {}.getType());
            for (String name : names) {
                Shop.Unit u = new Shop.Unit();
                u.unit_id = req.store().nextId();
                u.name = name;
                shop.units.put(u.unit_id, u);
            }
        }
        return shop.units;
    }

    static String unitName(Shop shop, Shop.Product p) {
        Shop.Unit u = p.unit_id == null ? null : shop.units.get(p.unit_id);
        return u == null ? "" : u.name;
    }

    static String weightUnitName(String weightUnit) {
        return "2".equals(weightUnit) ? "斤" : "公斤";
    }

    /** A catalogue product as a sales line (ProductBean) with no quantity yet. */
    static Shop.Line line(Shop shop, Shop.Product p) {
        Shop.Line l = new Shop.Line();
        l.product_id = p.product_id;
        l.name = p.name;
        l.cate_id = p.cate_id;
        l.is_fixed = p.is_fixed;
        l.price = p.price;
        l.unit_id = p.unit_id;
        l.unit_name = unitName(shop, p);
        l.weight_unit = p.weight_unit;
        l.weight_unit_name = weightUnitName(p.weight_unit);
        l.price_unit_name = "1".equals(p.is_fixed) ? l.unit_name : l.weight_unit_name;
        return l;
    }

    private static List<Classify> classifications() {
        return Store.dataFile("classifications.json", new TypeToken<List<Classify>>() {}.getType());
    }

    private static List<Classify> childrenOf(String id) {
        for (Classify c : classifications()) {
            if (c.category_id.equals(id)) return c.children == null ? new ArrayList<>() : c.children;
        }
        throw new ApiError(400, "分类不存在");
    }

    private static String classifyName(String id) {
        for (Classify top : classifications()) {
            if (top.category_id.equals(id)) return top.name;
            if (top.children != null) for (Classify c : top.children) if (c.category_id.equals(id)) return c.name;
        }
        throw new ApiError(400, "商品分类不存在");
    }
}

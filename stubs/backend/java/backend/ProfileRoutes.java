package backend;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Shop.map;

/**
 * Part of the app backend's stand-in: the shop owner's profile and settings (UserApi, the rest of
 * LoginApi): /mine, /userInfo, /saveUserInfo, /fileUpload (bytes kept in memory, a URL on this
 * server returned), the area lists from data/areas.json, the advert list (none is held), invite
 * code, feedback, referral cash-out (nothing is ever earned: referral payouts are a payment
 * service), password reset/change, account cancellation and clearing the shop's business data.
 * Keys handed out for a checked SMS code are single-use.
 */
public final class ProfileRoutes implements Routes {

    /** Profile fields beyond {@link User}'s, per user. */
    public static final class Profile {
        public String img_id;
        public String business_phone;
        public String contact_people;
        public String province_id;
        public String city_id;
        public String town_id;
        public String province_name;
        public String city_name;
        public String town_name;
        public String address;
        public String invite_code;
        /** Each feedback sent: content, images (id and url of uploaded files) and time. */
        public final List<Map<String, Object>> feedback = new ArrayList<>();
    }

    /** Uploaded files (id → bytes) and single-use keys (key → phone), shared by the server. */
    static final class Uploads {
        final Map<String, Request.Upload> files = new HashMap<>();
        final Map<String, String> urls = new HashMap<>();
        final Map<String, String> keys = new HashMap<>();
    }

    static final class Area {
        String id;
        String name;
        List<Area> children;
    }

    /** The /feedback body: the text and up to three uploaded images. */
    static final class FeedbackBody {
        String content;
        List<Map<String, String>> images;
    }

    static final class PwdParams {
        String phone;
        String code;
        String password;
        String confirm_password;
        String old_password;
        String key;
        String salt;
        String is_set_pwd;
    }

    @Override
    public void register(BackendServer server) {
        server.get("/mine", req -> {
            User user = req.user();
            Profile p = user.area(Profile.class);
            return map("user_name", user.user_name, "company_name", user.company_name, "phone", user.phone,
                    "img_url", user.img_url, "img_id", p.img_id, "invite_code", p.invite_code,
                    "is_can_input_code", p.invite_code == null ? "1" : "0",
                    "is_set_pwd", user.password == null || user.password.isEmpty() ? "0" : "1");
        });

        server.get("/userInfo", req -> {
            User user = req.user();
            Profile p = user.area(Profile.class);
            Map<String, Object> info = map("user_name", user.user_name, "company_name", user.company_name,
                    "phone", user.phone, "img_url", user.img_url, "img_id", p.img_id,
                    "business_phone", p.business_phone, "contact_people", p.contact_people,
                    "province_id", p.province_id, "city_id", p.city_id, "town_id", p.town_id,
                    "address", p.address, "area_address", areaAddress(p), "invite_code", p.invite_code,
                    "is_can_input_code", p.invite_code == null ? "1" : "0",
                    "is_set_pwd", user.password == null || user.password.isEmpty() ? "0" : "1");
            info.putAll(SignChargeRoutes.userCounts(req));
            return info;
        });

        server.post("/saveUserInfo", req -> {
            User user = req.user();
            Profile p = user.area(Profile.class);
            Map<String, String> f = req.params;
            if (f.containsKey("user_name") && !f.get("user_name").trim().isEmpty()) user.user_name = f.get("user_name").trim();
            if (f.containsKey("company_name")) user.company_name = f.get("company_name").trim();
            if (f.containsKey("img_id")) {
                String url = req.store().area(Uploads.class).urls.get(f.get("img_id"));
                if (url == null) throw new ApiError(400, "图片不存在");
                p.img_id = f.get("img_id");
                user.img_url = url;
            }
            if (f.containsKey("business_phone")) p.business_phone = f.get("business_phone");
            if (f.containsKey("contact_people")) p.contact_people = f.get("contact_people");
            if (f.containsKey("province_id")) p.province_id = f.get("province_id");
            if (f.containsKey("city_id")) p.city_id = f.get("city_id");
            if (f.containsKey("town_id")) p.town_id = f.get("town_id");
            if (f.containsKey("province_name")) p.province_name = f.get("province_name");
            if (f.containsKey("city_name")) p.city_name = f.get("city_name");
            if (f.containsKey("town_name")) p.town_name = f.get("town_name");
            if (f.containsKey("address")) p.address = f.get("address");
            // The map pick sends only the area names: their ids come from the area data.
            if (f.containsKey("province_name") && !f.containsKey("province_id")) {
                List<Area> provinces = areas();
                Area province = byName(provinces, p.province_name);
                Area city = province == null ? null : byName(province.children, p.city_name);
                Area town = city == null ? null : byName(city.children, p.town_name);
                p.province_id = province == null ? null : province.id;
                p.city_id = city == null ? null : city.id;
                p.town_id = town == null ? null : town.id;
            } else if (f.containsKey("province_id")) {
                // The profile screen sends only the area ids: their names come from the area data.
                Area province = byId(areas(), p.province_id);
                Area city = province == null ? null : byId(province.children, p.city_id);
                Area town = city == null ? null : byId(city.children, p.town_id);
                p.province_name = province == null ? null : province.name;
                p.city_name = city == null ? null : city.name;
                p.town_name = town == null ? null : town.name;
            }
            return null;
        });

        server.post("/fileUpload", req -> {
            req.user();
            Request.Upload file = req.files.get("file");
            if (file == null || file.bytes.length == 0) throw new ApiError(400, "请选择文件");
            Uploads uploads = req.store().area(Uploads.class);
            String id = req.store().nextId();
            String name = file.fileName == null ? "" : file.fileName;
            String url = server.url() + "files/" + id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            uploads.files.put(id, file);
            uploads.urls.put(id, url);
            return map("id", id, "url", url);
        });

        server.get("/getProvinceList", req -> Shop.list(rows(areas())));
        server.get("/getCityList", req -> Shop.list(rows(children(areas(), req.require("pid")))));
        server.get("/getTownList", req -> {
            String pid = req.require("pid");
            for (Area province : areas()) {
                if (province.children == null) continue;
                for (Area city : province.children) if (city.id.equals(pid)) return Shop.list(rows(city.children));
            }
            throw new ApiError(400, "地区不存在");
        });

        server.get("/indexAdvertV2", req -> {
            req.user();
            return Shop.list(new ArrayList<>());
        });

        server.post("/inputCode", req -> {
            Profile p = req.user().area(Profile.class);
            String code = req.require("invite_code").trim();
            if (p.invite_code != null) throw new ApiError(400, "已填写过邀请码");
            if (!code.matches("[0-9A-Za-z]{4,12}")) throw new ApiError(400, "邀请码不正确");
            p.invite_code = code;
            return null;
        });

        server.post("/feedback", req -> {
            User user = req.user();
            String content = req.require("content");
            List<Map<String, String>> images = req.<FeedbackBody>body(FeedbackBody.class).images;
            if (images == null) images = new ArrayList<>();
            if (images.size() > 3) throw new ApiError(400, "最多上传3张图片");
            for (Map<String, String> image : images) {
                if (file(req.store(), image.get("id")) == null) throw new ApiError(400, "图片不存在");
            }
            Map<String, Object> entry = map("content", content, "images", images, "time", Shop.now());
            user.area(Profile.class).feedback.add(entry);
            server.log("feedback from " + user.phone + ": " + content);
            return null;
        });

        server.get("/cashOut", req -> {
            req.user();
            return map("is_can_cash_out", "0", "amount", "0.00", "cash_out_amount", "0.00",
                    "cash_audit_amount", "0.00", "cash_out_list", new ArrayList<>());
        });

        server.post("/saveCashOut", req -> {
            req.user();
            BigDecimal amount = Shop.dec(req.require("cash_out_amount"));
            if (amount.compareTo(new BigDecimal(200)) < 0) throw new ApiError(400, "提现金额不能少于200元");
            throw new ApiError(400, "可提现金额不足");
        });

        server.post("/resetPwdCheck", req -> {
            PwdParams p = req.body(PwdParams.class);
            if (p.phone == null || !req.store().users.containsKey(p.phone)) throw new ApiError(100, "该手机号未注册");
            checkCode(req, p.phone, p.code);
            return map("key", newKey(req, p.phone));
        });

        server.post("/resetPwd", req -> {
            PwdParams p = req.body(PwdParams.class);
            String phone = useKey(req, p.key);
            User user = req.store().users.get(phone);
            if (user == null || (p.phone != null && !p.phone.equals(phone))) throw new ApiError(100, "该手机号未注册");
            user.password = newPassword(p);
            return null;
        });

        server.post("/setPwd", req -> {
            User user = req.user();
            PwdParams p = req.body(PwdParams.class);
            if (user.password != null && !user.password.isEmpty()) {
                String sent = p.old_password == null ? "" : p.old_password;
                if (!AccountRoutes.md5(user.password + (p.salt == null ? "" : p.salt)).equalsIgnoreCase(sent)) {
                    throw new ApiError(400, "原密码错误");
                }
            }
            user.password = newPassword(p);
            return null;
        });

        server.post("/userCancel", req -> {
            User user = req.user();
            String phone = req.require("phone");
            if (!phone.equals(user.phone)) throw new ApiError(400, "手机号与当前账号不符");
            checkCode(req, phone, req.param("code"));
            req.store().users.remove(phone);
            req.store().tokens.values().removeIf(u -> u == user);
            return null;
        });

        server.post("/clearCheckCode", req -> {
            User user = req.user();
            String phone = req.require("phone");
            if (!phone.equals(user.phone)) throw new ApiError(400, "手机号与当前账号不符");
            checkCode(req, phone, req.param("code"));
            return map("key", newKey(req, phone));
        });

        server.post("/clearData", req -> {
            User user = req.user();
            if (!user.phone.equals(useKey(req, req.param("key")))) throw new ApiError(400, "验证已失效，请重新获取验证码");
            user.area(Shop.class).clear();
            return null;
        });
    }

    private static void checkCode(Request req, String phone, String code) {
        if (code == null || code.isEmpty()) throw new ApiError(400, "请输入验证码");
        if (!code.equals(req.store().smsCodes.get(phone))) throw new ApiError(105, "验证码错误");
        req.store().smsCodes.remove(phone);
    }

    private static String newKey(Request req, String phone) {
        String key = UUID.randomUUID().toString().replace("-", "");
        req.store().area(Uploads.class).keys.put(key, phone);
        return key;
    }

    private static String useKey(Request req, String key) {
        String phone = key == null ? null : req.store().area(Uploads.class).keys.remove(key);
        if (phone == null) throw new ApiError(400, "验证已失效，请重新获取验证码");
        return phone;
    }

    private static String newPassword(PwdParams p) {
        if (p.password == null || p.password.length() < 6) throw new ApiError(400, "密码不能少于6位");
        if (p.confirm_password != null && !p.confirm_password.equals(p.password)) throw new ApiError(102, "两次输入的密码不一致");
        return p.password;
    }

    static List<Area> areas() {
        return Store.dataFile("areas.json", new TypeToken<List<Area>>() {}.getType());
    }

    private static List<Area> children(List<Area> level, String id) {
        for (Area a : level) if (a.id.equals(id)) return a.children == null ? new ArrayList<>() : a.children;
        throw new ApiError(400, "地区不存在");
    }

    private static Area byName(List<Area> level, String name) {
        if (level != null && name != null) for (Area a : level) if (a.name.equals(name)) return a;
        return null;
    }

    private static Area byId(List<Area> level, String id) {
        if (level != null && id != null) for (Area a : level) if (a.id.equals(id)) return a;
        return null;
    }

    private static List<Map<String, Object>> rows(List<Area> level) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (level != null) for (Area a : level) rows.add(map("id", a.id, "name", a.name));
        return rows;
    }

    static String areaAddress(Profile p) {
        StringBuilder s = new StringBuilder();
        for (String part : new String[]{p.province_name, p.city_name, p.town_name}) if (part != null) s.append(part);
        return s.toString();
    }

    static String fullAddress(Profile p) {
        return areaAddress(p) + (p.address == null ? "" : p.address);
    }

    /** An uploaded file by id (for tests and the file URLs), or null. */
    static Request.Upload file(Store store, String id) {
        return store.area(Uploads.class).files.get(id);
    }
}

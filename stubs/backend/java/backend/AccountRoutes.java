package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.UUID;

/**
 * Part of the app backend's stand-in: accounts (LoginApi). SMS codes are made here and printed to
 * the server's log instead of being sent (the SMS gateway's stand-in). Registration keeps the
 * password as sent; a password login checks MD5(password + salt), as the app's MD5Utils.encrypt
 * computes it. A login answers {"token": …} (LoginBean).
 */
public final class AccountRoutes implements Routes {

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        server.get("/sendCode", req -> {
            String phone = req.require("phone");
            String code = String.format("%06d", random.nextInt(1_000_000));
            req.store().smsCodes.put(phone, code);
            server.log("SMS to " + phone + ": code " + code);
            return null;
        });

        server.post("/userRegister", req -> {
            String phone = req.require("phone");
            String password = req.require("password");
            checkCode(req, phone);
            if (req.store().users.containsKey(phone)) throw new ApiError(101, "该手机号已注册");
            if (!password.equals(req.param("confirm_password", password))) throw new ApiError(102, "两次输入的密码不一致");
            req.store().users.put(phone, new User(req.store().nextId(), phone, password));
            req.store().smsCodes.remove(phone);
            return null;
        });

        server.post("/userPwdLogin", req -> {
            User user = registered(req);
            String sent = req.require("password");
            if (user.password == null || !md5(user.password + req.param("salt", "")).equalsIgnoreCase(sent)) {
                throw new ApiError(103, "手机号或密码错误");
            }
            return token(req, user);
        });

        server.post("/login", req -> {
            User user = registered(req);
            checkCode(req, user.phone);
            req.store().smsCodes.remove(user.phone);
            return token(req, user);
        });
    }

    private static User registered(Request req) {
        User user = req.store().users.get(req.require("phone"));
        if (user == null) throw new ApiError(100, "该手机号未注册");
        return user;
    }

    private static void checkCode(Request req, String phone) {
        String code = req.require("code");
        if (!code.equals(req.store().smsCodes.get(phone))) throw new ApiError(105, "验证码错误");
    }

    private static Object token(Request req, User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        req.store().tokens.put(token, user);
        return Collections.singletonMap("token", token);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

package backend;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the app backend's stand-in: a registered account (the shop owner), with its profile
 * fields and, through {@link #area(Class)}, each area's per-user state.
 */
public final class User {
    public final String id;
    public final String phone;
    /** As sent at registration (the app sends it in plain text there). */
    public String password;
    public String user_name;
    public String company_name;
    public String img_url;
    private final transient Map<Class<?>, Object> areas = new HashMap<>();

    public User(String id, String phone, String password) {
        this.id = id;
        this.phone = phone;
        this.password = password;
    }

    /** This user's state object of an area (a class with a no-arg constructor), made on first use. */
    public <T> T area(Class<T> type) {
        return type.cast(areas.computeIfAbsent(type, Store::create));
    }
}

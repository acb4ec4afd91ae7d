package backend;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the app backend's stand-in: all its state, in memory, shared by every area's routes.
 * Accounts: {@link #users} by phone, {@link #tokens} (token → user), {@link #smsCodes} (phone → last
 * code sent). Other areas keep their state in their own classes through {@link #area(Class)} (shared)
 * or {@link User#area(Class)} (per user).
 */
public final class Store {

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Answers whether a package order was paid (SignChargeRoutes); here always {@link BillingService#UNPAID}. */
    public BillingService billing = BillingService.UNPAID;
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** A new id, unique in this server. */
    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** The shared state object of an area (a class with a no-arg constructor), made on first use. */
    public <T> T area(Class<T> type) {
        return type.cast(areas.computeIfAbsent(type, Store::create));
    }

    static Object create(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads stubs/backend/data/NAME (JSON) as the given type. */
    public static <T> T dataFile(String name, Type type) {
        Path path = Paths.get("stubs", "backend", "data", name);
        if (!Files.exists(path)) path = Paths.get(System.getProperty("backend.data", "."), name);
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return BackendServer.GSON.fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend data file " + path, e);
        }
    }
}

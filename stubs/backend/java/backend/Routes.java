package backend;

/**
 * Part of the app backend's stand-in: one area's endpoints (AccountRoutes, OrderRoutes, …), each
 * registered on the server by {@link #register}; listed in {@code BackendServer.areas()}.
 */
public interface Routes {
    void register(BackendServer server);
}

package backend;

/**
 * Part of the app backend's stand-in: thrown by a handler to answer with an error envelope
 * {"code": code, "msg": message} (no data).
 */
public class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}

package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP backend (the shop server the app talks to through Retrofit): a small
 * in-memory server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) answering the endpoints the app
 * calls with the envelope {"code":…,"msg":…,"data":…}. Success is {@link #SUCCESS} (200).
 *
 * <h3>HOWTO add an area</h3>
 * <ol>
 *   <li>Write one file per area in this package, e.g. {@code OrderRoutes implements Routes}, and say
 *       at its top what it stands in for. In {@code register(BackendServer server)} add handlers:
 *       <pre>
 *   server.post("/saveOrder", req -&gt; {
 *       User user = req.user();                        // token header → user, or error 401
 *       OrderState orders = user.area(OrderState.class); // per-user state (any no-arg class)
 *       String amount = req.require("amount");         // query, form, JSON or multipart field
 *       SalesOrder body = req.body(SalesOrder.class);  // whole JSON body
 *       if (...) throw new ApiError(116, "…");          // error envelope with the server's msg
 *       return someObject;                             // → data (null → {})
 *   });</pre></li>
 *   <li>Add {@code new OrderRoutes()} to {@link #areas()} below.</li>
 *   <li>State shared by all users: {@code req.store().area(MyState.class)}; ids: {@code store.nextId()};
 *       read-only data files: {@code Store.dataFile("banks.json", type)} from stubs/backend/data.</li>
 * </ol>
 * Tests: {@code BackendServer server = BackendServer.start();} then {@code Constant.BASE_URL = server.url();}
 * and {@code server.stop()} after. SMS codes and e-mails go to {@link #log(String)} (the gateway's
 * stand-in); {@link #lastSmsCode(String)} reads the latest code sent to a phone from that log.
 */
public final class BackendServer {

    /** The envelope code of a successful call (ResponseTransformer in the app uses the same). */
    public static final int SUCCESS = 200;
    /** The envelope code for a missing or unknown token. */
    public static final int TOKEN_INVALID = 401;

    /** Every area's routes; add yours here. */
    private static Routes[] areas() {
        return new Routes[]{
                new AccountRoutes(), new ProfileRoutes(), new ProductRoutes(), new OrderRoutes(), new CustomerRoutes(),
                new ChargeRoutes(), new StatisticsRoutes(), new WalletRoutes(), new OnlinePayRoutes(), new SignChargeRoutes(),
        };
    }

    /** A route's work: returns the envelope's data, or throws {@link ApiError}. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().create();

    private final Store store = new Store();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private ExecutorService executor;

    /** Starts a new server with empty state on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    /** Starts a new server with empty state on the given port of 127.0.0.1 (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        for (Routes area : areas()) {
            area.register(server);
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.createContext("/h5/", server::page);
        server.http.start();
        server.log("backend listening on " + server.url());
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The base URL to give the app (ends with '/'). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void get(String path, Handler handler) {
        route("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", path, handler);
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + (path.startsWith("/") ? path : "/" + path), handler);
    }

    /** The server's log: SMS codes, e-mails and requests are printed here. */
    public void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    /** The latest SMS code the log shows for this phone, or null. */
    public String lastSmsCode(String phone) {
        String prefix = "SMS to " + phone + ": code ";
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).startsWith(prefix)) return log.get(i).substring(prefix.length());
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonObject envelope = new JsonObject();
        try {
            Handler handler = routes.get(method + " " + path);
            if (handler == null) throw new ApiError(404, "no such endpoint: " + method + " " + path);
            Request request = new Request(exchange, store);
            log(method + " " + path + " " + request.describe());
            Object data;
            synchronized (store) {
                data = handler.handle(request);
            }
            envelope.addProperty("code", SUCCESS);
            envelope.addProperty("msg", "success");
            envelope.add("data", data == null ? new JsonObject() : GSON.toJsonTree(data));
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
            if (e.code == 404) status = 404;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            envelope.addProperty("code", 500);
            envelope.addProperty("msg", String.valueOf(e));
        }
        respond(exchange, status, "application/json", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** The app's web pages (Constant's h5/… links): stubs/backend/h5/<name>.html, as plain HTML. */
    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/h5/".length());
        Path file = Paths.get("stubs", "backend", "h5", name + ".html");
        boolean found = Files.exists(file);
        log("GET /h5/" + name + (found ? "" : " (no such page)"));
        respond(exchange, found ? 200 : 404, "text/html",
                found ? Files.readAllBytes(file) : "no such page".getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the backend alone until killed: {@code java backend.BackendServer [port]}. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Thread.currentThread().join();
    }
}

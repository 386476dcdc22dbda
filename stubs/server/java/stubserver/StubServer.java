package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend. Reached through the JVM proxy setting, so it answers any host:
 * a POST envelope {"reqHead":{functionId…},"body":{…}} (or multipart with the args as headers) goes to
 * the Api registered for its functionId; a multipart POST without functionId is the photo upload;
 * a GET returns an uploaded file, the places that match a place search (PlaceSearch), a small image, or a web page.
 */
public final class StubServer {
    static final Map<String, Api> APIS = new HashMap<>();
    /** Web pages by file name (e.g. "helpdoctor.html"); others get the default page. */
    public static final Map<String, Page> PAGES = new HashMap<>();

    static {
        LoginApi.register(APIS);
        HomeApi.register(APIS);
        ListApi.register(APIS);
        MineApi.register(APIS);
        DataApi.register(APIS);
        ConsultApi.register(APIS);
        SignedApi.register(APIS);
        FlowApi.register(APIS);
        MeasureApi.register(APIS);
        PatientApi.register(APIS);
        DeviceApi.register(APIS);
    }

    public interface Page {
        String html(Req req, Store store);
    }

    private final HttpServer http;
    /** One request at a time, in the order they arrive, as the app's screens expect of a quick server. */
    private final ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Store store;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on port (0 = a free one), seeded from system property stub.seed or stubs/server/seed.json. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Store.load(Path.of(System.getProperty("stub.seed", "stubs/server/seed.json"))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("stub server on port " + s.port());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            if ("POST".equals(req.method)) {
                if (req.isMultipart() && req.header("functionId") == null) {
                    send(ex, 200, "application/json; charset=utf-8", upload(req).toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String fid;
                JsonObject body;
                if (req.isMultipart()) {
                    fid = req.header("functionId");
                    body = req.fields.deepCopy();
                    for (String h : req.headers.keySet()) body.addProperty(h, req.header(h));
                } else {
                    JsonObject env = parse(req.text());
                    JsonObject head = env == null ? null : env.getAsJsonObject("reqHead");
                    fid = head == null ? null : Api.str(head, "functionId");
                    body = env != null && env.has("body") && env.get("body").isJsonObject() ? env.getAsJsonObject("body") : new JsonObject();
                }
                send(ex, 200, "application/json; charset=utf-8", call(fid, body, req).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] f = store.files().get(req.path);
                if (f != null) send(ex, 200, "application/octet-stream", f);
                else if (req.path.equals("/v3/place/text")) send(ex, 200, "application/json; charset=utf-8", DeviceApi.places(req, store).toString().getBytes(StandardCharsets.UTF_8));
                else if (req.path.matches("(?i).*\\.(png|jpe?g|gif)$")) send(ex, 200, "image/png", image());
                else send(ex, 200, "text/html; charset=utf-8", page(req).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String call(String fid, JsonObject body, Req req) {
        System.out.println("[stub] " + fid + " " + body);
        Api api = fid == null ? null : APIS.get(fid);
        try {
            if (api == null) throw new ApiError("未知的功能号: " + fid);
            JsonElement out = api.handle(body, store, req);
            return reply("0000", "", out == null ? new JsonObject() : out);
        } catch (ApiError e) {
            return reply(e.code, e.getMessage(), new JsonObject());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return reply("000001", "服务器内部错误", new JsonObject());
        }
    }

    static String reply(String code, String msg, JsonElement body) {
        JsonObject head = new JsonObject(), r = new JsonObject();
        head.addProperty("respCode", code);
        head.addProperty("respMsg", msg);
        r.add("respHead", head);
        r.add("body", body);
        return r.toString();
    }

    /** The service's ftpUrl: keeps the file under /files/… and answers {result, filePath, message}. */
    private JsonObject upload(Req req) {
        JsonObject r = new JsonObject();
        r.addProperty("result", req.file != null);
        if (req.file == null) {
            r.addProperty("message", "未收到文件");
            return r;
        }
        String path = "/files/" + store.newId("F") + "_" + req.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        store.files().put(path, req.file);
        String host = req.header("Host");
        r.addProperty("filePath", "http://" + (host == null ? "hlw.example" : host) + path);
        r.addProperty("message", "上传成功");
        return r;
    }

    private String page(Req req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        Page p = PAGES.get(name);
        if (p != null) return p.html(req, store);
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(name) + "</title></head><body><h1>" + esc(name)
                + "</h1><p>" + esc(req.path) + (req.query == null ? "" : "?" + esc(req.query)) + "</p></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] png;

    private static synchronized byte[] image() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, 0x4a90d9);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    private static JsonObject parse(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }
}

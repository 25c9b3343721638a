// Stand-in for the app's REST server (Constants.BASE_URL / SERVER): under /api/ every endpoint of the
// app's api/*.java, computed from in-memory state seeded from <stubserver.dir>/data.json; besides,
// the placeholder images, uploaded avatars and the page at INDEX_URL's path (/app/index.html).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer implements HttpHandler {
    private static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String INDEX = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>首页</title></head>"
            + "<body><h2>首页</h2><p>书画视频课程，名家讲堂，艺术资讯。</p></body></html>";
    private static StubServer sRunning;

    private final File mDir;
    private final State mState;
    private final HttpServer mServer;

    private StubServer(int port) throws IOException {
        mDir = new File(System.getProperty("stubserver.dir", "stubs/server"));
        try (Reader in = Files.newBufferedReader(new File(mDir, "data.json").toPath(), StandardCharsets.UTF_8)) {
            mState = new State(State.G.fromJson(in, State.Data.class));
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running. */
    public static synchronized StubServer start(int port) {
        if (sRunning == null) {
            try {
                sRunning = new StubServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sRunning;
    }

    public void stop() {
        synchronized (StubServer.class) {
            mServer.stop(0);
            if (sRunning == this) sRunning = null;
        }
    }

    /** The latest SMS code made for the cellphone (also printed to System.out), or null. */
    public String lastCode(String cellphone) {
        return mState.lastCode(cellphone);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            synchronized (mState) {
                if (path.startsWith("/api/")) {
                    api(ex, path.substring(5), body);
                } else if (path.equals("/app/index.html")) {
                    send(ex, 200, "text/html; charset=utf-8", INDEX.getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/images/") && !path.contains("..") && new File(mDir, path).isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(new File(mDir, path).toPath()));
                } else if (path.startsWith("/uploads/") && mState.mUploads.containsKey(path.substring(9))) {
                    Multipart.Part p = mState.mUploads.get(path.substring(9));
                    send(ex, 200, p.type, p.data);
                } else {
                    send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String path, byte[] body) throws IOException {
        State.Req r = new State.Req();
        r.host = ex.getRequestHeaders().getFirst("Host");
        // TokenInterceptor sends the bare auth_token as Authorization.
        r.token = ex.getRequestHeaders().getFirst("Authorization");
        Multipart.parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Multipart.parse(body, type, r.params, r.files);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            Multipart.parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        // "GET videos/12/history" becomes the key "GET videos/{id}/history" with id 12.
        StringBuilder key = new StringBuilder(ex.getRequestMethod()).append(' ');
        int id = 0;
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (s.matches("\\d{1,9}")) {
                id = Integer.parseInt(s);
                s = "{id}";
            }
            if (key.charAt(key.length() - 1) != ' ') key.append('/');
            key.append(s);
        }
        JsonObject meta = new JsonObject();
        JsonElement data;
        try {
            data = route(key.toString(), id, r);
            meta.addProperty("code", 0);
            meta.addProperty("msg", "成功");
        } catch (State.Refused e) {
            data = JsonNull.INSTANCE;
            meta.addProperty("code", e.code);
            meta.addProperty("msg", e.getMessage());
        }
        if (data == null) {
            send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        reply.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", OUT.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The work of one endpoint; null for a path and method that no endpoint has. */
    private JsonElement route(String key, int id, State.Req r) {
        State s = mState;
        switch (key) {
            case "GET app_home": return s.home(r);
            case "GET app_home_videos": return s.homeVideos(r);
            case "GET question": return s.question(r);
            case "POST answer": return s.answer(r);
            case "GET articles": return s.articleList(r);
            case "GET articles/{id}": return s.article(id);
            case "GET categories/{id}/videos": return s.categoryVideos(id, r);
            case "GET categories/hot": return s.hotVideos(r);
            case "GET videos/{id}": return s.video(id, r);
            case "POST videos/{id}/add_favorite": return s.favorite(id, r, true);
            case "DELETE videos/{id}/remove_favorite": return s.favorite(id, r, false);
            case "GET videos/favorites": return s.favoriteList(r);
            case "POST videos/{id}/history": return s.postHistory(id, r);
            case "GET histories": return s.histories(r);
            case "DELETE histories/{id}": return s.removeHistory(id, r);
            case "GET videos/search": return s.search(r);
            case "GET advertisements": return s.ad(r);
            case "GET experts/{id}": return s.person(s.d.experts, id, "专家不存在");
            case "GET painters/{id}": return s.person(s.d.painters, id, "画家不存在");
            case "POST users/register_token": return s.sendCode(r, "register");
            case "POST users/login_token": return s.sendCode(r, "login");
            case "POST users/forget_password_token": return s.sendCode(r, "forget");
            case "POST users": return s.signUp(r);
            case "POST login": return s.login(r);
            case "POST sms_login": return s.smsLogin(r);
            case "POST users/reset_password": return s.resetPassword(r);
            case "DELETE logout": return s.logout(r);
            case "GET users/profile": return s.profile(r);
            case "POST users/update_profile": return s.updateProfile(r);
            case "POST users/change_password": return s.changePassword(r);
            case "GET products": return s.products();
            case "GET orders": return s.orders(r);
            case "POST orders/pay": return s.pay(r);
            case "GET latest_apk_info": return s.version();
            default: return null;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

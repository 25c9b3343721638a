// Stand-in for the app's REST server: its in-memory state, seeded from data.json, and the work each
// endpoint does on it. Replies are shaped like the app's beans (com.quabevel.dingzun.bean).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Endpoint methods take a Req, read its parameters and token, and either throw Refused or return a
 * JsonElement built from the Data lists and the private maps. Sessions live only in mTokens, which
 * maps random 32-hex-digit tokens to user ids: login, smsLogin, signUp and resetPassword add one,
 * logout drops one, and setPassword drops all of that user's tokens. SMS codes are keyed by
 * cellphone and purpose, removed on the first matching check even when expired, and echoed into
 * mLastCodes so tests can read them through lastCode. Favourites, orders and uploads are kept in
 * memory only, and paid lists come back in pages of 20 by default.
 */
class State {
    static final Gson G = new Gson();
    /** The server's time format, e.g. 2017-05-01T08:30:00.000Z (UTC). */
    private static final DateTimeFormatter TZ = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** Seconds an SMS code stays valid (Token.expires_in). */
    private static final int CODE_TTL = 60;
    private static final int PER_PAGE = 20;

    static class Img { String url; }
    static class Category { int id; String name; Img image; }
    /** series groups the episodes of one series; it is not sent. */
    static class Video {
        int id, category_id, series, episode_at, total_episodes, views;
        boolean is_hot;
        String title, description, video, video_type, activated_at;
        Img head_img;
    }
    static class Article { int id, priority; String title, content_html, created_at; }
    /** An expert or a painter (the app decodes both details into Painter). */
    static class Person { int id; String name, description; Img head_img; }
    static class Banner { int id, category_id, video_id, priority; String url, linked_type, created_at; Img image; }
    static class Ad { int id; String title, ad_url, video_url; Img head_img; }
    static class Product { int id, price; String name, expire; }
    static class User { int id; String cellphone, password, name, gender, vip_expire; Img avatar; Boolean answer; }
    static class History { int id, user_id, video_id, last_progress; String updated_at; }
    static class Order { int id, user_id, product_id, total; String order_no, channel, created_at; boolean paid; }
    private static class Code { String code; long until; }

    /** The layout of data.json. */
    static class Data {
        List<User> users;
        List<Category> categories;
        List<Video> videos;
        List<History> histories;
        List<Article> articles;
        List<Person> experts, painters;
        List<Banner> banners;
        Ad advertisement;
        List<Product> products;
        JsonObject question, version;
    }

    /** A refused request: meta.code -1 (or -401) with a message for the user. */
    static class Refused extends RuntimeException {
        final int code;
        Refused(int code, String msg) { super(msg); this.code = code; }
    }

    /** One API request: its parameters (query, form or multipart text), file parts and token. */
    static class Req {
        String host, token;
        Map<String, String> params = new HashMap<>();
        Map<String, Multipart.Part> files = new HashMap<>();
        String get(String key) { return params.get(key); }
        int num(String key, int def) {
            String v = params.get(key);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw refuse("参数错误：" + key);
            }
        }
    }

    final Data d;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Integer> mTokens = new HashMap<>();
    /** Key cellphone + "/" + purpose (register, login, forget). */
    private final Map<String, Code> mCodes = new HashMap<>();
    private final Map<String, String> mLastCodes = new HashMap<>();
    /** Per user, the favourite video ids, newest first. */
    private final Map<Integer, List<Integer>> mFavorites = new HashMap<>();
    private final List<Order> mOrders = new ArrayList<>();
    final Map<String, Multipart.Part> mUploads = new HashMap<>();
    private int mNextHistoryId;

    State(Data data) {
        d = data;
        if (d.histories == null) d.histories = new ArrayList<>();
        for (History h : d.histories) mNextHistoryId = Math.max(mNextHistoryId, h.id);
    }

    static Refused refuse(String msg) { return new Refused(-1, msg); }

    private static String now() { return TZ.format(Instant.now()); }

    private static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> p, Comparator<T> order) {
        return list.stream().filter(p).sorted(order).collect(Collectors.toList());
    }

    /** The request's page: page (from 1) of per_page items, by default Constants.DEFAULT_PER_PAGE. */
    private static <T> List<T> page(List<T> list, Req r) {
        int per = Math.max(1, r.num("per_page", PER_PAGE)), page = Math.max(1, r.num("page", 1));
        int from = (int) Math.min(list.size(), (long) (page - 1) * per);
        return list.subList(from, Math.min(list.size(), from + per));
    }

    /** Media and web links go out absolute, on the host the app called; image paths stay relative. */
    private static String abs(Req r, String url) {
        return url == null || url.startsWith("http") ? url : "http://" + r.host + "/" + url;
    }

    // ---------- users, tokens and codes ----------

    synchronized String lastCode(String cellphone) { return mLastCodes.get(cellphone); }

    private User user(Req r) {
        Integer id = r.token == null ? null : mTokens.get(r.token);
        return id == null ? null : find(d.users, u -> u.id == id);
    }

    private User needUser(Req r) {
        User u = user(r);
        if (u == null) throw new Refused(-401, "请先登录");
        return u;
    }

    private User byPhone(String cellphone) { return find(d.users, u -> u.cellphone.equals(cellphone)); }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String newToken(User u) {
        String token = randomHex(16);
        mTokens.put(token, u.id);
        return token;
    }

    private JsonObject userJson(User u, String token) {
        JsonObject o = G.toJsonTree(u).getAsJsonObject();
        o.remove("password");
        o.remove("answer");
        if (token != null) o.addProperty("auth_token", token);
        o.addProperty("is_vip", u.vip_expire != null && Instant.parse(u.vip_expire).isAfter(Instant.now()));
        return o;
    }

    private String cellphone(Req r) {
        String c = r.get("cellphone");
        if (c == null || !c.matches("1\\d{10}")) throw refuse("手机号格式不正确");
        return c;
    }

    /** Makes a 6-digit code for the cellphone and prints it: the log stands in for the SMS gateway. */
    JsonElement sendCode(Req r, String purpose) {
        String cellphone = cellphone(r);
        boolean known = byPhone(cellphone) != null;
        if (purpose.equals("register") && known) throw refuse("该手机号已注册");
        if (!purpose.equals("register") && !known) throw refuse("该手机号未注册");
        Code c = new Code();
        c.code = String.format("%06d", mRandom.nextInt(1000000));
        c.until = System.currentTimeMillis() + CODE_TTL * 1000L;
        mCodes.put(cellphone + "/" + purpose, c);
        mLastCodes.put(cellphone, c.code);
        System.out.println("[sms] " + cellphone + " code " + c.code + " (valid " + CODE_TTL + " s)");
        JsonObject o = new JsonObject();
        o.addProperty("expires_in", CODE_TTL);
        return o;
    }

    /** Checks and uses up the code sent to the cellphone for that purpose. */
    private void useCode(String cellphone, String purpose, String code) {
        Code c = mCodes.get(cellphone + "/" + purpose);
        if (c == null || !c.code.equals(code)) throw refuse("验证码错误");
        mCodes.remove(cellphone + "/" + purpose);
        if (c.until < System.currentTimeMillis()) throw refuse("验证码已过期，请重新获取");
    }

    private String newPassword(Req r) {
        String p = r.get("password");
        if (p == null || p.length() < 6) throw refuse("密码不能少于6位");
        if (!p.equals(r.get("password_confirmation"))) throw refuse("两次输入的密码不一致");
        return p;
    }

    JsonElement signUp(Req r) {
        String cellphone = cellphone(r);
        if (byPhone(cellphone) != null) throw refuse("该手机号已注册");
        String password = newPassword(r);
        useCode(cellphone, "register", r.get("token"));
        User u = new User();
        u.id = d.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        u.cellphone = cellphone;
        u.password = password;
        d.users.add(u);
        return userJson(u, newToken(u));
    }

    JsonElement login(Req r) {
        User u = byPhone(r.get("cellphone"));
        if (u == null || !u.password.equals(r.get("password"))) throw refuse("手机号或密码错误");
        return userJson(u, newToken(u));
    }

    JsonElement smsLogin(Req r) {
        User u = byPhone(r.get("cellphone"));
        if (u == null) throw refuse("该手机号未注册");
        useCode(u.cellphone, "login", r.get("token"));
        return userJson(u, newToken(u));
    }

    /** A new password ends every session of the user. */
    private void setPassword(User u, String password) {
        u.password = password;
        mTokens.values().removeIf(id -> id == u.id);
    }

    JsonElement resetPassword(Req r) {
        User u = byPhone(r.get("cellphone"));
        if (u == null) throw refuse("该手机号未注册");
        String password = newPassword(r);
        useCode(u.cellphone, "forget", r.get("token"));
        setPassword(u, password);
        return userJson(u, newToken(u));
    }

    JsonElement changePassword(Req r) {
        User u = needUser(r);
        if (!u.password.equals(r.get("old_password"))) throw refuse("原密码错误");
        setPassword(u, newPassword(r));
        return userJson(u, null);
    }

    JsonElement logout(Req r) {
        needUser(r);
        mTokens.remove(r.token);
        return JsonNull.INSTANCE;
    }

    JsonElement profile(Req r) { return userJson(needUser(r), r.token); }

    /** name, gender (m/f) or a multipart avatar, which is stored and served under uploads/. */
    JsonElement updateProfile(Req r) {
        User u = needUser(r);
        String name = r.get("name"), gender = r.get("gender");
        Multipart.Part avatar = r.files.get("avatar");
        if (name == null && gender == null && avatar == null) throw refuse("没有要修改的内容");
        if (name != null && name.trim().isEmpty()) throw refuse("昵称不能为空");
        if (gender != null && !gender.equals("m") && !gender.equals("f")) throw refuse("性别只能是m或f");
        if (name != null) u.name = name.trim();
        if (gender != null) u.gender = gender;
        if (avatar != null) {
            String ext = avatar.filename.contains(".") ? avatar.filename.substring(avatar.filename.lastIndexOf('.')) : ".jpg";
            String file = "avatar" + u.id + "_" + (mUploads.size() + 1) + ext;
            mUploads.put(file, avatar);
            u.avatar = new Img();
            u.avatar.url = "uploads/" + file;
        }
        return userJson(u, r.token);
    }

    JsonElement question(Req r) {
        needUser(r);
        return d.question;
    }

    JsonElement answer(Req r) {
        User u = needUser(r);
        String a = r.get("answer");
        if (!"true".equals(a) && !"false".equals(a)) throw refuse("回答无效");
        u.answer = Boolean.valueOf(a);
        JsonObject o = new JsonObject();
        o.addProperty("answer", u.answer);
        return o;
    }

    // ---------- videos ----------

    private Video video(int id) { return find(d.videos, v -> v.id == id); }

    private Category category(int id) { return find(d.categories, c -> c.id == id); }

    private List<Integer> favorites(User u) { return mFavorites.computeIfAbsent(u.id, k -> new ArrayList<>()); }

    private History history(User u, int videoId) { return find(d.histories, h -> h.user_id == u.id && h.video_id == videoId); }

    /** A video as the app's Video bean; the detail adds the address (logged in), history and episodes. */
    private JsonObject videoJson(Video v, User me, boolean detail, Req r) {
        JsonObject o = G.toJsonTree(v).getAsJsonObject();
        o.remove("video");
        o.remove("series");
        o.add("category", G.toJsonTree(category(v.category_id)));
        o.addProperty("is_liked", me != null && favorites(me).contains(v.id));
        if (detail && me != null) {
            o.addProperty("video", abs(r, v.video));
            History h = history(me, v.id);
            if (h != null) o.add("history", historyJson(h, null, r));
        }
        if (detail && v.series != 0) {
            JsonArray list = new JsonArray();
            for (Video e : filter(d.videos, x -> x.series == v.series, Comparator.comparingInt(x -> x.episode_at)))
                list.add(videoJson(e, me, false, r));
            o.add("episode_list", list);
        }
        return o;
    }

    private JsonArray videoList(List<Video> list, Req r) {
        User me = user(r);
        JsonArray a = new JsonArray();
        for (Video v : page(list, r)) a.add(videoJson(v, me, false, r));
        return a;
    }

    private static final Comparator<Video> NEWEST = Comparator.comparing((Video v) -> v.activated_at).reversed();

    private List<Video> inCategory(int id) { return filter(d.videos, v -> v.category_id == id, NEWEST); }

    JsonElement categoryVideos(int id, Req r) {
        if (category(id) == null) throw refuse("分类不存在");
        return videoList(inCategory(id), r);
    }

    JsonElement hotVideos(Req r) {
        return videoList(filter(d.videos, v -> v.is_hot, Comparator.comparingInt((Video v) -> v.views).reversed()), r);
    }

    JsonElement video(int id, Req r) {
        Video v = video(id);
        if (v == null) throw refuse("视频不存在");
        return videoJson(v, user(r), true, r);
    }

    JsonElement favorite(int id, Req r, boolean add) {
        User me = needUser(r);
        Video v = video(id);
        if (v == null) throw refuse("视频不存在");
        List<Integer> favs = favorites(me);
        favs.remove(Integer.valueOf(id));
        if (add) favs.add(0, id);
        return videoJson(v, me, true, r);
    }

    JsonElement favoriteList(Req r) {
        List<Video> list = new ArrayList<>();
        for (int id : favorites(needUser(r))) if (video(id) != null) list.add(video(id));
        return videoList(list, r);
    }

    /** A history entry; video is null when that video no longer exists. */
    private JsonObject historyJson(History h, User me, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", h.id);
        o.addProperty("last_progress", h.last_progress);
        o.addProperty("updated_at", h.updated_at);
        if (me != null) {
            Video v = video(h.video_id);
            o.add("video", v == null ? JsonNull.INSTANCE : videoJson(v, me, false, r));
        }
        return o;
    }

    /** last_progress (seconds) is kept per user and video. */
    JsonElement postHistory(int id, Req r) {
        User me = needUser(r);
        if (video(id) == null) throw refuse("视频不存在");
        History h = history(me, id);
        if (h == null) {
            h = new History();
            h.id = ++mNextHistoryId;
            h.user_id = me.id;
            h.video_id = id;
            d.histories.add(h);
        }
        h.last_progress = Math.max(0, r.num("last_progress", 0));
        h.updated_at = now();
        return historyJson(h, me, r);
    }

    JsonElement histories(Req r) {
        User me = needUser(r);
        JsonArray a = new JsonArray();
        Comparator<History> newest = Comparator.comparing((History h) -> h.updated_at).thenComparingInt(h -> h.id).reversed();
        for (History h : page(filter(d.histories, h -> h.user_id == me.id, newest), r)) a.add(historyJson(h, me, r));
        return a;
    }

    JsonElement removeHistory(int id, Req r) {
        User me = needUser(r);
        if (!d.histories.removeIf(h -> h.id == id && h.user_id == me.id)) throw refuse("记录不存在");
        return JsonNull.INSTANCE;
    }

    /** Videos whose title holds every word of query; order_by "views desc" / "activated_at desc"; category_id. */
    JsonElement search(Req r) {
        String query = r.get("query") == null ? "" : r.get("query").trim();
        if (query.isEmpty()) throw refuse("请输入搜索内容");
        String[] words = query.split("\\s+");
        String[] order = r.get("order_by") == null ? new String[]{"id"} : r.get("order_by").trim().split("\\s+");
        Comparator<Video> c = order[0].equals("views") ? Comparator.comparingInt((Video v) -> v.views)
                : order[0].equals("activated_at") ? Comparator.comparing((Video v) -> v.activated_at)
                : order[0].equals("id") ? Comparator.comparingInt((Video v) -> v.id) : null;
        if (c == null) throw refuse("不支持的排序：" + order[0]);
        if (order.length > 1 && order[1].equalsIgnoreCase("desc")) c = c.reversed();
        int categoryId = r.num("category_id", 0);
        return videoList(filter(d.videos, v -> (categoryId == 0 || v.category_id == categoryId)
                && java.util.Arrays.stream(words).allMatch(v.title::contains), c), r);
    }

    // ---------- home, articles, people ----------

    JsonElement ad(Req r) {
        JsonObject o = G.toJsonTree(d.advertisement).getAsJsonObject();
        o.addProperty("ad_url", abs(r, d.advertisement.ad_url));
        o.addProperty("video_url", abs(r, d.advertisement.video_url));
        return o;
    }

    private List<Article> articles() {
        return filter(d.articles, a -> true, Comparator.comparingInt((Article a) -> a.priority).thenComparingInt(a -> a.id).reversed());
    }

    JsonElement home(Req r) {
        JsonObject o = new JsonObject();
        JsonArray banners = new JsonArray();
        for (Banner b : filter(d.banners, b -> true, Comparator.comparingInt((Banner b) -> b.priority).reversed())) {
            JsonObject j = G.toJsonTree(b).getAsJsonObject();
            if (b.url != null) j.addProperty("url", abs(r, b.url));
            banners.add(j);
        }
        o.add("banners", banners);
        o.add("categories", G.toJsonTree(d.categories));
        o.add("articles", G.toJsonTree(articles().subList(0, Math.min(2, d.articles.size()))));
        o.add("advertisement", ad(r));
        o.add("painter", d.painters.isEmpty() ? JsonNull.INSTANCE : G.toJsonTree(d.painters.get(0)));
        o.add("experts", G.toJsonTree(d.experts));
        return o;
    }

    /** Each category with its first four videos. */
    JsonElement homeVideos(Req r) {
        User me = user(r);
        JsonArray a = new JsonArray();
        for (Category c : d.categories) {
            JsonObject o = G.toJsonTree(c).getAsJsonObject();
            JsonArray videos = new JsonArray();
            for (Video v : inCategory(c.id).stream().limit(4).collect(Collectors.toList())) videos.add(videoJson(v, me, false, r));
            o.add("videos", videos);
            a.add(o);
        }
        return a;
    }

    JsonElement articleList(Req r) { return G.toJsonTree(page(articles(), r)); }

    JsonElement article(int id) {
        Article a = find(d.articles, x -> x.id == id);
        if (a == null) throw refuse("文章不存在");
        return G.toJsonTree(a);
    }

    JsonElement person(List<Person> list, int id, String missing) {
        Person p = find(list, x -> x.id == id);
        if (p == null) throw refuse(missing);
        return G.toJsonTree(p);
    }

    // ---------- membership ----------

    JsonElement products() { return G.toJsonTree(d.products); }

    JsonElement orders(Req r) {
        User me = needUser(r);
        JsonArray a = new JsonArray();
        for (Order o : filter(mOrders, o -> o.user_id == me.id, Comparator.comparingInt((Order o) -> o.id).reversed())) {
            JsonObject j = new JsonObject();
            j.addProperty("id", o.id);
            j.addProperty("order_no", o.order_no);
            j.addProperty("total", o.total);
            j.addProperty("created_at", o.created_at);
            j.addProperty("paid", o.paid);
            JsonObject item = new JsonObject();
            item.addProperty("id", o.id);
            item.addProperty("amount", 1);
            item.add("product", G.toJsonTree(find(d.products, p -> p.id == o.product_id)));
            JsonArray items = new JsonArray();
            items.add(item);
            j.add("order_items", items);
            a.add(j);
        }
        return a;
    }

    /** Records an unpaid order and answers the charge object for the payment SDK; billing is unpaid. */
    JsonElement pay(Req r) {
        User me = needUser(r);
        String channel = r.get("channel");
        if (!"alipay".equals(channel) && !"wx".equals(channel)) throw refuse("不支持的支付方式");
        int productId = r.num("product_id", 0);
        Product p = find(d.products, x -> x.id == productId);
        if (p == null) throw refuse("商品不存在");
        Order o = new Order();
        o.id = mOrders.size() + 1;
        o.user_id = me.id;
        o.product_id = p.id;
        o.total = p.price;
        o.channel = channel;
        o.created_at = now();
        o.order_no = String.format("%s%04d", DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC).format(Instant.now()), o.id);
        mOrders.add(o);
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + randomHex(12));
        charge.addProperty("object", "charge");
        charge.addProperty("created", Instant.now().getEpochSecond());
        charge.addProperty("livemode", false);
        charge.addProperty("paid", false);
        charge.addProperty("channel", channel);
        charge.addProperty("order_no", o.order_no);
        charge.addProperty("amount", o.total);
        charge.addProperty("currency", "cny");
        charge.addProperty("subject", p.name);
        charge.addProperty("body", p.name);
        return charge;
    }

    JsonElement version() { return d.version; }
}

/*
 * Stand-in for the app's backend server: answers the "method" calls HttpUtils posts to app.do and to the
 * upload endpoints, keeps its tables in memory (reference data seeded from seed.json) and serves the
 * uploaded and seeded files under /files/. The SMS gateway can't be reached: codes go to System.out.
 */
package com.community.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create();
    private static final int PAGE_SIZE = 10;

    private final HttpServer http;
    private final File dir;
    private final Map<String, List<Map<String, Object>>> db = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int fileSeq;

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        dir = Files.createTempDirectory("community-server").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String seed = new String(Files.readAllBytes(new File(System.getProperty("community.seed",
                "stubs/server/com/community/server/seed.json")).toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl());
        Map<String, Object> data = GSON.fromJson(seed, new TypeToken<Map<String, Object>>() {}.getType());
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (e.getValue() instanceof List) db.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
        }
        for (Map.Entry<String, Object> f : ((Map<String, Object>) data.get("files")).entrySet()) {
            byte[] bytes = f.getValue().toString().getBytes(StandardCharsets.UTF_8);
            if (f.getKey().endsWith(".png")) {
                BufferedImage img = new BufferedImage(480, 240, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = img.getGraphics();
                g.setColor(new Color(f.getKey().hashCode() & 0x7f7f7f | 0x404040));
                g.fillRect(0, 0, 480, 240);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                bytes = out.toByteArray();
            }
            Files.write(new File(dir, f.getKey()).toPath(), bytes);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to that phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** A copy of the last row stored in that table (reports, suggestions, phone_errs, village_applies...), or null. */
    public synchronized Map<String, Object> lastRow(String table) {
        List<Map<String, Object>> rows = t(table);
        return rows.isEmpty() ? null : new HashMap<>(rows.get(rows.size() - 1));
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = HttpURLConnection.HTTP_OK;
        if (path.startsWith("/files/")) {
            File f = new File(dir, new File(path.substring(7)).getName());
            if (f.isFile()) {
                out = Files.readAllBytes(f.toPath());
                type = Optional.ofNullable(URLConnection.guessContentTypeFromName(f.getName())).orElse("application/octet-stream");
            } else {
                out = new byte[0];
                status = HttpURLConnection.HTTP_NOT_FOUND;
            }
        } else {
            out = answer(ex).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> fields = new HashMap<>();
        Map<String, List<String>> files = new HashMap<>();
        String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (ct.startsWith("multipart/")) {
            parseMultipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), fields, files);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) fields.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("respCode", 0);
        resp.put("respTime", System.currentTimeMillis());
        resp.put("respMsg", "成功");
        resp.put("respData", "");
        try {
            Map<String, Object> req = GSON.fromJson(fields.get("params"), new TypeToken<Map<String, Object>>() {}.getType());
            Map<String, Object> p = req.get("params") == null ? new HashMap<>() : (Map<String, Object>) req.get("params");
            Object data;
            synchronized (this) {
                data = call(String.valueOf(req.get("method")), p, n(req.get("pageNow")), files);
            }
            if (data != null) resp.put("respData", data instanceof String ? data : GSON.toJson(data));
        } catch (Fail f) {
            resp.put("respCode", 1);
            resp.put("respMsg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp.put("respCode", 2);
            resp.put("respMsg", "服务器异常 " + e);
        }
        return GSON.toJson(resp);
    }

    private synchronized void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, List<String>> files) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else if (content.length > 0) {
                String saved = "f" + (++fileSeq) + (filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "");
                Files.write(new File(dir, saved).toPath(), content);
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(baseUrl() + "files/" + saved);
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?<![a-z])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- methods ----

    private Object call(String method, Map<String, Object> p, long page, Map<String, List<String>> files) {
        long uid = n(p.get("user_id"));
        String phone = s(p.get("user_phone"));
        switch (method) {
            // users
            case "sendVerifyCode": {
                boolean known = find("users", "user_phone", phone) != null;
                if (n(p.get("type")) == 0 && known) throw new Fail("该手机号已注册");
                if (n(p.get("type")) == 1 && !known) throw new Fail("手机号未注册");
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return null;
            }
            case "verifyCode":
                checkCode(phone, p);
                return null;
            case "register":
                checkCode(phone, p);
                if (find("users", "user_phone", phone) != null) throw new Fail("该手机号已注册");
                insert("users", "user_id", row("user_phone", phone, "user_password", s(p.get("user_password")),
                        "user_nickname", s(p.get("user_nickname")), "user_sex", n(p.get("user_sex")), "user_headimg", file(files, "headimg")));
                codes.remove(phone);
                return null;
            case "findPassword": {
                checkCode(phone, p);
                Map<String, Object> u = find("users", "user_phone", phone);
                if (u == null) throw new Fail("手机号未注册");
                u.put("user_password", s(p.get("user_password")));
                codes.remove(phone);
                return null;
            }
            case "login": {
                Map<String, Object> u = find("users", "user_phone", phone);
                if (u == null) throw new Fail("手机号未注册");
                if (!s(u.get("user_password")).equals(s(p.get("user_password")))) throw new Fail("密码错误");
                return user(u);
            }
            case "getUserInfo":
                return user(userRow(uid));
            case "updateNickname":
                userRow(uid).put("user_nickname", s(p.get("user_nickname")));
                return null;
            case "updateSex":
                userRow(uid).put("user_sex", n(p.get("user_sex")));
                return null;
            case "updatePassword": {
                Map<String, Object> u = userRow(uid);
                if (!s(u.get("user_password")).equals(s(p.get("password_before")))) throw new Fail("原密码错误");
                u.put("user_password", s(p.get("password_now")));
                return null;
            }
            case "updateHeadimg":
                userRow(uid).put("user_headimg", file(files, "headimg"));
                return null;
            case "getContactsList": {
                List<?> phones = (List<?>) p.get("phone_list");
                return where("users", u -> phones.contains(u.get("user_phone"))).stream().map(this::user).collect(Collectors.toList());
            }
            case "addSuggestion":
                insert("suggestions", "suggestion_id", row("user_id", uid, "suggestion_content", s(p.get("suggestion_content"))));
                return null;
            case "updateApp":
                return where("versions", v -> n(v.get("version_code")) > n(p.get("cur_version"))).stream()
                        .max(Comparator.comparingLong(v -> n(v.get("version_code")))).map(v -> s(v.get("url"))).orElse("");

            // places and villages
            case "getProvinceList":
                return t("provinces");
            case "getCityList":
                return where("cities", c -> eq(c.get("province_id"), p.get("province_id")));
            case "getAreaList":
                return where("areas", a -> eq(a.get("city_id"), p.get("city_id")));
            case "getProvinceDetailByAreaCode": {
                Map<String, Object> area = find("areas", "area_code", s(p.get("area_code")));
                if (area == null) throw new Fail("未找到该地区");
                Map<String, Object> city = find("cities", "city_id", area.get("city_id"));
                Map<String, Object> prov = find("provinces", "province_id", city.get("province_id"));
                Map<String, Object> m = new LinkedHashMap<>(prov);
                m.putAll(city);
                m.putAll(area);
                return m;
            }
            case "getVillageList": {
                String kw = s(p.get("keywords"));
                return page(where("villages", v -> (n(p.get("area_id")) <= 0 || eq(v.get("village_area"), p.get("area_id")))
                        && s(v.get("village_name")).contains(kw)), page);
            }
            case "addUserVillage":
                if (find("villages", "village_id", p.get("village_id")) == null) throw new Fail("小区不存在");
                if (!where("user_villages", uv -> eq(uv.get("user_id"), uid) && eq(uv.get("village_id"), p.get("village_id"))).isEmpty())
                    throw new Fail("已添加该小区");
                insert("user_villages", "uv_id", row("user_id", uid, "village_id", n(p.get("village_id"))));
                return null;
            case "getUserVillgeList":
                return where("user_villages", uv -> eq(uv.get("user_id"), uid)).stream().map(uv -> {
                    Map<String, Object> v = new LinkedHashMap<>(find("villages", "village_id", uv.get("village_id")));
                    v.put("uv_id", uv.get("uv_id"));
                    return v;
                }).collect(Collectors.toList());
            case "deleteUserVillage":
                t("user_villages").removeIf(uv -> eq(uv.get("uv_id"), p.get("uv_id")));
                return null;
            case "addCustomVillage":
                insert("village_applies", "apply_id", row("user_id", uid, "area_id", n(p.get("area_id")),
                        "village_name", s(p.get("village_name")), "village_address", s(p.get("village_address"))));
                return null;

            // home: carousel, notices
            case "getCarouselList":
                return where("carousels", c -> n(c.get("carousel_village")) == 0 || eq(c.get("carousel_village"), p.get("village_id")));
            case "getHomeNoticeAndService": {
                Map<String, Object> m = new HashMap<>();
                m.put("notice", notices(p, 0).stream().findFirst().orElse(null));
                m.put("serviceNotice", notices(p, 1).stream().findFirst().orElse(null));
                return m;
            }
            case "getNoticeList":
                return page(notices(p, 0), page);
            case "getServiceNoticeList":
                return page(notices(p, 1), page);
            case "getNoticeDetail": {
                Map<String, Object> notice = find("notices", "notice_id", p.get("notice_id"));
                if (notice == null) throw new Fail("通知不存在");
                return notice;
            }

            // services
            case "getDynamicService":
                return where("services", sv -> eq(sv.get("service_village"), p.get("village_id")));
            case "getDynamicServicePhone":
                return where("phones", ph -> eq(ph.get("service_id"), p.get("service_id")));
            case "getStaticServicePhone":
                return where("phones", ph -> eq(ph.get("phone_village"), p.get("village_id")) && eq(ph.get("fix_id"), p.get("fix_id")));
            case "addPhoneErr":
                insert("phone_errs", "err_id", row("phone_id", n(p.get("phone_id")), "user_id", uid));
                return null;

            // posts
            case "getPostList":
                return posts(ps -> eq(ps.get("post_village"), p.get("post_village")), page, uid);
            case "getUserPosts":
                return posts(ps -> eq(ps.get("post_user"), uid), page, uid);
            case "getUserCollectPostList":
                return collected("post", uid, page);
            case "getPostDetail":
                return post(target("post", p.get("post_id")), uid);
            case "addPost":
            case "addPostWithVideo": {
                List<Map<String, Object>> imgs = files.getOrDefault("post_imgs", List.of()).stream()
                        .map(u -> row("img_url", u)).collect(Collectors.toList());
                boolean video = method.equals("addPostWithVideo");
                userRow(uid);
                insert("posts", "post_id", row("post_user", uid, "post_village", n(p.get("village_id")),
                        "post_content", s(p.get("post_content")), "post_phone", s(p.get("post_phone")),
                        "post_time", System.currentTimeMillis(), "post_status", 0, "post_images", imgs,
                        "post_video", video ? file(files, "headimg") : null, "post_video_img", video ? file(files, "post_video_img") : null));
                return null;
            }
            case "deletePost":
                delete("post", p.get("post_id"));
                return null;
            case "perfectPost":
                flag("perfect_post", uid, target("post", p.get("perfect_to")).get("post_id"), p.get("flag"));
                return null;
            case "collectPost":
                flag("collect_post", uid, target("post", p.get("post_id")).get("post_id"), p.get("flag"));
                return null;
            case "transmitPost":
                insert("flags", "flag_id", row("kind", "share_post", "user_id", uid, "target", n(target("post", p.get("post_id")).get("post_id")), "comment", s(p.get("comment"))));
                return null;
            case "reportPost":
                insert("reports", "report_id", row("user_id", uid, "post_id", n(p.get("post_id")), "cause", s(p.get("cause"))));
                return null;
            case "getPostComments":
                return replies(0, p.get("post_id"), uid, page);
            case "addPostComment":
                return reply(0, uid, target("post", p.get("post_id")).get("post_id"), null, p);
            case "addPostCommentReply":
                return reply(2, uid, target("post", p.get("post_id")).get("post_id"), p.get("reply_id"), p);
            case "replyPerfect":
                flag("perfect_reply", uid, p.get("perfect_to"), p.get("flag"));
                return null;

            // activities
            case "getActiveType":
                return t("active_types");
            case "getActiveList":
                return actives(a -> (n(p.get("city_id")) <= 0 || eq(a.get("active_city"), p.get("city_id")))
                        && (n(p.get("type")) <= 0 || eq(a.get("active_type"), p.get("type"))), page, uid);
            case "getUserActivities":
                return actives(a -> n(p.get("type")) == 0 ? eq(a.get("active_user"), uid)
                        : !where("applies", ap -> eq(ap.get("apply_user"), uid) && eq(ap.get("apply_active"), a.get("active_id"))).isEmpty(), page, uid);
            case "getUserCollectActiveList":
                return collected("active", uid, page);
            case "getActiveDetail":
                return active(target("active", p.get("active_id")), uid);
            case "addActive": {
                userRow(n(p.get("active_user")));
                long now = System.currentTimeMillis();
                List<Map<String, Object>> imgs = files.getOrDefault("active_img", List.of()).stream()
                        .map(u -> row("img_src", u)).collect(Collectors.toList());
                insert("actives", "active_id", row("active_type", n(p.get("active_type")), "active_starttime", n(p.get("active_starttime")),
                        "active_endtime", n(p.get("active_endtime")), "active_address", s(p.get("active_address")),
                        "active_title", s(p.get("active_title")), "active_phone", s(p.get("active_phone")),
                        "active_user", n(p.get("active_user")), "active_city", n(p.get("active_city")),
                        "active_money", s(p.get("active_money")), "active_content", s(p.get("active_content")),
                        "active_total", n(p.get("active_total")), "active_mainimg", file(files, "headimg"), "active_imgs", imgs,
                        "active_submittime", now, "active_time", now));
                return null;
            }
            case "deleteActive":
                delete("active", p.get("active_id"));
                t("applies").removeIf(ap -> eq(ap.get("apply_active"), p.get("active_id")));
                return null;
            case "perfectActive":
                flag("perfect_active", uid, target("active", p.get("perfect_to")).get("active_id"), p.get("flag"));
                return null;
            case "collectActive":
                flag("collect_active", uid, target("active", p.get("active_id")).get("active_id"), p.get("flag"));
                return null;
            case "transmitActive":
                insert("flags", "flag_id", row("kind", "share_active", "user_id", uid, "target", n(target("active", p.get("active_id")).get("active_id")), "comment", s(p.get("comment"))));
                return null;
            case "getActiveComments":
                return replies(1, p.get("active_id"), uid, page);
            case "addActiveComment":
                return reply(1, uid, target("active", p.get("active_id")).get("active_id"), null, p);
            case "addActiveCommentReply":
                return reply(3, uid, target("active", p.get("active_id")).get("active_id"), p.get("reply_id"), p);
            case "addApply": {
                Map<String, Object> a = target("active", p.get("apply_active"));
                List<Map<String, Object>> applies = where("applies", ap -> eq(ap.get("apply_active"), a.get("active_id")));
                if (applies.stream().anyMatch(ap -> eq(ap.get("apply_user"), uid))) throw new Fail("您已报名该活动");
                if (n(a.get("active_endtime")) < System.currentTimeMillis()) throw new Fail("活动报名已截止");
                if (n(a.get("active_total")) > 0 && applies.size() >= n(a.get("active_total"))) throw new Fail("报名人数已满");
                insert("applies", "apply_id", row("apply_user", uid, "apply_active", n(a.get("active_id")), "apply_name", s(p.get("apply_name")),
                        "apply_phone", s(p.get("apply_phone")), "apply_sex", s(p.get("apply_sex")), "apply_time", System.currentTimeMillis()));
                return null;
            }
            case "removeApply":
                t("applies").removeIf(ap -> eq(ap.get("apply_user"), uid) && eq(ap.get("apply_active"), p.get("apply_active")));
                return null;
            case "getApplyList":
                return where("applies", ap -> eq(ap.get("apply_active"), p.get("active_id")));
            default:
                throw new Fail("未知方法 " + method);
        }
    }

    private void checkCode(String phone, Map<String, Object> p) {
        if (!s(p.get("code")).equals(codes.get(phone))) throw new Fail("验证码错误");
    }

    private Map<String, Object> userRow(long uid) {
        Map<String, Object> u = find("users", "user_id", uid);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    private Map<String, Object> user(Map<String, Object> u) {
        Object id = u.get("user_id");
        return row("user_id", id, "user_phone", u.get("user_phone"), "user_nickname", u.get("user_nickname"),
                "user_headimg", u.get("user_headimg"), "user_sex", u.get("user_sex"),
                "collect_num", where("flags", f -> eq(f.get("user_id"), id) && s(f.get("kind")).startsWith("collect_")).size(),
                "village_num", where("user_villages", uv -> eq(uv.get("user_id"), id)).size());
    }

    private List<Map<String, Object>> notices(Map<String, Object> p, int type) {
        List<Map<String, Object>> list = where("notices", nt -> eq(nt.get("notice_village"), p.get("village_id")) && n(nt.get("notice_type")) == type);
        list.sort(Comparator.comparingLong(nt -> -n(nt.get("notice_time"))));
        return list;
    }

    /** A post or activity row by id ("post" / "active"), or a Fail. */
    private Map<String, Object> target(String what, Object id) {
        Map<String, Object> r = find(what + "s", what + "_id", id);
        if (r == null) throw new Fail(what.equals("post") ? "帖子不存在" : "活动不存在");
        return r;
    }

    private void delete(String what, Object id) {
        t(what + "s").removeIf(r -> eq(r.get(what + "_id"), id));
        t("flags").removeIf(f -> s(f.get("kind")).endsWith("_" + what) && eq(f.get("target"), id));
        t("replies").removeIf(r -> n(r.get("reply_type")) % 2 == (what.equals("post") ? 0 : 1) && eq(r.get("reply_target"), id));
    }

    /** Likes, collections and shares of a post or activity, with the user's flags. */
    private Map<String, Object> counted(Map<String, Object> r, String what, long uid) {
        Object id = r.get(what + "_id");
        Map<String, Object> v = new LinkedHashMap<>(r);
        for (String[] k : new String[][]{{"perfect", "is_perfected"}, {"collect", "is_collected"}, {"share", "is_shared"}}) {
            List<Map<String, Object>> fs = where("flags", f -> f.get("kind").equals(k[0] + "_" + what) && eq(f.get("target"), id));
            v.put(k[0] + "_num", fs.size());
            v.put(k[1], fs.stream().anyMatch(f -> eq(f.get("user_id"), uid)));
        }
        List<Map<String, Object>> rs = where("replies", rp -> n(rp.get("reply_type")) % 2 == (what.equals("post") ? 0 : 1) && eq(rp.get("reply_target"), id));
        v.put("reply_num", rs.size());
        v.put("is_replyed", rs.stream().anyMatch(rp -> eq(rp.get("reply_user"), uid)));
        return v;
    }

    private Map<String, Object> post(Map<String, Object> r, long uid) {
        Map<String, Object> v = counted(r, "post", uid);
        v.put("post_owner", user(userRow(n(r.get("post_user")))));
        return v;
    }

    private Map<String, Object> active(Map<String, Object> r, long uid) {
        Map<String, Object> v = counted(r, "active", uid);
        List<Map<String, Object>> applies = where("applies", ap -> eq(ap.get("apply_active"), r.get("active_id")));
        v.put("active_type", find("active_types", "type_id", r.get("active_type")));
        v.put("active_owner", user(userRow(n(r.get("active_user")))));
        v.put("active_signup_num", applies.size());
        v.put("is_signup", applies.stream().anyMatch(ap -> eq(ap.get("apply_user"), uid)));
        return v;
    }

    private List<Map<String, Object>> posts(Predicate<Map<String, Object>> filter, long page, long uid) {
        List<Map<String, Object>> list = where("posts", filter);
        Collections.reverse(list);
        return page(list, page).stream().map(r -> post(r, uid)).collect(Collectors.toList());
    }

    private List<Map<String, Object>> actives(Predicate<Map<String, Object>> filter, long page, long uid) {
        List<Map<String, Object>> list = where("actives", filter);
        Collections.reverse(list);
        return page(list, page).stream().map(r -> active(r, uid)).collect(Collectors.toList());
    }

    private List<Map<String, Object>> collected(String what, long uid, long page) {
        List<Map<String, Object>> list = where("flags", f -> f.get("kind").equals("collect_" + what) && eq(f.get("user_id"), uid))
                .stream().map(f -> find(what + "s", what + "_id", f.get("target"))).filter(Objects::nonNull).collect(Collectors.toList());
        Collections.reverse(list);
        return page(list, page).stream().map(r -> what.equals("post") ? post(r, uid) : active(r, uid)).collect(Collectors.toList());
    }

    /** reply_type: 0 post comment, 1 activity comment, 2 reply in a post, 3 reply in an activity. */
    private Object reply(int type, long uid, Object target, Object replyTo, Map<String, Object> p) {
        userRow(uid);
        Map<String, Object> to = replyTo == null ? null : find("replies", "reply_id", replyTo);
        if (replyTo != null && to == null) throw new Fail("评论不存在");
        insert("replies", "reply_id", row("reply_type", type, "reply_target", n(target), "reply_to", n(replyTo == null ? target : replyTo),
                "reply_user", uid, "reply_content", s(p.get("reply_content")), "reply_time", System.currentTimeMillis(),
                "reply_to_nickname", to == null ? null : userRow(n(to.get("reply_user"))).get("user_nickname")));
        return null;
    }

    private List<Map<String, Object>> replies(int type, Object target, long uid, long page) {
        return page(where("replies", r -> n(r.get("reply_type")) % 2 == type && eq(r.get("reply_target"), target)), page).stream().map(r -> {
            Map<String, Object> v = new LinkedHashMap<>(r);
            Map<String, Object> u = userRow(n(r.get("reply_user")));
            v.put("reply_user_nickname", u.get("user_nickname"));
            v.put("reply_user_headimg", u.get("user_headimg"));
            v.put("is_perfect", !where("flags", f -> f.get("kind").equals("perfect_reply") && eq(f.get("target"), r.get("reply_id")) && eq(f.get("user_id"), uid)).isEmpty());
            return v;
        }).collect(Collectors.toList());
    }

    private void flag(String kind, long uid, Object target, Object on) {
        t("flags").removeIf(f -> f.get("kind").equals(kind) && eq(f.get("user_id"), uid) && eq(f.get("target"), target));
        if (Boolean.TRUE.equals(on)) insert("flags", "flag_id", row("kind", kind, "user_id", uid, "target", n(target)));
    }

    // ---- store ----

    private List<Map<String, Object>> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> filter) {
        return t(table).stream().filter(filter).collect(Collectors.toList());
    }

    private Map<String, Object> find(String table, String key, Object value) {
        return t(table).stream().filter(r -> eq(r.get(key), value)).findFirst().orElse(null);
    }

    private void insert(String table, String idKey, Map<String, Object> r) {
        r.put(idKey, t(table).stream().mapToLong(x -> n(x.get(idKey))).max().orElse(0) + 1);
        t(table).add(r);
    }

    private static <T> List<T> page(List<T> list, long page) {
        int from = (int) Math.min(list.size(), Math.max(0, page) * PAGE_SIZE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    private static String file(Map<String, List<String>> files, String name) {
        List<String> l = files.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean eq(Object a, Object b) {
        if (a instanceof Number || b instanceof Number) return a != null && b != null && n(a) == n(b);
        return Objects.equals(a, b);
    }

    private static long n(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : (long) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String s(Object o) {
        return o == null ? "" : o.toString();
    }

    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }
}

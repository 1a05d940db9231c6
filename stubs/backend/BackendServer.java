// Stands in for the app's own HTTP backend (not available): answers the POST form that
// app.helper.ApiClient sends and serves the media files, working on data from seed.tsv.
// Run from the project root: java stubs/backend/BackendServer.java <port> [seedFile]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer {

    static class Post {
        Map<String, String> f = new LinkedHashMap<>();
        int views, favourites;
    }

    private final Path media;
    private final Map<String, String> s = new HashMap<>();
    private final List<String[]> categories = new ArrayList<>(); // id, name
    private final List<String[]> subs = new ArrayList<>();       // id, category id, name
    private final List<Post> posts = new ArrayList<>();
    private final Map<String, String> users = new HashMap<>();   // device_id -> user id
    private final Map<String, Set<String>> favs = new HashMap<>(), viewed = new HashMap<>();
    private String appVersion = "";
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get("stubs/backend");
        BackendServer b = new BackendServer(dir, args.length > 1 ? Paths.get(args[1]) : dir.resolve("seed.tsv"));
        b.listen(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in at http://127.0.0.1:" + b.getPort() + "/ , API path " + b.apiPath());
    }

    public static BackendServer start(int port, Path dir) throws IOException {
        BackendServer b = new BackendServer(dir, dir.resolve("seed.tsv"));
        b.listen(port);
        return b;
    }

    BackendServer(Path dir, Path seed) throws IOException {
        media = dir.toAbsolutePath().normalize().resolve("media");
        Path xml = dir.toAbsolutePath().getParent().getParent().resolve("src/main/res/values/api_strings.xml");
        Matcher m = Pattern.compile("<string name=\"(\\w+)\">([^<]*)</string>").matcher(Files.readString(xml));
        while (m.find()) s.put(m.group(1), m.group(2));
        String[] cols = {};
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            String[] c = line.split("\t", -1);
            switch (c[0]) {
                case "appVersion": appVersion = c[1]; break;
                case "category": categories.add(new String[]{c[1], c[2]}); break;
                case "sub": subs.add(new String[]{c[1], c[2], c[3]}); break;
                case "columns": cols = c; break;
                case "post":
                    Post p = new Post();
                    for (int i = 1; i < cols.length; i++) {
                        String v = c[i].equals("-") ? "" : c[i].replace("\\n", "\n");
                        if (cols[i].equals("views")) p.views = Integer.parseInt(v);
                        else if (cols[i].equals("favourites")) p.favourites = Integer.parseInt(v);
                        else p.f.put(cols[i], v);
                    }
                    for (String[] cat : categories) if (cat[0].equals(p.f.get("cat_id"))) p.f.put("cat_name", cat[1]);
                    posts.add(p);
                    break;
                default: // blank lines and # comments
            }
        }
    }

    void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    String apiPath() {
        return (s.get("s_t_api") + s.get("s_t_v_one") + "/" + s.get("s_t_api")).replace("x", "");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST") && path.equals("/" + apiPath())) {
                Map<String, String> form = new HashMap<>();
                for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
                String json;
                synchronized (this) {
                    json = answer(form, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
                }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path f = media.getParent().resolve(path.substring(1)).normalize();
            if (ex.getRequestMethod().equals("GET") && f.startsWith(media) && Files.isRegularFile(f)) {
                String n = f.toString().toLowerCase();
                send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
                        : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", Files.readAllBytes(f));
                return;
            }
            send(ex, 404, "text/plain", "Not found".getBytes());
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> form, String base) {
        String action = form.getOrDefault(s.get("DS_Act"), ""), user = form.getOrDefault("userId", "");
        if (action.equals(s.get("DS_AddMediaUser"))) {
            String device = form.getOrDefault("device_id", "");
            if (device.isEmpty()) return error("device_id is missing");
            boolean known = users.containsKey(device);
            String id = users.computeIfAbsent(device, d -> String.valueOf(users.size() + 1));
            return "{\"status\":\"" + (known ? "101" : "200") + "\",\"user_id\":" + q(id) + "}";
        }
        if (action.equals(s.get("DS_GCAT"))) {
            StringBuilder sb = new StringBuilder();
            for (String[] c : categories) {
                sb.append(sb.length() > 0 ? "," : "").append("{\"id\":").append(q(c[0])).append(",\"name\":").append(q(c[1])).append(",\"subCatId\":[");
                String sep = "";
                for (String[] sub : subs) if (sub[1].equals(c[0])) {
                    sb.append(sep).append("{\"id\":").append(q(sub[0])).append(",\"name\":").append(q(sub[2])).append("}");
                    sep = ",";
                }
                sb.append("]}");
            }
            return "{\"status\":\"200\",\"record\":[" + sb + "]}";
        }
        if (action.equals(s.get("DS_Fv")) || action.equals(s.get("DS_mpCUT"))) {
            Post p = posts.stream().filter(x -> x.f.get("id").equals(form.get("postId"))).findFirst().orElse(null);
            if (p == null || user.isEmpty()) return error("Post or user not found");
            String id = p.f.get("id");
            if (action.equals(s.get("DS_mpCUT"))) viewed.computeIfAbsent(user, u -> new HashSet<>()).add(id);
            else if ("1".equals(form.get("isFavourite"))) favs.computeIfAbsent(user, u -> new HashSet<>()).add(id);
            else favs.getOrDefault(user, new HashSet<>()).remove(id);
            return "{\"status\":\"200\",\"record\":[" + json(p, user, base) + "]}";
        }
        Comparator<Post> byDate = Comparator.comparing((Post p) -> p.f.get("created_date")).reversed();
        List<Post> list = posts.stream().filter(p -> !header(p)).collect(Collectors.toList());
        String type = form.getOrDefault("type", "");
        if (action.equals(s.get("DS_GPBYCID"))) {
            String c = form.getOrDefault("category_id", "");
            list.removeIf(p -> !c.equals(p.f.get("cat_id")) && !c.equals(p.f.get("subCatId")));
            list.sort(byDate);
        } else if (!action.equals(s.get("DS_GMP"))) {
            return error("Unknown action");
        } else if (type.equals(s.get("DS_GM"))) {
            // Latest: header posts are pinned before the others.
            list = new ArrayList<>(posts);
            list.sort(Comparator.comparing((Post p) -> !header(p)).thenComparing(byDate));
        } else if (type.equals(s.get("DS_isMV"))) {
            list.sort(Comparator.comparing((Post p) -> -views(p)).thenComparing(byDate));
        } else if (type.equals(s.get("DS_isNMV"))) {
            list.removeIf(p -> has(viewed, user, p));
            list.sort(byDate);
        } else if (type.equals(s.get("DS_MF"))) {
            list.removeIf(p -> favourites(p) == 0);
            list.sort(Comparator.comparing((Post p) -> -favourites(p)).thenComparing(byDate));
        } else if (type.equals(s.get("DS_GF"))) {
            list.removeIf(p -> !has(favs, user, p));
            list.sort(byDate);
        } else {
            list.clear();
        }
        int start = Integer.parseInt(form.getOrDefault("start", "0")), limit = Integer.parseInt(form.getOrDefault("limit", "20"));
        List<Post> page = list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size()));
        if (page.isEmpty()) return error(start == 0 ? "No status found" : "No more status");
        return "{\"status\":\"200\",\"appVersion\":" + q(appVersion) + ",\"record\":["
                + page.stream().map(p -> json(p, user, base)).collect(Collectors.joining(",")) + "]}";
    }

    private static boolean header(Post p) {
        return "1".equals(p.f.get("isPostType"));
    }

    private static boolean has(Map<String, Set<String>> m, String user, Post p) {
        return m.getOrDefault(user, Set.of()).contains(p.f.get("id"));
    }

    private int views(Post p) {
        return p.views + (int) viewed.values().stream().filter(v -> v.contains(p.f.get("id"))).count();
    }

    private int favourites(Post p) {
        return p.favourites + (int) favs.values().stream().filter(v -> v.contains(p.f.get("id"))).count();
    }

    private String json(Post p, String user, String base) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : p.f.entrySet()) {
            String v = e.getValue();
            // A relative header image is made absolute, as the app loads MediaUrl as it is.
            if (e.getKey().equals("MediaUrl") && !v.isEmpty() && !v.contains("://")) v = base + v;
            sb.append(q(e.getKey())).append(":").append(q(v)).append(",");
        }
        return sb.append("\"isFavourite\":").append(q(has(favs, user, p) ? "1" : "0"))
                .append(",\"is_viewed\":").append(q(has(viewed, user, p) ? "1" : "0")).append("}").toString();
    }

    private static String error(String text) {
        return "{\"status\":\"400\",\"error\":" + q(text) + "}";
    }

    private static String q(String v) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : v.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}

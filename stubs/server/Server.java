/* Stand-in for the app's own API server (the PHP backend behind App.callurl(), which can't be had):
 * a small HTTP server on 127.0.0.1 answering app_id.php, mydialogue.php, category.php, video.php,
 * view.php, like.php and download.php from the data files in data/, keeping view/like/download
 * counts in memory, and serving the media the answers name (made with ffmpeg when it starts).
 *
 * Start (JDK 17 single-file launch, from the project folder):  java stubs/server/Server.java
 * Settings: port -Dserver.port or env SERVER_PORT (default 8089, the native library's base URL);
 * data folder -Dserver.data (default data/ beside this file); media folder -Dserver.media (default
 * <tmp>/lyrical-server-media; a file already there and newer than its data is kept); ffmpeg binary
 * -Dserver.ffmpeg (default ffmpeg). It prints "ready http://127.0.0.1:<port>/" once the media are
 * made and it listens, then one line per API request. */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
    static final int PAGE_SIZE = 10;
    static Path data, media;
    static String ffmpeg;
    static final Map<String, Map<String, String>> templates = new LinkedHashMap<>();
    static final List<Map<String, String>> videos = new ArrayList<>();
    /** Per video id: views, likes, downloads. */
    static final Map<String, AtomicLong[]> counts = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        String src = System.getProperty("jdk.launcher.sourcefile");
        data = Paths.get(System.getProperty("server.data",
                src != null ? Paths.get(src).toAbsolutePath().getParent().resolve("data").toString() : "stubs/server/data"));
        media = Paths.get(System.getProperty("server.media", System.getProperty("java.io.tmpdir") + "/lyrical-server-media"));
        ffmpeg = System.getProperty("server.ffmpeg", "ffmpeg");
        String env = System.getenv("SERVER_PORT");
        int port = Integer.parseInt(System.getProperty("server.port", env != null ? env : "8089"));

        for (Map<String, String> v : table("videos.tsv")) {
            videos.add(v);
            counts.put(v.get("id"), new AtomicLong[]{new AtomicLong(Long.parseLong(v.get("views"))),
                    new AtomicLong(Long.parseLong(v.get("likes"))), new AtomicLong(Long.parseLong(v.get("downloads")))});
            templates.computeIfAbsent(v.get("template"), t -> props("templates/" + t + ".properties"));
        }
        makeMedia();

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", Server::handle);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
        System.out.println("ready http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    // ---- media -------------------------------------------------------------------------------

    /** Makes the files of media.tsv, then each template's preview (its ff_cmd run on its own video
     * and images) and thumbnail, each phase in parallel; a file that is already there and newer
     * than what it is made from is kept. */
    static void makeMedia() throws Exception {
        Files.createDirectories(media);
        List<Callable<Object>> jobs = new ArrayList<>();
        for (String line : lines("media.tsv")) {
            String[] f = line.split("\t", 2);
            jobs.add(() -> make(f[0], f[1], data.resolve("media.tsv")));
        }
        for (Map.Entry<String, Map<String, String>> e : templates.entrySet()) {
            Map<String, String> t = e.getValue();
            List<Path> inputs = new ArrayList<>(List.of(data.resolve("templates/" + e.getKey() + ".properties"),
                    media.resolve(t.get("video"))));
            String cmd = t.get("ff_cmd").replace("{video_url}", media.resolve(t.get("video")).toString())
                    .replace("{dest_url}", "{out}");
            if (!t.get("def_img").isEmpty()) {
                cmd = cmd.replace("{def_img}", media.resolve(t.get("def_img")).toString());
                inputs.add(media.resolve(t.get("def_img")));
            }
            String[] images = t.get("images").split(",");
            for (int i = 0; i < images.length; i++) {
                cmd = cmd.replace("{img_url" + (i + 1) + "}", media.resolve(images[i]).toString());
                inputs.add(media.resolve(images[i]));
            }
            String preview = "prev_" + e.getKey() + ".mp4", ffCmd = cmd;
            jobs.add(() -> {
                make(preview, ffCmd, inputs.toArray(new Path[0]));
                return make("thumb_" + e.getKey() + ".jpg", "-ss&1&-i&" + media.resolve(preview) + "&-frames:v&1&{out}", media.resolve(preview));
            });
        }
        ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        try {
            List<Callable<Object>> first = jobs.subList(0, jobs.size() - templates.size());
            for (Future<Object> f : pool.invokeAll(first)) f.get();
            for (Future<Object> f : pool.invokeAll(jobs.subList(first.size(), jobs.size()))) f.get();
        } finally {
            pool.shutdown();
        }
    }

    static boolean make(String name, String args, Path... sources) throws Exception {
        Path out = media.resolve(name), part = media.resolve("part_" + name);
        long newest = 0;
        for (Path s : sources) newest = Math.max(newest, Files.getLastModifiedTime(s).toMillis());
        if (Files.exists(out) && Files.getLastModifiedTime(out).toMillis() > newest) return false;
        run(args.replace("{out}", part.toString()));
        Files.move(part, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        return true;
    }

    /** Runs ffmpeg with &-separated arguments, as the app's FFmpeg calls split them. */
    static void run(String args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(ffmpeg, "-hide_banner", "-loglevel", "error", "-nostdin", "-y"));
        cmd.addAll(List.of(args.split("&")));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(120, TimeUnit.SECONDS) || p.exitValue() != 0)
            throw new IllegalStateException("ffmpeg failed: " + String.join(" ", cmd) + "\n" + out);
    }

    // ---- requests ----------------------------------------------------------------------------

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/";
            if (path.startsWith("/media/") && (method.equals("GET") || method.equals("HEAD"))) {
                serveMedia(ex, path.substring(7));
                return;
            }
            if (!method.equals("POST")) {
                json(ex, 405, msg("Use POST"));
                return;
            }
            byte[] raw = ex.getRequestBody().readNBytes(64 * 1024);
            Map<String, String> body = parse(new String(raw, StandardCharsets.UTF_8));
            System.out.println("POST " + path + " " + body);
            switch (path) {
                case "/app_id.php": json(ex, 200, adConfig(base)); break;
                case "/mydialogue.php": json(ex, 200, dialog(base)); break;
                case "/category.php": json(ex, 200, categories(base)); break;
                case "/video.php": json(ex, 200, videoPage(base, body.get("cid"), body.get("nextpage"))); break;
                case "/view.php": count(ex, body.get("id"), 0, "views"); break;
                case "/like.php": count(ex, body.get("id"), 1, "vcount"); break;
                case "/download.php": count(ex, body.get("id"), 2, "download"); break;
                default: json(ex, 404, msg("No such endpoint"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static Map<String, Object> adConfig(String base) {
        Map<String, Object> m = new LinkedHashMap<>(props("config.properties"));
        List<Object> items = new ArrayList<>();
        for (Map<String, String> row : table("custom_ads.tsv")) items.add(fill(row, base));
        m.put("items_custom", items);
        return m;
    }

    static Map<String, Object> dialog(String base) {
        Map<String, Object> entry = new LinkedHashMap<>();
        fill(props("dialog.properties"), base).forEach((k, v) ->
                entry.put(k, v.matches("-?\\d+") ? (Object) Long.parseLong(v) : v));
        Map<String, Object> m = msg("Dialog");
        m.put("ReportData", List.of(entry));
        return m;
    }

    static Map<String, Object> categories(String base) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> row : table("categories.tsv")) list.add(fill(row, base));
        Map<String, Object> m = msg("Category list");
        m.put("ReportData", list);
        return m;
    }

    /** Page nextpage (1 is the first) of category cid; nextpage in the answer is the page after
     * it, or "0" after the last page. An unknown category or page answers no ReportData. */
    static Map<String, Object> videoPage(String base, String cid, String nextpage) {
        List<Map<String, String>> inCat = new ArrayList<>();
        for (Map<String, String> v : videos) if (v.get("cid").equals(cid)) inCat.add(v);
        int page = nextpage != null && nextpage.matches("\\d{1,6}") ? Integer.parseInt(nextpage) : 0;
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= inCat.size()) {
            Map<String, Object> m = msg("No data found");
            m.put("nextpage", "0");
            return m;
        }
        int to = Math.min(from + PAGE_SIZE, inCat.size());
        List<Object> items = new ArrayList<>();
        for (Map<String, String> v : inCat.subList(from, to)) items.add(video(base, v));
        Map<String, Object> m = msg("Video list");
        m.put("nextpage", to < inCat.size() ? String.valueOf(page + 1) : "0");
        m.put("ReportData", items);
        return m;
    }

    static Map<String, Object> video(String base, Map<String, String> v) {
        Map<String, String> t = templates.get(v.get("template"));
        String id = v.get("id");
        AtomicLong[] c = counts.get(id);
        List<String> images = new ArrayList<>();
        if (!t.get("def_img").isEmpty()) images.add(base + "media/" + t.get("def_img"));
        for (String img : t.get("images").split(",")) images.add(base + "media/" + img);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("vname", v.get("vname"));
        m.put("hashtag", v.get("hashtag"));
        m.put("status", "1");
        m.put("vthumb", base + "media/v" + id + "_thumb.jpg");
        m.put("purl", base + "media/v" + id + "_preview.mp4");
        m.put("vurl", base + "media/v" + id + "_template.mp4");
        m.put("views", c[0].get());
        m.put("vcount", c[1].get());
        m.put("download", c[2].get());
        m.put("duration", Long.parseLong(t.get("duration")));
        m.put("total_image", t.get("total_image"));
        m.put("imglist", String.join("$;", images));
        m.put("imgratio", t.get("imgratio"));
        m.put("video_resolution", t.get("video_resolution"));
        m.put("colorkeyrand", t.get("colorkeyrand"));
        m.put("ff_cmd", t.get("ff_cmd"));
        m.put("ff_cmd_video", t.get("ff_cmd_video"));
        m.put("ff_cmd_user", t.get("ff_cmd_user"));
        return m;
    }

    static void count(HttpExchange ex, String id, int which, String key) throws IOException {
        AtomicLong[] c = id == null ? null : counts.get(id);
        if (c == null) {
            json(ex, 404, msg("Unknown video"));
            return;
        }
        Map<String, Object> m = msg("Updated");
        m.put("id", id);
        m.put(key, c[which].incrementAndGet());
        json(ex, 200, m);
    }

    static final Pattern PER_VIDEO = Pattern.compile("v(\\w+)_(preview|template|thumb)\\.(mp4|jpg)");

    /** Per-video names (v<id>_preview.mp4, v<id>_template.mp4, v<id>_thumb.jpg) map to the files of
     * that video's template; other names are files made from media.tsv. */
    static void serveMedia(HttpExchange ex, String name) throws IOException {
        Matcher m = PER_VIDEO.matcher(name);
        if (m.matches()) {
            Map<String, String> v = null;
            for (Map<String, String> row : videos) if (row.get("id").equals(m.group(1))) v = row;
            String t = v == null ? null : v.get("template");
            name = t == null ? "" : m.group(2).equals("preview") ? "prev_" + t + ".mp4"
                    : m.group(2).equals("thumb") ? "thumb_" + t + ".jpg" : templates.get(t).get("video");
        }
        Path file = media.resolve(name);
        if (!name.matches("[\\w.-]+") || !Files.isRegularFile(file)) {
            json(ex, 404, msg("No such media"));
            return;
        }
        long size = Files.size(file), from = 0, to = size - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher r = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        boolean partial = r != null && r.matches() && Long.parseLong(r.group(1)) < size;
        if (partial) {
            from = Long.parseLong(r.group(1));
            if (!r.group(2).isEmpty()) to = Math.min(to, Long.parseLong(r.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
        ex.sendResponseHeaders(partial ? 206 : 200, head ? -1 : to - from + 1);
        if (head) return;
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[16384];
            for (long left = to - from + 1; left > 0; ) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    // ---- data files and JSON -----------------------------------------------------------------

    static List<String> lines(String name) {
        try {
            List<String> out = new ArrayList<>();
            for (String l : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8))
                if (!l.isBlank() && !l.startsWith("#")) out.add(l);
            return out;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + data.resolve(name), e);
        }
    }

    /** key=value lines, in file order. */
    static Map<String, String> props(String name) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String l : lines(name)) {
            int eq = l.indexOf('=');
            m.put(l.substring(0, eq).trim(), l.substring(eq + 1).trim());
        }
        return m;
    }

    /** Tab-separated rows named by the first (header) line. */
    static List<Map<String, String>> table(String name) {
        List<String> ls = lines(name);
        String[] head = ls.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String l : ls.subList(1, ls.size())) {
            String[] f = l.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) row.put(head[i], i < f.length ? f[i] : "");
            rows.add(row);
        }
        return rows;
    }

    static Map<String, String> fill(Map<String, String> row, String base) {
        Map<String, String> m = new LinkedHashMap<>();
        row.forEach((k, v) -> m.put(k, v.replace("{media}", base + "media/")));
        return m;
    }

    static Map<String, Object> msg(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResponseMsg", text);
        return m;
    }

    static final Pattern FIELD = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9.eE+]+|true|false|null))");

    /** The flat JSON objects the app posts ({"cid":"17","nextpage":"1"}, {"id":"101"}). */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        Matcher f = FIELD.matcher(s);
        while (f.find()) m.put(unescape(f.group(1)), f.group(2) != null ? unescape(f.group(2)) : f.group(3));
        return m;
    }

    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) { b.append(c); continue; }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'r': b.append('\r'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: b.append(n);
            }
        }
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            String sep = "";
            for (Object e : (List<?>) o) {
                b.append(sep);
                write(b, e);
                sep = ",";
            }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            b.append('"');
            for (char c : String.valueOf(o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    static void json(HttpExchange ex, int status, Object body) throws IOException {
        StringBuilder b = new StringBuilder();
        write(b, body);
        byte[] out = b.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
    }
}

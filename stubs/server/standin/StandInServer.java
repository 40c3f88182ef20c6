/*
 * StandInServer: a small stand-in for the app's backend, for local runs and tests.
 * It replaces the remote hosts that the app's HTTP clients call: app config (getAppConfig.php),
 * card login / user refresh / login check (api_config_v1.php), feedback (feedback.php), the video
 * URL and video files, question comments (Post_<baseId>.htm) and the hot-update files. The app
 * reaches it when the system property standin.url is set; it routes by path only.
 * Every answer is built from the plain text files in the data dir and from what the request sends.
 *
 * Run:   java stubs/server/standin/StandInServer.java [port] [dataDir]   (defaults 8080, stubs/server/data)
 * Tests: StandInServer s = StandInServer.start(0, dataDir); s.port(); s.feedback(); s.stop();
 *
 * Data dir:
 *   users.txt     un, pw, unkey, kmType, expiry yyyy-MM-dd (last valid day), Name, video form
 *                 mp4|json [, Sex, TAG], tab-separated; re-read on every request
 *   contacts.txt  contacts_name, contacts_tel, contacts_wx, contacts_qq as key=value
 *   config.txt    key=value fields of getAppConfig.php; chktime is also given to users
 *   comments.txt  baseId, nick, text, tab-separated
 *   video.mp4     the clip served for every /video/<baseId>.mp4
 *   hot/exam.sql, hot/user.sql, hot/img/*   hot-update files
 * Lines starting with # are comments. All text files are UTF-8.
 */

package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;

public class StandInServer {

    private static final String OK_RESUME = "操作成功";
    /** Expiry dates in users.txt are read in this zone; a user is valid to the end of that day. */
    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private volatile boolean log;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StandInServer s = start(port, dir);
        s.log = true;
        System.out.println("StandInServer on http://127.0.0.1:" + s.port() + " data " + dir.getAbsolutePath());
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static StandInServer start(int port, File dataDir) throws IOException {
        if (!dataDir.isDirectory()) {
            throw new IOException("no data dir: " + dataDir.getAbsolutePath());
        }
        return new StandInServer(port, dataDir);
    }

    private StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StandInServer.this.handle(ex);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Feedback received so far, oldest first; each map has content, contact and type. */
    public List<Map<String, String>> feedback() {
        synchronized (feedback) {
            return new ArrayList<Map<String, String>>(feedback);
        }
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (log) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            if (path.equals("/getAppConfig.php")) {
                appConfig(ex);
            } else if (path.equals("/api_config_v1.php")) {
                login(ex);
            } else if (path.equals("/feedback.php")) {
                feedback(ex);
            } else if (path.equals("/videourl.php")) {
                videoUrl(ex);
            } else if (path.startsWith("/video/") && path.endsWith(".mp4") && path.length() > 11) {
                video(ex);
            } else if (path.startsWith("/Post_") && path.endsWith(".htm")) {
                comments(ex, path.substring(6, path.length() - 4));
            } else if (path.equals("/hot/exam.sql") || path.equals("/hot/user.sql")) {
                sqlFile(ex, new File(dataDir, path.substring(1)));
            } else if (path.equals("/hot/images.json")) {
                images(ex);
            } else if (path.startsWith("/hot/img/")) {
                String name = path.substring(9);
                if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
                    notFound(ex);
                } else {
                    String type = URLConnection.guessContentTypeFromName(name);
                    sendFile(ex, new File(dataDir, "hot/img/" + name), type != null ? type : "application/octet-stream");
                }
            } else {
                notFound(ex);
            }
        } catch (Exception e) {
            if (log) {
                e.printStackTrace();
            }
            try {
                sendJson(ex, 500, fail("500:" + e));
            } catch (Exception ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ endpoints

    private void appConfig(HttpExchange ex) throws IOException {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("result", "success");
        out.putAll(readKeyValues("config.txt"));
        sendJson(ex, 200, out);
    }

    /**
     * Form with un/pw: card login. Empty form: the user named by the Garmetro-Appinfo header.
     * chk=y: whether the header's user is still valid (resume "444:..." when not).
     */
    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        List<String[]> users = readUsers();
        long now = System.currentTimeMillis() / 1000;
        if ("y".equals(form.get("chk"))) {
            String[] u = headerUser(ex, users);
            if (u == null) {
                sendJson(ex, 200, fail("444:登录信息已失效，请重新登录"));
            } else if (expiry(u) < now) {
                sendJson(ex, 200, fail("444:学员卡已过期，请重新登录"));
            } else {
                Map<String, Object> out = new LinkedHashMap<String, Object>();
                out.put("result", "success");
                out.put("resume", OK_RESUME);
                sendJson(ex, 200, out);
            }
            return;
        }
        String[] u;
        if (form.containsKey("un") || form.containsKey("pw")) {
            u = findUser(users, form.get("un"));
            if (u == null || !u[1].equals(form.get("pw"))) {
                sendJson(ex, 200, fail("401:卡号或密码错误"));
                return;
            }
        } else {
            u = headerUser(ex, users);
            if (u == null) {
                sendJson(ex, 200, fail("402:登录信息已失效，请重新登录"));
                return;
            }
        }
        if (expiry(u) < now) {
            sendJson(ex, 200, fail("403:学员卡已过期"));
            return;
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("result", "success");
        out.put("resume", OK_RESUME);
        out.put("data", userInfo(u, base(ex)));
        sendJson(ex, 200, out);
    }

    private Map<String, Object> userInfo(String[] u, String base) throws IOException {
        Map<String, String> contacts = readKeyValues("contacts.txt");
        Map<String, String> config = readKeyValues("config.txt");
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("un", u[0]);
        d.put("unkey", u[2]);
        d.put("kmType", u[3]);
        d.put("ExpDT", String.valueOf(expiry(u)));
        d.put("TAG", col(u, 8));
        d.put("chktime", str(config.get("chktime")));
        d.put("Sex", col(u, 7));
        d.put("Name", u[5]);
        d.put("contacts_name", str(contacts.get("contacts_name")));
        d.put("contacts_tel", str(contacts.get("contacts_tel")));
        d.put("contacts_wx", str(contacts.get("contacts_wx")));
        d.put("contacts_qq", str(contacts.get("contacts_qq")));
        // Every "code" in playurl is replaced by the video's baseId by the app.
        d.put("playurl", "json".equals(u[6]) ? base + "/videourl.php?id=code" : base + "/video/code.mp4");
        Map<String, Object> hot = new LinkedHashMap<String, Object>();
        hot.put("examSql", hotUrl(base, "hot/exam.sql"));
        hot.put("userSql", hotUrl(base, "hot/user.sql"));
        hot.put("examImg", imageNames().isEmpty() ? "" : base + "/hot/images.json?v=" + crc(imageNames().toString().getBytes(StandardCharsets.UTF_8)));
        d.put("hotUpdate", hot);
        return d;
    }

    /**
     * The app keeps each hot-update file under the MD5 of its URL and fetches a URL only once, so
     * the URL carries a checksum of the content: a changed file gets a new URL. Missing file: "".
     */
    private String hotUrl(String base, String name) throws IOException {
        File f = new File(dataDir, name);
        if (!f.isFile()) {
            return "";
        }
        return base + "/" + name + "?v=" + crc(Files.readAllBytes(f.toPath()));
    }

    private void feedback(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        Map<String, String> item = new LinkedHashMap<String, String>();
        item.put("content", str(form.get("content")));
        item.put("contact", str(form.get("contact")));
        item.put("type", str(form.get("type")));
        synchronized (feedback) {
            feedback.add(item);
        }
        if (log) {
            System.out.println("feedback " + item);
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("result", "success");
        out.put("resume", "反馈成功");
        sendJson(ex, 200, out);
    }

    private void videoUrl(HttpExchange ex) throws IOException {
        String id = query(ex).get("id");
        if (id == null || id.isEmpty()) {
            sendJson(ex, 200, fail("400:缺少视频编号"));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("url", base(ex) + "/video/" + URLEncoder.encode(id, "UTF-8").replace("+", "%20") + ".mp4");
        data.put("baseID", id);
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("result", "success");
        out.put("data", data);
        sendJson(ex, 200, out);
    }

    /** Any /video/<baseId>.mp4 is the one clip; single byte ranges are answered with 206. */
    private void video(HttpExchange ex) throws IOException {
        File f = new File(dataDir, "video.mp4");
        if (!f.isFile()) {
            notFound(ex);
            return;
        }
        long len = f.length();
        long start = 0;
        long end = len - 1;
        int code = 200;
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "video/mp4");
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().startsWith("bytes=")) {
            String spec = range.trim().substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            try {
                if (dash < 0) {
                    throw new NumberFormatException(spec);
                }
                String a = spec.substring(0, dash).trim();
                String b = spec.substring(dash + 1).trim();
                if (a.isEmpty()) {
                    start = len - Long.parseLong(b);
                    if (start < 0) {
                        start = 0;
                    }
                    if (Long.parseLong(b) == 0) {
                        start = len;
                    }
                } else {
                    start = Long.parseLong(a);
                    if (!b.isEmpty()) {
                        end = Math.min(Long.parseLong(b), len - 1);
                    }
                }
                if (start >= len || start > end) {
                    h.set("Content-Range", "bytes */" + len);
                    h.set("Content-Length", "0");
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                code = 206;
                h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
            } catch (NumberFormatException e) {
                // a malformed Range is ignored: the whole file
                start = 0;
                end = len - 1;
            }
        }
        long count = end - start + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            h.set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count > 0 ? count : -1);
        RandomAccessFile in = new RandomAccessFile(f, "r");
        try {
            in.seek(start);
            OutputStream os = ex.getResponseBody();
            byte[] buf = new byte[16384];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) {
                    break;
                }
                os.write(buf, 0, n);
                count -= n;
            }
        } finally {
            in.close();
        }
    }

    /** {"postList":[{"baseId","userNick","content","taxi"}...]} in file order; never gzip. */
    private void comments(HttpExchange ex, String baseId) throws IOException {
        List<Object> list = new ArrayList<Object>();
        int taxi = 0;
        for (String line : readLines("comments.txt")) {
            String[] c = line.split("\t", 3);
            if (c.length == 3 && c[0].trim().equals(baseId)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("baseId", c[0].trim());
                item.put("userNick", c[1].trim());
                item.put("content", c[2].trim());
                item.put("taxi", ++taxi);
                list.add(item);
            }
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("postList", list);
        sendJson(ex, 200, out);
    }

    /** [{"name":"x.png","url":"http://<host>/hot/img/x.png"}...] from the files in hot/img. */
    private void images(HttpExchange ex) throws IOException {
        String base = base(ex);
        List<Object> list = new ArrayList<Object>();
        for (String name : imageNames()) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("name", name);
            item.put("url", base + "/hot/img/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
            list.add(item);
        }
        sendJson(ex, 200, list);
    }

    private List<String> imageNames() {
        List<String> names = new ArrayList<String>();
        String[] files = new File(dataDir, "hot/img").list();
        if (files != null) {
            for (String name : files) {
                if (!name.startsWith(".") && new File(dataDir, "hot/img/" + name).isFile()) {
                    names.add(name);
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    // ------------------------------------------------------------------ users

    /** Rows of users.txt with at least 7 columns. */
    private List<String[]> readUsers() throws IOException {
        List<String[]> users = new ArrayList<String[]>();
        for (String line : readLines("users.txt")) {
            String[] u = line.split("\t");
            if (u.length >= 7) {
                for (int i = 0; i < u.length; i++) {
                    u[i] = u[i].trim();
                }
                users.add(u);
            }
        }
        return users;
    }

    private static String[] findUser(List<String[]> users, String un) {
        if (un == null) {
            return null;
        }
        for (String[] u : users) {
            if (u[0].equals(un.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The user whose un and unkey are in the Garmetro-Appinfo header, or null. */
    private static String[] headerUser(HttpExchange ex, List<String[]> users) {
        List<String> values = ex.getRequestHeaders().get("Garmetro-Appinfo");
        if (values == null) {
            return null;
        }
        for (String v : values) {
            Map<String, Object> info = appInfo(v);
            if (info == null) {
                continue;
            }
            String[] u = findUser(users, str(info.get("un")));
            if (u != null && u[2].equals(str(info.get("unkey")))) {
                return u;
            }
        }
        return null;
    }

    /** Base64 (plain or URL-safe, wrapped or not) of a JSON object; null when it is not one. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> appInfo(String header) {
        try {
            String b64 = header.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            while (b64.length() % 4 != 0) {
                b64 = b64 + "=";
            }
            String json = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
            Object o = new JsonReader(json).read();
            return o instanceof Map ? (Map<String, Object>) o : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** End of the expiry day (yyyy-MM-dd in column 5) as Unix seconds. */
    private static long expiry(String[] u) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(ZONE);
        f.setLenient(false);
        try {
            return f.parse(u[4]).getTime() / 1000 + 24 * 3600 - 1;
        } catch (ParseException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ files

    private List<String> readLines(String name) throws IOException {
        File f = new File(dataDir, name);
        List<String> out = new ArrayList<String>();
        if (!f.isFile()) {
            return out;
        }
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                out.add(line);
            }
        }
        return out;
    }

    private Map<String, String> readKeyValues(String name) throws IOException {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (String line : readLines(name)) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                out.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return out;
    }

    private void sendFile(HttpExchange ex, File f, String type) throws IOException {
        if (!f.isFile()) {
            notFound(ex);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        send(ex, 200, Files.readAllBytes(f.toPath()));
    }

    /**
     * The app splits the text on ';' and runs every piece, so text after the last ';' (such as a
     * final newline) would run as a statement of its own: the text is sent trimmed.
     */
    private void sqlFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            notFound(ex);
            return;
        }
        String sql = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(ex, 200, sql.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ http helpers

    /** http://<Host header>, the address the request came in on. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.trim().isEmpty()) {
            host = "127.0.0.1:" + port();
        }
        return "http://" + host.trim();
    }

    private static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
        return parseForm(ex.getRequestURI().getRawQuery());
    }

    /** Query fields, then form-urlencoded body fields. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> out = query(ex);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        out.putAll(parseForm(new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
        return out;
    }

    private static Map<String, String> parseForm(String s) throws UnsupportedEncodingException {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }

    private static Map<String, Object> fail(String resume) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("result", "fail");
        out.put("resume", resume);
        return out;
    }

    private void notFound(HttpExchange ex) throws IOException {
        sendJson(ex, 404, fail("404:未找到"));
    }

    private static void sendJson(HttpExchange ex, int code, Object value) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, json(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        ex.getResponseBody().write(body);
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String col(String[] u, int i) {
        return i < u.length ? u[i] : "";
    }

    private static String crc(byte[] bytes) {
        CRC32 c = new CRC32();
        c.update(bytes);
        return Long.toHexString(c.getValue());
    }

    // ------------------------------------------------------------------ JSON

    /** Writes Map, List, String, Number, Boolean and null. */
    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            writeString(sb, String.valueOf(v));
        }
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /** Reads one JSON value: objects as LinkedHashMap, arrays as List, numbers as Double. */
    static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object read() {
            Object v = value();
            space();
            if (i != s.length()) {
                throw new IllegalArgumentException("trailing text at " + i);
            }
            return v;
        }

        private Object value() {
            space();
            char c = peek();
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                space();
                if (peek() == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    space();
                    String k = string();
                    space();
                    expect(':');
                    m.put(k, value());
                    space();
                    char d = next();
                    if (d == '}') {
                        return m;
                    }
                    if (d != ',') {
                        throw new IllegalArgumentException("expected , or } at " + (i - 1));
                    }
                }
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<Object>();
                space();
                if (peek() == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    space();
                    char d = next();
                    if (d == ']') {
                        return l;
                    }
                    if (d != ',') {
                        throw new IllegalArgumentException("expected , or ] at " + (i - 1));
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            if (st == i) {
                throw new IllegalArgumentException("unexpected " + c + " at " + i);
            }
            return Double.valueOf(s.substring(st, i));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = next();
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = next();
                switch (e) {
                    case 'n':
                        sb.append('\n');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'b':
                        sb.append('\b');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'u':
                        if (i + 4 > s.length()) {
                            throw new IllegalArgumentException("bad escape at " + i);
                        }
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default:
                        sb.append(e);
                }
            }
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private char peek() {
            if (i >= s.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            return s.charAt(i);
        }

        private char next() {
            char c = peek();
            i++;
            return c;
        }

        private void expect(char c) {
            if (next() != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
            }
        }
    }
}

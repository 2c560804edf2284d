/*
 * Stand-in for the app's web API (the ".../qingsanhe/..." URLs under R.string.ip): a small working
 * server written from the app's calls. It keeps accounts (bound to one device each), reports and
 * uploaded files in memory and in the data folder it is given (webapi.json, upload/, APK/), and
 * answers in the JSON shapes the app parses. Uploads are multipart/form-data with one file part
 * (field "file"), as com.pelderex.gislab.internet.UploadImageThread sends them. A call's parameters
 * come in the query, or in a form-encoded POST body (account calls, which carry the password).
 * Start: java -cp <classes>:<gson.jar> webapi.WebApiServer [port=18080] [dataDir=target/webapi-data] [version=1]
 */
package webapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebApiServer {
    private static final String ROOT = "/qingsanhe/";
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final File dataDir;
    private final File stateFile;
    private JsonObject users = new JsonObject();   // id -> UserInfo JSON (name, password, deviceId, ...)
    private JsonObject records = new JsonObject(); // userId + "/" + OID -> Record JSON
    private volatile int version = 1;
    private HttpServer server;
    private ExecutorService executor;

    private WebApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        this.stateFile = new File(this.dataDir, "webapi.json");
        this.dataDir.mkdirs();
        if (stateFile.isFile()) {
            JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            users = state.getAsJsonObject("users");
            records = state.getAsJsonObject("records");
        }
    }

    public static WebApiServer start(int port, File dataDir) {
        try {
            WebApiServer s = new WebApiServer(dataDir);
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.executor = Executors.newCachedThreadPool();
            s.server.setExecutor(s.executor);
            final WebApiServer self = s;
            s.server.createContext(ROOT, ex -> self.handle(ex));
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dir = new File(args.length > 1 ? args[1] : "target/webapi-data");
        WebApiServer s = start(port, dir);
        if (args.length > 2) s.setVersion(Integer.parseInt(args[2]));
        System.out.println("web API stand-in on http://127.0.0.1:" + port + ROOT + " data " + s.dataDir);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(ROOT.length());
            if (!path.startsWith("index.php/")) {
                File f = new File(dataDir, path).getCanonicalFile();
                boolean served = path.startsWith("upload/") || path.startsWith("APK/");
                if (served && f.isFile() && f.getPath().startsWith(dataDir.getPath() + File.separator)) {
                    send(ex, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
                } else {
                    send(ex, 404, new byte[0], "text/plain");
                }
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
            if (form) q.putAll(query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String reply = "POST".equals(ex.getRequestMethod()) && !form ? upload(path.substring(10), ex) : call(path.substring(10), q);
            if (reply == null) {
                send(ex, 404, new byte[0], "text/plain");
            } else {
                send(ex, 200, reply.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, new byte[0], "text/plain");
        } finally {
            ex.close();
        }
    }

    private synchronized String call(String api, Map<String, String> q) throws IOException {
        if (api.equals("user/register")) {
            JsonObject u = JsonParser.parseString(q.get("userInfoStr")).getAsJsonObject();
            String phone = str(u, "nickName");
            if (phone == null || phone.isEmpty()) return result("fail");
            if (findUser(phone) != null) return result("userExisted");
            int id = 1;
            for (Entry<String, JsonElement> e : users.entrySet()) id = Math.max(id, Integer.parseInt(e.getKey()) + 1);
            u.addProperty("id", String.valueOf(id));
            u.addProperty("name", phone);
            users.add(String.valueOf(id), u);
            save();
            JsonObject r = new JsonObject();
            r.addProperty("result", "success");
            r.addProperty("backId", String.valueOf(id));
            return gson.toJson(r);
        } else if (api.equals("user/login")) {
            JsonObject u = findUser(q.get("name"));
            if (u == null || !String.valueOf(q.get("password")).equals(str(u, "password"))) return result("fail");
            u.addProperty("deviceId", q.get("deviceId"));
            save();
            JsonObject user = new JsonObject();
            user.addProperty("id", str(u, "id"));
            user.addProperty("name", str(u, "name"));
            user.addProperty("level_10", str(u, "deviceId"));
            user.addProperty("level_9", str(u, "unit"));
            user.addProperty("level_8", str(u, "job"));
            user.addProperty("level_7", str(u, "sex"));
            user.addProperty("level_6", str(u, "unitType"));
            JsonObject r = new JsonObject();
            r.addProperty("result", "success");
            r.add("user", user);
            return gson.toJson(r);
        } else if (api.equals("user/confirmDevice")) {
            JsonObject u = q.get("id") == null ? null : users.getAsJsonObject(q.get("id"));
            boolean bound = u != null && q.get("deviceId") != null && q.get("deviceId").equals(str(u, "deviceId"));
            return result(bound ? "success" : "otherDevice");
        } else if (api.equals("user/update")) {
            JsonObject given = JsonParser.parseString(q.get("userInfoStr")).getAsJsonObject();
            JsonObject u = str(given, "id") == null ? null : users.getAsJsonObject(str(given, "id"));
            if (u == null) return result("fail");
            for (Entry<String, JsonElement> e : given.entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("name") && !e.getKey().equals("deviceId")) u.add(e.getKey(), e.getValue());
            }
            save();
            return result("success");
        } else if (api.equals("record/saveRecord")) {
            JsonObject rec = JsonParser.parseString(q.get("newRecordStr")).getAsJsonObject();
            String oid = str(rec, "OID");
            if (oid == null) return result("fail");
            records.add(str(rec, "userId") + "/" + oid, rec);
            save();
            JsonObject r = new JsonObject();
            r.addProperty("result", "success");
            r.addProperty("OID", oid);
            return gson.toJson(r);
        } else if (api.equals("record/getRecord")) {
            JsonElement rec = records.get(q.get("userId") + "/" + q.get("OID"));
            return rec == null ? "" : gson.toJson(rec);
        } else if (api.equals("record/getRiverImg")) {
            File[] files = new File(dataDir, "upload/user/" + q.get("userId") + "/photo/river" + q.get("riverId")).listFiles();
            List<String> names = new ArrayList<String>();
            if (files != null) for (File f : files) if (f.isFile()) names.add(f.getName());
            JsonObject r = new JsonObject();
            r.addProperty("result", "success");
            r.add("fileNames", gson.toJsonTree(names));
            return gson.toJson(r);
        } else if (api.equals("index/getVersion")) {
            JsonObject r = new JsonObject();
            r.addProperty("version", String.valueOf(version));
            return gson.toJson(r);
        }
        return null;
    }

    /** Multipart upload: user/uploadPortrait ("<id>.jpg") or record/uploadRiverImg ("<userId>_<riverId>_<photoName>"). */
    private String upload(String api, HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        int at = type == null ? -1 : type.indexOf("boundary=");
        int fn = text.indexOf("filename=\"");
        if (at < 0 || fn < 0) return result("fail");
        String boundary = type.substring(at + 9).replace("\"", "").trim();
        int fnEnd = text.indexOf('"', fn + 10);
        String fileName = new String(body, fn + 10, fnEnd - fn - 10, StandardCharsets.UTF_8);
        int start = text.indexOf("\r\n\r\n", fnEnd) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        if (start < 4 || end < 0) return result("fail");
        fileName = new File(fileName).getName();
        File dest;
        if (api.equals("user/uploadPortrait")) {
            dest = new File(dataDir, "upload/user/" + fileName);
        } else if (api.equals("record/uploadRiverImg")) {
            String[] p = fileName.split("_", 3);
            if (p.length < 3 || p[0].isEmpty() || p[1].isEmpty() || p[2].isEmpty()) return result("fail");
            dest = new File(dataDir, "upload/user/" + p[0] + "/photo/river" + p[1] + "/" + p[2]);
        } else {
            return null;
        }
        dest.getParentFile().mkdirs();
        OutputStream out = Files.newOutputStream(dest.toPath());
        out.write(body, start, end - start);
        out.close();
        return result("success");
    }

    private JsonObject findUser(String name) {
        for (Entry<String, JsonElement> e : users.entrySet()) {
            if (name != null && name.equals(str(e.getValue().getAsJsonObject(), "name"))) return e.getValue().getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String result(String result) {
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        return gson.toJson(r);
    }

    private void save() throws IOException {
        JsonObject state = new JsonObject();
        state.add("users", users);
        state.add("records", records);
        Files.write(stateFile.toPath(), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}

// Stand-in for the campus server behind R.string.base_url and R.string.baseUrl, which cannot be had.
// Serves every endpoint the app calls, computing each answer from the files in stubs/data
// (endpoints and files: stubs/README.md). Run alone: CampusServer [port] [dataDir].
package com.zalmevex.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers HTTP requests on the loopback address by matching the path, without its leading slash,
 * in answer, which reads JSON, text, image or route files under dir and replies with JSON, raw
 * bytes or a zip. handle splits the query into a map and passes it on. It turns
 * NoSuchFileException or NumberFormatException into 404 and any other exception into 500, and
 * closes the exchange in every case. JSON replies start as status "true" and are switched to
 * "false" when a zone, id or page is not found. The static running field lets ensureStarted start
 * at most one server per class loader.
 */
public class CampusServer implements HttpHandler {
    public static final int PORT = 18080;
    private static HttpServer running;
    private final File dir;

    CampusServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("campus server on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    /** Starts the server once on 18080 with stubs/data; a no-op if one already listens there. */
    public static synchronized void ensureStarted() {
        if (running != null) return;
        try {
            running = start(PORT, new File("stubs/data"));
        } catch (BindException e) {
            // started by another class loader (another Robolectric sandbox)
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", new CampusServer(dataDir));
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "campus-server");
            t.setDaemon(true);
            return t;
        }));
        Thread t = new Thread(s::start); // the dispatcher thread inherits daemon status from this one
        t.setDaemon(true);
        t.start();
        try {
            // join waits only for HttpServer.start, which launches the dispatcher and returns, so
            // start hands back a server that is already listening.
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
            answer(ex, ex.getRequestURI().getPath().substring(1), q);
        } catch (NoSuchFileException | NumberFormatException e) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String campus = zone(q.get("zoneid"));
        JSONObject r = new JSONObject(true);
        r.put("status", "true");
        switch (path) {
            case "map_search": {
                if (campus == null) break;
                JSONArray found = new JSONArray();
                String k = q.containsKey("keywords") ? q.get("keywords").toLowerCase() : "";
                for (Object o : (JSONArray) json(campus + "/places.json"))
                    if (((JSONObject) o).getString("name").toLowerCase().contains(k)) found.add(o);
                r.put("result", found);
                sendJson(ex, r);
                return;
            }
            case "map_getParentDepartments": {
                if (campus == null) break;
                JSONArray data = new JSONArray();
                for (Object o : (JSONArray) json(campus + "/departments.json")) {
                    JSONObject p = (JSONObject) ((JSONObject) o).clone();
                    p.remove("depts");
                    data.add(p);
                }
                r.put("data", data);
                sendJson(ex, r);
                return;
            }
            case "map_getDepartmentsByPid":
                for (JSONObject p : all("departments.json")) {
                    if (!p.getString("pid").equals(q.get("oid"))) continue;
                    JSONArray depts = new JSONArray();
                    for (Object o : p.getJSONArray("depts")) {
                        JSONObject d = new JSONObject(true);
                        d.put("name", ((JSONObject) o).getString("name"));
                        d.put("organizationid", ((JSONObject) o).getString("organizationid"));
                        depts.add(d);
                    }
                    r.put("depts", depts);
                    sendJson(ex, r);
                    return;
                }
                break;
            case "map_getDepartmentById":
                for (JSONObject p : all("departments.json"))
                    for (Object o : p.getJSONArray("depts"))
                        if (((JSONObject) o).getString("organizationid").equals(q.get("oid"))) {
                            r.putAll((JSONObject) o);
                            sendJson(ex, r);
                            return;
                        }
                break;
            case "map3D_getTransparentPolygonById":
                for (JSONObject b : all("buildings.json"))
                    if (b.getString("gid").equals(q.get("gid"))) {
                        r.putAll(b);
                        sendJson(ex, r);
                        return;
                    }
                break;
            case "map3D_getCategoryAndPoints":
                if (campus == null) break;
                r.put("points", json(campus + "/categories.json"));
                sendJson(ex, r);
                return;
            case "annivesary_list":
                if (campus == null) break;
                r.put("data", json(campus + "/party.json"));
                sendJson(ex, r);
                return;
            case "infoListManage_mobilelist":
                notices(ex, r, q);
                return;
            case "mobileVersion_update":
                sendJson(ex, json("version.json"));
                return;
            case "appMap_getMapData":
                mapData(ex, q);
                return;
            case "appMap_getNavigationVersion": {
                String v = new String(read("route/" + q.get("zoneid") + "/version.txt"), StandardCharsets.UTF_8);
                JSONObject o = new JSONObject();
                o.put("version", Long.parseLong(v.trim().split("\\s+")[0]));
                sendJson(ex, o);
                return;
            }
            case "appMap_getMapNavigation":
                routeZip(ex, q.get("zoneid"));
                return;
            default:
                if (path.startsWith("files/")) {
                    send(ex, 200, type(path), read(path));
                } else if (path.startsWith("data/")) {
                    tile(ex, path.split("/"));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
        }
        r.put("status", "false"); // unknown zone or id
        sendJson(ex, r);
    }

    /** Pages of notices; each gets its childrencount and at least an empty children list. */
    private void notices(HttpExchange ex, JSONObject r, Map<String, String> q) throws IOException {
        int page, size;
        try {
            page = Integer.parseInt(q.get("page"));
            size = Integer.parseInt(q.get("pageSize"));
        } catch (RuntimeException e) {
            page = size = 0;
        }
        if (page < 1 || size < 1) {
            r.put("status", "false");
            sendJson(ex, r);
            return;
        }
        JSONArray all = (JSONArray) json("notices.json");
        // Ceiling division: 25 notices with size 10 give (25+9)/10 = 3 pages, and page 3 covers
        // indices 20 to 24.
        int pages = (all.size() + size - 1) / size;
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.getJSONArray("children") == null) n.put("children", new JSONArray());
            n.put("childrencount", n.getJSONArray("children").size());
            data.add(n);
        }
        r.put("hasNext", page < pages ? "1" : "0");
        r.put("page", String.valueOf(page));
        r.put("totalPage", String.valueOf(pages));
        r.put("data", data);
        sendJson(ex, r);
    }

    /** getInfo: a key's info (a group lists its floors after it); getData: that key's map data file. */
    private void mapData(HttpExchange ex, Map<String, String> q) throws IOException {
        JSONObject names = (JSONObject) json("maps.json");
        String key = q.get("dataKeys");
        if (key == null || !names.containsKey(key)) throw new NoSuchFileException(String.valueOf(key));
        List<String> members = new ArrayList<>();
        // A key is a group when other keys are that key plus a comma and a suffix; "a" with "a,1"
        // and "a,2" yields one group entry followed by one data entry per floor.
        for (String k : names.keySet()) if (k.startsWith(key + ",")) members.add(k);
        if ("getData".equals(q.get("action")) && members.isEmpty()) {
            send(ex, 200, "application/json;charset=utf-8", read("map/" + key + ".json"));
            return;
        }
        if (!"getInfo".equals(q.get("action"))) throw new NoSuchFileException(key);
        JSONArray info = new JSONArray();
        if (members.isEmpty()) {
            info.add(dataInfo(key, names));
        } else {
            JSONObject g = new JSONObject(true);
            g.put("type", "group");
            g.put("name", names.getString(key));
            g.put("key", key);
            g.put("subKeys", String.join(";", members));
            info.add(g);
            for (String k : members) info.add(dataInfo(k, names));
        }
        // read with readLine() in the platform charset: keep it ASCII
        send(ex, 200, "application/json;charset=utf-8",
                JSON.toJSONString(info, SerializerFeature.BrowserCompatible).getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject dataInfo(String key, JSONObject names) throws IOException {
        byte[] b = read("map/" + key + ".json");
        JSONObject d = new JSONObject(true);
        d.put("type", "data");
        d.put("name", names.getString(key));
        d.put("key", key);
        d.put("length", b.length);
        d.put("version", JSON.parseObject(new String(b, StandardCharsets.UTF_8)).getLongValue("version"));
        return d;
    }

    private void routeZip(HttpExchange ex, String zone) throws IOException {
        File[] files = zone == null || zone.contains("..") ? null : new File(dir, "route/" + zone).listFiles();
        if (files == null) throw new NoSuchFileException("route " + zone);
        Arrays.sort(files);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        send(ex, 200, "application/zip", bos.toByteArray());
    }

    /** data/<zone>/mobile/<level>/<x>/<y>.png: that level's image inside the level's tile range, else 404. */
    private void tile(HttpExchange ex, String[] p) throws IOException {
        JSONObject t = p.length == 6 && p[2].equals("mobile") && p[5].endsWith(".png")
                ? ((JSONObject) json("tiles.json")).getJSONObject(p[1]) : null;
        if (t == null) throw new NoSuchFileException("tile");
        JSONArray reg = t.getJSONArray("mapRegion");
        JSONArray lv = t.getJSONArray("levelRegion");
        int level = Integer.parseInt(p[3]), x = Integer.parseInt(p[4]);
        int y = Integer.parseInt(p[5].substring(0, p[5].length() - 4));
        if (level < lv.getIntValue(0) || level > lv.getIntValue(1)) throw new NoSuchFileException("tile");
        // span is the map width of one 256-pixel tile, which halves with each level above the
        // lowest. With maxResolution 2 at the lowest level, span is 512, so a region 1000 wide
        // gives nx = ceil(1.95) = 2. The 1e-9 keeps an exact fit from counting an extra tile.
        double span = 256 * t.getDoubleValue("maxResolution") / Math.pow(2, level - lv.getIntValue(0));
        double nx = Math.ceil((reg.getDoubleValue(2) - reg.getDoubleValue(0)) / span - 1e-9);
        double ny = Math.ceil((reg.getDoubleValue(3) - reg.getDoubleValue(1)) / span - 1e-9);
        if (x < 0 || y < 0 || x >= nx || y >= ny) throw new NoSuchFileException("tile");
        send(ex, 200, "image/png", read("tiles/" + p[1] + "/" + level + ".png"));
    }

    private String zone(String id) throws IOException {
        return id == null ? null : ((JSONObject) json("zones.json")).getString(id);
    }

    /** The objects of one campus file, over every campus. */
    private List<JSONObject> all(String file) throws IOException {
        List<JSONObject> out = new ArrayList<>();
        // The LinkedHashSet drops campuses that several zone ids share, so each campus file is
        // read once, in zones.json order.
        for (Object c : new java.util.LinkedHashSet<>(((JSONObject) json("zones.json")).values()))
            for (Object o : (JSONArray) json(c + "/" + file)) out.add((JSONObject) o);
        return out;
    }

    private Object json(String name) throws IOException {
        return JSON.parse(new String(read(name), StandardCharsets.UTF_8), Feature.OrderedField);
    }

    private byte[] read(String name) throws IOException {
        if (name.contains("..")) throw new NoSuchFileException(name);
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    private static String type(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html;charset=utf-8"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static void sendJson(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpServer there is no body, whereas 0 would start a chunked reply of unknown
        // length.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}

/*
 * Stand-in for Google Drive's server: a small HTTP server on this machine that serves the Drive v3
 * calls the app's backup code makes (files.list with q, spaces, fields and pageToken; files.create of a
 * folder or of a file with a resumable media upload; files.delete; files.get with alt=media), keeping
 * the files in a folder. The Drive client is pointed at it by the system property "drive.rootUrl".
 * Start it with: java drive.server.DriveServer [port] [folder]
 */
package drive.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveServer {
    private static final int PAGE_SIZE = 100;
    private static final Pattern CLAUSE = Pattern.compile(
            "\\s*(?:(name|mimeType)\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'|'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents|trashed\\s*=\\s*(true|false))\\s*");

    private final Gson gson = new Gson();
    private final File folder;
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private final Map<String, JsonObject> pendingUploads = new HashMap<>();
    private final HttpServer server;

    public DriveServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        File[] metas = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (metas != null) {
            for (File meta : metas) {
                JsonObject file = gson.fromJson(new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8), JsonObject.class);
                files.put(file.get("id").getAsString(), file);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The root URL to give the Drive client, e.g. http://127.0.0.1:8990/ */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8990;
        File folder = new File(args.length > 1 ? args[1] : "target/drive-server");
        DriveServer driveServer = new DriveServer(port, folder);
        driveServer.start();
        System.out.println("Drive server at " + driveServer.rootUrl() + " keeping files in " + folder.getAbsolutePath());
    }

    /**
     * No authorization is checked, so every request is served; Drive answers 401 to a request
     * without a valid OAuth token.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            if (path.startsWith("/upload/drive/v3/files")) {
                handleUpload(exchange, method, path, query);
            } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
                sendJson(exchange, 200, list(query));
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                JsonObject created = create(gson.fromJson(readBody(exchange), JsonObject.class), new byte[0]);
                sendJson(exchange, 200, created);
            } else if (path.startsWith("/drive/v3/files/")) {
                String id = path.substring("/drive/v3/files/".length());
                JsonObject file = files.get(id);
                if (file == null) {
                    sendJson(exchange, 404, error(404, "File not found: " + id));
                } else if (method.equals("DELETE")) {
                    // Only this file goes, so deleting a folder leaves its children listed here;
                    // Drive also deletes the descendants the user owns.
                    files.remove(id);
                    new File(folder, id).delete();
                    new File(folder, id + ".json").delete();
                    exchange.sendResponseHeaders(204, -1);
                } else if ("media".equals(query.get("alt"))) {
                    sendMedia(exchange, Files.readAllBytes(new File(folder, id).toPath()));
                } else {
                    sendJson(exchange, 200, file);
                }
            } else {
                sendJson(exchange, 404, error(404, "Unknown path " + path));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, error(400, String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private void handleUpload(HttpExchange exchange, String method, String path, Map<String, String> query) throws IOException {
        String uploadId = query.get("upload_id");
        if (uploadId == null) {
            // Drive also takes uploadType=media and uploadType=multipart; here both get a 400, and
            // only the start of a resumable upload is served.
            if (!"resumable".equals(query.get("uploadType"))) {
                sendJson(exchange, 400, error(400, "Only resumable uploads are served"));
                return;
            }
            String body = readBody(exchange);
            JsonObject metadata = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
            uploadId = UUID.randomUUID().toString();
            pendingUploads.put(uploadId, metadata);
            exchange.getResponseHeaders().set("Location", rootUrl() + path.substring(1) + "?uploadType=resumable&upload_id=" + uploadId);
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        JsonObject metadata = pendingUploads.remove(uploadId);
        if (metadata == null) {
            sendJson(exchange, 404, error(404, "Unknown upload " + uploadId));
            return;
        }
        // The whole content must come in this one request, which ends the session at once; Drive
        // also takes the content in chunks with Content-Range, answers 308 until the last chunk,
        // and lets a broken session be resumed.
        sendJson(exchange, 200, create(metadata, readBytes(exchange)));
    }

    private JsonObject create(JsonObject metadata, byte[] content) throws IOException {
        JsonObject file = metadata.deepCopy();
        String id = UUID.randomUUID().toString().replace("-", "");
        file.addProperty("id", id);
        if (!file.has("mimeType")) {
            file.addProperty("mimeType", "application/octet-stream");
        }
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        file.addProperty("createdTime", rfc3339.format(new Date()));
        file.addProperty("trashed", false);
        Files.write(new File(folder, id).toPath(), content);
        Files.write(new File(folder, id + ".json").toPath(), gson.toJson(file).getBytes(StandardCharsets.UTF_8));
        files.put(id, file);
        return file;
    }

    private JsonObject list(Map<String, String> query) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject file : files.values()) {
            if (matches(file, query.get("q"))) {
                matches.add(file);
            }
        }
        // The pageSize and fields parameters are ignored: a page holds at most 100 files, the
        // token is the plain offset of the next page, and each file carries all its stored
        // metadata, whereas Drive returns only the fields asked for.
        int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int to = Math.min(matches.size(), from + PAGE_SIZE);
        JsonObject result = new JsonObject();
        result.add("files", gson.toJsonTree(matches.subList(Math.min(from, to), to)));
        if (to < matches.size()) {
            result.addProperty("nextPageToken", String.valueOf(to));
        }
        return result;
    }

    /** Evaluates the "and"-joined clauses of a Drive query: name = '..', mimeType = '..', '..' in parents, trashed = .. */
    static boolean matches(JsonObject file, String q) {
        if (q == null || q.trim().isEmpty()) {
            return true;
        }
        // Drive also accepts or, not, parentheses, contains, != and other fields; any such clause
        // fails the pattern here, and the request gets a 400.
        for (String clause : q.split("\\s+and\\s+")) {
            Matcher m = CLAUSE.matcher(clause);
            if (!m.matches()) {
                throw new IllegalArgumentException("Invalid query clause: " + clause);
            }
            if (m.group(1) != null) {
                String value = m.group(2).replace("\\'", "'");
                if (!file.has(m.group(1)) || !file.get(m.group(1)).getAsString().equals(value)) {
                    return false;
                }
            } else if (m.group(3) != null) {
                String parent = m.group(3).replace("\\'", "'");
                if (!file.has("parents") || !file.get("parents").toString().contains("\"" + parent + "\"")) {
                    return false;
                }
            } else if (file.get("trashed").getAsBoolean() != Boolean.parseBoolean(m.group(4))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void sendMedia(HttpExchange exchange, byte[] content) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        int from = 0;
        int to = content.length - 1;
        if (range != null && range.startsWith("bytes=") && content.length > 0) {
            String[] bounds = range.substring(6).split("-", -1);
            from = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(bounds[1]));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        int length = Math.max(0, to - from + 1);
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content, from, length);
            }
        }
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] body = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", code);
        inner.addProperty("message", message);
        JsonObject error = new JsonObject();
        error.add("error", inner);
        return error;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readBytes(exchange), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
        return readBytes(gzip ? new GZIPInputStream(in) : in);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

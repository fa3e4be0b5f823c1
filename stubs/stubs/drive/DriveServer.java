/*
 * Stands in for the Google Drive v3 server, which can't be reached here: a small working server on
 * this machine for the real Drive client (google-api-services-drive), which the app points at it
 * with its Drive root URL setting (AppPreferences.getDriveRootUrl). It serves what the app's
 * DriveRepository sends: folder creation, resumable uploads (in chunks), listing by query ('<id>' in parents,
 * trashed = ...) with fields and page tokens, and media downloads. Each file's metadata (JSON) and
 * content are kept on disk in one directory; requests need a bearer token.
 */
package stubs.drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveServer {
    private static final int PAGE_SIZE = 100;
    private static final Pattern IN_PARENTS = Pattern.compile("'([^']*)' in parents");
    private static final Pattern TRASHED = Pattern.compile("trashed\\s*=\\s*(true|false)");
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes \\d+-(\\d+)/(\\d+)");
    private static final Pattern FILES_FIELDS = Pattern.compile("files\\(([^)]*)\\)");

    private final File dir;
    private final HttpServer server;
    private final Map<String, JsonObject> uploads = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> received = new HashMap<>();
    private long lastId;

    private DriveServer(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        for (String name : dir.list()) {
            if (name.endsWith(".json")) {
                lastId = Math.max(lastId, Long.parseLong(name.substring(0, name.length() - 5), 16));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the files kept in dir on a free port of the loopback address. */
    public static DriveServer start(File dir) throws IOException {
        return new DriveServer(dir);
    }

    /** The root URL to give the Drive client. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token is accepted; unlike Drive, the token itself is never
            // checked.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                error(exchange, 401, "Request is missing required authentication credential.");
                return;
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (method.equals("POST") && path.equals("/drive/v3/files")) {
                send(exchange, 200, create(json(body(exchange)), null));
            } else if (method.equals("POST") && path.equals("/upload/drive/v3/files") && "resumable".equals(query.get("uploadType"))) {
                // Upload session ids come from the clock and live only in memory, so stopping the
                // server drops unfinished uploads.
                String uploadId = Long.toHexString(System.nanoTime());
                uploads.put(uploadId, json(body(exchange)));
                exchange.getResponseHeaders().set("Location", url() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
                send(exchange, 200, null);
            } else if (method.equals("PUT") && path.equals("/upload/drive/v3/files") && uploads.containsKey(query.get("upload_id"))) {
                // The client sends the content in chunks of "bytes <first>-<last>/<total>"; 308 asks for more.
                String uploadId = query.get("upload_id");
                received.computeIfAbsent(uploadId, k -> new ByteArrayOutputStream()).write(body(exchange));
                Matcher range = CONTENT_RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Range")));
                if (range.matches() && Long.parseLong(range.group(1)) + 1 < Long.parseLong(range.group(2))) {
                    exchange.getResponseHeaders().set("Range", "bytes=0-" + range.group(1));
                    send(exchange, 308, null);
                } else {
                    send(exchange, 200, create(uploads.remove(uploadId), received.remove(uploadId).toByteArray()));
                }
            } else if (method.equals("GET") && path.equals("/drive/v3/files")) {
                list(exchange, query);
            } else if (method.equals("GET") && path.startsWith("/drive/v3/files/") && "media".equals(query.get("alt"))) {
                String id = path.substring("/drive/v3/files/".length());
                File content = new File(dir, id + ".bin");
                if (!id.matches("[0-9a-f]+") || !content.isFile()) {
                    error(exchange, 404, "File not found: " + id + ".");
                    return;
                }
                JsonObject metadata = json(Files.readAllBytes(new File(dir, id + ".json").toPath()));
                exchange.getResponseHeaders().set("Content-Type", metadata.get("mimeType").getAsString());
                byte[] bytes = Files.readAllBytes(content.toPath());
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            } else {
                // Other requests, such as reading one file's metadata, updates and deletes, get
                // 404 here, though Drive serves them.
                error(exchange, 404, "Not Found");
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "Invalid Value: " + e.getMessage());
        }
    }

    /** Stores a new file (a folder when content is null) under the next id and returns its metadata. */
    private JsonObject create(JsonObject metadata, byte[] content) throws IOException {
        // Ids are consecutive 16-digit hex numbers continuing from the highest on disk, unlike
        // Drive's opaque ids.
        String id = String.format("%016x", ++lastId);
        // Only kind, id, parents and mimeType are filled in, so Drive's other fields, such as
        // times and size, never appear in the metadata.
        metadata.addProperty("kind", "drive#file");
        metadata.addProperty("id", id);
        if (!metadata.has("parents")) {
            JsonArray root = new JsonArray();
            // A file without parents records the literal alias root, not a folder id as Drive
            // would.
            root.add("root");
            metadata.add("parents", root);
        }
        if (!metadata.has("mimeType")) {
            metadata.addProperty("mimeType", "application/octet-stream");
        }
        if (content != null) {
            Files.write(new File(dir, id + ".bin").toPath(), content);
        }
        Files.write(new File(dir, id + ".json").toPath(), metadata.toString().getBytes(StandardCharsets.UTF_8));
        return metadata;
    }

    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        String[] names = dir.list();
        Arrays.sort(names);
        // Spaces other than drive, such as appDataFolder, list nothing here.
        if (query.getOrDefault("spaces", "drive").equals("drive")) {
            for (String name : names) {
                if (name.endsWith(".json")) {
                    JsonObject file = json(Files.readAllBytes(new File(dir, name).toPath()));
                    if (matches(file, query.get("q"))) {
                        found.add(file);
                    }
                }
            }
        }
        Set<String> fields = new HashSet<>(Arrays.asList("kind", "id", "name", "mimeType"));
        Matcher filesFields = FILES_FIELDS.matcher(query.getOrDefault("fields", ""));
        if (filesFields.find()) {
            fields = new HashSet<>(Arrays.asList(filesFields.group(1).trim().split("\\s*,\\s*")));
        }
        // Page tokens are plain offsets and the page size is fixed at 100, so the client's
        // pageSize is ignored.
        int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        JsonArray files = new JsonArray();
        for (JsonObject file : found.subList(from, Math.min(found.size(), from + PAGE_SIZE))) {
            JsonObject shown = new JsonObject();
            for (Map.Entry<String, JsonElement> field : file.entrySet()) {
                if (fields.contains(field.getKey())) {
                    shown.add(field.getKey(), field.getValue());
                }
            }
            files.add(shown);
        }
        JsonObject result = new JsonObject();
        if (from + PAGE_SIZE < found.size()) {
            result.addProperty("nextPageToken", String.valueOf(from + PAGE_SIZE));
        }
        result.add("files", files);
        send(exchange, 200, result);
    }

    /** The query clauses the app sends, joined by "and": '<id>' in parents, trashed = true|false. */
    private static boolean matches(JsonObject file, String q) {
        if (q == null) {
            return true;
        }
        for (String clause : q.trim().split("(?i)\\s+and\\s+")) {
            Matcher inParents = IN_PARENTS.matcher(clause.trim());
            Matcher trashed = TRASHED.matcher(clause.trim());
            if (inParents.matches()) {
                if (!file.getAsJsonArray("parents").contains(new JsonPrimitive(inParents.group(1)))) {
                    return false;
                }
            } else if (trashed.matches()) {
                // A trashed = true clause matches no file, since nothing here can move a file to
                // the trash.
                if (Boolean.parseBoolean(trashed.group(1))) {
                    return false;
                }
            } else {
                // Any other clause, even one Drive would accept, ends the request with a 400.
                throw new IllegalArgumentException(q);
            }
        }
        return true;
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    private static JsonObject json(byte[] bytes) {
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        // The error body has only code and message, without the errors list Drive adds.
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(exchange, code, body);
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

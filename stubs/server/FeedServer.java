// Stand-in for the app's feed server, which can't be had here (JDK only). It serves the .gif files
// of one folder as posts: GET /posts/new (newest file first) and /posts/trending (most favourites
// first) for the user ?id=, POST /posts/fav (id, post_id, fav=1|0) to record a user's favourite, and
// GET /gifs/<name> for the files themselves. Favourites live as long as the process.
// Run: java stubs/server/FeedServer.java <folder of GIFs> [port, 8080]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FeedServer {
    private static File folder;
    private static final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        folder = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", FeedServer::handle);
        server.start();
        System.out.println("Feed server on http://localhost:" + port + "/ serving " + folder.getAbsolutePath());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/gifs/")) {
                File gif = new File(folder, new File(path.substring(6)).getName());
                if (!gif.isFile()) {
                    send(exchange, 404, "text/plain", "no such GIF".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/gif", Files.readAllBytes(gif.toPath()));
                }
            } else if (path.equals("/posts/new") || path.equals("/posts/trending")) {
                String user = query(exchange.getRequestURI().getRawQuery()).getOrDefault("id", "");
                List<File> gifs = gifs();
                gifs.sort(Comparator.comparingLong(File::lastModified).reversed());
                if (path.endsWith("trending")) {
                    gifs.sort(Comparator.comparingInt((File f) -> favouritesOf(f.getName()).size()).reversed());
                }
                StringBuilder json = new StringBuilder("[");
                for (File gif : gifs) {
                    if (json.length() > 1) json.append(',');
                    json.append(post(exchange, gif.getName(), user));
                }
                sendJson(exchange, 200, json.append(']').toString());
            } else if (path.equals("/posts/fav") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String user = form.getOrDefault("id", "");
                String postId = form.getOrDefault("post_id", "");
                if (user.isEmpty() || !new File(folder, postId).isFile()) {
                    sendJson(exchange, user.isEmpty() ? 401 : 404, "{\"error\":\"unknown user or post\"}");
                } else {
                    Set<String> users = favouritesOf(postId);
                    if ("1".equals(form.get("fav"))) users.add(user);
                    else users.remove(user);
                    sendJson(exchange, 200, post(exchange, postId, user));
                }
            } else if (path.equals("/")) {
                sendJson(exchange, 200, "{\"posts\":" + gifs().size() + "}");
            } else {
                sendJson(exchange, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, "{\"error\":\"" + escape(String.valueOf(e)) + "\"}");
        }
    }

    private static List<File> gifs() {
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".gif"));
        return new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
    }

    private static Set<String> favouritesOf(String postId) {
        return favourites.computeIfAbsent(postId, k -> ConcurrentHashMap.newKeySet());
    }

    private static String post(HttpExchange exchange, String name, String user) {
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/gifs/"
                + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        int fav = !user.isEmpty() && favouritesOf(name).contains(user) ? 1 : 0;
        return "{\"id\":\"" + escape(name) + "\",\"fileName\":\"" + escape(url) + "\",\"isFav\":" + fav + "}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void sendJson(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

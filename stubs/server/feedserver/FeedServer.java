// Stand-in for the app's JSON feed server, which can't be had here. It answers the paths that
// com.cyveria.utils.Constant names, from the data files in stubs/server/data, and serves the
// images in stubs/server/images. Start it from the project's root:
//   java stubs/server/feedserver/FeedServer.java [port]      (port 8080 by default)
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedServer {

    private static final Path DIR = Paths.get("stubs", "server");
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    /** post id -> device id -> rating */
    private final Map<String, Map<String, Double>> ratings = new HashMap<>();
    private final HttpServer server;
    private final String base;

    public static void main(String[] args) throws IOException {
        new FeedServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public FeedServer(int port) throws IOException {
        for (String table : new String[]{"ringtone", "video", "wallpaper"}) {
            tables.put(table, read(DIR.resolve("data").resolve(table + ".tsv")));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
        System.out.println("Feed server at " + base);
    }

    public void stop() {
        server.stop(0);
    }

    /** A tab-separated file: the first line names the fields, each other line is an item. */
    private static List<Map<String, String>> read(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        String[] fields = lines.get(0).split("\t");
        List<Map<String, String>> items = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, String> item = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i++) {
                item.put(fields[i], values[i]);
            }
            items.add(item);
        }
        return items;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String first = query.isEmpty() ? "" : query.keySet().iterator().next();
        List<Map<String, String>> answer = null;
        synchronized (this) {
            if (path.startsWith("/images/") && Files.isRegularFile(DIR.resolve(path.substring(1)))) {
                send(exchange, "image/png", Files.readAllBytes(DIR.resolve(path.substring(1))));
                return;
            } else if (path.equals("/api.php") && first.matches("(latest|popular)_(ringtone|video|wallpaper)")) {
                // latest: newest id first; popular: most total_views first
                String order = first.startsWith("latest") ? "id" : "total_views";
                answer = new ArrayList<>(tables.get(first.substring(first.indexOf('_') + 1)));
                answer.sort(Comparator.comparingLong((Map<String, String> item) -> Long.parseLong(item.get(order))).reversed());
            } else if (path.equals("/api.php") && first.equals("wallpaper_id")) {
                answer = addOne(query.get(first), "total_views");
            } else if (path.equals("/api.php") && first.equals("wallpaper_download_id")) {
                answer = addOne(query.get(first), "total_download");
            } else if (path.equals("/api_rating.php") && query.containsKey("rate")) {
                answer = rate(query.get("post_id"), query.get("device_id"), Double.parseDouble(query.get("rate")));
            }
        }
        if (answer == null) {
            send(exchange, "text/plain", new byte[0]);
        } else {
            send(exchange, "application/json", json(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<Map<String, String>> addOne(String id, String field) {
        List<Map<String, String>> answer = new ArrayList<>();
        for (Map<String, String> item : tables.get("wallpaper")) {
            if (item.get("id").equals(id)) {
                item.put(field, String.valueOf(Long.parseLong(item.get(field)) + 1));
                answer.add(item);
            }
        }
        return answer;
    }

    /** Records the device's first rating of the post and answers the post's average rating. */
    private List<Map<String, String>> rate(String postId, String deviceId, double rate) {
        Map<String, Double> byDevice = ratings.computeIfAbsent(postId, k -> new HashMap<>());
        Map<String, String> answer = new LinkedHashMap<>();
        if (byDevice.putIfAbsent(deviceId, rate) != null) {
            answer.put("msg", "You have already rated");
        } else {
            String average = String.valueOf(byDevice.values().stream().mapToDouble(Double::doubleValue).average().orElse(0));
            answer.put("rate_avg", average);
            for (Map<String, String> item : tables.get("wallpaper")) {
                if (item.get("id").equals(postId)) {
                    item.put("rate_avg", average);
                }
            }
        }
        return List.of(answer);
    }

    /** {"FUNDRIVE_APP":[...]}, with each image's name made an absolute URL on this server. */
    private String json(List<Map<String, String>> items) {
        StringBuilder json = new StringBuilder("{\"FUNDRIVE_APP\":[");
        for (Map<String, String> item : items) {
            json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
            for (Map.Entry<String, String> field : item.entrySet()) {
                String value = field.getValue();
                if (field.getKey().contains("thumbnail") || field.getKey().contains("image")) {
                    value = base + "images/" + value;
                }
                json.append(json.charAt(json.length() - 1) == '{' ? "" : ",")
                        .append(quote(field.getKey())).append(':').append(quote(value));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

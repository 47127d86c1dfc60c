/*
 * Replacement for the app's API server, which cannot be had here: a JDK HTTP server with its
 * state in memory, seeded from stubs/server/seed.json. It listens on the port of the app's api_url
 * setting in src/main/res/values/strings.xml; main() starts it for a run, tests start it in-process.
 */
package server;

import billing.StoreBilling;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    /** The server's state, first read from the seed file. */
    public static class Data {
        public String country;
        public List<JsonObject> users;
        public List<JsonObject> courses;
        public Map<Long, List<Long>> enrolled;
        public Map<Long, List<Long>> archived;
        public Set<Long> flagged;
    }

    public final Data data;
    /** The query of each visit request and the form of each enroll request, in arrival order. */
    public final List<Map<String, String>> visits = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> enrollments = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final Gson gson = new Gson();

    public ApiServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/seed.json"))) {
            data = gson.fromJson(reader, Data.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, Map.of("detail", e.toString()));
            }
        });
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The port of the app's api_url setting. */
    public static int settingPort() throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), UTF_8);
        Matcher url = Pattern.compile("name=\"api_url\">([^<]+)<").matcher(strings);
        url.find();
        return URI.create(url.group(1)).getPort();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(settingPort());
        System.out.println("API server replacement listening on port " + settingPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        if (path.equals("/visits/current")) {
            visits.add(query);
            String visitor = exchange.getRequestHeaders().getFirst("X-Visitor");
            send(exchange, 200, Map.of("hash", newHash(), "visitor", Map.of("hash", visitor != null ? visitor : newHash()),
                    "country", Map.of("id", data.country)));
            return;
        }
        JsonObject user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            send(exchange, 401, Map.of("detail", "unknown bearer token"));
            return;
        }
        long userId = user.get("id").getAsLong();
        Matcher m;
        if (path.equals("/users/me")) {
            send(exchange, 200, Map.of("id", userId, "email", user.get("email").getAsString()));
        } else if ((m = match("/users/(\\d+)/fraud", path)) != null) {
            long id = Long.parseLong(m.group(1));
            send(exchange, data.flagged.contains(id) ? 200 : 404, Map.of("id", id));
        } else if ((m = match("/courses/(\\d+)", path)) != null) {
            JsonObject course = course(Long.parseLong(m.group(1)));
            send(exchange, course != null ? 200 : 404, course != null ? course : Map.of());
        } else if ((m = match("/courses/(\\d+)/enroll-paid", path)) != null) {
            long courseId = Long.parseLong(m.group(1));
            Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            enrollments.add(form);
            if (course(courseId) == null || !StoreBilling.isPaid(form.get("receipt"))) {
                send(exchange, 402, Map.of("detail", "no such course or receipt not paid"));
                return;
            }
            List<Long> enrolled = data.enrolled.computeIfAbsent(userId, id -> new ArrayList<>());
            if (!enrolled.contains(courseId)) {
                enrolled.add(courseId);
            }
            send(exchange, 200, course(courseId));
        } else if (path.matches("/api-2.0/users/me/(subscribed|archived)-courses")) {
            List<Long> ids = (path.contains("archived") ? data.archived : data.enrolled).getOrDefault(userId, List.of());
            int pageSize = Integer.parseInt(query.get("page_size"));
            int from = Math.min(ids.size(), (Integer.parseInt(query.get("page")) - 1) * pageSize);
            List<JsonObject> results = new ArrayList<>();
            for (Long id : ids.subList(from, Math.min(ids.size(), from + pageSize))) {
                results.add(course(id));
            }
            send(exchange, 200, Map.of("count", ids.size(), "results", results));
        } else {
            send(exchange, 404, Map.of("detail", "no such path"));
        }
    }

    private JsonObject userOf(String authorization) {
        for (JsonObject user : data.users) {
            if (("Bearer " + user.get("token").getAsString()).equals(authorization)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject course(long id) {
        for (JsonObject course : data.courses) {
            if (course.get("id").getAsLong() == id) {
                return course;
            }
        }
        return null;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return values;
    }

    private static String newHash() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

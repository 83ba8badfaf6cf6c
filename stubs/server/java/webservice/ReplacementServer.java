/*
 * Replacement for the app's web service (not part of the app): a small HTTP server on 127.0.0.1
 * that answers POST .../newRestAPI.php/ for every request type the app sends, computed from a
 * JSON data file, and stores device registrations and contact messages.
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ReplacementServer {
    /**
     * Items in one page of news, photos or videos.
     */
    public static final int PAGE_SIZE = 25;
    private final Gson gson = new Gson();
    private final HttpServer server;
    private JsonObject data;
    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> messages = new ArrayList<>();

    public ReplacementServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address to give ApiClient.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonElement answer = null;
        String token = exchange.getRequestHeaders().getFirst("token");
        if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith("/newRestAPI.php/")
                && token != null && !token.isEmpty()) {
            JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            answer = answer(request);
        }
        byte[] body = (answer == null ? "{}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(JsonObject request) {
        String type = request.get("type").getAsString();
        switch (type) {
            case "description":
                return wrap("details", list("description"));
            case "getMovies":
                return list("albums");
            case "getSongs":
                JsonArray songs = new JsonArray();
                for (JsonElement song : list("songs")) {
                    if (song.getAsJsonObject().get("albums_title").getAsString().equals(request.get("title").getAsString())) {
                        songs.add(song);
                    }
                }
                return songs;
            case "quiz":
                return list("quiz");
            case "news":
                return wrap("news", page(list("news"), request));
            case "image":
            case "live_image":
                return wrap("photos", page(list(type), request));
            case "videos":
                return wrap("videos", page(list("videos"), request));
            case "movies":
                return wrap("movies", list("movies"));
            case "dialogues":
                return wrap("dialogues", list("dialogues"));
            case "user":
                users.add(request);
                return wrap("status", new Gson().toJsonTree("Success"));
            case "contactus":
                messages.add(request);
                return wrap("status", new Gson().toJsonTree("Success"));
            default:
                return null;
        }
    }

    private JsonArray list(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    /**
     * PAGE_SIZE items from the request's offset; empty past the end.
     */
    private static JsonArray page(JsonArray all, JsonObject request) {
        int offset = Integer.parseInt(request.get("offset").getAsString());
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + PAGE_SIZE; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }
}

// Stand-in for the app's API server: a small HTTP server on 127.0.0.1 that answers the app's word,
// lesson, like and user-word requests from the data in stubs/api-data.json, and keeps in memory
// what the app sends it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talronex.ielts.preparation.exam.helper.AppConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    private final HttpServer server;
    private final Map<Long, String> categories = new HashMap<>();
    private final List<JsonObject> words = new ArrayList<>();
    private final List<JsonObject> articles = new ArrayList<>();
    private final List<Map<String, String>> userVocs = new ArrayList<>();
    // when set, every request is answered with this status and body
    private int failStatus;
    private String failBody;

    private ApiServer() throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get("stubs/api-data.json")), StandardCharsets.UTF_8)) {
            JsonObject data = new JsonParser().parse(in).getAsJsonObject();
            for (JsonElement cat : data.getAsJsonArray("categories")) {
                categories.put(cat.getAsJsonObject().get("id").getAsLong(), cat.getAsJsonObject().get("title").getAsString());
            }
            for (JsonElement word : data.getAsJsonArray("words")) {
                words.add(word.getAsJsonObject());
            }
            for (JsonElement article : data.getAsJsonArray("articles")) {
                articles.add(article.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static ApiServer start() {
        try {
            ApiServer api = new ApiServer();
            api.server.start();
            return api;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void pointAppConfig() {
        AppConfig.SYNC_SERVER = url();
        AppConfig.AUDIO_SERVER = url();
        AppConfig.USER_VOC_SERVER = url();
        AppConfig.SERVER_LINK_APIV1 = url() + "/apiv1";
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes every later request fail with this status and body (a broken server). */
    public synchronized void fail(int status, String body) {
        failStatus = status;
        failBody = body;
    }

    public synchronized int liked(long wordId) {
        JsonObject word = word(wordId);
        return word == null ? 0 : word.get("liked").getAsInt();
    }

    /** The user words received, each as the form fields it was sent with. */
    public synchronized List<Map<String, String>> userVocs() {
        return new ArrayList<>(userVocs);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        if (failStatus != 0) {
            answer(exchange, failStatus, failBody);
        } else if (path.equals("/apiil/syncVocsByCat")) {
            answer(exchange, 200, vocsByCat(Long.parseLong(params.get("cat_id")), params.get("maxDate")).toString());
        } else if (path.equals("/apiv1/articles")) {
            JsonArray result = new JsonArray();
            for (JsonObject article : articles) {
                if (newer(article, params.get("maxDate"))) {
                    result.add(article);
                }
            }
            answer(exchange, 200, result.toString());
        } else if (path.startsWith("/apiv1/article/")) {
            JsonObject found = null;
            for (JsonObject article : articles) {
                if (path.equals("/apiv1/article/" + article.get("id").getAsString())) {
                    found = article;
                }
            }
            answer(exchange, found == null ? 404 : 200, found == null ? "Not found" : found.toString());
        } else if (path.equals("/apiil/likeVoc") && word(Long.parseLong(params.get("id"))) != null) {
            JsonObject word = word(Long.parseLong(params.get("id")));
            word.addProperty("liked", word.get("liked").getAsInt() + Integer.parseInt(params.get("like")));
            answer(exchange, 200, word.get("liked").getAsString());
        } else if (path.equals("/api/ielts/saveUserVoc")) {
            userVocs.add(params);
            answer(exchange, 200, "ok");
        } else {
            answer(exchange, 404, "Not found");
        }
    }

    private JsonArray vocsByCat(long catId, String maxDate) {
        JsonArray result = new JsonArray();
        for (JsonObject word : words) {
            if (word.get("cat_id").getAsLong() == catId && newer(word, maxDate)) {
                JsonObject copy = word.deepCopy();
                copy.addProperty("title", categories.get(catId));
                result.add(copy);
            }
        }
        return result;
    }

    // "0" or no date means everything; dates are "yyyy-MM-dd HH:mm:ss", so they compare as strings
    private static boolean newer(JsonObject item, String maxDate) {
        return maxDate == null || maxDate.equals("0") || item.get("updated").getAsString().compareTo(maxDate) > 0;
    }

    private JsonObject word(long id) {
        for (JsonObject word : words) {
            if (word.get("id").getAsLong() == id) {
                return word;
            }
        }
        return null;
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("[") || body.startsWith("{")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Imitates the app's API server with a loopback HTTP server on a free port, which must be stopped
 * with stop(), holding the JSON read from stubs/api-data.json in memory and changing it as posts
 * arrive. The synchronized handler serves requests one at a time. Paths under /media/ get a
 * generated PNG disc or a WAV tone sized from a sound's duration. Matching API paths are
 * dispatched on method plus path, with an id after x selecting a community. Every JSON reply
 * carries a timestamp, and errors add a message, with runtime failures answered as 400.
 */
package com.zalterix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's API server, which can't be had here: a small working replacement on
 * 127.0.0.1 for the requests this app sends. It keeps the data of stubs/api-data.json in memory,
 * computes each answer from it and from what was posted, and serves placeholder cover images and
 * generated tones as media files.
 */
public class StubApiServer {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Pattern API_PATH = Pattern.compile("/api/v1/(?:g|x(\\d+))/s/(.+)");

    private final HttpServer server;
    private final ObjectNode data;

    public StubApiServer() throws IOException {
        data = (ObjectNode) MAPPER.readTree(new File("stubs/api-data.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The value for the app's "apiBaseUrl" setting.
     */
    public String baseUrl() {
        return origin() + "/api/v1";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(exchange, path.substring("/media/".length()));
                return;
            }
            Matcher m = API_PATH.matcher(path);
            if (!m.matches()) {
                answer(exchange, 404, error("No such API: " + path));
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonNode body = "POST".equals(exchange.getRequestMethod())
                    ? MAPPER.readTree(exchange.getRequestBody()) : MAPPER.createObjectNode();
            ObjectNode community = m.group(1) == null ? null : community(Integer.parseInt(m.group(1)));
            if (m.group(1) != null && community == null) {
                answer(exchange, 404, error("This community does not exist."));
                return;
            }
            switch (exchange.getRequestMethod() + " " + m.group(2)) {
                case "POST community/configuration":
                    community.withObjectProperty("configuration").setAll((ObjectNode) body);
                    answer(exchange, 200, stamped().set("configuration", community.get("configuration")));
                    return;
                case "GET community/info":
                    answer(exchange, 200, stamped().set("community", community));
                    return;
                case "POST community/settings":
                    saveSettings(exchange, community, body);
                    return;
                case "GET topic/suggest-topics":
                    answer(exchange, 200, stamped().set("topicList", suggestTopics(query.get("language"), query.get("q"))));
                    return;
                case "GET asset/sound/category":
                    answer(exchange, 200, stamped().set("categoryList", page(soundCategories(query.get("section")), query)));
                    return;
                case "GET asset/sound":
                    answer(exchange, 200, stamped().set("assetList", page(sounds(query.get("categoryId")), query)));
                    return;
                default:
                    answer(exchange, 404, error("No such API: " + m.group(2)));
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, error("Bad request: " + e));
        } finally {
            exchange.close();
        }
    }

    private ObjectNode community(int id) {
        for (JsonNode c : data.get("communities")) {
            if (c.get("id").asInt() == id) {
                return (ObjectNode) c;
            }
        }
        return null;
    }

    /**
     * Topics share a budget of 100 characters, as the app counts them.
     */
    private void saveSettings(HttpExchange exchange, ObjectNode community, JsonNode body) throws IOException {
        JsonNode topics = body.path("userAddedTopicList");
        int chars = 0;
        for (JsonNode topic : topics) {
            chars += topic.path("name").asText().length();
        }
        if (chars > 100) {
            answer(exchange, 400, error("Topics may have 100 characters at most."));
            return;
        }
        if (topics.isArray()) {
            community.set("userAddedTopicList", topics);
        }
        if (body.has("searchable")) {
            community.put("searchable", body.get("searchable").asBoolean());
        }
        answer(exchange, 200, stamped().set("community", community));
    }

    private ArrayNode suggestTopics(String language, String q) {
        ArrayNode list = MAPPER.createArrayNode();
        String needle = q == null ? "" : q.toLowerCase(Locale.ROOT);
        for (JsonNode topic : data.get("topics")) {
            if (topic.get("language").asText().equals(language)
                    && topic.get("name").asText().toLowerCase(Locale.ROOT).contains(needle)) {
                list.add(topic);
            }
        }
        return list;
    }

    private ArrayNode soundCategories(String section) {
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode c : data.get("soundCategories")) {
            if (c.get("section").asText().equals(section)) {
                ObjectNode category = c.deepCopy();
                category.put("totalCount", sounds(c.get("id").asText()).size());
                if (c.has("cover")) {
                    category.putObject("coverMedia").put("url", origin() + "/media/" + c.get("cover").asText());
                }
                list.add(category);
            }
        }
        return list;
    }

    private ArrayNode sounds(String categoryId) {
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode s : data.get("sounds")) {
            if (s.get("categoryId").asText().equals(categoryId)) {
                ObjectNode sound = s.deepCopy();
                sound.putObject("media").put("url", origin() + "/media/" + s.get("id").asText() + ".wav");
                list.add(MAPPER.createObjectNode().set("refObject", sound));
            }
        }
        return list;
    }

    private static ArrayNode page(ArrayNode list, Map<String, String> query) {
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", "25"));
        ArrayNode page = MAPPER.createArrayNode();
        for (int i = start; i < list.size() && i < start + size; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    /**
     * A cover is a pale disc on a clear square; a sound is a tone as long as its duration.
     */
    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(255, 255, 255, 160));
            g.fillOval(24, 24, 48, 48);
            g.dispose();
            ImageIO.write(image, "png", out);
        } else {
            JsonNode sound = null;
            for (JsonNode s : data.get("sounds")) {
                if ((s.get("id").asText() + ".wav").equals(name)) {
                    sound = s;
                }
            }
            if (sound == null) {
                answer(exchange, 404, error("No such media: " + name));
                return;
            }
            writeTone(out, sound.get("duration").asDouble());
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "audio/wav");
        send(exchange, 200, out.toByteArray());
    }

    /**
     * 8 kHz, 8-bit mono PCM WAV of a 440 Hz tone.
     */
    private static void writeTone(ByteArrayOutputStream out, double seconds) {
        int samples = (int) (seconds * 8000);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, 8000, 4);
        writeInt(out, 8000, 4);
        writeInt(out, 1, 2);
        writeInt(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static ObjectNode stamped() {
        return MAPPER.createObjectNode().put("timestamp", Instant.now().toString());
    }

    private static ObjectNode error(String message) {
        return stamped().put("message", message);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int code, JsonNode json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, code, MAPPER.writeValueAsBytes(json));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

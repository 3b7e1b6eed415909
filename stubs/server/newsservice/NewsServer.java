/*
 * Stand-in for the news web service (an ASP.NET-style JSON service) that can't be had here. It
 * answers POSTs of JSON at /default.asmx/<Method> in the shapes that the app parses, computed from
 * the data file stubs/server/news.json, and serves each media path as a plain placeholder PNG of
 * the size that the path names. It listens on 127.0.0.1, the address that root_url points at.
 */
package newsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class NewsServer {

    public static final int PORT = 18731;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static final File DATA_FILE = new File("stubs/server/news.json");
    private static NewsServer running;

    private final HttpServer server;
    private JSONObject data;
    private final Map<String, JSONObject> devices = new HashMap<>();
    private int nextDeviceId = 1000;

    /** Starts the server, or resets the running one, with the data file's contents. */
    public static synchronized NewsServer start() throws IOException, JSONException {
        if (running == null) {
            running = new NewsServer();
        }
        running.data = new JSONObject(new String(Files.readAllBytes(DATA_FILE.toPath()), StandardCharsets.UTF_8));
        running.devices.clear();
        running.nextDeviceId = 1000;
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private NewsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/default.asmx/", this::answerMethod);
        server.createContext("/media/", this::answerMedia);
        server.start();
    }

    /** The data that the answers are computed from; a change shows in the next answer. */
    public JSONObject data() {
        return data;
    }

    /** The last request recorded for a device id, or null for an unknown device. */
    public synchronized JSONObject device(String deviceId) {
        return devices.get(deviceId);
    }

    private void answerMethod(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/default.asmx/".length());
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object d = call(method, new JSONObject(text.isEmpty() ? "{}" : text));
            answer.put("d", d == null ? JSONObject.NULL : d);
        } catch (Exception e) {
            status = 500;
            answer = new JSONObject(java.util.Collections.singletonMap("Message", String.valueOf(e.getMessage())));
        }
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Object call(String method, JSONObject request) throws JSONException {
        switch (method) {
            case "GetAllChannels":
                return sortedChannels(data.getJSONArray("Channels"));
            case "GetChannelArticles":
                return channelPage(Integer.parseInt(request.getString("ChannelID")), request.getInt("PageNum"));
            case "GetArticle":
                return article(Integer.parseInt(request.getString("ArticleID")));
            case "SearchArticles":
                return search(request.getString("SearchStr"), Integer.parseInt(request.getString("PageNumber")),
                        Integer.parseInt(request.getString("RowCount")));
            case "AddDevice": {
                String id = String.valueOf(nextDeviceId++);
                devices.put(id, request);
                return id;
            }
            case "RegisterDevice": {
                String id = request.getString("DeviceID");
                if (!devices.containsKey(id)) {
                    return "Unknown device";
                }
                devices.put(id, request);
                return null;
            }
            case "GetVersionCode":
                return data.getString("VersionCode");
            case "GetAboutUs":
                return data.getString("AboutUs");
            case "GetTermsOfUse":
                return data.getString("TermsOfUse");
            default:
                throw new JSONException("Unknown web service method: " + method);
        }
    }

    private static JSONArray sortedChannels(JSONArray channels) throws JSONException {
        List<JSONObject> list = objects(channels);
        list.sort(Comparator.comparingInt(c -> c.optInt("SortOrder")));
        for (JSONObject channel : list) {
            if (channel.optJSONArray("SubChannel") != null) {
                channel.put("SubChannel", sortedChannels(channel.getJSONArray("SubChannel")));
            }
        }
        return new JSONArray(list);
    }

    /** One page of a channel's articles, newest first, as the JSON text that the service sends. */
    private String channelPage(int channelId, int pageNum) throws JSONException {
        List<JSONObject> articles = new ArrayList<>();
        long lastUpdate = 0;
        for (JSONObject article : objects(data.getJSONArray("Articles"))) {
            if (article.getInt("ChannelID") == channelId) {
                articles.add(article);
                lastUpdate = Math.max(lastUpdate, millis(article.getString("LastEditDateTime")));
            }
        }
        articles.sort(Comparator.comparingLong((JSONObject a) -> millis(a.optString("ArticleDateTime"))).reversed());
        int pageSize = data.getInt("PageSize");
        JSONObject page = new JSONObject();
        page.put("LastUpdate", "/Date(" + lastUpdate + ")/");
        page.put("PageSize", pageSize);
        page.put("TotalRows", articles.size());
        page.put("Articels", listView(articles, (pageNum - 1) * pageSize, pageSize));
        return page.toString();
    }

    private String article(int articleId) throws JSONException {
        for (JSONObject article : objects(data.getJSONArray("Articles"))) {
            if (article.getInt("ArticleID") == articleId) {
                JSONObject full = withMediaPaths(article);
                full.put("LastUpdate", article.getString("LastEditDateTime"));
                return full.toString();
            }
        }
        throw new JSONException("Article " + articleId + " not found");
    }

    /** Articles whose headline, introduction or body holds the text, ignoring case. */
    private JSONArray search(String text, int pageNumber, int rowCount) throws JSONException {
        String needle = text.toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject article : objects(data.getJSONArray("Articles"))) {
            String haystack = (article.optString("MainHeadline") + " " + article.optString("Introduction") + " "
                    + article.optString("ArticleBody")).toLowerCase(Locale.ROOT);
            if (!needle.isEmpty() && haystack.contains(needle)) {
                found.add(article);
            }
        }
        return listView(found, (pageNumber - 1) * rowCount, rowCount);
    }

    /** Articles as lists carry them: without the body, which GetArticle brings. */
    private JSONArray listView(List<JSONObject> articles, int from, int count) throws JSONException {
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + count, articles.size()); i++) {
            JSONObject row = withMediaPaths(articles.get(i));
            row.put("ArticleBody", JSONObject.NULL);
            page.put(row);
        }
        return page;
    }

    /** A copy whose media paths point back at this server. */
    private static JSONObject withMediaPaths(JSONObject article) throws JSONException {
        JSONObject copy = new JSONObject(article.toString());
        JSONArray media = copy.optJSONArray("ArticleMedia");
        for (int i = 0; media != null && i < media.length(); i++) {
            media.getJSONObject(i).put("MediaPath", BASE + media.getJSONObject(i).getString("MediaPath"));
        }
        return copy;
    }

    private void answerMedia(HttpExchange exchange) throws IOException {
        Matcher size = Pattern.compile("/media/(\\d+)x(\\d+)/").matcher(exchange.getRequestURI().getPath());
        if (!size.find()) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)),
                BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x9E, 0x9E, 0x9E));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static long millis(String jsonDate) {
        return Long.parseLong(jsonDate.replaceAll("[^0-9]", ""));
    }
}

// Stand-in for the servers that the app and its push SDK talk to, which can't be had here: the store
// backend's list scripts (backend.example, appstore-backend.example, appoftheday.example), the
// store pages that the details screens scrape (play.google.com) and the push SDK's session server
// (notify.example), all over https. Every answer is computed from stubs/store-apps.json. The names
// reach 127.0.0.1 through stubs/hosts; https uses the key that the build makes (target/stub-keystore.p12).
package com.belvidor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreServer implements HttpHandler {
    public static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    private static final String LISTS = "//StoreApps//Scripts//AppStore//";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static StoreServer running;

    private final JSONArray apps;
    private final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean broken;

    private StoreServer(JSONArray apps) {
        this.apps = apps;
    }

    /** Starts the stand-in once per JVM (port 443 on 127.0.0.1) and returns it. */
    public static synchronized StoreServer start() throws Exception {
        if (running == null) {
            StoreServer server = new StoreServer(new JSONArray(new String(
                    Files.readAllBytes(Paths.get("stubs/store-apps.json")), StandardCharsets.UTF_8)));
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", server);
            https.start();
            running = server;
        }
        return running;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** The sessions that reached notify.example, each as "path form-fields", oldest first. */
    public List<String> sessions() {
        synchronized (sessions) {
            return new ArrayList<>(sessions);
        }
    }

    public void clearSessions() {
        sessions.clear();
    }

    /** While broken, the list scripts answer a server error page instead of JSON, as a failing backend would. */
    public void setBroken(boolean broken) {
        this.broken = broken;
    }

    /** The record of the app whose package is given, or null. */
    public JSONObject app(String pkg) throws JSONException {
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("package").equals(pkg)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    /** The list records (as the scripts answer them) of the apps on a list, or with a category. */
    public JSONArray list(String list, int catid) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            boolean onList = list == null || app.getJSONArray("lists").toString().contains("\"" + list + "\"");
            if (onList && (catid == 0 || app.getInt("catid") == catid)) {
                result.put(new JSONObject()
                        .put("id", app.getInt("id"))
                        .put("catid", app.getInt("catid"))
                        .put("title", app.getString("title"))
                        .put("imageurl", "https://backend.example/images/" + app.getString("package") + ".png")
                        .put("fullurl", STORE_PAGE + app.getString("package"))
                        .put("ratingsstar", app.getString("ratingsstar")));
            }
        }
        return result;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            String uri = exchange.getRequestURI().toString();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String post = "POST".equals(exchange.getRequestMethod()) ? "POST " : "GET ";
            String answer = route(post + host + uri, body);
            if (answer == null) {
                reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
            } else if (answer.startsWith("<")) {
                reply(exchange, 200, "text/html", answer);
            } else if (broken && !host.equals("notify.example")) {
                reply(exchange, 200, "text/html", "<br /><b>Fatal error</b>: could not connect to the database");
            } else {
                reply(exchange, 200, "application/json", answer);
            }
        } catch (JSONException e) {
            reply(exchange, 500, "text/plain", e.toString());
        }
    }

    private String route(String request, String body) throws JSONException {
        switch (request) {
            case "POST backend.example//Scripts//AppStore//getHomeApps.php":
                return list("home", 0).toString();
            case "POST appstore-backend.example" + LISTS + "getTopFreeApps.php":
                return list("topfreeapps", 0).toString();
            case "POST appstore-backend.example" + LISTS + "getTopFreeGames.php":
                return list("topfreegames", 0).toString();
            case "POST appstore-backend.example" + LISTS + "getNewelyAddedApps.php":
                return list("newlyadded", 0).toString();
            case "POST appstore-backend.example" + LISTS + "getTopWeekly.php":
                return list("weekly", 0).toString();
            case "POST appstore-backend.example" + LISTS + "getAllAppsList.php":
                return list(null, 0).toString();
            case "POST appoftheday.example//FuelApp//getAppOfTheDay.php":
                return list("appoftheday", 0).toString();
        }
        String category = "POST appstore-backend.example" + LISTS + "category.php?id=";
        if (request.startsWith(category) && request.substring(category.length()).matches("\\d+")) {
            return list(null, Integer.parseInt(request.substring(category.length()))).toString();
        }
        if (request.startsWith("GET play.google.com/store/apps/details?id=")) {
            JSONObject app = app(request.substring(request.indexOf("?id=") + 4));
            return app == null ? null : storePage(app);
        }
        if (request.startsWith("POST notify.example/token/")) {
            sessions.add(request.substring("POST notify.example".length()) + " " + body);
            return "{}";
        }
        return null;
    }

    /** The store page of one app, in the markup that the details screens read. */
    private static String storePage(JSONObject app) throws JSONException {
        String pkg = app.getString("package");
        StringBuilder page = new StringBuilder("<html><head><title>" + app.getString("title") + "</title></head><body>")
                .append("<div class=\"cover-container\"><img src=\"//play.google.com/icons/" + pkg + ".png\"></div>")
                .append("<div class=\"id-app-title\">" + app.getString("title") + "</div>")
                .append("<span itemprop=\"author\"><span itemprop=\"name\">" + app.getString("developer") + "</span></span>")
                .append("<span itemprop=\"genre\">" + app.getString("genre") + "</span>")
                .append("<div class=\"score\">" + app.getString("ratingsstar") + "</div>")
                .append("<span class=\"reviews-num\">" + app.getString("reviews") + "</span>")
                .append("<div jsname=\"C4s9Ed\">" + app.getString("description"));
        JSONArray paragraphs = app.getJSONArray("paragraphs");
        for (int i = 0; i < paragraphs.length(); i++) {
            page.append("<p>" + paragraphs.getString(i) + "</p>");
        }
        page.append("</div><div class=\"thumbnails\">");
        for (int i = 1; i <= app.getInt("screenshots"); i++) {
            page.append("<img src=\"//play.google.com/screens/" + pkg + "/" + i + ".png\">");
        }
        return page.append("</div>")
                .append("<div itemprop=\"fileSize\">" + app.getString("size") + "</div>")
                .append("<div itemprop=\"numDownloads\">" + app.getString("installs") + "</div>")
                .append("<div itemprop=\"softwareVersion\">" + app.getString("version") + "</div>")
                .append("</body></html>").toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

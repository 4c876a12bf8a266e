// Stand-in for Tumblr's servers, which cannot be reached here. It answers the v2 posts endpoint
// (/v2/blog/<blog>/posts?id=<id>) on api.tumblr.com from post files, and serves every other
// request (media files, Instagram pages) as a file, from one data folder:
//   <data>/posts/<blog>/<id>.json   the whole answer for a post, in Tumblr's JSON shape
//   <data>/<host>/<path>            a file; a path ending in / serves its index.html
// The api key must match, or the request must be OAuth-signed (as Jumblr sends it); an unknown
// blog or post answers 404, a post whose state is private 401 unless signed. A missing file
// answers 404 with no Content-Length. It listens on 127.0.0.1: HTTP on port 80 and TLS on 443,
// with the certificate that the build makes (system property standin.keystore).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TumblrStandIn {

    private static final Pattern POSTS = Pattern.compile("/v2/blog/([^/]+)/posts/?");
    private static boolean started;

    private final File data;
    private final String apiKey;

    private TumblrStandIn(File data, String apiKey) {
        this.data = data;
        this.apiKey = apiKey;
    }

    /**
     * Starts the server once in this JVM. Ports already bound are taken to be held by this
     * server, started from another class loader of the same JVM.
     */
    public static synchronized void start(File data, String apiKey) throws Exception {
        if (started) return;
        TumblrStandIn standIn = new TumblrStandIn(data, apiKey);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", standIn::handle);
                server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "tumblr-stand-in");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            }
        } catch (BindException e) {
            System.err.println("Tumblr stand-in: ports taken, taken to be this server's: " + e);
        }
        started = true;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Matcher posts = POSTS.matcher(path);
            if (host.equals("api.tumblr.com") && posts.matches()) {
                answerPost(exchange, posts.group(1), query(exchange.getRequestURI().getRawQuery()));
                return;
            }
            File file = new File(data, host + path + (path.endsWith("/") ? "index.html" : ""));
            if (!file.isFile()) {
                // Length 0 sends the body chunked, so the answer has no Content-Length.
                exchange.sendResponseHeaders(404, 0);
                exchange.getResponseBody().write("Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    private void answerPost(HttpExchange exchange, String blog, Map<String, String> query) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // An OAuth header counts as signed here by its fields alone, and its signature is never
        // checked, unlike Tumblr, which verifies it.
        boolean signed = authorization != null && authorization.startsWith("OAuth ")
                && authorization.contains("oauth_consumer_key=\"" + apiKey + "\"")
                && authorization.contains("oauth_token=") && authorization.contains("oauth_signature=");
        if (!signed && !apiKey.equals(query.get("api_key"))) {
            sendError(exchange, 401, "Unauthorized");
            return;
        }
        File file = new File(data, "posts/" + blog + "/" + query.get("id") + ".json");
        if (!file.isFile()) {
            sendError(exchange, 404, "Not Found");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        JsonObject post = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                .getAsJsonObject("response").getAsJsonArray("posts").get(0).getAsJsonObject();
        if (!signed && post.has("state") && post.get("state").getAsString().equals("private")) {
            sendError(exchange, 401, "Unauthorized");
            return;
        }
        send(exchange, 200, "application/json", body);
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        String body = "{\"meta\":{\"status\":" + status + ",\"msg\":\"" + message + "\"},\"response\":[],"
                + "\"errors\":[{\"title\":\"" + message + "\",\"code\":0,\"detail\":\"" + status + " " + message + "\"}]}";
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }
}

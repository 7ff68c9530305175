// Stand-in for the campaign server that the push library talks to (an ad campaign service, which
// can't be had here). Start it with: java CampaignServer.java PORT COUNTRY [MINUTES_AHEAD]
// The app reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the
// links in the code stay as written. Every POST must carry clientkey = md5 of this server's
// Europe/London time "yyyy-MM-dd HH:mm", this minute or the last. It prints a line per request.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class CampaignServer {
    static String country;
    static long aheadMillis;
    static final Set<String> devices = ConcurrentHashMap.newKeySet();
    static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        country = args[1];
        aheadMillis = args.length > 2 ? Long.parseLong(args[2]) * 60000 : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", CampaignServer::handle);
        server.start();
        System.out.println("listening on " + args[0]);
    }

    static String time(long millisAgo) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        return format.format(new Date(System.currentTimeMillis() + aheadMillis - millisAgo));
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String answer;
        int status = 200;
        try {
            String key = fields.getOrDefault("clientkey", "");
            if (!key.equals(md5(time(0))) && !key.equals(md5(time(60000)))) {
                answer = "{\"status\":\"fail\",\"error\":1,\"date\":\"" + time(0) + "\"}";
            } else if (path.equals("/index.php/user/add")) {
                devices.add(fields.get("deviceID") + " " + fields.get("FCMtoken"));
                path += " (devices: " + devices.size() + ")";
                answer = "{\"status\":\"success\",\"error\":0,\"country\":\"" + country + "\"}";
            } else if (path.equals("/index.php/user/topic/add") || path.startsWith("/index.php/campaign/tracking/")) {
                String what = path.substring(path.lastIndexOf("/index.php/") + 11) + " " + fields.get(fields.containsKey("topic") ? "topic" : "id_campaign");
                answer = "{\"status\":\"success\",\"error\":0}";
                path += " (" + what + ": " + counts.merge(what, 1, Integer::sum) + ")";
            } else {
                status = 404;
                answer = "{\"status\":\"fail\",\"error\":404}";
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"status\":\"fail\",\"error\":500}";
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + fields + " -> " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8"); // as a PHP page answers
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

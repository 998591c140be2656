// Stand-in for the current-weather web service: answers GET ?lat=..&lon=.. with the current
// weather of the nearest place in places.csv, in the service's JSON shape. Used by the tests and
// for trying the app without an API key. Run: java stubs/weather/WeatherServer.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
    static List<String[]> places;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path csv = Path.of("stubs/weather/places.csv");
        if (!Files.exists(csv)) {
            csv = Path.of("places.csv");
        }
        places = Files.readAllLines(csv).stream().skip(1).filter(l -> !l.isBlank())
                .map(l -> l.split(",")).toList();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WeatherServer::handle);
        server.start();
        System.out.println("WeatherServer listening on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        int status = 200;
        String body;
        try {
            // Only lat and lon are read from the query; every other parameter, an API key
            // included, is ignored, so a request with no key still gets weather, where the real
            // service needs one.
            double lat = Double.parseDouble(q.get("lat"));
            double lon = Double.parseDouble(q.get("lon"));
            if (Double.isNaN(lat) || Double.isNaN(lon)) throw new IllegalArgumentException();
            String[] best = null;
            double bestD = Double.MAX_VALUE;
            for (String[] p : places) {
                double d = Math.pow(Double.parseDouble(p[1]) - lat, 2) + Math.pow(Double.parseDouble(p[2]) - lon, 2);
                if (d < bestD) { bestD = d; best = p; }
            }
            body = String.format(Locale.ROOT, "{\"coord\":{\"lon\":%s,\"lat\":%s},\"weather\":[{\"main\":\"%s\","
                    + "\"description\":\"%s\",\"icon\":\"%s\"}],\"main\":{\"temp\":%s},\"name\":\"%s\"}",
                    best[2], best[1], best[4], best[5], best[6], best[3], best[0]);
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"lat and lon must be numbers\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}

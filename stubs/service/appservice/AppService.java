/*
 * Stand-in for the maker's app-list/token service, which can't be had here. JDK only; it listens on
 * 127.0.0.1 at the port it is given (0: any free one) and reads its data file (apps.tsv) per app id.
 *   GET  .../app_link/rich_app_solution_splash/<id>, .../app_link/rich_app_solution_exit/<id>:
 *        {"status":true,"privacy_link":..,"ac_link":..,"data":[{"application_name":..,"application_link":..,"icon_link":..}]}
 *        for a listed id, {"status":false} for another
 *   POST .../Gstore/rich_app_solution with form fields app_id and device_token: records the token
 *   GET  .../<file>.png: the icon files that the data names, from beside the data file
 */
package appservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppService {

    // Each token posted, as app_id:device_token
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    private final List<String[]> rows = new ArrayList<>();
    private final File folder;
    private final HttpServer server;

    public AppService(int port, File data) throws IOException {
        folder = data.getParentFile();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // The base for Globals.strURL
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/service";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        String last = parts[parts.length - 1];
        if (path.endsWith(".png")) {
            File icon = new File(folder, last);
            answer(exchange, icon.isFile() ? 200 : 404, "image/png", icon.isFile() ? Files.readAllBytes(icon.toPath()) : new byte[0]);
        } else if (path.endsWith("/Gstore/rich_app_solution") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            boolean ok = form.containsKey("app_id") && form.containsKey("device_token");
            if (ok) {
                tokens.add(form.get("app_id") + ":" + form.get("device_token"));
            }
            json(exchange, 200, "{\"status\":" + ok + "}");
        } else if (path.contains("/app_link/rich_app_solution_splash/") || path.contains("/app_link/rich_app_solution_exit/")) {
            json(exchange, 200, appList(last, path.contains("_splash/") ? "splash" : "exit"));
        } else {
            json(exchange, 404, "{\"status\":false}");
        }
    }

    private String appList(String id, String kind) {
        String links = null;
        StringBuilder data = new StringBuilder();
        String base = url().substring(0, url().indexOf("/api/"));
        for (String[] row : rows) {
            if (!row[0].equals(id)) {
                continue;
            }
            if (row[1].equals("links")) {
                links = "\"privacy_link\":" + quote(row[2]) + ",\"ac_link\":" + quote(row[3]);
            } else if (row[1].equals(kind)) {
                data.append(data.length() == 0 ? "" : ",")
                        .append("{\"application_name\":").append(quote(row[2]))
                        .append(",\"application_link\":").append(quote(row[3]))
                        .append(",\"icon_link\":").append(quote(base + "/" + row[4])).append("}");
            }
        }
        if (links == null) {
            return "{\"status\":false}";
        }
        return "{\"status\":true," + links + ",\"data\":[" + data + "]}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange exchange, int code, String body) throws IOException {
        answer(exchange, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

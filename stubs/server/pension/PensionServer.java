// Stand-in for the pension server (its real host can't be reached here): a small working server on
// this machine that answers apkapi/CLI/HistoryRetired from a data file of history rows. Sign-in is
// not rebuilt: tokens and the authorization header are not checked.
package pension;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PensionServer {
    private final HttpServer server;
    private final JSONArray rows;

    /** Serves the rows of the given JSON array file on a free port of 127.0.0.1. */
    public PensionServer(Path dataFile) throws IOException, JSONException {
        rows = new JSONArray(Files.readString(dataFile));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apkapi/CLI/HistoryRetired", this::historyRetired);
        server.start();
    }

    /** The base for the app's api.host setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The rows of retired_id whose action_type contains report_type, any case ("%" takes all),
     * from page_from up to page_to.
     */
    private void historyRetired(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String reportType = form.getOrDefault("report_type", "%").toLowerCase(Locale.ROOT);
        int from = Integer.parseInt(form.getOrDefault("page_from", "0"));
        int to = Integer.parseInt(form.getOrDefault("page_to", "10"));

        byte[] body;
        try {
            JSONArray data = new JSONArray();
            int index = 0;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (!row.getString("retired_id").equals(form.get("retired_id"))) continue;
                if (!reportType.equals("%") && !row.getString("action_type").toLowerCase(Locale.ROOT).contains(reportType)) continue;
                if (index >= from && index < to) data.put(row);
                index++;
            }
            body = new JSONObject().put("code", "200").put("data", data).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

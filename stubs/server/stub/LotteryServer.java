// Stand-in for the lottery API and web page server, which can't be had here. On 127.0.0.1 at a free
// port it serves the draw rows of a JSON data file (newest first) and the page stubs/mega_millions.html;
// the app reaches it through the JVM's http proxy settings (proxy below).
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONException;

public class LotteryServer {

    private static final String API = "/loto_usa_api/Api/";

    // Starts serving the rows of this data file.
    public static HttpServer start(Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath(), body = null;
            if (path.equals("/loto_usa/mega_millions.html")) {
                body = Files.readString(Path.of("stubs/mega_millions.html"));
            } else if (path.equals(API + "getAllMega_millions.php")) {
                body = Files.readString(data);
            } else if (path.equals(API + "getMegaMillionsById.php")) {
                String id = exchange.getRequestURI().getRawQuery().replaceFirst("^id=", "");
                JSONArray found = new JSONArray();
                try {
                    JSONArray rows = new JSONArray(Files.readString(data));
                    for (int i = 0; i < rows.length(); i++) {
                        if (id.equals(rows.getJSONObject(i).optString("id"))) {
                            found.put(rows.get(i));
                        }
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                body = found.toString();
            }
            byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    // Points this JVM's http at the server on this port.
    public static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }
}

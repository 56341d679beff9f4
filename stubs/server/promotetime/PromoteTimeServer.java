// Stand-in for the promote-time server that the app asks at url_crnt_promote_time, and for the
// popup page at url_popup: a small HTTP server on this machine.
// Start: java stubs/server/promotetime/PromoteTimeServer.java [promote time, default: now in ms]
package promotetime;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PromoteTimeServer {

    public static final int PORT = 8765;

    private static final String POPUP = "<html><body><h3>Our other Games &amp; Apps</h3>"
            + "<button onclick=\"WebViewInterface.launchMarket('com.selvizo.dogquiz')\">Dog Quiz</button>"
            + "</body></html>";

    /**
     * Answers every request to /promote_time with promoteTime as the body, and /popup with a page
     * whose button opens the store through the popup's launchMarket.
     */
    public static HttpServer start(String promoteTime) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/promote_time", exchange -> answer(exchange, "text/plain", promoteTime));
        server.createContext("/popup", exchange -> answer(exchange, "text/html", POPUP));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        String promoteTime = args.length > 0 ? args[0] : String.valueOf(System.currentTimeMillis());
        start(promoteTime);
        System.out.println("Promote-time stand-in on http://localhost:" + PORT + "/promote_time answering " + promoteTime);
    }
}

/*
 * Stand-in for the toolbox's download server, which can't be reached from here. It answers the
 * download script the program asks: "request.php?version" with the newest version given on the
 * command line, and "request.php?donated=..." always with "false" (a donation is a payment, and
 * this stand-in never says one was made). Point the program at it as its HTTP proxy:
 *   java stubs/server/DownloadServer.java PORT VERSION
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT -jar target/a7tool-1.3.2.jar
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class DownloadServer implements HttpHandler {

    private final String version;

    private DownloadServer(String version) {
        this.version = version;
    }

    /** Starts the server on 127.0.0.1 at the given port (0 picks a free one). */
    public static HttpServer start(int port, String version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/a7tool/request.php", new DownloadServer(version));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Download server stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String answer = null;
        if ("version".equals(query)) {
            answer = version;
        } else if (query != null && query.startsWith("donated=")) {
            answer = "false";
        }
        byte[] body = (answer == null ? "unknown request" : answer).getBytes("UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the wiki web server that the replay's WikiMediaUpdated workload targets; no real
// wiki can be had here. Run as: java stubs/WikiServerStub.java <port>
// It listens on 127.0.0.1 only, answers GET /wiki/<title> with 200 and a short page naming the
// title, and any other path with 404.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class WikiServerStub {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String title = path.startsWith("/wiki/") ? path.substring("/wiki/".length()) : "";
            // Every non-empty title counts as an existing page here, while a real wiki answers 404
            // for pages it lacks.
            boolean found = exchange.getRequestMethod().equals("GET") && !title.isEmpty();
            byte[] page = (found ? "<html><body><h1>" + title + "</h1></body></html>" : "Not Found")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, page.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(page);
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("wiki stand-in listening on 127.0.0.1:" + port);
    }
}

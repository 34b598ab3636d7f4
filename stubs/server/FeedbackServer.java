import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's feedback server (http://feedback.example:8080/customer_feedback), which can't
 * be had here: it listens on this machine's port 8080, prints each feedback that is POSTed to it and
 * answers 200. Run it with: java stubs/server/FeedbackServer.java
 */
public class FeedbackServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/customer_feedback", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                System.out.println("Feedback: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] answer = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("Feedback server listening on http://127.0.0.1:8080/customer_feedback");
    }
}

// Stand-in for the app's upload server (its back end is not here). It takes a multipart/form-data
// POST of a post (fields uuid, cate_pk, sub_cate_pk, content and the file "userfile"), keeps it
// and answers {"result":1,"pub":N}, N the stored post's number; {"result":0} when a part is missing.
// Run it on this machine: java stubs/uploadserver/UploadServer.java PORT
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadServer {
    private static final String[] FIELDS = {"uuid", "cate_pk", "sub_cate_pk", "content", "userfile"};
    /** The stored posts: their fields, and under "userfile" the path the file was kept at. */
    public final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Path folder;

    public UploadServer(int port) throws IOException {
        folder = Files.createTempDirectory("uploads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> post = new HashMap<>();
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.contains("boundary=")) {
            // ISO-8859-1 keeps every byte as one char, so file bytes survive the split.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0 || nameAt > split) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                if (part.substring(0, split).contains("filename=\"")) {
                    Path file = folder.resolve(posts.size() + 1 + "_" + name);
                    Files.write(file, value.getBytes(StandardCharsets.ISO_8859_1));
                    value = file.toString();
                } else {
                    value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
                post.put(name, value);
            }
        }
        boolean complete = true;
        for (String field : FIELDS) complete &= post.containsKey(field);
        String answer;
        synchronized (posts) {
            if (complete) posts.add(post);
            answer = complete ? "{\"result\":1,\"pub\":" + posts.size() + "}" : "{\"result\":0}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        UploadServer server = new UploadServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Upload server on http://127.0.0.1:" + server.getPort() + "/ , files in " + server.folder);
    }
}

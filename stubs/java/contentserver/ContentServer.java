// Stand-in for the app's content server (the fixed address in Def and the databases, which can't be had):
// a small static-file server on 127.0.0.1 that serves a folder by URL path. The app reaches it through the
// HTTP proxy setting, so requests come in absolute form (GET http://host/a/b.zip); only the path counts.
// Missing files give 404; there is no directory listing and no path with "..".
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final File root;

    private ContentServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "ContentServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Serves the folder root on 127.0.0.1:port (0 picks a free port). */
    public static ContentServer start(File root, int port) throws IOException {
        if (!root.isDirectory()) {
            throw new IOException("Not a folder: " + root);
        }
        ContentServer contentServer = new ContentServer(root, port);
        contentServer.server.start();
        return contentServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path == null || path.contains("..") || path.contains("\\")) {
                send(exchange, 400, "Bad path");
                return;
            }
            File file = new File(root, path).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                send(exchange, 404, "Not found");
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = (text + "\n").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

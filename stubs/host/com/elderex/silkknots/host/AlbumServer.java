/*
 * Stand-in for the remote album and video server (it cannot be had here): a small HTTP server on
 * localhost that serves the files of a folder, as the URL strings of res/values name them.
 */
package com.elderex.silkknots.host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public final class AlbumServer {

    public static final int PORT = 8765;

    private static HttpServer server;

    /** Requests answered since the last reset. */
    public static final AtomicInteger requests = new AtomicInteger();

    private AlbumServer() {
    }

    /**
     * Serves the folder at http://localhost:PORT/; a missing file answers 404.
     */
    public static synchronized void start(final File root) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}

package com.torletor.videodownloader.alldownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** A local HTTP server on 127.0.0.1 for the download tests, and a wait that runs the main looper. */
final class LocalHttp {
    final HttpServer server;
    final CountDownLatch[] gates = {new CountDownLatch(1), new CountDownLatch(1)};
    final AtomicInteger failures = new AtomicInteger();

    LocalHttp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void on(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Serves body; before each cut it waits for the next gate (from gates[gate] on) to open. */
    void slow(String path, byte[] body, int gate, int... cuts) {
        on(path, e -> {
            e.sendResponseHeaders(200, body.length);
            OutputStream out = e.getResponseBody();
            try {
                for (int part = 0, from = 0; part <= cuts.length; part++) {
                    int to = part < cuts.length ? cuts[part] : body.length;
                    if (part > 0) gates[gate + part - 1].await();
                    out.write(body, from, to - from);
                    out.flush();
                    from = to;
                }
            } catch (Exception ignored) {
            }
            e.close();
        });
    }

    /** Answers 500 while failures lasts (one used per request), then serves body. */
    void flaky(String path, byte[] body) {
        on(path, e -> reply(e, failures.getAndDecrement() > 0 ? 500 : 200, body));
    }

    static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        body = code == 200 ? body : new byte[0];
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A URL on a port nothing listens on. */
    static String refusedUrl(String path) throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + path;
        }
    }

    /** Runs the main looper (advancing its clock by step ms each round) until done, for at most 10 s. */
    static void waitFor(long step, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    void stop() {
        for (CountDownLatch gate : gates) gate.countDown();
        server.stop(0);
    }
}

/*
 * Checks that HTTPCall builds a URL-encoded query and answers the HTTP status of its POST. It uses
 * an in-process HttpServer bound to an ephemeral loopback port.
 */
package com.sydevo.util;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HTTPCallTest {

    static HTTPCall call(String url) {
        // Empty Log and LogException overrides keep the calls silent.
        return new HTTPCall(url) {
            public void Log(String message) {
            }

            public void LogException(String message, Exception ex) {
            }
        };
    }

    @Test
    public void postsTheQueryAndAnswersTheResponseCode() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/pay", exchange -> {
            // Records the method and the raw query, so the test sees the encoding exactly as it
            // was sent.
            request.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery());
            byte[] body = "OK".getBytes();
            exchange.sendResponseHeaders(202, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            HTTPCall pay = call(base + "/pay");
            pay.addProperty("account name", "Juan dela Cruz");
            pay.addProperty("amount", "100");
            pay.addProperty("note", "a&b=c");
            String url = pay.createConnectionString();
            assertTrue(url, url.startsWith(base + "/pay?"));
            // Names and values are form-encoded, with a space becoming '+', and the pairs are
            // joined with '&'.
            assertTrue(url, url.contains("account+name=Juan+dela+Cruz") && url.contains("amount=100") && url.contains("&"));

            assertEquals(202, pay.post());
            assertTrue(request.get(), request.get().startsWith("POST "));
            assertTrue(request.get(), request.get().contains("account+name=Juan+dela+Cruz"));
            // An & or = inside a value is escaped as %26 or %3D, so it cannot split the pair.
            assertTrue(request.get(), request.get().contains("note=a%26b%3Dc"));
            // A path with no context gets the server's 404, and post() answers that status as it
            // is.
            assertEquals(404, call(base + "/missing").post());
        } finally {
            http.stop(0);
        }

        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // A refused connection gives -1 instead of a status.
        assertEquals(-1, call("http://127.0.0.1:" + closedPort + "/pay").post());
    }
}

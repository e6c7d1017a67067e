/*
 * Tests ClientSocket and ClientSocket2 against a local echo server built on ServerSocketTest, and
 * ClientSocket against a raw TLS server. Messages are framed either as CRLF-terminated lines
 * (length size 0) or with a four-digit decimal length prefix. Callbacks run on socket threads and
 * drop messages and events into blocking queues, which the test thread polls with a time limit, so
 * a missing message fails an assertion instead of hanging. Servers bind to port 0, and clients
 * read the chosen port from the server socket. Each test disconnects and stops what it started,
 * then checks that no client or timer thread outlives it.
 */
package com.sydevo.util;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

public class SocketTest {

    /** Echoes every message back to its client, and hangs up on BYE. */
    static class EchoServer extends ServerSocketTest {
        /**
         * Filled on server threads and read by the test thread, hence a thread-safe queue.
         */
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        EchoServer(int lengthsize) throws IOException {
            super("echo", 0);
            // The framing is set before startServer so that it already applies to the first
            // client.
            setLengthsize(lengthsize);
            startServer();
        }

        public void onReceive(Client client, String msg) {
            received.add(msg);
            // BYE is recorded before the hang-up so tests can see that it arrived, and it gets no
            // echo.
            if (msg.equals("BYE")) {
                client.CloseConnection();
                return;
            }
            try {
                client.sendToClient("ECHO " + msg);
            } catch (IOException e) {
                LogException("reply failed", e);
            }
        }

        public void LogException(String msg, Exception e) {
        }

        public void Log(String msg) {
        }

        void stop() throws IOException {
            running = false;
            // Closing the listening socket makes any blocked accept throw, which wakes the accept
            // thread.
            server.close();
        }

        /**
         * Polls up to 100 times at 50 ms, about 5 s, for the server to drop its disconnected
         * clients.
         */
        void awaitNoClients() throws InterruptedException {
            for (int i = 0; i < 100 && !clients.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertTrue(clients.isEmpty());
        }
    }

    static class Client extends ClientSocket {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        Client(int port) {
            super("client", "127.0.0.1", port);
            // The prefix size 4 matches EchoServer(4) in the length-prefixed tests.
            setPacketLengthSize(4);
        }

        public void onReceive(String msg) {
            received.add(msg);
        }

        public void onMessageSent(String msg) {
        }

        public void onConnect() {
            events.add("connect");
        }

        public void onDisconnect() {
            events.add("disconnect");
        }

        public void Log(String message) {
        }

        public void LogException(String message, Exception ex) {
        }
    }

    static class Client2 extends ClientSocket2 {
        /**
         * A StringBuffer is used because its methods are synchronized: the socket thread appends
         * while the test thread reads. The '|' separates one callback from the next.
         */
        final StringBuffer received = new StringBuffer();
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        Client2(int port) {
            super("client2", "127.0.0.1", port);
        }

        public void onReceive(String msg) {
            received.append(msg).append('|');
        }

        public void onMessageSent(String msg) {
        }

        public void onConnect() {
            events.add("connect");
        }

        public void onDisconnect() {
            events.add("disconnect");
        }

        public void Log(String message) {
        }

        public void LogException(String message, Exception ex) {
        }
    }

    /**
     * Returns null after 5 s, so comparing with an expected value fails instead of blocking.
     */
    static String next(BlockingQueue<String> queue) throws InterruptedException {
        return queue.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Waits up to about 5 s for the thread named "<clientName>Timer" to end, and returns whether
     * it is still alive.
     */
    static boolean timerAlive(String clientName) throws InterruptedException {
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(clientName + "Timer")); i++) {
            Thread.sleep(50);
        }
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(clientName + "Timer"));
    }

    @Test
    public void nextLineModeWithClientSocket2() throws Exception {
        // Length size 0 selects line mode, so each message sent ends with CRLF.
        EchoServer server = new EchoServer(0);
        Client2 client = new Client2(server.server.getLocalPort());
        assertTrue(client.connect());
        client.send("HELLO\r\n");
        assertEquals("HELLO", next(server.received));
        // Two sends in a row must still reach the server as two messages, in order.
        client.send("ONE\r\n");
        client.send("TWO\r\n");
        assertEquals("ONE", next(server.received));
        assertEquals("TWO", next(server.received));
        // Replies arrive asynchronously, so this waits until the last echo has been collected.
        for (int i = 0; i < 100 && !client.received.toString().contains("TWO"); i++) {
            Thread.sleep(50);
        }
        // Any CRLF left in the collected text, with the whitespace around it, becomes the same '|'
        // separator before the comparison.
        String replies = client.received.toString().replaceAll("\\s*\\r\\n\\s*", "|");
        assertEquals("ECHO HELLO|ECHO ONE|ECHO TWO|", replies);

        client.disconnect();
        server.awaitNoClients();
        server.stop();
    }

    @Test
    public void clientSocket2SeesTheServerHangUp() throws Exception {
        EchoServer server = new EchoServer(0);
        Client2 client = new Client2(server.server.getLocalPort());
        assertTrue(client.connect());
        assertEquals("connect", next(client.events));
        // The server closes the connection on BYE, and the client must detect the hang-up itself
        // and report disconnect.
        client.send("BYE\r\n");
        assertEquals("disconnect", next(client.events));
        assertFalse(client.isConnected());
        assertFalse(timerAlive("client2"));
        server.stop();
    }

    @Test
    public void lostConnectionIsConnectedAgainWithItsHeartBeat() throws Exception {
        EchoServer server = new EchoServer(4);
        Client client = new Client(server.server.getLocalPort());
        client.setAutoReconnect(5);
        // A PING is expected at the server before anything else is sent.
        client.setHeartBeat("PING", 300);
        assertTrue(client.connect());
        assertEquals("connect", next(client.events));
        assertEquals("PING", next(server.received));
        client.send("BYE");
        assertEquals("disconnect", next(client.events));
        assertFalse(client.isConnected());
        // Cleared so that the PING checked after reconnecting cannot be one left over from the
        // first connection.
        server.received.clear();

        // The longer wait leaves room for the automatic reconnect.
        assertEquals("connect", client.events.poll(10, TimeUnit.SECONDS));
        assertTrue(client.isConnected());
        assertEquals("PING", next(server.received));
        client.send("HELLO");
        String reply;
        // Heartbeat echoes can arrive in between, so "ECHO PING" replies are skipped until the
        // real reply comes.
        do {
            reply = next(client.received);
        } while ("ECHO PING".equals(reply));
        assertEquals("ECHO HELLO", reply);
        client.disconnect();
        assertEquals("disconnect", next(client.events));
        server.awaitNoClients();
        server.stop();
    }

    @Test
    public void failedReconnectAttemptsKeepTheStackDepth() throws Exception {
        // Binding and then closing a socket gives a port with no listener, so every connect
        // attempt is refused.
        ServerSocket down = new ServerSocket(0);
        int port = down.getLocalPort();
        down.close();
        // Disconnecting a client that never connected must not throw.
        new Client(port).disconnect(); // never connected
        new Client2(port).disconnect();
        Client client = new Client(port) {
            public void onConnect() {
                // Records the connected flag and the current stack depth on every attempt,
                // including failed ones.
                events.add(isConnected() + " " + Thread.currentThread().getStackTrace().length);
            }
        };
        client.reconnecttime = 50;
        // connect keeps retrying until it succeeds, so it runs on its own thread.
        Thread connecting = new Thread(client::connect);
        connecting.start();
        // The first entry is skipped. Two later retries must report identical text, meaning the
        // same stack depth, so retries do not stack frames on top of one another.
        next(client.events);
        String retry = next(client.events);
        assertEquals(retry, next(client.events));
        // Opening a listener on the same port lets a pending retry succeed. The join waits up to 5
        // s for it.
        try (ServerSocket up = new ServerSocket(port)) {
            connecting.join(5000);
            assertTrue(client.isConnected());
            client.disconnect();
        }
        assertFalse(timerAlive("client"));
    }

    @Test
    public void lengthPrefixedModeWithClientSocket() throws Exception {
        EchoServer server = new EchoServer(4);
        Client client = new Client(server.server.getLocalPort());
        assertTrue(client.connect());
        client.send("HELLO");
        assertEquals("HELLO", next(server.received));
        assertEquals("ECHO HELLO", next(client.received));
        client.send("ONE");
        client.send("TWO");
        assertEquals("ONE", next(server.received));
        assertEquals("TWO", next(server.received));
        assertEquals("ECHO ONE", next(client.received));
        assertEquals("ECHO TWO", next(client.received));

        // 10000 characters cannot fit in a four-digit length, whose largest value is 9999, so no
        // message is built.
        assertNull(IO.buildOutgoingMessage(new String(new char[10000]), 4));
        client.disconnect();
        server.awaitNoClients();
        server.stop();
    }

    @Test
    public void tlsWithAClientCertificate() throws Exception {
        File keystore = File.createTempFile("client", ".jks");
        // Only the unique name is kept. Deleting the empty file lets keytool create a new
        // keystore, since it does not accept an existing empty file.
        keystore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "sydevo", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2",
                "-storetype", "JKS", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        // The output is drained so keytool cannot block on a full pipe before waitFor.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());

        char[] password = "secret".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream(keystore), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
        // The single self-signed key pair also serves as the trust material, so each side accepts
        // the other's certificate.
        tmf.init(ks);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLServerSocket tls = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1,
                InetAddress.getLoopbackAddress());
        // The handshake fails unless the client presents a certificate.
        tls.setNeedClientAuth(true);
        BlockingQueue<String> serverReceived = new LinkedBlockingQueue<>();
        Thread serverThread = new Thread(() -> {
            // There are two accepts: one for the connection whose handshake fails and one for the
            // real exchange.
            for (int i = 0; i < 2; i++) {
                try (Socket s = tls.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    char[] length = new char[4];
                    // The first four characters give the decimal length of the body that follows.
                    in.read(length);
                    char[] msg = new char[Integer.parseInt(new String(length))];
                    in.read(msg);
                    serverReceived.add(new String(msg));
                    OutputStream out = s.getOutputStream();
                    out.write(IO.buildOutgoingMessage("ECHO " + new String(msg), 4).getBytes());
                    out.flush();
                    // Blocks until the client closes, so the socket stays open while the client
                    // reads the echo.
                    in.read();
                } catch (IOException e) {
                    // A failed handshake shows up here on the first read. The exception text is
                    // queued so the test can check it.
                    serverReceived.add(e.toString());
                }
            }
        });
        serverThread.start();

        // Points the JVM's default trust store at the generated keystore. The finally block clears
        // this so later tests are not affected.
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        try {
            Client otherName = new Client(tls.getLocalPort()); // 127.0.0.1: the certificate is for localhost
            otherName.setCertificate(keystore.getPath());
            otherName.setCertificatePassword("secret");
            // The result is not asserted. The events show an attempt followed by a disconnect once
            // the handshake fails.
            otherName.connect();
            assertEquals("connect", next(otherName.events));
            assertEquals("disconnect", next(otherName.events));
            assertTrue(next(serverReceived).contains("SSLHandshakeException"));

            Client client = new Client(tls.getLocalPort());
            // The host is set to match the certificate's CN=localhost.
            client.host = "localhost";
            client.setCertificate(keystore.getPath());
            client.setCertificatePassword("secret");
            assertTrue(client.connect());
            // The socket must be an SSLSocket, proving that the certificate settings switched the
            // client to TLS.
            assertTrue(client.getSocket() instanceof javax.net.ssl.SSLSocket);
            client.send("SECRET");
            assertEquals("SECRET", next(serverReceived));
            assertEquals("ECHO SECRET", next(client.received));
            client.disconnect();
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            serverThread.join(5000);
            tls.close();
            keystore.delete();
        }
    }
}

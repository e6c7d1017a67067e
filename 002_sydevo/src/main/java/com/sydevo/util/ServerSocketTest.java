/*
 * TCP server in which startServer opens the listening socket and starts a thread that runs the
 * accept loop. Each connection is wrapped in a Client on its own thread. A Client reads either
 * length-prefixed or newline-delimited messages depending on lengthsize and passes each one to the
 * subclass's onReceive. When its stream ends or fails, it closes its socket and removes itself
 * from the shared clients list. Subclasses supply onReceive, Log and LogException. Call
 * setLengthsize before clients connect, because each Client picks its read mode once, when its
 * thread starts.
 */
package com.sydevo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public abstract class ServerSocketTest implements Runnable {

    protected ServerSocket server;
    protected boolean running;
    /**
     * Connected clients, guarded by synchronizing on the list itself; the list is created by
     * startServer.
     */
    protected ArrayList clients;
    protected String appname;
    protected int port;
    /**
     * Width in characters of the length prefix on each message; 0 or less selects
     * newline-delimited messages.
     */
    protected int lengthsize;
    private String NEXTLINE = "\r\n";

    public class Client implements Runnable {

        protected ServerSocketTest server;
        protected Socket socket;
        protected InputStream in;
        protected OutputStream out;
        protected BufferedReader br;

        public Client(ServerSocketTest server, Socket socket) throws IOException {
            this.server = server;
            this.socket = socket;
            this.in = socket.getInputStream();
            this.out = socket.getOutputStream();
            this.br = new BufferedReader(new InputStreamReader(in));
        }

        public String getClientName() {
            return ((InetSocketAddress) socket.getRemoteSocketAddress()).getAddress().toString();
        }

        /**
         * Synchronized so that concurrent sends to one client do not interleave their bytes. With
         * lengthsize 0 the packet goes out with CRLF appended. A null message from the builder
         * sends nothing.
         */
        public synchronized void sendToClient(String packet) throws IOException {
            String msg = server.lengthsize > 0
                    ? IO.buildOutgoingMessage(packet, server.lengthsize)
                    : packet + server.extraMsg();
            if (msg != null) {
                out.write(msg.getBytes());
                out.flush();
            }
        }

        public void run() {
            if (server.lengthsize > 0) {
                SocketReaderCSFMode();
            } else {
                SocketReaderNextLineMode();
            }
            CloseConnection();
        }

        public void Log(String msg) {
            server.Log(msg);
        }

        private void callOnReceive(Client client, String msg) {
            server.onReceive(client, msg);
        }

        // Reads messages prefixed by a length field of lengthsize characters
        private void SocketReaderCSFMode() {
            // With lengthsize 4, the input "0005hello" yields a length of 5 after four characters;
            // "hello" is then delivered and the state resets. A prefix of 0 delivers an empty
            // message at once. A non-numeric prefix throws, which is logged and ends reading.
            StringBuffer buffer = new StringBuffer();
            int length = -1;
            int ch;
            try {
                while (server.running && (ch = br.read()) != -1) {
                    buffer.append((char) ch);
                    if (length < 0 && buffer.length() == server.lengthsize) {
                        length = Integer.parseInt(buffer.toString().trim());
                        buffer.setLength(0);
                    }
                    if (length >= 0 && buffer.length() == length) {
                        callOnReceive(this, buffer.toString());
                        buffer.setLength(0);
                        length = -1;
                    }
                }
            } catch (Exception e) {
                server.LogException("Socket Reader failed for " + getClientName(), e);
            }
        }

        private void SocketReaderNextLineMode() {
            String line;
            try {
                // Delivers each line without its terminator, until end of stream or until running
                // is false.
                while (server.running && (line = br.readLine()) != null) {
                    callOnReceive(this, line);
                }
            } catch (IOException e) {
                server.LogException("Socket Reader failed for " + getClientName(), e);
            }
        }

        /**
         * Called by run once reading stops. It also takes this client off the shared list, so a
         * closed client is not kept.
         */
        public void CloseConnection() {
            Log("Closing connection of " + getClientName());
            try {
                socket.close();
            } catch (IOException e) {
                server.LogException("Socket closing failed", e);
            }
            server.removeClient(this);
        }
    }

    public ServerSocketTest(String appname, int port) {
        this.appname = appname;
        this.port = port;
    }

    public void startServer() throws IOException {
        // Binds before running is set and the thread starts, so a bind failure throws to the
        // caller and leaves running unchanged.
        server = new ServerSocket(port);
        clients = new ArrayList();
        running = true;
        new Thread(this, appname).start();
        Log(appname + " listening on port " + server.getLocalPort());
    }

    public void removeClient(Client client) {
        synchronized (clients) {
            clients.remove(client);
        }
    }

    private String extraMsg() {
        return NEXTLINE;

    }

    public void run() {
        while (running) {
            try {
                Client client = new Client(this, server.accept());
                synchronized (clients) {
                    clients.add(client);
                }
                Log("Accepted " + client.getClientName());
                new Thread(client, appname + " client").start();
            } catch (IOException e) {
                // Once the server socket is closed, an accept failure ends the loop instead of
                // being logged again and again.
                if (server.isClosed()) break;
                LogException("Accept failed", e);
            }
        }
    }

    public abstract void onReceive(Client client, String msg);

    public abstract void LogException(String msg, Exception e);

    public abstract void Log(String msg);

    public void setLengthsize(int length) {
        lengthsize = length;
    }

}

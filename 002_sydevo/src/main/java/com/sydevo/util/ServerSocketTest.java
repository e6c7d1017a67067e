package com.sydevo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public abstract class ServerSocketTest implements Runnable {

    protected ServerSocket server;
    protected boolean running;
    protected ArrayList clients;
    protected String appname;
    protected int port;
    protected int lengthsize;
    private String NEXTLINE;

    public class Client implements Runnable {

        protected ServerSocketTest server;
        protected Socket socket;
        protected InputStream in;
        protected OutputStream out;
        protected BufferedReader br;

        public Client(ServerSocketTest server, Socket socket) throws IOException {
        }

        public String getClientName() {
            return ((InetSocketAddress) socket.getRemoteSocketAddress()).getAddress().toString();
        }

        public synchronized void sendToClient(String packet) throws IOException {
        }

        public void run() {
        }

        public void Log(String msg) {
        }

        private void callOnReceive(Client client, String msg) {
        }

        private void SocketReaderCSFMode() {
        }

        private void SocketReaderNextLineMode() {
        }

        public void CloseConnection() {
        }
    }

    public ServerSocketTest(String appname, int port) {
        this.appname = appname;
        this.port = port;
    }

    public void startServer() throws IOException {
    }

    public void removeClient(Client client) {
    }

    private String extraMsg() {
        return null;

    }

    public void run() {
    }

    public abstract void onReceive(Client client, String msg);

    public abstract void LogException(String msg, Exception e);

    public abstract void Log(String msg);

    public void setLengthsize(int length) {
        lengthsize = length;
    }

}

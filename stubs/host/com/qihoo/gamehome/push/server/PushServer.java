/*
 * Stands in for the push server (test classpath only): accepts push clients
 * (stubs/sdk/com/qihoo/gamehome/push/client/PushClient) over TCP on this machine and hands each
 * message given to it to every connected client. Its address is the same setting the client reads:
 * system property "push.server" ("host:port"), default "127.0.0.1:5222".
 *
 * Protocol (UTF-8 lines): client "CONNECT <userId>" -> "CONNACK"; "PING" -> "PONG";
 * server "MSG <id> <json>" for each pushed message. Closing a connection (dropClients, stop) makes
 * the client call onConnectionLost.
 */
package com.qihoo.gamehome.push.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class PushServer {
    private final List<Connection> clients = new ArrayList<Connection>();
    private ServerSocket serverSocket;

    /** Binds the address of the "push.server" setting and accepts clients on a daemon thread. */
    public void start() throws IOException {
        String server = System.getProperty("push.server", "127.0.0.1:5222");
        int colon = server.lastIndexOf(':');
        serverSocket = new ServerSocket(Integer.parseInt(server.substring(colon + 1)), 50,
                InetAddress.getByName(server.substring(0, colon)));
        daemon("PushServer accept", new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Connection c = new Connection(serverSocket.accept());
                        daemon("PushServer client", new Runnable() {
                            public void run() {
                                serve(c);
                            }
                        });
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    /** Sends the message to every connected client; returns how many it went to. */
    public int push(long id, String json) {
        String line = "MSG " + id + " " + json.replace('\r', ' ').replace('\n', ' ');
        int sent = 0;
        for (Connection c : connected()) {
            try {
                c.send(line);
                sent++;
            } catch (IOException e) {
                remove(c);
            }
        }
        return sent;
    }

    /** The user ids of the connected clients, in connection order. */
    public List<String> userIds() {
        List<String> ids = new ArrayList<String>();
        for (Connection c : connected()) {
            ids.add(c.userId);
        }
        return ids;
    }

    /** Waits until at least count clients are connected; false when timeoutMillis passes first. */
    public synchronized boolean awaitClients(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (clients.size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    /** Closes every client connection; the server keeps accepting new ones. */
    public void dropClients() {
        for (Connection c : connected()) {
            c.close();
            remove(c);
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        dropClients();
    }

    private void serve(Connection c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("CONNECT ") && c.userId == null) {
                    c.userId = line.substring("CONNECT ".length());
                    c.send("CONNACK");
                    synchronized (this) {
                        clients.add(c);
                        notifyAll();
                    }
                } else if (line.equals("PING")) {
                    c.send("PONG");
                }
            }
        } catch (IOException e) {
            // the connection is gone
        }
        c.close();
        remove(c);
    }

    private synchronized List<Connection> connected() {
        return new ArrayList<Connection>(clients);
    }

    private synchronized void remove(Connection c) {
        clients.remove(c);
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static class Connection {
        final Socket socket;
        final Writer out;
        volatile String userId;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        }

        synchronized void send(String line) throws IOException {
            out.write(line + "\n");
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}

/*
 * Stands in for the push SDK's client (com.qihoo.gamehome.push.client.PushClient): a small working
 * client of the push server replacement, stubs/host/com/qihoo/gamehome/push/server/PushServer.
 *
 * Setting: the server address is the system property "push.server" ("host:port"), default
 * "127.0.0.1:5222", this machine.
 *
 * Protocol: UTF-8 text lines over one TCP connection.
 *   client: CONNECT <userId>       server: CONNACK
 *   server: MSG <id> <json>        one message, its JSON on one line
 *   client: PING                   server: PONG   (sent after keepAlive seconds without a line)
 * A connection the server closes, or a PING unanswered for another keepAlive seconds, calls the
 * listener's onConnectionLost on the client's reader thread; disconnect() calls nothing.
 */
package com.qihoo.gamehome.push.client;

import com.qihoo.gamehome.push.client.message.ReceivedMessage;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;

public class PushClient {
    public static final String SERVER_PROPERTY = "push.server";
    public static final String DEFAULT_SERVER = "127.0.0.1:5222";

    private final String userId;
    private final int keepAliveSeconds;
    private final int connectTimeoutSeconds;
    private volatile MessageListener listener;
    private volatile boolean closed;
    private Socket socket;
    private Writer out;
    private BufferedReader in;
    private boolean readerStarted;

    public PushClient(String userId, int keepAliveSeconds, int connectTimeoutSeconds) {
        this.userId = userId;
        this.keepAliveSeconds = keepAliveSeconds;
        this.connectTimeoutSeconds = connectTimeoutSeconds;
    }

    /**
     * Connects and registers the user id; throws when the server cannot be reached or does not
     * accept. Messages arrive on a reader thread once setMessageListener has been called.
     */
    public void connect() throws IOException {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        int colon = server.lastIndexOf(':');
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(server.substring(0, colon),
                    Integer.parseInt(server.substring(colon + 1))), connectTimeoutSeconds * 1000);
            socket.setSoTimeout(connectTimeoutSeconds * 1000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            send("CONNECT " + userId);
            if (!"CONNACK".equals(in.readLine())) {
                throw new IOException("push server did not accept " + userId);
            }
            socket.setSoTimeout(keepAliveSeconds * 1000);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }

    /**
     * Sets the listener and starts the reader thread, so no message arrives before a listener.
     */
    public synchronized void setMessageListener(MessageListener listener) {
        this.listener = listener;
        if (!readerStarted) {
            readerStarted = true;
            Thread reader = new Thread("PushClient " + userId) {
                @Override
                public void run() {
                    readLoop();
                }
            };
            reader.setDaemon(true);
            reader.start();
        }
    }

    public void disconnect() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    private void send(String line) throws IOException {
        synchronized (out) {
            out.write(line + "\n");
            out.flush();
        }
    }

    private void readLoop() {
        boolean pingSent = false;
        try {
            while (true) {
                String line;
                try {
                    line = in.readLine();
                } catch (SocketTimeoutException e) {
                    if (pingSent) {
                        throw new IOException("no answer to PING within " + keepAliveSeconds + " s");
                    }
                    send("PING");
                    pingSent = true;
                    continue;
                }
                if (line == null) {
                    throw new EOFException("push server closed the connection");
                }
                pingSent = false;
                if (line.startsWith("MSG ")) {
                    int space = line.indexOf(' ', 4);
                    ReceivedMessage message = new ReceivedMessage(Long.parseLong(line.substring(4, space)),
                            line.substring(space + 1));
                    listener.onMessagesReceived(userId, Collections.singletonList(message));
                }
            }
        } catch (Exception e) {
            if (!closed) {
                disconnect();
                listener.onConnectionLost(e);
            }
        }
    }
}

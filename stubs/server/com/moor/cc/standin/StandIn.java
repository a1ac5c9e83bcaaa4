package com.moor.cc.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the call-centre service, which cannot be had here: an HTTP server for the app's
 * JSON requests and a TCP line server for the agent's push link, in one process, on loopback,
 * working on the seed data in stubs/data/standin-data.json. Tests start it in-process; the start
 * command starts it too.
 * <p>
 * Requests are dispatched on the body's {@code real_action}, else {@code action}, else
 * {@code Action}; the caller's agent is the one whose {@code _id} is the body's {@code sessionId},
 * or the one logged in over TCP with the body's {@code ConnectionId}/{@code connectionId}.
 * <p>
 * A test points the app at it through the one address setting, before anything is sent:
 * <pre>
 *     StandIn standIn = StandIn.start();
 *     ServerAddress.set("http://127.0.0.1:" + standIn.httpPort() + "/", "127.0.0.1", standIn.tcpPort());
 *     ...
 *     standIn.stop();
 * </pre>
 * ({@code com.moor.cc.common.http.ServerAddress}; HttpManager, BaseApiService and the newtcp
 * TcpManager read it.) {@code main} does the same for the start command and prints the ports.
 */
public final class StandIn {

    /** Answers one request; the body is the JSON the app posted, agentId the caller's session. */
    public interface Handler {
        JsonObject handle(JsonObject body, String agentId) throws Exception;
    }

    private final JsonObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** connection id of a TCP login → agent _id */
    private final Map<String, String> connections = new HashMap<>();
    /** agent _id → its open TCP links */
    private final Map<String, List<Socket>> links = new HashMap<>();
    private HttpServer http;
    private ServerSocket tcp;

    private StandIn() {
        data = load();
        CoreActions.register(this);
        CallsActions.register(this);
        CustomersActions.register(this);
        BusinessActions.register(this);
        WebChatActions.register(this);
        MiscActions.register(this);
    }

    /** Loads the seed data and listens on free loopback ports. */
    public static StandIn start() {
        StandIn s = new StandIn();
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            s.http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            s.http.createContext("/", s::serveHttp);
            s.http.start();
            s.listenTcp(0);
        } catch (IOException e) {
            s.stop();
            throw new IllegalStateException("stand-in could not listen", e);
        }
        return s;
    }

    private void listenTcp(int port) throws IOException {
        tcp = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptTcp, "standin-tcp");
        accept.setDaemon(true);
        accept.start();
    }

    /** The TCP side comes back on the same port. */
    public void tcpUp() throws IOException {
        listenTcp(tcp.getLocalPort());
    }

    public static void main(String[] args) throws Exception {
        StandIn s = start();
        System.out.println("stand-in http " + s.httpPort() + " tcp " + s.tcpPort());
        Thread.currentThread().join();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        tcpDown();
    }

    /** The TCP side goes down as a service does: the port closes and every link drops. */
    public void tcpDown() {
        try {
            if (tcp != null) {
                tcp.close();
            }
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (List<Socket> list : links.values()) {
                for (Socket socket : list) {
                    close(socket);
                }
            }
            links.clear();
        }
    }

    /** Registers the handler of one real_action/action/Action. */
    public void on(String action, Handler h) {
        handlers.put(action, h);
    }

    /** The live JsonObject of one section of the seed data ("core", "calls", ...). */
    public JsonObject data(String section) {
        JsonElement e = data.get(section);
        if (e == null) {
            e = new JsonObject();
            data.add(section, e);
        }
        return e.getAsJsonObject();
    }

    /** Sends one line over TCP to every link the agent is logged in on. */
    public synchronized void push(String agentId, String line) {
        List<Socket> list = links.get(agentId);
        if (list == null) {
            return;
        }
        for (Socket socket : new ArrayList<>(list)) {
            write(socket, line);
        }
    }

    /**
     * Queues a chat message for the agent's next message fetch (getMsg) and pushes "700", the
     * line that makes the app fetch.
     */
    public void deliver(String agentId, JsonObject message) {
        synchronized (this) {
            JsonObject pending = data("core").getAsJsonObject("pendingMsgs");
            if (!pending.has(agentId)) {
                pending.add(agentId, new JsonArray());
            }
            pending.getAsJsonArray(agentId).add(message);
        }
        push(agentId, "700");
    }

    /** The agent logged in over TCP with this connection id, or null. */
    public synchronized String agentOfConnection(String connectionId) {
        return connections.get(connectionId);
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("Succeed", true);
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Succeed", false);
        o.addProperty("Message", message);
        return o;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject load() {
        InputStream in = StandIn.class.getClassLoader().getResourceAsStream("standin-data.json");
        if (in == null) {
            throw new IllegalStateException("standin-data.json is not on the class path");
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP

    private void serveHttp(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject answer;
        try {
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject body = JsonParser.parseString(text).getAsJsonObject();
            answer = answer(body);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            answer = fail(String.valueOf(e));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject answer(JsonObject body) throws Exception {
        String action = text(body, "real_action");
        if (action == null) {
            action = text(body, "action");
        }
        if (action == null) {
            action = text(body, "Action");
        }
        Handler h = action == null ? null : handlers.get(action);
        if (h == null) {
            return fail("unknown action " + action);
        }
        return h.handle(body, agentOf(body));
    }

    private String agentOf(JsonObject body) {
        String session = text(body, "sessionId");
        if (session != null) {
            return session.trim();
        }
        String conn = text(body, "ConnectionId");
        if (conn == null) {
            conn = text(body, "connectionId");
        }
        return conn == null ? null : connections.get(conn);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ---- TCP lines

    private void acceptTcp() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                Thread t = new Thread(() -> serveTcp(socket), "standin-tcp-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveTcp(Socket socket) {
        String agentId = null;
        try (BufferedReader r = new BufferedReader(
                new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("1")) {
                    JsonObject json = JsonParser.parseString(line.substring(1)).getAsJsonObject();
                    Handler h = handlers.get("tcp:" + text(json, "Action"));
                    agentId = h == null ? login(socket, json) : link(socket, h.handle(json, null));
                } else if ("3".equals(line)) {
                    write(socket, "3");
                } else if ("quit".equals(line)) {
                    break;
                }
            }
        } catch (Exception ignored) {
        } finally {
            synchronized (this) {
                if (agentId != null && links.containsKey(agentId)) {
                    links.get(agentId).remove(socket);
                }
            }
            close(socket);
        }
    }

    /** Checks MD5(LoginName + RandomKey + password) against the account; answers 200/400. */
    private synchronized String login(Socket socket, JsonObject json) {
        String name = text(json, "LoginName");
        String key = text(json, "RandomKey");
        String md5 = text(json, "MD5");
        for (JsonElement e : data("core").getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("loginName").getAsString().equals(name)) {
                String expected = md5(name + key + account.get("password").getAsString());
                if (expected.equalsIgnoreCase(md5)) {
                    String agentId = account.get("agentId").getAsString();
                    String connectionId = UUID.randomUUID().toString().replace("-", "");
                    connections.put(connectionId, agentId);
                    links.computeIfAbsent(agentId, k -> new ArrayList<>()).add(socket);
                    write(socket, "200" + connectionId);
                    return agentId;
                }
            }
        }
        write(socket, "400");
        return null;
    }

    /**
     * A login line whose Action has a handler registered as "tcp:" + Action (the IM SDK's
     * sdkLogin): writes the answer's "line" and, if it names a "linkId", keeps the socket under
     * it so {@link #push} reaches it.
     */
    private synchronized String link(Socket socket, JsonObject answer) {
        String linkId = text(answer, "linkId");
        if (linkId != null) {
            links.computeIfAbsent(linkId, k -> new ArrayList<>()).add(socket);
        }
        write(socket, text(answer, "line"));
        return linkId;
    }

    /** Called by log off: the connection id no longer names the agent. */
    synchronized void dropConnection(String connectionId) {
        connections.remove(connectionId);
    }

    private static void write(Socket socket, String line) {
        synchronized (socket) {
            try {
                Writer w = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                w.write(line + "\n");
                w.flush();
            } catch (IOException ignored) {
            }
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}

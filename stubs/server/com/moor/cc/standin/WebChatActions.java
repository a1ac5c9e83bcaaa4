package com.moor.cc.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The service stand-in's handling of the webchat requests, on section "webchat": chat sessions
 * (to-do list whole; all list filtered, by pages of 10), claiming and auto-claiming, the session
 * limit, messages (history, an agent's text, a visitor's new message pushed as "700"), quick
 * replies, session information, channel and queue dictionaries, and binding a session to a
 * customer of section "core".
 * <p>
 * Text bodies go out URL-encoded, as the app decodes them; a "wechatvideo" body names a file that
 * goes out as its URL on the stand-in's small download server.
 */
public final class WebChatActions {

    static final int PAGE_SIZE = 10;

    private static ServerSocket files;

    private WebChatActions() {
    }

    static void register(StandIn s) {
        JsonObject chat = s.data("webchat");
        JsonObject core = s.data("core");

        s.on("webchat.queryWebchatSession", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            boolean todo = "webchat_todo".equals(text(body, "submenu"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : chat.getAsJsonArray("sessions")) {
                JsonObject session = e.getAsJsonObject();
                if (todo ? isTodo(core, session, agentId) : matches(session, body)) {
                    rows.add(session);
                }
            }
            rows.sort((a, b) -> Long.compare(b.get("lastTimeStamp").getAsLong(), a.get("lastTimeStamp").getAsLong()));
            int page = body.has("page") ? Math.max(1, body.get("page").getAsInt()) : 1;
            // The to-do list is answered whole (the app reads it so); the all list by pages.
            int size = todo ? rows.size() : PAGE_SIZE;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
                list.add(listRow(rows.get(i)));
            }
            JsonObject answer = StandIn.ok();
            answer.addProperty("count", rows.size());
            answer.add("data", list);
            return answer;
        });

        s.on("webchat.getChatMessages", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            String chatId = text(body, "_id");
            if (session(chat, chatId) == null) {
                return StandIn.fail("no such chat");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : chat.getAsJsonArray("messages")) {
                if (chatId.equals(text(e.getAsJsonObject(), "sessionId"))) {
                    list.add(outgoing(e.getAsJsonObject()));
                }
            }
            JsonObject answer = StandIn.ok();
            answer.add("data", list);
            return answer;
        });

        s.on("webchat.sendMsg", (body, agentId) -> {
            JsonObject session = session(chat, text(body, "_id"));
            if (session == null || agentId == null || !"deal".equals(text(session, "status"))
                    || !agentId.equals(text(session, "user"))) {
                return StandIn.fail("会话不属于当前座席");
            }
            JsonObject message = addMessage(chat, session, "out", text(body, "content"));
            message.addProperty("user", agentId);
            message.addProperty("sendState", "true");
            session.addProperty("lastAgentMsgTimeStamp", message.get("when").getAsLong());
            if (session.get("firstReplyTime").getAsLong() == 0) {
                session.addProperty("firstReplyTime", message.get("when").getAsLong());
            }
            JsonArray data = new JsonArray();
            data.add(outgoing(message));
            JsonObject answer = StandIn.ok();
            answer.add("data", data);
            return answer;
        });

        s.on("webchat.claimWebchatSession", (body, agentId) -> {
            JsonObject session = session(chat, text(body, "_id"));
            if (session == null || !"undeal".equals(text(session, "status")) || !inQueue(core, session, agentId)) {
                return StandIn.fail("会话已被领取或不可领取");
            }
            claim(session, agentId);
            return StandIn.ok();
        });

        s.on("webchat.updateAutoClaimWebchatSessionStatus", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            boolean open = "open".equals(text(body, "status"));
            chat.getAsJsonObject("autoClaim").addProperty(agentId, open);
            if (open) {
                for (JsonElement e : chat.getAsJsonArray("sessions")) {
                    JsonObject session = e.getAsJsonObject();
                    if ("undeal".equals(text(session, "status")) && inQueue(core, session, agentId)
                            && dealCount(chat, agentId) < limit(core, agentId)) {
                        claim(session, agentId);
                    }
                }
            }
            return StandIn.ok();
        });

        s.on("webchat.updataCurrentUser", (body, agentId) -> {
            JsonObject agent = CoreActions.agent(core, agentId);
            if (agent == null) {
                return StandIn.fail("no session");
            }
            int value = Integer.parseInt(text(body, "imDealCount"));
            if (value < agent.get("minImDealCount").getAsInt() || value > agent.get("maxImDealCount").getAsInt()) {
                return StandIn.fail("会话上限超出范围");
            }
            agent.addProperty("imDealCount", String.valueOf(value));
            return StandIn.ok();
        });

        s.on("webchat.getAllQuickReplyList", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject answer = StandIn.ok();
            answer.add("list", chat.getAsJsonArray("quickReplies").deepCopy());
            return answer;
        });

        s.on("webchat.getWebchatSessionInfo", (body, agentId) -> {
            JsonObject session = session(chat, text(body, "_id"));
            if (CoreActions.agent(core, agentId) == null || session == null) {
                return StandIn.fail("no such chat");
            }
            JsonObject info = session.deepCopy();
            for (JsonElement e : core.getAsJsonArray("queues")) {
                if (e.getAsJsonObject().get("Exten").getAsString().equals(text(session, "toPeer"))) {
                    info.addProperty("queueName", e.getAsJsonObject().get("DisplayName").getAsString());
                }
            }
            JsonObject invited = CoreActions.agent(core, text(session, "invitedUser"));
            if (invited != null) {
                info.addProperty("invitedUserName", invited.get("displayName").getAsString());
            }
            JsonObject answer = StandIn.ok();
            answer.add("data", info);
            return answer;
        });

        s.on("webchat.getChannelDic", (body, agentId) -> {
            JsonObject answer = dictionary(core, agentId);
            if (answer.get("success").getAsBoolean()) {
                answer.add("data", chat.getAsJsonArray("channels").deepCopy());
            }
            return answer;
        });

        s.on("webchat.getMailQueuesDic", (body, agentId) -> {
            JsonObject answer = dictionary(core, agentId);
            if (answer.get("success").getAsBoolean()) {
                JsonArray data = new JsonArray();
                for (JsonElement e : core.getAsJsonArray("queues")) {
                    if (!e.getAsJsonObject().get("isdel").getAsBoolean()) {
                        JsonObject queue = e.getAsJsonObject().deepCopy();
                        queue.remove("agents");
                        queue.remove("isdel");
                        data.add(queue);
                    }
                }
                answer.add("data", data);
            }
            return answer;
        });

        s.on("webchat.sdkQueryCustomer", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            String query = text(body, "query");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : core.getAsJsonArray("customers")) {
                JsonObject customer = e.getAsJsonObject();
                boolean hit = text(customer, "name").contains(query);
                for (JsonElement p : customer.getAsJsonArray("phone")) {
                    hit |= text(p.getAsJsonObject(), "tel").contains(query);
                }
                if (hit) {
                    found.add(customer);
                }
            }
            int limit = body.get("limit").getAsInt();
            int page = body.get("page").getAsInt();
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++) {
                JsonObject customer = new JsonObject();
                customer.add("_id", found.get(i).get("_id"));
                customer.add("name", found.get(i).get("name"));
                customer.add("status", found.get(i).get("status"));
                customer.add("phone", found.get(i).get("phone").deepCopy());
                list.add(customer);
            }
            JsonObject answer = StandIn.ok();
            answer.addProperty("count", found.size());
            answer.add("list", list);
            return answer;
        });

        s.on("webchat.locationCustomer", (body, agentId) -> {
            JsonObject session = session(chat, text(body, "_id"));
            String custId = text(body, "custId");
            JsonObject customer = null;
            for (JsonElement e : core.getAsJsonArray("customers")) {
                if (e.getAsJsonObject().get("_id").getAsString().equals(custId)) {
                    customer = e.getAsJsonObject();
                }
            }
            if (CoreActions.agent(core, agentId) == null || session == null || customer == null) {
                return StandIn.fail("客户定位失败");
            }
            session.addProperty("custId", custId);
            session.addProperty("sName", text(customer, "name"));
            session.add("cust_status", customer.get("status"));
            return StandIn.ok();
        });

        s.on("mobileAuthWebLogin", (body, agentId) -> {
            JsonObject data = body.getAsJsonObject("data");
            String token = data == null ? null : text(data, "token");
            if (agentId == null || token == null || !chat.getAsJsonArray("webLoginTokens").remove(data.get("token"))) {
                return StandIn.fail("二维码错误或已过期");
            }
            return StandIn.ok();
        });
    }

    /**
     * A visitor writes in chat chatId: the text is stored in the session and delivered to the
     * agent who holds it (a "700" push and the next getMsg), or, for an unclaimed session, to the
     * agents of its queue.
     */
    public static JsonObject customerSays(StandIn s, String chatId, String text) {
        JsonObject chat = s.data("webchat");
        JsonObject message;
        List<String> to = new ArrayList<>();
        synchronized (s) {
            JsonObject session = session(chat, chatId);
            message = addMessage(chat, session, "in", text);
            session.addProperty("userStatus", "online");
            if ("deal".equals(text(session, "status"))) {
                to.add(text(session, "user"));
            } else if ("undeal".equals(text(session, "status"))) {
                to.addAll(queueAgents(s.data("core"), session));
            }
        }
        for (String agentId : to) {
            s.deliver(agentId, outgoing(message));
        }
        return message;
    }

    /**
     * A visitor opens a new chat in queue toPeer and writes text: the session waits unclaimed, or
     * goes to the first agent of the queue who auto-claims and is under the session limit. The
     * agents concerned hear "newSession" (their lists reload) and get the messages through getMsg.
     */
    public static JsonObject visitorStarts(StandIn s, String sName, String toPeer, String platform, String text) {
        JsonObject chat = s.data("webchat");
        JsonObject core = s.data("core");
        JsonObject session = new JsonObject();
        List<JsonObject> messages = new ArrayList<>();
        List<String> to = new ArrayList<>();
        synchronized (s) {
            JsonArray sessions = chat.getAsJsonArray("sessions");
            long now = System.currentTimeMillis();
            String id = "chat_" + (sessions.size() + 1) + "_" + now;
            session.addProperty("_id", id);
            session.addProperty("sid", "sid_" + id);
            session.addProperty("accessId", "access_" + platform);
            session.addProperty("account", core.get("accountId").getAsString());
            session.addProperty("sName", sName);
            session.addProperty("status", "undeal");
            session.addProperty("user", "");
            session.addProperty("toPeer", toPeer);
            session.addProperty("platform", platform);
            session.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now)));
            for (String key : new String[]{"firstReplyTime", "manualTime", "totalMsgCount"}) {
                session.addProperty(key, 0);
            }
            session.addProperty("userStatus", "online");
            sessions.add(session);
            JsonObject conn = addMessage(chat, session, "in", "");
            conn.addProperty("contentType", "newConn");
            messages.add(conn);
            messages.add(addMessage(chat, session, "in", text));
            for (String agentId : queueAgents(core, session)) {
                JsonElement auto = chat.getAsJsonObject("autoClaim").get(agentId);
                if (auto != null && auto.getAsBoolean() && dealCount(chat, agentId) < limit(core, agentId)) {
                    claim(session, agentId);
                    to.add(agentId);
                    break;
                }
            }
            if (to.isEmpty()) {
                to.addAll(queueAgents(core, session));
            }
        }
        JsonObject notify = new JsonObject();
        notify.addProperty("Event", "NewNotify");
        JsonObject data = new JsonObject();
        data.addProperty("type", "newSession");
        data.add("_id", session.get("_id"));
        notify.add("Data", data);
        for (String agentId : to) {
            s.push(agentId, notify.toString());
            for (JsonObject message : messages) {
                s.deliver(agentId, outgoing(message));
            }
        }
        return session;
    }

    /** The agent turns auto-claiming off on the PC: stored, and pushed as closeClaimWebchatSession. */
    public static void pcClosesClaim(StandIn s, String agentId) {
        synchronized (s) {
            s.data("webchat").getAsJsonObject("autoClaim").addProperty(agentId, false);
        }
        JsonObject notify = new JsonObject();
        notify.addProperty("Event", "NewNotify");
        JsonObject data = new JsonObject();
        data.addProperty("type", "closeClaimWebchatSession");
        notify.add("Data", data);
        s.push(agentId, notify.toString());
    }

    private static boolean isTodo(JsonObject core, JsonObject session, String agentId) {
        String status = text(session, "status");
        return "deal".equals(status) && agentId.equals(text(session, "user"))
                || "undeal".equals(status) && inQueue(core, session, agentId);
    }

    /** The search filters of the all list; absent or empty ones match everything. */
    private static boolean matches(JsonObject session, JsonObject body) {
        String sName = text(body, "sName");
        if (sName != null && !sName.isEmpty() && !String.valueOf(text(session, "sName")).contains(sName)) {
            return false;
        }
        for (String key : new String[]{"platform", "status", "seoSource", "toPeer", "user"}) {
            String want = text(body, key);
            if (want != null && !want.isEmpty() && !want.equals(text(session, key))) {
                return false;
            }
        }
        return true;
    }

    /** A session as the lists read it: lastMessage is the decoded text of the last message. */
    private static JsonObject listRow(JsonObject session) {
        JsonObject row = session.deepCopy();
        JsonObject last = session.getAsJsonObject("lastMessage");
        row.remove("lastMessage");
        row.remove("ubaInfo");
        if (last != null) {
            row.addProperty("lastMessage", text(last, "content"));
        }
        return row;
    }

    private static JsonObject addMessage(JsonObject chat, JsonObject session, String type, String text) {
        long now = System.currentTimeMillis();
        JsonArray messages = chat.getAsJsonArray("messages");
        JsonObject message = new JsonObject();
        message.addProperty("_id", "msg_" + (messages.size() + 1) + "_" + now);
        message.addProperty("sessionId", text(session, "_id"));
        message.addProperty("accessId", text(session, "accessId"));
        message.addProperty("platform", text(session, "platform"));
        message.addProperty("sid", text(session, "sid"));
        message.addProperty("type", type);
        message.addProperty("contentType", "text");
        message.addProperty("message", text);
        message.addProperty("when", now);
        messages.add(message);
        JsonObject last = new JsonObject();
        last.addProperty("content", text);
        last.addProperty("contentType", "text");
        session.add("lastMessage", last);
        session.addProperty("lastTimeStamp", now);
        session.addProperty("totalMsgCount", session.get("totalMsgCount").getAsLong() + 1);
        return message;
    }

    /** A message as the app reads it: text URL-encoded, a video as its download URL. */
    private static JsonObject outgoing(JsonObject stored) {
        JsonObject message = stored.deepCopy();
        String body = text(stored, "message");
        try {
            if ("text".equals(text(stored, "contentType")) && body != null) {
                message.addProperty("message", URLEncoder.encode(body, "UTF-8").replace("+", "%20"));
            } else if ("wechatvideo".equals(text(stored, "contentType")) && body != null) {
                message.addProperty("message", "http://127.0.0.1:" + filePort() + "/files/" + body);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return message;
    }

    /**
     * The port of the stand-in's file download server (started on first use): GET /files/name
     * answers placeholder bytes for that name.
     */
    private static synchronized int filePort() throws IOException {
        if (files == null) {
            files = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread t = new Thread(WebChatActions::serveFiles, "standin-files");
            t.setDaemon(true);
            t.start();
        }
        return files.getLocalPort();
    }

    private static void serveFiles() {
        while (true) {
            try (Socket socket = files.accept()) {
                BufferedReader r = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String request = r.readLine();
                for (String line = request; line != null && !line.isEmpty(); line = r.readLine()) {
                    // skip the headers
                }
                String path = request == null ? "" : request.split(" ")[1];
                byte[] bytes = ("stand-in file " + path.substring(path.lastIndexOf('/') + 1)).getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                if (files.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void claim(JsonObject session, String agentId) {
        long now = System.currentTimeMillis();
        session.addProperty("status", "deal");
        session.addProperty("user", agentId);
        session.addProperty("manualTime", now);
        session.addProperty("agentClaimTime", now);
        session.addProperty("lastClaimTime", now);
        session.addProperty("beginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now)));
    }

    private static int dealCount(JsonObject chat, String agentId) {
        int count = 0;
        for (JsonElement e : chat.getAsJsonArray("sessions")) {
            JsonObject session = e.getAsJsonObject();
            if ("deal".equals(text(session, "status")) && agentId.equals(text(session, "user"))) {
                count++;
            }
        }
        return count;
    }

    private static int limit(JsonObject core, String agentId) {
        try {
            return Integer.parseInt(text(CoreActions.agent(core, agentId), "imDealCount"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> queueAgents(JsonObject core, JsonObject session) {
        List<String> agents = new ArrayList<>();
        for (JsonElement e : core.getAsJsonArray("queues")) {
            JsonObject queue = e.getAsJsonObject();
            if (queue.get("Exten").getAsString().equals(text(session, "toPeer"))) {
                for (JsonElement a : queue.getAsJsonArray("agents")) {
                    agents.add(a.getAsString());
                }
            }
        }
        return agents;
    }

    private static boolean inQueue(JsonObject core, JsonObject session, String agentId) {
        return queueAgents(core, session).contains(agentId);
    }

    /** The dictionaries answer with a lowercase "success". */
    private static JsonObject dictionary(JsonObject core, String agentId) {
        JsonObject answer = CoreActions.agent(core, agentId) == null ? StandIn.fail("no session") : StandIn.ok();
        answer.addProperty("success", answer.get("Succeed").getAsBoolean());
        return answer;
    }

    private static JsonObject session(JsonObject chat, String chatId) {
        for (JsonElement e : chat.getAsJsonArray("sessions")) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(chatId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}

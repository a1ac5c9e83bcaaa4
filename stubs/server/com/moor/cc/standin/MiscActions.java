package com.moor.cc.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * The service stand-in's handling of the misc requests. The IM SDK side (the customer-service
 * chat the account tab opens): the SDK's TCP login line (sdkLogin, answered
 * {@code 200#<connectionId>#<sessionId>} or {@code 400}), its peers (the service's queues), and the
 * customer's messages to a peer; the first message of a session puts it online (session word
 * {@code online} on the SDK's link). Sessions and messages are kept in section "misc".
 */
final class MiscActions {

    private MiscActions() {
    }

    static void register(StandIn s) {
        JsonObject misc = s.data("misc");
        JsonObject core = s.data("core");

        s.on("tcp:sdkLogin", (line, none) -> {
            String userId = decode(text(line, "UserId"));
            String accessId = text(line, "AccessId");
            JsonObject answer = new JsonObject();
            if (userId.isEmpty() || accessId.isEmpty()) {
                answer.addProperty("line", "400");
                return answer;
            }
            String connectionId = UUID.randomUUID().toString().replace("-", "");
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            JsonObject session = new JsonObject();
            session.addProperty("userName", decode(text(line, "UserName")));
            session.addProperty("userId", userId);
            session.addProperty("accessId", accessId);
            session.addProperty("sessionId", sessionId);
            session.addProperty("online", false);
            misc.getAsJsonObject("sdkSessions").add(connectionId, session);
            answer.addProperty("line", "200#" + connectionId + "#" + sessionId);
            answer.addProperty("linkId", "sdk:" + connectionId);
            return answer;
        });

        s.on("sdkGetPeers", (body, agentId) -> {
            if (sdkSession(misc, body) == null) {
                return StandIn.fail("not logged in");
            }
            JsonArray peers = new JsonArray();
            for (JsonElement e : core.getAsJsonArray("queues")) {
                JsonObject queue = e.getAsJsonObject();
                if (!queue.get("isdel").getAsBoolean()) {
                    JsonObject peer = new JsonObject();
                    peer.addProperty("id", queue.get("_id").getAsString());
                    peer.addProperty("name", queue.get("DisplayName").getAsString());
                    peers.add(peer);
                }
            }
            JsonObject answer = StandIn.ok();
            answer.add("Peers", peers);
            return answer;
        });

        s.on("sdkNewMsg", (body, agentId) -> {
            JsonObject session = sdkSession(misc, body);
            if (session == null) {
                return StandIn.fail("not logged in");
            }
            JsonObject message = new JsonObject();
            message.addProperty("userId", session.get("userId").getAsString());
            message.addProperty("peer", text(body, "ToPeer"));
            message.addProperty("from", session.get("userName").getAsString());
            message.addProperty("content", text(body, "Message"));
            message.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            misc.getAsJsonArray("sdkMessages").add(message);
            if (!session.get("online").getAsBoolean()) {
                session.addProperty("online", true);
                s.push("sdk:" + text(body, "ConnectionId"), "online");
            }
            return StandIn.ok();
        });

        s.on("sdkGetMsgs", (body, agentId) -> {
            JsonObject session = sdkSession(misc, body);
            if (session == null) {
                return StandIn.fail("not logged in");
            }
            String userId = session.get("userId").getAsString();
            String peer = text(body, "ToPeer");
            JsonArray messages = new JsonArray();
            for (JsonElement e : misc.getAsJsonArray("sdkMessages")) {
                JsonObject m = e.getAsJsonObject();
                if (userId.equals(m.get("userId").getAsString()) && peer.equals(m.get("peer").getAsString())) {
                    messages.add(m.deepCopy());
                }
            }
            JsonObject answer = StandIn.ok();
            answer.add("Messages", messages);
            return answer;
        });
    }

    /** The SDK session of the body's ConnectionId, or null. */
    private static JsonObject sdkSession(JsonObject misc, JsonObject body) {
        String connectionId = text(body, "ConnectionId");
        JsonElement e = connectionId == null ? null : misc.getAsJsonObject("sdkSessions").get(connectionId);
        return e == null ? null : e.getAsJsonObject();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String decode(String s) throws Exception {
        return URLDecoder.decode(s, "utf-8");
    }
}

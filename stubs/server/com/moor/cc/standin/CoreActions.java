package com.moor.cc.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The service stand-in's handling of the core requests: user info, contacts version and list, log
 * off, the dictionary caches (agents, queues, options, business flows/steps/fields, departments,
 * the customer field configuration) and the chat-message fetch, all from section "core".
 */
final class CoreActions {

    /** Messages answered by one getMsg/getLargeMsgs; the rest wait for getLargeMsgs. */
    static final int MSG_BATCH = 20;

    private CoreActions() {
    }

    static void register(StandIn s) {
        JsonObject core = s.data("core");

        s.on("webchat.refuseVideo", (body, agentId) -> {
            if (agent(core, agentId) == null) {
                return StandIn.fail("not logged in");
            }
            if (!core.has("refusedVideos")) {
                core.add("refusedVideos", new JsonArray());
            }
            core.getAsJsonArray("refusedVideos").add(body.get("_id").getAsString());
            return StandIn.ok();
        });

        s.on("getUserInfo", (body, agentId) -> {
            JsonObject agent = agent(core, agentId);
            if (agent == null) {
                return StandIn.fail("not logged in");
            }
            JsonObject answer = StandIn.ok();
            JsonObject info = agent.deepCopy();
            info.remove("limits");
            answer.add("UserInfo", info);
            answer.add("userLimit", agent.get("limits").deepCopy());
            return answer;
        });

        s.on("getVersion", (body, agentId) -> {
            if (agent(core, agentId) == null) {
                return StandIn.fail("not logged in");
            }
            JsonObject answer = StandIn.ok();
            answer.addProperty("ContactsVersion", core.get("contactsVersion").getAsLong());
            answer.addProperty("AppVersion", core.get("appVersion").getAsString());
            return answer;
        });

        s.on("getContacts", (body, agentId) -> {
            if (agent(core, agentId) == null) {
                return StandIn.fail("not logged in");
            }
            JsonArray contacts = new JsonArray();
            for (JsonElement e : core.getAsJsonArray("agents")) {
                contacts.add(agentRow(e.getAsJsonObject()));
            }
            JsonObject answer = StandIn.ok();
            answer.add("Contacts", contacts);
            return answer;
        });

        s.on("loginOff", (body, agentId) -> {
            if (agent(core, agentId) == null) {
                return StandIn.fail("not logged in");
            }
            s.dropConnection(body.get("ConnectionId").getAsString());
            return StandIn.ok();
        });

        s.on("mobileAssistant.getDicCacheVersion", (body, agentId) -> {
            if (agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject versions = new JsonObject();
            versions.addProperty("agentVersion", core.get("agentVersion").getAsString());
            JsonObject answer = StandIn.ok();
            answer.add("data", versions);
            return answer;
        });

        s.on("agent.getAgentCache", (body, agentId) -> {
            if (agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonArray agents = new JsonArray();
            for (JsonElement e : core.getAsJsonArray("agents")) {
                agents.add(agentRow(e.getAsJsonObject()));
            }
            JsonObject answer = StandIn.ok();
            answer.add("data", agents);
            return answer;
        });
        cache(s, core, "queue.getQueueCache", "queues");
        cache(s, core, "option.getOptionCache", "options");
        cache(s, core, "businessStep.getStepCache", "steps");
        cache(s, core, "businessField.getFieldCache", "fields");
        cache(s, core, "dept.getDeptCache", "departments");

        s.on("businessFlow.getFlowCache", (body, agentId) -> {
            if (agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonArray flows = new JsonArray();
            for (JsonElement e : core.getAsJsonArray("flows")) {
                JsonObject flow = e.getAsJsonObject().deepCopy();
                String id = flow.get("_id").getAsString();
                flow.add("steps", byKey(core.getAsJsonArray("steps"), "flow_id", id));
                flow.add("fields", byKey(core.getAsJsonArray("fields"), "flow", id));
                flows.add(flow);
            }
            JsonObject answer = StandIn.ok();
            answer.add("data", flows);
            return answer;
        });

        s.on("customer.getCustomerCache", (body, agentId) -> {
            if (agent(core, agentId) == null) {
                JsonObject answer = StandIn.fail("no session");
                answer.addProperty("success", false);
                return answer;
            }
            JsonObject answer = StandIn.ok();
            answer.addProperty("success", true);
            JsonArray data = new JsonArray();
            data.add(core.getAsJsonObject("customerCache").deepCopy());
            answer.add("data", data);
            return answer;
        });

        s.on("getMsg", (body, agentId) -> {
            if (agent(core, agentId) == null) {
                return StandIn.fail("not logged in");
            }
            JsonArray pending = pending(core, agentId);
            Set<String> acked = new HashSet<>();
            if (body.has("ReceivedMsgIds")) {
                for (JsonElement e : body.getAsJsonArray("ReceivedMsgIds")) {
                    acked.add(e.getAsString());
                }
            }
            for (int i = pending.size() - 1; i >= 0; i--) {
                if (acked.contains(pending.get(i).getAsJsonObject().get("_id").getAsString())) {
                    pending.remove(i);
                }
            }
            JsonObject answer = batch(pending, 0);
            answer.addProperty("LargeMsg", pending.size() > MSG_BATCH);
            return answer;
        });

        s.on("getLargeMsgs", (body, agentId) -> {
            if (agent(core, agentId) == null) {
                return StandIn.fail("not logged in");
            }
            JsonArray pending = pending(core, agentId);
            String from = body.getAsJsonArray("LargeMsgId").get(0).getAsString();
            int start = pending.size();
            for (int i = 0; i < pending.size(); i++) {
                if (pending.get(i).getAsJsonObject().get("_id").getAsString().equals(from)) {
                    start = i;
                    break;
                }
            }
            JsonObject answer = batch(pending, start);
            answer.addProperty("HasMore", pending.size() > start + MSG_BATCH);
            return answer;
        });
    }

    /** Answers the whole list of one section key, for the caller's session. */
    private static void cache(StandIn s, JsonObject core, String action, String key) {
        s.on(action, (body, agentId) -> {
            if (agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonArray rows = core.getAsJsonArray(key).deepCopy();
            JsonObject answer = StandIn.ok();
            answer.add("data", rows);
            return answer;
        });
    }

    /** Up to MSG_BATCH pending messages from start on; LargeMsgId names the first one left. */
    private static JsonObject batch(JsonArray pending, int start) {
        JsonArray data = new JsonArray();
        for (int i = start; i < pending.size() && i < start + MSG_BATCH; i++) {
            data.add(pending.get(i).deepCopy());
        }
        JsonObject answer = StandIn.ok();
        answer.add("data", data);
        int next = start + MSG_BATCH;
        answer.addProperty("LargeMsgId",
                next < pending.size() ? pending.get(next).getAsJsonObject().get("_id").getAsString() : "");
        return answer;
    }

    private static JsonArray pending(JsonObject core, String agentId) {
        JsonObject all = core.getAsJsonObject("pendingMsgs");
        if (!all.has(agentId)) {
            all.add(agentId, new JsonArray());
        }
        return all.getAsJsonArray(agentId);
    }

    private static JsonArray byKey(JsonArray rows, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    /**
     * An agent as the agent lists send it (agent cache, contacts, department lists): without its
     * permissions, its role ids joined by "," (the app's MAAgent and Contacts hold role as text).
     */
    static JsonObject agentRow(JsonObject agent) {
        JsonObject row = agent.deepCopy();
        row.remove("limits");
        StringBuilder role = new StringBuilder();
        for (JsonElement r : agent.getAsJsonArray("role")) {
            role.append(role.length() == 0 ? "" : ",").append(r.getAsString());
        }
        row.addProperty("role", role.toString());
        return row;
    }

    /** The agent row with this _id in section "core", or null. */
    static JsonObject agent(JsonObject core, String agentId) {
        if (agentId == null) {
            return null;
        }
        for (JsonElement e : core.getAsJsonArray("agents")) {
            if (agentId.equals(e.getAsJsonObject().get("_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

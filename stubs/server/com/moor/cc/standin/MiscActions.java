package com.moor.cc.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The service stand-in's handling of the misc requests, kept in section "misc":
 * <ul>
 * <li>notifications: the agent's list (newest first, 20 a page), read and remove for good;</li>
 * <li>the order-push settings and the user's own fields (name, mobile, email, avatar, written to
 * the agent in section "core");</li>
 * <li>reports computed from the records of the other sections: calls ("calls": cdrs, on the
 * stand-in's business day "today"), chat sessions and messages ("webchat"), customers ("core")
 * and work orders ("business"), by period: day, yesterday, the week (Monday to Sunday) and the
 * month of that day;</li>
 * <li>the IM SDK side (the customer-service chat the account tab opens): the SDK's TCP login line
 * (sdkLogin, answered {@code 200#<connectionId>#<sessionId>} or {@code 400}), its peers (the
 * service's queues), and the customer's messages to a peer; the first message of a session puts it
 * online (session word {@code online} on the SDK's link).</li>
 * </ul>
 */
final class MiscActions {

    private MiscActions() {
    }

    static void register(StandIn s) {
        JsonObject misc = s.data("misc");
        JsonObject core = s.data("core");
        registerAgentSide(s, misc, core);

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

    static final int NOTICE_PAGE = 20;
    static final long HOUR = 3600_000L;

    /** Registers the notification, settings and report requests. */
    private static void registerAgentSide(StandIn s, JsonObject misc, JsonObject core) {
        s.on("notice.queryNoticeList", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : misc.getAsJsonArray("notifications")) {
                if (agentId.equals(text(e.getAsJsonObject(), "user"))) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
            int page = body.has("page") ? body.get("page").getAsInt() : 1;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * NOTICE_PAGE; i >= 0 && i < mine.size() && i < page * NOTICE_PAGE; i++) {
                JsonObject n = mine.get(i).deepCopy();
                n.remove("user");
                list.add(n);
            }
            JsonObject answer = StandIn.ok();
            answer.add("list", list);
            return answer;
        });

        s.on("notice.readNotice", (body, agentId) -> {
            JsonObject notice = notice(misc, agentId, text(body, "_id"));
            if (notice == null) {
                return StandIn.fail("no such notice");
            }
            notice.addProperty("isRead", true);
            return StandIn.ok();
        });

        s.on("notice.removeNotice", (body, agentId) -> {
            JsonObject notice = notice(misc, agentId, text(body, "_id"));
            if (notice == null) {
                return StandIn.fail("no such notice");
            }
            misc.getAsJsonArray("notifications").remove(notice);
            return StandIn.ok();
        });

        s.on("user.setErpPush", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject push = new JsonObject();
            push.addProperty("open", !body.get("close").getAsBoolean());
            push.addProperty("onlyMine", false);
            misc.getAsJsonObject("erpPush").add(agentId, push);
            return StandIn.ok();
        });

        s.on("user.setErpPushMy", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject push = new JsonObject();
            push.addProperty("open", true);
            push.addProperty("onlyMine", true);
            misc.getAsJsonObject("erpPush").add(agentId, push);
            return StandIn.ok();
        });

        s.on("user.updateUserInfo", (body, agentId) -> {
            JsonObject agent = CoreActions.agent(core, agentId);
            if (agent == null) {
                return StandIn.fail("no session");
            }
            String field = text(body, "field");
            if (!field.equals("displayName") && !field.equals("mobile") && !field.equals("email") && !field.equals("im_icon")) {
                return StandIn.fail("field " + field + " cannot be changed");
            }
            agent.addProperty(field, text(body, "value"));
            return StandIn.ok();
        });

        s.on("report.getSimpleWorkbenchInfo", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            String day = today(s);
            int cdrs = 0;
            for (JsonObject cdr : rows(s, "calls", "cdrs")) {
                if (agentId.equals(text(cdr, "DISPOSAL_AGENT")) && text(cdr, "OFFERING_TIME").startsWith(day)) {
                    cdrs++;
                }
            }
            Set<String> ends = endSteps(core);
            int orders = 0;
            for (JsonObject order : rows(s, "business", "orders")) {
                if (agentId.equals(text(order, "master")) && !ends.contains(text(order, "step"))) {
                    orders++;
                }
            }
            int chats = 0;
            for (JsonObject session : rows(s, "webchat", "sessions")) {
                if (agentId.equals(text(session, "user")) && "deal".equals(text(session, "status"))) {
                    chats++;
                }
            }
            JsonObject answer = StandIn.ok();
            answer.addProperty("cdrCount", cdrs);
            answer.addProperty("businessCount", orders);
            answer.addProperty("imCount", chats);
            return answer;
        });

        s.on("report.queryMobileReport", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            String type = text(body, "type");
            String[] window = window(today(s), text(body, "period"));
            JsonObject answer = StandIn.ok();
            if (type.equals("queryall")) {
                answer.add("agentwork", section(agentWork(s, core, window)));
                answer.add("callin", section(calls(s, core, window, "normal")));
                answer.add("callout", section(calls(s, core, window, "dialout")));
                answer.add("skillgroup", section(queues(s, core, window)));
            } else if (type.equals("immessage")) {
                answer.add("immessage", section(chats(s, core, window)));
            } else if (type.equals("customerinc")) {
                answer.add("customerinc", section(customers(core, window)));
            } else {
                return StandIn.fail("no report " + type);
            }
            return answer;
        });

        s.on("report.queryBusinessReport", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            String type = text(body, "type");
            String[] window = window(today(s), text(body, "period"));
            Set<String> agents = null;
            if (body.has("agents") && body.get("agents").isJsonArray()) {
                agents = new HashSet<>();
                for (JsonElement e : body.getAsJsonArray("agents")) {
                    agents.add(e.getAsString());
                }
            }
            JsonObject answer = StandIn.ok();
            if (type.equals("business_analyse_report")) {
                JsonObject analyse = businessAnalyse(s, core, window);
                answer.add(type, analyse);
            } else if (type.equals("business_agent_work")) {
                answer.add(type, section(businessWork(s, core, window, agents)));
            } else {
                return StandIn.fail("no report " + type);
            }
            return answer;
        });
    }

    private static JsonObject notice(JsonObject misc, String agentId, String id) {
        for (JsonElement e : misc.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (id.equals(text(n, "_id")) && agentId != null && agentId.equals(text(n, "user"))) {
                return n;
            }
        }
        return null;
    }

    // ---- reports

    /** The stand-in's business day (section "calls", "today"), else the clock's. */
    static String today(StandIn s) {
        String today = text(s.data("calls"), "today");
        return today.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) : today;
    }

    /**
     * The first and last day (inclusive, yyyy-MM-dd) of a period around today: "day", "yesterday",
     * "week" (Monday to Sunday) or "month".
     */
    static String[] window(String today, String period) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance(Locale.US);
        c.setTime(f.parse(today));
        switch (period) {
            case "yesterday":
                c.add(Calendar.DAY_OF_MONTH, -1);
                return new String[]{f.format(c.getTime()), f.format(c.getTime())};
            case "week":
                c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                String monday = f.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH, 6);
                return new String[]{monday, f.format(c.getTime())};
            case "month":
                c.set(Calendar.DAY_OF_MONTH, 1);
                String first = f.format(c.getTime());
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                return new String[]{first, f.format(c.getTime())};
            default:
                return new String[]{today, today};
        }
    }

    private static boolean in(String time, String[] window) {
        if (time.length() < 10) {
            return false;
        }
        String day = time.substring(0, 10);
        return day.compareTo(window[0]) >= 0 && day.compareTo(window[1]) <= 0;
    }

    private static JsonObject section(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        return o;
    }

    private static List<JsonObject> rows(StandIn s, String section, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = s.data(section).get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement row : e.getAsJsonArray()) {
                out.add(row.getAsJsonObject());
            }
        }
        return out;
    }

    /** agent _id → display name, in the order of section "core". */
    private static Map<String, String> agentNames(JsonObject core) {
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonElement e : core.getAsJsonArray("agents")) {
            names.put(text(e.getAsJsonObject(), "_id"), text(e.getAsJsonObject(), "displayName"));
        }
        return names;
    }

    private static JsonObject agentRow(String agent, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("agent", agent);
        row.addProperty("name", name);
        return row;
    }

    private static void add(JsonObject row, String key, long n) {
        row.addProperty(key, (row.has(key) ? row.get(key).getAsLong() : 0) + n);
    }

    /** The agents (role as one comma-joined string) and each one's answered calls and talk time. */
    private static JsonObject agentWork(StandIn s, JsonObject core, String[] window) {
        JsonArray agents = new JsonArray();
        for (JsonElement e : core.getAsJsonArray("agents")) {
            JsonObject agent = e.getAsJsonObject().deepCopy();
            agent.remove("limits");
            StringBuilder role = new StringBuilder();
            for (JsonElement r : agent.getAsJsonArray("role")) {
                role.append(role.length() == 0 ? "" : ",").append(r.getAsString());
            }
            agent.addProperty("role", role.toString());
            agents.add(agent);
        }
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (Map.Entry<String, String> a : agentNames(core).entrySet()) {
            JsonObject row = agentRow(a.getKey(), a.getValue());
            row.addProperty("callInCount", 0);
            row.addProperty("callOutCount", 0);
            row.addProperty("callTimeLength", 0);
            rows.put(a.getKey(), row);
        }
        for (JsonObject cdr : rows(s, "calls", "cdrs")) {
            JsonObject row = rows.get(text(cdr, "DISPOSAL_AGENT"));
            if (row == null || !in(text(cdr, "OFFERING_TIME"), window) || !"dealing".equals(text(cdr, "STATUS"))) {
                continue;
            }
            String type = text(cdr, "CONNECT_TYPE");
            if (type.equals("normal") || type.equals("dialout")) {
                add(row, type.equals("normal") ? "callInCount" : "callOutCount", 1);
                add(row, "callTimeLength", cdr.get("CALL_TIME_LENGTH").getAsLong());
            }
        }
        JsonObject data = new JsonObject();
        data.add("agents", agents);
        JsonArray workload = new JsonArray();
        rows.values().forEach(workload::add);
        data.add("workload", workload);
        return data;
    }

    /** Per agent: the calls of one direction ("normal" in, "dialout" out) and those answered. */
    private static JsonArray calls(StandIn s, JsonObject core, String[] window, String connectType) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (Map.Entry<String, String> a : agentNames(core).entrySet()) {
            JsonObject row = agentRow(a.getKey(), a.getValue());
            row.addProperty("total", 0);
            row.addProperty("answered", 0);
            rows.put(a.getKey(), row);
        }
        for (JsonObject cdr : rows(s, "calls", "cdrs")) {
            JsonObject row = rows.get(text(cdr, "DISPOSAL_AGENT"));
            if (row != null && connectType.equals(text(cdr, "CONNECT_TYPE")) && in(text(cdr, "OFFERING_TIME"), window)) {
                add(row, "total", 1);
                add(row, "answered", "dealing".equals(text(cdr, "STATUS")) ? 1 : 0);
            }
        }
        JsonArray out = new JsonArray();
        rows.values().forEach(out::add);
        return out;
    }

    /** Per skill group (by its extension, which an incoming call names): calls and answered. */
    private static JsonArray queues(StandIn s, JsonObject core, String[] window) {
        JsonArray out = new JsonArray();
        for (JsonElement e : core.getAsJsonArray("queues")) {
            JsonObject queue = e.getAsJsonObject();
            if (queue.get("isdel").getAsBoolean()) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("queue", text(queue, "_id"));
            row.addProperty("name", text(queue, "DisplayName"));
            row.addProperty("total", 0);
            row.addProperty("answered", 0);
            for (JsonObject cdr : rows(s, "calls", "cdrs")) {
                if ("normal".equals(text(cdr, "CONNECT_TYPE")) && text(queue, "Exten").equals(text(cdr, "ERROR_MEMO"))
                        && in(text(cdr, "OFFERING_TIME"), window)) {
                    add(row, "total", 1);
                    add(row, "answered", "dealing".equals(text(cdr, "STATUS")) ? 1 : 0);
                }
            }
            out.add(row);
        }
        return out;
    }

    /** Per agent: the chat sessions taken up to the period's end, and the messages sent in them. */
    private static JsonArray chats(StandIn s, JsonObject core, String[] window) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (Map.Entry<String, String> a : agentNames(core).entrySet()) {
            JsonObject row = agentRow(a.getKey(), a.getValue());
            row.addProperty("sessions", 0);
            row.addProperty("messages", 0);
            rows.put(a.getKey(), row);
        }
        Set<String> counted = new HashSet<>();
        for (JsonObject session : rows(s, "webchat", "sessions")) {
            JsonObject row = rows.get(text(session, "user"));
            if (row != null && text(session, "createTime").compareTo(window[1] + " 99") <= 0) {
                add(row, "sessions", 1);
                counted.add(text(session, "_id"));
            }
        }
        for (JsonObject message : rows(s, "webchat", "messages")) {
            JsonObject row = rows.get(text(message, "user"));
            if (row != null && "out".equals(text(message, "type")) && counted.contains(text(message, "sessionId"))) {
                add(row, "messages", 1);
            }
        }
        JsonArray out = new JsonArray();
        rows.values().forEach(out::add);
        return out;
    }

    /** Per customer source: customers created up to the period's end, and those created in it. */
    private static JsonArray customers(JsonObject core, String[] window) {
        JsonArray out = new JsonArray();
        for (JsonElement e : core.getAsJsonObject("customerCache").getAsJsonArray("source")) {
            JsonObject source = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("source", text(source, "key"));
            row.addProperty("name", text(source, "name"));
            row.addProperty("count", 0);
            row.addProperty("newCount", 0);
            for (JsonElement c : core.getAsJsonArray("customers")) {
                JsonObject customer = c.getAsJsonObject();
                String created = text(customer, "createTime");
                if (text(source, "key").equals(text(customer, "custsource1")) && created.compareTo(window[1] + " 99") <= 0) {
                    add(row, "count", 1);
                    add(row, "newCount", in(created, window) ? 1 : 0);
                }
            }
            out.add(row);
        }
        return out;
    }

    /** The end steps of the flows: system steps that do not begin a flow. */
    private static Set<String> endSteps(JsonObject core) {
        Set<String> ends = new HashSet<>();
        for (JsonElement e : core.getAsJsonArray("steps")) {
            JsonObject step = e.getAsJsonObject();
            boolean begin = step.has("isBegin") && step.get("isBegin").getAsBoolean();
            if ("sys".equals(text(step, "type")) && !begin) {
                ends.add(text(step, "_id"));
            }
        }
        return ends;
    }

    /** The history entry that ended the order, or null. */
    private static JsonObject finishEntry(JsonObject order, Set<String> ends) {
        for (JsonElement e : order.getAsJsonArray("history")) {
            if (ends.contains(text(e.getAsJsonObject(), "step"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first pick of the order, or null. */
    private static JsonObject pickEntry(JsonObject order) {
        for (JsonElement e : order.getAsJsonArray("history")) {
            if ("领取".equals(text(e.getAsJsonObject(), "action"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static long millis(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
    }

    /**
     * Per flow, the orders created in the period: created, picked, finished (and within 24 and 48
     * hours, as counts and whole percents of those created), in hand, and the average wait to the
     * first pick and time to finish, in milliseconds.
     */
    private static JsonObject businessAnalyse(StandIn s, JsonObject core, String[] window) throws ParseException {
        Set<String> ends = endSteps(core);
        JsonArray data = new JsonArray();
        for (JsonElement f : core.getAsJsonArray("flows")) {
            String flow = text(f.getAsJsonObject(), "_id");
            long create = 0, pick = 0, finish = 0, within24 = 0, within48 = 0, waitTotal = 0, finishTotal = 0;
            for (JsonObject order : rows(s, "business", "orders")) {
                if (!flow.equals(text(order, "flow")) || !in(text(order, "createTime"), window)) {
                    continue;
                }
                create++;
                long created = millis(text(order, "createTime"));
                JsonObject picked = pickEntry(order);
                if (picked != null) {
                    pick++;
                    waitTotal += millis(text(picked, "time")) - created;
                }
                JsonObject ended = finishEntry(order, ends);
                if (ended != null) {
                    finish++;
                    long took = millis(text(ended, "time")) - created;
                    finishTotal += took;
                    within24 += took <= 24 * HOUR ? 1 : 0;
                    within48 += took <= 48 * HOUR ? 1 : 0;
                }
            }
            if (create == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("_id", flow);
            row.addProperty("flow", flow);
            row.addProperty("create", create);
            row.addProperty("pickCount", pick);
            row.addProperty("finish", finish);
            row.addProperty("createAndFinshCount", finish);
            row.addProperty("processCount", create - finish);
            row.addProperty("waitTimeCount", waitTotal);
            row.addProperty("waitTimeAvg", pick == 0 ? 0 : waitTotal / pick);
            row.addProperty("finishTimeCount", finishTotal);
            row.addProperty("finishTimeAvg", finish == 0 ? 0 : finishTotal / finish);
            row.addProperty("finishWithin24Hours", within24);
            row.addProperty("finishWithin48Hours", within48);
            row.addProperty("finishTimeOutCount", finish - within48);
            row.addProperty("finishWithin24HoursRate", within24 * 100 / create);
            row.addProperty("finishWithin48HoursRate", within48 * 100 / create);
            data.add(row);
        }
        JsonArray header = new JsonArray();
        String[][] columns = {{"create", "新建工单"}, {"finish", "完成工单"}, {"waitTimeAvg", "平均等待时长"},
                {"finishTimeAvg", "平均完成时长"}, {"finishWithin24HoursRate", "24小时完成率"}, {"finishWithin48HoursRate", "48小时完成率"}};
        for (int i = 0; i < columns.length; i++) {
            JsonObject h = new JsonObject();
            h.addProperty("order", String.valueOf(i));
            h.addProperty("name", columns[i][0]);
            h.addProperty("displayname", columns[i][1]);
            h.addProperty("show", true);
            header.add(h);
        }
        JsonObject report = new JsonObject();
        report.addProperty("success", true);
        report.add("tableHeader", header);
        report.add("data", data);
        return report;
    }

    /**
     * Per agent (all, or those given), the orders of the period: created by them, in their hands
     * and not finished, and finished by them.
     */
    private static JsonArray businessWork(StandIn s, JsonObject core, String[] window, Set<String> agents) {
        Set<String> ends = endSteps(core);
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> a : agentNames(core).entrySet()) {
            if (agents != null && !agents.contains(a.getKey())) {
                continue;
            }
            JsonObject row = agentRow(a.getKey(), a.getValue());
            row.addProperty("create", 0);
            row.addProperty("process", 0);
            row.addProperty("finish", 0);
            for (JsonObject order : rows(s, "business", "orders")) {
                if (!in(text(order, "createTime"), window)) {
                    continue;
                }
                JsonObject ended = finishEntry(order, ends);
                add(row, "create", a.getKey().equals(text(order, "createUser")) ? 1 : 0);
                add(row, "process", ended == null && a.getKey().equals(text(order, "master")) ? 1 : 0);
                add(row, "finish", ended != null && a.getKey().equals(text(ended, "agent")) ? 1 : 0);
            }
            out.add(row);
        }
        return out;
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

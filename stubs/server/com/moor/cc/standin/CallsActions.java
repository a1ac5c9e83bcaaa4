package com.moor.cc.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The service stand-in's handling of the calls requests: call records (queryCdr with the search
 * form's filters and paging), matching and locating a call's customer, and the workbench figures,
 * on the call records of section "calls" ("cdrs", and "today", the stand-in's business day) and
 * the agents and customers of section "core".
 */
final class CallsActions {

    /** Rows of one queryCdr page unless the body says "limit". */
    static final int PAGE_SIZE = 10;

    private CallsActions() {
    }

    static void register(StandIn s) {
        JsonObject calls = s.data("calls");
        JsonObject core = s.data("core");

        s.on("callSheet.queryCdr", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : calls.getAsJsonArray("cdrs")) {
                if (matches(e.getAsJsonObject(), body)) {
                    found.add(e.getAsJsonObject());
                }
            }
            found.sort(Comparator.comparing((JsonObject row) -> text(row, "OFFERING_TIME")).reversed());
            int page = body.has("page") ? Integer.parseInt(text(body, "page")) : 1;
            int limit = body.has("limit") ? Integer.parseInt(text(body, "limit")) : PAGE_SIZE;
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++) {
                data.add(display(s, core, found.get(i)));
            }
            JsonObject answer = StandIn.ok();
            answer.add("data", data);
            answer.addProperty("count", found.size());
            return answer;
        });

        s.on("callSheet.relocationCustomer", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject cdr = cdr(calls, text(body, "_id"));
            if (cdr == null) {
                return StandIn.fail("no such call");
            }
            String number = customerNumber(cdr);
            JsonArray list = new JsonArray();
            for (JsonElement e : core.getAsJsonArray("customers")) {
                for (JsonElement phone : e.getAsJsonObject().getAsJsonArray("phone")) {
                    if (number.equals(text(phone.getAsJsonObject(), "tel"))) {
                        list.add(e.deepCopy());
                        break;
                    }
                }
            }
            JsonObject answer = StandIn.ok();
            answer.addProperty("count", list.size());
            answer.add("list", list);
            return answer;
        });

        s.on("callSheet.locationCustomer", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject cdr = cdr(calls, text(body, "_id"));
            JsonObject customer = byId(core.getAsJsonArray("customers"), text(body, "customerId"));
            if (cdr == null || customer == null) {
                return StandIn.fail("no such call or customer");
            }
            cdr.addProperty("CUSTOMER_ID", text(customer, "_id"));
            cdr.addProperty("CUSTOMER_NAME", text(customer, "name"));
            return StandIn.ok();
        });

        s.on("report.getWorkbenchInfo", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject answer = StandIn.ok();
            answer.add("dateList", plans(s, core, agentId));
            answer.add("todaySummary", todaySummary(calls, agentId));
            // Open orders: the agent's own, and the unclaimed ones whose step a role of the agent handles.
            int toDeal = 0;
            int toClaim = 0;
            for (JsonElement e : array(s.data("business"), "orders")) {
                String master = text(e.getAsJsonObject(), "master");
                JsonObject step = byId(core.getAsJsonArray("steps"), text(e.getAsJsonObject(), "step"));
                if (step == null || "complete".equals(text(step, "systemFn"))) {
                    continue;
                }
                if (agentId.equals(master)) {
                    toDeal++;
                } else if (master.isEmpty() && CoreActions.agent(core, agentId).getAsJsonArray("role")
                        .contains(step.get("master"))) {
                    toClaim++;
                }
            }
            answer.addProperty("busToDeal", toDeal);
            answer.addProperty("busToClaim", toClaim);
            answer.add("custStatusList", custStatusList(core, agentId));
            answer.add("multichannel", multichannel(s, agentId));
            return answer;
        });
    }

    /** The filters of the search form and the list's scope, as queryCdr receives them. */
    private static boolean matches(JsonObject row, JsonObject q) {
        if (!equalsIfGiven(q, "DISPOSAL_AGENT", row) || !equalsIfGiven(q, "ACCOUNT_ID", row)
                || !equalsIfGiven(q, "CONNECT_TYPE", row) || !equalsIfGiven(q, "ERROR_MEMO", row)) {
            return false;
        }
        String status = text(q, "STATUS");
        if (status != null && !status.isEmpty() && !status.equals(text(row, "STATUS"))) {
            return false;
        }
        if (!containsIfGiven(q, "CALL_NO", row) || !containsIfGiven(q, "CALLED_NO", row)) {
            return false;
        }
        int length = row.get("CALL_TIME_LENGTH").getAsInt();
        if (q.has("CALL_TIME_LENGTH_BEGIN") && length < Integer.parseInt(text(q, "CALL_TIME_LENGTH_BEGIN"))) {
            return false;
        }
        if (q.has("CALL_TIME_LENGTH_END") && length > Integer.parseInt(text(q, "CALL_TIME_LENGTH_END"))) {
            return false;
        }
        String customer = text(q, "CUSTOMER_NAME");
        if ("true".equals(customer)) {
            if (text(row, "CUSTOMER_ID").isEmpty()) {
                return false;
            }
        } else if (customer != null && !customer.equals(text(row, "CUSTOMER_NAME"))) {
            return false;
        }
        // The form's times are "yyyy-MM-dd HH:mm"; a call counts by the minute it came in.
        String minute = text(row, "OFFERING_TIME").substring(0, 16);
        if (q.has("BEGIN_TIME") && minute.compareTo(text(q, "BEGIN_TIME")) < 0) {
            return false;
        }
        return !q.has("END_TIME") || minute.compareTo(text(q, "END_TIME")) <= 0;
    }

    private static boolean equalsIfGiven(JsonObject q, String key, JsonObject row) {
        return !q.has(key) || text(q, key).equals(text(row, key));
    }

    private static boolean containsIfGiven(JsonObject q, String key, JsonObject row) {
        return !q.has(key) || text(row, key).contains(text(q, key));
    }

    /** A stored call record with the display fields the list and the detail read. */
    private static JsonObject display(StandIn s, JsonObject core, JsonObject row) {
        JsonObject out = row.deepCopy();
        String type = text(row, "CONNECT_TYPE");
        String status = text(row, "STATUS");
        JsonObject agent = CoreActions.agent(core, text(row, "DISPOSAL_AGENT"));
        JsonObject customer = byId(core.getAsJsonArray("customers"), text(row, "CUSTOMER_ID"));
        out.addProperty("callNo", customerNumber(row));
        out.addProperty("city1", " " + text(row, "CITY"));
        out.addProperty("agent", agent == null ? "" : text(agent, "displayName"));
        out.addProperty("status", statusText(status));
        out.addProperty("statusClass", "dealing".equals(status) ? "success" : "warning");
        out.addProperty("connect_type", type);
        out.addProperty("dialType", isOutbound(row) ? "outbound" : "inbound");
        out.addProperty("end_time", text(row, "END_TIME"));
        out.addProperty("shortTime", text(row, "OFFERING_TIME").substring(5, 16));
        out.addProperty("customName", text(row, "CUSTOMER_NAME"));
        out.addProperty("CUSTOMER_STATUS", customer == null ? "" : text(customer, "status"));
        out.addProperty("shortCallTimeLength", row.get("CALL_TIME_LENGTH").getAsString());
        out.addProperty("ring_time_length", row.get("RING_TIME_LENGTH").getAsString());
        out.addProperty("queue_time_length", row.get("QUEUE_TIME_LENGTH").getAsString());
        out.addProperty("FILE_SERVER", "http://127.0.0.1:" + s.httpPort() + "/monitor");
        return out;
    }

    private static String statusText(String status) {
        switch (status) {
            case "dealing":
                return "已接听";
            case "notDeal":
                return "振铃未接听";
            case "queueLeak":
                return "排队放弃";
            case "voicemail":
                return "已留言";
            case "leak":
                return "IVR";
            case "blackList":
                return "黑名单";
            default:
                return status;
        }
    }

    private static boolean isOutbound(JsonObject row) {
        String type = text(row, "CONNECT_TYPE");
        return "dialout".equals(type) || "dialTransfer".equals(type);
    }

    /** The customer's side of the call: the called number of an outbound call, else the caller. */
    private static String customerNumber(JsonObject row) {
        return isOutbound(row) ? text(row, "CALLED_NO") : text(row, "CALL_NO");
    }

    /** The agent's open contact plans (customers' notes), by time. */
    private static JsonArray plans(StandIn s, JsonObject core, String agentId) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonElement e : array(s.data("customers"), "notes")) {
            JsonObject note = e.getAsJsonObject();
            if (agentId.equals(text(note, "userId")) && "0".equals(text(note, "status"))) {
                open.add(note);
            }
        }
        open.sort(Comparator.comparing((JsonObject note) -> text(note, "notifyTime")));
        JsonArray plans = new JsonArray();
        for (JsonObject note : open) {
            JsonObject customer = byId(core.getAsJsonArray("customers"), text(note, "customerId"));
            JsonObject plan = new JsonObject();
            plan.addProperty("name", customer == null ? "" : text(customer, "name"));
            plan.addProperty("notifyTime", text(note, "notifyTime"));
            plan.addProperty("action", text(note, "remark"));
            plans.add(plan);
        }
        return plans;
    }

    /** The agent's calls of the stand-in's day: inbound ("normal") and outbound ("dialout"). */
    private static JsonArray todaySummary(JsonObject calls, String agentId) {
        String today = text(calls, "today");
        Map<String, int[]> sums = new LinkedHashMap<>();
        sums.put("normal", new int[3]);
        sums.put("dialout", new int[3]);
        for (JsonElement e : calls.getAsJsonArray("cdrs")) {
            JsonObject row = e.getAsJsonObject();
            if (agentId.equals(text(row, "DISPOSAL_AGENT")) && text(row, "OFFERING_TIME").startsWith(today)) {
                int[] sum = sums.get(isOutbound(row) ? "dialout" : "normal");
                sum[0]++;
                if ("dealing".equals(text(row, "STATUS"))) {
                    sum[1]++;
                    sum[2] += row.get("CALL_TIME_LENGTH").getAsInt();
                }
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, int[]> sum : sums.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", sum.getKey());
            o.addProperty("count", sum.getValue()[0]);
            o.addProperty("linked", sum.getValue()[1]);
            o.addProperty("linkedTime", sum.getValue()[2]);
            out.add(o);
        }
        return out;
    }

    /** The agent's customers by status, with the status names of the customer configuration. */
    private static JsonArray custStatusList(JsonObject core, String agentId) {
        JsonObject names = core.getAsJsonObject("customerCache").getAsJsonObject("status");
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> status : names.entrySet()) {
            int count = 0;
            for (JsonElement e : core.getAsJsonArray("customers")) {
                JsonObject customer = e.getAsJsonObject();
                if (agentId.equals(text(customer, "owner")) && status.getKey().equals(text(customer, "status"))) {
                    count++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("_id", status.getKey());
            o.addProperty("name", status.getValue().getAsString());
            o.addProperty("count", count);
            out.add(o);
        }
        return out;
    }

    /** The agent's chat sessions by platform. */
    private static JsonArray multichannel(StandIn s, String agentId) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : array(s.data("webchat"), "sessions")) {
            JsonObject session = e.getAsJsonObject();
            if (agentId.equals(text(session, "user"))) {
                counts.merge(text(session, "platform"), 1, Integer::sum);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", count.getKey());
            o.addProperty("count", count.getValue());
            out.add(o);
        }
        return out;
    }

    private static JsonObject cdr(JsonObject calls, String id) {
        return byId(calls.getAsJsonArray("cdrs"), id);
    }

    private static JsonObject byId(JsonArray rows, String id) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The array under key, or an empty one while that section has none. */
    private static JsonArray array(JsonObject section, String key) {
        return section.has(key) ? section.getAsJsonArray(key) : new JsonArray();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}

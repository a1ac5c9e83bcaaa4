package com.moor.cc.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The service stand-in's handling of the customers requests: customer pages (my, all, with a
 * contact plan) and search, one customer, adding and changing customers, contact plans (notes),
 * contact history, change log and the customer's work orders. Customers and their configuration
 * are section "core"'s; notes, history, change logs and work orders are section "customers"'s. A
 * customer's open plan (actionId, action, notifyTime) is its latest open note.
 */
final class CustomersActions {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** Query keys that are no customer field. */
    private static final List<String> NOT_FIELDS = java.util.Arrays.asList("menu", "page", "limit", "dbType",
            "sort", "sessionId", "action", "real_action", "owner");

    private CustomersActions() {
    }

    static void register(StandIn s) {
        JsonObject core = s.data("core");
        JsonObject own = s.data("customers");

        s.on("customer.queryCustPage2In", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            String menu = text(body, "menu");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : core.getAsJsonArray("customers")) {
                JsonObject c = withPlan(own, e.getAsJsonObject());
                if ("customer_plan".equals(menu)) {
                    JsonObject note = openNote(own, text(c, "_id"));
                    if (note != null && agentId.equals(text(note, "userId"))) {
                        rows.add(c);
                    }
                } else if (("customer_my".equals(menu) ? agentId.equals(text(c, "owner")) : owner(body, c))
                        && matches(body, c)) {
                    rows.add(c);
                }
            }
            String sortKey = "customer_plan".equals(menu) ? "notifyTime" : "createTime";
            int order = body.has("sort") && body.getAsJsonObject("sort").has(sortKey)
                    ? body.getAsJsonObject("sort").get(sortKey).getAsInt() : -1;
            rows.sort((a, b) -> order * text(a, sortKey).compareTo(text(b, sortKey)));
            JsonObject answer = page(body, rows);
            answer.add("list", answer.remove("data"));
            return answer;
        });

        s.on("customer.queryCustomerInfo", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject c = customer(core, text(body, "_id"));
            if (c == null) {
                return StandIn.fail("客户不存在");
            }
            JsonObject answer = StandIn.ok();
            answer.add("data", withPlan(own, c));
            return answer;
        });

        s.on("customer.addCustomer", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject config = core.getAsJsonObject("customerCache");
            JsonObject c = body.getAsJsonObject("customer").deepCopy();
            String id = "cust_" + (core.getAsJsonArray("customers").size() + 1) + "_" + System.nanoTime() % 100000;
            c.addProperty("_id", id);
            c.addProperty("dbType", text(config, "_id"));
            c.addProperty("createTime", now());
            c.addProperty("lastUpdateTime", now());
            for (String key : new String[]{"phone", "email", "weixin", "attachs"}) {
                if (!c.has(key)) {
                    c.add(key, new JsonArray());
                }
            }
            for (String key : new String[]{"title", "custsource1", "province", "city", "district", "address", "note"}) {
                if (!c.has(key)) {
                    c.addProperty(key, "");
                }
            }
            if (!c.has("owner")) {
                c.addProperty("owner", agentId);
            }
            if (!c.has("status")) {
                c.addProperty("status", config.getAsJsonObject("status").keySet().iterator().next());
            }
            core.getAsJsonArray("customers").add(c);
            log(own, id, agentId, "add", "");
            JsonObject data = new JsonObject();
            data.addProperty("_id", id);
            JsonObject answer = StandIn.ok();
            answer.add("data", data);
            return answer;
        });

        s.on("customer.updateCustomer", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject c = customer(core, text(body, "_id"));
            if (c == null) {
                return StandIn.fail("客户不存在");
            }
            StringBuilder content = new StringBuilder();
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("customer").entrySet()) {
                if (!e.getValue().equals(c.get(e.getKey()))) {
                    content.append(label(core.getAsJsonObject("customerCache"), e.getKey())).append(':');
                    if ("phone".equals(e.getKey())) {
                        // Numbers go between the markers the app masks for agents who may not see them.
                        StringBuilder tels = new StringBuilder();
                        for (JsonElement p : e.getValue().getAsJsonArray()) {
                            tels.append(tels.length() == 0 ? "" : ";").append(text(p.getAsJsonObject(), "tel"));
                        }
                        content.append("$7moorTELStart").append(tels).append("$7moorTELEnd");
                    } else {
                        content.append(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                    content.append('|');
                }
                c.add(e.getKey(), e.getValue().deepCopy());
            }
            c.addProperty("lastUpdateTime", now());
            log(own, text(c, "_id"), agentId, "update", content.toString());
            return StandIn.ok();
        });

        s.on("customer.addNote", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            if (customer(core, text(body, "customerId")) == null) {
                return StandIn.fail("客户不存在");
            }
            JsonObject note = new JsonObject();
            note.addProperty("_id", "note_" + (own.getAsJsonArray("notes").size() + 1) + "_" + System.nanoTime() % 100000);
            note.addProperty("customerId", text(body, "customerId"));
            note.addProperty("userId", agentId);
            note.addProperty("remark", text(body, "remark"));
            note.addProperty("notifyTime", text(body, "notifyTime"));
            note.addProperty("status", "0");
            note.addProperty("createTime", now());
            own.getAsJsonArray("notes").add(note);
            return actionAnswer(text(note, "_id"));
        });

        s.on("customer.updateNote", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject note = note(own, text(body, "_id"));
            if (note == null) {
                return StandIn.fail("联系计划不存在");
            }
            note.addProperty("remark", text(body, "remark"));
            note.addProperty("notifyTime", text(body, "notifyTime"));
            return actionAnswer(text(note, "_id"));
        });

        s.on("customer.dealNote", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonObject note = note(own, text(body, "actionId"));
            if (note == null) {
                return StandIn.fail("联系计划不存在");
            }
            if (!"0".equals(text(note, "status"))) {
                return StandIn.fail("联系计划已完成");
            }
            note.addProperty("status", text(body, "status"));
            note.addProperty("dealTime", now());
            return StandIn.ok();
        });

        s.on("customer.queryCustNote", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : own.getAsJsonArray("notes")) {
                if (text(body, "customerId").equals(text(e.getAsJsonObject(), "customerId"))) {
                    rows.add(e.getAsJsonObject());
                }
            }
            sortByCreateTime(body, rows);
            JsonObject answer = page(body, rows);
            answer.add("list", answer.remove("data"));
            return answer;
        });

        s.on("customerReport.queryChangeLogReport", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : own.getAsJsonArray("changeLogs")) {
                JsonObject row = e.getAsJsonObject();
                if (text(body, "cid").equals(text(row, "cid"))
                        && (text(body, "user").isEmpty() || text(body, "user").equals(text(row, "user")))
                        && (text(body, "type").isEmpty() || text(body, "type").equals(text(row, "type")))) {
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> text(b, "lastTime").compareTo(text(a, "lastTime")));
            JsonObject answer = page(body, rows);
            answer.add("list", answer.remove("data"));
            return answer;
        });

        // Contact history (doCustomer) and work-order history (doBusiness) share this name.
        s.on("customer.queryCustCommonHistory", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            String customerId = text(body, "customer");
            if ("mobileAssistant.doBusiness".equals(text(body, "action"))) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : own.getAsJsonArray("workOrders")) {
                    JsonObject order = e.getAsJsonObject();
                    if (customerId.equals(text(order, "customer"))
                            && (!body.has("flow") || text(body, "flow").equals(text(order, "businessType")))
                            && (!body.has("step") || text(body, "step").equals(text(order, "status")))) {
                        rows.add(order);
                    }
                }
                sortByCreateTime(body, rows);
                JsonObject answer = page(body, rows);
                JsonObject data = new JsonObject();
                data.addProperty("count", rows.size());
                data.add("list", answer.remove("data"));
                answer.add("data", data);
                return answer;
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : own.getAsJsonArray("history")) {
                if (customerId.equals(text(e.getAsJsonObject(), "customer"))) {
                    rows.add(e.getAsJsonObject());
                }
            }
            for (JsonElement e : own.getAsJsonArray("notes")) {
                JsonObject note = e.getAsJsonObject();
                if (customerId.equals(text(note, "customerId"))) {
                    rows.add(record(text(note, "_id"), customerId, "note", "0".equals(text(note, "status")) ? "create" : "finish",
                            text(note, "notifyTime") + ":00", text(note, "userId"), text(note, "remark")));
                }
            }
            for (JsonElement e : own.getAsJsonArray("workOrders")) {
                JsonObject order = e.getAsJsonObject();
                if (customerId.equals(text(order, "customer"))) {
                    rows.add(record(text(order, "_id"), customerId, "business", text(order, "status"),
                            text(order, "createTime"), text(order, "agent"), ""));
                }
            }
            String since = since(text(body, "date"));
            String type = text(body, "type");
            rows.removeIf(r -> (!type.isEmpty() && !type.equals(text(r, "type")))
                    || (since != null && text(r, "createTime").compareTo(since) < 0));
            sortByCreateTime(body, rows);
            JsonObject answer = page(body, rows);
            answer.add("list", answer.remove("data"));
            return answer;
        });

        s.on("business.addCustomerBusiness", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            if (customer(core, text(body, "customer")) == null) {
                return StandIn.fail("客户不存在");
            }
            String begin = null;
            for (JsonElement e : core.getAsJsonArray("steps")) {
                JsonObject step = e.getAsJsonObject();
                if (text(body, "flow").equals(text(step, "flow_id")) && step.get("isBegin").getAsBoolean()) {
                    begin = text(step, "_id");
                }
            }
            if (begin == null) {
                return StandIn.fail("工单流程不存在");
            }
            JsonArray orders = own.getAsJsonArray("workOrders");
            JsonObject order = new JsonObject();
            order.addProperty("_id", "wo_" + (orders.size() + 1) + "_" + System.nanoTime() % 100000);
            order.addProperty("number", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
                    + String.format(Locale.US, "%04d", orders.size() + 1));
            order.addProperty("agent", agentId);
            order.addProperty("createTime", now());
            order.addProperty("businessType", text(body, "flow"));
            order.addProperty("status", begin);
            order.addProperty("customer", text(body, "customer"));
            order.add("fields", body.get("fields").deepCopy());
            orders.add(order);
            JsonObject data = new JsonObject();
            data.addProperty("_id", text(order, "_id"));
            JsonObject answer = StandIn.ok();
            answer.add("data", data);
            return answer;
        });
    }

    /** A copy of the customer with its open plan, if any. */
    private static JsonObject withPlan(JsonObject own, JsonObject customer) {
        JsonObject c = customer.deepCopy();
        JsonObject note = openNote(own, text(c, "_id"));
        c.addProperty("actionId", note == null ? "" : text(note, "_id"));
        c.addProperty("action", note == null ? "" : text(note, "remark"));
        c.addProperty("notifyTime", note == null ? "" : text(note, "notifyTime"));
        return c;
    }

    /** The customer's latest open note, or null. */
    private static JsonObject openNote(JsonObject own, String customerId) {
        JsonObject open = null;
        for (JsonElement e : own.getAsJsonArray("notes")) {
            JsonObject note = e.getAsJsonObject();
            if (customerId.equals(text(note, "customerId")) && "0".equals(text(note, "status"))) {
                open = note;
            }
        }
        return open;
    }

    private static boolean owner(JsonObject query, JsonObject c) {
        String owner = text(query, "owner");
        return owner.isEmpty() || owner.equals(text(c, "owner"));
    }

    /** Whether the customer meets every search key of the query. */
    private static boolean matches(JsonObject query, JsonObject c) {
        for (Map.Entry<String, JsonElement> e : query.entrySet()) {
            String key = e.getKey();
            if (NOT_FIELDS.contains(key)) {
                continue;
            }
            if (key.endsWith("_begin_date") || key.endsWith("_end_date")) {
                String field = key.substring(0, key.indexOf('_'));
                String value = text(c, field);
                String bound = e.getValue().getAsString();
                if (value.isEmpty() || (key.endsWith("_begin_date") ? value.compareTo(bound) < 0
                        : value.compareTo(bound + ":59") > 0)) {
                    return false;
                }
            } else if ("name".equals(key) || "batchNo".equals(key)) {
                if (!text(c, key).contains(e.getValue().getAsString())) {
                    return false;
                }
            } else if ("phone.tel".equals(key)) {
                boolean found = false;
                for (JsonElement p : c.getAsJsonArray("phone")) {
                    found |= text(p.getAsJsonObject(), "tel").contains(e.getValue().getAsString());
                }
                if (!found) {
                    return false;
                }
            } else if (e.getValue().isJsonArray()) {
                JsonElement value = c.get(key);
                for (JsonElement wanted : e.getValue().getAsJsonArray()) {
                    if (value == null || !(value.isJsonArray() ? value.getAsJsonArray().contains(wanted)
                            : value.equals(wanted))) {
                        return false;
                    }
                }
            } else if (!e.getValue().getAsString().equals(text(c, key))) {
                return false;
            }
        }
        return true;
    }

    /** The rows of the query's page ("page" from 1, "limit" rows) under "data". */
    private static JsonObject page(JsonObject query, List<JsonObject> rows) {
        int limit = query.has("limit") ? query.get("limit").getAsInt() : 20;
        int page = query.has("page") ? query.get("page").getAsInt() : 1;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
            data.add(rows.get(i).deepCopy());
        }
        JsonObject answer = StandIn.ok();
        answer.add("data", data);
        answer.addProperty("count", rows.size());
        return answer;
    }

    private static void sortByCreateTime(JsonObject query, List<JsonObject> rows) {
        int order = query.has("sort") ? query.getAsJsonObject("sort").get("createTime").getAsInt() : -1;
        rows.sort((a, b) -> order * text(a, "createTime").compareTo(text(b, "createTime")));
    }

    private static JsonObject record(String id, String customer, String type, String status, String createTime,
                                     String agent, String comments) {
        JsonObject r = new JsonObject();
        r.addProperty("_id", id);
        r.addProperty("customer", customer);
        r.addProperty("type", type);
        r.addProperty("status", status);
        r.addProperty("createTime", createTime);
        r.addProperty("agent", agent);
        r.addProperty("comments", comments);
        return r;
    }

    /** The first moment of a history date filter (week, month, month3), or null for all. */
    private static String since(String date) {
        int days = "week".equals(date) ? 7 : "month".equals(date) ? 30 : "month3".equals(date) ? 90 : 0;
        return days == 0 ? null
                : new SimpleDateFormat(TIME, Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    private static void log(JsonObject own, String customerId, String agentId, String type, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("cid", customerId);
        row.addProperty("user", agentId);
        row.addProperty("type", type);
        row.addProperty("content", content);
        row.addProperty("lastTime", now());
        own.getAsJsonArray("changeLogs").add(row);
    }

    /** The configured name of a customer field, or its key. */
    private static String label(JsonObject config, String key) {
        for (String list : new String[]{"stable_fields", "custom_fields"}) {
            for (JsonElement e : config.getAsJsonArray(list)) {
                JsonObject f = e.getAsJsonObject();
                if (key.equals(text(f, "name")) && f.has("value")) {
                    return text(f, "value");
                }
                if (key.equals(text(f, "_id"))) {
                    return text(f, "name");
                }
            }
        }
        return "name".equals(key) ? "客户名称" : key;
    }

    private static JsonObject actionAnswer(String actionId) {
        JsonObject data = new JsonObject();
        data.addProperty("actionId", actionId);
        JsonObject answer = StandIn.ok();
        answer.add("data", data);
        return answer;
    }

    private static JsonObject customer(JsonObject core, String id) {
        for (JsonElement e : core.getAsJsonArray("customers")) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject note(JsonObject own, String id) {
        for (JsonElement e : own.getAsJsonArray("notes")) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.US).format(new Date());
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}

package com.moor.cc.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BiPredicate;

/**
 * The service stand-in's handling of the business requests: the six order lists (unclaimed for
 * the agent's roles, to do, created, taken part in, followed, all) with their filters, sort and
 * pages, an order's detail, claim, remark, handler change, followers, the step actions, the
 * department lists and the chat test screen's invitation query. Orders live in section
 * "business"; flows, steps, agents and departments are read from section "core".
 */
final class BusinessActions {

    private BusinessActions() {
    }

    static void register(StandIn s) {
        JsonObject core = s.data("core");
        JsonArray orders = s.data("business").getAsJsonArray("orders");

        list(s, core, orders, "business.queryRoleUnDealOrder",
                (o, me) -> master(o).isEmpty() && !ended(core, o) && hasRole(me, stepMaster(core, o)));
        list(s, core, orders, "business.queryUserUnDealOrder",
                (o, me) -> master(o).equals(id(me)) && !ended(core, o));
        list(s, core, orders, "business.queryAssignedOrder",
                (o, me) -> str(o, "createUser").equals(id(me)));
        list(s, core, orders, "business.queryFollowedOrder", BusinessActions::tookPart);
        list(s, core, orders, "business.queryFollowAgentOrder",
                (o, me) -> contains(o.getAsJsonArray("followedAgents"), id(me)));
        list(s, core, orders, "business.queryAllOrder", (o, me) -> true);

        s.on("business.getBusinessDetailById", (body, agentId) -> {
            JsonObject order = order(orders, str(body, "_id"));
            if (CoreActions.agent(core, agentId) == null || order == null) {
                return StandIn.fail("no such business");
            }
            JsonObject answer = StandIn.ok();
            answer.add("data", order.deepCopy());
            return answer;
        });

        s.on("business.haveThisOrder", (body, agentId) -> {
            JsonObject order = order(orders, str(body, "_id"));
            if (CoreActions.agent(core, agentId) == null || order == null) {
                return StandIn.fail("no such business");
            }
            if (!master(order).isEmpty()) {
                return StandIn.fail("此业务已被其他人领取。");
            }
            order.addProperty("master", str(body, "master"));
            history(order, "领取", agentId, str(order, "step"), "");
            return StandIn.ok();
        });

        s.on("business.saveBusinessBackInfo", (body, agentId) -> {
            JsonObject order = order(orders, str(body, "_id"));
            if (CoreActions.agent(core, agentId) == null || order == null) {
                return StandIn.fail("no such business");
            }
            history(order, "备注", agentId, str(order, "step"), str(body, "backInfo"));
            return StandIn.ok();
        });

        s.on("business.changeBusinessMaster", (body, agentId) -> {
            JsonObject order = order(orders, str(body, "_id"));
            if (CoreActions.agent(core, agentId) == null || order == null) {
                return StandIn.fail("no such business");
            }
            order.addProperty("master", str(body, "master"));
            history(order, "变更处理人", agentId, str(order, "step"), "").addProperty("master", str(body, "master"));
            return StandIn.ok();
        });

        s.on("business.setFollowedAgents", (body, agentId) -> {
            JsonObject order = order(orders, str(body, "_id"));
            if (CoreActions.agent(core, agentId) == null || order == null) {
                return StandIn.fail("no such business");
            }
            if (!agentId.equals(master(order)) && !agentId.equals(str(order, "createUser"))
                    && !hasRole(CoreActions.agent(core, agentId), "role_manager")) {
                return StandIn.fail("user_not_authorized");
            }
            order.add("followedAgents", body.getAsJsonArray("followedAgents").deepCopy());
            return StandIn.ok();
        });

        s.on("business.updateBusiness", (body, agentId) -> {
            JsonObject order = order(orders, str(body, "_id"));
            if (CoreActions.agent(core, agentId) == null || order == null) {
                return StandIn.fail("no such business");
            }
            if (!agentId.equals(master(order))) {
                return StandIn.fail("user_not_authorized");
            }
            JsonObject entry = history(order, "保存", agentId, str(order, "step"), "");
            saveFields(order, entry, body.getAsJsonObject("fields"));
            return StandIn.ok();
        });

        s.on("business.excuteBusinessStepAction", (body, agentId) -> {
            JsonObject order = order(orders, str(body, "_id"));
            if (CoreActions.agent(core, agentId) == null || order == null) {
                return StandIn.fail("no such business");
            }
            if (!agentId.equals(master(order))) {
                return StandIn.fail("user_not_authorized");
            }
            JsonObject step = row(core.getAsJsonArray("steps"), str(order, "step"));
            JsonObject action = step == null ? null : row(step.getAsJsonArray("actions"), str(body, "actionId"));
            if (action == null) {
                return StandIn.fail("no such action");
            }
            String from = str(order, "step");
            String to = str(action, "jumpTo");
            order.addProperty("step", to);
            JsonObject next = row(core.getAsJsonArray("steps"), to);
            // A step for a role waits to be claimed; a step for no role stays with the agent.
            boolean keep = next != null && str(next, "master").isEmpty() && !"complete".equals(str(next, "systemFn"));
            order.addProperty("master", keep ? agentId : "");
            JsonObject entry = history(order, str(action, "name"), agentId, to, "");
            entry.addProperty("fromStep", from);
            saveFields(order, entry, body.getAsJsonObject("fields"));
            return StandIn.ok();
        });

        // The chat test screen's request: the chat sessions the agent is invited to.
        s.on("webchat.getUndealInvitation", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            JsonArray invited = new JsonArray();
            JsonArray sessions = s.data("webchat").getAsJsonArray("sessions");
            for (int i = 0; sessions != null && i < sessions.size(); i++) {
                if (agentId.equals(str(sessions.get(i).getAsJsonObject(), "invitedUser"))) {
                    invited.add(sessions.get(i).deepCopy());
                }
            }
            JsonObject answer = StandIn.ok();
            answer.add("data", invited);
            return answer;
        });

        s.on("dept.mobileQueryDeptList", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            String deptId = str(body, "deptId");
            String keyword = str(body, "keyword");
            String parent = deptId.isEmpty() ? rootDept(core) : deptId;
            JsonArray depts = new JsonArray();
            for (JsonElement e : core.getAsJsonArray("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (keyword.isEmpty() ? parent.equals(str(d, "pId")) : str(d, "name").contains(keyword)) {
                    depts.add(d.deepCopy());
                }
            }
            JsonArray users = new JsonArray();
            for (JsonElement e : core.getAsJsonArray("agents")) {
                JsonObject a = e.getAsJsonObject();
                if (keyword.isEmpty() ? parent.equals(str(a, "deptId"))
                        : str(a, "displayName").contains(keyword) || str(a, "exten").contains(keyword)) {
                    users.add(user(a));
                }
            }
            JsonObject answer = StandIn.ok();
            answer.add("depList", depts);
            answer.add("userList", users);
            return answer;
        });

        s.on("dept.mobileQueryNoDeptList", (body, agentId) -> {
            if (CoreActions.agent(core, agentId) == null) {
                return StandIn.fail("no session");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : core.getAsJsonArray("agents")) {
                JsonObject a = e.getAsJsonObject();
                if (row(core.getAsJsonArray("departments"), str(a, "deptId")) == null) {
                    rows.add(a);
                }
            }
            int limit = body.get("limit").getAsInt();
            int page = body.get("page").getAsInt();
            JsonArray users = new JsonArray();
            for (int i = page * limit; i < rows.size() && i < (page + 1) * limit; i++) {
                users.add(user(rows.get(i)));
            }
            JsonObject answer = StandIn.ok();
            answer.add("depList", new JsonArray());
            answer.add("userList", users);
            return answer;
        });
    }

    /** One order list: filter, the search keys query/flow/createUser, appSort, pages of "limit" rows. */
    private static void list(StandIn s, JsonObject core, JsonArray orders, String action,
                             BiPredicate<JsonObject, JsonObject> filter) {
        s.on(action, (body, agentId) -> {
            JsonObject me = CoreActions.agent(core, agentId);
            if (me == null) {
                return StandIn.fail("no session");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : orders) {
                JsonObject o = e.getAsJsonObject();
                if (filter.test(o, me)
                        && (!body.has("query") || str(o, "name").contains(str(body, "query")))
                        && (!body.has("flow") || str(o, "flow").equals(str(body, "flow")))
                        && (!body.has("createUser") || str(o, "createUser").equals(str(body, "createUser")))) {
                    rows.add(o);
                }
            }
            String sort = body.has("appSort") ? str(body, "appSort") : "";
            Comparator<JsonObject> byTime = Comparator.comparing(o -> str(o, "createTime"));
            if ("priority".equals(sort)) {
                rows.sort(Comparator.comparing((JsonObject o) -> str(o, "priority")).reversed()
                        .thenComparing(byTime.reversed()));
            } else if ("createTimeup".equals(sort)) {
                rows.sort(byTime);
            } else {
                rows.sort(byTime.reversed());
            }
            int page = body.has("page") ? Integer.parseInt(str(body, "page")) : 1;
            int limit = body.get("limit").getAsInt();
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
                JsonObject o = rows.get(i).deepCopy();
                o.remove("fields");
                o.remove("history");
                o.remove("followedAgents");
                o.addProperty("activeFollow", contains(rows.get(i).getAsJsonArray("followedAgents"), agentId));
                JsonObject customer = row(core.getAsJsonArray("customers"), str(o, "customer"));
                o.addProperty("cust_status", customer == null ? "" : str(customer, "status"));
                list.add(o);
            }
            JsonObject answer = StandIn.ok();
            answer.addProperty("count", rows.size());
            answer.add("list", list);
            return answer;
        });
    }

    /** Adds a history entry (newest last) and stamps the order's last update. */
    private static JsonObject history(JsonObject order, String action, String agentId, String step, String info) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        JsonObject entry = new JsonObject();
        entry.addProperty("action", action);
        entry.addProperty("agent", agentId);
        entry.addProperty("time", now);
        entry.addProperty("fromStep", step);
        entry.addProperty("step", step);
        entry.addProperty("info", info);
        order.getAsJsonArray("history").add(entry);
        order.addProperty("lastUpdateUser", agentId);
        order.addProperty("lastUpdateTime", now);
        return entry;
    }

    /** Merges the sent field values into the order and lists them on the history entry. */
    private static void saveFields(JsonObject order, JsonObject entry, JsonObject fields) {
        if (fields == null) {
            return;
        }
        JsonArray data = new JsonArray();
        for (String key : fields.keySet()) {
            order.getAsJsonObject("fields").add(key, fields.get(key).deepCopy());
            JsonObject d = new JsonObject();
            d.addProperty("_id", key);
            d.add("value", fields.get(key).deepCopy());
            data.add(d);
        }
        entry.add("historyData", data);
    }

    private static boolean tookPart(JsonObject order, JsonObject me) {
        for (JsonElement e : order.getAsJsonArray("history")) {
            if (id(me).equals(str(e.getAsJsonObject(), "agent"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean ended(JsonObject core, JsonObject order) {
        JsonObject step = row(core.getAsJsonArray("steps"), str(order, "step"));
        return step != null && "complete".equals(str(step, "systemFn"));
    }

    private static String stepMaster(JsonObject core, JsonObject order) {
        JsonObject step = row(core.getAsJsonArray("steps"), str(order, "step"));
        return step == null ? "" : str(step, "master");
    }

    private static boolean hasRole(JsonObject agent, String role) {
        return agent != null && contains(agent.getAsJsonArray("role"), role);
    }

    private static String rootDept(JsonObject core) {
        for (JsonElement e : core.getAsJsonArray("departments")) {
            if (str(e.getAsJsonObject(), "pId").isEmpty()) {
                return str(e.getAsJsonObject(), "_id");
            }
        }
        return "";
    }

    /** An agent as the department lists send it: its roles joined by commas. */
    private static JsonObject user(JsonObject agent) {
        JsonObject u = agent.deepCopy();
        u.remove("limits");
        StringBuilder role = new StringBuilder();
        for (JsonElement r : agent.getAsJsonArray("role")) {
            role.append(role.length() == 0 ? "" : ",").append(r.getAsString());
        }
        u.addProperty("role", role.toString());
        return u;
    }

    private static JsonObject order(JsonArray orders, String id) {
        return row(orders, id);
    }

    private static JsonObject row(JsonArray rows, String id) {
        if (rows == null || id == null) {
            return null;
        }
        for (JsonElement e : rows) {
            if (id.equals(str(e.getAsJsonObject(), "_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray array, String value) {
        if (array == null) {
            return false;
        }
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String master(JsonObject order) {
        return str(order, "master");
    }

    private static String id(JsonObject agent) {
        return str(agent, "_id");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}

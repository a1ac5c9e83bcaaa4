/*
 * Turns JSON answers of the mobile assistant service into model objects. Most lists come from the
 * "data" array through the shared list helper and Gson, and the transform methods index such lists
 * by _id for MobileAssitantCache. Orders and order details are read field by field with org.json,
 * and their flow, step, agent and dictionary ids are replaced by names from that cache, so the
 * cache must be filled first or the ids show as they are. JSON errors mostly yield empty lists, a
 * partly filled detail or null; getCdrs uses Gson's parser and lets its errors through.
 */
package com.moor.cc.options.mobileassistant;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.moor.cc.options.ma.dept.Dept;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.MABusiness;
import com.moor.cc.options.mobileassistant.model.MABusinessField;
import com.moor.cc.options.mobileassistant.model.MABusinessFlow;
import com.moor.cc.options.mobileassistant.model.MABusinessStep;
import com.moor.cc.options.mobileassistant.model.MAOption;
import com.moor.cc.options.mobileassistant.model.MAQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the mobile-assistant lists (agents, queues, options, flows, steps, fields, departments,
 * orders, call records, chat sessions) out of the service's answers.
 */
public class MobileAssitantParser {

    // region core

    /** The agents in "data" of an agent-cache answer. */
    public static List<MAAgent> getAgents(String responseString) {
        return list(responseString, new TypeToken<List<MAAgent>>() {
        }.getType());
    }

    public static List<MAQueue> getQueues(String responseString) {
        return list(responseString, new TypeToken<List<MAQueue>>() {
        }.getType());
    }

    public static List<MAOption> getOptions(String responseString) {
        return list(responseString, new TypeToken<List<MAOption>>() {
        }.getType());
    }

    /** Flows, each with its steps and fields. */
    public static List<MABusinessFlow> getBusinessFlow(String responseString) {
        return list(responseString, new TypeToken<List<MABusinessFlow>>() {
        }.getType());
    }

    public static List<MABusinessStep> getBusinessStep(String responseString) {
        return list(responseString, new TypeToken<List<MABusinessStep>>() {
        }.getType());
    }

    public static List<MABusinessField> getBusinessField(String responseString) {
        return list(responseString, new TypeToken<List<MABusinessField>>() {
        }.getType());
    }

    public static List<Dept> getDeptss(String responseString) {
        return list(responseString, new TypeToken<List<Dept>>() {
        }.getType());
    }

    /**
     * A later agent with the same _id replaces an earlier one, and a null _id is kept under the
     * null key; an empty list gives an empty map.
     */
    public static HashMap<String, MAAgent> transformAgentData(List<MAAgent> agents) {
        HashMap<String, MAAgent> map = new HashMap<>();
        for (MAAgent agent : agents) {
            map.put(agent._id, agent);
        }
        return map;
    }

    /**
     * Same rule as transformAgentData: the last queue with a given _id wins.
     */
    public static HashMap<String, MAQueue> transformQueueData(List<MAQueue> queues) {
        HashMap<String, MAQueue> map = new HashMap<>();
        for (MAQueue queue : queues) {
            map.put(queue._id, queue);
        }
        return map;
    }

    public static HashMap<String, MAOption> transformOptionData(List<MAOption> options) {
        HashMap<String, MAOption> map = new HashMap<>();
        for (MAOption option : options) {
            map.put(option._id, option);
        }
        return map;
    }

    public static HashMap<String, MABusinessFlow> transformBusinessFlowData(List<MABusinessFlow> flows) {
        HashMap<String, MABusinessFlow> map = new HashMap<>();
        for (MABusinessFlow flow : flows) {
            map.put(flow._id, flow);
        }
        return map;
    }

    public static HashMap<String, MABusinessStep> transformBusinessStepData(List<MABusinessStep> steps) {
        HashMap<String, MABusinessStep> map = new HashMap<>();
        for (MABusinessStep step : steps) {
            map.put(step._id, step);
        }
        return map;
    }

    public static HashMap<String, MABusinessField> transformBusinessFieldData(List<MABusinessField> fields) {
        HashMap<String, MABusinessField> map = new HashMap<>();
        for (MABusinessField field : fields) {
            map.put(field._id, field);
        }
        return map;
    }

    public static HashMap<String, Dept> transformDeptData(List<Dept> depts) {
        HashMap<String, Dept> map = new HashMap<>();
        for (Dept dept : depts) {
            map.put(dept._id, dept);
        }
        return map;
    }

    /**
     * The orders in "list"; flow, step, createUser and master come as ids and are shown by name,
     * so they are looked up in MobileAssitantCache (an unknown id stays as it is). Absent keys
     * read as "".
     */
    public static List<MABusiness> getBusiness(String responseString) {
        List<MABusiness> list = new ArrayList<>();
        try {
            // A missing "list" or a non-object element ends parsing in the catch; orders read
            // before that point are still returned.
            JSONArray array = new JSONObject(responseString).getJSONArray("list");
            MobileAssitantCache cache = MobileAssitantCache.getInstance();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MABusiness business = new MABusiness();
                business._id = o.optString("_id");
                business.name = o.optString("name");
                business.customer = o.optString("customer");
                business.createTime = o.optString("createTime");
                business.lastUpdateTime = o.optString("lastUpdateTime");
                business.priority = o.optString("priority");
                business.cust_status = o.optString("cust_status");
                // optBoolean gives false when the key is absent.
                business.activeFollow = o.optBoolean("activeFollow");
                business.flow = o.optString("flow");
                // Replaced by the flow's name only when the cache knows the id; otherwise the
                // field keeps the id.
                MABusinessFlow flow = cache.getBusinessFlow(business.flow);
                if (flow != null) {
                    business.flow = flow.name;
                }
                business.step = o.optString("step");
                MABusinessStep step = cache.getBusinessStep(business.step);
                if (step != null) {
                    business.step = step.name;
                }
                business.createUser = agentName(o.optString("createUser"));
                business.master = agentName(o.optString("master"));
                list.add(business);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the id unchanged when no cached agent has it, otherwise the agent's display name.
     */
    private static String agentName(String agentId) {
        MAAgent agent = MobileAssitantCache.getInstance().getAgentById(agentId);
        return agent == null ? agentId : agent.displayName;
    }

    /** The array in "data", read with Gson; an empty list when it is missing. */
    private static <T> List<T> list(String responseString, Type type) {
        try {
            // org.json locates "data", and its text is then handed to Gson to build objects of the
            // requested type.
            JSONArray array = new JSONObject(responseString).getJSONArray("data");
            // Problems inside fromJson raise Gson's own unchecked exceptions, which this catch
            // does not handle.
            return new Gson().fromJson(array.toString(), type);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    // endregion core



    // region calls

    /** The call records of a queryCdr answer ("data"), with the display fields the service adds. */
    public static java.util.List<com.moor.cc.options.mobileassistant.model.MACallLogData> getCdrs(String responseString) {
        // Unlike the other readers, a missing "data" passes null to fromJson, which returns null
        // rather than an empty list.
        com.google.gson.JsonObject answer = com.google.gson.JsonParser.parseString(responseString).getAsJsonObject();
        return new com.google.gson.Gson().fromJson(answer.get("data"),
                new com.google.gson.reflect.TypeToken<java.util.List<com.moor.cc.options.mobileassistant.model.MACallLogData>>() {
                }.getType());
    }

    // endregion calls



    // region customers


    // endregion customers



    // region business

    /**
     * The order in "data" of a detail answer. Flow, step and agents come as ids and are named
     * from MobileAssitantCache (master stays an id); the step gives the actions and the roles
     * that may handle it; every field of the flow comes with its value as text (option keys by
     * name, a phone list also as options); the history is newest first.
     */
    public static com.moor.cc.options.mobileassistant.model.MAErpDetail getErpDetail(String responseString) {
        com.moor.cc.options.mobileassistant.model.MAErpDetail detail = new com.moor.cc.options.mobileassistant.model.MAErpDetail();
        try {
            // A missing "data" ends in the catch and returns a detail with only default values; a
            // failure later keeps the fields set before it.
            JSONObject o = new JSONObject(responseString).getJSONObject("data");
            MobileAssitantCache cache = MobileAssitantCache.getInstance();
            detail._id = o.optString("_id");
            detail.number = o.optString("number");
            detail.priority = o.optString("priority");
            detail.createTime = o.optString("createTime");
            detail.lastUpdateTime = o.optString("lastUpdateTime");
            detail.createUser = agentName(o.optString("createUser"));
            detail.lastUpdateUser = agentName(o.optString("lastUpdateUser"));
            detail.master = o.optString("master");
            detail.flowId = o.optString("flow");
            detail.stepId = o.optString("step");
            MABusinessFlow flow = cache.getBusinessFlow(detail.flowId);
            // flowId and stepId keep the raw ids alongside the display names in flow and step.
            detail.flow = flow == null ? detail.flowId : flow.name;
            detail.step = stepName(detail.stepId);
            MABusinessStep step = cache.getBusinessStep(detail.stepId);
            // status is the step's systemFn, or "" when the step is not cached.
            detail.status = step == null ? "" : step.systemFn;
            // When present this is the step's own list, not a copy, so changing detail.actions
            // changes the cached step.
            detail.actions = step == null || step.actions == null
                    ? new ArrayList<com.moor.cc.options.mobileassistant.model.MAAction>() : step.actions;
            // Roles start with the step's master, then add each action's role once in action
            // order; for example, master "r1" with action roles "r2", "r1", "r2" gives [r1, r2].
            detail.roles = new ArrayList<>();
            if (step != null && step.master != null && !step.master.isEmpty()) {
                detail.roles.add(step.master);
            }
            for (com.moor.cc.options.mobileassistant.model.MAAction action : detail.actions) {
                if (action.actionRole != null && !detail.roles.contains(action.actionRole)) {
                    detail.roles.add(action.actionRole);
                }
            }
            detail.followedAgents = new ArrayList<>();
            JSONArray followed = o.optJSONArray("followedAgents");
            // The null check sits in the loop condition, so a missing followedAgents array leaves
            // the list empty.
            for (int i = 0; followed != null && i < followed.length(); i++) {
                detail.followedAgents.add(followed.getString(i));
            }
            JSONObject values = o.optJSONObject("fields");
            detail.fieldDatas = new ArrayList<>();
            // Fields follow the flow's field order, and every field of a cached flow gets an entry
            // even without a stored value, in which case its value is "".
            if (flow != null && flow.fields != null) {
                for (MABusinessField field : flow.fields) {
                    detail.fieldDatas.add(fieldData(field._id, values == null ? null : values.opt(field._id)));
                }
            }
            detail.historyList = new ArrayList<>();
            JSONArray history = o.optJSONArray("history");
            // The loop starts at the last element and counts down, so entries are reversed; for
            // example, [a, b, c] becomes [c, b, a]. With no array the start index is -1 and the
            // body never runs.
            for (int i = history == null ? -1 : history.length() - 1; i >= 0; i--) {
                JSONObject h = history.getJSONObject(i);
                com.moor.cc.options.mobileassistant.model.MAErpHistory entry = new com.moor.cc.options.mobileassistant.model.MAErpHistory();
                entry.action = h.optString("action");
                entry.name = agentName(h.optString("agent"));
                entry.time = h.optString("time");
                entry.info = h.optString("info");
                entry.fromStep = stepName(h.optString("fromStep"));
                entry.step = stepName(h.optString("step"));
                // Here the master goes through agentName, unlike the order's own master.
                entry.master = agentName(h.optString("master"));
                entry.historyData = new ArrayList<>();
                JSONArray data = h.optJSONArray("historyData");
                for (int j = 0; data != null && j < data.length(); j++) {
                    // Each historyData item gives a field id and a value, which are rendered the
                    // same way as the current field values.
                    entry.historyData.add(fieldData(data.getJSONObject(j).optString("_id"), data.getJSONObject(j).opt("value")));
                }
                detail.historyList.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }

    private static String stepName(String stepId) {
        MABusinessStep step = MobileAssitantCache.getInstance().getBusinessStep(stepId);
        return step == null ? stepId : step.name;
    }

    /** One field's value as text: option keys by their names, a phone list as "number remark". */
    private static com.moor.cc.options.mobileassistant.model.FieldData fieldData(String fieldId, Object value) throws JSONException {
        com.moor.cc.options.mobileassistant.model.FieldData data = new com.moor.cc.options.mobileassistant.model.FieldData();
        // An unknown field id keeps the id as its name and gets an empty type.
        MABusinessField field = MobileAssitantCache.getInstance().getFieldMap() == null
                ? null : MobileAssitantCache.getInstance().getFieldMap().get(fieldId);
        data._id = fieldId;
        data.name = field == null ? fieldId : field.name;
        data.type = field == null ? "" : field.type;
        data.value = "";
        // An array value is read as a phone list; for example, entries with key "123" and state
        // "home" and key "456" and state "work" become "123 home\n456 work". A non-object element
        // throws JSONException, which ends getErpDetail's parsing in its catch.
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            data.options = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                com.moor.cc.options.mobileassistant.model.Option phone = new com.moor.cc.options.mobileassistant.model.Option();
                phone.key = array.getJSONObject(i).optString("key");
                phone.state = array.getJSONObject(i).optString("state");
                data.options.add(phone);
                text.append(text.length() == 0 ? "" : "\n").append(phone.key).append(" ").append(phone.state);
            }
            // trim drops the trailing space left when the last state is empty; spaces inside the
            // text, from earlier empty states, stay.
            data.value = text.toString().trim();
        } else if (value != null && value != JSONObject.NULL) {
            data.value = String.valueOf(value);
            // Names replace keys only when the field names a dictionary that is in the cache.
            MAOption dic = field == null || field.dic == null ? null : MobileAssitantCache.getInstance().getMAOption(field.dic);
            if (dic != null) {
                StringBuilder text = new StringBuilder();
                // Multi-choice values are split on commas and each known key is replaced by its
                // name; for example, "a,b" with only "a" known as "North" gives "North,b".
                for (String key : data.value.split(",")) {
                    String name = optionName(dic.options, key);
                    text.append(text.length() == 0 ? "" : ",").append(name == null ? key : name);
                }
                data.value = text.toString();
            }
        }
        return data;
    }

    private static String optionName(List<com.moor.cc.options.mobileassistant.model.Option> options, String key) {
        // Depth-first search through nested options where the first key match wins; a null options
        // list yields null.
        for (int i = 0; options != null && i < options.size(); i++) {
            if (key.equals(options.get(i).key)) {
                return options.get(i).name;
            }
            String name = optionName(options.get(i).options, key);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    // endregion business



    // region webchat

    /** The to-do sessions in "data" of a webchat_queryWebchatSession answer. */
    public static List<com.moor.cc.options.ma.webchat.model.WebchatData> getWebChatData(String responseStr) {
        return list(responseStr, new TypeToken<List<com.moor.cc.options.ma.webchat.model.WebchatData>>() {
        }.getType());
    }

    /** The sessions in "data" of a webchat_queryWebchatSession answer for the all or search lists. */
    public static List<com.moor.cc.options.ma.webchat.model.AllWebchatData> getAllWebChatData(String responseStr) {
        return list(responseStr, new TypeToken<List<com.moor.cc.options.ma.webchat.model.AllWebchatData>>() {
        }.getType());
    }

    /** The session in "data" of a webchat_getWebchatSessionInfo answer, or null. */
    public static com.moor.cc.options.ma.webchat.model.WebChatSessionInfo getWebChatSessionInfo(String responseStr) {
        // A JSONException, from bad text or a missing "data" object, returns null; errors thrown
        // by Gson are not caught here.
        try {
            return new Gson().fromJson(new JSONObject(responseStr).getJSONObject("data").toString(),
                    com.moor.cc.options.ma.webchat.model.WebChatSessionInfo.class);
        } catch (JSONException e) {
            return null;
        }
    }

    // endregion webchat



    // region misc


    // endregion misc
}

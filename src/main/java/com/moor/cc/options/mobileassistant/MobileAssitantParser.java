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

    public static HashMap<String, MAAgent> transformAgentData(List<MAAgent> agents) {
        HashMap<String, MAAgent> map = new HashMap<>();
        for (MAAgent agent : agents) {
            map.put(agent._id, agent);
        }
        return map;
    }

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
                business.activeFollow = o.optBoolean("activeFollow");
                business.flow = o.optString("flow");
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

    private static String agentName(String agentId) {
        MAAgent agent = MobileAssitantCache.getInstance().getAgentById(agentId);
        return agent == null ? agentId : agent.displayName;
    }

    /** The array in "data", read with Gson; an empty list when it is missing. */
    private static <T> List<T> list(String responseString, Type type) {
        try {
            JSONArray array = new JSONObject(responseString).getJSONArray("data");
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
        com.google.gson.JsonObject answer = com.google.gson.JsonParser.parseString(responseString).getAsJsonObject();
        return new com.google.gson.Gson().fromJson(answer.get("data"),
                new com.google.gson.reflect.TypeToken<java.util.List<com.moor.cc.options.mobileassistant.model.MACallLogData>>() {
                }.getType());
    }

    // endregion calls



    // region customers


    // endregion customers



    // region business


    // endregion business



    // region webchat


    // endregion webchat



    // region misc


    // endregion misc
}

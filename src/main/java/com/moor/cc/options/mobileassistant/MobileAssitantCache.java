/*
 * Keeps one shared, lazily created instance holding id-keyed maps of agents, queues, dictionary
 * options, business flows, steps, fields and departments. The setters replace whole maps with the
 * ones given, and the map getters return the live maps, so changes made through them are seen by
 * every reader; getAgents and getBusinessFlows return new lists instead. Lookups by id return null
 * for an unknown id, while getDicById searches nested dictionary entries and returns "" when none
 * matches. Only getInstance is synchronized; the maps themselves are plain HashMaps.
 */
package com.moor.cc.options.mobileassistant;

import com.moor.cc.options.ma.dept.Dept;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.MABusinessField;
import com.moor.cc.options.mobileassistant.model.MABusinessFlow;
import com.moor.cc.options.mobileassistant.model.MABusinessStep;
import com.moor.cc.options.mobileassistant.model.MAOption;
import com.moor.cc.options.mobileassistant.model.MAQueue;
import com.moor.cc.options.mobileassistant.model.Option;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-memory cache of the account's agents, queues, dictionaries, business flows, steps, fields
 * and departments, each keyed by id.
 */
public class MobileAssitantCache {

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static MobileAssitantCache instance;

    /**
     * Every map starts empty, so lookups made before the data is loaded return null.
     */
    private HashMap<String, MAAgent> agentMap = new HashMap<>();
    private HashMap<String, MAQueue> queueMap = new HashMap<>();
    private HashMap<String, MAOption> optionMap = new HashMap<>();
    private HashMap<String, MABusinessFlow> flowMap = new HashMap<>();
    private HashMap<String, MABusinessStep> stepMap = new HashMap<>();
    private HashMap<String, MABusinessField> fieldMap = new HashMap<>();
    private HashMap<String, Dept> deptMap = new HashMap<>();

    public static synchronized MobileAssitantCache getInstance() {
        if (instance == null) {
            instance = new MobileAssitantCache();
        }
        return instance;
    }

    public HashMap<String, MAAgent> getAgentMap() {
        return agentMap;
    }

    public void setAgentMap(HashMap<String, MAAgent> agentMap) {
        // Stores the map given, not a copy, so later changes by the caller show here too.
        this.agentMap = agentMap;
    }

    /**
     * A new list of the cached agents; callers may change it.
     */
    public List<MAAgent> getAgents() {
        return new ArrayList<>(agentMap.values());
    }

    public MAAgent getAgentById(String id) {
        return agentMap.get(id);
    }

    public HashMap<String, MAQueue> getQueueMap() {
        return queueMap;
    }

    public void setQueueMap(HashMap<String, MAQueue> queueMap) {
        this.queueMap = queueMap;
    }

    public HashMap<String, MAOption> getOptionMap() {
        return optionMap;
    }

    public void setOptionMap(HashMap<String, MAOption> optionMap) {
        this.optionMap = optionMap;
    }

    public MAOption getMAOption(String id) {
        return optionMap.get(id);
    }

    /**
     * The name of the dictionary entry (e.g. a province or city) whose key or id is given, or ""
     * when none matches.
     */
    public String getDicById(String id) {
        // Walks the dictionaries in HashMap order and returns the first match, so an id used in
        // two dictionaries yields whichever one iteration reaches first.
        for (MAOption option : optionMap.values()) {
            String name = findName(option.options, id);
            if (name != null) {
                return name;
            }
        }
        return "";
    }

    private String findName(List<Option> options, String id) {
        // A null id matches nothing, which makes getDicById return "" for it.
        if (options == null || id == null) {
            return null;
        }
        for (Option o : options) {
            // An entry matches on key or _id, and its children are searched before its later
            // siblings; for example, a city under the first province is found before the second
            // province is checked.
            if (id.equals(o.key) || id.equals(o._id)) {
                return o.name;
            }
            String name = findName(o.options, id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    public HashMap<String, MABusinessFlow> getFlowMap() {
        return flowMap;
    }

    public void setFlowMap(HashMap<String, MABusinessFlow> flowMap) {
        this.flowMap = flowMap;
    }

    public List<MABusinessFlow> getBusinessFlows() {
        // Like getAgents, this is a new list in HashMap order, not sorted.
        return new ArrayList<>(flowMap.values());
    }

    public MABusinessFlow getBusinessFlow(String id) {
        return flowMap.get(id);
    }

    public void setStepMap(HashMap<String, MABusinessStep> stepMap) {
        this.stepMap = stepMap;
    }

    public MABusinessStep getBusinessStep(String id) {
        return stepMap.get(id);
    }

    public HashMap<String, MABusinessField> getFieldMap() {
        return fieldMap;
    }

    public void setFieldMap(HashMap<String, MABusinessField> fieldMap) {
        this.fieldMap = fieldMap;
    }

    public HashMap<String, Dept> getDeptMap() {
        return deptMap;
    }

    public void setDeptMap(HashMap<String, Dept> deptMap) {
        this.deptMap = deptMap;
    }

    public Dept getDeptById(String id) {
        return deptMap.get(id);
    }
}

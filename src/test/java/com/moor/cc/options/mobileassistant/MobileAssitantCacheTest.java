/*
 * Checks the MobileAssitantCache singleton's lookups: maps of agents, business steps, departments
 * and dictionary options are set, then each is read back by id. A missing agent gives null, and a
 * missing dictionary key gives an empty string. Because getInstance returns one shared object,
 * each set call replaces whatever an earlier test in the same JVM left in that map.
 */
package com.moor.cc.options.mobileassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.moor.cc.options.ma.dept.Dept;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.MABusinessStep;
import com.moor.cc.options.mobileassistant.model.MAOption;
import com.moor.cc.options.mobileassistant.model.Option;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MobileAssitantCacheTest {

    @Test
    public void lookupsById() {
        MobileAssitantCache cache = MobileAssitantCache.getInstance();
        MAAgent ann = new MAAgent();
        ann._id = "a1";
        ann.displayName = "Ann";
        HashMap<String, MAAgent> agents = new HashMap<>();
        agents.put(ann._id, ann);
        cache.setAgentMap(agents);
        assertEquals("Ann", cache.getAgentById("a1").displayName);
        // A miss is null rather than an exception, so callers must check.
        assertNull(cache.getAgentById("a2"));
        // The agent list is the caller's to change.
        List<MAAgent> list = cache.getAgents();
        // Clearing the returned list leaves the cache's own agents intact, as the next call's size
        // of 1 shows.
        list.clear();
        assertEquals(1, cache.getAgents().size());

        MABusinessStep step = new MABusinessStep();
        step._id = "st1";
        // The map is copied into a HashMap because the setters take HashMap and singletonMap's
        // result is not one.
        cache.setStepMap(new HashMap<>(Collections.singletonMap("st1", step)));
        assertEquals(step, cache.getBusinessStep("st1"));

        Dept dept = new Dept();
        dept.name = "Sales";
        cache.setDeptMap(new HashMap<>(Collections.singletonMap("d1", dept)));
        assertEquals("Sales", cache.getDeptById("d1").name);

        // Provinces and cities are nested dictionary entries, found by key at any depth.
        MAOption area = new MAOption();
        area._id = "dic-area";
        area.options = Arrays.asList(option("p1", "Zhejiang", option("c1", "Hangzhou")));
        cache.setOptionMap(new HashMap<>(Collections.singletonMap(area._id, area)));
        assertEquals(area, cache.getMAOption("dic-area"));
        assertEquals("Zhejiang", cache.getDicById("p1"));
        // getDicById finds the city key even though it sits one level under a province, so the
        // search goes through nested options.
        assertEquals("Hangzhou", cache.getDicById("c1"));
        assertEquals("", cache.getDicById("x9"));
    }

    private static Option option(String key, String name, Option... children) {
        // Varargs give an empty array when no children are passed, so a leaf gets an empty options
        // list, not null.
        Option o = new Option();
        o.key = key;
        o.name = name;
        o.options = Arrays.asList(children);
        return o;
    }
}

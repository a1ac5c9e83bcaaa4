/*
 * Shows a two-column wheel picker over every agent in the shared memory cache. Agents are grouped
 * by the capital first letter of their pinyin, and the chosen agent goes to a listener.
 * showAgentPicker gives each agent a header, sorts the agents by header with "#" last, and
 * collects the distinct headers. It then builds one agent list per header at the same index, so a
 * picked pair of indexes leads back to one agent. Nothing is shown when the cache is empty.
 */
package com.moor.cc.options.ma.agentpicker;

import android.content.Context;
import android.text.TextUtils;

import com.moor.cc.common.views.pickerview.OptionsPickerView;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AgentPicker {
    private Context context;
    /**
     * A new picker view is created on every show, so settings from an earlier call are not carried
     * over.
     */
    OptionsPickerView closePickerView;
    AgentPickedListener listener;
    AgentComparator comparator = new AgentComparator();
    /**
     * These lists are fields and are cleared on each showAgentPicker call, so a second call on
     * the same object starts from the current agent cache.
     */
    ArrayList<String> agentPickerDatas = new ArrayList();
    ArrayList<ArrayList<MAAgent>> agents = new ArrayList<>();
    List<MAAgent> newAgentList = new ArrayList<>();

    public AgentPicker(Context context) {
        this.context = context;
    }

    /**
     * With an empty cache map the method returns without showing anything, and the listener is
     * never called.
     */
    public void showAgentPicker(AgentPickedListener listener) {
        if (MobileAssitantCache.getInstance().getAgentMap().size() > 0) {
            closePickerView = new OptionsPickerView(context);
            newAgentList.clear();
            agentPickerDatas.clear();
            agents.clear();
            List<MAAgent> agentList = MobileAssitantCache.getInstance().getAgents();
            for (int i = 0; i < agentList.size(); i++) {
                MAAgent item = agentList.get(i);
                // Header rule, for example: pinyin "zhang" gives "Z"; "3li" or an empty pinyin
                // gives "#"; a first letter that uppercases outside A–Z, such as an accented one,
                // also gives "#".
                if (!TextUtils.isEmpty(item.pinyin) && !Character.isDigit(item.pinyin.charAt(0))) {
                    item.header = item.pinyin.substring(0, 1).toUpperCase();
                    char head = item.header.charAt(0);
                    if (head < 'A' || head > 'Z') {
                        item.header = "#";
                    }
                } else {
                    item.header = "#";
                }
                newAgentList.add(item);
            }

            // Collections.sort is stable and the comparator returns 0 for equal headers, so agents
            // with the same letter keep their cache order.
            Collections.sort(newAgentList, comparator);

            for (int i = 0; i < newAgentList.size(); i++) {
                MAAgent box = newAgentList.get(i);
                // Because the list is already sorted, the distinct headers come out in display
                // order, e.g. [A, L, Z, #].
                if (!agentPickerDatas.contains(box.header)) {
                    agentPickerDatas.add(box.header);
                }
            }

            // agents.get(i) holds exactly the agents whose header is agentPickerDatas.get(i); the
            // selection callback relies on these indexes lining up.
            for (int i = 0; i < agentPickerDatas.size(); i++) {
                ArrayList<MAAgent> agentsNew = new ArrayList<>();
                for (int j = 0; j < newAgentList.size(); j++) {
                    MAAgent agent = newAgentList.get(j);
                    if (agentPickerDatas.get(i).equals(agent.header)) {
                        agentsNew.add(agent);
                    }
                }
                agents.add(agentsNew);
            }
            closePickerView.setPicker(agentPickerDatas, agents, true);
            closePickerView.setTitle("选择坐席");
            closePickerView.setCyclic(false, false, false);
            closePickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    if (listener != null) {
                        // options1 is the header column and option2 the row within that group; the
                        // listener used here is the method argument captured by this callback.
                        MAAgent agent = agents.get(options1).get(option2);
                        if (agent != null) {
                            listener.onAgentPicked(agent);
                        } else {
                            listener.onPickFailed();
                        }
                    }
                }
            });
            closePickerView.show();
        }
    }

    //按首字母排序，"#"排在最后
    class AgentComparator implements Comparator<MAAgent> {
        /**
         * Equal headers compare as 0, "#" sorts after any letter, and two letters use String
         * order. For example, compare("B", "#") returns -1, so B comes first.
         */
        @Override
        public int compare(MAAgent o1, MAAgent o2) {
            if (o1.header.equals(o2.header)) {
                return 0;
            } else if (o2.header.equals("#")) {
                return -1;
            } else if (o1.header.equals("#")) {
                return 1;
            } else {
                return o1.header.compareTo(o2.header);
            }
        }
    }

}

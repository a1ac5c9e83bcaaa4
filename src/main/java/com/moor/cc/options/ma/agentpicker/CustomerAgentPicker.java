/*
 * Shows the same letter-grouped agent wheel as the plain agent picker, fed from the shared memory
 * cache. It adds one extra first group holding a single placeholder agent with _id "NA", so the
 * user can choose no agent. showAgentPicker assigns headers from pinyin, sorts with "#" last, and
 * builds the header list and per-header agent lists at matching indexes. After that it inserts the
 * placeholder group at the front of both. The listener gets either a real cached agent or the
 * placeholder; the two are told apart by _id.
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

public class CustomerAgentPicker {
    private Context context;
    OptionsPickerView closePickerView;
    AgentPickedListener listener;
    AgentComparator comparator = new AgentComparator();
    ArrayList<String> agentPickerDatas = new ArrayList();
    ArrayList<ArrayList<MAAgent>> agents = new ArrayList<>();
    List<MAAgent> newAgentList = new ArrayList<>();

    public CustomerAgentPicker(Context context) {
        this.context = context;
    }

    /**
     * Returns without showing anything when the cache map is empty, so the placeholder alone is
     * never offered.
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
                // An empty or digit-led pinyin, or a first letter outside A–Z after uppercasing,
                // puts the agent under "#"; "wang" goes under "W".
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

            // The sort is stable, so equal headers keep cache order, and "#" ends up last.
            Collections.sort(newAgentList, comparator);

            for (int i = 0; i < newAgentList.size(); i++) {
                MAAgent box = newAgentList.get(i);
                if (!agentPickerDatas.contains(box.header)) {
                    agentPickerDatas.add(box.header);
                }
            }

            // Each header index gets its own list of agents with that header, filled in sorted
            // order.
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

            // The placeholder is inserted after grouping so the sort cannot move it. Both lists
            // shift by one together: headers [A, #] become [label, A, #], and agents gains
            // [placeholder] at index 0.
            agentPickerDatas.add(0, "无归属");
            // The placeholder is built fresh on each show and is not added to the agent cache.
            MAAgent na = new MAAgent();
            na._id = "NA";
            na.displayName = "无归属";
            ArrayList<MAAgent> group = new ArrayList<>();
            group.add(na);
            agents.add(0, group);

            closePickerView.setPicker(agentPickerDatas, agents, true);
            closePickerView.setTitle("选择坐席");
            closePickerView.setCyclic(false, false, false);
            closePickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    if (listener != null) {
                        // Index 0 in the first column now returns the placeholder; other indexes
                        // return cached agents.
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
         * Returns 0 for equal headers, puts "#" after every letter, and otherwise orders the
         * single-letter headers alphabetically.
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

/*
 * Shows a letter-grouped agent wheel over an agent list the caller supplies, rather than over the
 * shared cache. The first group holds one placeholder agent whose name is a settable title.
 * showAgentPicker assigns headers from pinyin, sorts with "#" last, and builds headers and
 * per-header lists at matching indexes. It then puts the title group in front, and the selection
 * callback maps the two wheel indexes back to one agent. The title is read only while the lists
 * are built, so setTitleName must come before showAgentPicker to take effect.
 */
package com.moor.cc.options.ma.agentpicker;

import android.content.Context;
import android.text.TextUtils;

import com.moor.cc.common.views.pickerview.OptionsPickerView;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ErpAgentPicker {
    private Context context;
    OptionsPickerView closePickerView;
    AgentPickedListener listener;
    AgentComparator comparator = new AgentComparator();
    ArrayList<String> agentPickerDatas = new ArrayList();
    ArrayList<ArrayList<MAAgent>> agents = new ArrayList<>();
    List<MAAgent> newAgentList = new ArrayList<>();
    /**
     * Default label for the front group and its placeholder agent until setTitleName replaces it.
     */
    private String title = "请选择";

    public ErpAgentPicker(Context context) {
        this.context = context;
    }

    /**
     * Changes only the front group's label and the placeholder's name; the picker window title
     * stays fixed.
     */
    public void setTitleName(String titleName) {
        title = titleName;
    }

    /**
     * The header is written onto the caller's MAAgent objects while they are grouped.
     */
    public void showAgentPicker(List<MAAgent> agentList, AgentPickedListener listener) {
        // A null or empty list shows nothing and calls no listener method.
        if (agentList != null && agentList.size() > 0) {
            closePickerView = new OptionsPickerView(context);
            newAgentList.clear();
            agentPickerDatas.clear();
            agents.clear();

            for (int i = 0; i < agentList.size(); i++) {
                MAAgent item = agentList.get(i);
                // Example: "chen" gives header "C"; "9a", an empty pinyin or a non-A–Z first
                // letter gives "#".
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

            // A stable sort with a comparator that ties equal headers keeps the caller's order
            // within each letter.
            Collections.sort(newAgentList, comparator);

            for (int i = 0; i < newAgentList.size(); i++) {
                MAAgent box = newAgentList.get(i);
                if (!agentPickerDatas.contains(box.header)) {
                    agentPickerDatas.add(box.header);
                }
            }

            // Lists are built per header index so that agents.get(i) matches
            // agentPickerDatas.get(i).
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

            // Added after sorting and grouping so the title group always sits first, e.g. [A, #]
            // becomes [title, A, #].
            agentPickerDatas.add(0, title);
            // The placeholder carries the title as its name and an id no listed agent is given
            // here, so a listener can tell it apart.
            MAAgent na = new MAAgent();
            na._id = "";
            na.displayName = title;
            ArrayList<MAAgent> group = new ArrayList<>();
            group.add(na);
            agents.add(0, group);

            closePickerView.setPicker(agentPickerDatas, agents, true);
            // The window title is fixed and does not follow setTitleName.
            closePickerView.setTitle("选择坐席");
            closePickerView.setCyclic(false, false, false);
            closePickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    if (listener != null) {
                        // options1 picks the group and option2 the agent in it; choosing the first
                        // group returns the placeholder.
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
         * Ties return 0, "#" always sorts last, and letters compare by String order.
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

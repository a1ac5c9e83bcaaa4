/*
 * The search page of the agent picker. It filters the stored contacts by the typed text on every
 * edit, and shows them through AgentListViewAdapter together with the current selection. Its
 * selection list starts as a copy of the "selected_data" extra. SelectedAdd and SelectReduce bus
 * events then keep that list in step. Leaving the page, through any call to finish, sends
 * RefreshSelected.
 */
package com.moor.cc.options.ma.report.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.ContactsDao;
import com.moor.cc.common.event.RefreshSelected;
import com.moor.cc.common.event.SelectReduce;
import com.moor.cc.common.event.SelectedAdd;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.options.ma.report.adapter.AgentListViewAdapter;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent search of the agent multi-picker: the stored contacts whose name or extension holds the
 * typed text, each with a box; ticking sends SelectedAdd/SelectReduce to the open pickers, and
 * leaving sends RefreshSelected so they redraw. Extra "selected_data": the agents picked so far.
 */
public class AgentSearchActivity extends BaseSimpleActivity {

    /**
     * The adapter reads this list directly, so search refills it in place.
     */
    private final List<Contacts> shown = new ArrayList<>();
    /**
     * The adapter shares this same list, so the bus handler's changes show on the next redraw.
     */
    private List<MAAgent> selected;
    private AgentListViewAdapter adapter;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_agent_search;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("坐席搜索");
        // a copy: the pickers keep their own lists, all kept in step through the events below
        selected = new ArrayList<>();
        // An absent extra leaves the selection empty rather than null.
        List<MAAgent> given = (List<MAAgent>) getIntent().getSerializableExtra("selected_data");
        if (given != null) {
            selected.addAll(given);
        }
        adapter = new AgentListViewAdapter(this, shown, selected);
        ((ListView) findViewById(R.id.agent_search_lv)).setAdapter(adapter);
        EditText input = (EditText) findViewById(R.id.agent_search_et);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        addSubscribe(RxBus.getInstance().toObserverable().subscribe(event -> {
            if (event instanceof SelectedAdd) {
                // This appends without checking for an existing entry with the same _id.
                selected.add(((SelectedAdd) event).mAgent);
            } else if (event instanceof SelectReduce) {
                String id = ((SelectReduce) event).mAgent._id;
                // The loop walks backwards so that removing an entry does not shift the next one
                // out of view. Every entry with the matching _id is removed, not just the first.
                for (int i = selected.size() - 1; i >= 0; i--) {
                    if (id.equals(selected.get(i)._id)) {
                        selected.remove(i);
                    }
                }
            }
        }));
    }

    /**
     * Empty text shows no rows at all rather than every contact. Matching is a case-sensitive
     * substring test on the display name or extension. For example, "80" matches extension "8001",
     * and contacts with both fields null never match.
     */
    private void search(String text) {
        shown.clear();
        if (text.length() > 0) {
            List<Contacts> all = ContactsDao.getInstance().getContacts();
            if (all != null) {
                for (Contacts c : all) {
                    if ((c.displayName != null && c.displayName.contains(text)) || (c.exten != null && c.exten.contains(text))) {
                        shown.add(c);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Overriding finish means both Back and any code path that finishes the page send the refresh
     * event.
     */
    @Override
    public void finish() {
        RxBus.getInstance().send(new RefreshSelected());
        super.finish();
    }
}

/*
 * Each edit of the search box reruns the query. search empties both the contact list and the
 * adapter, fills the results from the stored contacts, then mirrors each result as one text row.
 * The two lists stay in the same order, so a tap's row position maps straight back to the Contacts
 * object sent to the detail screen.
 */
package com.moor.cc.options.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.ContactsDao;
import com.moor.cc.common.model.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the stored address book by name, extension or pinyin as the agent types; a result
 * opens the contact's detail.
 */
public class ContactsSearchActivity extends BaseSimpleActivity {

    /**
     * Backing data for the rows; index i here is row i of the adapter.
     */
    private final List<Contacts> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_contacts_search;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("搜索联系人");
        // The adapter gets its own mutable ArrayList, because ArrayAdapter.clear and add change
        // that list in place.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.contacts_search_lv);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ContactsDetailActivity.class);
            intent.putExtra("contact", results.get(position));
            startActivity(intent);
        });
        ((EditText) findViewById(R.id.contacts_search_et)).addTextChangedListener(new TextWatcher() {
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
    }

    private void search(String key) {
        results.clear();
        adapter.clear();
        // The key is already trimmed, so an empty or blank query shows an empty list instead of
        // querying.
        if (!key.isEmpty()) {
            results.addAll(ContactsDao.getInstance().getContactsByMoHu(key));
        }
        for (Contacts c : results) {
            // Row text is the display name and the extension joined by a space, e.g. Alice 8001.
            adapter.add(c.displayName + " " + c.exten);
        }
        adapter.notifyDataSetChanged();
    }
}

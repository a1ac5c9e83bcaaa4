/*
 * Queries the contacts provider's phone rows, sorted by display name, and shows each as "name
 * number" in a simple list. A second list keeps the bare numbers in the same order, so a tapped
 * position opens CallChoiseDialog with that number as the "phonenumber" extra.
 */
package com.moor.cc.options.systemcontacts;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.options.dial.dialog.CallChoiseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own contacts, one row per number, by name; a row offers its number to the call
 * chooser.
 */
public class SystemContactsActivity extends BaseSimpleActivity {

    /**
     * Parallel to the shown rows: both are filled in the same loop, so index i here is the number
     * of list row i.
     */
    private final List<String> numbers = new ArrayList<>();

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_system_contacts;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("手机通讯录");
        List<String> rows = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor leaves both lists empty and the screen shows no rows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns 0 and 1 follow the projection order: display name, then number.
                rows.add(cursor.getString(0) + " " + cursor.getString(1));
                numbers.add(cursor.getString(1));
            }
            cursor.close();
        }
        ListView list = (ListView) findViewById(R.id.system_contacts_lv);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, CallChoiseDialog.class);
            // The position indexes numbers directly because the adapter shows rows in the order
            // they were added.
            intent.putExtra("phonenumber", numbers.get(position));
            startActivity(intent);
        });
    }
}

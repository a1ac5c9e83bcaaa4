/*
 * Reads the contact passed as a serializable extra, shows its four fields and picks one number to
 * dial. The call button starts CallChoiseDialog as an activity, handing it that number in the
 * extra phonenumber.
 */
package com.moor.cc.options.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.options.dial.dialog.CallChoiseDialog;

/**
 * One colleague of the address book (extra "contact"): name, extension, mobile and email; the
 * call button offers the mobile, else the extension, to the call chooser.
 */
public class ContactsDetailActivity extends BaseSimpleActivity {

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_contacts_detail;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("联系人详情");
        final Contacts contact = (Contacts) getIntent().getSerializableExtra("contact");
        ((TextView) findViewById(R.id.contacts_detail_tv_name)).setText(NullUtil.checkNull(contact.displayName));
        ((TextView) findViewById(R.id.contacts_detail_tv_exten)).setText(NullUtil.checkNull(contact.exten));
        ((TextView) findViewById(R.id.contacts_detail_tv_mobile)).setText(NullUtil.checkNull(contact.mobile));
        ((TextView) findViewById(R.id.contacts_detail_tv_email)).setText(NullUtil.checkNull(contact.email));
        // The mobile number wins when present. With an empty mobile and extension 8001 the result
        // is 8001; with both null or empty there is nothing to dial.
        final String number = TextUtils.isEmpty(contact.mobile) ? contact.exten : contact.mobile;
        View call = findViewById(R.id.contacts_detail_btn_call);
        // With no number the button is gone, so the click handler below is never reached with an
        // empty number.
        call.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
        call.setOnClickListener(v -> {
            Intent intent = new Intent(this, CallChoiseDialog.class);
            intent.putExtra("phonenumber", number);
            startActivity(intent);
        });
    }
}

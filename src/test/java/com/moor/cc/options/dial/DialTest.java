/*
 * Tests the dialler flows under Robolectric against a StandIn session that CallsSession starts and
 * logs in: the chooser's SIP call screen, the main screen's dialler with the call log and dial
 * pad, the phone's contacts, the company contacts and the searchable address book. PhoneBook is
 * registered for the call log and contacts authorities so those screens read fixed rows.
 * Robolectric records started activities without launching them, so each screen a click opens is
 * built by hand from the captured intent, and chooserNumber reads the number passed on to
 * CallChoiseDialog.
 */
package com.moor.cc.options.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.ContactsDao;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.option.call.CallsSession;
import com.moor.cc.option.call.activity.CallActivity;
import com.moor.cc.option.call.activity.CompanyContactsActivity;
import com.moor.cc.options.contacts.activity.ContactsActivity;
import com.moor.cc.options.contacts.activity.ContactsDetailActivity;
import com.moor.cc.options.contacts.activity.ContactsSearchActivity;
import com.moor.cc.options.contacts.adapter.ContactAdatper;
import com.moor.cc.options.dial.dialog.CallChoiseDialog;
import com.moor.cc.options.dial.sipcall.M7CallActivity;
import com.moor.cc.options.dial.sipcall.SipParams;
import com.moor.cc.options.main.MainDrawerActivity;
import com.moor.cc.options.ma.dept.DeptRootActivity;
import com.moor.cc.options.systemcontacts.SystemContactsActivity;
import com.moor.cc.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The dialler's jobs: the phone's call log and dial pad, the call chooser, the SIP call screen, the
 * phone's and the company's contacts, and the address book of the account tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DialTest {

    private StandIn standIn;

    @Before
    public void start() throws Exception {
        // Starts the session and logs in as 8001@demo before each test.
        standIn = CallsSession.start();
        CallsSession.login(standIn, "8001@demo", "123456");
    }

    @After
    public void stop() {
        // Lets the views' click debouncing re-enable clicks for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        standIn.stop();
    }

    @Test
    public void sipCallFromTheChooserConnectsAnswersSendsKeysAndHangsUp() {
        Intent chooserIntent = new Intent(RuntimeEnvironment.getApplication(), CallChoiseDialog.class)
                .putExtra("phonenumber", "13900000001");
        // The chooser gets the number through its "phonenumber" extra.
        CallChoiseDialog chooser = Robolectric.buildActivity(CallChoiseDialog.class, chooserIntent).setup().get();
        chooser.findViewById(R.id.call_choise_btn_sip).performClick();
        Intent callIntent = shadowOf(chooser).getNextStartedActivity();
        SipParams params = callIntent.getParcelableExtra(SipParams.class.getName());
        assertEquals("8001", params.getSipName());
        assertEquals("127.0.0.1", params.getAddr());

        M7CallActivity call = Robolectric.buildActivity(M7CallActivity.class, callIntent).setup().get();
        // Runs the work posted while the call screen starts, after which the call timer is
        // visible.
        shadowOf(Looper.getMainLooper()).idle();
        TextView phone = call.findViewById(R.id.tv_contact_phone);
        assertEquals("13900000001", phone.getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.chronometer_am).getVisibility());

        call.findViewById(R.id.tv_dail_am).performClick();
        LinearLayout pad = call.findViewById(R.id.ll_dail_layout);
        // The keypad opened by tv_dail_am has four rows.
        assertEquals(4, pad.getChildCount());
        ((LinearLayout) pad.getChildAt(2)).getChildAt(1).performClick();
        // The pressed key appends 8, so 13900000001 becomes 139000000018.
        assertEquals("139000000018", phone.getText().toString());

        call.findViewById(R.id.ibtn_hang_up_am).performClick();
        // Hanging up finishes the call screen.
        assertTrue(call.isFinishing());
    }

    @Test
    public void mainScreenOpensTheDiallerWhichListsThePhonesCallsAndDialsTheTypedNumber() throws Exception {
        // PhoneBook must serve the call log before the dialler queries it.
        Robolectric.buildContentProvider(PhoneBook.class).create(CallLog.AUTHORITY);
        MainDrawerActivity main = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        main.findViewById(R.id.main_dial).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), opened.getComponent().getClassName());
        CallActivity dialler = Robolectric.buildActivity(CallActivity.class, opened).setup().get();
        ListView calls = dialler.findViewById(android.R.id.list);
        // The adapter is set once the call log has loaded, so the test waits for it.
        CallsSession.waitFor(() -> calls.getAdapter() != null);
        // The list's first row is the pull-down indicator.
        assertEquals(3, calls.getAdapter().getCount());
        // Position 2 is the second call row, as row 0 is the indicator, so the chooser receives
        // 13900000002.
        calls.performItemClick(null, 2, 2);
        assertEquals("13900000002", chooserNumber(dialler));

        dialler.findViewById(R.id.call_rl_tab_dial).performClick();
        assertEquals(View.VISIBLE, dialler.findViewById(R.id.call_ll_dail).getVisibility());
        dialler.findViewById(R.id.call_dial_call).performClick();
        // Calling with nothing typed only shows a toast.
        assertEquals("请输入号码后拨打", ShadowToast.getTextOfLatestToast());
        // Keys 1, 3, 9, delete, 8 build "139", drop the 9 and add 8, giving "138".
        for (int key : new int[]{R.id.call_dialNum1, R.id.call_dialNum3, R.id.call_dialNum9, R.id.call_dial_delete, R.id.call_dialNum8}) {
            dialler.findViewById(key).performClick();
        }
        dialler.findViewById(R.id.call_dial_call).performClick();
        assertEquals("138", chooserNumber(dialler));

        dialler.findViewById(R.id.call_rl_tab_phone_contact).performClick();
        Intent phoneContacts = shadowOf(dialler).getNextStartedActivity();
        assertEquals(SystemContactsActivity.class.getName(), phoneContacts.getComponent().getClassName());
        // The contacts authority is registered before the phone's contacts screen is built.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        SystemContactsActivity phoneBook = Robolectric.buildActivity(SystemContactsActivity.class, phoneContacts).setup().get();
        ListView people = phoneBook.findViewById(R.id.system_contacts_lv);
        // Position 0 is PhoneBook's single contact, whose number goes to the chooser.
        people.performItemClick(null, 0, 0);
        assertEquals("13700000001", chooserNumber(phoneBook));

        dialler.findViewById(R.id.call_rl_tab_company_contacts).performClick();
        assertEquals(CompanyContactsActivity.class.getName(), shadowOf(dialler).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companyContactsListTheAgentsByLetterAndOpenTheirDetail() throws Exception {
        CompanyContactsActivity company = Robolectric.buildActivity(CompanyContactsActivity.class).setup().get();
        RecyclerView list = company.findViewById(R.id.company_contacts_section_rv);
        // Six entries load asynchronously: an organization entry first, then the agents in letter
        // order, with 陈静 at 1 and 张伟 at 5.
        CallsSession.waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("组织架构", name(list, 0));
        assertEquals("陈静", name(list, 1));
        assertEquals("张伟", name(list, 5));

        // Position 0 opens the organization's DeptRootActivity; position 2 is the agent 李娜.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(DeptRootActivity.class.getName(), shadowOf(company).getNextStartedActivity().getComponent().getClassName());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detailIntent = shadowOf(company).getNextStartedActivity();
        ContactsDetailActivity detail = Robolectric.buildActivity(ContactsDetailActivity.class, detailIntent).setup().get();
        assertEquals("李娜", ((TextView) detail.findViewById(R.id.contacts_detail_tv_name)).getText().toString());
        detail.findViewById(R.id.contacts_detail_btn_call).performClick();
        assertEquals("13800000002", chooserNumber(detail));
    }

    @Test
    public void addressBookIsStoredWithItsVersionAndSearchable() throws Exception {
        ContactsActivity book = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView list = book.findViewById(R.id.section_rv);
        // Waits until the list shows six entries and the address book version "1" has been saved
        // to the app's preferences.
        CallsSession.waitFor(() -> list.getAdapter().getItemCount() == 6
                && "1".equals(book.getSharedPreferences(book.getString(R.string.spname), 0).getString("contactsVersion", "")));
        // Five contacts are kept in the local database.
        assertEquals(5, ContactsDao.getInstance().getContacts().size());

        book.findViewById(R.id.contacts_btn_search).performClick();
        ContactsSearchActivity search = Robolectric.buildActivity(ContactsSearchActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.contacts_search_et)).setText("liu");
        ListView results = search.findViewById(R.id.contacts_search_lv);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        Contacts found = (Contacts) shadowOf(search).getNextStartedActivity().getSerializableExtra("contact");
        assertEquals("刘洋", found.displayName);
    }

    /**
     * Consumes the next started intent from the given activity, asserts that it opens
     * CallChoiseDialog and returns its "phonenumber" extra.
     */
    private static String chooserNumber(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CallChoiseDialog.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("phonenumber");
    }

    /**
     * Reads a contact's display name straight from the list's adapter, so it does not depend on
     * views being bound.
     */
    private static String name(RecyclerView list, int position) {
        return ((Contacts) ((ContactAdatper) list.getAdapter()).getItem(position)).displayName;
    }

    /** The phone's own call log and contacts, as the device would hold them. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Returns true so Robolectric finishes creating the provider.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes its columns from the caller's projection, so each row's values must
            // follow the order in which the caller asks for them.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The authority of the queried Uri picks the rows: call log entries for CallLog,
            // otherwise the one contact row of name and number.
            if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
                // DATE, NUMBER, TYPE, CACHED_NAME, DURATION, _ID as the dialler asks
                cursor.addRow(new Object[]{1715130000000L, "13900000001", "1", "赵强", 60L, 1L});
                // A call of type 3 with no cached name and zero duration, listed after the first
                // call.
                cursor.addRow(new Object[]{1715120000000L, "13900000002", "3", "", 0L, 2L});
            } else {
                cursor.addRow(new Object[]{"王五", "13700000001"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations return null or 0 and store nothing; the tests only read
            // from the provider.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

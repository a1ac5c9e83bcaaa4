/*
 * Builds a tab bar with five content tabs and a trailing dial button, and shows one tab's fragment
 * at a time by hiding the others. addTab creates each tab view, reuses any fragment the fragment
 * manager restored under the tag "main_tab_" plus its index, and returns that index. selectTab
 * adds the chosen fragment on first use and shows or hides the rest. The "type" extra of the
 * starting intent, or of a later one, picks the tab, and a LoginKicked event on the bus sends the
 * user back to login.
 */
package com.moor.cc.options.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.LoginKicked;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.option.call.activity.CallActivity;
import com.moor.cc.option.customer.customer.fragment.CustomerNewFragment;
import com.moor.cc.option.user.account.AccountFragment;
import com.moor.cc.options.ma.fragment.BusinessFragment;
import com.moor.cc.options.ma.fragment.CallFragment;
import com.moor.cc.options.ma.fragment.WebChatFragment;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The main screen: one tab per area, and after them the dialler. Notifications open it with extra
 * "type": "im" selects the web chat tab, "erp" the business orders tab.
 */
public class MainDrawerActivity extends BaseActivity {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();
    private LinearLayout mTabBar;
    /**
     * Index of the web chat tab, -1 until addTab assigns it; tabForType checks for this before
     * using it.
     */
    private int mChatTab = -1;
    private int mBusinessTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        mTabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
        addTab(R.string.main_tab_call, new CallFragment());
        addTab(R.string.main_tab_customer, new CustomerNewFragment());
        // The returned indexes are stored so tabForType follows whatever order the tabs are added
        // in.
        mBusinessTab = addTab(R.string.main_tab_business, new BusinessFragment());
        mChatTab = addTab(R.string.main_tab_webchat, new WebChatFragment());
        addTab(R.string.main_tab_account, new AccountFragment());
        // The dial button goes into the bar but not into mTabs or mFragments, so it never takes
        // part in tab selection and only starts CallActivity.
        TextView dial = (TextView) LayoutInflater.from(this).inflate(R.layout.item_main_tab, mTabBar, false);
        dial.setId(R.id.main_dial);
        dial.setText(R.string.main_dial);
        dial.setOnClickListener(v -> CallActivity.startCallActivity(this));
        mTabBar.addView(dial);

        // Runs after all tabs exist so the index is valid; with no type or an unknown one it falls
        // back to the first tab.
        selectTab(tabForType(getIntent()));

        mCompositeSubscription.add(RxBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // The stored user is deleted before LoginActivity starts, and this activity
                    // finishes so it does not stay behind the login screen.
                    if (event instanceof LoginKicked) {
                        ToastUtils.showLong(getString(R.string.main_kicked));
                        UserDao.getInstance().deleteUser();
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    }
                }));
    }

    private int addTab(int title, Fragment fragment) {
        TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.item_main_tab, mTabBar, false);
        tab.setText(title);
        // The index is the count before adding, so tags and indexes follow the order of addTab
        // calls; a restored fragment is found only if that order is the same as when it was saved.
        final int index = mFragments.size();
        Fragment restored = getSupportFragmentManager().findFragmentByTag("main_tab_" + index);
        if (restored != null) {
            fragment = restored;
        }
        tab.setOnClickListener(v -> selectTab(index));
        mTabBar.addView(tab);
        mTabs.add(tab);
        mFragments.add(fragment);
        return index;
    }

    private int tabForType(Intent intent) {
        String type = intent.getStringExtra("type");
        if ("im".equals(type) && mChatTab >= 0) {
            return mChatTab;
        }
        if ("erp".equals(type) && mBusinessTab >= 0) {
            return mBusinessTab;
        }
        return 0;
    }

    private void selectTab(int index) {
        // An index past the last tab is ignored; tabForType only returns 0 or a stored index.
        if (index >= mFragments.size()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            mTabs.get(i).setSelected(i == index);
            if (i == index) {
                // Adding only a fragment that is not yet added keeps it from being added twice
                // under the same tag.
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.main_container, fragment, "main_tab_" + i);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Allowing state loss lets a tab switch from onNewIntent run after state is saved without
        // throwing, at the cost of that switch possibly being lost on recreation.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest notification.
        setIntent(intent);
        selectTab(tabForType(intent));
    }
}

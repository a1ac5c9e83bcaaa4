/*
 * Hosts four tab text views that switch between four child fragments in one container.
 * setTabSelection is the single path for a switch. It publishes a BusinessSearch event carrying
 * the tab number and resets all tab colors. It then hides every existing child and adds or shows
 * the chosen one, all in one transaction. Each child is created the first time its tab is selected
 * and is given a tag, so onCreateView can find it again after recreation.
 */
package com.moor.cc.options.ma.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.event.BusinessSearch;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.options.ma.fragment.MyAddBusinessFragment;
import com.moor.cc.options.ma.fragment.MyAtentionBusinessFragment;
import com.moor.cc.options.ma.fragment.MyCreateBusinessFragment;
import com.moor.cc.options.ma.fragment.MyTodoBusinessFragment;

@Deprecated
public class MyERPFragment01 extends Fragment {
    @Bind(R.id.business_my_todo)
    TextView mBusinessMyTodo;
    @Bind(R.id.business_my_create)
    TextView mBusinessMyCreate;
    @Bind(R.id.business_my_add)
    TextView mBusinessMyAdd;
    @Bind(R.id.business_my_atention)
    TextView mBusinessMyAtention;
    private FragmentManager fragmentManager;
    /**
     * Each reference stays null until its tab is first selected or the fragment is found by tag.
     * hideFragments and setTabSelection both check for null.
     */
    private Fragment myTodoBusinessFragment;
    private Fragment myAddBusinessFragment;
    private Fragment myCreateBusinessFragment;
    private Fragment myAtentionBusinessFragment;
    private FragmentTransaction transaction;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View    view = inflater.inflate(R.layout.fragment_business_my_erp01, null);
        ButterKnife.bind(this,view);
        // Uses the child fragment manager, so the tab fragments belong to this fragment and are
        // restored with it; restored instances are looked up by tag instead of being added again.
        fragmentManager = getChildFragmentManager();
        myTodoBusinessFragment = fragmentManager.findFragmentByTag("todo");
        myCreateBusinessFragment = fragmentManager.findFragmentByTag("create");
        myAddBusinessFragment = fragmentManager.findFragmentByTag("add");
        myAtentionBusinessFragment = fragmentManager.findFragmentByTag("atention");
        // Selecting tab 0 here shows the first child and sends its event on every view creation.
        setTabSelection(0);
        return view;
    }

    @OnClick({R.id.business_my_todo, R.id.business_my_create, R.id.business_my_add, R.id.business_my_atention})
    public void onViewClicked(View view) {
        // Ids outside the four cases do nothing, since the switch has no default.
        switch (view.getId()) {
            case R.id.business_my_todo:
                setTabSelection(0);
                break;
            case R.id.business_my_create:
                setTabSelection(1);
                break;
            case R.id.business_my_add:
                setTabSelection(2);
                break;
            case R.id.business_my_atention:
                setTabSelection(3);
                break;
        }
    }

    private void setTabSelection(int index) {
        // The event number is one-based: tab 0 sends 1 and tab 3 sends 4.
        RxBus.getInstance().send(new BusinessSearch(index+1));
        // Colors are reset first so that only the chosen tab ends up black.
        clearSelection();
        transaction = fragmentManager.beginTransaction();
        // Hiding every existing child before adding or showing the chosen one leaves only that one
        // visible.
        hideFragments(transaction);
        switch (index) {
            case 0:
                mBusinessMyTodo.setTextColor(getResources().getColor(R.color.black));
                // For tab 0 a new fragment is added, which shows it, and an existing one is shown.
                // The other tabs call show after add either way, which gives the same result.
                if (myTodoBusinessFragment == null) {
                    myTodoBusinessFragment = new MyTodoBusinessFragment();
                    transaction.add(R.id.business_my_fragmet, myTodoBusinessFragment, "todo");
                }else {
                    transaction.show(myTodoBusinessFragment);
                }
                break;
            case 1:
                mBusinessMyCreate.setTextColor(getResources().getColor(R.color.black));
                if (myCreateBusinessFragment == null) {
                    myCreateBusinessFragment = new MyCreateBusinessFragment();
                    transaction.add(R.id.business_my_fragmet,myCreateBusinessFragment, "create");
                }
                transaction.show(myCreateBusinessFragment);
                break;
            case 2:
                mBusinessMyAdd.setTextColor(getResources().getColor(R.color.black));
                if (myAddBusinessFragment == null) {
                    myAddBusinessFragment = new MyAddBusinessFragment();
                    transaction.add(R.id.business_my_fragmet, myAddBusinessFragment, "add");
                }
                transaction.show(myAddBusinessFragment);
                break;
            case 3:
                mBusinessMyAtention.setTextColor(getResources().getColor(R.color.black));
                if (myAtentionBusinessFragment == null) {
                    myAtentionBusinessFragment = new MyAtentionBusinessFragment();
                    transaction.add(R.id.business_my_fragmet,myAtentionBusinessFragment, "atention");
                }
                transaction.show(myAtentionBusinessFragment);
                break;
        }
        // commit schedules the transaction, so the fragment changes take effect after this method
        // returns.
        transaction.commit();
    }

    private void clearSelection() {
        mBusinessMyTodo.setTextColor(getResources().getColor(R.color.black_999));
        mBusinessMyCreate.setTextColor(getResources().getColor(R.color.black_999));
        mBusinessMyAdd.setTextColor(getResources().getColor(R.color.black_999));
        mBusinessMyAtention.setTextColor(getResources().getColor(R.color.black_999));
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (myTodoBusinessFragment != null) {
            transaction.hide(myTodoBusinessFragment);
        }
        if (myCreateBusinessFragment !=null) {
            transaction.hide(myCreateBusinessFragment);
        }
        if (myAddBusinessFragment != null) {
            transaction.hide(myAddBusinessFragment);
        }
        if (myAtentionBusinessFragment !=null) {
            transaction.hide(myAtentionBusinessFragment);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the views are unbound; the child fragment references stay on this instance.
        ButterKnife.unbind(this);
    }
}

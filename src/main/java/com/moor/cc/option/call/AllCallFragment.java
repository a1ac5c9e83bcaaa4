package com.moor.cc.option.call;

import java.util.HashMap;

/**
 * 所有通话: every call record of the agent's account, paged and opened as in MyCallFragment.
 */
public class AllCallFragment extends MyCallFragment {

    /**
     * Replaces the agent filter of MyCallFragment with the whole account, so the list is no longer
     * limited to the agent's own calls.
     */
    @Override
    protected void putScope(HashMap<String, String> params) {
        params.put("ACCOUNT_ID", user.account);
    }
}

package com.moor.cc.option.chat.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * The support library's Fragment has no requireView(); the session-info fragments call it, so
 * this gives them the later library's meaning: the fragment's view, or an error before there is
 * one.
 */
internal fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

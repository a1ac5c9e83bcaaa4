package com.moor.cc.options.contacts.adapter;

/**
 * Contacts list adapter; DeptSearchActivity only declares a field of this type and never uses it.
 */
public class ContactListViewAdapter {
}

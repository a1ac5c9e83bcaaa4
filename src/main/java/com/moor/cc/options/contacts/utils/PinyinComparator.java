/*
 * Compares by header with # forced last, since plain string order would put # before A. Equal
 * headers fall back to pinyin, where String.valueOf turns a null pinyin into the text null.
 * Headers must be non-null.
 */
package com.moor.cc.options.contacts.utils;

import com.moor.cc.common.model.Contacts;

import java.util.Comparator;

/**
 * Orders contacts by their section letter A-Z with "#" last, then by pinyin.
 */
public class PinyinComparator implements Comparator<Contacts> {

    @Override
    public int compare(Contacts c1, Contacts c2) {
        boolean other1 = "#".equals(c1.header);
        boolean other2 = "#".equals(c2.header);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byHeader = c1.header.compareTo(c2.header);
        if (byHeader != 0) {
            return byHeader;
        }
        return String.valueOf(c1.pinyin).compareTo(String.valueOf(c2.pinyin));
    }
}

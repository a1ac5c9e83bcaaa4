/*
 * Wraps an OrmLite Dao for the Contacts table, obtained once from the shared DataBaseHelper when
 * the singleton is first built. Queries return an empty list on failure instead of throwing, and
 * saveContacts replaces the whole table by deleting every row before inserting the new ones.
 */
package com.moor.cc.common.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.DataBaseHelper;
import com.moor.cc.common.model.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the stored company address book.
 */
public class ContactsDao {

    private static ContactsDao instance;
    private Dao<Contacts, Integer> contactsDao;

    private ContactsDao() {
        try {
            // If this fails the error is only logged and contactsDao stays null, so each later
            // call fails inside its own try and returns its fallback.
            contactsDao = DataBaseHelper.getHelper(MobileApplication.getInstance()).getDao(Contacts.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized ContactsDao getInstance() {
        if (instance == null) {
            instance = new ContactsDao();
        }
        return instance;
    }

    public List<Contacts> getContacts() {
        try {
            return contactsDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Contacts whose name, extension or pinyin contains the key.
     */
    public List<Contacts> getContactsByMoHu(String key) {
        try {
            // A substring match: the key "12" builds "%12%" and finds an extension "8123".
            // SelectArg passes the pattern as a bound argument rather than as text in the SQL.
            String like = "%" + key + "%";
            return contactsDao.queryBuilder().where()
                    .like("displayName", new SelectArg(like)).or()
                    .like("exten", new SelectArg(like)).or()
                    .like("pinyin", new SelectArg(like))
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Replaces the stored address book with the given list.
     */
    public synchronized void saveContacts(List<Contacts> contacts) {
        // clear runs first, so a null list leaves the address book empty.
        clear();
        if (contacts == null) {
            return;
        }
        for (Contacts c : contacts) {
            // A row that fails to insert is logged and skipped; the rest are still saved.
            try {
                contactsDao.create(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clear() {
        try {
            contactsDao.delete(contactsDao.queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Exercises the DAO singletons that login and web chat depend on, in the database the launched
 * application opens. The first test walks one flow. The TCP login row is inserted and then updated
 * with a connection id and success, a user and its roles are written and read back joined, and the
 * contacts table is replaced and searched. The second test covers chat message storage: unread
 * ids, the acknowledge step that clears them, suppression of duplicate ids and per-session
 * ordering by time. Rows can persist between tests, so counts are only taken after tables are
 * deleted or replaced.
 */
package com.moor.cc.common.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.model.Info;
import com.moor.cc.common.model.User;
import com.moor.cc.common.model.UserRole;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stores the login and chat jobs rest on, in the database the application opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreDaoTest {

    @Test
    public void loginStateUserRolesAndContactsRoundTrip() {
        // TCP login: the row is written, then marked by the login result.
        Info info = new Info();
        info.name = "8001@acme";
        info.password = "pw";
        // isSucceed starts as the string "false". setLoginStateToSuccess below is what must turn
        // it to "true".
        info.isSucceed = "false";
        InfoDao.getInstance().insertInfoToDao(info);
        InfoDao.getInstance().saveConnectionId("conn-1");
        InfoDao.getInstance().setLoginStateToSuccess();
        assertEquals("conn-1", InfoDao.getInstance().getConnectionId());
        assertEquals("true", InfoDao.getInstance().getInfo().isSucceed);
        // No video flag is set on the inserted row, yet getVideoExist reports "0" rather than
        // null.
        assertEquals("0", InfoDao.getInstance().getVideoExist());

        // The user from the user-info answer, with its roles, as the settings screen stores it.
        User user = new User();
        user._id = "session-1";
        user.displayName = "Ann";
        // Clearing both tables first keeps rows from earlier tests out of the role check.
        UserDao.getInstance().deleteUser();
        UserRoleDao.getInstance().deleteUserRole();
        UserDao.getInstance().insertUser(user);
        for (String r : Arrays.asList("r1", "r2")) {
            UserRole role = new UserRole();
            role.role = r;
            // Each role points at its user object, which is how getUser below returns the roles
            // joined in stored.userRoles.
            role.user = user;
            UserRoleDao.getInstance().insertUserRole(role);
        }
        User stored = UserDao.getInstance().getUser();
        assertEquals("Ann", stored.displayName);
        List<String> roles = new ArrayList<>();
        for (UserRole r : stored.userRoles) {
            roles.add(r.role);
        }
        assertTrue(roles.containsAll(Arrays.asList("r1", "r2")));
        UserDao.getInstance().deleteUser();
        // After deletion getUser still returns an object, only with a null _id, so callers must
        // test the id rather than the reference.
        assertNull(UserDao.getInstance().getUser()._id);

        // The address book is replaced on save and searched by part of a name or extension.
        ContactsDao.getInstance().saveContacts(Arrays.asList(contact("Bob Lee", "8002"), contact("Cy", "8003")));
        // The second save replaces the first list: Cy is gone and the total is 2, not 4 or 3.
        ContactsDao.getInstance().saveContacts(Arrays.asList(contact("Bob Lee", "8002"), contact("Dee", "8004")));
        assertEquals(2, ContactsDao.getInstance().getContacts().size());
        // getContactsByMoHu matches part of displayName ("Lee" in "Bob Lee") or part of exten
        // ("8004").
        assertEquals("Bob Lee", ContactsDao.getInstance().getContactsByMoHu("Lee").get(0).displayName);
        assertEquals("Dee", ContactsDao.getInstance().getContactsByMoHu("8004").get(0).displayName);
        assertTrue(ContactsDao.getInstance().getContactsByMoHu("Cy").isEmpty());
    }

    @Test
    public void fetchedChatMessagesAreAcknowledgedOnceAndListedNewestFirst() {
        WebChatMessageDao dao = WebChatMessageDao.getInstance();
        dao.deleteAllMsgs();
        // Three unread messages in two sessions: s1 holds m1 at time 100 and m2 at time 300, and
        // s2 holds m3 at time 200.
        dao.insertGetMsgsToDao(Arrays.asList(message("m1", "s1", 100), message("m2", "s1", 300), message("m3", "s2", 200)));
        assertEquals(3, dao.getUnReadDao().size());

        // The next fetch acknowledges them; fetching a stored message again adds nothing.
        dao.updateMsgsIdDao();
        // updateMsgsIdDao has acknowledged m1 to m3. m2 is already stored, so only m4 is added and
        // it is the sole unread id.
        dao.insertGetMsgsToDao(Arrays.asList(message("m2", "s1", 300), message("m4", "s1", 200)));
        assertEquals(Arrays.asList("m4"), dao.getUnReadDao());

        // s1 now holds m1 (100), m4 (200) and m2 (300). Newest first gives m2, m4, m1.
        List<WebChatMessage> s1 = dao.getFirstMessagelist("s1");
        assertEquals(3, s1.size());
        assertEquals("m2", s1.get(0)._id);
        assertEquals("m1", s1.get(2)._id);
        assertEquals("hello m3", dao.getWebChatMessagefromId("m3").message);
        // An unknown id yields null, not an empty message.
        assertNull(dao.getWebChatMessagefromId("nope"));
    }

    private static Contacts contact(String name, String exten) {
        Contacts c = new Contacts();
        c.displayName = name;
        c.exten = exten;
        return c;
    }

    /**
     * Builds an incoming message whose text is derived from its id, so the lookup by id can be
     * checked against "hello m3".
     */
    private static WebChatMessage message(String id, String sessionId, long when) {
        WebChatMessage m = new WebChatMessage();
        m._id = id;
        m.sessionId = sessionId;
        m.when = when;
        m.type = "in";
        m.message = "hello " + id;
        return m;
    }
}

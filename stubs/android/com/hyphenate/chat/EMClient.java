// Stand-in for the Hyphenate chat SDK's EMClient: a plain in-memory chat service, since the chat
// server can't be reached here. Accounts, contacts and conversations live in this process only.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private static final Map<String, Set<String>> contacts = new HashMap<>();
    private static final Map<String, List<String>> conversations = new HashMap<>();
    private static volatile String currentUser;

    private final ContactManager contactManager = new ContactManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** The app's own server has already checked the password, so any name is accepted. */
    public void login(final String username, String password, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                currentUser = username;
                callBack.onSuccess();
            }
        }).start();
    }

    /**
     * unbindToken is ignored here; in the Hyphenate SDK, true also unbinds the device's push
     * token.
     */
    public void logout(boolean unbindToken, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                currentUser = null;
                callBack.onSuccess();
            }
        }).start();
    }

    /**
     * True only after a login in this process; the Hyphenate SDK also reports a login kept from an
     * earlier run of the app.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** The messages ("sender：text") between the logged-in account and userId, oldest first. */
    public synchronized List<String> getConversation(String userId) {
        String me = currentUser;
        String key = me.compareTo(userId) < 0 ? me + "|" + userId : userId + "|" + me;
        List<String> messages = conversations.get(key);
        if (messages == null) {
            conversations.put(key, messages = new ArrayList<>());
        }
        return messages;
    }

    public ContactManager contactManager() {
        return contactManager;
    }

    public static class ContactManager {
        private EMContactListener listener;

        public void setContactListener(EMContactListener listener) {
            this.listener = listener;
        }

        /** The invitee's app accepts every invitation (MainActivity), so both accounts are linked at once. */
        public void addContact(String username, String reason) throws HyphenateException {
            link(username);
            if (listener != null) {
                listener.onContactAdded(username);
            }
        }

        public void acceptInvitation(String username) throws HyphenateException {
            link(username);
        }

        public List<String> getAllContactsFromServer() throws HyphenateException {
            synchronized (contacts) {
                return new ArrayList<>(contactsOf(me()));
            }
        }

        private void link(String username) throws HyphenateException {
            String me = me();
            synchronized (contacts) {
                contactsOf(me).add(username);
                contactsOf(username).add(me);
            }
        }

        private static String me() throws HyphenateException {
            String me = currentUser;
            if (me == null) {
                throw new HyphenateException("未登录");
            }
            return me;
        }

        private static Set<String> contactsOf(String username) {
            Set<String> set = contacts.get(username);
            if (set == null) {
                contacts.put(username, set = new LinkedHashSet<>());
            }
            return set;
        }
    }
}

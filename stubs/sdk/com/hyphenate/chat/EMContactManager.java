/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * Invitations between users. No one here reads an invitation (the app registers no contact
 * listener), so addContact only checks who sends it to whom.
 */
public class EMContactManager {
    private final EMClient client;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /**
     * Refuses an invitation while logged out, to nobody or to oneself.
     */
    public void addContact(String username, String reason) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            if (username == null || username.length() == 0 || username.equals(user)) {
                throw new HyphenateException("Can not add this user: " + username);
            }
        }
    }

    /**
     * Nobody can be put on a black list through this service (the app never does), so the list
     * is empty.
     */
    public List<String> getBlackListUsernames() {
        return new ArrayList<>();
    }

    private String requireUser() throws HyphenateException {
        String user = client.loggedInUser();
        if (user == null) {
            throw new HyphenateException("User is not logged in");
        }
        return user;
    }
}

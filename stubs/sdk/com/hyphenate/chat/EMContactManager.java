/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The invitations between users: an invitation sent by addContact waits with the invitee.
 */
public class EMContactManager {
    private final EMClient client;
    /** invitee -> (inviter -> reason) */
    private final Map<String, Map<String, String>> invitations = new HashMap<>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /**
     * Sends the current user's invitation, with its reason, to the given user.
     */
    public void addContact(String username, String reason) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            if (username == null || username.length() == 0 || username.equals(user)) {
                throw new HyphenateException(EMError.CONTACT_ADD_FAILED, "Can not add this user: " + username);
            }
            Map<String, String> received = invitations.get(username);
            if (received == null) {
                received = new LinkedHashMap<>();
                invitations.put(username, received);
            }
            received.put(user, reason);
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
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        }
        return user;
    }
}

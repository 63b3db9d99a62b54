/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contacts of every user and the invitations between them. An invitation sent by addContact waits
 * with the invitee until the invitee, logged in, accepts or declines it; accepting makes the two
 * users each other's contacts.
 */
public class EMContactManager {
    private final EMClient client;
    /** user name -> that user's contacts */
    private final Map<String, Set<String>> contacts = new HashMap<>();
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
     * Accepts the invitation the given user sent to the current user.
     */
    public void acceptInvitation(String username) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            takeInvitation(user, username);
            contactsOf(user).add(username);
            contactsOf(username).add(user);
        }
    }

    /**
     * Declines the invitation the given user sent to the current user.
     */
    public void declineInvitation(String username) throws HyphenateException {
        synchronized (client) {
            takeInvitation(requireUser(), username);
        }
    }

    /**
     * @return the current user's contacts
     */
    public List<String> getAllContactsFromServer() throws HyphenateException {
        synchronized (client) {
            return new ArrayList<>(contactsOf(requireUser()));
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

    private void takeInvitation(String invitee, String inviter) throws HyphenateException {
        Map<String, String> received = invitations.get(invitee);
        if (received == null || !received.containsKey(inviter)) {
            throw new HyphenateException(EMError.CONTACT_INVITATION_NOT_FOUND, "No invitation from " + inviter);
        }
        received.remove(inviter);
    }

    private Set<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            set = new LinkedHashSet<>();
            contacts.put(user, set);
        }
        return set;
    }
}

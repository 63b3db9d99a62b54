/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups of the service. A group's messages reach all its members.
 */
public class EMGroupManager {
    private final EMClient client;
    /** group id -> group, in creation order */
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private long lastGroupId = 1000L;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /**
     * Creates a group of the current user and the given members; the description is not kept.
     */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers) throws HyphenateException {
        synchronized (client) {
            String user = client.loggedInUser();
            if (user == null) {
                throw new HyphenateException("User is not logged in");
            }
            if (TextUtils.isEmpty(groupName)) {
                throw new HyphenateException("Invalid group name");
            }
            List<String> members = new ArrayList<>();
            members.add(user);
            for (String member : allMembers) {
                if (!members.contains(member)) {
                    members.add(member);
                }
            }
            lastGroupId++;
            EMGroup group = new EMGroup(String.valueOf(lastGroupId), groupName, members);
            groups.put(group.getGroupId(), group);
            return group;
        }
    }

    /**
     * Groups are held in memory, so there is nothing to load.
     */
    public void loadAllGroups() {
    }

    /**
     * @return the groups the current user is a member of
     */
    public List<EMGroup> getAllGroups() {
        synchronized (client) {
            List<EMGroup> list = new ArrayList<>();
            String user = client.loggedInUser();
            for (EMGroup group : groups.values()) {
                if (user != null && group.getMembers().contains(user)) {
                    list.add(group);
                }
            }
            return list;
        }
    }

    /**
     * @return the group with the given id, or null
     */
    public EMGroup getGroup(String groupId) {
        synchronized (client) {
            return groups.get(groupId);
        }
    }
}

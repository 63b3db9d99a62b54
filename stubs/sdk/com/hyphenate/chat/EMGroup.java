/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A group: its id, name and members (its creator included).
 */
public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final List<String> members;

    EMGroup(String groupId, String groupName, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.members = members;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }
}

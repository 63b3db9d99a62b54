/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A group: its id, name, owner and members (the owner included).
 */
public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String description;
    private final String owner;
    private final List<String> members;

    EMGroup(String groupId, String groupName, String description, String owner, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.members = members;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }
}

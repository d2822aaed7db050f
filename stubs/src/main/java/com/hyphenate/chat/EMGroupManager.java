// Stand-in for the Hyphenate (easemob) chat SDK: the groups the current account has joined, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private final EMClient client;
    /** 群 id -> 群 */
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** 群组都在内存里，登录后即可用；保留此调用以符合 SDK 的用法 */
    public void loadAllGroups() {
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        synchronized (client.lock) {
            String user = client.currentUserLocked();
            if (user == null) {
                throw new HyphenateException(EMClient.USER_NOT_LOGIN, "User is not logged in");
            }
            List<EMGroup> joined = new ArrayList<EMGroup>();
            for (EMGroup group : groups.values()) {
                if (group.getMembers().contains(user)) {
                    joined.add(group);
                }
            }
            return joined;
        }
    }

    /** 建群选项 */
    public static class EMGroupOptions {
        public int maxUsers = 200;
    }

    /** 建群：当前账号与 allMembers 成为群成员 */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option)
            throws HyphenateException {
        // desc and reason are ignored here; the real SDK stores the description and sends the
        // reason along with the invitations to members.
        synchronized (client.lock) {
            String user = client.currentUserLocked();
            if (user == null) {
                throw new HyphenateException(EMClient.USER_NOT_LOGIN, "User is not logged in");
            }
            List<String> members = new ArrayList<String>();
            members.add(user);
            if (allMembers != null) {
                for (String member : allMembers) {
                    if (member != null && !members.contains(member)) {
                        members.add(member);
                    }
                }
            }
            if (option != null && members.size() > option.maxUsers) {
                throw new HyphenateException(EMClient.GROUP_MEMBERS_FULL, "group members full");
            }
            EMGroup group = new EMGroup(String.valueOf(System.nanoTime()), groupName, members);
            groups.put(group.getGroupId(), group);
            return group;
        }
    }

    EMGroup getGroupLocked(String groupId) {
        return groups.get(groupId);
    }

    /** 按群 id 取群（当前账号须是成员），没有返回 null */
    public EMGroup getGroup(String groupId) {
        synchronized (client.lock) {
            EMGroup group = groups.get(groupId);
            String user = client.currentUserLocked();
            return group != null && user != null && group.getMembers().contains(user) ? group : null;
        }
    }
}

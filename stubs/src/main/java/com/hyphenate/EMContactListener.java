// Stand-in for the Hyphenate (easemob) chat SDK: listener of friend invitations and contact changes of the signed-in account.
package com.hyphenate;

public interface EMContactListener {
    /** 有人加当前账号为好友（登录时收到离线期间的申请） */
    void onContactInvited(String username, String reason);

    /** 新增了好友 */
    void onContactAdded(String username);
}

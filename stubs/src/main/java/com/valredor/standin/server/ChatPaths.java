// Stand-in for the Yundi health server's chat paths (ease/list, ease/addEaseFriend): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.valredor.sdk.model.SCAddEaseFriendModel;
import com.valredor.sdk.model.SCEaseModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天（环信）账号的资料：每个员工、每个患者在建档时由服务器分得环信账号（ease_user）。
 * ease/list 的 ids 为逗号分隔的环信账号或关键字：环信账号相同，或姓名、手机号含关键字的员工和患者，按页返回；
 * ease/addEaseFriend 由服务器直接让两个环信账号成为好友（客服人员加患者）。
 * 员工的 userType 为 "2"，患者为其 userType（未填为 "1"）；职务名含“客服”的员工 isCSE 为 "1"。
 */
class ChatPaths extends YundiServer.Part {

    static final String CSE_ROLE = "客服";

    ChatPaths(YundiServer server) {
        super(server);
    }

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String r = req.path.startsWith(YundiServer.API) ? req.path.substring(YundiServer.API.length()) : null;
        if (!"ease/list".equals(r) && !"ease/addEaseFriend".equals(r)) {
            return null;
        }
        if (null == server.signedIn(req)) {
            return server.notSignedIn();
        }
        if (r.equals("ease/list") && req.method.equals("GET")) {
            return server.ok(YundiServer.page(find(req.query.get("ids")),
                    YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (r.equals("ease/addEaseFriend") && req.method.equals("POST")) {
            return addFriend(server.json(req));
        }
        return null;
    }

    /** 环信账号等于某一项，或姓名、手机号含某一项的员工和患者 */
    private List<SCEaseModel> find(String ids) {
        List<String> keys = new ArrayList<String>();
        if (null != ids) {
            for (String key : ids.split(",")) {
                if (key.trim().length() > 0) {
                    keys.add(key.trim());
                }
            }
        }
        List<SCEaseModel> list = new ArrayList<SCEaseModel>();
        for (YundiServer.Account account : server.mAccountsById.values()) {
            SCStaffModel staff = account.staff;
            if (matches(keys, staff.getEase_user(), staff.getPersonName(), staff.getMobile())) {
                list.add(ofStaff(staff));
            }
        }
        for (SCUserModel user : server.patients().patients.values()) {
            if (matches(keys, user.getEase_user(), user.getName(), user.getPhone())) {
                list.add(ofPatient(user));
            }
        }
        return list;
    }

    private static boolean matches(List<String> keys, String easeUser, String name, String mobile) {
        for (String key : keys) {
            if (key.equals(easeUser) || (null != name && name.contains(key)) || (null != mobile && mobile.contains(key))) {
                return true;
            }
        }
        return false;
    }

    private SCEaseModel ofStaff(SCStaffModel staff) {
        JsonObject o = new JsonObject();
        o.addProperty("easeUser", staff.getEase_user());
        o.addProperty("userId", staff.getPersonID());
        o.addProperty("account", staff.getMobile());
        o.addProperty("name", staff.getPersonName());
        o.addProperty("nickName", staff.getNickName());
        o.addProperty("avatar", staff.getAvatar());
        o.addProperty("userType", "2");
        o.addProperty("gender", staff.getSex());
        o.addProperty("birth", staff.getBirthday());
        o.addProperty("duty", staff.getRoleName());
        o.addProperty("isCSE", isCustomerService(staff) ? "1" : "0");
        o.addProperty("serviceComName", staff.getComName());
        return server.mGson.fromJson(o, SCEaseModel.class);
    }

    private SCEaseModel ofPatient(SCUserModel user) {
        JsonObject o = new JsonObject();
        o.addProperty("easeUser", user.getEase_user());
        o.addProperty("userId", user.getUserId());
        o.addProperty("account", null == user.getAccount() ? user.getPhone() : user.getAccount());
        o.addProperty("name", user.getName());
        o.addProperty("nickName", user.getNickName());
        o.addProperty("remarkName", user.getRemarkName());
        o.addProperty("avatar", user.getAvatar());
        o.addProperty("userType", null == user.getUserType() ? "1" : user.getUserType());
        o.addProperty("gender", user.getGender());
        o.addProperty("birth", user.getBirth());
        o.addProperty("isCSE", "0");
        return server.mGson.fromJson(o, SCEaseModel.class);
    }

    private static boolean isCustomerService(SCStaffModel staff) {
        return null != staff.getRoleName() && staff.getRoleName().contains(CSE_ROLE);
    }

    /** 客服人员加好友：两个环信账号都须是已有的员工或患者，加上后双方即为好友 */
    private YundiServer.Answer addFriend(JsonObject body) {
        String from = YundiServer.str(body, "fromEaseId");
        String to = YundiServer.str(body, "toEaseId");
        if (!known(from) || !known(to)) {
            return server.error(YundiServer.ERR_NOT_FOUND, "环信账号不存在");
        }
        try {
            EMClient.getInstance().contactManager().addFriendsOnServer(from, to);
        } catch (HyphenateException e) {
            return server.error(YundiServer.ERR_BAD_REQUEST, e.getMessage());
        }
        List<SCAddEaseFriendModel> list = new ArrayList<SCAddEaseFriendModel>();
        list.add(server.mGson.fromJson(body, SCAddEaseFriendModel.class));
        return server.ok(list);
    }

    private boolean known(String easeUser) {
        if (null == easeUser || easeUser.length() == 0) {
            return false;
        }
        for (YundiServer.Account account : server.mAccountsById.values()) {
            if (easeUser.equals(account.staff.getEase_user())) {
                return true;
            }
        }
        for (SCUserModel user : server.patients().patients.values()) {
            if (easeUser.equals(user.getEase_user())) {
                return true;
            }
        }
        return false;
    }
}

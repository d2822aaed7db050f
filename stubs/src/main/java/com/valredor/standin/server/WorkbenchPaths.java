// Stand-in for the Yundi health server's staff workbench paths (message centre, studios, staff tags, follows, patient search): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonObject;
import com.valredor.sdk.model.SCCollectUserModel;
import com.valredor.sdk.model.SCMessageCountModel;
import com.valredor.sdk.model.SCMessageModel;
import com.valredor.sdk.model.SCTabModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.model.ScStudioListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 医生的工作台：消息中心（按类型分页、未读数、标为已读）、工作室（机构下的工作室和各自的患者数）、
 * 医生的标签筛选（标签组取自 TabPaths）、关注患者、按姓名搜索患者（任务在 ReportPaths，BMI 在 RecordPaths，预约在 PatientInfoPaths）。
 * 消息和工作室由后台产生：addMessage、addStudio（测试里调用），of(server) 取得本部分。
 */
public class WorkbenchPaths extends YundiServer.Part {

    private static final String MESSAGES = YundiServer.API + "messageCenter";
    private static final String STUDIOS = YundiServer.API + "staffs/studio/list";
    private static final String STAFF_TABS = YundiServer.API + "staffs/tabs";
    private static final String USERS = YundiServer.API + "users";

    private static final Map<YundiServer, WorkbenchPaths> PARTS = Collections.synchronizedMap(new WeakHashMap<YundiServer, WorkbenchPaths>());

    /** messageId → 消息（type "1" 事件提醒、"2" 提醒、"4" 预警） */
    private final Map<String, JsonObject> mMessages = new LinkedHashMap<String, JsonObject>();
    /** 机构名 → 机构及其工作室 */
    private final Map<String, ScStudioListModel> mOrganisations = new LinkedHashMap<String, ScStudioListModel>();
    private int mNextId = 1;

    WorkbenchPaths(YundiServer server) {
        super(server);
        PARTS.put(server, this);
    }

    /** 某个服务器替身的工作台部分 */
    public static WorkbenchPaths of(YundiServer server) {
        return PARTS.get(server);
    }

    /** 后台给医生发一条未读消息；返回 messageId */
    public String addMessage(String personId, String type, String subType, String title, String content, String url) {
        synchronized (server) {
            JsonObject message = new JsonObject();
            String messageId = String.valueOf(mNextId++);
            message.addProperty("messageId", messageId);
            message.addProperty("personid", personId);
            YundiServer.Account staff = server.mAccountsById.get(personId);
            message.addProperty("comcode", null == staff ? null : staff.staff.getComCode());
            message.addProperty("type", type);
            message.addProperty("subType", subType);
            message.addProperty("title", title);
            message.addProperty("messageContent", content);
            message.addProperty("url", url);
            message.addProperty("finishTime", "2026-01-01 08:00:00");
            message.addProperty("readStatus", 0);
            mMessages.put(messageId, message);
            return messageId;
        }
    }

    /** 某条消息是否已读（后台查看） */
    public boolean isRead(String messageId) {
        synchronized (server) {
            return "1".equals(YundiServer.str(mMessages.get(messageId), "readStatus"));
        }
    }

    /** 后台在机构 organisation 下设一个工作室 */
    public void addStudio(String organisation, String comCode, String comCName, String doctors, String assistants, String groupLeader) {
        synchronized (server) {
            ScStudioListModel org = mOrganisations.get(organisation);
            if (null == org) {
                JsonObject o = new JsonObject();
                o.addProperty("comCName", organisation);
                o.addProperty("index", mOrganisations.size() + 1);
                o.add("childCompany", new com.google.gson.JsonArray());
                org = server.mGson.fromJson(o, ScStudioListModel.class);
                mOrganisations.put(organisation, org);
            }
            JsonObject studio = new JsonObject();
            studio.addProperty("comCode", comCode);
            studio.addProperty("comCName", comCName);
            studio.addProperty("doctors", doctors);
            studio.addProperty("assistants", assistants);
            studio.addProperty("groupLeader", groupLeader);
            studio.addProperty("index", org.getChildCompany().size() + 1);
            org.getChildCompany().add(server.mGson.fromJson(studio, ScStudioListModel.ChildCompany.class));
        }
    }

    /** 后台给员工定角色（新注册的为“新员工”，看不到患者）；员工再登录或重取资料后生效 */
    public void setRole(String personId, String roleName) {
        synchronized (server) {
            server.mAccountsById.get(personId).staff.setRoleName(roleName);
        }
    }

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String p = req.path;
        boolean mine = p.equals(MESSAGES) || p.startsWith(MESSAGES + "/")
                || p.equals(STUDIOS) || p.equals(STAFF_TABS) || p.equals(USERS + "/collect") || p.equals(USERS + "/collect/remove")
                || (p.equals(USERS) && req.method.equals("GET"));
        if (!mine || p.equals(MESSAGES + "/advert")) {
            return null;
        }
        YundiServer.Account staff = server.signedIn(req);
        if (null == staff) {
            return server.notSignedIn();
        }
        int page = YundiServer.intQuery(req, "page", 1);
        int count = YundiServer.intQuery(req, "count", 10);
        if (p.equals(MESSAGES) && req.method.equals("GET")) {
            return server.ok(YundiServer.page(messages(req.query.get("personid"), req.query.get("type")), page, count));
        }
        if (p.equals(MESSAGES + "/readedMessage")) {
            JsonObject message = mMessages.get(YundiServer.str(server.json(req), "messageId"));
            if (null == message) {
                return server.error(YundiServer.ERR_NOT_FOUND, "消息不存在");
            }
            message.addProperty("readStatus", 1);
            return server.ok(null);
        }
        if (p.startsWith(MESSAGES + "/") && req.method.equals("GET")) {
            String[] parts = p.substring(MESSAGES.length() + 1).split("/");
            return parts.length == 3 ? server.ok(unreadCount(parts[1], parts[2])) : null;
        }
        if (p.equals(STUDIOS)) {
            return server.ok(YundiServer.page(studios(), page, count));
        }
        if (p.equals(STAFF_TABS)) {
            List<SCTabModel> tabs = new ArrayList<SCTabModel>();
            for (JsonObject group : TabPaths.of(server).groups()) {
                tabs.add(server.mGson.fromJson(group, SCTabModel.class));
            }
            return server.ok(tabs);
        }
        if (p.startsWith(USERS + "/collect")) {
            return follow(staff, server.json(req), p.equals(USERS + "/collect"));
        }
        return server.ok(YundiServer.page(search(staff, req.query.get("name")), page, count));
    }

    private List<SCMessageModel> messages(String personId, String type) {
        List<SCMessageModel> list = new ArrayList<SCMessageModel>();
        for (JsonObject message : mMessages.values()) {
            if (String.valueOf(personId).equals(YundiServer.str(message, "personid"))
                    && (null == type || type.equals(YundiServer.str(message, "type")))) {
                list.add(0, server.mGson.fromJson(message, SCMessageModel.class));
            }
        }
        return list;
    }

    /** 未读数：type 为某一类型时只数这一类，否则（如任务页的 "10"）数全部 */
    private List<SCMessageCountModel> unreadCount(String personId, String type) {
        boolean oneType = "1".equals(type) || "2".equals(type) || "4".equals(type);
        int unread = 0;
        for (JsonObject message : mMessages.values()) {
            if (personId.equals(YundiServer.str(message, "personid")) && !"1".equals(YundiServer.str(message, "readStatus"))
                    && (!oneType || type.equals(YundiServer.str(message, "type")))) {
                unread++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("msgCount", unread);
        List<SCMessageCountModel> list = new ArrayList<SCMessageCountModel>();
        list.add(server.mGson.fromJson(answer, SCMessageCountModel.class));
        return list;
    }

    /** 各机构及其工作室，工作室的患者数为在该工作室建档的患者 */
    private List<ScStudioListModel> studios() {
        List<ScStudioListModel> list = new ArrayList<ScStudioListModel>();
        for (ScStudioListModel org : mOrganisations.values()) {
            ScStudioListModel answer = copy(org, ScStudioListModel.class);
            for (int i = 0; i < answer.getChildCompany().size(); i++) {
                ScStudioListModel.ChildCompany studio = answer.getChildCompany().get(i);
                int userNum = 0;
                for (SCUserModel user : server.patients().patients.values()) {
                    if (studio.getComCode().equals(user.getServiceComCode())) {
                        userNum++;
                    }
                }
                JsonObject withCount = server.mGson.toJsonTree(studio).getAsJsonObject();
                withCount.addProperty("userNum", userNum);
                answer.getChildCompany().set(i, server.mGson.fromJson(withCount, ScStudioListModel.ChildCompany.class));
            }
            list.add(answer);
        }
        return list;
    }

    /** 关注（add）或取消关注患者：关注的患者进入医生的患者列表 */
    private YundiServer.Answer follow(YundiServer.Account staff, JsonObject body, boolean add) {
        SCCollectUserModel model = server.mGson.fromJson(body, SCCollectUserModel.class);
        if (null == model.getUserId() || !server.patients().patients.containsKey(model.getUserId())) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        String key = staff.staff.getPersonID() + "#" + model.getUserId();
        if (add) {
            server.patients().followed.add(key);
        } else {
            server.patients().followed.remove(key);
        }
        model.setPersonId(staff.staff.getPersonID());
        List<SCCollectUserModel> list = new ArrayList<SCCollectUserModel>();
        list.add(model);
        return server.ok(list);
    }

    /** 按姓名找患者（全部患者）；isMyself "1" 为本人建档的，collection "0" 为已关注、"1" 为未关注 */
    private List<SCUserModel> search(YundiServer.Account staff, String name) {
        List<SCUserModel> list = new ArrayList<SCUserModel>();
        String personId = staff.staff.getPersonID();
        for (SCUserModel user : server.patients().patients.values()) {
            if (null != name && name.length() > 0 && (null == user.getName() || !user.getName().contains(name))) {
                continue;
            }
            JsonObject item = server.mGson.toJsonTree(user).getAsJsonObject();
            item.addProperty("isMyself", personId.equals(user.getServicePersonId()) ? "1" : "0");
            item.addProperty("collection", server.patients().followed.contains(personId + "#" + user.getUserId()) ? "0" : "1");
            if (!item.has("tabList") || item.get("tabList").isJsonNull()) {
                item.add("tabList", new com.google.gson.JsonArray());
            }
            list.add(server.mGson.fromJson(item, SCUserModel.class));
        }
        return list;
    }

    private <T> T copy(Object model, Class<T> type) {
        return null == model ? null : server.mGson.fromJson(server.mGson.toJson(model), type);
    }
}

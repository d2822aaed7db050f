// Stand-in for the Yundi health server's patient paths (users, patient lists, search, hasBuy, remove): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valredor.sdk.model.HasBugService;
import com.valredor.sdk.model.SCGetPatientListModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.model.SCUserModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 患者：建档、查看和修改资料、医生名下的患者列表（分页、按姓名或手机号搜索）、查找、移除，
 * 以及“是否购买了服务”（医生 id + 患者 id，由购买服务的路径记下）。
 */
class PatientPaths extends YundiServer.Part {

    /** userId → 患者（按建档顺序） */
    final Map<String, SCUserModel> patients = new LinkedHashMap<String, SCUserModel>();
    /** 已购买服务：医生 id + "#" + 患者 id */
    final Set<String> bought = new HashSet<String>();
    /** userId → 建档时间（yyyy-MM-dd HH:mm:ss），统计新患者用 */
    final Map<String, String> addedAt = new HashMap<String, String>();
    /** 医生关注的患者：医生 id + "#" + 患者 id（关注的患者也在医生的患者列表里） */
    final Set<String> followed = new HashSet<String>();
    private int mNextUserId = 1;

    PatientPaths(YundiServer server) {
        super(server);
    }

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String p = req.path;
        String m = req.method;
        String users = YundiServer.API + "users";
        if (!p.equals(users) && !p.startsWith(users + "/") && !p.equals(YundiServer.API + "staffs/findUsers")
                && !p.equals(YundiServer.API + "staffs/getSimUserList") && !p.equals("/rest/cloudbasis/tabs/userlist.mv")
                && !p.equals("/user/remove.mv") && !p.equals("/service/hasBuy.mv")) {
            return null;
        }
        YundiServer.Account staff = server.signedIn(req);
        if (null == staff) {
            return server.notSignedIn();
        }
        if (m.equals("POST") && p.equals(users)) {
            return add(staff, server.json(req));
        }
        if (p.startsWith(users + "/") && p.indexOf('/', users.length() + 1) < 0 && !p.equals(users + "/collect")) {
            SCUserModel user = patients.get(p.substring(users.length() + 1));
            if (null == user) {
                return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
            }
            if (m.equals("PUT")) {
                modify(user, server.json(req));
                user = patients.get(user.getUserId());
            }
            // attentionType：当前医生是否关注了该患者
            SCUserModel answer = copy(user);
            answer.setAttentionType(followed.contains(staff.staff.getPersonID() + "#" + user.getUserId()) ? "1" : "0");
            return server.ok(one(answer));
        }
        if (m.equals("POST") && p.equals("/rest/cloudbasis/tabs/userlist.mv")) {
            SCGetPatientListModel query = server.mGson.fromJson(req.bodyText(), SCGetPatientListModel.class);
            return server.ok(YundiServer.page(TabPaths.screen(inStudio(list(query.getPersonId(), query.getSearchKey()), query.getComcode()), tabGroups(query)),
                    query.getPage(), query.getCount()));
        }
        if (m.equals("GET") && p.equals(YundiServer.API + "staffs/getSimUserList")) {
            return server.ok(YundiServer.page(withTabs(list(req.query.get("personId"), null), req.query.get("tabIds")),
                    YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (m.equals("GET") && p.equals(YundiServer.API + "staffs/findUsers")) {
            return server.ok(YundiServer.page(list(null, req.query.get("keyword")),
                    YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (p.equals("/user/remove.mv")) {
            if (null == patients.remove(req.query.get("userId"))) {
                return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
            }
            return server.ok(null);
        }
        if (p.equals("/service/hasBuy.mv")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("hasBuy", bought.contains(req.query.get("staffId") + "#" + userIdOf(req.query.get("userId"))) ? "1" : "0");
            return server.ok(server.mGson.fromJson(answer, HasBugService.class));
        }
        return null;
    }

    private YundiServer.Answer add(YundiServer.Account staff, JsonObject body) {
        SCUserModel user = server.mGson.fromJson(body, SCUserModel.class);
        if (null == user.getName() || user.getName().length() == 0) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请输入患者姓名");
        }
        String userId = String.valueOf(20000 + mNextUserId++);
        user.setUserId(userId);
        user.setEase_user("user" + userId + "_" + UUID.randomUUID().toString().substring(0, 6));
        if (null == user.getServicePersonId()) {
            user.setServicePersonId(staff.staff.getPersonID());
            user.setServicePersonName(staff.staff.getPersonName());
        }
        if (null == user.getServiceComCode()) {
            user.setServiceComCode(staff.staff.getComCode());
        }
        patients.put(userId, user);
        addedAt.put(userId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return server.ok(one(copy(user)));
    }

    /** 修改：请求里给出的字段覆盖原值，userId 不变 */
    private void modify(SCUserModel user, JsonObject changes) {
        JsonObject merged = server.mGson.toJsonTree(user).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getValue().isJsonNull() && !e.getKey().equals("userId")) {
                merged.add(e.getKey(), e.getValue());
            }
        }
        patients.put(user.getUserId(), server.mGson.fromJson(merged, SCUserModel.class));
    }

    /** 医生名下（personId 为 null 时所有）姓名、备注名或手机号含 key 的患者 */
    private List<SCUserInfoListModel> list(String personId, String key) {
        List<SCUserInfoListModel> list = new ArrayList<SCUserInfoListModel>();
        for (SCUserModel user : patients.values()) {
            if (null != personId && !personId.equals(user.getServicePersonId()) && !followed.contains(personId + "#" + user.getUserId())) {
                continue;
            }
            if (null != key && key.length() > 0 && !contains(user.getName(), key) && !contains(user.getRemarkName(), key)
                    && !contains(user.getPhone(), key)) {
                continue;
            }
            SCUserInfoListModel item = server.mGson.fromJson(server.mGson.toJson(user), SCUserInfoListModel.class);
            item.setHasBuy(bought.contains(user.getServicePersonId() + "#" + user.getUserId()) ? "1" : "0");
            list.add(item);
        }
        return list;
    }

    /** 按标签筛选：tabIds（逗号分隔）按标签组分开，同 TabPaths.screen（组内有一个即可，各组都要满足） */
    private List<SCUserInfoListModel> withTabs(List<SCUserInfoListModel> list, String tabIds) {
        if (null == tabIds || tabIds.trim().length() == 0) {
            return list;
        }
        Map<String, List<String>> byGroup = new LinkedHashMap<String, List<String>>();
        for (String tabId : tabIds.replace(" ", "").split(",")) {
            String group = TabPaths.of(server).groupOf(tabId);
            if (!byGroup.containsKey(group)) {
                byGroup.put(group, new ArrayList<String>());
            }
            byGroup.get(group).add(tabId);
        }
        return TabPaths.screen(list, new ArrayList<List<String>>(byGroup.values()));
    }

    /** 所选的标签组：tabIdList 的各组，再加血压标签、血糖标签各为一组 */
    private static List<List<String>> tabGroups(SCGetPatientListModel query) {
        List<List<String>> groups = new ArrayList<List<String>>();
        if (null != query.getTabIdList()) {
            groups.addAll(query.getTabIdList());
        }
        groups.add(null == query.getPressurSearch() ? new ArrayList<String>() : query.getPressurSearch());
        groups.add(null == query.getGlucoseSearch() ? new ArrayList<String>() : query.getGlucoseSearch());
        return groups;
    }

    /** 工作室的患者：comcode 不空时只留在该工作室建档的 */
    private static List<SCUserInfoListModel> inStudio(List<SCUserInfoListModel> list, String comcode) {
        List<SCUserInfoListModel> result = new ArrayList<SCUserInfoListModel>();
        for (SCUserInfoListModel item : list) {
            if (null == comcode || comcode.length() == 0 || comcode.equals(item.getServiceComCode())) {
                result.add(item);
            }
        }
        return result;
    }

    private static boolean contains(String value, String key) {
        return null != value && value.contains(key);
    }

    private SCUserModel copy(SCUserModel user) {
        return server.mGson.fromJson(server.mGson.toJson(user), SCUserModel.class);
    }

    private static List<SCUserModel> one(SCUserModel user) {
        List<SCUserModel> list = new ArrayList<SCUserModel>();
        list.add(user);
        return list;
    }

    /** hasBuy 的调用方给的可能是患者 id、账号、手机号或环信账号：都换成患者 id */
    private String userIdOf(String id) {
        if (null == id || patients.containsKey(id)) {
            return id;
        }
        for (SCUserModel user : patients.values()) {
            if (id.equals(user.getEase_user()) || id.equals(user.getAccount()) || id.equals(user.getPhone())) {
                return user.getUserId();
            }
        }
        return id;
    }
}

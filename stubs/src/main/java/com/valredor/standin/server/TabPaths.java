// Stand-in for the Yundi health server's patient tag paths (rest/cloudbasis/tabs: screening tags, a patient's tags): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valredor.sdk.model.SCMemberTabModel;
import com.valredor.sdk.model.SCPatInfoTabModel;
import com.valredor.sdk.model.SCScreenTabModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.model.SCUserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 患者标签：机构设的标签组（组名、组号 tabGroupFlag "0"/"1"、单选 "1" 或多选 "0"）和组内标签（疾病分类组的标签下还可有一层标签），
 * 医生筛选患者时取全部标签组（getScreenTabs），编辑患者标签时取全部标签组并标出患者已打的（getPatientInfoTabs），给患者打标签（editPatientTabs）存在患者资料的 tabList 里，
 * 患者列表按所选标签筛选（每组选中的标签里有一个即可，各组都要满足）。
 * 标签组由后台设置：addTabGroup、addChildTabs（测试里调用），of(server) 取得本部分。
 */
public class TabPaths extends YundiServer.Part {

    private static final String LIST = "/rest/cloudbasis/tabs/list/staff.mv";
    private static final String MODIFY = "/rest/cloudbasis/tabs/modify.mv";
    private static final String PATIENT_TABS = "/rest/cloudbasis/tabs/list.mv";

    private static final Map<YundiServer, TabPaths> PARTS = Collections.synchronizedMap(new WeakHashMap<YundiServer, TabPaths>());

    /** 标签组（按设置顺序），每组是 SCScreenTabModel 的 JSON，childTabs 是组内标签 */
    private final List<JsonObject> mGroups = new ArrayList<JsonObject>();
    /** tabId → 标签 */
    private final Map<String, JsonObject> mTabs = new LinkedHashMap<String, JsonObject>();
    private int mNextTabId = 1;

    TabPaths(YundiServer server) {
        super(server);
        PARTS.put(server, this);
    }

    /** 某个服务器替身的标签部分 */
    public static TabPaths of(YundiServer server) {
        return PARTS.get(server);
    }

    /**
     * 后台设一组标签
     *
     * @param groupFlag 组号："0" 第一组，"1" 第二组（患者列表按组筛选）
     * @param exclusion "1" 单选，"0" 多选
     * @return 组内各标签的 tabId，与 tabNames 同序
     */
    public List<String> addTabGroup(String groupName, String groupFlag, String exclusion, String... tabNames) {
        synchronized (server) {
            JsonObject group = new JsonObject();
            group.addProperty("tabId", String.valueOf(mNextTabId++));
            group.addProperty("tabName", groupName);
            group.addProperty("tabGroupFlag", groupFlag);
            group.addProperty("exclusion", exclusion);
            group.addProperty("status", "1");
            group.add("childTabs", new JsonArray());
            mGroups.add(group);
            return addTabs(group, groupFlag, exclusion, tabNames);
        }
    }

    /**
     * 后台在组内的标签 parentTabId 下再设一组标签（疾病分类组 exclusion "2"：组内的标签如“高血压”本身又是一组标签）
     *
     * @param groupFlag 这些标签的组号（如 "21" 高血压下的标签）
     * @return 各标签的 tabId，与 tabNames 同序
     */
    public List<String> addChildTabs(String parentTabId, String groupFlag, String... tabNames) {
        synchronized (server) {
            JsonObject parent = mTabs.get(parentTabId);
            return addTabs(parent, groupFlag, YundiServer.str(parent, "exclusion"), tabNames);
        }
    }

    /** 在 parent（标签组或标签）的 childTabs 里加标签 */
    private List<String> addTabs(JsonObject parent, String groupFlag, String exclusion, String... tabNames) {
        List<String> ids = new ArrayList<String>();
        for (String name : tabNames) {
            JsonObject tab = new JsonObject();
            String id = String.valueOf(mNextTabId++);
            tab.addProperty("tabId", id);
            tab.addProperty("tabName", name);
            tab.addProperty("tabGroupFlag", groupFlag);
            tab.addProperty("exclusion", exclusion);
            tab.addProperty("tabParentId", YundiServer.str(parent, "tabId"));
            tab.addProperty("tabParentName", YundiServer.str(parent, "tabName"));
            tab.addProperty("status", "1");
            tab.add("childTabs", new JsonArray());
            parent.getAsJsonArray("childTabs").add(tab);
            mTabs.put(id, tab);
            ids.add(id);
        }
        return ids;
    }

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        if (!req.path.equals(LIST) && !req.path.equals(MODIFY) && !req.path.equals(PATIENT_TABS)) {
            return null;
        }
        if (null == server.signedIn(req)) {
            return server.notSignedIn();
        }
        if (req.method.equals("GET") && req.path.equals(LIST)) {
            List<SCScreenTabModel> list = new ArrayList<SCScreenTabModel>();
            for (JsonObject group : mGroups) {
                list.add(server.mGson.fromJson(group, SCScreenTabModel.class));
            }
            return server.ok(list);
        }
        if (req.method.equals("GET") && req.path.equals(PATIENT_TABS)) {
            return patientTabs(req.query.get("objectId"));
        }
        if (req.method.equals("POST") && req.path.equals(MODIFY)) {
            return modify(server.json(req));
        }
        return null;
    }

    /** 编辑患者标签页：全部标签组，组内患者已打的标签 labeled 为 "1"，其余为 "0" */
    private YundiServer.Answer patientTabs(String userId) {
        SCUserModel user = null == userId ? null : server.patients().patients.get(userId);
        if (null == user) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        Set<String> has = new HashSet<String>();
        JsonObject stored = server.mGson.toJsonTree(user).getAsJsonObject();
        if (stored.has("tabList") && stored.get("tabList").isJsonArray()) {
            for (com.google.gson.JsonElement tab : stored.getAsJsonArray("tabList")) {
                has.add(YundiServer.str(tab.getAsJsonObject(), "tabId"));
            }
        }
        List<SCPatInfoTabModel> list = new ArrayList<SCPatInfoTabModel>();
        for (JsonObject group : mGroups) {
            JsonObject copy = group.deepCopy();
            for (com.google.gson.JsonElement tab : copy.getAsJsonArray("childTabs")) {
                String id = YundiServer.str(tab.getAsJsonObject(), "tabId");
                tab.getAsJsonObject().addProperty("labeled", has.contains(id) ? "1" : "0");
            }
            list.add(server.mGson.fromJson(copy, SCPatInfoTabModel.class));
        }
        return server.ok(list);
    }

    /** 给患者打标签：objectId 为患者 userId，tabIds 逗号分隔（空为去掉全部标签） */
    private YundiServer.Answer modify(JsonObject body) {
        String userId = YundiServer.str(body, "objectId");
        SCUserModel user = null == userId ? null : server.patients().patients.get(userId);
        if (null == user) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        String tabIds = YundiServer.str(body, "tabIds");
        JsonArray tabList = new JsonArray();
        if (null != tabIds && tabIds.trim().length() > 0) {
            for (String id : tabIds.split(",")) {
                JsonObject tab = mTabs.get(id.trim());
                if (null == tab) {
                    return server.error(YundiServer.ERR_BAD_REQUEST, "没有这个标签：" + id);
                }
                JsonObject memberTab = new JsonObject();
                memberTab.addProperty("tabId", YundiServer.str(tab, "tabId"));
                memberTab.addProperty("tabName", YundiServer.str(tab, "tabName"));
                tabList.add(memberTab);
            }
        }
        JsonObject merged = server.mGson.toJsonTree(user).getAsJsonObject();
        merged.add("tabList", tabList);
        server.patients().patients.put(userId, server.mGson.fromJson(merged, SCUserModel.class));
        return server.ok(null);
    }

    /** 按标签筛选患者列表：tabIdList 每组一个 tabId 列表，组内有一个即可，各组都要满足；没选标签的组不筛 */
    static List<SCUserInfoListModel> screen(List<SCUserInfoListModel> list, List<List<String>> tabIdList) {
        if (null == tabIdList) {
            return list;
        }
        List<SCUserInfoListModel> result = new ArrayList<SCUserInfoListModel>();
        for (SCUserInfoListModel item : list) {
            Set<String> has = new HashSet<String>();
            if (null != item.getTabList()) {
                for (SCMemberTabModel tab : item.getTabList()) {
                    has.add(tab.getTabId());
                }
            }
            boolean match = true;
            for (List<String> group : tabIdList) {
                if (null != group && !group.isEmpty() && Collections.disjoint(has, group)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                result.add(item);
            }
        }
        return result;
    }

    /** 标签所在组的 tabId（没有这个标签时为它自己） */
    String groupOf(String tabId) {
        JsonObject tab = mTabs.get(tabId);
        return null == tab ? tabId : YundiServer.str(tab, "tabParentId");
    }

    /** 各标签组（医生的标签筛选 staffs/tabs 用） */
    List<JsonObject> groups() {
        return mGroups;
    }
}

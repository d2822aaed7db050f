// Stand-in for the Yundi health server's staff workbench paths (tasks, message centre, studios, follows, patient search, BMI, bookings): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonObject;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCCollectUserModel;
import com.valredor.sdk.model.SCMessageCountModel;
import com.valredor.sdk.model.SCMessageModel;
import com.valredor.sdk.model.SCTabModel;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.model.ScStudioListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 医生的工作台：任务（待处理 / 已完成 / 全部，处理后 isFinish 为 2 完成或 3 跟进）、消息中心（按类型分页、未读数、标为已读）、
 * 工作室（机构下的工作室和各自的患者数）、医生的标签筛选（标签组取自 TabPaths）、关注患者、按姓名搜索患者、BMI 记录、预约。
 * 任务、消息、工作室和预约由后台产生：addTask、addMessage、addStudio、addBooking（测试里调用），of(server) 取得本部分。
 */
public class WorkbenchPaths extends YundiServer.Part {

    private static final String TASKS = YundiServer.API + "taskInfo";
    private static final String MESSAGES = YundiServer.API + "messageCenter";
    private static final String STUDIOS = YundiServer.API + "staffs/studio/list";
    private static final String STAFF_TABS = YundiServer.API + "staffs/tabs";
    private static final String USERS = YundiServer.API + "users";
    private static final String BMI = YundiServer.API + "bmi";
    private static final String BOOKINGS = YundiServer.API + "booking";

    private static final Map<YundiServer, WorkbenchPaths> PARTS = Collections.synchronizedMap(new WeakHashMap<YundiServer, WorkbenchPaths>());

    /** taskId → 任务（新的在前） */
    private final Map<String, SCTaskModel> mTasks = new LinkedHashMap<String, SCTaskModel>();
    /** messageId → 消息（type "1" 事件提醒、"2" 提醒、"4" 预警） */
    private final Map<String, JsonObject> mMessages = new LinkedHashMap<String, JsonObject>();
    /** 机构名 → 机构及其工作室 */
    private final Map<String, ScStudioListModel> mOrganisations = new LinkedHashMap<String, ScStudioListModel>();
    private final List<SCBMIModel> mBmis = new ArrayList<SCBMIModel>();
    private final List<SCAppointmentModel> mBookings = new ArrayList<SCAppointmentModel>();
    private int mNextId = 1;

    WorkbenchPaths(YundiServer server) {
        super(server);
        PARTS.put(server, this);
    }

    /** 某个服务器替身的工作台部分 */
    public static WorkbenchPaths of(YundiServer server) {
        return PARTS.get(server);
    }

    /** 后台给医生派一个任务（未处理，isFinish 1），originType 决定处理它的界面；返回 taskId */
    public String addTask(String operatorId, String name, String originType, String userId, String userName) {
        synchronized (server) {
            JsonObject task = new JsonObject();
            String taskId = String.valueOf(mNextId++);
            task.addProperty("taskId", taskId);
            task.addProperty("name", name);
            task.addProperty("originType", originType);
            task.addProperty("type", "1");
            task.addProperty("status", "1");
            task.addProperty("isFinish", 1);
            task.addProperty("operatorId", operatorId);
            task.addProperty("userId", userId);
            task.addProperty("userName", userName);
            task.addProperty("createTime", "2026-01-01 08:00:00");
            mTasks.put(taskId, server.mGson.fromJson(task, SCTaskModel.class));
            return taskId;
        }
    }

    /** 某个任务现在的样子（后台查看） */
    public SCTaskModel task(String taskId) {
        synchronized (server) {
            return copy(mTasks.get(taskId), SCTaskModel.class);
        }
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

    /** 患者向医生预约某项服务（患者端的操作，bookingStatus 1 待服务）；返回 bookingId */
    public String addBooking(String personId, String userId, String userName, String serviceName, String bookingTime) {
        synchronized (server) {
            JsonObject booking = new JsonObject();
            String bookingId = String.valueOf(mNextId++);
            booking.addProperty("bookingId", bookingId);
            booking.addProperty("personid", personId);
            booking.addProperty("userId", userId);
            booking.addProperty("userName", userName);
            booking.addProperty("serviceName", serviceName);
            booking.addProperty("bookingTime", bookingTime);
            booking.addProperty("createTime", bookingTime);
            booking.addProperty("bookingStatus", 1);
            booking.addProperty("serviceUnit", "1");
            mBookings.add(0, server.mGson.fromJson(booking, SCAppointmentModel.class));
            return bookingId;
        }
    }

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String p = req.path;
        boolean mine = p.equals(TASKS) || p.startsWith(TASKS + "/") || p.equals(MESSAGES) || p.startsWith(MESSAGES + "/")
                || p.equals(STUDIOS) || p.equals(STAFF_TABS) || p.equals(USERS + "/collect") || p.equals(USERS + "/collect/remove")
                || (p.equals(USERS) && req.method.equals("GET")) || p.equals(BMI) || p.equals(BOOKINGS);
        if (!mine || p.equals(MESSAGES + "/advert")) {
            return null;
        }
        YundiServer.Account staff = server.signedIn(req);
        if (null == staff) {
            return server.notSignedIn();
        }
        int page = YundiServer.intQuery(req, "page", 1);
        int count = YundiServer.intQuery(req, "count", 10);
        if (p.equals(TASKS) && req.method.equals("GET")) {
            return server.ok(YundiServer.page(tasks(req.query.get("operatorId"), req.query.get("status"), req.query.get("type")), page, count));
        }
        if (p.startsWith(TASKS + "/") && req.method.equals("PUT")) {
            return processTask(staff, p.substring(TASKS.length() + 1), server.json(req));
        }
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
        if (p.equals(USERS)) {
            return server.ok(YundiServer.page(search(staff, req.query.get("name")), page, count));
        }
        if (p.equals(BMI)) {
            return req.method.equals("POST") ? addBmi(server.json(req)) : server.ok(YundiServer.page(bmis(req.query.get("userId"),
                    req.query.get("startTime"), req.query.get("endTime")), page, count));
        }
        return server.ok(YundiServer.page(bookings(req.query.get("personId"), req.query.get("userId"),
                req.query.get("bookingStatus"), req.query.get("userName")), page, count));
    }

    /** status "1" 未完成，"2" 已完成，其他为全部 */
    private List<SCTaskModel> tasks(String operatorId, String status, String type) {
        List<SCTaskModel> list = new ArrayList<SCTaskModel>();
        for (SCTaskModel task : mTasks.values()) {
            boolean done = null != task.getIsFinish() && task.getIsFinish() == 2;
            if ((null != operatorId && !operatorId.equals(task.getOperatorId())) || ("1".equals(status) && done)
                    || ("2".equals(status) && !done) || (null != type && type.length() > 0 && !type.equals(task.getType()))) {
                continue;
            }
            list.add(0, copy(task, SCTaskModel.class));
        }
        return list;
    }

    /** 处理任务：isFinish（2 完成，3 跟进）和处理备注；只有任务的处理人可以处理 */
    private YundiServer.Answer processTask(YundiServer.Account staff, String taskId, JsonObject body) {
        SCTaskModel task = mTasks.get(taskId);
        if (null == task) {
            return server.error(YundiServer.ERR_NOT_FOUND, "任务不存在");
        }
        if (!staff.staff.getPersonID().equals(task.getOperatorId())) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "不是您的任务");
        }
        String isFinish = YundiServer.str(body, "isFinish");
        if (!"2".equals(isFinish) && !"3".equals(isFinish)) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "处理结果不对");
        }
        task.setIsFinish(Integer.valueOf(isFinish));
        task.setOperatorMemo(YundiServer.str(body, "operatorMemo"));
        List<SCTaskModel> list = new ArrayList<SCTaskModel>();
        list.add(copy(task, SCTaskModel.class));
        return server.ok(list);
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

    private YundiServer.Answer addBmi(JsonObject body) {
        SCBMIModel bmi = server.mGson.fromJson(body, SCBMIModel.class);
        if (null == bmi.getUserId() || !server.patients().patients.containsKey(bmi.getUserId())) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        bmi.setBmiId(String.valueOf(mNextId++));
        mBmis.add(0, bmi);
        List<SCBMIModel> list = new ArrayList<SCBMIModel>();
        list.add(copy(bmi, SCBMIModel.class));
        return server.ok(list);
    }

    /** 某患者的 BMI 记录，新的在前，可限测量时间 */
    private List<SCBMIModel> bmis(String userId, String startTime, String endTime) {
        List<SCBMIModel> list = new ArrayList<SCBMIModel>();
        for (SCBMIModel bmi : mBmis) {
            String time = String.valueOf(bmi.getMeasureTime());
            if (String.valueOf(userId).equals(bmi.getUserId()) && (null == startTime || time.compareTo(startTime) >= 0)
                    && (null == endTime || time.compareTo(endTime) <= 0)) {
                list.add(copy(bmi, SCBMIModel.class));
            }
        }
        return list;
    }

    private List<SCAppointmentModel> bookings(String personId, String userId, String bookingStatus, String userName) {
        List<SCAppointmentModel> list = new ArrayList<SCAppointmentModel>();
        for (SCAppointmentModel booking : mBookings) {
            if ((null != personId && !personId.equals(booking.getPersonid())) || (null != userId && !userId.equals(booking.getUserId()))
                    || (null != bookingStatus && !bookingStatus.equals(String.valueOf(booking.getBookingStatus())))
                    || (null != userName && (null == booking.getUserName() || !booking.getUserName().contains(userName)))) {
                continue;
            }
            list.add(copy(booking, SCAppointmentModel.class));
        }
        return list;
    }

    private <T> T copy(Object model, Class<T> type) {
        return null == model ? null : server.mGson.fromJson(server.mGson.toJson(model), type);
    }
}

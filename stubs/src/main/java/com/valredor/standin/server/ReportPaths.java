// Stand-in for the Yundi health server's report paths (health reports, scheme review, BP reports, follow-up forms, reminders, diet/sport forum, steps, task assign, patient join): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valredor.sdk.model.SCUserModel;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 健康报告（状态 0 待提交 → 1 待审核 → 2 待发布 → 3 已发布，驳回为 4 待完善；审核中可转交给别的医生）、
 * 家庭血压报告、随访表单、用药和监测提醒、饮食运动帖子（点赞、评论）、步数、任务指派、患者入组申请。
 * 报告、表单、风险评估的网页由保存的数据拼成简单的 HTML。
 * 患者端和后台产生的数据（血压报告、随访表单、帖子、步数、任务、入组申请、饮食运动资料库）由后台方法 add* 放入。
 */
public class ReportPaths extends YundiServer.Part {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String FORUM = "/hsns/services/RestServices/yundihealth/forum/";
    private static final Map<YundiServer, ReportPaths> PARTS = new WeakHashMap<YundiServer, ReportPaths>();

    /** 健康报告 id → 报告 */
    private final Map<String, JsonObject> mReports = new LinkedHashMap<String, JsonObject>();
    private final List<JsonObject> mBpReports = new ArrayList<JsonObject>();
    private final List<JsonObject> mForms = new ArrayList<JsonObject>();
    private final List<JsonObject> mReminders = new ArrayList<JsonObject>();
    /** 帖子 id → 帖子（含 uid、cateId） */
    private final Map<String, JsonObject> mTopics = new LinkedHashMap<String, JsonObject>();
    /** 帖子 id → 点赞的人 */
    private final Map<String, Set<String>> mLikes = new LinkedHashMap<String, Set<String>>();
    /** 帖子 id → 评论 */
    private final Map<String, List<JsonObject>> mComments = new LinkedHashMap<String, List<JsonObject>>();
    /** 饮食（"1"）或运动（"0"）→ 资料库分类 */
    private final Map<String, JsonArray> mCategories = new LinkedHashMap<String, JsonArray>();
    /** userId → (日期 → 步数) */
    private final Map<String, Map<String, Integer>> mSteps = new LinkedHashMap<String, Map<String, Integer>>();
    private final Map<String, JsonObject> mTasks = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> mApplies = new LinkedHashMap<String, JsonObject>();
    private int mNextId = 1;

    ReportPaths(YundiServer server) {
        super(server);
        synchronized (PARTS) {
            PARTS.put(server, this);
        }
    }

    /** 服务器的这一部分（后台操作和查看保存的数据用） */
    public static ReportPaths of(YundiServer server) {
        synchronized (PARTS) {
            return PARTS.get(server);
        }
    }

    private String nextId() {
        return String.valueOf(mNextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    // ---------------------------------------------------------------- 后台操作

    /** 生成一份家庭血压报告（readings 为各次读数，如 "2026-12-01 08:00 128/82"），返回报告 id */
    public synchronized String addBpReport(String userId, String reportName, List<String> readings) {
        JsonObject report = new JsonObject();
        report.addProperty("id", nextId());
        report.addProperty("userId", userId);
        report.addProperty("reportName", reportName);
        report.addProperty("createTime", now());
        report.add("readings", server.mGson.toJsonTree(readings));
        mBpReports.add(0, report);
        return report.get("id").getAsString();
    }

    /** 给患者建一份随访表单（formReportState 如 "2" 已完成），返回表单 id */
    public synchronized String addFollowUpForm(String userId, String formReportState, String formName, String comcodeName, String content) {
        JsonObject form = new JsonObject();
        String id = nextId();
        form.addProperty("formId", id);
        form.addProperty("userId", userId);
        form.addProperty("formReportState", formReportState);
        form.addProperty("formName", formName);
        form.addProperty("formDate", today());
        form.addProperty("comcodeName", comcodeName);
        form.addProperty("content", content);
        form.addProperty("url", server.getBaseUrl() + "/formManage/viewFormPhone.do?formId=" + id);
        mForms.add(0, form);
        return id;
    }

    /** 患者发一条饮食（cateId "1"）或运动（"0"）帖子，返回帖子 id */
    public synchronized String addTopic(String userId, String cateId, String title, String brief, String mealType,
                                        String extensionName, String extensionNumber, List<String> imageUrls) {
        JsonObject topic = new JsonObject();
        String tid = nextId();
        topic.addProperty("tid", tid);
        topic.addProperty("uid", userId);
        topic.addProperty("cateId", cateId);
        topic.addProperty("title", title);
        topic.addProperty("brief", brief);
        topic.addProperty("mealType", mealType);
        topic.addProperty("dothingsTime", now());
        topic.addProperty("jumpUrl", server.getBaseUrl() + "/hsns/topicPhone.syb?tid=" + tid);
        topic.add("imageUrl", server.mGson.toJsonTree(imageUrls));
        topic.add("thumbnailImage", server.mGson.toJsonTree(imageUrls));
        JsonArray extension = new JsonArray();
        if (null != extensionName) {
            JsonObject item = new JsonObject();
            item.addProperty("cateTypeId", "1");
            item.addProperty("name", extensionName);
            item.addProperty("number", extensionNumber);
            extension.add(item);
        }
        topic.add("extension", extension);
        mTopics.put(tid, topic);
        mLikes.put(tid, new HashSet<String>());
        mComments.put(tid, new ArrayList<JsonObject>());
        return tid;
    }

    /** 患者某天的步数（yyyy-MM-dd）；每一天的步数也是一条运动帖子 */
    public synchronized void addSteps(String userId, String date, int steps) {
        Map<String, Integer> days = mSteps.get(userId);
        if (null == days) {
            days = new LinkedHashMap<String, Integer>();
            mSteps.put(userId, days);
        }
        days.put(date, steps);
        String tid = addTopic(userId, "0", date + " 步数", "今天走了" + steps + "步", null, "步数", String.valueOf(steps),
                new ArrayList<String>());
        JsonObject topic = mTopics.get(tid);
        topic.addProperty("stepsFlag", "1");
        topic.addProperty("stepsDate", date);
        topic.get("extension").getAsJsonArray().get(0).getAsJsonObject().addProperty("calorie", String.valueOf(steps / 25));
    }

    /** 饮食（"1"）或运动（"0"）资料库里加一个分类及其条目名称，返回分类 id */
    public synchronized String addCategory(String type, String cateName, String unit, List<String> itemNames) {
        JsonArray list = mCategories.get(type);
        if (null == list) {
            list = new JsonArray();
            mCategories.put(type, list);
        }
        JsonObject cate = new JsonObject();
        String cateId = nextId();
        cate.addProperty("cateId", cateId);
        cate.addProperty("cateName", cateName);
        JsonArray items = new JsonArray();
        for (String name : itemNames) {
            JsonObject item = new JsonObject();
            item.addProperty("itemId", nextId());
            item.addProperty("itemName", name);
            item.addProperty("itemUnit", unit);
            item.addProperty("cateId", cateId);
            items.add(item);
        }
        cate.add("itemList", items);
        list.add(cate);
        return cateId;
    }

    /** 给员工一条待办任务，返回任务 id */
    public synchronized String addTask(String operatorId, String name, String originType, String userId, String applyId) {
        JsonObject task = new JsonObject();
        String id = nextId();
        task.addProperty("taskId", id);
        task.addProperty("name", name);
        task.addProperty("type", "1");
        task.addProperty("originType", originType);
        task.addProperty("status", "1");
        task.addProperty("isFinish", 1);
        task.addProperty("operatorId", operatorId);
        task.addProperty("userId", userId);
        task.addProperty("createTime", now());
        task.addProperty("taskDescription", name);
        task.addProperty("applyId", applyId);
        if ("311".equals(originType)) {
            // 记录上传的任务指向患者最近的上传资料请求
            List<String> requests = PatientInfoPaths.of(server).fileRequests(userId);
            task.addProperty("fileRequestId", requests.isEmpty() ? null
                    : server.mGson.fromJson(requests.get(requests.size() - 1), JsonObject.class).get("fileRequestId").getAsString());
        }
        mTasks.put(id, task);
        return id;
    }

    /** 患者申请加入员工所在机构（applyStatus "1" 待审核），返回申请 id */
    public synchronized String addPatientApply(String userId, String staffId, String comCName) {
        SCUserModel user = server.patients().patients.get(userId);
        JsonObject apply = new JsonObject();
        String id = nextId();
        apply.addProperty("applyId", id);
        apply.addProperty("userId", userId);
        apply.addProperty("staffId", staffId);
        apply.addProperty("name", null == user ? null : user.getName());
        apply.addProperty("phone", null == user ? null : user.getPhone());
        apply.addProperty("comCName", comCName);
        apply.addProperty("applyStatus", "1");
        apply.addProperty("createTime", now());
        mApplies.put(id, apply);
        return id;
    }

    // ---------------------------------------------------------------- 查看保存的数据

    /** 健康报告的状态、当前处理医生、驳回理由 */
    public synchronized String reportField(String medicalRecordId, String name) {
        JsonObject report = mReports.get(medicalRecordId);
        return null == report ? null : YundiServer.str(report, name);
    }

    /** 任务的当前处理人、备注等 */
    public synchronized String taskField(String taskId, String name) {
        JsonObject task = mTasks.get(taskId);
        return null == task ? null : YundiServer.str(task, name);
    }

    /** 入组申请的状态 */
    public synchronized String applyStatus(String applyId) {
        JsonObject apply = mApplies.get(applyId);
        return null == apply ? null : YundiServer.str(apply, "applyStatus");
    }

    /** 患者归属的员工 */
    public synchronized String servicePersonOf(String userId) {
        SCUserModel user = server.patients().patients.get(userId);
        return null == user ? null : user.getServicePersonId();
    }

    /** 帖子的点赞数和评论数 */
    public synchronized int likeCount(String tid) {
        return mLikes.get(tid).size();
    }

    public synchronized List<String> comments(String tid) {
        List<String> list = new ArrayList<String>();
        for (JsonObject comment : mComments.get(tid)) {
            list.add(YundiServer.str(comment, "content"));
        }
        return list;
    }

    // ---------------------------------------------------------------- 路由

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String p = req.path;
        String m = req.method;
        // 网页（WebView 打开，不带令牌）
        if (m.equals("GET") && (p.equals("/medicalReportManage/viewMedicalRecordPhone.do")
                || p.equals("/medicalReportManage/modifyMedicalRecordPhone.do"))) {
            return reportPage(req, p.startsWith("/medicalReportManage/modify"));
        }
        if (m.equals("GET") && p.equals("/bloodpressurereport/jmpRecentReport.mv")) {
            return bpReportPage(req);
        }
        if (m.equals("GET") && p.equals("/formManage/viewFormPhone.do")) {
            return formPage(req);
        }
        if (m.equals("GET") && p.equals("/riskAssessment/viewRiskAssessmentPhone.do")) {
            return riskPage(req);
        }
        String api = p.startsWith(YundiServer.API) ? p.substring(YundiServer.API.length()) : null;
        String forum = p.startsWith(FORUM) ? p.substring(FORUM.length()) : null;
        boolean mine = p.equals("/bloodpressurereport/reportListApp.mv") || (null != forum && !forum.equals("verifyToken.syb"))
                || (null != api && (api.startsWith("medicalRecord") || api.startsWith("medicalScheme/getdoctorlist")
                || api.equals("medicalScheme/setTransferStatus") || api.equals("medicalScheme/setRejectStatus")
                || api.equals("formManage/getUserFormBasicInfoList") || api.equals("Medicalremind")
                || api.equals("target/getExerciseRecordList") || api.startsWith("taskInfo")
                || api.startsWith("userRecord/apply/")));
        if (!mine) {
            return null;
        }
        YundiServer.Account staff = server.signedIn(req);
        if (null == staff) {
            return server.notSignedIn();
        }
        String me = staff.staff.getPersonID();
        if (null != forum) {
            return forum(req, forum, me);
        }
        if (p.equals("/bloodpressurereport/reportListApp.mv")) {
            return server.ok(YundiServer.page(byUser(mBpReports, req.query.get("userId")),
                    YundiServer.intQuery(req, "pageNo", 1), YundiServer.intQuery(req, "pageSize", 10)));
        }
        if (m.equals("GET") && api.equals("medicalRecord")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject report : mReports.values()) {
                if (report.get("userId").getAsString().equals(req.query.get("userId"))) {
                    list.add(0, withFlag(report, me));
                }
            }
            return server.ok(YundiServer.page(list, YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (m.equals("POST") && api.equals("medicalRecord/createMedicalRecord")) {
            return createReport(staff, server.json(req));
        }
        if (m.equals("POST") && api.equals("medicalRecord/UpdateMedicalRecordStatus")) {
            return advanceReport(req.query.get("medicalRecordId"), me);
        }
        if (m.equals("GET") && api.equals("medicalScheme/getdoctorlist")) {
            return server.ok(YundiServer.page(staffList(me, null, null),
                    YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (m.equals("POST") && (api.equals("medicalScheme/setTransferStatus") || api.equals("medicalScheme/setRejectStatus"))) {
            return reviewReport(server.json(req), api.endsWith("setTransferStatus"), me);
        }
        if (m.equals("GET") && api.equals("formManage/getUserFormBasicInfoList")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject form : byUser(mForms, req.query.get("userId"))) {
                if (form.get("formReportState").getAsString().equals(req.query.get("formReportState"))) {
                    list.add(form);
                }
            }
            return server.ok(list);
        }
        if (api.equals("Medicalremind")) {
            return reminders(req);
        }
        if (m.equals("GET") && api.equals("target/getExerciseRecordList")) {
            return stepHistory(req);
        }
        if (api.startsWith("taskInfo")) {
            return tasks(req, api, me);
        }
        return applies(req, api, staff);
    }

    private static List<JsonObject> byUser(List<JsonObject> all, String userId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject item : all) {
            if (item.get("userId").getAsString().equals(userId)) {
                list.add(item);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- 健康报告

    /** 给当前员工看的报告：由他处理时 flag 为 "1" */
    private static JsonObject withFlag(JsonObject report, String me) {
        JsonObject copy = report.deepCopy();
        copy.addProperty("flag", me.equals(YundiServer.str(report, "personId")) ? "1" : "0");
        return copy;
    }

    private YundiServer.Answer createReport(YundiServer.Account staff, JsonObject body) {
        String userId = YundiServer.str(body, "userId");
        String name = YundiServer.str(body, "medicalRecordName");
        if (null == userId || !server.patients().patients.containsKey(userId)) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        if (null == name || name.trim().length() == 0) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请输入报告名称");
        }
        JsonObject report = new JsonObject();
        String id = nextId();
        report.addProperty("medicalRecordId", id);
        report.addProperty("medicalRecordName", name.trim());
        report.addProperty("userId", userId);
        report.addProperty("personId", staff.staff.getPersonID());
        report.addProperty("personName", staff.staff.getPersonName());
        report.addProperty("doctorName", staff.staff.getPersonName());
        report.addProperty("recordDate", YundiServer.str(body, "recordDateEnd"));
        report.addProperty("status", "0");
        mReports.put(id, report);
        return server.ok(one(withFlag(report, staff.staff.getPersonID())));
    }

    /** 提交、审核、发布：只有当前处理的医生能把报告推进到下一状态 */
    private YundiServer.Answer advanceReport(String id, String me) {
        JsonObject report = mReports.get(id);
        if (null == report) {
            return server.error(YundiServer.ERR_NOT_FOUND, "报告不存在");
        }
        if (!me.equals(YundiServer.str(report, "personId"))) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "该报告不由您处理");
        }
        String status = YundiServer.str(report, "status");
        if ("0".equals(status)) {
            report.addProperty("status", "1");
        } else if ("1".equals(status)) {
            report.addProperty("status", "2");
        } else if ("2".equals(status)) {
            report.addProperty("status", "3");
        } else {
            return server.error(YundiServer.ERR_BAD_REQUEST, "报告当前状态不能修改");
        }
        return server.ok(one(withFlag(report, me)));
    }

    /** 审核中的报告转交给另一位医生，或驳回待完善 */
    private YundiServer.Answer reviewReport(JsonObject body, boolean forward, String me) {
        JsonObject report = mReports.get(YundiServer.str(body, "medicalId"));
        if (!"0".equals(YundiServer.str(body, "medicaltype")) || null == report) {
            return server.error(YundiServer.ERR_NOT_FOUND, "方案不存在");
        }
        if (!me.equals(YundiServer.str(report, "personId")) || !"1".equals(YundiServer.str(report, "status"))) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "该报告不在您的审核中");
        }
        if (forward) {
            YundiServer.Account doctor = server.mAccountsById.get(YundiServer.str(body, "doctor"));
            if (null == doctor || doctor.staff.getPersonID().equals(me)) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "请选择转交的医生");
            }
            report.addProperty("personId", doctor.staff.getPersonID());
            report.addProperty("personName", doctor.staff.getPersonName());
        } else {
            String reason = YundiServer.str(body, "content");
            if (null == reason || reason.trim().length() == 0) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "请输入驳回理由");
            }
            report.addProperty("status", "4");
            report.addProperty("rejectReason", reason.trim());
        }
        return server.ok(one(withFlag(report, me)));
    }

    /** 除自己外的医护人员（按姓名、手机号筛选） */
    private List<JsonObject> staffList(String except, String name, String phone) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (YundiServer.Account account : server.mAccountsById.values()) {
            String pid = account.staff.getPersonID();
            if (pid.equals(except)) {
                continue;
            }
            if (null != name && name.length() > 0 && !String.valueOf(account.staff.getPersonName()).contains(name)) {
                continue;
            }
            if (null != phone && phone.length() > 0 && !String.valueOf(account.staff.getMobile()).contains(phone)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("personId", pid);
            item.addProperty("personName", account.staff.getPersonName());
            item.addProperty("mobile", account.staff.getMobile());
            list.add(item);
        }
        return list;
    }

    // ---------------------------------------------------------------- 提醒、步数

    private YundiServer.Answer reminders(YundiServer.Req req) {
        if (req.method.equals("POST")) {
            JsonObject body = server.json(req);
            String userId = YundiServer.str(body, "userId");
            String content = YundiServer.str(body, "content");
            if (null == userId || !server.patients().patients.containsKey(userId)) {
                return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
            }
            if (null == content || content.trim().length() == 0 || null == YundiServer.str(body, "remindTime")) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "请输入提醒内容和时间");
            }
            body.addProperty("remindId", nextId());
            mReminders.add(body);
            return server.ok(one(body));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject reminder : byUser(mReminders, req.query.get("userId"))) {
            if (String.valueOf(reminder.get("remindFlag").getAsInt()).equals(req.query.get("remindFlag"))) {
                list.add(reminder);
            }
        }
        return server.ok(YundiServer.page(list, YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
    }

    /** 某段日期内每天的步数和总数 */
    private YundiServer.Answer stepHistory(YundiServer.Req req) {
        String start = req.query.get("startdate");
        String end = req.query.get("enddate");
        Map<String, Integer> days = mSteps.get(req.query.get("userId"));
        JsonArray list = new JsonArray();
        int total = 0;
        if (null != days) {
            for (Map.Entry<String, Integer> e : days.entrySet()) {
                if (e.getKey().compareTo(start) >= 0 && e.getKey().compareTo(end) <= 0) {
                    JsonObject day = new JsonObject();
                    day.addProperty("date", e.getKey());
                    day.addProperty("steps", String.valueOf(e.getValue()));
                    list.add(day);
                    total += e.getValue();
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalSteps", String.valueOf(total));
        answer.add("list", list);
        return server.ok(answer);
    }

    // ---------------------------------------------------------------- 饮食运动论坛

    private YundiServer.Answer forum(YundiServer.Req req, String r, String me) {
        if (req.method.equals("GET") && r.equals("topics.syb")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject topic : mTopics.values()) {
                boolean step = "1".equals(YundiServer.str(topic, "stepsFlag"));
                if (!topic.get("uid").getAsString().equals(req.query.get("uid"))
                        || !topic.get("cateId").getAsString().equals(req.query.get("cateId"))
                        || (step && !"1".equals(req.query.get("isShowStep")))) {
                    continue;
                }
                list.add(0, topicFor(topic, me));
            }
            int size = YundiServer.intQuery(req, "pageSize", 10);
            int allPage = Math.max(1, (list.size() + size - 1) / size);
            List<JsonObject> page = YundiServer.page(list, YundiServer.intQuery(req, "currentPage", 1), size);
            for (JsonObject topic : page) {
                topic.addProperty("allPage", allPage);
            }
            return server.ok(page);
        }
        if (req.method.equals("GET") && r.equals("dataBank.syb")) {
            JsonArray list = mCategories.get(req.query.get("type"));
            return server.ok(null == list ? new JsonArray() : list);
        }
        if (req.method.equals("GET") && r.equals("posts.syb")) {
            List<JsonObject> comments = mComments.get(req.query.get("tid"));
            if (null == comments) {
                return server.error(YundiServer.ERR_NOT_FOUND, "帖子不存在");
            }
            return server.ok(YundiServer.page(comments, YundiServer.intQuery(req, "currentPage", 1), YundiServer.intQuery(req, "pageSize", 10)));
        }
        JsonObject body = server.json(req);
        String tid = YundiServer.str(body, "tid");
        if (req.method.equals("POST") && (r.equals("like.syb") || r.equals("post.syb"))) {
            if (null == tid || !mTopics.containsKey(tid)) {
                return server.error(YundiServer.ERR_NOT_FOUND, "帖子不存在");
            }
            JsonObject answer = new JsonObject();
            if (r.equals("like.syb")) {
                if ("1".equals(YundiServer.str(body, "likeAction"))) {
                    mLikes.get(tid).add(me);
                } else {
                    mLikes.get(tid).remove(me);
                }
                answer.addProperty("praiseNumber", String.valueOf(mLikes.get(tid).size()));
            } else {
                String content = YundiServer.str(body, "content");
                if (null == content || content.trim().length() == 0) {
                    return server.error(YundiServer.ERR_BAD_REQUEST, "请输入评论内容");
                }
                YundiServer.Account account = server.mAccountsById.get(me);
                JsonObject comment = new JsonObject();
                comment.addProperty("content", content);
                comment.addProperty("creatTime", now());
                JsonObject userInfo = new JsonObject();
                userInfo.addProperty("uid", me);
                userInfo.addProperty("name", account.staff.getPersonName());
                userInfo.addProperty("nickName", account.staff.getPersonName());
                comment.add("userInfo", userInfo);
                mComments.get(tid).add(comment);
                answer.addProperty("postNum", String.valueOf(mComments.get(tid).size()));
            }
            return server.ok(one(answer));
        }
        return server.error(YundiServer.ERR_NOT_FOUND, "no such path: " + req.method + " " + req.path);
    }

    /** 给员工看的帖子：是否点过赞、点赞数、评论数，今天的步数标为 todayFlag */
    private JsonObject topicFor(JsonObject topic, String me) {
        JsonObject copy = topic.deepCopy();
        String tid = YundiServer.str(topic, "tid");
        copy.addProperty("islike", mLikes.get(tid).contains(me) ? "1" : "0");
        copy.addProperty("likeNum", mLikes.get(tid).size());
        copy.addProperty("postNum", mComments.get(tid).size());
        copy.addProperty("todayFlag", today().equals(YundiServer.str(topic, "stepsDate")) ? "1" : "0");
        return copy;
    }

    // ---------------------------------------------------------------- 任务、入组申请

    private YundiServer.Answer tasks(YundiServer.Req req, String api, String me) {
        if (req.method.equals("GET") && api.equals("taskInfo")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            String isFinish = req.query.get("isFinish");
            String status = req.query.get("status");
            String type = req.query.get("type");
            String userId = req.query.get("userId");
            for (JsonObject task : mTasks.values()) {
                // status：“1” 未完成，“2” 已完成，其他为全部
                boolean done = task.get("isFinish").getAsInt() == 2;
                if (task.get("operatorId").getAsString().equals(req.query.get("operatorId"))
                        && (null == isFinish || isFinish.length() == 0 || isFinish.equals(task.get("isFinish").getAsString()))
                        && !("1".equals(status) && done) && !("2".equals(status) && !done)
                        && (null == type || type.length() == 0 || type.equals(YundiServer.str(task, "type")))
                        && (null == userId || userId.length() == 0 || userId.equals(YundiServer.str(task, "userId")))) {
                    list.add(0, withPatient(task));
                }
            }
            return server.ok(YundiServer.page(list, YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (req.method.equals("GET") && api.equals("taskInfo/getStaff")) {
            JsonObject task = mTasks.get(req.query.get("taskId"));
            if (null == task) {
                return server.error(YundiServer.ERR_NOT_FOUND, "任务不存在");
            }
            return server.ok(YundiServer.page(staffList(YundiServer.str(task, "operatorId"), req.query.get("staffName"),
                    req.query.get("phoneNumber")), YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (req.method.equals("PUT") && api.startsWith("taskInfo/")) {
            JsonObject task = mTasks.get(api.substring("taskInfo/".length()));
            if (null == task) {
                return server.error(YundiServer.ERR_NOT_FOUND, "任务不存在");
            }
            if (!me.equals(YundiServer.str(task, "operatorId"))) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "该任务不由您处理");
            }
            JsonObject body = server.json(req);
            String operatorId = YundiServer.str(body, "operatorId");
            String isFinish = YundiServer.str(body, "isFinish");
            if (null == operatorId || operatorId.equals(YundiServer.str(task, "operatorId"))) {
                // 处理人不变是处理任务：2 完成，3 跟进，带处理备注；换了处理人是转派
                if (!"2".equals(isFinish) && !"3".equals(isFinish)) {
                    return server.error(YundiServer.ERR_BAD_REQUEST, "处理结果不对");
                }
                task.addProperty("isFinish", Integer.valueOf(isFinish));
                addMemo(task, me, YundiServer.str(body, "operatorMemo"));
                return server.ok(one(task));
            }
            if (null == operatorId || !server.mAccountsById.containsKey(operatorId)) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "请选择人员");
            }
            task.addProperty("operatorId", operatorId);
            addMemo(task, me, YundiServer.str(body, "operatorMemo"));
            return server.ok(one(task));
        }
        return server.error(YundiServer.ERR_NOT_FOUND, "no such path: " + req.method + " " + req.path);
    }

    /** 任务带上它涉及的患者的姓名和帐号 */
    private JsonObject withPatient(JsonObject task) {
        JsonObject copy = task.deepCopy();
        SCUserModel user = server.patients().patients.get(YundiServer.str(task, "userId"));
        copy.addProperty("userName", null == user ? null : user.getName());
        copy.addProperty("account", null == user ? null : null == user.getAccount() ? user.getPhone() : user.getAccount());
        return copy;
    }

    /** 处理备注记入任务的备注列表（operatorMemo 为这个列表的 JSON：处理人、时间、内容）；原样送回的列表不再记入 */
    private void addMemo(JsonObject task, String me, String content) {
        String memos = YundiServer.str(task, "operatorMemo");
        if (null == content || content.equals(memos)) {
            return;
        }
        JsonArray list = null == memos ? new JsonArray() : server.mGson.fromJson(memos, JsonArray.class);
        JsonObject memo = new JsonObject();
        memo.addProperty("committer", server.mAccountsById.get(me).staff.getPersonName());
        memo.addProperty("time", now());
        memo.addProperty("content", content);
        list.add(memo);
        task.addProperty("operatorMemo", list.toString());
    }

    /** 查看申请；同意（"2"）后患者归入该员工名下，拒绝为 "3" */
    private YundiServer.Answer applies(YundiServer.Req req, String api, YundiServer.Account staff) {
        String id = api.equals("userRecord/apply/getApplyById") ? req.query.get("applyId") : api.substring("userRecord/apply/".length());
        JsonObject apply = mApplies.get(id);
        if (null == apply) {
            return server.error(YundiServer.ERR_NOT_FOUND, "申请不存在");
        }
        if (req.method.equals("PUT")) {
            String status = YundiServer.str(server.json(req), "applyStatus");
            if (!"2".equals(status) && !"3".equals(status)) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "请选择同意或拒绝");
            }
            if (!"1".equals(YundiServer.str(apply, "applyStatus"))) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "该申请已处理");
            }
            apply.addProperty("applyStatus", status);
            apply.addProperty("auditTime", now());
            SCUserModel user = server.patients().patients.get(YundiServer.str(apply, "userId"));
            if ("2".equals(status) && null != user) {
                user.setServicePersonId(staff.staff.getPersonID());
                user.setServicePersonName(staff.staff.getPersonName());
            }
            for (JsonObject task : mTasks.values()) {
                if (id.equals(YundiServer.str(task, "applyId"))) {
                    task.addProperty("isFinish", 2);
                }
            }
        } else if (!req.method.equals("GET")) {
            return null;
        }
        return server.ok(one(apply));
    }

    // ---------------------------------------------------------------- 网页

    private YundiServer.Answer reportPage(YundiServer.Req req, boolean editable) {
        JsonObject report = mReports.get(req.query.get("medicalRecordId"));
        if (null == report || !report.get("userId").getAsString().equals(req.query.get("userId"))) {
            return html(404, "<p>报告不存在</p>");
        }
        SCUserModel user = server.patients().patients.get(req.query.get("userId"));
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(esc(YundiServer.str(report, "medicalRecordName"))).append("</h1>");
        body.append("<p>患者：").append(esc(null == user ? "" : user.getName())).append("</p>");
        body.append("<p>报告日期：").append(esc(YundiServer.str(report, "recordDate"))).append("</p>");
        body.append("<p>医生：").append(esc(YundiServer.str(report, "personName"))).append("</p>");
        body.append("<p>状态：").append(statusName(YundiServer.str(report, "status"))).append("</p>");
        if (null != YundiServer.str(report, "rejectReason")) {
            body.append("<p>驳回理由：").append(esc(YundiServer.str(report, "rejectReason"))).append("</p>");
        }
        if (editable) {
            body.append("<p>编辑人：").append(esc(req.query.get("personId"))).append("</p>");
        }
        return html(200, body.toString());
    }

    private static String statusName(String status) {
        if ("0".equals(status)) {
            return "待提交";
        } else if ("1".equals(status)) {
            return "待审核";
        } else if ("2".equals(status)) {
            return "待发布";
        } else if ("3".equals(status)) {
            return "已发布";
        }
        return "待完善";
    }

    private YundiServer.Answer bpReportPage(YundiServer.Req req) {
        for (JsonObject report : mBpReports) {
            if (report.get("id").getAsString().equals(req.query.get("reportId"))
                    && report.get("userId").getAsString().equals(req.query.get("userId"))) {
                StringBuilder body = new StringBuilder("<h1>").append(esc(YundiServer.str(report, "reportName"))).append("</h1><ul>");
                for (int i = 0; i < report.get("readings").getAsJsonArray().size(); i++) {
                    body.append("<li>").append(esc(report.get("readings").getAsJsonArray().get(i).getAsString())).append("</li>");
                }
                return html(200, body.append("</ul>").toString());
            }
        }
        return html(404, "<p>报告不存在</p>");
    }

    private YundiServer.Answer formPage(YundiServer.Req req) {
        for (JsonObject form : mForms) {
            if (form.get("formId").getAsString().equals(req.query.get("formId"))) {
                return html(200, "<h1>" + esc(YundiServer.str(form, "formName")) + "</h1><p>" + esc(YundiServer.str(form, "formDate"))
                        + " " + esc(YundiServer.str(form, "comcodeName")) + "</p><p>" + esc(YundiServer.str(form, "content")) + "</p>");
            }
        }
        return html(404, "<p>表单不存在</p>");
    }

    /** 风险评估：患者资料和已发布的健康报告 */
    private YundiServer.Answer riskPage(YundiServer.Req req) {
        SCUserModel user = server.patients().patients.get(req.query.get("userId"));
        if (null == user) {
            return html(404, "<p>患者不存在</p>");
        }
        StringBuilder body = new StringBuilder("<h1>").append(esc(user.getName())).append(" 风险评估</h1><ul>");
        for (JsonObject report : mReports.values()) {
            if (report.get("userId").getAsString().equals(user.getUserId()) && "3".equals(YundiServer.str(report, "status"))) {
                body.append("<li>").append(esc(YundiServer.str(report, "medicalRecordName"))).append("</li>");
            }
        }
        return html(200, body.append("</ul>").toString());
    }

    private static String esc(String text) {
        return null == text ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static YundiServer.Answer html(int code, String body) {
        YundiServer.Answer answer = new YundiServer.Answer();
        answer.httpCode = code;
        answer.contentType = "text/html; charset=UTF-8";
        answer.bytes = ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>").getBytes(UTF8);
        return answer;
    }

    private static <T> List<T> one(T item) {
        List<T> list = new ArrayList<T>();
        list.add(item);
        return list;
    }
}

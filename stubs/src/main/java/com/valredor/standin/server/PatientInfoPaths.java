// Stand-in for the Yundi health server's patient record paths (health files and images, hospital checks, upload requests, disease stages, appointments, service packs): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valredor.sdk.model.SCUserModel;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 患者档案：档案（医院检查、就诊记录、用药方案、出院小结，带图片）、医院检查结果、请患者上传资料的请求、
 * 糖尿病和高血压的管理阶段、患者的预约（咨询、电话）、已购服务包与服务次数。
 * 患者那边产生的数据（购买服务包、预约、医院录入的检查结果）经由 {@link #of(YundiServer)} 的公开方法记入，
 * 像患者端和医院端的请求一样。
 */
public class PatientInfoPaths extends YundiServer.Part {

    private static final String FILE = YundiServer.API + "userRecord/fileRecord/";
    private static final String REQUEST = YundiServer.API + "userRecord/fileRequest/";
    private static final String BOOKING = YundiServer.API + "booking";
    private static final String PACKS = YundiServer.API + "orderManage/getUserServicePacks";
    private static final String IMAGES = "/fileRecord/images/";
    private static final Map<YundiServer, PatientInfoPaths> PARTS = new WeakHashMap<YundiServer, PatientInfoPaths>();

    /** 档案 id → 档案 */
    private final Map<String, JsonObject> mFiles = new LinkedHashMap<String, JsonObject>();
    /** 检查 id → 检查结果 */
    private final Map<String, JsonObject> mChecks = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> mRequests = new LinkedHashMap<String, JsonObject>();
    private final Map<String, byte[]> mImages = new LinkedHashMap<String, byte[]>();
    private final Map<String, JsonObject> mBookings = new LinkedHashMap<String, JsonObject>();
    /** 订单 id → 已购服务包（含服务项目） */
    private final Map<String, JsonObject> mOrders = new LinkedHashMap<String, JsonObject>();
    private int mNextId = 1;

    PatientInfoPaths(YundiServer server) {
        super(server);
        synchronized (PARTS) {
            PARTS.put(server, this);
        }
    }

    /** 某个服务器替身上的这一部分（记入患者端、医院端产生的数据用） */
    public static PatientInfoPaths of(YundiServer server) {
        synchronized (PARTS) {
            return PARTS.get(server);
        }
    }

    private String nextId(String prefix) {
        return prefix + (mNextId++);
    }

    // ---------------------------------------------------------------- 患者端、医院端产生的数据

    /**
     * 患者购买服务包（医生 staffId 提供）：记下订单和每个服务项目的次数，并记为已购买
     *
     * @param products 服务项目：名称、说明、总次数，每三个一组
     * @return 订单 id
     */
    public String buyServicePack(String userId, String staffId, String packName, String comName, String... products) {
        synchronized (server) {
            JsonObject order = new JsonObject();
            String orderId = nextId("order");
            order.addProperty("orderId", orderId);
            order.addProperty("servicePackId", nextId("pack"));
            order.addProperty("servicePackName", packName);
            order.addProperty("comcodeName", comName);
            order.addProperty("userId", userId);
            order.addProperty("doctorId", staffId);
            order.addProperty("orderStatus", "1");
            order.addProperty("purchaseTime", "2026-12-01 09:00:00");
            order.addProperty("startTime", "2026-12-01");
            order.addProperty("endTime", "2027-11-30");
            order.addProperty("servicePackUrl", server.getBaseUrl() + "/servicePack/servicePackPhone.do?orderId=" + orderId);
            JsonArray productArray = new JsonArray();
            for (int i = 0; i + 2 < products.length; i += 3) {
                JsonObject product = new JsonObject();
                product.addProperty("productName", products[i]);
                product.addProperty("describe", products[i + 1]);
                product.addProperty("totalTime", Integer.parseInt(products[i + 2]));
                product.addProperty("usedTime", 0);
                productArray.add(product);
            }
            order.add("serviceProductInfo", productArray);
            mOrders.put(orderId, order);
            server.patients().bought.add(staffId + "#" + userId);
            return orderId;
        }
    }

    /**
     * 患者预约（咨询 "0" 或电话 "1"），状态为待处理（1）
     *
     * @return 预约 id
     */
    public String book(String userId, String staffId, String bookingType, String serviceName, String bookingTime, String content) {
        synchronized (server) {
            SCUserModel user = server.patients().patients.get(userId);
            JsonObject booking = new JsonObject();
            booking.addProperty("bookingType", bookingType);
            booking.addProperty("userId", userId);
            booking.addProperty("personid", staffId);
            booking.addProperty("userName", null == user ? null : user.getName());
            booking.addProperty("phone", null == user ? null : user.getPhone());
            booking.addProperty("serviceName", serviceName);
            booking.addProperty("serviceUnit", "1");
            booking.addProperty("bookingTime", bookingTime);
            booking.addProperty("createTime", "2026-12-01 09:00:00");
            booking.addProperty("consultingContent", content);
            booking.addProperty("canModify", "1");
            return YundiServer.str(addBooking(booking), "bookingId");
        }
    }

    /** 存下一个新预约（待处理 1），给它 id 和详情页地址 */
    JsonObject addBooking(JsonObject booking) {
        String bookingId = nextId("booking");
        booking.addProperty("bookingId", bookingId);
        booking.addProperty("bookingStatus", 1);
        booking.addProperty("bookingDetailsUrl", server.getBaseUrl() + "/booking/bookingDetailsPhone.do?bookingId=" + bookingId);
        mBookings.put(bookingId, booking);
        return booking;
    }

    /** 某员工的全部预约 */
    List<JsonObject> bookingsOf(String staffId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject booking : mBookings.values()) {
            if (matches(booking, "personid", staffId)) {
                list.add(booking);
            }
        }
        return list;
    }

    /**
     * 医院录入一次检查：记下检查结果和对应的医院检查档案（已录入，不可删除）
     *
     * @param items 检查分类、项目、结果，每三个一组
     * @return 检查 id
     */
    public String enterHospitalCheck(String userId, String hospital, String checkTime, String... items) {
        synchronized (server) {
            String checkId = nextId("check");
            JsonObject check = new JsonObject();
            check.addProperty("checkId", checkId);
            check.addProperty("checkTime", checkTime);
            check.addProperty("hospital", hospital);
            Map<String, JsonArray> classes = new LinkedHashMap<String, JsonArray>();
            for (int i = 0; i + 2 < items.length; i += 3) {
                if (!classes.containsKey(items[i])) {
                    classes.put(items[i], new JsonArray());
                }
                JsonObject project = new JsonObject();
                project.addProperty("projectName", items[i + 1]);
                project.addProperty("result", items[i + 2]);
                classes.get(items[i]).add(project);
            }
            JsonArray classArray = new JsonArray();
            for (Map.Entry<String, JsonArray> e : classes.entrySet()) {
                JsonObject checkClass = new JsonObject();
                checkClass.addProperty("className", e.getKey());
                checkClass.add("checkProjectDTOs", e.getValue());
                classArray.add(checkClass);
            }
            check.add("checkSecondDTOs", classArray);
            mChecks.put(userId + "#" + checkId, check);
            JsonObject file = newFile(userId, "1", checkTime, null, "2", "0");
            file.addProperty("detailId", checkId);
            return checkId;
        }
    }

    /**
     * 患者为某个任务（请上传资料的任务）上传了一份档案（原始图片待录入）
     *
     * @return 档案 id
     */
    public String uploadForTask(String userId, String taskId, String fileType, String fileTime) {
        synchronized (server) {
            SCUserModel user = server.patients().patients.get(userId);
            JsonObject file = newFile(userId, fileType, fileTime, null, "1", "1");
            file.addProperty("taskId", taskId);
            file.addProperty("userName", null == user ? null : user.getName());
            file.addProperty("phone", null == user ? null : user.getPhone());
            file.addProperty("comCName", null == user ? null : user.getServiceComName());
            return file.get("fileRecordId").getAsString();
        }
    }

    private JsonObject newFile(String userId, String fileType, String fileTime, String diagnosis, String inputStatus, String deleteFlag) {
        JsonObject file = new JsonObject();
        String id = nextId("file");
        file.addProperty("fileRecordId", id);
        file.addProperty("userId", userId);
        file.addProperty("fileType", fileType);
        file.addProperty("fileTime", fileTime);
        file.addProperty("diagnosis", diagnosis);
        file.addProperty("inputStatus", inputStatus);
        file.addProperty("deleteFlag", deleteFlag);
        file.add("fileRecordAttachList", new JsonArray());
        mFiles.put(id, file);
        return file;
    }

    // ---------------------------------------------------------------- 路由

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String p = req.path;
        String m = req.method;
        if (m.equals("GET") && p.startsWith(IMAGES)) {
            return image(p.substring(IMAGES.length()));
        }
        if (m.equals("GET") && p.equals("/booking/bookingPhone.do")) {
            return bookingPage(req.query.get("servicePeopleId"), req.query.get("userId"), req.query.get("comCName"),
                    req.query.get("jobTitle"));
        }
        if (m.equals("GET") && p.equals("/booking/bookingDetailsPhone.do")) {
            JsonObject booking = mBookings.get(req.query.get("bookingId"));
            return page("预约详情", null == booking ? null : new String[]{"服务", text(booking, "serviceName"), "患者", text(booking, "userName"),
                    "预约时间", text(booking, "bookingTime"), "留言", text(booking, "consultingContent"),
                    "状态", String.valueOf(booking.get("bookingStatus").getAsInt())});
        }
        if (m.equals("GET") && p.equals("/servicePack/servicePackPhone.do")) {
            return servicePackPage(mOrders.get(req.query.get("orderId")));
        }
        boolean upload = p.equals("/FileUpLoadServlet") && ("fileRecord".equals(req.query.get("uploadType"))
                || "usersAvatar".equals(req.query.get("uploadType")));
        if (!upload && !p.startsWith(FILE) && !p.startsWith(REQUEST) && !p.equals(YundiServer.API + "checkResult")
                && !p.equals(YundiServer.API + "glucose/glucoseTabs") && !p.equals("/rest/cloudbasis/tabs/bloodpressurelist.mv")
                && !p.equals(BOOKING) && !p.startsWith(BOOKING + "/") && !p.equals(PACKS)
                && !p.equals(YundiServer.API + "services/servicePack") && !p.equals(YundiServer.API + "orderManage")) {
            return null;
        }
        YundiServer.Account staff = server.signedIn(req);
        if (null == staff) {
            return server.notSignedIn();
        }
        if (upload) {
            return upload(req);
        }
        if (m.equals("GET") && p.equals(FILE + "getFileRecordList")) {
            return fileList(req.query.get("userId"), req.query.get("fileType"));
        }
        if (m.equals("GET") && p.equals(FILE + "getFileRecordByTaskId")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject file : mFiles.values()) {
                if (matches(file, "taskId", req.query.get("taskId")) && file.has("taskId")) {
                    list.add(file);
                }
            }
            return server.ok(list);
        }
        if (m.equals("POST") && p.equals(FILE + "addFileRecord")) {
            return addFile(server.json(req));
        }
        if (m.equals("DELETE") && p.startsWith(FILE + "deleteFileRecord/")) {
            return deleteFile(p.substring((FILE + "deleteFileRecord/").length()).split("/")[0]);
        }
        if (m.equals("GET") && p.equals(YundiServer.API + "checkResult")) {
            JsonObject check = mChecks.get(req.query.get("userId") + "#" + req.query.get("checkId"));
            return null == check ? server.error(YundiServer.ERR_NOT_FOUND, "没有该检查") : server.ok(check);
        }
        if (m.equals("POST") && p.equals(REQUEST + "addRequest")) {
            return addRequest(server.json(req));
        }
        if (m.equals("GET") && p.equals(REQUEST + "getRequestById")) {
            JsonObject request = mRequests.get(req.query.get("fileRequestId"));
            return null == request ? server.error(YundiServer.ERR_NOT_FOUND, "没有该请求") : server.ok(one(request));
        }
        if (p.equals(YundiServer.API + "glucose/glucoseTabs")) {
            return server.ok(tabs("0", "糖尿病前期", "1", "1型糖尿病", "2", "2型糖尿病", "3", "妊娠糖尿病", "5", "其他类型糖尿病"));
        }
        if (p.equals("/rest/cloudbasis/tabs/bloodpressurelist.mv")) {
            return server.ok(tabs("1", "1级高血压", "2", "2级高血压", "3", "3级高血压"));
        }
        if (p.equals(BOOKING) || p.startsWith(BOOKING + "/")) {
            return booking(req, p.substring(BOOKING.length()));
        }
        if (m.equals("GET") && p.equals(PACKS)) {
            return server.ok(YundiServer.page(orders(req.query.get("userId")),
                    YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (m.equals("GET") && p.equals(YundiServer.API + "services/servicePack")) {
            JsonObject order = mOrders.get(req.query.get("orderId"));
            if (null == order || !order.get("servicePackId").getAsString().equals(req.query.get("servicePackId"))) {
                return server.error(YundiServer.ERR_NOT_FOUND, "没有该服务包");
            }
            return server.ok(order);
        }
        if (m.equals("GET") && p.equals(YundiServer.API + "orderManage")) {
            return server.ok(YundiServer.page(purchased(req.query.get("userId")),
                    YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        return null;
    }

    // ---------------------------------------------------------------- 档案

    private YundiServer.Answer fileList(String userId, String fileType) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject file : mFiles.values()) {
            if (file.get("userId").getAsString().equals(userId) && file.get("fileType").getAsString().equals(fileType)) {
                list.add(file);
            }
        }
        Collections.reverse(list);
        return server.ok(list);
    }

    private YundiServer.Answer addFile(JsonObject body) {
        String userId = YundiServer.str(body, "userId");
        String fileType = YundiServer.str(body, "fileType");
        if (null == userId || !server.patients().patients.containsKey(userId)) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        if (null == fileType || !"1234".contains(fileType) || fileType.length() != 1) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "档案类型有误");
        }
        JsonObject file = newFile(userId, fileType, YundiServer.str(body, "fileTime"), YundiServer.str(body, "diagnosis"), "1", "1");
        JsonArray attaches = new JsonArray();
        JsonElement urls = body.get("fileAttachUrls");
        if (null != urls && urls.isJsonArray()) {
            for (JsonElement url : urls.getAsJsonArray()) {
                JsonObject attach = new JsonObject();
                attach.addProperty("fileAttachUrl", url.getAsString());
                attaches.add(attach);
            }
        }
        file.add("fileRecordAttachList", attaches);
        return server.ok(one(file));
    }

    private YundiServer.Answer deleteFile(String fileRecordId) {
        JsonObject file = mFiles.get(fileRecordId);
        if (null == file) {
            return server.error(YundiServer.ERR_NOT_FOUND, "档案不存在");
        }
        if ("0".equals(file.get("deleteFlag").getAsString())) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "该档案不能删除");
        }
        mFiles.remove(fileRecordId);
        return server.ok(one(file));
    }

    /** 上传图片：档案原始图片（uploadType=fileRecord），或患者头像（uploadType=usersAvatar&userId=） */
    private YundiServer.Answer upload(YundiServer.Req req) {
        List<byte[]> parts = multipartFiles(req);
        if (parts.isEmpty()) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "没有收到图片");
        }
        SCUserModel user = null;
        if ("usersAvatar".equals(req.query.get("uploadType"))) {
            user = server.patients().patients.get(req.query.get("userId"));
            if (null == user) {
                return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
            }
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (byte[] part : parts) {
            String id = nextId("img") + ".png";
            mImages.put(id, part);
            JsonObject uploaded = new JsonObject();
            uploaded.addProperty("fileUrl", server.getBaseUrl() + IMAGES + id);
            list.add(uploaded);
        }
        if (null != user) {
            user.setAvatar(list.get(0).get("fileUrl").getAsString());
        }
        return server.ok(list);
    }

    private YundiServer.Answer image(String id) {
        byte[] bytes = mImages.get(id);
        YundiServer.Answer answer = new YundiServer.Answer();
        if (null == bytes) {
            answer.httpCode = 404;
            answer.bytes = new byte[0];
        } else {
            answer.contentType = "image/png";
            answer.bytes = bytes;
        }
        return answer;
    }

    /** multipart/form-data 里每个部分的内容 */
    private static List<byte[]> multipartFiles(YundiServer.Req req) {
        List<byte[]> parts = new ArrayList<byte[]>();
        String type = req.contentType;
        int b = null == type ? -1 : type.indexOf("boundary=");
        if (b < 0 || null == req.body) {
            return parts;
        }
        String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").trim();
        Charset latin = Charset.forName("ISO-8859-1");
        String text = new String(req.body, latin);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + boundary, start + boundary.length());
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            parts.add(text.substring(headersEnd + 4, next).getBytes(latin));
            start = next + 2;
        }
        return parts;
    }

    // ---------------------------------------------------------------- 上传资料的请求

    private YundiServer.Answer addRequest(JsonObject body) {
        SCUserModel user = server.patients().patients.get(YundiServer.str(body, "userId"));
        if (null == user) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        String start = YundiServer.str(body, "startTime");
        String end = YundiServer.str(body, "endTime");
        if (null == start || null == end || start.compareTo(end) > 0) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "结束日期不能小于起始日期");
        }
        JsonObject request = new JsonObject();
        String id = nextId("request");
        request.addProperty("fileRequestId", id);
        request.addProperty("userId", user.getUserId());
        request.addProperty("creater", YundiServer.str(body, "creater"));
        request.addProperty("userName", user.getName());
        request.addProperty("phone", user.getPhone());
        request.addProperty("comCName", user.getServiceComName());
        request.addProperty("startTime", start);
        request.addProperty("endTime", end);
        int chosen = 0;
        for (String flag : new String[]{"hospitalCheckup", "diagnosticRecord", "medicationPlan", "dischargeSummary"}) {
            int value = "1".equals(YundiServer.str(body, flag)) ? 1 : 0;
            chosen += value;
            request.addProperty(flag, value);
        }
        if (chosen == 0) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请选择上传内容");
        }
        mRequests.put(id, request);
        return server.ok(one(request));
    }

    /** 上传资料的请求（测试和后台查看用） */
    public List<String> fileRequests(String userId) {
        synchronized (server) {
            List<String> list = new ArrayList<String>();
            for (JsonObject request : mRequests.values()) {
                if (request.get("userId").getAsString().equals(userId)) {
                    list.add(request.toString());
                }
            }
            return list;
        }
    }

    // ---------------------------------------------------------------- 标签

    private List<JsonObject> tabs(String... statusAndNames) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (int i = 0; i + 1 < statusAndNames.length; i += 2) {
            JsonObject tab = new JsonObject();
            tab.addProperty("status", statusAndNames[i]);
            tab.addProperty("tabName", statusAndNames[i + 1]);
            list.add(tab);
        }
        return list;
    }

    // ---------------------------------------------------------------- 预约

    private YundiServer.Answer booking(YundiServer.Req req, String r) {
        String m = req.method;
        if (m.equals("GET") && r.isEmpty()) {
            String type = req.query.get("bookingType");
            String status = req.query.get("bookingStatus");
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject booking : mBookings.values()) {
                if (matches(booking, "userId", req.query.get("userId")) && matches(booking, "personid", req.query.get("personId"))
                        && matches(booking, "bookingType", type) && (null == req.query.get("userName") || text(booking, "userName").contains(req.query.get("userName")))
                        && (null == status || ("," + status + ",").contains("," + booking.get("bookingStatus").getAsInt() + ","))) {
                    list.add(booking);
                }
            }
            Collections.reverse(list);
            return server.ok(YundiServer.page(list, YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        JsonObject body = m.equals("POST") ? server.json(req) : new JsonObject();
        String bookingId = m.equals("GET") ? req.query.get("bookingId") : YundiServer.str(body, "bookingId");
        JsonObject booking = null == bookingId ? null : mBookings.get(bookingId);
        if (null == booking) {
            return server.error(YundiServer.ERR_NOT_FOUND, "预约不存在");
        }
        if (m.equals("POST") && r.equals("/modify")) {
            // 完成 3，取消 4（closeType 为取消方）
            JsonElement status = body.get("bookingStatus");
            if (null == status || status.isJsonNull() || (status.getAsInt() != 3 && status.getAsInt() != 4)) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "预约状态有误");
            }
            if (booking.get("bookingStatus").getAsInt() >= 3) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "该预约已处理");
            }
            booking.addProperty("bookingStatus", status.getAsInt());
            copy(body, booking, "closeType");
            copy(body, booking, "remark");
            return server.ok(one(booking));
        }
        if (m.equals("POST") && (r.equals("/takeOffBooking") || r.equals("/finishBooking"))) {
            booking.addProperty("bookingStatus", r.equals("/takeOffBooking") ? 4 : 3);
            copy(body, booking, "closeType");
            return server.ok(one(booking));
        }
        if (m.equals("GET") && r.equals("/cancel")) {
            booking.addProperty("bookingStatus", 4);
            return server.ok(null);
        }
        if (m.equals("POST") && r.equals("/modefiyTime")) {
            if (null == YundiServer.str(body, "bookingTime")) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "请选择预约时间");
            }
            copy(body, booking, "bookingTime");
            copy(body, booking, "remark");
            booking.addProperty("bookingStatus", 2);
            return server.ok(null);
        }
        return null;
    }

    /** 预约服务页面：患者、服务人员、机构，以及该患者与此服务人员尚未完成的预约 */
    private YundiServer.Answer bookingPage(String servicePeopleId, String userId, String comName, String jobTitle) {
        SCUserModel user = server.patients().patients.get(userId);
        YundiServer.Account staff = null == servicePeopleId ? null : server.mAccountsById.get(servicePeopleId);
        List<String> rows = new ArrayList<String>();
        rows.add("患者");
        rows.add(null == user ? "" : user.getName());
        rows.add("服务人员");
        rows.add(null == staff ? "" : staff.staff.getPersonName());
        rows.add("机构");
        rows.add(comName);
        if (null != jobTitle) {
            rows.add("职称");
            rows.add(jobTitle);
        }
        for (JsonObject booking : mBookings.values()) {
            if (matches(booking, "userId", userId) && matches(booking, "personid", servicePeopleId)
                    && booking.get("bookingStatus").getAsInt() < 3) {
                rows.add("已预约");
                rows.add(text(booking, "serviceName") + " " + text(booking, "bookingTime"));
            }
        }
        return page(null == staff ? "预约服务" : "预约 " + staff.staff.getPersonName(), rows.toArray(new String[0]));
    }

    /** 服务包页面：包名、机构、有效期和各服务项目的次数 */
    private YundiServer.Answer servicePackPage(JsonObject order) {
        if (null == order) {
            return page("服务包", null);
        }
        List<String> rows = new ArrayList<String>();
        rows.add("服务包");
        rows.add(text(order, "servicePackName"));
        rows.add("机构");
        rows.add(text(order, "comcodeName"));
        rows.add("有效期");
        rows.add(text(order, "startTime") + " 至 " + text(order, "endTime"));
        for (JsonElement e : order.getAsJsonArray("serviceProductInfo")) {
            JsonObject product = e.getAsJsonObject();
            rows.add(text(product, "productName"));
            rows.add(text(product, "describe") + "，已用 " + product.get("usedTime").getAsInt() + "/" + product.get("totalTime").getAsInt() + " 次");
        }
        return page("服务包", rows.toArray(new String[0]));
    }

    /** 由存储的数据做的纯 HTML 页面：标题和“名称：值”各行；rows 为 null 时是“没有找到” */
    private static YundiServer.Answer page(String title, String[] rows) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3>");
        if (null == rows) {
            html.append("<p>没有找到</p>");
        } else {
            for (int i = 0; i + 1 < rows.length; i += 2) {
                html.append("<p>").append(escape(rows[i])).append("：").append(escape(rows[i + 1])).append("</p>");
            }
        }
        html.append("</body></html>");
        YundiServer.Answer answer = new YundiServer.Answer();
        answer.contentType = "text/html; charset=UTF-8";
        answer.bytes = html.toString().getBytes(Charset.forName("UTF-8"));
        return answer;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static String escape(String s) {
        return null == s ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean matches(JsonObject object, String name, String value) {
        return null == value || value.isEmpty() || (object.has(name) && !object.get(name).isJsonNull()
                && object.get(name).getAsString().equals(value));
    }

    private static void copy(JsonObject from, JsonObject to, String name) {
        if (from.has(name) && !from.get(name).isJsonNull()) {
            to.add(name, from.get(name));
        }
    }

    /** 预约的当前状态（测试和后台查看用） */
    public int bookingStatus(String bookingId) {
        synchronized (server) {
            return mBookings.get(bookingId).get("bookingStatus").getAsInt();
        }
    }

    // ---------------------------------------------------------------- 服务包

    private List<JsonObject> orders(String userId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : mOrders.values()) {
            if (order.get("userId").getAsString().equals(userId)) {
                list.add(order);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** 已购服务的各个项目及次数 */
    private List<JsonObject> purchased(String userId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : orders(userId)) {
            for (JsonElement e : order.getAsJsonArray("serviceProductInfo")) {
                JsonObject product = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("productName", product.get("productName").getAsString());
                item.addProperty("comCName", order.get("comcodeName").getAsString());
                item.addProperty("purchaseTime", order.get("purchaseTime").getAsString());
                item.addProperty("serviceUnit", "1");
                item.addProperty("totalTime", product.get("totalTime").getAsInt());
                item.addProperty("usedTime", product.get("usedTime").getAsInt());
                item.addProperty("doctorAssistant", order.get("doctorId").getAsString());
                list.add(item);
            }
        }
        return list;
    }

    private static List<JsonObject> one(JsonObject object) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        list.add(object);
        return list;
    }
}

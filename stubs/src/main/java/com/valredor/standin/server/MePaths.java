// Stand-in for the Yundi health server's "Me" paths (earnings, identity check, cash password, image upload, bookings, platform pages): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCModifyAppointmentModel;
import com.valredor.sdk.model.SCUserISubmItdentityInfoModel;
import com.valredor.sdk.model.SCUserModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 员工自己的：收入（按月汇总、订单明细）、身份认证（银行、城市、短信码、证件照、提交、审核）、提现密码重置、
 * 上传图片、预约（列表、改时间、详情页）、平台地址（商城、条款、协议页）、服务时间页。
 * 订单结算、身份审核和患者预约在后台或患者端发生，由 {@link YundiServer} 的公开方法交进来。
 */
public class MePaths extends YundiServer.Part {

    /** 每个服务器的这一部分（测试扮演后台、患者端时用 {@link #of} 取） */
    private static final Map<YundiServer, MePaths> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<YundiServer, MePaths>());

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CLOUD = "/rest/cloudbasis/";
    private static final String BOOKING = YundiServer.API + "booking";

    /** 开户银行（参考数据） */
    private static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "招商银行"};
    /** 省份 → 城市（参考数据） */
    private static final String[][] CITIES = {
            {"北京市", "北京市"},
            {"上海市", "上海市"},
            {"广东省", "广州市", "深圳市", "珠海市"},
            {"江苏省", "南京市", "苏州市"},
    };

    /** 员工 id → 已结算的订单（按结算顺序） */
    private final Map<String, List<JsonObject>> mOrders = new HashMap<String, List<JsonObject>>();
    /** 员工 id → 身份认证资料（含 bankStatus：1 审核中、2 通过、3 未通过） */
    private final Map<String, JsonObject> mIdentities = new HashMap<String, JsonObject>();
    /** 员工 id → 提现密码 */
    private final Map<String, String> mCashPasswords = new HashMap<String, String>();
    /** 手机号 → 身份认证/提现密码的短信验证码 */
    private final Map<String, String> mCodes = new HashMap<String, String>();
    /** 已验过短信码、可以重设提现密码的员工 */
    private final Map<String, Boolean> mVerified = new HashMap<String, Boolean>();
    /** sha1 → 上传的图片 */
    private final Map<String, byte[]> mImages = new HashMap<String, byte[]>();
    /** bookingId → 预约；bookingType（0 咨询、1 电话）另记 */
    private final Map<String, SCAppointmentModel> mBookings = new LinkedHashMap<String, SCAppointmentModel>();
    private final Map<String, String> mBookingTypes = new HashMap<String, String>();
    /** 文件名 → 发布的安装包 */
    private final Map<String, byte[]> mApks = new HashMap<String, byte[]>();
    private final SecureRandom mRandom = new SecureRandom();
    private int mNextId = 1;

    MePaths(YundiServer server) {
        super(server);
        BY_SERVER.put(server, this);
    }

    public static MePaths of(YundiServer server) {
        return BY_SERVER.get(server);
    }

    // ---------------------------------------------------------------- 后台、患者端的操作

    /** 结算一笔患者订单：员工该月的收入增加，员工资料里的奖金随之更新 */
    public void settleOrder(String staffId, String month, String customerName, String customerMobile, String amount) {
        synchronized (server) {
            JsonObject order = new JsonObject();
            order.addProperty("orderCode", "O" + (mNextId++));
            order.addProperty("payTime", month + " 10:00:00");
            order.addProperty("goodsCount", "1");
            order.addProperty("customer_name", customerName);
            order.addProperty("customer_mobile", customerMobile);
            order.addProperty("orderSettAmount", amount);
            order.add("goods", new JsonArray());
            order.addProperty("month", month);
            List<JsonObject> list = mOrders.get(staffId);
            if (null == list) {
                list = new ArrayList<JsonObject>();
                mOrders.put(staffId, list);
            }
            list.add(order);
            YundiServer.Account account = server.mAccountsById.get(staffId);
            if (null != account) {
                account.staff.setBonus(money(total(staffId, null)));
            }
        }
    }

    /** 员工加入工作室（后台操作）：之后员工资料带工作室名称、编码和工作室二维码地址（患者扫码即进入该页） */
    public void joinStudio(String staffId, String comCode, String studioName) {
        synchronized (server) {
            YundiServer.Account account = server.mAccountsById.get(staffId);
            account.staff.setComCode(comCode);
            account.staff.setComName(studioName);
            account.staff.setServiceComcode(comCode);
            account.staff.setServiceComCName(studioName);
            account.staff.setComcodeUrl(server.getBaseUrl() + "/studio/join.html?comCode=" + comCode);
        }
    }

    /** 审核身份认证：通过为 2，不通过为 3（附原因） */
    public boolean reviewIdentity(String staffId, boolean pass, String reason) {
        synchronized (server) {
            JsonObject identity = mIdentities.get(staffId);
            if (null == identity) {
                return false;
            }
            identity.addProperty("bankStatus", pass ? 2 : 3);
            identity.addProperty("bankInfo", pass ? "" : reason);
            return true;
        }
    }

    /** 患者预约了员工（bookingType 0 咨询、1 电话）：状态为 1（待处理），带详情页地址 */
    public SCAppointmentModel addBooking(String personId, String bookingType, SCAppointmentModel booking) {
        synchronized (server) {
            SCAppointmentModel stored = server.mGson.fromJson(server.mGson.toJson(booking), SCAppointmentModel.class);
            String id = String.valueOf(30000 + mNextId++);
            JsonObject json = server.mGson.toJsonTree(stored).getAsJsonObject();
            json.addProperty("bookingId", id);
            json.addProperty("personid", personId);
            json.addProperty("bookingStatus", 1);
            json.addProperty("bookingDetailsUrl", server.getBaseUrl() + "/booking/detail.html?bookingId=" + id);
            stored = server.mGson.fromJson(json, SCAppointmentModel.class);
            mBookings.put(id, stored);
            mBookingTypes.put(id, bookingType);
            return copy(stored);
        }
    }

    /** 放上一个安装包供下载，返回它的下载地址（发布新版本时填进 appUrl） */
    public String publishApk(String fileName, byte[] apk) {
        synchronized (server) {
            mApks.put(fileName, apk.clone());
            return server.getBaseUrl() + "/download/" + fileName;
        }
    }

    // ---------------------------------------------------------------- 路由

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String p = req.path;
        String m = req.method;
        if (m.equals("GET") && p.equals("/widgets/bankListToRest.json")) {
            JsonArray banks = new JsonArray();
            for (String bank : BANKS) {
                JsonObject b = new JsonObject();
                b.addProperty("text", bank);
                banks.add(b);
            }
            return server.ok(banks);
        }
        if (m.equals("GET") && p.equals("/widgets/cityListToRest.json")) {
            return server.ok(cities());
        }
        if (m.equals("GET") && p.equals("/booking/detail.html")) {
            return bookingPage(req.query.get("bookingId"));
        }
        if (m.equals("GET") && p.equals("/booking/serviceTimePhone.do")) {
            return serviceTimePage(req.query.get("personId"));
        }
        if (m.equals("GET") && p.equals("/studio/join.html")) {
            return studioPage(req.query.get("comCode"));
        }
        if (m.equals("GET") && p.equals("/staffBankNumber/H5/protocol/staffBankNumberProtocol.mv")) {
            return html(200, "<h1>身份认证协议</h1><p>提交的姓名、身份证和银行卡仅用于收入提现。</p>");
        }
        if (m.equals("GET") && p.startsWith("/platform/")) {
            return platformPage(p.substring("/platform/".length()), req);
        }
        if (m.equals("GET") && p.equals(YundiServer.API + "article/platformUrl")) {
            // 平台地址是公开的：注册页（未登录）也要读服务条款
            JsonObject urls = new JsonObject();
            urls.addProperty("mallUrl", server.getBaseUrl() + "/platform/mall.html");
            urls.addProperty("termsUrl", server.getBaseUrl() + "/platform/terms.html");
            urls.addProperty("protocolUrl", server.getBaseUrl() + "/platform/protocol.html");
            return server.ok(urls);
        }
        if (m.equals("GET") && p.startsWith("/upload/") && mImages.containsKey(p.substring("/upload/".length()))) {
            return file(mImages.get(p.substring("/upload/".length())), "image/png", "没有该图片");
        }
        if (m.equals("GET") && p.startsWith("/download/")) {
            return file(mApks.get(p.substring("/download/".length())), "application/vnd.android.package-archive", "没有该安装包");
        }
        boolean mine = p.startsWith(CLOUD + "staffWithdraw/") || p.startsWith(CLOUD + "studioOrderDetails/")
                || p.startsWith(CLOUD + "staffBankNumber/") || isIdentityUpload(req)
                || p.equals(BOOKING) || p.equals(BOOKING + "/modefiyTime") || p.equals(BOOKING + "/modify") || p.equals(CLOUD + "studioUser/getNewStudioUser.mv")
                || p.startsWith("/cloud/kzypay/sugar/");
        if (!mine) {
            return null;
        }
        YundiServer.Account me = server.signedIn(req);
        if (null == me) {
            return server.notSignedIn();
        }
        String myId = me.staff.getPersonID();
        Map<String, String> form = form(req);
        if (m.equals("GET") && p.equals(CLOUD + "staffWithdraw/amount.mv")) {
            return withdrawTotal(myId);
        }
        if (m.equals("GET") && p.equals(CLOUD + "studioOrderDetails/getStudioOrderDetailsList.mv")) {
            return bonusInfo(myId, req.query.get("month"), YundiServer.intQuery(req, "pageNo", 1),
                    YundiServer.intQuery(req, "pageSize", 10));
        }
        if (m.equals("GET") && p.equals(CLOUD + "staffBankNumber/getStaffBankNumberDetails.mv")) {
            JsonObject identity = mIdentities.get(myId);
            return server.ok(null == identity ? null : identity.deepCopy());
        }
        if (m.equals("POST") && p.equals(CLOUD + "staffBankNumber/authenticationCode.mv")) {
            return sendCode(form.get("mobile"));
        }
        if (m.equals("POST") && p.equals(CLOUD + "staffBankNumber/checkVerificationCode.mv")) {
            if (!checkCode(form.get("mobile"), form.get("verificationCode"))) {
                return server.error(YundiServer.ERR_WRONG_CODE, "验证码错误");
            }
            mVerified.put(myId, Boolean.TRUE);
            return server.ok(null);
        }
        if (m.equals("POST") && p.equals(CLOUD + "staffBankNumber/authentication.mv")) {
            return submitIdentity(myId, server.mGson.fromJson(req.bodyText(), SCUserISubmItdentityInfoModel.class));
        }
        if (m.equals("POST") && p.equals(CLOUD + "staffBankNumber/withdrawalPwd.mv")) {
            return resetCashPassword(myId, form.get("pwd"), form.get("cpwd"));
        }
        if (m.equals("POST") && isIdentityUpload(req)) {
            return upload(req);
        }
        if (m.equals("GET") && p.equals(CLOUD + "studioUser/getNewStudioUser.mv")) {
            JsonObject count = new JsonObject();
            count.addProperty("newStudioUserCount", String.valueOf(newPatients(req.query.get("studioId"),
                    req.query.get("startTime"), req.query.get("endTime")).size()));
            return server.ok(count);
        }
        if (m.equals("GET") && p.equals("/cloud/kzypay/sugar/userStatistics")) {
            return server.ok(statistics(req.query.get("studioId")));
        }
        if (m.equals("GET") && p.equals("/cloud/kzypay/sugar/newStudioUserToday")) {
            return server.ok(userItems(newPatients(req.query.get("studioId"), today() + " 00:00:00", null)));
        }
        if (m.equals("GET") && p.equals(BOOKING)) {
            return bookings(req);
        }
        if (m.equals("POST") && p.equals(BOOKING + "/modefiyTime")) {
            return modifyBookingTime(myId, server.mGson.fromJson(req.bodyText(), SCModifyAppointmentModel.class));
        }
        if (m.equals("POST") && p.equals(BOOKING + "/modify")) {
            return processBooking(server.mGson.fromJson(req.bodyText(), SCAppointmentModel.class));
        }
        return null;
    }

    // ---------------------------------------------------------------- 收入

    private YundiServer.Answer withdrawTotal(String staffId) {
        Map<String, Double> byMonth = new LinkedHashMap<String, Double>();
        List<JsonObject> orders = mOrders.get(staffId);
        if (null != orders) {
            for (JsonObject order : orders) {
                String month = order.get("month").getAsString();
                Double sum = byMonth.get(month);
                byMonth.put(month, (null == sum ? 0 : sum) + Double.parseDouble(order.get("orderSettAmount").getAsString()));
            }
        }
        JsonArray months = new JsonArray();
        for (Map.Entry<String, Double> e : byMonth.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("months", e.getKey());
            item.addProperty("ficoAmount", money(e.getValue()));
            item.addProperty("ficoId", staffId + "-" + e.getKey());
            item.addProperty("ficoInfo", e.getKey() + " 收入");
            item.addProperty("ficoStatus", "0");
            item.addProperty("staffWithdrawDetailsId", staffId + "-" + e.getKey());
            months.add(item);
        }
        JsonObject identity = mIdentities.get(staffId);
        JsonObject total = new JsonObject();
        total.addProperty("isIdentify", null == identity ? "0" : identity.get("bankStatus").getAsString());
        total.addProperty("isPwd", mCashPasswords.containsKey(staffId) ? "1" : "0");
        total.addProperty("isWithdraw", months.size() > 0 ? "1" : "0");
        total.addProperty("totalAmount", money(total(staffId, null)));
        total.add("withList", months);
        return server.ok(total);
    }

    private YundiServer.Answer bonusInfo(String staffId, String month, int page, int count) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        List<JsonObject> orders = mOrders.get(staffId);
        if (null != orders) {
            for (JsonObject order : orders) {
                if (null == month || month.equals(order.get("month").getAsString())) {
                    list.add(order.deepCopy());
                }
            }
        }
        return server.ok(YundiServer.page(list, page, count));
    }

    private double total(String staffId, String month) {
        double sum = 0;
        List<JsonObject> orders = mOrders.get(staffId);
        if (null != orders) {
            for (JsonObject order : orders) {
                if (null == month || month.equals(order.get("month").getAsString())) {
                    sum += Double.parseDouble(order.get("orderSettAmount").getAsString());
                }
            }
        }
        return sum;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    // ---------------------------------------------------------------- 身份认证、提现密码

    private JsonObject cities() {
        JsonArray provinces = new JsonArray();
        for (String[] row : CITIES) {
            JsonObject province = new JsonObject();
            province.addProperty("provinceName", row[0]);
            JsonArray citys = new JsonArray();
            for (int i = 1; i < row.length; i++) {
                JsonObject city = new JsonObject();
                city.addProperty("citysName", row[i]);
                citys.add(city);
            }
            province.add("citys", citys);
            provinces.add(province);
        }
        JsonObject answer = new JsonObject();
        answer.add("provinces", provinces);
        return answer;
    }

    private YundiServer.Answer sendCode(String mobile) {
        if (null == mobile || mobile.length() == 0) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请输入手机号");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(mobile, code);
        server.sms().sendCode(mobile, code);
        return server.ok(null);
    }

    private boolean checkCode(String mobile, String code) {
        String expected = null == mobile ? null : mCodes.get(mobile);
        if (null != expected && expected.equals(code)) {
            mCodes.remove(mobile);
            return true;
        }
        return false;
    }

    private YundiServer.Answer submitIdentity(String staffId, SCUserISubmItdentityInfoModel model) {
        if (null == model || empty(model.getRealname()) || empty(model.getIdentifyNumber()) || empty(model.getCardNumber())
                || empty(model.getTransPwd())) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "认证资料不完整");
        }
        JsonObject identity = server.mGson.toJsonTree(model).getAsJsonObject();
        String left = str(identity, "identifyImage1");
        String right = str(identity, "identifyImage2");
        if (!mImages.containsKey(left) || !mImages.containsKey(right)) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请上传身份证照片");
        }
        if (!checkCode(model.getMobile(), model.getAuthenticationCode())) {
            return server.error(YundiServer.ERR_WRONG_CODE, "验证码错误");
        }
        mCashPasswords.put(staffId, model.getTransPwd());
        identity.addProperty("staffId", staffId);
        identity.addProperty("leftSha", left);
        identity.addProperty("rightSha", right);
        identity.addProperty("identifyImage1", imageUrl(left));
        identity.addProperty("identifyImage2", imageUrl(right));
        identity.remove("transPwd");
        identity.remove("authenticationCode");
        identity.addProperty("bankStatus", 1);
        mIdentities.put(staffId, identity);
        return server.ok(identity.deepCopy());
    }

    private YundiServer.Answer resetCashPassword(String staffId, String pwd, String confirm) {
        if (!Boolean.TRUE.equals(mVerified.remove(staffId))) {
            return server.error(YundiServer.ERR_WRONG_CODE, "请先验证手机号");
        }
        if (empty(pwd) || !pwd.equals(confirm)) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "两次输入的密码不一致");
        }
        mCashPasswords.put(staffId, pwd);
        return server.ok(null);
    }

    /** 员工当前的提现密码（后台查看） */
    public String cashPassword(String staffId) {
        synchronized (server) {
            return mCashPasswords.get(staffId);
        }
    }

    /** 员工的身份认证资料（后台查看） */
    public JsonObject identity(String staffId) {
        synchronized (server) {
            JsonObject identity = mIdentities.get(staffId);
            return null == identity ? null : identity.deepCopy();
        }
    }

    // ---------------------------------------------------------------- 图片

    /** 身份证照片的上传（uploadType=uploadZimg）；其他上传（如症状照片）归别的部分 */
    private static boolean isIdentityUpload(YundiServer.Req req) {
        return req.path.equals("/FileUpLoadServlet") && "uploadZimg".equals(req.query.get("uploadType"));
    }

    /** 收到的图片张数（后台查看） */
    public int imageCount() {
        synchronized (server) {
            return mImages.size();
        }
    }

    private YundiServer.Answer upload(YundiServer.Req req) {
        byte[] image = YundiServer.firstMultipartFile(req);
        if (null == image || image.length == 0) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "没有收到图片");
        }
        String sha1 = sha1(image);
        mImages.put(sha1, image);
        JsonObject item = new JsonObject();
        item.addProperty("fileUrl", imageUrl(sha1));
        item.addProperty("sha1", sha1);
        JsonArray list = new JsonArray();
        list.add(item);
        return server.ok(list);
    }

    private String imageUrl(String sha1) {
        return server.getBaseUrl() + "/upload/" + sha1;
    }

    /** 存着的文件原样送出；没有时 404 */
    private YundiServer.Answer file(byte[] data, String contentType, String missing) {
        if (null == data) {
            YundiServer.Answer answer = server.error(YundiServer.ERR_NOT_FOUND, missing);
            answer.httpCode = 404;
            return answer;
        }
        YundiServer.Answer answer = new YundiServer.Answer();
        answer.contentType = contentType;
        answer.bytes = data;
        return answer;
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- 患者统计

    /** 工作室（studioId 即患者的 serviceComCode）在 (start, end] 建档的患者 id，按建档顺序 */
    private List<String> newPatients(String studioId, String start, String end) {
        List<String> ids = new ArrayList<String>();
        PatientPaths patients = server.patients();
        for (Map.Entry<String, SCUserModel> e : patients.patients.entrySet()) {
            String at = patients.addedAt.get(e.getKey());
            if (null != studioId && studioId.equals(e.getValue().getServiceComCode()) && null != at
                    && (empty(start) || at.compareTo(start) > 0) && (empty(end) || at.compareTo(end) <= 0)) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** 患者是否已签约（买了其服务医生的服务） */
    private boolean signed(String userId) {
        SCUserModel user = server.patients().patients.get(userId);
        return server.patients().bought.contains(user.getServicePersonId() + "#" + userId);
    }

    private JsonArray userItems(List<String> ids) {
        JsonArray items = new JsonArray();
        for (String id : ids) {
            SCUserModel user = server.patients().patients.get(id);
            JsonObject item = new JsonObject();
            item.addProperty("userId", id);
            item.addProperty("name", user.getName());
            item.addProperty("phone", user.getPhone());
            item.addProperty("addStudioTime", server.patients().addedAt.get(id));
            item.addProperty("isSignName", signed(id) ? "已签约" : "未签约");
            items.add(item);
        }
        return items;
    }

    /** 工作室患者统计：总数与签约情况、今日新增、近 6 个月每月新增/签约/未签约 */
    private JsonObject statistics(String studioId) {
        List<String> all = newPatients(studioId, null, null);
        int signedCount = 0;
        for (String id : all) {
            signedCount += signed(id) ? 1 : 0;
        }
        JsonObject basic = new JsonObject();
        basic.addProperty("userTotal", String.valueOf(all.size()));
        basic.addProperty("signedUserTotal", String.valueOf(signedCount));
        basic.addProperty("signingUserTotal", "0");
        basic.addProperty("noSigningUserTotal", String.valueOf(all.size() - signedCount));

        List<String> todays = newPatients(studioId, today() + " 00:00:00", null);
        int todaySigned = 0;
        for (String id : todays) {
            todaySigned += signed(id) ? 1 : 0;
        }
        JsonObject todayJson = new JsonObject();
        todayJson.addProperty("newUser", String.valueOf(todays.size()));
        todayJson.addProperty("newSignUser", String.valueOf(todaySigned));
        todayJson.add("user", userItems(todays));

        JsonArray categories = new JsonArray();
        int[][] counts = new int[3][6];
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -5);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        for (int i = 0; i < 6; i++, month.add(Calendar.MONTH, 1)) {
            String key = format.format(month.getTime());
            categories.add(key);
            for (String id : all) {
                if (server.patients().addedAt.get(id).startsWith(key)) {
                    counts[0][i]++;
                    counts[signed(id) ? 1 : 2][i]++;
                }
            }
        }
        String[] names = {"新增患者", "签约患者", "未签约患者"};
        JsonArray series = new JsonArray();
        for (int k = 0; k < 3; k++) {
            JsonArray data = new JsonArray();
            int max = 0;
            for (int c : counts[k]) {
                data.add(String.valueOf(c));
                max = Math.max(max, c);
            }
            JsonObject one = new JsonObject();
            one.addProperty("name", names[k]);
            one.addProperty("maxData", String.valueOf(Math.max(max, 1)));
            one.add("data", data);
            series.add(one);
        }
        JsonObject byMonth = new JsonObject();
        byMonth.add("categories", categories);
        byMonth.add("series3", series);

        JsonObject answer = new JsonObject();
        answer.addProperty("studioId", studioId);
        answer.add("basicStatistics", basic);
        answer.add("today", todayJson);
        answer.add("userByMonth", byMonth);
        return answer;
    }

    // ---------------------------------------------------------------- 预约

    private YundiServer.Answer bookings(YundiServer.Req req) {
        String personId = req.query.get("personId");
        String type = req.query.get("bookingType");
        String userId = req.query.get("userId");
        List<SCAppointmentModel> list = new ArrayList<SCAppointmentModel>();
        for (Map.Entry<String, SCAppointmentModel> e : mBookings.entrySet()) {
            SCAppointmentModel booking = e.getValue();
            if ((null == personId || personId.equals(str(booking, "personid")))
                    && (null == type || type.equals(mBookingTypes.get(e.getKey())))
                    && (null == userId || userId.equals(booking.getUserId()))) {
                list.add(copy(booking));
            }
        }
        return server.ok(YundiServer.page(list, YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
    }

    private YundiServer.Answer modifyBookingTime(String staffId, SCModifyAppointmentModel change) {
        SCAppointmentModel booking = null == change ? null : mBookings.get(change.getBookingId());
        if (null == booking || !staffId.equals(str(booking, "personid"))) {
            return server.error(YundiServer.ERR_NOT_FOUND, "预约不存在");
        }
        if (empty(change.getBookingTime())) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请选择预约时间");
        }
        JsonObject json = server.mGson.toJsonTree(booking).getAsJsonObject();
        json.addProperty("bookingTime", change.getBookingTime());
        json.addProperty("remark", change.getRemark());
        json.addProperty("bookingStatus", 2);
        mBookings.put(change.getBookingId(), server.mGson.fromJson(json, SCAppointmentModel.class));
        return server.ok(null);
    }

    /** 完成（3）或关闭（4，closeType 为关闭方）；不是这里记的预约交给别的部分（已购服务包的预约） */
    private YundiServer.Answer processBooking(SCAppointmentModel change) {
        SCAppointmentModel booking = null == change ? null : mBookings.get(change.getBookingId());
        if (null == booking) {
            return null;
        }
        Integer status = change.getBookingStatus();
        if (null == status || (status != 3 && status != 4)) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "预约状态有误");
        }
        if (booking.getBookingStatus() >= 3) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "该预约已处理");
        }
        JsonObject json = server.mGson.toJsonTree(booking).getAsJsonObject();
        json.addProperty("bookingStatus", status);
        json.add("closeType", server.mGson.toJsonTree(change).getAsJsonObject().get("closeType"));
        mBookings.put(change.getBookingId(), server.mGson.fromJson(json, SCAppointmentModel.class));
        List<SCAppointmentModel> one = new ArrayList<SCAppointmentModel>();
        one.add(copy(mBookings.get(change.getBookingId())));
        return server.ok(one);
    }

    private SCAppointmentModel copy(SCAppointmentModel booking) {
        return server.mGson.fromJson(server.mGson.toJson(booking), SCAppointmentModel.class);
    }

    // ---------------------------------------------------------------- 网页

    private YundiServer.Answer bookingPage(String bookingId) {
        SCAppointmentModel booking = null == bookingId ? null : mBookings.get(bookingId);
        if (null == booking) {
            return html(404, "预约不存在");
        }
        return html(200, "<h1>" + esc(booking.getServiceName()) + "</h1><p>患者：" + esc(booking.getUserName())
                + "</p><p>预约时间：" + esc(booking.getBookingTime()) + "</p><p>留言：" + esc(booking.getConsultingContent()) + "</p>");
    }

    private YundiServer.Answer serviceTimePage(String personId) {
        YundiServer.Account staff = null == personId ? null : server.mAccountsById.get(personId);
        if (null == staff) {
            return html(404, "员工不存在");
        }
        StringBuilder body = new StringBuilder("<h1>" + esc(staff.staff.getPersonName()) + " 的服务时间</h1><ul>");
        for (SCAppointmentModel booking : mBookings.values()) {
            if (personId.equals(str(booking, "personid"))) {
                body.append("<li>").append(esc(booking.getBookingTime())).append(' ').append(esc(booking.getUserName())).append("</li>");
            }
        }
        return html(200, body.append("</ul>").toString());
    }

    private YundiServer.Answer studioPage(String comCode) {
        String studio = null;
        StringBuilder staff = new StringBuilder();
        for (YundiServer.Account account : server.mAccountsById.values()) {
            if (null != comCode && comCode.equals(account.staff.getServiceComcode())) {
                studio = account.staff.getServiceComCName();
                staff.append("<li>").append(esc(account.staff.getPersonName())).append("</li>");
            }
        }
        if (null == studio) {
            return html(404, "工作室不存在");
        }
        return html(200, "<h1>" + esc(studio) + "</h1><ul>" + staff + "</ul>");
    }

    private YundiServer.Answer platformPage(String name, YundiServer.Req req) {
        if (name.equals("mall.html")) {
            YundiServer.Account buyer = null;
            for (YundiServer.Account account : server.mAccountsById.values()) {
                if (account.staff.getMobile().equals(req.query.get("token"))) {
                    buyer = account;
                }
            }
            if (null == buyer || empty(req.query.get("appKey"))) {
                return html(403, "请从云迪健康登录商城");
            }
            return html(200, "<h1>云迪商城</h1><p>欢迎 " + esc(buyer.staff.getPersonName()) + "</p>");
        }
        if (name.equals("terms.html")) {
            return html(200, "<h1>服务条款</h1><p>使用云迪健康医护端即表示同意本条款。</p>");
        }
        if (name.equals("protocol.html")) {
            return html(200, "<h1>用户协议</h1><p>云迪健康医护端用户协议。</p>");
        }
        return html(404, "没有该页面");
    }

    private static YundiServer.Answer html(int code, String body) {
        YundiServer.Answer answer = new YundiServer.Answer();
        answer.httpCode = code;
        answer.contentType = "text/html; charset=UTF-8";
        answer.bytes = ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(UTF8);
        return answer;
    }

    private static String esc(String s) {
        return null == s ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- 工具

    /** application/x-www-form-urlencoded 的请求体 */
    private static Map<String, String> form(YundiServer.Req req) {
        Map<String, String> form = new HashMap<String, String>();
        if (null == req.contentType || !req.contentType.startsWith("application/x-www-form-urlencoded")) {
            return form;
        }
        try {
            for (String pair : req.bodyText().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form;
    }

    private String str(Object model, String name) {
        JsonObject json = model instanceof JsonObject ? (JsonObject) model : server.mGson.toJsonTree(model).getAsJsonObject();
        return YundiServer.str(json, name);
    }

    private static boolean empty(String s) {
        return null == s || s.trim().length() == 0;
    }
}

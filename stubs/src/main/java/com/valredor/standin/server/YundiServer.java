// Stand-in for the Yundi health server (services/RestServices/yundihealth/...): in-memory, answers in the SCResponseModel envelope.
package com.valredor.standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valredor.sdk.model.SCBindDeviceModel;
import com.valredor.sdk.model.SCBoundDeviceModel;
import com.valredor.sdk.model.SCDeviceModel;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCDrugVersionModel;
import com.valredor.sdk.model.SCFeedBackModel;
import com.valredor.sdk.model.SCResponseModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUpdateModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * 云迪健康服务器的替身：内存里保存员工账号、验证码、登录令牌、头像、药品库、设备、版本信息，
 * 按 SDK 的路径收发 JSON（用 app 自己的模型类 + Gson），外层是 SCResponseModel（syb_status "0" 成功，
 * "1" 未登录或令牌失效，其他为错误码，syb_message 为原因）。
 * 启动：YundiServer.start(port)（0 取空闲端口），getBaseUrl() 交给 ValredorSDKAgent.init(ctx, url)。
 */
public class YundiServer {

    static final String API = "/services/RestServices/yundihealth/";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** 注册时手机号已存在（RegisterActivity 按 103 提示） */
    public static final int ERR_ACCOUNT_EXISTS = 103;
    public static final int ERR_ACCOUNT_NOT_FOUND = 104;
    public static final int ERR_WRONG_PASSWORD = 105;
    public static final int ERR_WRONG_CODE = 106;
    public static final int ERR_BAD_REQUEST = 400;
    public static final int ERR_NOT_FOUND = 404;

    final Gson mGson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom mRandom = new SecureRandom();
    private final SmsStandIn mSms = new SmsStandIn();
    private HttpServer mServer;

    // ---- 状态
    final Map<String, Account> mAccountsByMobile = new LinkedHashMap<String, Account>();
    final Map<String, Account> mAccountsById = new HashMap<String, Account>();
    /** 手机号 + 用途 → 验证码 */
    private final Map<String, String> mCodes = new HashMap<String, String>();
    /** 令牌 → 员工 id */
    private final Map<String, String> mTokens = new HashMap<String, String>();
    private final Map<String, byte[]> mAvatars = new HashMap<String, byte[]>();
    private final List<SCDrugModel> mDrugs = new ArrayList<SCDrugModel>();
    private String mDrugVersion = "0";
    private final List<SCDeviceModel> mSupportDevices = new ArrayList<SCDeviceModel>();
    private final Map<String, List<SCBoundDeviceModel>> mBoundDevices = new HashMap<String, List<SCBoundDeviceModel>>();
    /** 包名 → 已发布的最新版本 */
    private final Map<String, SCUpdateModel> mReleases = new HashMap<String, SCUpdateModel>();
    private final List<SCFeedBackModel> mFeedBacks = new ArrayList<SCFeedBackModel>();
    private int mNextPersonId = 1;

    /** 各区域的路径：每个区域一个文件，继承 Part，在构造方法里登记一行 */
    abstract static class Part {
        final YundiServer server;

        Part(YundiServer server) {
            this.server = server;
        }

        /** 认得的请求返回应答，否则返回 null */
        abstract Answer route(Req req);
    }

    private final List<Part> mParts = new ArrayList<Part>();
    private final PatientPaths mPatients = new PatientPaths(this);

    YundiServer() {
        mParts.add(mPatients);
        mParts.add(new ManageSchemePaths(this));
        mParts.add(new TipsPaths(this));
        mParts.add(new TabPaths(this));
        mParts.add(new ChatPaths(this));
        mParts.add(new ReportPaths(this));
        // 上传（/FileUpLoadServlet）按类型认领：我的（身份证照片）、患者档案和头像先于测量记录（症状图片）；
        // 预约医生（booking/getServicePeople）先于患者的预约（booking/*）
        mParts.add(new MePaths(this));
        mParts.add(new HubPaths(this));
        mParts.add(new PatientInfoPaths(this));
        mParts.add(new RecordPaths(this));
        mParts.add(new SchemePaths(this));
        mParts.add(new WorkbenchPaths(this));
    }

    /** 患者（建档、资料、已购服务），各区域的路径共用 */
    PatientPaths patients() {
        return mPatients;
    }

    static class Account {
        SCStaffModel staff;
        String password;
    }

    /** 一次请求 */
    static class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        byte[] body;
        String contentType;

        String bodyText() {
            return null == body ? "" : new String(body, UTF8);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** 一次应答（外层 JSON，或原始字节） */
    static class Answer {
        int httpCode = 200;
        String contentType = "application/json; charset=UTF-8";
        byte[] bytes;
    }

    // ---------------------------------------------------------------- 启停

    public static YundiServer start(int port) throws IOException {
        YundiServer server = new YundiServer();
        server.listen(port);
        return server;
    }

    private void listen(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        if (null != mServer) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** 发布一个新版本（后台操作）：之后较旧版本的客户端查更新会得到它 */
    public synchronized void publishRelease(SCUpdateModel release) {
        mReleases.put(release.getPackageName(), copyUpdate(release));
    }

    /** 后台登记一种支持的测量设备（含型号）：之后 App 取设备列表会得到它 */
    public synchronized void addSupportDevice(SCDeviceModel device) {
        mSupportDevices.add(mGson.fromJson(mGson.toJson(device), SCDeviceModel.class));
    }

    /** 收到的意见反馈，每条一段 JSON（后台查看） */
    public synchronized List<String> feedBacks() {
        List<String> list = new ArrayList<String>();
        for (SCFeedBackModel feedBack : mFeedBacks) {
            list.add(mGson.toJson(feedBack));
        }
        return list;
    }

    public SmsStandIn sms() {
        return mSms;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        YundiServer server = start(port);
        System.out.println("Yundi server stand-in listening on " + server.getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Req req = read(exchange);
            synchronized (this) {
                answer = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Answer();
            answer.httpCode = 500;
            answer.contentType = "text/plain; charset=UTF-8";
            answer.bytes = String.valueOf(e).getBytes(UTF8);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.httpCode, answer.bytes.length == 0 ? -1 : answer.bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer.bytes);
        out.close();
    }

    private Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (null != rawQuery) {
            for (String pair : rawQuery.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                req.query.put(key, value);
            }
        }
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                req.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        req.contentType = req.header("Content-Type");
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        req.body = bytes.toByteArray();
        return req;
    }

    Answer ok(Object data) {
        return envelope("0", "成功", data);
    }

    Answer error(int code, String message) {
        return envelope(String.valueOf(code), message, null);
    }

    private Answer envelope(String status, String message, Object data) {
        SCResponseModel<Object> model = new SCResponseModel<Object>(status, message, data);
        Answer answer = new Answer();
        answer.bytes = mGson.toJson(model).getBytes(UTF8);
        return answer;
    }

    JsonObject json(Req req) {
        JsonElement element = new JsonParser().parse(req.bodyText());
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return (null == e || e.isJsonNull()) ? null : e.getAsString();
    }

    static int intQuery(Req req, String name, int def) {
        try {
            return Integer.parseInt(req.query.get(name));
        } catch (Exception e) {
            return def;
        }
    }

    /** 分页（page 从 1 开始） */
    static <T> List<T> page(List<T> all, int page, int count) {
        int from = Math.max(page - 1, 0) * Math.max(count, 0);
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + count)));
    }

    /** 请求头 syb_token 对应的员工；没有或失效返回 null */
    Account signedIn(Req req) {
        String token = req.header("syb_token");
        String personId = null == token ? null : mTokens.get(token);
        return null == personId ? null : mAccountsById.get(personId);
    }

    Answer notSignedIn() {
        return error(1, "登录已失效，请重新登录");
    }

    // ---------------------------------------------------------------- 路由

    private Answer route(Req req) {
        String p = req.path;
        String m = req.method;
        if (p.startsWith(API)) {
            String r = p.substring(API.length());
            if (m.equals("POST") && r.equals("staffs/verifyCode")) {
                return verifyCode(json(req));
            }
            if (m.equals("POST") && r.equals("staffs/register")) {
                return register(json(req));
            }
            if (m.equals("POST") && r.equals("staffs/login")) {
                return login(json(req));
            }
            if (m.equals("POST") && r.equals("staffs/logout")) {
                return logout(req);
            }
            if (m.equals("POST") && r.equals("staffs/resetPassword")) {
                return resetPassword(json(req));
            }
            if (r.startsWith("staffs/") && r.endsWith("/avatar.jpg") && m.equals("GET")) {
                return avatar(r.substring("staffs/".length(), r.length() - "/avatar.jpg".length()));
            }
            if (r.startsWith("staffs/") && r.endsWith("/avatar") && m.equals("POST")) {
                return uploadAvatar(req, r.substring("staffs/".length(), r.length() - "/avatar".length()));
            }
            // staffs/ 后不是员工 id 的（getSimUserList、findUsers、tabs）由各部分回答
            if (r.startsWith("staffs/") && r.indexOf('/', "staffs/".length()) < 0 && mAccountsById.containsKey(r.substring("staffs/".length()))) {
                String pid = r.substring("staffs/".length());
                if (m.equals("GET")) {
                    return staffInfo(req, pid);
                }
                if (m.equals("PUT")) {
                    return staffModify(req, pid);
                }
            }
            if (m.equals("POST") && r.equals("feedback")) {
                return feedback(req);
            }
            if (m.equals("GET") && r.equals("drugs/getDrugVersion")) {
                JsonObject version = new JsonObject();
                version.addProperty("version", mDrugVersion);
                return ok(mGson.fromJson(version, SCDrugVersionModel.class));
            }
            if (m.equals("GET") && r.equals("drugs")) {
                if (null == signedIn(req)) {
                    return notSignedIn();
                }
                return ok(page(mDrugs, intQuery(req, "page", 1), intQuery(req, "count", 10)));
            }
            if (m.equals("GET") && r.equals("bluetooth/getdevicelist")) {
                return ok(new ArrayList<SCDeviceModel>(mSupportDevices));
            }
            if (m.equals("GET") && r.equals("bluetooth/getuserdevicelist")) {
                List<SCBoundDeviceModel> list = mBoundDevices.get(req.query.get("userId"));
                return ok(null == list ? new ArrayList<SCBoundDeviceModel>() : new ArrayList<SCBoundDeviceModel>(list));
            }
            if (m.equals("POST") && r.equals("bluetooth/bound")) {
                return bindDevice(req);
            }
        }
        if (m.equals("POST") && p.equals("/updateApp/updatePort/getUpdateInfo")) {
            return updateInfo(req);
        }
        for (Part part : mParts) {
            Answer answer = part.route(req);
            if (null != answer) {
                return answer;
            }
        }
        Answer answer = error(ERR_NOT_FOUND, "no such path: " + m + " " + p);
        answer.httpCode = 404;
        return answer;
    }

    // ---------------------------------------------------------------- 账号

    private String newCode() {
        return String.format("%06d", mRandom.nextInt(1000000));
    }

    private Answer verifyCode(JsonObject body) {
        String mobile = str(body, "mobile");
        String type = str(body, "type");
        if (null == mobile || mobile.length() == 0) {
            return error(ERR_BAD_REQUEST, "请输入手机号");
        }
        boolean exists = mAccountsByMobile.containsKey(mobile);
        if ("register".equals(type) && exists) {
            return error(ERR_ACCOUNT_EXISTS, "该手机号已注册");
        }
        if ("reset".equals(type) && !exists) {
            return error(ERR_ACCOUNT_NOT_FOUND, "该手机号未注册");
        }
        String code = newCode();
        mCodes.put(mobile + "#" + type, code);
        mSms.sendCode(mobile, code);
        return ok(null);
    }

    private boolean checkCode(String mobile, String type, String code) {
        String expected = mCodes.get(mobile + "#" + type);
        if (null != expected && expected.equals(code)) {
            mCodes.remove(mobile + "#" + type);
            return true;
        }
        return false;
    }

    private SCStaffModel copy(SCStaffModel staff) {
        return mGson.fromJson(mGson.toJson(staff), SCStaffModel.class);
    }

    /** 返回给客户端的员工资料（不带密码和令牌） */
    SCStaffModel publicStaff(Account account) {
        SCStaffModel staff = copy(account.staff);
        staff.setPassword(null);
        staff.setSyb_token(null);
        return staff;
    }

    private Answer register(JsonObject body) {
        String mobile = str(body, "mobile");
        String password = str(body, "password");
        if (null == mobile || mobile.length() == 0 || null == password || password.length() == 0) {
            return error(ERR_BAD_REQUEST, "手机号和密码不能为空");
        }
        if (mAccountsByMobile.containsKey(mobile)) {
            return error(ERR_ACCOUNT_EXISTS, "该手机号已注册");
        }
        if (!checkCode(mobile, "register", str(body, "verifyCode"))) {
            return error(ERR_WRONG_CODE, "验证码错误");
        }
        Account account = new Account();
        account.password = password;
        account.staff = new SCStaffModel();
        String personId = String.valueOf(10000 + mNextPersonId++);
        account.staff.setPersonID(personId);
        account.staff.setMobile(mobile);
        account.staff.setPersonName(mobile);
        account.staff.setRole("0");
        account.staff.setRoleName("新员工");
        account.staff.setBonus("0");
        account.staff.setEase_user("staff" + personId + "_" + UUID.randomUUID().toString().substring(0, 6));
        account.staff.setEase_pwd(UUID.randomUUID().toString().substring(0, 8));
        mAccountsByMobile.put(mobile, account);
        mAccountsById.put(personId, account);
        return ok(publicStaff(account));
    }

    private Answer login(JsonObject body) {
        String mobile = str(body, "mobile");
        Account account = null == mobile ? null : mAccountsByMobile.get(mobile);
        if (null == account) {
            return error(ERR_ACCOUNT_NOT_FOUND, "账号不存在");
        }
        if (!account.password.equals(str(body, "password"))) {
            return error(ERR_WRONG_PASSWORD, "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, account.staff.getPersonID());
        SCStaffModel staff = publicStaff(account);
        staff.setSyb_token(token);
        return ok(staff);
    }

    private Answer logout(Req req) {
        String token = req.header("syb_token");
        if (null == token || !mTokens.containsKey(token)) {
            return notSignedIn();
        }
        mTokens.remove(token);
        return ok(null);
    }

    private Answer resetPassword(JsonObject body) {
        String mobile = str(body, "mobile");
        Account account = null == mobile ? null : mAccountsByMobile.get(mobile);
        if (null == account) {
            return error(ERR_ACCOUNT_NOT_FOUND, "该手机号未注册");
        }
        String password = str(body, "password");
        if (null == password || password.length() == 0) {
            return error(ERR_BAD_REQUEST, "密码不能为空");
        }
        if (!checkCode(mobile, "reset", str(body, "verifyCode"))) {
            return error(ERR_WRONG_CODE, "验证码错误");
        }
        account.password = password;
        // 改密码后旧的登录都失效
        List<String> old = new ArrayList<String>();
        for (Map.Entry<String, String> e : mTokens.entrySet()) {
            if (e.getValue().equals(account.staff.getPersonID())) {
                old.add(e.getKey());
            }
        }
        for (String t : old) {
            mTokens.remove(t);
        }
        return ok(null);
    }

    private Answer staffInfo(Req req, String pid) {
        if (null == signedIn(req)) {
            return notSignedIn();
        }
        Account account = mAccountsById.get(pid);
        if (null == account) {
            return error(ERR_ACCOUNT_NOT_FOUND, "员工不存在");
        }
        List<SCStaffModel> list = new ArrayList<SCStaffModel>();
        list.add(publicStaff(account));
        return ok(list);
    }

    private Answer staffModify(Req req, String pid) {
        Account me = signedIn(req);
        if (null == me) {
            return notSignedIn();
        }
        if (!pid.equals(me.staff.getPersonID())) {
            return error(ERR_BAD_REQUEST, "只能修改自己的资料");
        }
        JsonObject changes = json(req);
        changes.remove("personID");
        changes.remove("password");
        changes.remove("syb_token");
        changes.remove("mobile");
        JsonObject current = mGson.toJsonTree(me.staff).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                current.add(e.getKey(), e.getValue());
            }
        }
        me.staff = mGson.fromJson(current, SCStaffModel.class);
        List<SCStaffModel> list = new ArrayList<SCStaffModel>();
        list.add(publicStaff(me));
        return ok(list);
    }

    private Answer uploadAvatar(Req req, String pid) {
        Account me = signedIn(req);
        if (null == me) {
            return notSignedIn();
        }
        if (!pid.equals(me.staff.getPersonID())) {
            return error(ERR_BAD_REQUEST, "只能修改自己的头像");
        }
        byte[] image = firstMultipartFile(req);
        if (null == image || image.length == 0) {
            return error(ERR_BAD_REQUEST, "没有收到图片");
        }
        mAvatars.put(pid, image);
        me.staff.setAvatar(API.substring(1) + "staffs/" + pid + "/avatar.jpg");
        List<SCStaffModel> list = new ArrayList<SCStaffModel>();
        list.add(publicStaff(me));
        return ok(list);
    }

    private Answer avatar(String pid) {
        byte[] image = mAvatars.get(pid);
        if (null == image) {
            Answer answer = error(ERR_NOT_FOUND, "没有头像");
            answer.httpCode = 404;
            return answer;
        }
        Answer answer = new Answer();
        answer.contentType = "image/jpeg";
        answer.bytes = image;
        return answer;
    }

    /** multipart/form-data 里第一个部分的内容 */
    static byte[] firstMultipartFile(Req req) {
        String type = req.contentType;
        if (null == type || !type.startsWith("multipart/")) {
            return null;
        }
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").trim();
        Charset latin = Charset.forName("ISO-8859-1");
        String text = new String(req.body, latin);
        int start = text.indexOf(boundary);
        if (start < 0) {
            return null;
        }
        int headersEnd = text.indexOf("\r\n\r\n", start);
        if (headersEnd < 0) {
            return null;
        }
        int dataStart = headersEnd + 4;
        int dataEnd = text.indexOf("\r\n" + boundary, dataStart);
        if (dataEnd < 0) {
            return null;
        }
        return text.substring(dataStart, dataEnd).getBytes(latin);
    }

    private Answer feedback(Req req) {
        if (null == signedIn(req)) {
            return notSignedIn();
        }
        SCFeedBackModel model = mGson.fromJson(req.bodyText(), SCFeedBackModel.class);
        if (null == model) {
            return error(ERR_BAD_REQUEST, "反馈内容为空");
        }
        mFeedBacks.add(model);
        return ok(null);
    }

    // ---------------------------------------------------------------- 设备、版本

    private Answer bindDevice(Req req) {
        if (null == signedIn(req)) {
            return notSignedIn();
        }
        SCBindDeviceModel bind = mGson.fromJson(req.bodyText(), SCBindDeviceModel.class);
        if (null == bind || null == bind.getUserId()) {
            return error(ERR_BAD_REQUEST, "缺少用户");
        }
        SCBoundDeviceModel bound = mGson.fromJson(mGson.toJson(bind), SCBoundDeviceModel.class);
        List<SCBoundDeviceModel> list = mBoundDevices.get(bind.getUserId());
        if (null == list) {
            list = new ArrayList<SCBoundDeviceModel>();
            mBoundDevices.put(bind.getUserId(), list);
        }
        list.add(bound);
        return ok(new ArrayList<SCBoundDeviceModel>(list));
    }

    /** 有比请求里 versionName 新的已发布版本就返回它（update = "1"），否则 update = "0" */
    private Answer updateInfo(Req req) {
        SCUpdateModel request = mGson.fromJson(req.bodyText(), SCUpdateModel.class);
        if (null == request) {
            return error(ERR_BAD_REQUEST, "缺少版本信息");
        }
        SCUpdateModel release = mReleases.get(request.getPackageName());
        if (null != release && compareVersion(release.getVersionName(), request.getVersionName()) > 0) {
            SCUpdateModel answer = copyUpdate(release);
            answer.setUpdate("1");
            return ok(answer);
        }
        SCUpdateModel answer = copyUpdate(request);
        answer.setUpdate("0");
        answer.setForceUpdate("0");
        return ok(answer);
    }

    private SCUpdateModel copyUpdate(SCUpdateModel model) {
        return mGson.fromJson(mGson.toJson(model), SCUpdateModel.class);
    }

    private static int compareVersion(String a, String b) {
        String[] x = null == a ? new String[0] : a.split("\\.");
        String[] y = null == b ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? parse(x[i]) : 0;
            int yi = i < y.length ? parse(y[i]) : 0;
            if (xi != yi) {
                return xi < yi ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /** 后台往药品库里添加一种药（药品库版本随之更新，客户端下次检查版本时重新下载） */
    public synchronized void addDrug(SCDrugModel drug) {
        mDrugs.add(drug);
        mDrugVersion = String.valueOf(Integer.parseInt(mDrugVersion) + 1);
    }

    /** 药品库（各区域的路径读取） */
    List<SCDrugModel> drugs() {
        return mDrugs;
    }
}

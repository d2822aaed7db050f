// Stand-in for the Yundi health server's scheme paths (glucose/BP control targets, monitoring plans, medication schemes, their engines and pages): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCUserModel;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 患者的各类方案：控糖目标、控压目标、血糖监测方案、血压监测方案、用药方案。
 * 每类按 id 保存（JSON，字段与 app 的模型相同），按患者分页列出（最新的在前），修改时请求里给出的字段覆盖原值；
 * 状态变为 2（发布）时记下开始日期和审核医生，变为 3、5（停用、关闭）时记下结束日期。
 * 引擎：控糖目标按患者年龄从模板生成，血糖监测方案按患者最近的控糖目标选模板；
 * 还有用药效果参考数据、药品说明页和患者档案页（由保存的数据生成的 HTML）。
 */
class SchemePaths extends YundiServer.Part {

    /** 一类方案：路径、id 字段 */
    private static class Kind {
        final String path;
        final String idField;
        final Map<String, JsonObject> byId = new LinkedHashMap<String, JsonObject>();

        Kind(String path, String idField) {
            this.path = path;
            this.idField = idField;
        }
    }

    private final Kind mGlucoseControl = new Kind("glucoseControl", "glucoseControlId");
    private final Kind mPressureControl = new Kind("pressureControl", "pressureControlSchemeId");
    private final Kind mMonitor = new Kind("monitorScheme", "monitorSchemeId");
    private final Kind mPressureMonitor = new Kind("pressureMonitorScheme", "pressureMonitorId");
    private final Kind mMedical = new Kind("medicalScheme", "medicalSchemeId");
    private final Kind[] mKinds = {mGlucoseControl, mPressureControl, mMonitor, mPressureMonitor, mMedical};
    private int mNextId = 1;

    /** 控糖目标模板（严格、一般、宽松） */
    private final List<JsonObject> mGlucoseControlTemplates = new ArrayList<JsonObject>();
    /** 血糖监测方案模板（强化、基本） */
    private final List<JsonObject> mMonitorTemplates = new ArrayList<JsonObject>();
    /** 用药效果参考数据：胰岛素作用类别 → 0-24 小时各时点的作用强度 */
    private final List<JsonObject> mMedicalEffects = new ArrayList<JsonObject>();

    SchemePaths(YundiServer server) {
        super(server);
        mGlucoseControlTemplates.add(glucoseTemplate("1", "严格控制", "6.5", "6.1", "8.0", "适用于病程短、无并发症的年轻患者"));
        mGlucoseControlTemplates.add(glucoseTemplate("2", "一般控制", "7.0", "7.0", "10.0", "适用于大多数成年患者"));
        mGlucoseControlTemplates.add(glucoseTemplate("3", "宽松控制", "8.0", "8.0", "11.1", "适用于高龄或低血糖风险高的患者"));
        mMonitorTemplates.add(monitorTemplate("强化监测", new int[]{7, 7, 3, 7, 3, 7, 7, 1}));
        mMonitorTemplates.add(monitorTemplate("基本监测", new int[]{3, 3, 0, 1, 0, 1, 1, 0}));
        String[][] effects = {{"41", "0,6,10,8,5,3,1,0"}, {"42", "0,3,6,8,7,5,3,1"}, {"43", "0,1,3,5,7,8,7,5"},
                {"44", "0,1,2,3,4,4,4,4"}, {"45", "0,1,2,2,3,3,3,3"}, {"46", "0,3,6,7,7,7,6,4"}, {"47", "0,6,9,8,7,7,6,4"}};
        for (String[] effect : effects) {
            JsonObject o = new JsonObject();
            o.addProperty("medicalEffectClass", effect[0]);
            o.addProperty("medicalEffectData", effect[1]);
            mMedicalEffects.add(o);
        }
    }

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String p = req.path;
        if (p.equals("/medicalReportManage/viewUserInfoPhone.do")) {
            return userPage(req.query.get("userId"));
        }
        if (p.equals("/drugs/drugDetailPhone.do")) {
            return drugPage(req.query.get("drugId"));
        }
        if (!p.startsWith(YundiServer.API)) {
            return null;
        }
        String r = p.substring(YundiServer.API.length());
        Kind kind = null;
        String rest = null;
        for (Kind k : mKinds) {
            if (r.equals(k.path) || r.startsWith(k.path + "/")) {
                kind = k;
                rest = r.length() > k.path.length() ? r.substring(k.path.length() + 1) : "";
            }
        }
        if (null == kind) {
            return null;
        }
        YundiServer.Account staff = server.signedIn(req);
        if (null == staff) {
            return server.notSignedIn();
        }
        String m = req.method;
        if (rest.equals("glucoseControlTemplateByEngine") || rest.equals("monitorSchemeTemplateByEngine")) {
            return server.ok(copy(kind == mMonitor ? mMonitorTemplates : mGlucoseControlTemplates));
        }
        if (rest.startsWith("glucoseControlByEngine/")) {
            return glucoseControlByEngine(rest.substring("glucoseControlByEngine/".length()));
        }
        if (rest.startsWith("monitorSchemeByEngine/")) {
            return monitorByEngine(rest.substring("monitorSchemeByEngine/".length()));
        }
        if (rest.equals("medicalEffect")) {
            return server.ok(YundiServer.page(copy(mMedicalEffects), YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (rest.equals("getMedicalSchemeById")) {
            JsonObject scheme = kind.byId.get(req.query.get("medicalSchemeId"));
            return null == scheme ? server.error(YundiServer.ERR_NOT_FOUND, "方案不存在") : server.ok(one(scheme));
        }
        if (m.equals("GET") && rest.length() == 0) {
            return server.ok(YundiServer.page(list(kind, req.query), YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (m.equals("POST") && rest.length() == 0) {
            return add(kind, staff, server.json(req));
        }
        if (m.equals("PUT")) {
            JsonObject body = server.json(req);
            // 血糖监测方案的修改不带路径 id：没有 id 时新增
            String id = rest.length() > 0 ? rest : YundiServer.str(body, kind.idField);
            if (null == id) {
                return add(kind, staff, body);
            }
            return modify(kind, staff, id, body);
        }
        return null;
    }

    // ---------------------------------------------------------------- 方案

    private List<JsonObject> list(Kind kind, Map<String, String> query) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject scheme : kind.byId.values()) {
            if (matches(scheme, "userId", query.get("userId")) && matches(scheme, "personId", query.get("personId"))
                    && matches(scheme, "status", query.get("status"))
                    && matches(scheme, "medicalSchemeType", query.get("medicalSchemeType"))) {
                list.add(0, scheme.deepCopy());
            }
        }
        return list;
    }

    private static boolean matches(JsonObject scheme, String field, String value) {
        return null == value || value.length() == 0 || value.equals(YundiServer.str(scheme, field));
    }

    private YundiServer.Answer add(Kind kind, YundiServer.Account staff, JsonObject body) {
        String userId = YundiServer.str(body, "userId");
        if (null == userId || !server.patients().patients.containsKey(userId)) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "患者不存在");
        }
        String id = String.valueOf(mNextId++);
        body.addProperty(kind.idField, id);
        body.addProperty("personId", staff.staff.getPersonID());
        body.addProperty("personName", staff.staff.getPersonName());
        body.addProperty("comCodeName", staff.staff.getComName());
        // 医生个人制定（0 机构，1 个人）
        if (null == YundiServer.str(body, "flag")) {
            body.addProperty("flag", "1");
        }
        if (null == YundiServer.str(body, "status")) {
            body.addProperty("status", "0");
        }
        body.addProperty("recordDate", now());
        details(body);
        kind.byId.put(id, body);
        return server.ok(one(body));
    }

    private YundiServer.Answer modify(Kind kind, YundiServer.Account staff, String id, JsonObject changes) {
        JsonObject scheme = kind.byId.get(id);
        if (null == scheme) {
            return server.error(YundiServer.ERR_NOT_FOUND, "方案不存在");
        }
        String oldStatus = YundiServer.str(scheme, "status");
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getValue().isJsonNull() && !e.getKey().equals(kind.idField) && !e.getKey().equals("userId")
                    && !e.getKey().equals("medicalSchemeDetailDel")) {
                scheme.add(e.getKey(), e.getValue());
            }
        }
        String status = YundiServer.str(scheme, "status");
        if (null != status && !status.equals(oldStatus)) {
            if (status.equals("2")) {
                scheme.addProperty("startDate", now());
                scheme.addProperty("doctorName", staff.staff.getPersonName());
            } else if (status.equals("3") || status.equals("5")) {
                scheme.addProperty("endDate", now());
            }
        }
        details(scheme);
        return server.ok(one(scheme));
    }

    /** 用药方案的每种药：没有 id 的分配 id，都记为在用（drugStatus 1） */
    private void details(JsonObject scheme) {
        JsonElement details = scheme.get("medicalSchemeDetail");
        if (null == details || !details.isJsonArray()) {
            return;
        }
        for (JsonElement e : details.getAsJsonArray()) {
            JsonObject detail = e.getAsJsonObject();
            if (null == YundiServer.str(detail, "schemeDetailId")) {
                detail.addProperty("schemeDetailId", String.valueOf(mNextId++));
            }
            detail.addProperty("drugStatus", "1");
        }
    }

    // ---------------------------------------------------------------- 引擎

    /** 按年龄选控糖目标：60 岁以下严格，60-75 岁一般，75 岁以上宽松 */
    private YundiServer.Answer glucoseControlByEngine(String userId) {
        SCUserModel user = server.patients().patients.get(userId);
        if (null == user) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        int age = age(user);
        if (age < 0) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "患者没有填写出生日期，无法生成方案");
        }
        JsonObject scheme = mGlucoseControlTemplates.get(age < 60 ? 0 : age <= 75 ? 1 : 2).deepCopy();
        scheme.addProperty("remark", "按患者年龄" + age + "岁生成：" + YundiServer.str(scheme, "glucoseControlName"));
        return server.ok(one(scheme));
    }

    /** 按患者最近的控糖目标选监测方案：糖化血红蛋白目标不高于 6.5 的强化监测，否则基本监测 */
    private YundiServer.Answer monitorByEngine(String userId) {
        if (!server.patients().patients.containsKey(userId)) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        JsonObject latest = null;
        for (JsonObject control : mGlucoseControl.byId.values()) {
            if (userId.equals(YundiServer.str(control, "userId"))) {
                latest = control;
            }
        }
        if (null == latest) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请先为患者制定控糖目标");
        }
        double hbAlc;
        try {
            hbAlc = Double.parseDouble(YundiServer.str(latest, "hbAlc"));
        } catch (Exception e) {
            hbAlc = 7.0;
        }
        return server.ok(one(mMonitorTemplates.get(hbAlc <= 6.5 ? 0 : 1)));
    }

    private static int age(SCUserModel user) {
        try {
            if (null != user.getAge() && user.getAge().length() > 0) {
                return Integer.parseInt(user.getAge().trim());
            }
            if (null != user.getBirth() && user.getBirth().length() >= 4) {
                return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(user.getBirth().substring(0, 4));
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return -1;
    }

    private static JsonObject glucoseTemplate(String id, String name, String hbAlc, String preMax, String postMax, String remark) {
        JsonObject o = new JsonObject();
        o.addProperty("glucoseControlName", name);
        o.addProperty("hbAlc", hbAlc);
        o.addProperty("preprandialGlucoseMin", "4.4");
        o.addProperty("preprandialGlucoseMax", preMax);
        o.addProperty("postprandialGlucoseMin", "4.4");
        o.addProperty("postprandialGlucoseMax", postMax);
        o.addProperty("remark", remark);
        o.addProperty("templateId", id);
        o.addProperty("templateVersion", "1");
        o.addProperty("templateHash", Integer.toHexString((name + hbAlc + preMax + postMax).hashCode()));
        return o;
    }

    private static JsonObject monitorTemplate(String name, int[] frequencies) {
        String[] fields = {"fpgFrequency", "afterBreakfastFrequency", "beforeLunchFrequency", "afterLunchFrequency",
                "beforeDinnerFrequency", "afterDinnerFrequency", "beforeSleepFrequency", "duringNightFrequency"};
        JsonObject o = new JsonObject();
        o.addProperty("monitorSchemeName", name);
        for (int i = 0; i < fields.length; i++) {
            o.addProperty(fields[i], String.valueOf(frequencies[i]));
            o.addProperty(fields[i] + "Status", frequencies[i] == 7 ? "mandatory" : "optional");
        }
        return o;
    }

    // ---------------------------------------------------------------- 网页

    /** 患者档案：资料和各类方案 */
    private YundiServer.Answer userPage(String userId) {
        SCUserModel user = null == userId ? null : server.patients().patients.get(userId);
        if (null == user) {
            return html(404, "<p>患者不存在</p>");
        }
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(esc(user.getName())).append("</h1>");
        body.append("<p>性别：").append(esc(user.getGender())).append("　手机：").append(esc(user.getPhone())).append("</p>");
        String[][] kinds = {{"控糖目标", "glucoseControlName"}, {"控压目标", "pressureControlSchemeName"},
                {"血糖监测方案", "monitorSchemeName"}, {"血压监测方案", "pressureMonitorName"}, {"用药方案", "medicalSchemeName"}};
        for (int i = 0; i < mKinds.length; i++) {
            body.append("<h2>").append(kinds[i][0]).append("</h2><ul>");
            for (JsonObject scheme : mKinds[i].byId.values()) {
                if (userId.equals(YundiServer.str(scheme, "userId"))) {
                    body.append("<li>").append(esc(YundiServer.str(scheme, kinds[i][1]))).append("（状态 ")
                            .append(esc(YundiServer.str(scheme, "status"))).append("）</li>");
                }
            }
            body.append("</ul>");
        }
        return html(200, body.toString());
    }

    /** 药品说明 */
    private YundiServer.Answer drugPage(String drugId) {
        for (SCDrugModel drug : server.drugs()) {
            if (null != drugId && drugId.equals(drug.getDrugId())) {
                return html(200, "<h1>" + esc(drug.getDrugCName()) + "</h1><p>厂家：" + esc(drug.getProductName())
                        + "</p><p>规格：" + esc(drug.getDrugSpec()) + "</p><p>用法用量：" + esc(drug.getDrugUsage())
                        + "</p><p>分类：" + esc(drug.getSecondClass()) + " / " + esc(drug.getThirdClass()) + "</p>");
            }
        }
        return html(404, "<p>药品不存在</p>");
    }

    private static YundiServer.Answer html(int code, String body) {
        YundiServer.Answer answer = new YundiServer.Answer();
        answer.httpCode = code;
        answer.contentType = "text/html; charset=UTF-8";
        answer.bytes = ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(Charset.forName("UTF-8"));
        return answer;
    }

    private static String esc(String s) {
        return null == s ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- 工具

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<JsonObject> copy(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray array = new JsonArray();
        array.add(o.deepCopy());
        return array;
    }
}

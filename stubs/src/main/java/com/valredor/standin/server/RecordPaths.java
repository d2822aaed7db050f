// Stand-in for the Yundi health server's record paths (glucose, blood pressure, BMI, symptoms and their images, assessments): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonObject;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCBasicAttachModel;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.sdk.model.SCGlucoseHistoryDetailsModel;
import com.valredor.sdk.model.SCGlucoseHistoryModel;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCMeasurementModel;
import com.valredor.sdk.model.SCPressureModel;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 患者的测量记录：血糖（增、改、查一条、按时间段分页、按天汇总的血糖表）、血压（增、改、删、按时间段分页）、
 * 体重 BMI（增、分页）、症状档案（增、分页）和它的图片（FileUpLoadServlet 上传，之后按地址取回）、血糖评估。
 * 每条记录属于一个已建档的患者；列表按测量时间从新到旧。
 */
class RecordPaths extends YundiServer.Part {

    private static final Charset LATIN = Charset.forName("ISO-8859-1");
    private static final String IMAGES = "/upload/symptom/";
    /** 评估的血糖不存在（AddBGAssessActivity 按 603 提示没有血糖数据） */
    static final int ERR_NO_GLUCOSE = 603;

    final List<SCGlucoseModel> glucoses = new ArrayList<SCGlucoseModel>();
    final List<SCPressureModel> pressures = new ArrayList<SCPressureModel>();
    final List<SCBMIModel> bmis = new ArrayList<SCBMIModel>();
    final List<SCBasicSymptomsModel> symptoms = new ArrayList<SCBasicSymptomsModel>();
    final List<SCMeasurementModel> measurements = new ArrayList<SCMeasurementModel>();
    /** 图片地址（不含开头的 /）→ 内容 */
    final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
    private int mNextId = 1;

    RecordPaths(YundiServer server) {
        super(server);
    }

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String p = req.path;
        String m = req.method;
        if (m.equals("GET") && p.startsWith(IMAGES)) {
            return image(p.substring(1));
        }
        String r = p.startsWith(YundiServer.API) ? p.substring(YundiServer.API.length()) : null;
        boolean upload = p.equals("/FileUpLoadServlet");
        if (!upload && (null == r || !(r.equals("glucose") || r.equals("glucose/list") || isItem(r, "glucose/")
                || r.equals("pressure") || isItem(r, "pressure/") || r.equals("bmi") || r.equals("basicsymptoms")
                || r.equals("measurement")))) {
            return null;
        }
        if (null == server.signedIn(req)) {
            return server.notSignedIn();
        }
        if (upload) {
            return upload(req);
        }
        if (r.equals("glucose/list")) {
            return server.ok(YundiServer.page(between(glucoses, req.query.get("userId"), req.query.get("startTime"), req.query.get("endTime")),
                    YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (r.equals("glucose") && m.equals("GET")) {
            return glucoseTable(req);
        }
        if (r.equals("glucose") && m.equals("POST")) {
            return saveGlucose(server.mGson.fromJson(req.bodyText(), SCGlucoseModel.class), null);
        }
        if (r.startsWith("glucose/")) {
            SCGlucoseModel old = find(glucoses, r.substring("glucose/".length()));
            if (null == old) {
                return server.error(YundiServer.ERR_NOT_FOUND, "血糖记录不存在");
            }
            if (m.equals("PUT")) {
                return saveGlucose(server.mGson.fromJson(req.bodyText(), SCGlucoseModel.class), old);
            }
            return server.ok(one(old));
        }
        if (r.equals("pressure") && m.equals("GET")) {
            return server.ok(YundiServer.page(between(pressures, req.query.get("userId"), req.query.get("startTime"), req.query.get("endTime")),
                    YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (r.equals("pressure") && m.equals("POST")) {
            return savePressure(server.mGson.fromJson(req.bodyText(), SCPressureModel.class));
        }
        if (r.startsWith("pressure/") && m.equals("DELETE")) {
            SCPressureModel old = find(pressures, r.substring("pressure/".length()));
            if (null == old) {
                return server.error(YundiServer.ERR_NOT_FOUND, "血压记录不存在");
            }
            pressures.remove(old);
            return server.ok(null);
        }
        if (r.equals("bmi") && m.equals("GET")) {
            return server.ok(YundiServer.page(between(bmis, req.query.get("userId"), req.query.get("startTime"), req.query.get("endTime")),
                    YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (r.equals("bmi") && m.equals("POST")) {
            return saveBmi(server.mGson.fromJson(req.bodyText(), SCBMIModel.class));
        }
        if (r.equals("basicsymptoms") && m.equals("GET")) {
            return server.ok(YundiServer.page(ofType(between(symptoms, req.query.get("symptomsUserId"), null, null), req.query.get("type")),
                    YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (r.equals("basicsymptoms") && m.equals("POST")) {
            return saveSymptom(server.mGson.fromJson(req.bodyText(), SCBasicSymptomsModel.class));
        }
        if (r.equals("measurement") && m.equals("POST")) {
            SCMeasurementModel model = server.mGson.fromJson(req.bodyText(), SCMeasurementModel.class);
            if (null == patient(model.getUserId())) {
                return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
            }
            if (empty(model.getContent())) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "请输入评估内容");
            }
            SCGlucoseModel glucose = "bg".equals(model.getDataType()) && null != model.getDataId() ? find(glucoses, model.getDataId()) : null;
            if ("bg".equals(model.getDataType()) && (null == glucose || !model.getUserId().equals(glucose.getUserId()))) {
                return server.error(ERR_NO_GLUCOSE, "暂无血糖数据");
            }
            measurements.add(model);
            return server.ok(null);
        }
        return null;
    }

    // ---------------------------------------------------------------- 血糖

    private YundiServer.Answer saveGlucose(SCGlucoseModel model, SCGlucoseModel old) {
        String userId = null == old ? model.getUserId() : old.getUserId();
        if (null == patient(userId)) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        float value = number(model.getValue());
        if (value < 0.6f || value > 33.3f) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "血糖值应在 0.6～33.3 mmol/L 之间");
        }
        if (empty(model.getMeasureTime())) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请选择测量时间");
        }
        model.setId(null);
        model.setUserId(userId);
        model.setUploadStatus(null);
        if (null == old) {
            model.setGlucoseId(String.valueOf(mNextId++));
            glucoses.add(model);
        } else {
            model.setGlucoseId(old.getGlucoseId());
            glucoses.set(glucoses.indexOf(old), model);
        }
        return server.ok(one(model));
    }

    /** 血糖表：按天汇总（每天一行，各时段的读数），天从新到旧分页；type 2 最近的，3 endtime 之前的 */
    private YundiServer.Answer glucoseTable(YundiServer.Req req) {
        Map<String, SCGlucoseHistoryModel> days = new LinkedHashMap<String, SCGlucoseHistoryModel>();
        for (SCGlucoseModel g : between(glucoses, req.query.get("uid"), req.query.get("begintime"), req.query.get("endtime"))) {
            String day = g.getMeasureTime().substring(0, 10);
            SCGlucoseHistoryModel row = days.get(day);
            if (null == row) {
                JsonObject json = new JsonObject();
                json.addProperty("type", req.query.get("type"));
                json.addProperty("measureDate", day);
                json.add("glucoseDatas", new com.google.gson.JsonArray());
                row = server.mGson.fromJson(json, SCGlucoseHistoryModel.class);
                days.put(day, row);
            }
            JsonObject cell = new JsonObject();
            cell.addProperty("glucoseId", g.getGlucoseId());
            cell.addProperty("value", g.getValue());
            cell.addProperty("status", g.getStatus());
            cell.addProperty("remark", g.getRemark());
            row.getmScGlucoseHistoryDetailsModel().add(server.mGson.fromJson(cell, SCGlucoseHistoryDetailsModel.class));
        }
        return server.ok(YundiServer.page(new ArrayList<SCGlucoseHistoryModel>(days.values()),
                YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
    }

    // ---------------------------------------------------------------- 血压、BMI、症状

    /** 新增；带着已有 pressureId 时改这一条 */
    private YundiServer.Answer savePressure(SCPressureModel model) {
        SCPressureModel old = null == model.getPressureId() ? null : find(pressures, model.getPressureId());
        if (null != model.getPressureId() && null == old) {
            return server.error(YundiServer.ERR_NOT_FOUND, "血压记录不存在");
        }
        if (null == patient(model.getUserId())) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        float systolic = number(model.getSystolic());
        float diastolic = number(model.getDiastolic());
        if (systolic < 40 || systolic > 300 || diastolic < 20 || diastolic > 200 || diastolic >= systolic) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "血压值不正确");
        }
        if (empty(model.getMeasureTime())) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请选择测量时间");
        }
        model.setId(null);
        model.setUploadStatus(null);
        if (null == old) {
            model.setPressureId(String.valueOf(mNextId++));
            pressures.add(model);
        } else {
            pressures.set(pressures.indexOf(old), model);
        }
        return server.ok(one(model));
    }

    /** BMI = 体重(kg) / 身高(m)²，保留一位小数 */
    private YundiServer.Answer saveBmi(SCBMIModel model) {
        if (null == patient(model.getUserId())) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        float height = number(model.getHeight());
        float weight = number(model.getWeight());
        if (height < 50 || height > 250 || weight < 2 || weight > 300) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "身高或体重不正确");
        }
        model.setId(null);
        model.setBmiId(String.valueOf(mNextId++));
        model.setBmi(String.format(java.util.Locale.US, "%.1f", weight / (height / 100f) / (height / 100f)));
        if (empty(model.getMeasureTime())) {
            model.setMeasureTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date()));
        }
        bmis.add(model);
        return server.ok(one(model));
    }

    private YundiServer.Answer saveSymptom(SCBasicSymptomsModel model) {
        if (null == patient(model.getUserId())) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        if (empty(model.getSymptomsDescription()) && null == model.getMedicalRecordAttachFiles()
                && null == model.getPrescriptionAttachFiles() && null == model.getSymptomAttachFiles()) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请填写症状");
        }
        symptoms.add(model);
        return server.ok(one(model));
    }

    // ---------------------------------------------------------------- 图片

    /** multipart 里每个文件存成一张图片，返回各自的地址 */
    private YundiServer.Answer upload(YundiServer.Req req) {
        if (null == patient(req.query.get("basicSymptomsUserId"))) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        List<SCBasicAttachModel> saved = new ArrayList<SCBasicAttachModel>();
        for (byte[] file : files(req)) {
            String url = IMAGES.substring(1) + req.query.get("basicSymptomsUserId") + "/" + (mNextId++) + ".png";
            images.put(url, file);
            JsonObject attach = new JsonObject();
            attach.addProperty("attachFileStorageUrl", server.getBaseUrl() + "/" + url);
            saved.add(server.mGson.fromJson(attach, SCBasicAttachModel.class));
        }
        if (saved.isEmpty()) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "没有收到图片");
        }
        return server.ok(saved);
    }

    private YundiServer.Answer image(String url) {
        byte[] image = images.get(url);
        if (null == image) {
            YundiServer.Answer answer = server.error(YundiServer.ERR_NOT_FOUND, "没有这张图片");
            answer.httpCode = 404;
            return answer;
        }
        YundiServer.Answer answer = new YundiServer.Answer();
        answer.contentType = "image/png";
        answer.bytes = image;
        return answer;
    }

    private static List<byte[]> files(YundiServer.Req req) {
        List<byte[]> files = new ArrayList<byte[]>();
        String type = req.contentType;
        int b = null == type ? -1 : type.indexOf("boundary=");
        if (b < 0 || null == req.body) {
            return files;
        }
        String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").trim();
        String text = new String(req.body, LATIN);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + boundary, headersEnd + 4);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            if (text.substring(start, headersEnd).contains("filename=")) {
                files.add(text.substring(headersEnd + 4, next).getBytes(LATIN));
            }
            start = next + 2;
        }
        return files;
    }

    // ---------------------------------------------------------------- 共用

    private Object patient(String userId) {
        return null == userId ? null : server.patients().patients.get(userId);
    }

    /** 某患者在 [start, end] 之间（空则不限）的记录，测量时间从新到旧 */
    private <T> List<T> between(List<T> all, String userId, String start, String end) {
        List<T> list = new ArrayList<T>();
        for (T item : all) {
            Map<String, String> fields = fields(item);
            String time = fields.get("time");
            if (null != userId && userId.equals(fields.get("userId")) && null != time
                    && (empty(start) || time.compareTo(start) >= 0) && (empty(end) || time.compareTo(end) <= 0)) {
                list.add(item);
            }
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return fields(b).get("time").compareTo(fields(a).get("time"));
            }
        });
        return list;
    }

    private Map<String, String> fields(Object item) {
        JsonObject json = server.mGson.toJsonTree(item).getAsJsonObject();
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("userId", YundiServer.str(json, "userId"));
        String time = YundiServer.str(json, "measureTime");
        fields.put("time", null == time ? YundiServer.str(json, "recordDate") : time);
        for (String id : new String[]{"glucoseId", "pressureId"}) {
            if (null != YundiServer.str(json, id)) {
                fields.put("id", YundiServer.str(json, id));
            }
        }
        return fields;
    }

    private <T> T find(List<T> all, String id) {
        for (T item : all) {
            if (id.equals(fields(item).get("id"))) {
                return item;
            }
        }
        return null;
    }

    private static boolean isItem(String r, String prefix) {
        return r.startsWith(prefix) && r.length() > prefix.length() && r.indexOf('/', prefix.length()) < 0
                && !r.equals("glucose/glucoseTabs");
    }

    private static float number(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean empty(String value) {
        return null == value || value.trim().length() == 0;
    }

    private static <T> List<T> one(T item) {
        List<T> list = new ArrayList<T>();
        list.add(item);
        return list;
    }

    /** type 查询（0 症状记录、1 回访记录）：给了就只留这一类 */
    private List<SCBasicSymptomsModel> ofType(List<SCBasicSymptomsModel> list, String type) {
        if (empty(type)) {
            return list;
        }
        List<SCBasicSymptomsModel> kept = new ArrayList<SCBasicSymptomsModel>();
        for (SCBasicSymptomsModel item : list) {
            if (type.equals(YundiServer.str(server.mGson.toJsonTree(item).getAsJsonObject(), "type"))) {
                kept.add(item);
            }
        }
        return kept;
    }
}

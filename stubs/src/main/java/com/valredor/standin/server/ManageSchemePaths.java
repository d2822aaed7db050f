// Stand-in for the Yundi health server's care-scheme paths (control targets and their templates, re-examination plans): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valredor.sdk.model.SCControlTargetListModel;
import com.valredor.sdk.model.SCControlTemplateItemModel;
import com.valredor.sdk.model.SCControlTemplateModel;
import com.valredor.sdk.model.SCControlTemplateWrapper;
import com.valredor.sdk.model.SCReExamineItemModel;
import com.valredor.sdk.model.SCReExamineModel;
import com.valredor.sdk.model.SCStaffModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 管理方案：控制目标（按模板勾选、填值，新的一份启用后上一份停用）和复查安排（短期/长期，按项目树勾选或自填“其他”项目），
 * 都按患者保存。模板和可选的复查项目是服务器的配置，放在下面的 JSON 里。
 */
public class ManageSchemePaths extends YundiServer.Part {

    private static final String CONTROL = YundiServer.API + "userRecord/controlScheme/";
    private static final String RECHECK = YundiServer.API + "checkResult/recheck";

    /** 控制目标模板：targetItemElement 的 operation 0 &gt; 1 ≥ 2 &lt; 3 ≤，range 0..3 为 min/max 的开闭 */
    private static final String TEMPLATES = "["
            + "{\"targetcode\":\"FBG\",\"targetName\":\"空腹血糖\",\"isCheck\":\"0\",\"targetItemElement\":["
            + "{\"elementName\":\"空腹血糖\",\"unit\":\"mmol/L\",\"range\":\"0\",\"min\":\"0\",\"max\":30,\"operation\":\"2\",\"value\":\"7.0\"}]},"
            + "{\"targetcode\":\"PBG\",\"targetName\":\"餐后2小时血糖\",\"isCheck\":\"0\",\"targetItemElement\":["
            + "{\"elementName\":\"餐后2小时血糖\",\"unit\":\"mmol/L\",\"range\":\"0\",\"min\":\"0\",\"max\":30,\"operation\":\"2\",\"value\":\"10.0\"}]},"
            + "{\"targetcode\":\"BP\",\"targetName\":\"血压\",\"isCheck\":\"0\",\"targetItemElement\":["
            + "{\"elementName\":\"收缩压\",\"unit\":\"mmHg\",\"range\":\"0\",\"min\":\"0\",\"max\":300,\"operation\":\"2\",\"value\":\"140\"},"
            + "{\"elementName\":\"舒张压\",\"unit\":\"mmHg\",\"range\":\"0\",\"min\":\"0\",\"max\":200,\"operation\":\"2\",\"value\":\"90\"}]}"
            + "]";

    /** 可选的复查项目：cycleType 0 短期、1 长期；三级：类别 → 项目 → 子项目 */
    private static final String[] RECHECK_ITEMS = {
            "[{\"checkItemCode\":\"S0\",\"checkItemName\":\"血液检查\",\"childModels\":["
                    + "{\"checkItemCode\":\"S01\",\"checkItemName\":\"血常规\",\"childModels\":[]},"
                    + "{\"checkItemCode\":\"S02\",\"checkItemName\":\"血脂\",\"childModels\":["
                    + "{\"checkItemCode\":\"S021\",\"checkItemName\":\"总胆固醇\",\"childModels\":[]},"
                    + "{\"checkItemCode\":\"S022\",\"checkItemName\":\"甘油三酯\",\"childModels\":[]}]}]},"
                    + "{\"checkItemCode\":\"S1\",\"checkItemName\":\"尿液检查\",\"childModels\":["
                    + "{\"checkItemCode\":\"S11\",\"checkItemName\":\"尿常规\",\"childModels\":[]}]}]",
            "[{\"checkItemCode\":\"L0\",\"checkItemName\":\"糖尿病并发症筛查\",\"childModels\":["
                    + "{\"checkItemCode\":\"L01\",\"checkItemName\":\"糖化血红蛋白\",\"childModels\":[]},"
                    + "{\"checkItemCode\":\"L02\",\"checkItemName\":\"眼底检查\",\"childModels\":["
                    + "{\"checkItemCode\":\"L021\",\"checkItemName\":\"眼底照相\",\"childModels\":[]},"
                    + "{\"checkItemCode\":\"L022\",\"checkItemName\":\"视力\",\"childModels\":[]}]}]},"
                    + "{\"checkItemCode\":\"L1\",\"checkItemName\":\"心脏检查\",\"childModels\":["
                    + "{\"checkItemCode\":\"L11\",\"checkItemName\":\"心电图\",\"childModels\":[]}]}]"
    };

    /** 一份控制目标（字段与 SCControlTemplateWrapper、SCControlTargetListModel 同名） */
    private static class Control {
        String controlId;
        String userId;
        String usingState;
        String startDate;
        String endDate;
        String comCodeName;
        String creatorName;
        String suggest;
        List<SCControlTemplateModel> targetItem;
    }

    /** 一份复查安排（附上患者 id 和制定医生 id） */
    private static class Plan {
        String userId;
        String personId;
        SCReExamineModel model;
    }

    /** 按制定先后 */
    private final List<Control> mControls = new ArrayList<Control>();
    private final List<Plan> mPlans = new ArrayList<Plan>();
    private int mNextId = 1;

    private static final Map<YundiServer, ManageSchemePaths> PARTS = new WeakHashMap<YundiServer, ManageSchemePaths>();

    ManageSchemePaths(YundiServer server) {
        super(server);
        synchronized (PARTS) {
            PARTS.put(server, this);
        }
    }

    /** 某个服务器替身上的这一部分（记入后台做的改动用） */
    public static ManageSchemePaths of(YundiServer server) {
        synchronized (PARTS) {
            return PARTS.get(server);
        }
    }

    /** 后台关闭患者正在使用的控制目标：usingState 改为已关闭（5）并记下结束日期 */
    public void closeControlTarget(String userId) {
        synchronized (server) {
            for (Control control : mControls) {
                if (control.userId.equals(userId) && "2".equals(control.usingState)) {
                    control.usingState = "5";
                    control.endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                }
            }
        }
    }

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String p = req.path;
        if (!p.startsWith(CONTROL) && !p.equals(RECHECK) && !p.startsWith(RECHECK + "/")) {
            return null;
        }
        YundiServer.Account staff = server.signedIn(req);
        if (null == staff) {
            return server.notSignedIn();
        }
        String m = req.method;
        if (m.equals("POST") && p.equals(CONTROL + "addControlTarget")) {
            return addControl(staff, server.json(req));
        }
        if (m.equals("GET") && p.equals(CONTROL + "getDetail")) {
            return controlDetail(req.query.get("controlId"), req.query.get("userId"));
        }
        if (m.equals("GET") && p.equals(CONTROL + "getControlTargetList")) {
            return controlList(req.query.get("userId"));
        }
        if (m.equals("GET") && p.equals(CONTROL + "getControlTemplate")) {
            if (!server.patients().patients.containsKey(req.query.get("userId"))) {
                return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
            }
            return server.ok(server.mGson.fromJson(TEMPLATES, SCControlTemplateModel[].class));
        }
        if (m.equals("GET") && p.equals(RECHECK)) {
            String cycleType = req.query.get("cycleType");
            if (!"0".equals(cycleType) && !"1".equals(cycleType)) {
                return server.error(YundiServer.ERR_BAD_REQUEST, "复查类型不对");
            }
            return server.ok(catalog(cycleType));
        }
        if (m.equals("POST") && p.equals(RECHECK)) {
            return addPlan(staff, server.json(req));
        }
        if (m.equals("GET") && p.equals(RECHECK + "/view")) {
            return planList(req);
        }
        if (m.equals("DELETE") && p.equals(RECHECK + "/delete")) {
            String planId = req.query.get("planId");
            for (Plan plan : mPlans) {
                if (plan.model.getPlanId().equals(planId)) {
                    mPlans.remove(plan);
                    return server.ok(planId);
                }
            }
            return server.error(YundiServer.ERR_NOT_FOUND, "复查安排不存在");
        }
        return null;
    }

    // ---------------------------------------------------------------- 控制目标

    /** 新的控制目标即刻启用（usingState 2），该患者正在使用的一份改为已使用（3）并记下结束日期 */
    private YundiServer.Answer addControl(YundiServer.Account staff, JsonObject body) {
        String userId = YundiServer.str(body, "userId");
        if (!server.patients().patients.containsKey(userId)) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        List<SCControlTemplateModel> items = server.mGson.fromJson(body.get("targetItem"),
                new TypeToken<List<SCControlTemplateModel>>() {
                }.getType());
        if (null == items || items.isEmpty()) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请选择控制目标");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        for (Control old : mControls) {
            if (old.userId.equals(userId) && "2".equals(old.usingState)) {
                old.usingState = "3";
                old.endDate = today;
            }
        }
        SCStaffModel creator = staffOf(YundiServer.str(body, "creator"), staff);
        Control control = new Control();
        control.controlId = String.valueOf(mNextId++);
        control.userId = userId;
        control.usingState = "2";
        control.startDate = null == YundiServer.str(body, "startDate") ? today : YundiServer.str(body, "startDate");
        control.comCodeName = creator.getComName();
        control.creatorName = creator.getPersonName();
        control.suggest = YundiServer.str(body, "suggest");
        control.targetItem = items;
        mControls.add(control);
        return server.ok(wrapper(control));
    }

    private SCStaffModel staffOf(String personId, YundiServer.Account signedIn) {
        YundiServer.Account account = null == personId ? null : server.mAccountsById.get(personId);
        return (null == account ? signedIn : account).staff;
    }

    /** 给了 controlId 取那一份，否则取该患者正在使用的一份；没有时为空列表 */
    private YundiServer.Answer controlDetail(String controlId, String userId) {
        List<SCControlTemplateWrapper> list = new ArrayList<SCControlTemplateWrapper>();
        for (int i = mControls.size() - 1; i >= 0; i--) {
            Control control = mControls.get(i);
            if (!control.userId.equals(userId)) {
                continue;
            }
            boolean wanted = (null == controlId || controlId.length() == 0)
                    ? "2".equals(control.usingState) : control.controlId.equals(controlId);
            if (wanted) {
                list.add(wrapper(control));
                break;
            }
        }
        return server.ok(list);
    }

    /** 该患者的全部控制目标，新的在前；summary 为各项目标值 */
    private YundiServer.Answer controlList(String userId) {
        List<SCControlTargetListModel> list = new ArrayList<SCControlTargetListModel>();
        for (int i = mControls.size() - 1; i >= 0; i--) {
            Control control = mControls.get(i);
            if (!control.userId.equals(userId)) {
                continue;
            }
            JsonObject item = server.mGson.toJsonTree(control).getAsJsonObject();
            item.addProperty("summary", summary(control.targetItem));
            list.add(server.mGson.fromJson(item, SCControlTargetListModel.class));
        }
        return server.ok(list);
    }

    private static final String[] OPERATIONS = {">", "≥", "<", "≤"};

    private static String summary(List<SCControlTemplateModel> items) {
        StringBuilder text = new StringBuilder();
        for (SCControlTemplateModel item : items) {
            if (null == item.getTargetItemElement()) {
                continue;
            }
            for (SCControlTemplateItemModel element : item.getTargetItemElement()) {
                if (text.length() > 0) {
                    text.append("；");
                }
                int operation;
                try {
                    operation = Integer.parseInt(element.getOperation());
                } catch (NumberFormatException e) {
                    operation = 2;
                }
                text.append(element.getElementName()).append(OPERATIONS[Math.max(0, Math.min(3, operation))])
                        .append(element.getValue()).append(null == element.getUnit() ? "" : element.getUnit());
            }
        }
        return text.toString();
    }

    /** 字段同名，经 JSON 转成应用的模型 */
    private SCControlTemplateWrapper wrapper(Control control) {
        return server.mGson.fromJson(server.mGson.toJsonTree(control), SCControlTemplateWrapper.class);
    }

    // ---------------------------------------------------------------- 复查安排

    private List<SCReExamineItemModel> catalog(String cycleType) {
        return new ArrayList<SCReExamineItemModel>(java.util.Arrays.asList(
                server.mGson.fromJson(RECHECK_ITEMS[Integer.parseInt(cycleType)], SCReExamineItemModel[].class)));
    }

    /**
     * 保存复查安排。details 里有 checkItemCode 的是所选的项目（树上的叶子），只有 checkItemName 的是自填的“其他”项目。
     * 保存的项目树：短期（type 0）为 类别 → 项目 → 子项目，长期（type 1）为 项目 → 子项目（两边的复查页按此显示）。
     */
    private YundiServer.Answer addPlan(YundiServer.Account staff, JsonObject body) {
        String userId = YundiServer.str(body, "userId");
        if (!server.patients().patients.containsKey(userId)) {
            return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在");
        }
        String type = YundiServer.str(body, "type");
        String cycle = YundiServer.str(body, "cycle");
        String cycleType = YundiServer.str(body, "cycleType");
        if ((!"0".equals(type) && !"1".equals(type)) || null == cycle || cycle.length() == 0
                || (!"0".equals(cycleType) && !"1".equals(cycleType))) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请输入复查时间");
        }
        List<String> codes = new ArrayList<String>();
        List<String> others = new ArrayList<String>();
        if (body.has("details") && body.get("details").isJsonArray()) {
            for (com.google.gson.JsonElement e : body.getAsJsonArray("details")) {
                JsonObject detail = e.getAsJsonObject();
                if (null != YundiServer.str(detail, "checkItemCode")) {
                    codes.add(YundiServer.str(detail, "checkItemCode"));
                } else if (null != YundiServer.str(detail, "checkItemName")) {
                    others.add(YundiServer.str(detail, "checkItemName"));
                }
            }
        }
        List<String> names = new ArrayList<String>();
        List<SCReExamineItemModel> tree = new ArrayList<SCReExamineItemModel>();
        for (SCReExamineItemModel level0 : catalog(type)) {
            List<SCReExamineItemModel> level1s = new ArrayList<SCReExamineItemModel>();
            for (SCReExamineItemModel level1 : level0.getChildModels()) {
                List<SCReExamineItemModel> level2s = new ArrayList<SCReExamineItemModel>();
                for (SCReExamineItemModel level2 : level1.getChildModels()) {
                    if (codes.contains(level2.getCheckItemCode())) {
                        level2s.add(level2);
                        names.add(level2.getCheckItemName());
                    }
                }
                boolean leafChosen = level1.getChildModels().isEmpty() && codes.contains(level1.getCheckItemCode());
                if (leafChosen || !level2s.isEmpty()) {
                    if (leafChosen) {
                        names.add(level1.getCheckItemName());
                    }
                    level1.setChildModels(level2s);
                    level1s.add(level1);
                }
            }
            if (!level1s.isEmpty()) {
                level0.setChildModels(level1s);
                tree.add(level0);
            }
        }
        if (!others.isEmpty()) {
            List<SCReExamineItemModel> otherItems = new ArrayList<SCReExamineItemModel>();
            for (String name : others) {
                otherItems.add(item(null, name, new ArrayList<SCReExamineItemModel>()));
                names.add(name);
            }
            SCReExamineItemModel other = item(null, "其他", otherItems);
            // 短期：“其他”类别下各项目；长期：“其他”项目下各子项目
            tree.add("0".equals(type) ? other : item(null, "其他", java.util.Collections.singletonList(other)));
        }
        if (names.isEmpty()) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请选择或添加复查项目");
        }
        if ("1".equals(type)) {
            List<SCReExamineItemModel> flat = new ArrayList<SCReExamineItemModel>();
            for (SCReExamineItemModel level0 : tree) {
                flat.addAll(level0.getChildModels());
            }
            tree = flat;
        }
        SCStaffModel creator = staffOf(YundiServer.str(body, "personId"), staff);
        SCReExamineModel model = new SCReExamineModel();
        model.setPlanId(String.valueOf(mNextId++));
        model.setType(type);
        model.setCycle(cycle);
        model.setCycleType(cycleType);
        model.setComCName(creator.getComName());
        model.setPersonName(creator.getPersonName());
        model.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        model.setSummary(join(names));
        model.setItemTree(tree);
        Plan plan = new Plan();
        plan.userId = userId;
        plan.personId = creator.getPersonID();
        plan.model = model;
        mPlans.add(plan);
        return server.ok(model);
    }

    private static SCReExamineItemModel item(String code, String name, List<SCReExamineItemModel> children) {
        SCReExamineItemModel item = new SCReExamineItemModel();
        item.setCheckItemCode(code);
        item.setCheckItemName(name);
        item.setChildModels(new ArrayList<SCReExamineItemModel>(children));
        return item;
    }

    private static String join(List<String> names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(text.length() > 0 ? "、" : "").append(name);
        }
        return text.toString();
    }

    /** 患者（及医生）的复查安排，cycle 参数为类型（0 短期、1 长期），新的在前，分页 */
    private YundiServer.Answer planList(YundiServer.Req req) {
        String userId = req.query.get("userId");
        String type = req.query.get("cycle");
        String personId = req.query.get("personId");
        List<SCReExamineModel> list = new ArrayList<SCReExamineModel>();
        for (int i = mPlans.size() - 1; i >= 0; i--) {
            Plan plan = mPlans.get(i);
            if ((null == userId || plan.userId.equals(userId)) && (null == type || plan.model.getType().equals(type))
                    && (null == personId || personId.equals(plan.personId))) {
                list.add(plan.model);
            }
        }
        return server.ok(YundiServer.page(list, YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "size", 10)));
    }
}

// Stand-in for the Yundi health server's patient-hub paths (service doctors to book, the booking page, forum token check): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonObject;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCStaffServiceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者中心用到的路径：
 * 可预约的服务医生（已注册的员工按注册顺序，按机构 comcode 和姓名筛选，分页），
 * 进饮食、运动前的令牌检查（uid 须是当前登录的员工）。
 */
class HubPaths extends YundiServer.Part {

    private static final String SERVICE_PEOPLE = YundiServer.API + "booking/getServicePeople";
    private static final String VERIFY_TOKEN = "/hsns" + YundiServer.API + "forum/verifyToken.syb";

    HubPaths(YundiServer server) {
        super(server);
    }

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String p = req.path;
        if (!req.method.equals("GET") || (!p.equals(SERVICE_PEOPLE) && !p.equals(VERIFY_TOKEN))) {
            return null;
        }
        YundiServer.Account staff = server.signedIn(req);
        if (null == staff) {
            return server.notSignedIn();
        }
        if (p.equals(VERIFY_TOKEN)) {
            if (!staff.staff.getPersonID().equals(req.query.get("uid"))) {
                return server.notSignedIn();
            }
            return server.ok(null);
        }
        return server.ok(YundiServer.page(servicePeople(req.query.get("comcode"), req.query.get("servicePeopleName")),
                YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
    }

    /** 机构（comcode 为空时所有机构）里姓名含 name 的员工 */
    private List<SCStaffServiceModel> servicePeople(String comCode, String name) {
        List<SCStaffServiceModel> list = new ArrayList<SCStaffServiceModel>();
        for (YundiServer.Account account : server.mAccountsByMobile.values()) {
            SCStaffModel staff = server.publicStaff(account);
            if ((null != comCode && comCode.length() > 0 && !comCode.equals(staff.getComCode()))
                    || (null != name && name.length() > 0 && (null == staff.getPersonName() || !staff.getPersonName().contains(name)))) {
                continue;
            }
            JsonObject people = new JsonObject();
            people.addProperty("servicePeopleId", staff.getPersonID());
            people.addProperty("servicePeopleName", staff.getPersonName());
            people.addProperty("avatar", staff.getAvatar());
            people.addProperty("comCName", staff.getComName());
            list.add(server.mGson.fromJson(people, SCStaffServiceModel.class));
        }
        return list;
    }
}

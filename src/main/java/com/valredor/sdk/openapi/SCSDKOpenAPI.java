/*
 * Gives pages one facade over the remote API wrapper and the local database: most public methods
 * build request arguments from model objects and hand the caller's callback to ValredorAPIImpl.
 * Several wrap the callback in ForwardResult or FirstItemResult so that, on success, data is
 * written to DAO tables, SharedPreferences or an in-memory dose map before the caller sees it.
 * Login state lives in three places that saveLogin and clearLogin change together: the logged-in
 * SCUserModel row, its SCHeaderModel row and the staff JSON in preferences, after which the header
 * is pushed to the API wrapper. Synchronous readers such as getBGData, getBPData and getUserDoses
 * see only what earlier fetches stored, so a fetch must run first. The URL builders join a
 * configured base with URL-encoded query values.
 */
package com.valredor.sdk.openapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.DaoSession;
import com.valredor.sdk.model.SCAddEaseFriendModel;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCArticleCateModel;
import com.valredor.sdk.model.SCArticleModel;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCCollectUserModel;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCDrugModelDao;
import com.valredor.sdk.model.SCFeedBackModel;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCGlucoseModelDao;
import com.valredor.sdk.model.SCHeaderModel;
import com.valredor.sdk.model.SCHeaderModelDao;
import com.valredor.sdk.model.SCMeasurementModel;
import com.valredor.sdk.model.SCMedicalSchemeModel;
import com.valredor.sdk.model.SCModifyTaskModel;
import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.model.SCPressureModelDao;
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.model.SCUserDoseModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.model.SCUserModelDao;
import com.valredor.sdk.openapi.SCEnum.STYLE_GETDATA;
import com.valredor.sdk.utils.JSON;
import com.valredor.sdk.utils.SCUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面调用的 SDK 接口：员工账号（登录后把员工和请求头存进本地库并设置请求头）、患者与各类记录、方案、任务、文章、预约，
 * 以及本地库的同步读取和网页地址。请求都经 ValredorAPIImpl（一套 retrofit）。
 */
public class SCSDKOpenAPI {

    /**
     * Preferences file opened by prefs(); the login staff JSON is stored here under
     * PREFS_KEY_LOGIN_STAFF.
     */
    public static final String PREFS_NAME = "valredor_sdk";
    /** 当前登录员工（SCStaffModel 的 JSON） */
    public static final String PREFS_KEY_LOGIN_STAFF = "login_staff";

    /**
     * Lazily created in getInstance; volatile so a thread reading it outside the lock sees a fully
     * constructed object.
     */
    private static volatile SCSDKOpenAPI mInstance;

    /**
     * Application context when there is one, so the singleton does not keep a reference to an
     * Activity passed by the first caller.
     */
    private final Context mContext;
    /** 服务器取回的用户用药记录（按 userId），供 getUserDoses 同步读取 */
    private final Map<String, List<SCUserDoseModel>> mUserDoseCache = new HashMap<String, List<SCUserDoseModel>>();

    private SCSDKOpenAPI(Context context) {
        // Falls back to the passed context when it has no application context.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass. The second null check inside the lock stops two threads that both saw null from
     * each creating an instance.
     */
    public static SCSDKOpenAPI getInstance(Context context) {
        if (null == mInstance) {
            synchronized (SCSDKOpenAPI.class) {
                if (null == mInstance) {
                    mInstance = new SCSDKOpenAPI(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Looked up on every call instead of being cached in a field, so each request goes through
     * whatever ValredorAPIImpl.getInstance returns for this context.
     */
    private ValredorAPIImpl api() {
        return ValredorAPIImpl.getInstance(mContext);
    }

    /**
     * DAO session of the SDK database; every local read and write in this class goes through it.
     */
    private DaoSession daoSession() {
        return SCDBHelper.getmInstance(mContext).getmDaoSession();
    }

    /**
     * 把结果转给调用方的回调；onSuccess 可改写（先处理数据再转交）
     */
    private static class ForwardResult implements SCResultInterface {
        /**
         * The caller's callback; it may be null, in which case every forwarded event is dropped
         * without error.
         */
        final SCResultInterface target;

        ForwardResult(SCResultInterface target) {
            this.target = target;
        }

        /**
         * Subclasses override this, do their own work first and then call super, so the caller
         * only sees the result after local data has been stored.
         */
        @Override
        public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
            if (null != target) {
                target.onSuccess(t, scSuccess, scError);
            }
        }

        @Override
        public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
            if (null != target) {
                target.onFailure(scSuccess, scError, throwable);
            }
        }

        @Override
        public void onCancle(SCSuccess scSuccess, SCError scError) {
            if (null != target) {
                target.onCancle(scSuccess, scError);
            }
        }

        @Override
        public void onFinish(SCSuccess scSuccess, SCError scError) {
            if (null != target) {
                target.onFinish(scSuccess, scError);
            }
        }
    }

    /** 服务器返回列表、调用方要单个对象时：转交列表的第一个 */
    private static class FirstItemResult extends ForwardResult {
        FirstItemResult(SCResultInterface target) {
            super(target);
        }

        /**
         * A non-list result passes through unchanged; a list gives its first element and an empty
         * list gives null, e.g. [a, b] forwards a and [] forwards null. handle runs before
         * forwarding, so local state is already updated when the caller reacts.
         */
        @Override
        public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
            Object item = t;
            if (t instanceof List) {
                List<?> list = (List<?>) t;
                item = list.isEmpty() ? null : list.get(0);
            }
            handle(item);
            super.onSuccess(item, scSuccess, scError);
        }

        /**
         * Hook for subclasses, called with the extracted item, which can be null, before the
         * caller's onSuccess.
         */
        void handle(Object item) {
        }
    }

    /** 模型某个字段的值（按它序列化后的 JSON 读，模型不必为此提供 getter） */
    private static String field(Object model, String name) {
        // A null model yields null, which the request then sends as an absent filter value.
        if (null == model) {
            return null;
        }
        // Serializes with the SDK's shared Gson, so the name to pass is the JSON name of the
        // field; e.g. a model with cateId 5 gives the string 5.
        com.google.gson.JsonElement tree = JSON.gson().toJsonTree(model);
        if (!tree.isJsonObject()) {
            return null;
        }
        com.google.gson.JsonElement value = tree.getAsJsonObject().get(name);
        // An absent key and a JSON null both give null.
        return (null == value || value.isJsonNull()) ? null : value.getAsString();
    }

    /**
     * Keeps null as null instead of the text null that String.valueOf would produce for a null
     * Integer; e.g. 1 gives 1 and null stays null.
     */
    private static String str(Integer value) {
        return null == value ? null : String.valueOf(value);
    }

    // ---------------------------------------------------------------- 员工账号

    /** 注册用的短信验证码 */
    public void staffRequestVerfityMsg(String mobile, String countryId, SCResultInterface resultInterface) {
        // Sends type register; the reset variant below differs only in this value.
        requestVerifyCode(mobile, countryId, "register", resultInterface);
    }

    /** 已注册账号（找回密码）用的短信验证码 */
    public void staffRegisteredRequestVerfityMsg(String mobile, String countryId, SCResultInterface resultInterface) {
        requestVerifyCode(mobile, countryId, "reset", resultInterface);
    }

    /**
     * Shared body for both verification-code requests; each is sent server-only, since a one-time
     * code has nothing to read from the local store.
     */
    private void requestVerifyCode(String mobile, String countryId, String type, SCResultInterface resultInterface) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("mobile", mobile);
        body.put("countryId", countryId);
        body.put("type", type);
        api().staffRequestVerifyCode(body, resultInterface, STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Null arguments, such as a missing invite code, are put into the map as null values, which
     * HashMap accepts.
     */
    public void staffRegister(String mobile, String password, String verifyCode, String inviteCode, SCResultInterface resultInterface) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("mobile", mobile);
        body.put("password", password);
        body.put("verifyCode", verifyCode);
        body.put("inviteCode", inviteCode);
        api().staffRegister(body, resultInterface, STYLE_GETDATA.SERVERONLY);
    }

    /**
     * The new password goes under the key password, the same key staffRegister uses.
     */
    public void staffResetPassword(String mobile, String newPassword, String verifyCode, SCResultInterface resultInterface) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("mobile", mobile);
        body.put("password", newPassword);
        body.put("verifyCode", verifyCode);
        api().staffResetPassword(body, resultInterface, STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 登录：成功后把员工存为 isLogin 的 SCUserModel、存它的请求头并设置请求头，之后的请求都带上操作员的头
     */
    public void staffLoginWithAppInfo(String mobile, final String password, String appInfo, SCResultInterface resultInterface) {
        // password is final so the callback below can copy it onto the returned staff before it is
        // stored in preferences.
        Map<String, String> body = new HashMap<String, String>();
        body.put("mobile", mobile);
        body.put("password", password);
        body.put("appInfo", appInfo);
        api().staffLogin(body, new ForwardResult(resultInterface) {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // Only an SCStaffModel result triggers saving; any other result type is forwarded
                // without touching login state.
                if (t instanceof SCStaffModel) {
                    SCStaffModel staff = (SCStaffModel) t;
                    staff.setPassword(password);
                    // Runs before the caller's onSuccess, so when the page reacts the header with
                    // the new token is already set on the API wrapper.
                    saveLogin(staff);
                }
                super.onSuccess(t, scSuccess, scError);
            }
        }, STYLE_GETDATA.SERVERONLY);
    }

    /** 退出登录：服务器注销后清掉本地的登录员工和请求头（请求失败也清掉） */
    public void staffLogout(SCResultInterface resultInterface) {
        // personId comes from the stored login staff; with nobody logged in it is sent as null.
        Map<String, String> body = new HashMap<String, String>();
        SCStaffModel staff = getLoginStaff();
        body.put("personId", null == staff ? null : staff.getPersonID());
        api().staffLogout(body, new ForwardResult(resultInterface) {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // Local login state is cleared on success and on failure alike; onCancle is not
                // overridden, so a cancelled logout leaves the login in place.
                clearLogin();
                super.onSuccess(t, scSuccess, scError);
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                clearLogin();
                super.onFailure(scSuccess, scError, throwable);
            }
        }, STYLE_GETDATA.SERVERONLY);
    }

    /** 员工资料（回调单个 SCStaffModel） */
    public void getStaffInfo(SCResultInterface resultInterface, String personId, STYLE_GETDATA styleGetdata) {
        // updateLoginStaff rewrites the stored staff only when the returned person matches the
        // logged-in one, so viewing another staff member's info leaves login data alone.
        api().getStaffInfo(personId, new FirstItemResult(resultInterface) {
            @Override
            void handle(Object item) {
                updateLoginStaff(item);
            }
        }, styleGetdata);
    }

    public void staffInfoModify(SCStaffModel scStaffModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // scStaffModel must not be null; its person ID is the path key and the whole model is the
        // body.
        api().staffInfoModify(scStaffModel.getPersonID(), scStaffModel, new FirstItemResult(resultInterface) {
            @Override
            void handle(Object item) {
                updateLoginStaff(item);
            }
        }, styleGetdata);
    }

    /** 上传头像（回调更新后的 SCStaffModel） */
    public void staffUploadAvater(String filePath, String personId, SCResultInterface resultInterface) {
        File file = new File(filePath);
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        // The key packs the part name and file name into one string, so the multipart
        // Content-Disposition reads name="file"; filename="..." for the part; e.g. photo.jpg gives
        // a part named file with filename photo.jpg.
        params.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        api().staffUploadAvatar(personId, params, new FirstItemResult(resultInterface) {
            @Override
            void handle(Object item) {
                updateLoginStaff(item);
            }
        }, STYLE_GETDATA.SERVERONLY);
    }

    public void addFeedBackData(SCFeedBackModel scFeedBackModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().addFeedBack(scFeedBackModel, resultInterface, styleGetdata);
    }

    /** 请求头：operatorCode 为空时取当前登录员工的 */
    public SCHeaderModel getHeader(String operatorCode) {
        // Lookup order is the explicit operatorCode, else the logged-in user's ID; a stored header
        // for that code wins, otherwise a fresh app-only header is built. E.g. getHeader(null)
        // with nobody logged in returns just appId and appKey.
        SCHeaderModelDao headerDao = daoSession().getSCHeaderModelDao();
        if (null == operatorCode) {
            SCUserModel loginUser = getLoginUser();
            operatorCode = null == loginUser ? null : loginUser.getUserId();
        }
        if (null != operatorCode) {
            // If several rows share the operator code, the first one returned is used.
            List<SCHeaderModel> list = headerDao.queryBuilder().where(SCHeaderModelDao.Properties.Syb_operatorCode.eq(operatorCode)).list();
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        return appHeader();
    }

    private SCUserModel getLoginUser() {
        // saveLogin deletes earlier login rows before inserting, so normally at most one row
        // matches; if more exist, the first is taken.
        List<SCUserModel> list = daoSession().getSCUserModelDao().queryBuilder().where(SCUserModelDao.Properties.IsLogin.eq(true)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** 只有应用标识的请求头（清单 VALREDOR_APPKEY = appId#appKey） */
    private SCHeaderModel appHeader() {
        SCHeaderModel header = new SCHeaderModel();
        try {
            // If the manifest has no meta-data block, metaData is null and this line throws; the
            // catch below then returns the header without app fields.
            String appInformation = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("VALREDOR_APPKEY");
            if (null != appInformation) {
                String[] array = appInformation.split("#");
                // A value without # leaves both fields unset; with more pieces only the first two
                // are used, e.g. a#b#c gives appId a and appKey b.
                if (array.length > 1) {
                    header.setSyb_appId(array[0]);
                    header.setSyb_appKey(array[1]);
                }
            }
        } catch (Exception e) {
            // The failure is only printed; the caller still receives a header object, just without
            // appId and appKey.
            e.printStackTrace();
        }
        return header;
    }

    private SharedPreferences prefs() {
        // MODE_PRIVATE limits the file to this app.
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SCStaffModel getLoginStaff() {
        // Returns null both when nothing is stored and when the JSON cannot be parsed, so callers
        // cannot tell the two cases apart.
        String json = prefs().getString(PREFS_KEY_LOGIN_STAFF, null);
        if (null == json) {
            return null;
        }
        try {
            return JSON.parseObject(json, SCStaffModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Order matters: old login users and their headers go first, then any header left for this
     * person, so after the inserts exactly one logged-in user and one header for this person
     * remain.
     */
    private void saveLogin(SCStaffModel staff) {
        DaoSession session = daoSession();
        SCUserModelDao userDao = session.getSCUserModelDao();
        SCHeaderModelDao headerDao = session.getSCHeaderModelDao();
        List<SCUserModel> oldUsers = userDao.queryBuilder().where(SCUserModelDao.Properties.IsLogin.eq(true)).list();
        for (SCUserModel old : oldUsers) {
            headerDao.queryBuilder().where(SCHeaderModelDao.Properties.Syb_operatorCode.eq(old.getUserId())).buildDelete().executeDeleteWithoutDetachingEntities();
            userDao.delete(old);
        }
        // Removes a header for the same person that has no login row, so getHeader cannot return
        // an old token for this operator.
        headerDao.queryBuilder().where(SCHeaderModelDao.Properties.Syb_operatorCode.eq(staff.getPersonID())).buildDelete().executeDeleteWithoutDetachingEntities();

        SCUserModel user = new SCUserModel();
        // The person ID doubles as the user ID, which getHeader uses as the operator code to find
        // the header inserted below.
        user.setUserId(staff.getPersonID());
        user.setIsLogin(true);
        user.setAccount(staff.getMobile());
        user.setPhone(staff.getMobile());
        user.setName(staff.getPersonName());
        user.setNickName(staff.getNickName());
        user.setAvatar(staff.getAvatar());
        user.setGender(staff.getSex());
        user.setBirth(staff.getBirthday());
        user.setEase_user(staff.getEase_user());
        userDao.insert(user);

        // Starts from the app header so appId and appKey travel with the operator code and token.
        SCHeaderModel header = appHeader();
        header.setSyb_operatorCode(staff.getPersonID());
        header.setSyb_token(staff.getSyb_token());
        headerDao.insert(header);

        // commit writes synchronously, so a getLoginStaff call right after this sees the new
        // staff.
        prefs().edit().putString(PREFS_KEY_LOGIN_STAFF, JSON.toJSONString(staff)).commit();
        // Set last, after the database and preferences, so requests started from the caller's
        // onSuccess carry the new header.
        api().setHeader(header);
    }

    /** 服务器返回的员工资料更新本地保存的登录员工（保留密码和令牌） */
    private void updateLoginStaff(Object item) {
        // Ignores anything but a staff object with the same person ID as the stored login; e.g. a
        // result for person B while A is logged in changes nothing.
        if (!(item instanceof SCStaffModel)) {
            return;
        }
        SCStaffModel staff = (SCStaffModel) item;
        SCStaffModel login = getLoginStaff();
        if (null == login || null == staff.getPersonID() || !staff.getPersonID().equals(login.getPersonID())) {
            return;
        }
        // Fields the response leaves null are taken from the stored copy, so a profile refresh
        // keeps the saved password and token. Only the preferences copy changes; the user row and
        // header written by saveLogin stay as they were.
        if (null == staff.getPassword()) {
            staff.setPassword(login.getPassword());
        }
        if (null == staff.getSyb_token()) {
            staff.setSyb_token(login.getSyb_token());
        }
        prefs().edit().putString(PREFS_KEY_LOGIN_STAFF, JSON.toJSONString(staff)).commit();
    }

    /**
     * Same removal as the start of saveLogin, then the preferences entry, then the API header is
     * reset to app-only so later requests carry no operator code or token.
     */
    private void clearLogin() {
        DaoSession session = daoSession();
        SCUserModelDao userDao = session.getSCUserModelDao();
        SCHeaderModelDao headerDao = session.getSCHeaderModelDao();
        List<SCUserModel> oldUsers = userDao.queryBuilder().where(SCUserModelDao.Properties.IsLogin.eq(true)).list();
        for (SCUserModel old : oldUsers) {
            headerDao.queryBuilder().where(SCHeaderModelDao.Properties.Syb_operatorCode.eq(old.getUserId())).buildDelete().executeDeleteWithoutDetachingEntities();
            userDao.delete(old);
        }
        prefs().edit().remove(PREFS_KEY_LOGIN_STAFF).commit();
        api().setHeader(appHeader());
    }

    // ---------------------------------------------------------------- 药品库（登录后同步到本地库）

    /**
     * 员工可用的药品：从服务器取回后存进本地药品库；LOCALONLY 分页读本地药品库
     */
    public void getStaffDrugData(SCStaffModel scStaffModel, final SCResultInterface resultInterface, STYLE_GETDATA styleGetdata, final int page, int count) {
        // LOCALONLY answers from the database and returns; LOCALANDSERVER first sends a non-empty
        // local page and then also queries the server, so the caller can get onSuccess twice. The
        // server request itself is sent server-only whatever style was passed.
        if (styleGetdata == STYLE_GETDATA.LOCALONLY || styleGetdata == STYLE_GETDATA.LOCALANDSERVER) {
            // Pages are 1-based: page 3 with count 20 skips 40 rows, and page 0 or below is read
            // as page 1.
            int offset = Math.max(page - 1, 0) * count;
            ArrayList<SCDrugModel> local = new ArrayList<SCDrugModel>(daoSession().getSCDrugModelDao().queryBuilder()
                    .orderAsc(SCDrugModelDao.Properties.Id).offset(offset).limit(count).list());
            if (styleGetdata == STYLE_GETDATA.LOCALONLY) {
                SCSuccess success = SCSuccess.defaultSuccess();
                resultInterface.onSuccess(local, success, null);
                // Mirrors a server answer: onSuccess with no error, then onFinish, so callers that
                // wait for onFinish work the same for local reads.
                resultInterface.onFinish(success, new SCError(success.getSuccessCode(), "", "", ""));
                return;
            }
            if (!local.isEmpty()) {
                resultInterface.onSuccess(local, SCSuccess.defaultSuccess(), null);
            }
        }
        // A null staff is allowed; the request then goes out with a null person ID.
        String personId = null == scStaffModel ? null : scStaffModel.getPersonID();
        api().getStaffDrugData(personId, page, count, new ForwardResult(resultInterface) {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                if (t instanceof List) {
                    // Page 1 or lower replaces the whole local table; later pages merge by drug
                    // ID, so fetching pages 1, 2 and 3 in turn rebuilds the table in fetch order.
                    saveDrugs((List<?>) t, page <= 1);
                }
                super.onSuccess(t, scSuccess, scError);
            }
        }, STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Non-drug items are skipped. When merging, a row with the same drug ID is deleted before the
     * insert so repeated fetches do not pile up copies; a drug without an ID is simply inserted.
     */
    private void saveDrugs(List<?> list, boolean replaceAll) {
        SCDrugModelDao drugDao = daoSession().getSCDrugModelDao();
        if (replaceAll) {
            drugDao.deleteAll();
        }
        for (Object o : list) {
            if (o instanceof SCDrugModel) {
                SCDrugModel drug = (SCDrugModel) o;
                if (!replaceAll && null != drug.getDrugId()) {
                    drugDao.queryBuilder().where(SCDrugModelDao.Properties.DrugId.eq(drug.getDrugId())).buildDelete().executeDeleteWithoutDetachingEntities();
                }
                // Clearing the local key lets the database assign a new one, so the insert cannot
                // clash with an existing row key.
                drug.setId(null);
                drugDao.insert(drug);
            }
        }
    }

    // ---------------------------------------------------------------- 患者

    public void getUserInfo(String userId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().getUserInfo(userId, resultInterface, styleGetdata);
    }

    public void userAdd(SCUserModel scUserModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().userAdd(scUserModel, resultInterface, styleGetdata);
    }

    /** 修改患者资料（回调修改后的 SCUserModel） */
    public void userInfoModify(SCUserModel scUserModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Wrapped in FirstItemResult so the caller gets one SCUserModel even when the server
        // answers with a list.
        api().modifyUserBasicInfo(scUserModel.getUserId(), scUserModel, new FirstItemResult(resultInterface), styleGetdata);
    }

    public void staffFindUsers(String keyword, SCStaffModel scStaffModel, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        // scStaffModel must not be null; its person ID and getComCode value scope the search.
        api().staffFindUsers(keyword, scStaffModel.getPersonID(), scStaffModel.getComCode(), page, count, resultInterface, styleGetdata);
    }

    public void addCollectUser(SCCollectUserModel scCollectUserModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().addCollectUser(scCollectUserModel, resultInterface, styleGetdata);
    }

    public void moverCollectUser(SCCollectUserModel scCollectUserModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().moverCollectUser(scCollectUserModel, resultInterface, styleGetdata);
    }

    public void getCheckClassNameData(SCUserModel scUserModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().getCheckClassNameData(scUserModel.getUserId(), resultInterface, styleGetdata);
    }

    public void addMeasurement(SCMeasurementModel scMeasurementModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().addMeasurement(scMeasurementModel, resultInterface, styleGetdata);
    }

    public void getSymptomData(SCUserModel scUserModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata, int page, int count) {
        api().getSymptomData(scUserModel.getUserId(), page, count, resultInterface, styleGetdata);
    }

    // ---------------------------------------------------------------- 血糖

    /** 本地库中某用户在 [startTime, endTime] 的血糖 */
    public List<SCGlucoseModel> getBGData(String startTime, String endTime, String userId) {
        // Reads only rows stored by getGlucoseData. between is inclusive and compares the stored
        // values, so start and end must use the same text format as measureTime to match
        // correctly.
        return daoSession().getSCGlucoseModelDao().queryBuilder()
                .where(SCGlucoseModelDao.Properties.UserId.eq(userId),
                        SCGlucoseModelDao.Properties.MeasureTime.between(startTime, endTime))
                .orderAsc(SCGlucoseModelDao.Properties.MeasureTime).list();
    }

    public void getGlucoseData(SCUserModel scUserModel, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        // No time range: start and end go to the server as null.
        getGlucoseData(scUserModel, resultInterface, page, count, null, null, styleGetdata);
    }

    /** 服务器的血糖记录，取回后存进本地库（getBGData 读它） */
    public void getGlucoseData(SCUserModel scUserModel, SCResultInterface resultInterface, int page, int count, String startTime, String endTime, STYLE_GETDATA styleGetdata) {
        // Each returned record with a glucose ID replaces any local row with that ID, so fetching
        // a page again updates rather than duplicates; records without an ID are forwarded but not
        // stored. Storing happens before forwarding, so getBGData called from onSuccess already
        // sees the new rows.
        api().getGlucoseList(scUserModel.getUserId(), page, count, startTime, endTime, new ForwardResult(resultInterface) {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                if (t instanceof List) {
                    SCGlucoseModelDao dao = daoSession().getSCGlucoseModelDao();
                    for (Object o : (List<?>) t) {
                        if (o instanceof SCGlucoseModel && null != ((SCGlucoseModel) o).getGlucoseId()) {
                            SCGlucoseModel model = (SCGlucoseModel) o;
                            dao.queryBuilder().where(SCGlucoseModelDao.Properties.GlucoseId.eq(model.getGlucoseId())).buildDelete().executeDeleteWithoutDetachingEntities();
                            // A cleared key lets the database assign a fresh one for the insert.
                            model.setId(null);
                            // Rows stored from a server fetch get upload status 1.
                            model.setUploadStatus(1);
                            dao.insert(model);
                        }
                    }
                }
                super.onSuccess(t, scSuccess, scError);
            }
        }, styleGetdata);
    }

    public void addGlucoseData(SCGlucoseModel scGlucoseModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().addGlucose(scGlucoseModel, resultInterface);
    }

    public void modifyGlucoseData(SCGlucoseModel scGlucoseModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The glucose ID from the model is the path key and the whole model is the body.
        api().modifyGlucose(scGlucoseModel.getGlucoseId(), scGlucoseModel, resultInterface, styleGetdata);
    }

    // ---------------------------------------------------------------- 血压

    /** 本地库中某用户在 [startTime, endTime] 的血压 */
    public List<SCPressureModel> getBPData(String startTime, String endTime, String userId) {
        // Same range query as getBGData, over rows stored by getPressureData.
        return daoSession().getSCPressureModelDao().queryBuilder()
                .where(SCPressureModelDao.Properties.UserId.eq(userId),
                        SCPressureModelDao.Properties.MeasureTime.between(startTime, endTime))
                .orderAsc(SCPressureModelDao.Properties.MeasureTime).list();
    }

    public void getPressureData(SCUserModel scUserModel, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        getPressureData(scUserModel, resultInterface, page, count, null, null, styleGetdata);
    }

    /** 服务器的血压记录，取回后存进本地库（getBPData 读它） */
    public void getPressureData(SCUserModel scUserModel, SCResultInterface resultInterface, int page, int count, String startTime, String endTime, STYLE_GETDATA styleGetdata) {
        // Same replace-by-ID storage as getGlucoseData, keyed by pressure ID, again done before
        // the caller's onSuccess.
        api().getPressureList(scUserModel.getUserId(), page, count, startTime, endTime, new ForwardResult(resultInterface) {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                if (t instanceof List) {
                    SCPressureModelDao dao = daoSession().getSCPressureModelDao();
                    for (Object o : (List<?>) t) {
                        if (o instanceof SCPressureModel && null != ((SCPressureModel) o).getPressureId()) {
                            SCPressureModel model = (SCPressureModel) o;
                            dao.queryBuilder().where(SCPressureModelDao.Properties.PressureId.eq(model.getPressureId())).buildDelete().executeDeleteWithoutDetachingEntities();
                            model.setId(null);
                            model.setUploadStatus(1);
                            dao.insert(model);
                        }
                    }
                }
                super.onSuccess(t, scSuccess, scError);
            }
        }, styleGetdata);
    }

    public void addPressureData(SCPressureModel scPressureModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().addPressure(scPressureModel, resultInterface, styleGetdata);
    }

    public void deletePressureData(final SCPressureModel scPressureModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The local row is removed only after the server reports success, so on failure the local
        // copy stays. A model with a null pressure ID skips the local delete.
        api().deletePressure(scPressureModel.getPressureId(), new ForwardResult(resultInterface) {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                if (null != scPressureModel.getPressureId()) {
                    daoSession().getSCPressureModelDao().queryBuilder()
                            .where(SCPressureModelDao.Properties.PressureId.eq(scPressureModel.getPressureId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
                super.onSuccess(t, scSuccess, scError);
            }
        }, styleGetdata);
    }

    // ---------------------------------------------------------------- BMI

    public void addBMIData(SCBMIModel scbmiModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().addBMI(scbmiModel, resultInterface, styleGetdata);
    }

    public void deleteBMIData(SCBMIModel scbmiModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().deleteBMI(scbmiModel.getBmiId(), resultInterface, styleGetdata);
    }

    public void getBMIData(SCUserModel scUserModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata, int page, int count) {
        // Same request as getBmiHistoryList2, with the user ID taken from the model.
        api().getWeightList2(scUserModel.getUserId(), resultInterface, page, count, styleGetdata);
    }

    public void getBmiHistoryList(String userId, SCResultInterface resultInterface, int page, int count, String startTime, String endTime, STYLE_GETDATA styleGetdata) {
        // getWeightList takes an optional time range; getBmiHistoryList2 uses getWeightList2,
        // which has none.
        api().getWeightList(userId, resultInterface, page, count, startTime, endTime, styleGetdata);
    }

    public void getBmiHistoryList2(String userId, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        api().getWeightList2(userId, resultInterface, page, count, styleGetdata);
    }

    // ---------------------------------------------------------------- 控糖、监测、控压方案

    public void getGlucoseControlData(SCUserModel scUserModel, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        // scUserModel must not be null; only its user ID is sent.
        api().getGlucoseControlScheme(scUserModel.getUserId(), page, count, resultInterface, styleGetdata);
    }

    public void addGlucoseControlData(SCGlucoseControlModel scGlucoseControlModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().addGlucoseControlScheme(scGlucoseControlModel, resultInterface, styleGetdata);
    }

    public void modifyGlucoseControlData(SCGlucoseControlModel scGlucoseControlModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().modifyGlucoseControlScheme(scGlucoseControlModel.getGlucoseControlId(), scGlucoseControlModel, resultInterface, styleGetdata);
    }

    /**
     * The modifyGlucoseControlData overloads are picked at compile time by the argument's declared
     * type: glucose control, monitor, pressure control and pressure monitor schemes each go to
     * their own request.
     */
    public void modifyGlucoseControlData(SCMonitorSchemeModel scMonitorSchemeModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().modifyMonitorScheme(scMonitorSchemeModel, resultInterface, styleGetdata);
    }

    public void modifyGlucoseControlData(SCPressureControlModel scPressureControlModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().modifyPressureControlScheme(scPressureControlModel.getPressureControlSchemeId(), scPressureControlModel, resultInterface, styleGetdata);
    }

    public void modifyGlucoseControlData(SCPressureMonitorSchemeModel scPressureMonitorSchemeModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().modifyPressureMonitorScheme(scPressureMonitorSchemeModel.getPressureMonitorId(), scPressureMonitorSchemeModel, resultInterface, styleGetdata);
    }

    public void getMonitorScheme(SCUserModel scUserModel, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        api().getMonitorScheme(scUserModel.getUserId(), page, count, resultInterface, styleGetdata);
    }

    /**
     * Same request as the monitor overload of modifyGlucoseControlData.
     */
    public void modifyMonitorScheme(SCMonitorSchemeModel scMonitorSchemeModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().modifyMonitorScheme(scMonitorSchemeModel, resultInterface, styleGetdata);
    }

    /**
     * Same request as the pressure monitor overload of modifyGlucoseControlData.
     */
    public void modifyMonitorScheme(SCPressureMonitorSchemeModel scPressureMonitorSchemeModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().modifyPressureMonitorScheme(scPressureMonitorSchemeModel.getPressureMonitorId(), scPressureMonitorSchemeModel, resultInterface, styleGetdata);
    }

    // ---------------------------------------------------------------- 用药

    public void getMedicalSchemeData(String userId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata, int page, int count) {
        // Only the user ID filter is set; the other three filters go as null.
        api().getMedicalScheme(page, count, null, null, null, userId, resultInterface, styleGetdata);
    }

    public void addMedicalSchemeData(SCMedicalSchemeModel scMedicalSchemeModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().addMedicalScheme(scMedicalSchemeModel, resultInterface, styleGetdata);
    }

    public void modifyMedicalSchemeData(SCMedicalSchemeModel scMedicalSchemeModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().modifyMedicalScheme(scMedicalSchemeModel.getMedicalSchemeId(), scMedicalSchemeModel, resultInterface, styleGetdata);
    }

    public void getMeicalEffectData(SCResultInterface resultInterface, STYLE_GETDATA styleGetdata, int page, int count) {
        api().getMedicalEffect(page, count, resultInterface, styleGetdata);
    }

    public void getUserDoseData(SCUserDoseModel scUserDoseModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata, int page, int count) {
        // No time range: start and end go as null.
        getUserDoseData(scUserDoseModel, resultInterface, styleGetdata, page, count, null, null);
    }

    /** 用户用药记录；取回的记录留给 getUserDoses 同步读取 */
    public void getUserDoseData(SCUserDoseModel scUserDoseModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata, int page, int count, String startTime, String endTime) {
        // scUserDoseModel must not be null; only its user ID is used, and it is final so the
        // callback can key the cache with it.
        final String userId = scUserDoseModel.getUserId();
        api().getUserDose(userId, page, count, startTime, endTime, new ForwardResult(resultInterface) {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // Results merge into a per-user list held in memory for the life of this
                // singleton, not in the database. A new dose replaces any cached dose with the
                // same doseTime, e.g. cached doses at t1 and t2 plus fetched doses at t2 and t3
                // leave t1, the new t2 and t3. A fetched dose with a null time matches nothing and
                // is simply added.
                if (t instanceof List && null != userId) {
                    // The same lock guards the reads in getUserDoses.
                    synchronized (mUserDoseCache) {
                        List<SCUserDoseModel> cached = mUserDoseCache.get(userId);
                        if (null == cached) {
                            cached = new ArrayList<SCUserDoseModel>();
                            mUserDoseCache.put(userId, cached);
                        }
                        for (Object o : (List<?>) t) {
                            if (o instanceof SCUserDoseModel) {
                                SCUserDoseModel dose = (SCUserDoseModel) o;
                                // Walks backwards so removing by index does not skip the element
                                // after a removed one.
                                for (int i = cached.size() - 1; i >= 0; i--) {
                                    String time = cached.get(i).getDoseTime();
                                    if (null != time && time.equals(dose.getDoseTime())) {
                                        cached.remove(i);
                                    }
                                }
                                cached.add(dose);
                            }
                        }
                    }
                }
                super.onSuccess(t, scSuccess, scError);
            }
        }, styleGetdata);
    }

    /** 已取回的某用户在 [startTime, endTime] 的用药记录 */
    public List<SCUserDoseModel> getUserDoses(String startTime, String endTime, String userId) {
        // Returns a new list, empty for an unknown user. Bounds are inclusive and compared as
        // strings, so they must share the stored doseTime format; a null bound is open, and doses
        // with a null time are left out.
        ArrayList<SCUserDoseModel> result = new ArrayList<SCUserDoseModel>();
        synchronized (mUserDoseCache) {
            List<SCUserDoseModel> cached = mUserDoseCache.get(userId);
            if (null != cached) {
                for (SCUserDoseModel dose : cached) {
                    String time = dose.getDoseTime();
                    if (null != time && (null == startTime || time.compareTo(startTime) >= 0)
                            && (null == endTime || time.compareTo(endTime) <= 0)) {
                        result.add(dose);
                    }
                }
            }
        }
        return result;
    }

    public void getMedicalRecordData(SCUserModel scUserModel, String startTime, String endTime, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        api().getMedicalRecord(scUserModel.getUserId(), startTime, endTime, page, count, resultInterface, styleGetdata);
    }

    // ---------------------------------------------------------------- 任务

    public void getStaffTaskData(SCTaskModel scTaskModel, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        // isFinish goes through str, so an unset value is sent as null rather than the text null.
        api().getUserTask(scTaskModel.getOperatorId(), scTaskModel.getStatus(), str(scTaskModel.getIsFinish()), scTaskModel.getType(),
                scTaskModel.getUserId(), page, count, resultInterface, styleGetdata);
    }

    public void modifyStaffTaskData(SCTaskModel scTaskModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The task ID from the model is the path key and the whole model is the body.
        api().modifyStaffTask(scTaskModel.getTaskId(), scTaskModel, resultInterface, styleGetdata);
    }

    public void getTaskAssgin(String taskId, SCModifyTaskModel scModifyTaskModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().getTaskAssgin(taskId, scModifyTaskModel, resultInterface, styleGetdata);
    }

    public void getTaskStaffInfoData(String taskId, String name, String phone, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        api().getTaskStaffInfo(taskId, name, phone, page, count, resultInterface, styleGetdata);
    }

    // ---------------------------------------------------------------- 消息、文章、环信、预约、服务

    public void getNewMessage(String personId, String type, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        api().getNewMessageData(personId, type, resultInterface, page, count, styleGetdata);
    }

    public void getArticleData(SCArticleModel scArticleModel, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        // Only cateId is read from the article model, through its JSON form; its other fields do
        // not affect the request.
        api().getArticlesData(field(scArticleModel, "cateId"), page, count, resultInterface, styleGetdata);
    }

    public void getArticleCateData(SCArticleCateModel scArticleCateModel, SCResultInterface resultInterface, int page, int count, STYLE_GETDATA styleGetdata) {
        // personId, cateLevel and cateType are read from the model's JSON form, and page and count
        // are not sent.
        api().getArticleCateData(field(scArticleCateModel, "personId"), field(scArticleCateModel, "cateLevel"),
                field(scArticleCateModel, "cateType"), resultInterface, styleGetdata);
    }

    /** 按环信账号（逗号分隔）取对应的用户 */
    public void getEaseData(String ids, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Asks for one page sized to the number of IDs so all of them fit in one response, e.g.
        // a,b,c gives page 1 with count 3; a null or empty string gives count 1.
        int count = SCUtil.isNullOrEmpty(ids) ? 1 : ids.split(",").length;
        api().getEaseData(ids, 1, count, resultInterface, styleGetdata);
    }

    public void getEaseData(String keyword, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata, int page, int count) {
        api().getEaseData(keyword, page, count, resultInterface, styleGetdata);
    }

    public void addEaseFriend(SCAddEaseFriendModel scAddEaseFriendModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().addEaseFriend(scAddEaseFriendModel, resultInterface, styleGetdata);
    }

    /** 员工的预约（bookingStatus 为 0 时不限状态），可按患者姓名查找 */
    public void getAppointment(SCStaffModel scStaffModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata, int page, int count, int bookingStatus, String userName) {
        // The user ID filter is not used here. A status of 0 is sent as null and any other as its
        // number, e.g. 2 becomes 2; an empty user name is also sent as null so it does not filter.
        api().getAppointment(scStaffModel.getPersonID(), null, bookingStatus == 0 ? null : String.valueOf(bookingStatus),
                SCUtil.isNullOrEmpty(userName) ? null : userName, page, count, resultInterface, styleGetdata);
    }

    public void getAppointmentV2(String personId, String userId, String bookingStatus, String userName, int page, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Passes every filter through as given, unlike getAppointment, which turns a 0 status and
        // an empty name into null.
        api().getAppointment(personId, userId, bookingStatus, userName, page, count, resultInterface, styleGetdata);
    }

    public void modifyAppointment(SCAppointmentModel scAppointmentModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().modifyAppointment(scAppointmentModel, resultInterface, styleGetdata);
    }

    public void getPurchasedService(String userId, int triggerType, int page, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        api().getPurchasedService(userId, triggerType, page, count, resultInterface, styleGetdata);
    }

    // ---------------------------------------------------------------- 图片

    public void imageLoader(String url, ImageView imageView, DisplayImageOptions options) {
        imageLoader(url, imageView, options, null);
    }

    public void imageLoader(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        // Initializes the shared loader with defaults on first use, so it works even if the host
        // app never set it up; an app that initialized it earlier keeps its own configuration.
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        // Relative paths get the image base prepended; an empty url becomes null, which the loader
        // handles as an empty URI using the given options.
        String imageUrl = SCUtil.isNullOrEmpty(url) ? null : getImageUrl(url);
        loader.displayImage(imageUrl, imageView, options, listener);
    }

    // ---------------------------------------------------------------- 网页地址（都由 SCNetUrl 构成）

    private static String enc(String value) {
        // Null becomes an empty parameter instead of the text null; e.g. a b encodes to a+b.
        if (null == value) {
            return "";
        }
        try {
            // UTF-8 is a standard charset on the platform, so the fallback to the raw value below
            // is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private String basis() {
        // Base for all page links below, read from SCNetUrl on each call.
        return SCNetUrl.getInstance().getSCBASISURL();
    }

    public String getImageUrl(String path) {
        // null and absolute http or https URLs pass through unchanged; other paths are joined to
        // the image base with one leading slash removed, e.g. /img/a.png becomes the base followed
        // by img/a.png.
        if (null == path || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return SCNetUrl.getInstance().getScurlBasis() + (path.startsWith("/") ? path.substring(1) : path);
    }

    public String getAppointmentUrl(String servicePeopleId, String serviceProductId, String orderId, String userId,
                                    String servicePeopleName, String jobTitle, String comCName) {
        // Each value is URL-encoded, so names with spaces or & do not break the query, and a null
        // value becomes an empty parameter.
        return basis() + "/booking/bookingPhone.do?servicePeopleId=" + enc(servicePeopleId)
                + "&serviceProductId=" + enc(serviceProductId) + "&orderId=" + enc(orderId)
                + "&userId=" + enc(userId) + "&servicePeopleName=" + enc(servicePeopleName)
                + "&jobTitle=" + enc(jobTitle) + "&comCName=" + enc(comCName);
    }

    public String ModifyHealthReportDetailUrl(String userId, String medicalRecordId, String personId) {
        // Same encoding rules as getAppointmentUrl; personId is added on top of the view link's
        // two parameters.
        return basis() + "/medicalReportManage/modifyMedicalRecordPhone.do?userId=" + enc(userId)
                + "&medicalRecordId=" + enc(medicalRecordId) + "&personId=" + enc(personId);
    }

    public String getHealthReportDetailUrl(String userId, String medicalRecordId) {
        // Same path family as ModifyHealthReportDetailUrl, but the view page, which takes no
        // personId.
        return basis() + "/medicalReportManage/viewMedicalRecordPhone.do?userId=" + enc(userId)
                + "&medicalRecordId=" + enc(medicalRecordId);
    }

    public String getMedicalDetailUrl(String drugId, String chainCode) {
        // Both values are encoded the same way as the other links.
        return basis() + "/drugs/drugDetailPhone.do?drugId=" + enc(drugId) + "&chainCode=" + enc(chainCode);
    }

    public String getExamUrl(String mobile, String password) {
        // Mobile and password are encoded into the query like every other parameter here.
        return basis() + "/exam/examPhone.do?mobile=" + enc(mobile) + "&password=" + enc(password);
    }

    public String getRiskAssessmentUrl(String userId) {
        // Only the user ID is sent; a null ID gives an empty parameter.
        return basis() + "/riskAssessment/viewRiskAssessmentPhone.do?userId=" + enc(userId);
    }

    public String getServiceTimeUrl(String personId) {
        // Only the person ID is sent; a null ID gives an empty parameter.
        return basis() + "/booking/serviceTimePhone.do?personId=" + enc(personId);
    }

    public String getClauseInforUrl() {
        // Takes no parameters, so it is the base plus a fixed path.
        return basis() + "/clause/clauseInfoPhone.do";
    }
}

/*
 * Lets app code call each backend endpoint with a result callback and a choice between on-disk
 * cached data and the network. A single ValredorAPIImpl owns one APIInternal. APIInternal builds
 * the OkHttp client, installs a header interceptor filled from the local database or manifest
 * meta-data, and creates the Retrofit ValredorAPI proxy. Each public method builds one Call from
 * that proxy and passes it to processValredorCall. That method either enqueues the call or answers
 * from the response cache, reading cache entries directly after recovering the call's Request and
 * response Type through reflection. The header interceptor and the base URL are shared mutable
 * state: setHeader and refreshNetUrl replace them for every request made afterwards.
 */
package com.valredor.sdk.api2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.DiskLruCache;
import com.squareup.okhttp.internal.Util;
import com.squareup.okhttp.internal.io.FileSystem;
import com.valredor.sdk.api2.converter.GsonConverterFactory;
import com.valredor.sdk.constants.SCConstants;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.HasBugService;
import com.valredor.sdk.model.PressureReportModel;
import com.valredor.sdk.model.SCAddControlTargetModel;
import com.valredor.sdk.model.SCAddEaseFriendModel;
import com.valredor.sdk.model.SCAddFileRecordModel;
import com.valredor.sdk.model.SCAddFileRequestModel;
import com.valredor.sdk.model.SCAddReExamineModel;
import com.valredor.sdk.model.SCAdvertisementModel;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCArticleCateModel;
import com.valredor.sdk.model.SCArticleModel;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCBasicAttachModel;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.sdk.model.SCBindDeviceModel;
import com.valredor.sdk.model.SCBoundDeviceModel;
import com.valredor.sdk.model.SCChatHistoryModel;
import com.valredor.sdk.model.SCCheckSecondModel;
import com.valredor.sdk.model.SCCollectArticleModel;
import com.valredor.sdk.model.SCCollectedArticleModel;
import com.valredor.sdk.model.SCControlTargetListModel;
import com.valredor.sdk.model.SCControlTemplateModel;
import com.valredor.sdk.model.SCControlTemplateWrapper;
import com.valredor.sdk.model.SCDeviceModel;
import com.valredor.sdk.model.SCDrugClassifyModel;
import com.valredor.sdk.model.SCDrugVersionModel;
import com.valredor.sdk.model.SCEaseModel;
import com.valredor.sdk.model.SCEditPatientTabsModel;
import com.valredor.sdk.model.SCFileRecordModel;
import com.valredor.sdk.model.SCFileRequestModel;
import com.valredor.sdk.model.SCFollowUpListModel;
import com.valredor.sdk.model.SCGeneralSymptomsModel;
import com.valredor.sdk.model.SCGetPatientListModel;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCGlucoseDiseaseTabModel;
import com.valredor.sdk.model.SCGlucoseHistoryModel;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCHeaderModel;
import com.valredor.sdk.model.SCHeaderModelDao;
import com.valredor.sdk.model.SCMedicalRecordModel;
import com.valredor.sdk.model.SCMedicalSchemeModel;
import com.valredor.sdk.model.SCMedicineReminderModel;
import com.valredor.sdk.model.SCMessageCountModel;
import com.valredor.sdk.model.SCMessageModel;
import com.valredor.sdk.model.SCModifyAppointmentModel;
import com.valredor.sdk.model.SCModifyTaskModel;
import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.model.SCPatInfoTabModel;
import com.valredor.sdk.model.SCPatientApplyModel;
import com.valredor.sdk.model.SCPatientServicePackDetailModel;
import com.valredor.sdk.model.SCPatientServicePackModel;
import com.valredor.sdk.model.SCPlatformModel;
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCPressureDiseaseTabModel;
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.model.SCProcessPatientApplyModel;
import com.valredor.sdk.model.SCPurchseServiceModel;
import com.valredor.sdk.model.SCReExamineItemModel;
import com.valredor.sdk.model.SCReExamineModel;
import com.valredor.sdk.model.SCCollectUserModel;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCFeedBackModel;
import com.valredor.sdk.model.SCMeasurementModel;
import com.valredor.sdk.model.SCMedicalEffectModel;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.model.SCUserDoseModel;
import com.valredor.sdk.model.SCResponseModel;
import com.valredor.sdk.model.SCScreenTabModel;
import com.valredor.sdk.model.SCSendCollectArticleModel;
import com.valredor.sdk.model.SCServicePackageModel;
import com.valredor.sdk.model.SCStaffInfoModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCStaffServiceModel;
import com.valredor.sdk.model.SCStepHistoryListModel;
import com.valredor.sdk.model.SCTabModel;
import com.valredor.sdk.model.SCTaskFileRecordModel;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.model.SCUpdateModel;
import com.valredor.sdk.model.SCUploadImageModel;
import com.valredor.sdk.model.SCUserCenterBonusInfoModel;
import com.valredor.sdk.model.SCUserIDentityBankOtherAddress;
import com.valredor.sdk.model.SCUserISubmItdentityInfoModel;
import com.valredor.sdk.model.SCUserIdentityBankNameModel;
import com.valredor.sdk.model.SCUserIdentityDetailInfoModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.model.SCUserModelDao;
import com.valredor.sdk.model.SCUserSubmitIdentityResponeModel;
import com.valredor.sdk.model.SCWithdrawDetailModel;
import com.valredor.sdk.model.SCWithdrawTotalModel;
import com.valredor.sdk.model.ScStudioListModel;
import com.valredor.sdk.model.StatisticsModel;
import com.valredor.sdk.model.StatisticsNewUser;
import com.valredor.sdk.model.UserItem;
import com.valredor.sdk.model.dietandsport.SCDietOrSportCateModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportCommentModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportDetailModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportLikeModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportReplyModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportTopicModel;
import com.valredor.sdk.model.dietandsport.SCForumCateModel;
import com.valredor.sdk.model.dietandsport.SCLikeDietOrSportModel;
import com.valredor.sdk.model.dietandsport.SCModifyDietOrSportModel;
import com.valredor.sdk.model.dietandsport.SCQiniuTokenModel;
import com.valredor.sdk.model.dietandsport.SCReadPointModel;
import com.valredor.sdk.model.dietandsport.SCReplyDietOrSportModel;
import com.valredor.sdk.model.dietandsport.SCSubmitDietOrSportModel;
import com.valredor.sdk.model.dietandsport.SCSubmitModifyPointModel;
import com.valredor.sdk.openapi.SCEnum.STYLE_GETDATA;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.utils.JSON;
import com.valredor.sdk.utils.SCUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.BaseUrl;
import retrofit.Call;
import retrofit.Retrofit;
import retrofit.http.Path;

/**
 * Process-wide entry point obtained through getInstance. The public methods all follow one
 * pattern: get the shared ValredorAPI proxy from mAPIInternal, build a typed Call, and pass it
 * with the caller's SCResultInterface and STYLE_GETDATA to processValredorCall, which decides
 * between cache and network.
 */
public class ValredorAPIImpl {
    private static final String TAG = ValredorAPIImpl.class.getSimpleName();
    /**
     * Created once in the private constructor. Every public method delegates to it for the
     * Retrofit client, the header state and the cache-or-network dispatch.
     */
    private APIInternal mAPIInternal;
    /**
     * volatile so that a thread which sees a non-null value in the unsynchronized first check of
     * getInstance also sees the fully constructed instance and its APIInternal.
     */
    private static volatile ValredorAPIImpl singleton = null;

    /**
     * Mutable base URL handed to Retrofit. url() parses the stored string each time it is asked,
     * so a value swapped in through setNetUrl applies to requests built afterwards without
     * rebuilding Retrofit or the client.
     */
    final class ValredorNetUrl implements BaseUrl {
        /**
         * Kept with a trailing slash by both writers in APIInternal. Retrofit resolves relative
         * endpoint paths against it, and without the slash the last path segment of the base would
         * be dropped during resolution.
         */
        private String mNetUrl;

        public ValredorNetUrl(String netUrl) {
            mNetUrl = netUrl;
        }

        public String getNetUrl() {
            return mNetUrl;
        }

        /**
         * Called by refreshNetUrl. Only the string changes; the same ValredorNetUrl object stays
         * registered with Retrofit.
         */
        public void setNetUrl(String netUrl) {
            mNetUrl = netUrl;
        }

        @Override
        public HttpUrl url() {
            // HttpUrl.parse returns null for a string it cannot parse as an http or https URL, so
            // a malformed SCURL_BASEIP surfaces here on the next request rather than when it is
            // stored.
            return HttpUrl.parse(mNetUrl);
        }
    }

    /**
     * Holds everything the outer class shares between calls: the OkHttp client, its two
     * interceptors, the Retrofit instance, the generated proxy and the Context. It also contains
     * the reflective cache-reading helpers that processValredorCall depends on.
     */
    final class APIInternal {
        private Retrofit mRetrofit;
        /**
         * The instance passed to Retrofit as its base URL. refreshNetUrl mutates this object
         * instead of replacing it, because Retrofit keeps a reference to it.
         */
        private ValredorNetUrl mValredorNetUrl;
        private ValredorAPI mClient;
        /**
         * One client for all calls. setHeader edits its interceptor list after Retrofit has been
         * built; that still takes effect because Retrofit keeps and uses this same client object.
         */
        private OkHttpClient mHttpClient;
        /**
         * Context from the first getInstance call. Used for the cache directory, the database, the
         * package manager, connectivity checks, callbacks and the logout broadcast.
         */
        private Context mContext;

        /**
         * The order of steps matters. The default header interceptor is assigned first,
         * loadHeaderFromCache may replace it through setHeader, and only then is the application
         * interceptor list checked and filled, so that exactly one header interceptor ends up
         * installed.
         */
        private APIInternal(Context context) {
            // The trailing slash makes Retrofit resolve endpoint paths under the configured base
            // rather than replacing its last segment.
            String netUrl = SCNetUrl.SCURL_BASEIP + "/";
            mValredorNetUrl = new ValredorNetUrl(netUrl);

            mHttpClient = new OkHttpClient();
            try {
                this.mContext = context;
                // 20 * 1000 * 1000 is 20,000,000 bytes in the app's cache directory. hasCache and
                // getFromCache later open the same directory with the same size cap, so the limits
                // must stay equal.
                Cache responseCache = new Cache(mContext.getCacheDir(), 20 * 1000 * 1000);
                mHttpClient.setCache(responseCache);
            } catch (Exception e) {
                // A failure here is only logged. The client then runs without an HTTP cache, and
                // the local read paths in processValredorCall find no entries.
                Log.e(TAG, "Unable to set http cache", e);
                e.printStackTrace();
            }

            // Default header interceptor that appends Cache-Control: max-age=0 to each request. It
            // is installed only if loadHeaderFromCache does not call setHeader, for example when a
            // logged-in user exists but has no stored header rows.
            mHeaderInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    //重写客户端的请求头
                    Request newRequest = chain.request().newBuilder()
                            .addHeader("Cache-Control", "max-age=0")
                            .build();

                    chain.request().httpUrl().toString();
                    return chain.proceed(newRequest);
                }
            };

            // Runs before any interceptor has been added. If it calls setHeader, the remove inside
            // setHeader finds nothing to remove, and its new interceptor is added and stored in
            // mHeaderInterceptor. The contains check below then sees that instance and skips
            // adding another.
            loadHeaderFromCache();

            // Network interceptor. It runs between OkHttp's cache layer and the wire, so the
            // response the cache stores already carries the appended max-age=0 header.
            mReWriteCacheControlInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            //设置缓存控制为0秒
                            .addHeader("Cache-Control", "max-age=" + 0)
                            .build();
                }
            };

            // Connect and read each time out after 60 seconds. The callback of an unreachable
            // request therefore fires only after up to a minute.
            mHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
            mHttpClient.setReadTimeout(60, TimeUnit.SECONDS);

            //这个 add 为打开网址时，给Header加上需要的东西，是所有请求的头
            if (!mHttpClient.interceptors().contains(mHeaderInterceptor)) {
                // Skipped when setHeader already installed its interceptor during
                // loadHeaderFromCache. Either way, exactly one application header interceptor is
                // present after construction.
                mHttpClient.interceptors().add(mHeaderInterceptor);
            }
            // Added once, since the constructor runs only once per process through the singleton.
            mHttpClient.networkInterceptors().add(mReWriteCacheControlInterceptor);

            // Retrofit resolves endpoints against mValredorNetUrl and sends them through
            // mHttpClient. Response bodies are parsed by the package's GsonConverterFactory, with
            // JSON's adapters registered for boxed Integer, Double, Float and Long so that those
            // field types go through them instead of Gson's defaults.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(mValredorNetUrl)
                    .client(mHttpClient)
                    .addConverterFactory(
                            GsonConverterFactory.create(
                                    new GsonBuilder()
                                            .registerTypeAdapter(Integer.class, new JSON.IntegerTypeAdapter())
                                            .registerTypeAdapter(Double.class, new JSON.DoubleTypeAdapter())
                                            .registerTypeAdapter(Float.class, new JSON.FloatTypeAdapter())
                                            .registerTypeAdapter(Long.class, new JSON.LongTypeAdapter())
                                            .create()
                            )
                    )
                    .build();

            // The proxy returned by client(). The same object is reused for every call the outer
            // class makes.
            mClient = mRetrofit.create(ValredorAPI.class);
        }

        public ValredorAPI client() {
            return mClient;
        }

        /**
         * Re-reads SCNetUrl.SCURL_BASEIP and stores it, with a trailing slash, in the shared base
         * URL object. Requests built after this call go to the new host; calls already enqueued
         * keep the URL they were built with.
         */
        public void refreshNetUrl() {
            String netUrl = SCNetUrl.SCURL_BASEIP + "/";
            mValredorNetUrl.setNetUrl(netUrl);
        }

        /**
         * Chooses the request header values at startup. Header rows saved for logged-in users take
         * priority; if no user row is marked logged in, the app id and key are read from the
         * manifest meta-data instead.
         */
        private void loadHeaderFromCache() {
            SCUserModelDao scUserModelDao = SCDBHelper.getmInstance(mContext).getmDaoSession().getSCUserModelDao();

            // Logged-in state is read from the local database, so the headers reflect the last
            // session stored there rather than anything fetched from the network.
            List<SCUserModel> scUserModels = scUserModelDao.queryBuilder().where(SCUserModelDao.Properties.IsLogin.eq(true)).list();
            if (null != scUserModels && !scUserModels.isEmpty()) {

                // Each header row of each logged-in user is passed to setHeader, and every call
                // replaces the previous interceptor. Only the last row processed takes effect:
                // with one user owning rows A and B, requests carry B's values.
                for (int i = 0; i < scUserModels.size(); i++) {
                    SCUserModel scUserModel = scUserModels.get(i);
                    if (null != scUserModel) {
                        SCHeaderModelDao scHeaderModelDao = SCDBHelper.getmInstance(mContext).getmDaoSession().getSCHeaderModelDao();
                        // Header rows belong to a user when their Syb_operatorCode equals that
                        // user's userId.
                        List<SCHeaderModel> list = scHeaderModelDao.queryBuilder().where(SCHeaderModelDao.Properties.Syb_operatorCode.eq(scUserModel.getUserId())).list();

                        if (null != list) {
                            for (int j = 0; j < list.size(); j++) {
                                setHeader(list.get(j));
                            }
                        }
                    }
                }

            } else {
                // Reached only when the query found no logged-in user at all. A logged-in user
                // with no header rows takes neither path and keeps the default Cache-Control
                // interceptor.
                try {
                    // Reads the VALREDOR_APPKEY string from the application's manifest meta-data.
                    String appInformation = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("VALREDOR_APPKEY");
                    if (null != appInformation && appInformation.length() > 0) {
                        // The value is split on '#'. For "abc#xyz", "abc" becomes syb_appId and
                        // "xyz" syb_appKey; any later parts are ignored. A value with no '#' gives
                        // one part, and no header is set.
                        String[] infomationArray = appInformation.split("#");
                        if (null != infomationArray && infomationArray.length > 1) {
                            SCHeaderModel scHeaderModel = new SCHeaderModel();
                            scHeaderModel.setSyb_appId(infomationArray[0]);
                            scHeaderModel.setSyb_appKey(infomationArray[1]);

                            setHeader(scHeaderModel);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Replaces the application header interceptor with one that copies this model's fields
         * into every later request. The model object is captured by reference and its getters are
         * called on each request, so later changes to this same object show up in subsequent
         * requests without another setHeader call.
         */
        public void setHeader(final SCHeaderModel scHeaderModel) {
            // remove pre interceptor
            if (null != mHeaderInterceptor) {
                // Removal matches this exact anonymous instance. That is why mHeaderInterceptor
                // must always point at whatever was last added.
                mHttpClient.interceptors().remove(mHeaderInterceptor);
            }

            // build new interceptor store new information
            mHeaderInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    //添加请求头，注意，不要添加相同的头信息
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    // Sent as an empty value on every request. header() replaces rather than
                    // appends, so a model field with the same name, copied below, overwrites it.
                    requestBuilder.header("syb_consumerSeqNo", "");

                    // copy every field of the header model into a request header via its getter
                    try {
                        // getDeclaredFields covers only fields declared on the model's own class,
                        // not inherited ones. Each field needs a public getter named "get" plus
                        // the field name with its first letter capitalized, because getMethod
                        // finds only public methods.
                        Field[] field = scHeaderModel.getClass().getDeclaredFields();
                        for (Field f : field) {
                            String name = f.getName();
                            // For a field named syb_appId this looks up getSyb_appId and sends the
                            // header under the raw field name syb_appId. The field name is used
                            // unchanged, including its lower-case first letter.
                            String method = name.substring(0, 1).toUpperCase() + name.substring(1);
                            // If any field lacks such a getter, the exception ends the loop.
                            // Headers set for earlier fields stay, fields later in the array are
                            // not copied, and the request still proceeds.
                            Method m = scHeaderModel.getClass().getMethod("get" + method);
                            Object value = m.invoke(scHeaderModel);
                            // A null getter result adds no header, so unset model fields are
                            // simply absent from the request.
                            if (null != value) {
                                requestBuilder.header(f.getName().toString(), value.toString());
                            }
                        }
                    } catch (NoSuchMethodException e) {
                    } catch (IllegalAccessException e) {
                    } catch (IllegalArgumentException e) {
                    } catch (InvocationTargetException e) {
                    }

                    // FORCE_NETWORK stops OkHttp from answering the request from its own cache.
                    // Stored responses are reached only through the direct reads in hasCache and
                    // getFromCache.
                    Request build = requestBuilder
                            .cacheControl(CacheControl.FORCE_NETWORK)
                            .build();

                    return chain.proceed(build);
                }
            };

            //重新加入
            mHttpClient.interceptors().add(mHeaderInterceptor);
        }

        /**
         * Dispatches one call according to the requested style. LOCALONLY answers GET requests
         * from the cache only. SERVERONLY goes to the network and falls back to the cache for GET
         * when offline. LOCALANDSERVER delivers any cached result first and then always goes to
         * the network. Cache answers and failures built here call the result interface
         * synchronously on the caller's thread; enqueued calls report through CustomCallback.
         */
        private <T> void processValredorCall(Call<T> mCall, SCResultInterface mResultInterface, STYLE_GETDATA mStyleGetData) {
            // Built before any branch runs, so every branch that enqueues uses the same callback
            // object, including the LOCALANDSERVER branch that configures it first.
            CustomCallback<T> mCallback = generateCustomCallback(mResultInterface);
            // Recovered by reflection so the method and URL are known without executing the call.
            // Building the Request through the request factory does not consume mCall, so it can
            // still be enqueued afterwards.
            Request mRequest = buildRequestFromCall(mCall);

            // LOCALONLY never touches the network for a GET: a missing or unreadable cache entry
            // ends in failure code 1000.
            if (mStyleGetData == STYLE_GETDATA.LOCALONLY) {
                // Only GET requests are looked up in the cache. Any other method falls through to
                // the enqueue below even in LOCALONLY.
                if (mRequest.method().equals("GET")) {
                    if (hasCache(mRequest)) {
                        // The cached body is parsed with the Call's own declared response type, so
                        // the cached value has the same shape as a network result.
                        T resultData = getLocalFromCache(mRequest, mCall);

                        // instanceof is false for null as well, so a parse failure, an empty cache
                        // read or a non-envelope type all report failure code 1000.
                        if (resultData instanceof SCResponseModel) {
                            // The callback receives the unwrapped syb_data payload of the
                            // envelope, not the envelope itself, with a default success object.
                            mResultInterface.onSuccess(((SCResponseModel) resultData).getSyb_data(), SCSuccess.defaultSuccess(), null);
                        } else {
                            // The message is the SCConstants.SCErrorCode entry for code 1000
                            // converted to a string. Both failure paths of this branch report the
                            // same code, so the caller cannot tell an unparseable entry from a
                            // missing one.
                            SCError mScError = new SCError(1000, SCConstants.SCErrorCode.get(1000).toString(), "", "");
                            mResultInterface.onFailure(null, mScError, null);
                        }
                    } else {
                        SCError mScError = new SCError(1000, SCConstants.SCErrorCode.get(1000).toString(), "", "");
                        mResultInterface.onFailure(null, mScError, null);
                    }
                } else {
                    // Non-GET calls in LOCALONLY go straight to the network.
                    mCall.enqueue(mCallback);
                }
            } else if (mStyleGetData == STYLE_GETDATA.SERVERONLY) {
                // SERVERONLY checks connectivity first. When connected, the network is always used
                // and the cache is not consulted.
                boolean mNetworkConnected = SCUtil.isNetworkConnected(mContext);

                if (!mNetworkConnected) {
                    // The offline fallback applies only to GET. Any other method offline fails at
                    // once with code 1005 and is never enqueued.
                    if (mRequest.method().equals("GET")) {

                        if (hasCache(mRequest)) {

                            // Offline with a cache entry: answered from the cache exactly as in
                            // LOCALONLY, except that failures report code 1005 instead of 1000.
                            T resultData = getLocalFromCache(mRequest, mCall);

                            if (resultData instanceof SCResponseModel) {
                                mResultInterface.onSuccess(((SCResponseModel) resultData).getSyb_data(), SCSuccess.defaultSuccess(), null);
                            } else {
                                // Code 1005 covers every offline failure: an entry that does not
                                // parse, no entry, or a non-GET request.
                                SCError mScError = new SCError(1005, SCConstants.SCErrorCode.get(1005).toString(), "", "");
                                mResultInterface.onFailure(null, mScError, null);
                            }
                        } else {
                            SCError mScError = new SCError(1005, SCConstants.SCErrorCode.get(1005).toString(), "", "");
                            mResultInterface.onFailure(null, mScError, null);
                        }
                    } else {
                        SCError mScError = new SCError(1005, SCConstants.SCErrorCode.get(1005).toString(), "", "");
                        mResultInterface.onFailure(null, mScError, null);
                    }
                } else {
                    // Online SERVERONLY always uses the network, whatever the request method.
                    mCall.enqueue(mCallback);
                }
            } else if (mStyleGetData == STYLE_GETDATA.LOCALANDSERVER) {

                // LOCALANDSERVER looks up the cache whatever the HTTP method. When the parsed
                // value is an envelope, the result interface receives it immediately, and the
                // network call is then enqueued as well.
                if (hasCache(mRequest)) {
                    T resultData = getLocalFromCache(mRequest, mCall);

                    if ((null != resultData) && (resultData instanceof SCResponseModel)) {
                        // Set to true in both cache branches. When no cache entry exists this flag
                        // is left at CustomCallback's own default before the call is enqueued.
                        mCallback.setEnableCallback(true);
                        mResultInterface.onSuccess(((SCResponseModel) resultData).getSyb_data(), SCSuccess.defaultSuccess(), null);
                    } else {
                        mCallback.setEnableCallback(true);
                    }
                }
                // Always enqueued in this mode, so a caller that received a cached result should
                // expect the network outcome to arrive afterwards through CustomCallback.
                mCall.enqueue(mCallback);
            } else {
                // A null style also lands here, since every == comparison above is false for null.
                // The exception is thrown synchronously and nothing is enqueued or reported
                // through the callback.
                throw new IllegalArgumentException("Illegal get data style");
            }
        }

        /**
         * Returns the cached body parsed as the call's response type, or null when no value is
         * produced. On a parse failure it inspects the raw text for a logged-out status before
         * giving up.
         */
        public <T> T getLocalFromCache(Request mRequest, Call<T> mCall) {
            T resultData = null;
            // Looked up by the request's full URL string, query included. A request differing only
            // in one query value, such as page=2 instead of page=1, uses a different cache entry.
            String responseStr = getResponseStr(mRequest.urlString());

            try {
                // getType supplies the converter's target type, for example the parameterized
                // SCResponseModel of List of SCMessageModel for a getMessage call.
                resultData = JSON.parseObject(responseStr, getType(mCall));
            } catch (Exception e) {
                e.printStackTrace();

                // Fallback for text that does not parse as the expected type. If it is a JSON
                // object whose syb_status is the string "1", a logout broadcast is sent.
                // resultData stays null either way, so the caller still takes its failure path.
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // getString throws JSONException when syb_status is absent, which the catch
                    // below absorbs. In that case no broadcast is sent.
                    String syb_status = jsonObject.getString("syb_status");
                    if (syb_status.equals("1")) {
                        // Broadcast by action string only, so any receiver registered for
                        // BROADCAST_RECEIVER_LOGOUT in the app is notified while the cache lookup
                        // is still in progress.
                        Intent intent = new Intent("BROADCAST_RECEIVER_LOGOUT");
                        mContext.sendBroadcast(intent);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            return resultData;
        }

        private String getResponseStr(String url) {
            // Returns an empty string when no entry exists or it cannot be read, as
            // getCachedString never returns null.
            String responseStr = getCachedString(url);
            return responseStr;
        }

        /**
         * Rebuilds the Request the call would send by reading Retrofit's private state. It takes
         * the wrapped call from the "delegate" field, that call's "args" and "requestFactory"
         * fields, and then invokes the factory's create method with those arguments. Any missing
         * field or method, or any failure, leaves the result null.
         */
        private Request buildRequestFromCall(Call parentCall) {
            Request mRequest = null;
            Object[] args = null;
            Method mMethod = null;

            try {
                // 0 : get delegate field
                Field delegateField = parentCall.getClass().getDeclaredField("delegate");
                delegateField.setAccessible(true);
                // The outer Call is a wrapper; the fields below live on the wrapped call object
                // stored in delegate.
                Object trueCall = delegateField.get(parentCall);

                // 1 : get args field
                Field argsField = trueCall.getClass().getDeclaredField("args");
                argsField.setAccessible(true);
                args = (Object[]) argsField.get(trueCall);

                // 2 : get requestFactory field
                Field methodField = trueCall.getClass().getDeclaredField("requestFactory");
                methodField.setAccessible(true);
                Object mRequestFactory = methodField.get(trueCall);

                // 3 : get create method
                mMethod = mRequestFactory.getClass().getDeclaredMethod("create", Object[].class);
                mMethod.setAccessible(true);

                // args is wrapped in a one-element array so that reflection passes it as the
                // single Object[] parameter of create. Without the wrapping, arguments {"42", 1,
                // 20} would be spread into three separate parameters and the invocation would
                // fail.
                mRequest = (Request) mMethod.invoke(mRequestFactory, new Object[]{args});
            } catch (Exception e) {
            }

            return mRequest;
        }

        /**
         * Recovers the response type the Call was declared with. It reads the wrapped call's
         * "responseConverter" and then that converter's "type" field, which the package's Gson
         * converter holds. Returns null if any step fails.
         */
        private Type getType(Call parentCall) {
            Type mType = null;

            try {
                // 0 : get delegate field
                Field delegateField = parentCall.getClass().getDeclaredField("delegate");
                delegateField.setAccessible(true);
                Object trueCall = delegateField.get(parentCall);

                // 1 : get responseConverter field
                Field responseConverterField = trueCall.getClass().getDeclaredField("responseConverter");
                responseConverterField.setAccessible(true);
                Object responseConverterObj = responseConverterField.get(trueCall);

                // 2 : get type field
                Field typeField = responseConverterObj.getClass().getDeclaredField("type");
                typeField.setAccessible(true);
                Object typeObj = typeField.get(responseConverterObj);

                mType = (Type) typeObj;
            } catch (Exception e) {
            }

            return mType;
        }

        /**
         * Each call gets its own callback bound to the caller's result interface and the shared
         * Context.
         */
        private <T> CustomCallback<T> generateCustomCallback(SCResultInterface resultInterface) {
            return new CustomCallback<T>(resultInterface, mContext);
        }

        /**
         * Network-level interceptor set once in the constructor; nothing replaces it later.
         */
        private Interceptor mReWriteCacheControlInterceptor;
        /**
         * Always the application header interceptor currently installed, so that setHeader can
         * remove that exact instance before adding its replacement.
         */
        private Interceptor mHeaderInterceptor;

        /**
         * 判断url是否有缓存
         */
        public boolean hasCache(Request mRequest) {
            boolean exite = false;
            // The appVersion, value count and size must equal those OkHttp's own Cache uses for
            // this directory, since both instances open the same journal and entry files.
            DiskLruCache cache = DiskLruCache.create(FileSystem.SYSTEM, mContext.getCacheDir(), 201105, 2, 20 * 1000 * 1000);
            try {
                //把缓存数据刷新到磁盘文件中
                cache.flush();
                //获取url对应的加密key
                String key = Util.md5Hex(mRequest.urlString());
                DiskLruCache.Snapshot snapshot = cache.get(key);
                // The snapshot is closed at once to release the entry. An entry still being
                // written returns no snapshot and counts as absent.
                if (snapshot != null) {
                    exite = true;
                    snapshot.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Util.closeQuietly(cache);
            }
            return exite;
        }

        /**
         * Opens the cached response body for a URL, or returns null when there is no readable
         * entry. On success the caller owns the returned stream and must close it, since that
         * close is what releases the snapshot and the cache instance.
         */
        public FilterInputStream getFromCache(String url) throws Exception {
            FilterInputStream mObj = null;
            //打开缓存，参数分别是：文件系统，缓存位置，appVersion，valueCount（一个Key对应几个文件），最大缓存大小（字节数）
            DiskLruCache cache = DiskLruCache.create(
                    FileSystem.SYSTEM,
                    mContext.getCacheDir(),
                    201105, 2, 20 * 1000 * 1000);
            //把缓存数据刷新到磁盘文件中
            cache.flush();

            //获取url对应的加密key
            String key = Util.md5Hex(url);
            // The cache instance is closed on each early return, because no stream will exist to
            // close it later.
            DiskLruCache.Snapshot snapshot;
            try {
                snapshot = cache.get(key);
                if (snapshot == null) {
                    Util.closeQuietly(cache);
                    return mObj;
                }
            } catch (IOException e) {
                // Give up because the cache cannot be read.
                Util.closeQuietly(cache);
                return mObj;
            }

            // Value 1 of the entry, the response body in OkHttp's Cache layout; value 0 holds the
            // request and response metadata.
            Source source = snapshot.getSource(1);
            BufferedSource bufferedSource = Okio.buffer(source);

            // close() releases the snapshot, then the underlying stream, then the DiskLruCache
            // opened above. Skipping it keeps the entry and the cache instance held.
            mObj = new FilterInputStream(bufferedSource.inputStream()) {
                @Override
                public void close() throws IOException {
                    snapshot.close();
                    super.close();
                    Util.closeQuietly(cache);
                }
            };

            return mObj;
        }

        /**
         * 获取缓存返回值
         */
        private String getCachedString(String url) {
            // Produces the cached body as one string. Every failure, and the no-entry case, yields
            // an empty string.
            Scanner sc = null;
            try {
                // When getFromCache returns null, the Scanner constructor throws on the null
                // stream. The catch absorbs it, sc stays null and the loop is skipped.
                sc = new Scanner(getFromCache(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder str = new StringBuilder();
            // Lines are joined with no separator, so a body "{" newline "\"a\":1" newline "}"
            // comes back as {"a":1}. The loop stops once hasNext finds no further token, so
            // trailing lines that hold only whitespace are dropped.
            while (sc != null && sc.hasNext()) {
                String tmp = sc.nextLine();
                if (tmp == null) {
                    break;
                } else {
                    str.append(tmp);
                }
            }
            if (sc != null) {
                // Closing the Scanner closes the FilterInputStream, which releases the snapshot
                // and the DiskLruCache.
                sc.close();
            }
            return str.toString();
        }

    }


    /**
     * Builds the whole client stack synchronously, including database and package manager reads in
     * loadHeaderFromCache, on the thread that first calls getInstance.
     */
    private ValredorAPIImpl(Context context) {
        mAPIInternal = new APIInternal(context);
    }

    /**
     * Double-checked locking. Only the first caller's Context is used; later calls ignore their
     * argument and return the existing instance.
     */
    public static ValredorAPIImpl getInstance(Context context) {
        if (null == singleton) {
            synchronized (ValredorAPIImpl.class) {
                if (null == singleton) {
                    singleton = new ValredorAPIImpl(context);
                }
            }
        }

        return singleton;
    }

    public void setHeader(SCHeaderModel headerModel) {
        // Replaces the headers sent by every request made afterwards; calls already in flight keep
        // the headers they were built with.
        mAPIInternal.setHeader(headerModel);
    }

    public void refreshNetUrl() {
        // Call after changing SCNetUrl.SCURL_BASEIP so that later requests use the new base.
        mAPIInternal.refreshNetUrl();
    }

    public void getMessage(String personId, int page, int size, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {

        // The cache key is the full URL of the built request, so under the local styles a cached
        // answer is found only if an earlier request had exactly the same URL.
        Call<SCResponseModel<List<SCMessageModel>>> messageCall = mAPIInternal.client().getMessage(personId, page, size);

        mAPIInternal.processValredorCall(messageCall, resultInterface, styleGetdata);
    }

    public void getMedicineRemind(String personId, int page, int size, int isHint, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Follows the common path: the result reaches resultInterface either directly from
        // processValredorCall or through CustomCallback.
        Call<SCResponseModel<List<SCMedicineReminderModel>>> medicineRemindCall = mAPIInternal.client().getMedicineReminder(personId, page, size, isHint);
        mAPIInternal.processValredorCall(medicineRemindCall, resultInterface, styleGetdata);
    }

    /**
     * The style is fixed to SERVERONLY. When offline, a GET falls back to the cache; otherwise the
     * caller gets failure code 1005.
     */
    private void getAdvertisementDataFromServer(String comcode, SCResultInterface resultInterface) {
        Call<SCResponseModel<List<SCAdvertisementModel>>> advertisementCall = mAPIInternal.client().getAdvertisement(comcode);
        mAPIInternal.processValredorCall(advertisementCall, resultInterface, STYLE_GETDATA.SERVERONLY);
    }

    public void addGlucose(SCGlucoseModel glucoseModel, SCResultInterface resultInterface) {
        // Always SERVERONLY, so offline this either answers from a cached GET entry or fails with
        // code 1005 and is never queued for later.
        Call<SCResponseModel<List<SCGlucoseModel>>> glucoseCall = mAPIInternal.client().addGlucose(glucoseModel);
        mAPIInternal.processValredorCall(glucoseCall, resultInterface, STYLE_GETDATA.SERVERONLY);
    }

    public void getPurchasedService(String personId, int triggerType, int start, int size, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Uses the caller's style; under LOCALONLY only a GET request can be answered, from the
        // cache, with nothing sent.
        Call<SCResponseModel<List<SCPurchseServiceModel>>> purchasedServiceCall = mAPIInternal.client().getPurchasedService(personId, triggerType, start, size);
        mAPIInternal.processValredorCall(purchasedServiceCall, resultInterface, styleGetdata);
    }

    public void getTaskStaffInfo(String taskId, String name, String phone, int page, int count, SCResultInterface scResultInterface, STYLE_GETDATA mStyleGetdata) {
        // Paging values page and count are passed through unchanged to the endpoint.
        Call<SCResponseModel<List<SCStaffInfoModel>>> taskRequestPatientListCall = mAPIInternal.client().getTaskStaffInfo(taskId, name, phone, page, count);
        mAPIInternal.processValredorCall(taskRequestPatientListCall, scResultInterface, mStyleGetdata);
    }


    public void getTaskAssgin(String id, SCModifyTaskModel scModifyTaskModel, SCResultInterface scResultInterface, STYLE_GETDATA mStyleGetdata) {
        // The task id and the modification model both go to the endpoint; the callback receives a
        // list of SCTaskModel on success.
        Call<SCResponseModel<List<SCTaskModel>>> modifyCall = mAPIInternal.client().getTaskAssgin(id, scModifyTaskModel);
        mAPIInternal.processValredorCall(modifyCall, scResultInterface, mStyleGetdata);
    }

    /**
     * User Information
     */
    public void getUserInfo(String personId, SCResultInterface scResultInterface, STYLE_GETDATA mStyleGetdata) {
        // Under LOCALANDSERVER a cached user list can arrive before the network result, so the
        // callback may run for both.
        Call<SCResponseModel<List<SCUserModel>>> getCall = mAPIInternal.client().getUserInfo(personId);
        mAPIInternal.processValredorCall(getCall, scResultInterface, mStyleGetdata);
    }

    /**
     * Appointment
     */
    public void getAppointment(String personId, String userId, String bookingStatus, String userName, int start, int size, SCResultInterface mResultInterface, STYLE_GETDATA mStyleGetdata) {
        // Six-argument form; a second getAppointment overload below takes paging and booking
        // filters in a different order and calls a different client method.
        Call<SCResponseModel<List<SCAppointmentModel>>> getCall = mAPIInternal.client().getAppointment(personId, userId, bookingStatus, userName, start, size);
        mAPIInternal.processValredorCall(getCall, mResultInterface, mStyleGetdata);
    }

    public void modifyUserBasicInfo(String userId, Object mObject, SCResultInterface mResultInterface, STYLE_GETDATA mStyleGetdata) {
        // mObject is handed to the client as given, and the Gson converter serializes whatever
        // type is passed.
        Call<SCResponseModel<List<SCUserModel>>> modifyCall = mAPIInternal.client().modifyUserBasicInfo(userId, mObject);
        mAPIInternal.processValredorCall(modifyCall, mResultInterface, mStyleGetdata);
    }


    public void uploadSymptomImage(String type, String userId, Map<String, RequestBody> mapBody, SCResultInterface resultInterface, STYLE_GETDATA mStyleGetdata) {
        // The caller builds the multipart body parts; the map is passed to the endpoint unchanged.
        Call<SCResponseModel<List<SCBasicAttachModel>>> uploadCall = mAPIInternal.client().uploadSymptomImage(type, userId, mapBody);
        mAPIInternal.processValredorCall(uploadCall, resultInterface, mStyleGetdata);
    }

    public void addSymptomData(SCBasicSymptomsModel scBasicSymptomsModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCBasicSymptomsModel, the same type as the submitted
        // model.
        Call<SCResponseModel<List<SCBasicSymptomsModel>>> addCall = mAPIInternal.client().addSymptomData(scBasicSymptomsModel);
        mAPIInternal.processValredorCall(addCall, resultInterface, styleGetdata);
    }

    public void getSymptomData(String personId, int page, int size, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Three-value overload keyed by personId; the overload below takes a userId and an extra
        // type value and calls the client's four-argument form.
        Call<SCResponseModel<List<SCBasicSymptomsModel>>> getCall = mAPIInternal.client().getSymptomData(personId, page, size);
        mAPIInternal.processValredorCall(getCall, resultInterface, styleGetdata);
    }

    public void getSymptomData(String userId, int page, int size, int type, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        Call<SCResponseModel<List<SCBasicSymptomsModel>>> getCall = mAPIInternal.client().getSymptomData(userId, page, size, type);
        mAPIInternal.processValredorCall(getCall, resultInterface, styleGetdata);
    }

    public void getNewMessageData(String cmd, String type, SCResultInterface scResultInterface, int page, int size, STYLE_GETDATA styleGetdata) {
        // Arguments reach the client in the order cmd, type, page, size, which differs from this
        // method's parameter order.
        Call<SCResponseModel<List<SCMessageModel>>> newMessageCall = mAPIInternal.client().getNewMsg(cmd, type, page, size);
        mAPIInternal.processValredorCall(newMessageCall, scResultInterface, styleGetdata);
    }

    public void getWeightList(String cmd, SCResultInterface resultInterface, int page, int size, String startTime, String endTime, STYLE_GETDATA styleGetdata) {
        // The date range is passed as strings, and their format is whatever the endpoint expects;
        // the overload below has no range.
        Call<SCResponseModel<List<SCBMIModel>>> weightCall = mAPIInternal.client().getWeightList(cmd, page, size, startTime, endTime);
        mAPIInternal.processValredorCall(weightCall, resultInterface, styleGetdata);
    }

    public void getWeightList2(String cmd, SCResultInterface resultInterface, int page, int size, STYLE_GETDATA styleGetdata) {
        Call<SCResponseModel<List<SCBMIModel>>> weightCall = mAPIInternal.client().getWeightList2(cmd, page, size);
        mAPIInternal.processValredorCall(weightCall, resultInterface, styleGetdata);
    }

    public void getServiceStaffList(String cmd, String comCode, SCResultInterface resultInterface, int page, int size, STYLE_GETDATA styleGetdata) {
        // Two overloads: this one without a name filter, the next one with servicePeopleName
        // between comCode and the paging values.
        Call<SCResponseModel<List<SCStaffServiceModel>>> servicePeopleCall = mAPIInternal.client().getServiceStaffList(cmd, comCode, page, size);
        mAPIInternal.processValredorCall(servicePeopleCall, resultInterface, styleGetdata);
    }

    public void getServiceStaffList(String cmd, String comCode, String servicePeopleName, SCResultInterface resultInterface, int page, int size, STYLE_GETDATA styleGetdata) {
        Call<SCResponseModel<List<SCStaffServiceModel>>> servicePeopleCall = mAPIInternal.client().getServiceStaffList(cmd, comCode, servicePeopleName, page, size);
        mAPIInternal.processValredorCall(servicePeopleCall, resultInterface, styleGetdata);
    }

    public void getReservationServiceData(String personId, String bookingStatus, SCResultInterface resultInterface, int start, int size, STYLE_GETDATA styleGetdata) {
        // Returns SCAppointmentModel lists like getAppointment, but filtered by personId and
        // bookingStatus.
        Call<SCResponseModel<List<SCAppointmentModel>>> reservationCall = mAPIInternal.client().getReservationServiceData(personId, bookingStatus, start, size);
        mAPIInternal.processValredorCall(reservationCall, resultInterface, styleGetdata);
    }

    /**
     * Runs the request on the calling thread with execute(), bypassing processValredorCall, the
     * cache styles and the callbacks. Network I/O on Android's main thread throws
     * NetworkOnMainThreadException, so this belongs on a worker thread. Returns null on
     * IOException or an empty body.
     */
    public List<SCEaseModel> getEaseDataSync(String phone_mobile, int page, int size) {
        Call<SCResponseModel<List<SCEaseModel>>> getEaseDataCall = mAPIInternal.client().getEaseData(phone_mobile, page, size);

        List<SCEaseModel> mData = null;
        try {
            retrofit.Response<SCResponseModel<List<SCEaseModel>>> execute = getEaseDataCall.execute();
            SCResponseModel<List<SCEaseModel>> body = execute.body();
            if (null != body) {
                // Only syb_data is returned; the envelope's status fields are discarded.
                mData = body.getSyb_data();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mData;
    }

    public void getEaseData(String phone_mobile, int page, int size, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Asynchronous counterpart of getEaseDataSync, using the same endpoint and arguments.
        Call<SCResponseModel<List<SCEaseModel>>> getEaseDataCall = mAPIInternal.client().getEaseData(phone_mobile, page, size);
        mAPIInternal.processValredorCall(getEaseDataCall, resultInterface, styleGetdata);
    }

    public void addEaseFriend(SCAddEaseFriendModel scAddEaseFriendModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCAddEaseFriendModel.
        Call<SCResponseModel<List<SCAddEaseFriendModel>>> addEaseFriendCall = mAPIInternal.client().addEaseFriend(scAddEaseFriendModel);
        mAPIInternal.processValredorCall(addEaseFriendCall, resultInterface, styleGetdata);
    }

    public void getAppointmentCanel(SCAppointmentModel scAppointmentModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Sends the whole appointment model to the client's getAppointmentCanel endpoint.
        Call<SCResponseModel<List<SCAppointmentModel>>> appointmentCancelCall = mAPIInternal.client().getAppointmentCanel(scAppointmentModel);
        mAPIInternal.processValredorCall(appointmentCancelCall, resultInterface, styleGetdata);
    }

    public void addFinishAppointment(SCAppointmentModel scAppointmentModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        Call<SCResponseModel<List<SCAppointmentModel>>> addFinishAppointmentCall = mAPIInternal.client().addFinishAppointment(scAppointmentModel);
        mAPIInternal.processValredorCall(addFinishAppointmentCall, resultInterface, styleGetdata);
    }

    public void deleteBMI(String id, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The raw SCResponseModel type still passes the instanceof check, so a cached envelope
        // yields its syb_data under the local styles.
        Call<SCResponseModel> deleteCall = mAPIInternal.client().deleteBMI(id);
        mAPIInternal.processValredorCall(deleteCall, resultInterface, styleGetdata);
    }

    /**
     * ♥ 血糖
     */
    public void modifyGlucoseControlScheme(String syb_scId, SCGlucoseControlModel glucoseControlModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The scheme id and the new model are sent together; the callback receives a list of
        // SCGlucoseControlModel.
        Call<SCResponseModel<List<SCGlucoseControlModel>>> addCall = mAPIInternal.client().modifyGlucoseControlScheme(syb_scId, glucoseControlModel);
        mAPIInternal.processValredorCall(addCall, resultInterface, styleGetdata);
    }

    /**
     * ♥ 血压管理
     */

    public void addPressureControlScheme(SCPressureControlModel scPressureControlModel, SCResultInterface resultInterface, STYLE_GETDATA mStyleGetdata) {
        // Callback payload is a list of SCPressureControlModel.
        Call<SCResponseModel<List<SCPressureControlModel>>> addCall = mAPIInternal.client().addPressureControlScheme(scPressureControlModel);
        mAPIInternal.processValredorCall(addCall, resultInterface, mStyleGetdata);
    }

    public void getPressureControlScheme(String syb_userId, int start, int size, SCResultInterface resultInterface, STYLE_GETDATA mStyleGetdata) {
        // start and size page the results for one user.
        Call<SCResponseModel<List<SCPressureControlModel>>> getattendCall = mAPIInternal.client().getPressureControlScheme(syb_userId, start, size);
        mAPIInternal.processValredorCall(getattendCall, resultInterface, mStyleGetdata);
    }

    public void addPressureMonitorScheme(SCPressureMonitorSchemeModel scPressureMonitorSchemeModel, SCResultInterface resultInterface, STYLE_GETDATA mStyleGetdata) {
        // Callback payload is a list of SCPressureMonitorSchemeModel.
        Call<SCResponseModel<List<SCPressureMonitorSchemeModel>>> addPressureMonitorCall = mAPIInternal.client().addPressureMonitorScheme(scPressureMonitorSchemeModel);
        mAPIInternal.processValredorCall(addPressureMonitorCall, resultInterface, mStyleGetdata);
    }

    public void getPressureMonitorScheme(String syb_userId, int start, int size, SCResultInterface resultInterface, STYLE_GETDATA mStyleGetdata) {
        Call<SCResponseModel<List<SCPressureMonitorSchemeModel>>> call = mAPIInternal.client().getPressureMonitorScheme(syb_userId, start, size);
        mAPIInternal.processValredorCall(call, resultInterface, mStyleGetdata);
    }

    public void modifyPressureMonitorScheme(String scId, SCPressureMonitorSchemeModel scPressureMonitorSchemeModel, SCResultInterface resultInterface, STYLE_GETDATA mStyleGetdata) {
        // scId selects the scheme to change; the model carries the new values.
        Call<SCResponseModel<List<SCPressureMonitorSchemeModel>>> modifyPressureMonitorCall = mAPIInternal.client().modifyPressureMonitorScheme(scId, scPressureMonitorSchemeModel);
        mAPIInternal.processValredorCall(modifyPressureMonitorCall, resultInterface, mStyleGetdata);
    }

    public void modifyPressureControlScheme(String cmd, SCPressureControlModel scPressureControlModel, SCResultInterface resultInterface, STYLE_GETDATA mStyleGetdata) {
        // Goes through the client's modifyPressureMonitorStatus endpoint with the control model as
        // body, despite this method's own name.
        Call<SCResponseModel<List<SCPressureControlModel>>> modifyPressureControlCall = mAPIInternal.client().modifyPressureMonitorStatus(cmd, scPressureControlModel);
        mAPIInternal.processValredorCall(modifyPressureControlCall, resultInterface, mStyleGetdata);
    }

    public void modifyHealthReportStatus(String medicalRecordId, String personId, SCMedicalRecordModel scMedicalRecordModel, SCResultInterface resultInterface, STYLE_GETDATA mStyleGetdata) {
        // Both the record id and the person id are passed along with the model.
        Call<SCResponseModel<List<SCMedicalRecordModel>>> modifyCall = mAPIInternal.client().modifyHealthReportStatus(medicalRecordId, personId, scMedicalRecordModel);
        mAPIInternal.processValredorCall(modifyCall, resultInterface, mStyleGetdata);
    }

    public void getReviewDoctor(int medicalId, int medicaltype, int page, int count, SCResultInterface resultInterface, STYLE_GETDATA mStyleGetdata) {
        // Integer ids and paging values are passed unchanged; the callback receives a list of
        // SCStaffInfoModel.
        Call<SCResponseModel<List<SCStaffInfoModel>>> RDcall = mAPIInternal.client().getReviewDoctor(medicalId, medicaltype, page, count);
        mAPIInternal.processValredorCall(RDcall, resultInterface, mStyleGetdata);
    }

    public void rejectScheme(Object object, SCResultInterface scResultInterface, STYLE_GETDATA mStyleGetdata) {
        // The body is an untyped Object serialized by the Gson converter; the result is the raw
        // envelope.
        Call<SCResponseModel> scResponseModelCall = mAPIInternal.client().rejectScheme(object);
        mAPIInternal.processValredorCall(scResponseModelCall, scResultInterface, mStyleGetdata);
    }

    public void forwardScheme(Object object, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Same shape as rejectScheme: an untyped body and a raw envelope result.
        Call<SCResponseModel> scResponseModelCall = mAPIInternal.client().forwardScheme(object);
        mAPIInternal.processValredorCall(scResponseModelCall, resultInterface, styleGetdata);
    }

    public void getBMIHistoryDetail(String syb_bmiId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCBMIModel for the given record id.
        Call<SCResponseModel<List<SCBMIModel>>> getHistoryDetail = mAPIInternal.client().getBmiHistoryDetail(syb_bmiId);
        mAPIInternal.processValredorCall(getHistoryDetail, resultInterface, styleGetdata);
    }

    public void getGeneralSymptomData(String cmd, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCGeneralSymptomsModel.
        Call<SCResponseModel<List<SCGeneralSymptomsModel>>> generalCall = mAPIInternal.client().getGeneralSymptomData(cmd);
        mAPIInternal.processValredorCall(generalCall, resultInterface, styleGetdata);
    }

    public void getStaffInfo(String cmd, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCStaffModel.
        Call<SCResponseModel<List<SCStaffModel>>> staffInfoCall = mAPIInternal.client().getStaffInfo(cmd);
        mAPIInternal.processValredorCall(staffInfoCall, resultInterface, styleGetdata);
    }

    public void hasBuy(String cmd, String userId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single HasBugService object, not a list, so callers cast syb_data
        // accordingly.
        Call<SCResponseModel<HasBugService>> hasBuyCall = mAPIInternal.client().hasBuy(cmd, userId);
        mAPIInternal.processValredorCall(hasBuyCall, resultInterface, styleGetdata);
    }

    public void getMessageCount(String comCode, String userId, String type, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCMessageCountModel.
        Call<SCResponseModel<List<SCMessageCountModel>>> getMsgCallCount = mAPIInternal.client().getMessageCount(comCode, userId, type);
        mAPIInternal.processValredorCall(getMsgCallCount, resultInterface, styleGetdata);
    }

    public void updateMessage(Object object, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Untyped body with a raw envelope result.
        Call<SCResponseModel> call = mAPIInternal.client().updateMessage(object);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getChatHistoryMsg(String fromId, String toId, String lRecentTime, String hRecentTime, String msgId,
                                  String type, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Seven filter values are passed in this method's own parameter order to the client.
        Call<SCResponseModel<List<SCChatHistoryModel>>> historyCall = mAPIInternal.client().getChatHistoryMsg(
                fromId, toId, lRecentTime, hRecentTime, msgId, type, count
        );
        mAPIInternal.processValredorCall(historyCall, resultInterface, styleGetdata);
    }

    public void createHealthReport(Object object, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Untyped body; the callback receives a list of SCMedicalRecordModel.
        Call<SCResponseModel<List<SCMedicalRecordModel>>> createCall = mAPIInternal.client().createHealthReport(object);
        mAPIInternal.processValredorCall(createCall, resultInterface, styleGetdata);
    }

    public void getPlatformConfig(int syb_type, String personId, SCResultInterface scResultInterface, STYLE_GETDATA mStyleGetdata) {
        // The payload is a single SCPlatformModel.
        Call<SCResponseModel<SCPlatformModel>> platformmodelCall = mAPIInternal.client().getPlatformConfig(syb_type, personId);
        mAPIInternal.processValredorCall(platformmodelCall, scResultInterface, mStyleGetdata);
    }

    public void getUpdateInfo(SCUpdateModel updateModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The request model is sent and the payload is a single SCUpdateModel.
        Call<SCResponseModel<SCUpdateModel>> updateModelCall = mAPIInternal.client().getUpdateInfo(updateModel);
        mAPIInternal.processValredorCall(updateModelCall, resultInterface, styleGetdata);
    }

    /**
     * Article
     */
    public void getArticleCateData(String personId, String cateLevel, String catetype, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCArticleCateModel.
        Call<SCResponseModel<List<SCArticleCateModel>>> articleCall = mAPIInternal.client().getArticleCateData(personId, cateLevel, catetype);
        mAPIInternal.processValredorCall(articleCall, resultInterface, styleGetdata);
    }

    public void getArticlesData(String cmd, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // One-argument form; an overload below takes cateId with paging values and calls the
        // client's three-argument form.
        Call<SCResponseModel<List<SCArticleModel>>> articleCall = mAPIInternal.client().getArticlesData(cmd);
        mAPIInternal.processValredorCall(articleCall, resultInterface, styleGetdata);
    }

    public void getServicePackage(String personId, int start, int size, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCServicePackageModel.
        Call<SCResponseModel<List<SCServicePackageModel>>> servicePackageCall = mAPIInternal.client().getServicePackage(personId, start, size);
        mAPIInternal.processValredorCall(servicePackageCall, resultInterface, styleGetdata);
    }

    /**
     * 血糖引擎
     */
    public void getGlucoseMonitorSchemeTemplateByEngine(SCResultInterface scResultInterface, STYLE_GETDATA mStyleGetdata) {
        // Takes no request values, so under the local styles every call maps to the same cache
        // entry.
        Call<SCResponseModel<List<SCMonitorSchemeModel>>> getCall = mAPIInternal.client().getGlucoseMonitorSchemeTemplateByEngine();
        mAPIInternal.processValredorCall(getCall, scResultInterface, mStyleGetdata);
    }

    public void getGlucoseMonitorSchemeByEngine(String userId, SCResultInterface scResultInterface, STYLE_GETDATA mStyleGetdata) {
        // Per-user variant of the template call above.
        Call<SCResponseModel<List<SCMonitorSchemeModel>>> getCall = mAPIInternal.client().getGlucoseMonitorSchemeByEngine(userId);
        mAPIInternal.processValredorCall(getCall, scResultInterface, mStyleGetdata);
    }

    public void getGlucoseControlSchemeTemplateByEngine(SCResultInterface scResultInterface, STYLE_GETDATA mStyleGetdata) {
        // Takes no request values, like the monitor template call.
        Call<SCResponseModel<List<SCGlucoseControlModel>>> getCall = mAPIInternal.client().getGlucoseControlSchemeTemplateByEngine();
        mAPIInternal.processValredorCall(getCall, scResultInterface, mStyleGetdata);
    }

    public void getGlucoseControlSchemeByEngine(String cmd, SCResultInterface scResultInterface, STYLE_GETDATA mStyleGetdata) {
        // The callback receives a list of SCGlucoseControlModel.
        Call<SCResponseModel<List<SCGlucoseControlModel>>> getCall = mAPIInternal.client().getGlucoseControlSchemeByEngine(cmd);
        mAPIInternal.processValredorCall(getCall, scResultInterface, mStyleGetdata);
    }

    public void getDoseSchemeByEngine(@Path("userId") String userId, String therapyType, SCResultInterface scResultInterface, STYLE_GETDATA mStyleGetdata) {
        // The payload is a list of lists of SCDrugClassifyModel.
        Call<SCResponseModel<List<List<SCDrugClassifyModel>>>> getCall = mAPIInternal.client().getDoseSchemeByEngine(userId, therapyType);
        mAPIInternal.processValredorCall(getCall, scResultInterface, mStyleGetdata);
    }


    /**
     * diabetes management
     */
    public void getGlucoseHistoryData(String syb_personId, int syb_start, int syb_size, String syb_lRecentTime, String syb_hRecentTime, String isEvent, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Six filter values are passed in order; the callback receives a list of
        // SCGlucoseHistoryModel.
        Call<SCResponseModel<List<SCGlucoseHistoryModel>>> getGlucoseData = mAPIInternal.client().getGlucoseHistoryData(syb_personId, syb_start, syb_size, syb_lRecentTime, syb_hRecentTime, isEvent);
        mAPIInternal.processValredorCall(getGlucoseData, resultInterface, styleGetdata);
    }


    /**
     * 血糖查询历史记录详情
     */
    public void getGlucoseHistoryDetails(String syb_glucoseId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCGlucoseModel for one record id.
        Call<SCResponseModel<List<SCGlucoseModel>>> getHistoryDetails = mAPIInternal.client().getGlucoseHistoryDetails(syb_glucoseId);
        mAPIInternal.processValredorCall(getHistoryDetails, resultInterface, styleGetdata);
    }

    /**
     * bind device
     */
    public void addBoundDeviceData(SCBindDeviceModel scBindDeviceModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Sends an SCBindDeviceModel, while the callback receives a list of SCBoundDeviceModel.
        Call<SCResponseModel<List<SCBoundDeviceModel>>> bindDeviceModelCall = mAPIInternal.client().addBoundDeviceData(scBindDeviceModel);
        mAPIInternal.processValredorCall(bindDeviceModelCall, resultInterface, styleGetdata);

    }

    public void getBoundDeviceList(String cmd, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCBoundDeviceModel.
        Call<SCResponseModel<List<SCBoundDeviceModel>>> boundDeviceListCall = mAPIInternal.client().getBoundDeviceList(cmd);
        mAPIInternal.processValredorCall(boundDeviceListCall, resultInterface, styleGetdata);

    }

    public void getSupportDeviceList(SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Takes no request values; the callback receives a list of SCDeviceModel.
        Call<SCResponseModel<List<SCDeviceModel>>> supportDeviceListCall = mAPIInternal.client().getSupportDeviceList();
        mAPIInternal.processValredorCall(supportDeviceListCall, resultInterface, styleGetdata);
    }

    public void verifyToken(String cmd, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().verifyToken(cmd);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /**
     * get qiniu token
     */
    public void getQiniuToken(SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Takes no request values; the callback receives a list of SCQiniuTokenModel.
        Call<SCResponseModel<List<SCQiniuTokenModel>>> listCall = mAPIInternal.client().getQiniuToken();
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    /**
     * diet and sport
     */
    public void getCategories(String cmd, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCForumCateModel.
        Call<SCResponseModel<List<SCForumCateModel>>> listCall = mAPIInternal.client().getCategories(cmd);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void getDietOrSportTopics(Integer start, Integer limit, String cateId, String uid, String isShowStep, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Boxed Integer paging values are passed to the client unchanged.
        Call<SCResponseModel<List<SCDietOrSportTopicModel>>> call = mAPIInternal.client().getDietOrSportTopics(start, limit, cateId, uid, isShowStep);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void submitDietOrSportTopic(SCSubmitDietOrSportModel postModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> listCall = mAPIInternal.client().submitDietOrSportTopic(postModel);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void modifyTopic(String topicId, SCModifyDietOrSportModel postModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Goes through the client's modifyDietOrSportTopic endpoint with the topic id and the
        // model.
        Call<SCResponseModel> listCall = mAPIInternal.client().modifyDietOrSportTopic(topicId, postModel);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void likeDietOrSportTopic(SCLikeDietOrSportModel likeModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCDietOrSportLikeModel.
        Call<SCResponseModel<List<SCDietOrSportLikeModel>>> listCall = mAPIInternal.client().likeDietOrSportTopic(likeModel);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void getDietOrSportDetail(String topicId, String cmd, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCDietOrSportDetailModel.
        Call<SCResponseModel<List<SCDietOrSportDetailModel>>> listCall = mAPIInternal.client().getDietOrSportDetail(topicId, cmd);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void deleteDietOrSport(String topicId, String userId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> listCall = mAPIInternal.client().deleteDietOrSport(topicId, userId);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void replyDietOrSport(SCReplyDietOrSportModel replyModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCDietOrSportReplyModel.
        Call<SCResponseModel<List<SCDietOrSportReplyModel>>> listCall = mAPIInternal.client().replyDietOrSport(replyModel);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void getDietOrSportComments(Integer start, Integer limit, String topicId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Boxed paging values plus the topic id are passed unchanged.
        Call<SCResponseModel<List<SCDietOrSportCommentModel>>> listCall = mAPIInternal.client().getDietOrSportComments(start, limit, topicId);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void readPoints(String cmd, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCReadPointModel.
        Call<SCResponseModel<List<SCReadPointModel>>> listCall = mAPIInternal.client().readPoints(cmd);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void addPoints(SCSubmitModifyPointModel modifyPointModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> listCall = mAPIInternal.client().addPoints(modifyPointModel);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void getDietOrSportCate(String type, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCDietOrSportCateModel.
        Call<SCResponseModel<List<SCDietOrSportCateModel>>> listCall = mAPIInternal.client().getDietOrSportCate(type);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }


    /**
     * follow up
     */
    public void getFollowUpList(String syb_examState, String syb_personId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCFollowUpListModel.
        Call<SCResponseModel<List<SCFollowUpListModel>>> listCall = mAPIInternal.client().getFollowUpList(syb_examState, syb_personId);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void getSimUserList(Integer start, Integer size, String staffId, String tabId, String comCode, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Five filter values are passed in order; the callback receives a list of
        // SCUserInfoListModel.
        Call<SCResponseModel<List<SCUserInfoListModel>>> listCall = mAPIInternal.client().getSimUserList(start, size, staffId, tabId, comCode);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void searchUserList(Integer start, Integer size, String keyWord, String tabId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCUserModel.
        Call<SCResponseModel<List<SCUserModel>>> listCall = mAPIInternal.client().searchUserList(start, size, keyWord, tabId);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void getTabList(SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Takes no request values; the callback receives a list of SCTabModel.
        Call<SCResponseModel<List<SCTabModel>>> listCall = mAPIInternal.client().getTabList();
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void editUserTabs(String userId, String tabIds, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // tabIds is a single string passed through unchanged.
        Call<SCResponseModel> listCall = mAPIInternal.client().editUserTabs(userId, tabIds);
        mAPIInternal.processValredorCall(listCall, resultInterface, styleGetdata);
    }

    public void uploadAvatarImage(String type, String userId, Map<String, RequestBody> params, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The multipart map is passed through unchanged; the callback receives a list of
        // SCUploadImageModel.
        Call<SCResponseModel<List<SCUploadImageModel>>> uploadCall = mAPIInternal.client().uploadAvatarImage(type, userId, params);
        mAPIInternal.processValredorCall(uploadCall, resultInterface, styleGetdata);
    }

    public void cancelAppointment(String cmd, String bookingId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().cancelAppointment(cmd, bookingId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void addFileRecord(SCAddFileRecordModel recordModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Sends an SCAddFileRecordModel, while the callback receives a list of SCFileRecordModel.
        Call<SCResponseModel<List<SCFileRecordModel>>> call = mAPIInternal.client().addFileRecord(recordModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getFileRecordList(String cmd, String fileType, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCFileRecordModel.
        Call<SCResponseModel<List<SCFileRecordModel>>> call = mAPIInternal.client().getFileRecordList(cmd, fileType);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getHospitalCheckDetail(String userId, String checkId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single SCCheckSecondModel.
        Call<SCResponseModel<SCCheckSecondModel>> call = mAPIInternal.client().getHospitalCheckDetail(userId, checkId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void addFileRequest(SCAddFileRequestModel model, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCFileRequestModel.
        Call<SCResponseModel<List<SCFileRequestModel>>> call = mAPIInternal.client().addFileRequest(model);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getFileRequestDetail(String toFileRequestId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCFileRequestModel.
        Call<SCResponseModel<List<SCFileRequestModel>>> call = mAPIInternal.client().getFileRequestDetail(toFileRequestId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void processTaskPatientApply(String applyId, SCProcessPatientApplyModel model, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCPatientApplyModel.
        Call<SCResponseModel<List<SCPatientApplyModel>>> call = mAPIInternal.client().processTaskPatientApply(applyId, model);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getPatientApplyDetail(String id, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCPatientApplyModel.
        Call<SCResponseModel<List<SCPatientApplyModel>>> call = mAPIInternal.client().getPatientApplyDetail(id);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getMedicalScheme(Integer page,
                                 Integer count,
                                 String medicalSchemeType,
                                 String personId,
                                 String status,
                                 String userId,
                                 SCResultInterface resultInterface,
                                 STYLE_GETDATA styleGetdata) {
        // Six filter values are passed in this method's parameter order.
        Call<SCResponseModel<List<SCMedicalSchemeModel>>> call = mAPIInternal.client().getMedicalScheme(
                page,
                count,
                medicalSchemeType,
                personId,
                status,
                userId
        );
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void uploadImage(String type, Map<String, RequestBody> params, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Like uploadAvatarImage but without a user id.
        Call<SCResponseModel<List<SCUploadImageModel>>> uploadCall = mAPIInternal.client().uploadImage(type, params);
        mAPIInternal.processValredorCall(uploadCall, resultInterface, styleGetdata);
    }

    public void getMedicalSchemeById(String schemeId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCMedicalSchemeModel.
        Call<SCResponseModel<List<SCMedicalSchemeModel>>> call = mAPIInternal.client().getMedicalSchemeById(schemeId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getTaskFileRecordDetail(String taskId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCTaskFileRecordModel.
        Call<SCResponseModel<List<SCTaskFileRecordModel>>> call = mAPIInternal.client().getTaskFileRecordDetail(taskId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getGlucoseDiseaseTabs(SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Takes no request values, so one cache entry serves every call.
        Call<SCResponseModel<List<SCGlucoseDiseaseTabModel>>> call = mAPIInternal.client().getGlucoseDiseaseTabs();
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getPressureDiseaseTabs(SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Takes no request values, like getGlucoseDiseaseTabs.
        Call<SCResponseModel<List<SCPressureDiseaseTabModel>>> call = mAPIInternal.client().getPressureDiseaseTabs();
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void deleteFileRecordModel(String fileRecordId, String operatorCode, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCFileRecordModel.
        Call<SCResponseModel<List<SCFileRecordModel>>> call = mAPIInternal.client().deleteFileRecordModel(fileRecordId, operatorCode);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /**创建随访检查项时间*/
    public void getCreateReExamine(String cycle, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCReExamineItemModel.
        Call<SCResponseModel<List<SCReExamineItemModel>>> call = mAPIInternal.client().getCreateReExamine(cycle);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /***随访检查首页*/
    public void getReExamineList(Integer current, Integer pageSize, String cycle, String personId, String userId,SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCReExamineModel.
        Call<SCResponseModel<List<SCReExamineModel>>> call = mAPIInternal.client().getReExamineList(current, pageSize, cycle, personId, userId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /**添加随访检查*/
    public void addReExamine(SCAddReExamineModel scAddReExamineModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().addReExamine(scAddReExamineModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /***删除随访检查*/
    public void deleteReExamine(String planId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().deleteReExamine(planId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /*****添加控制目标*/
    public void addControlTarget(SCAddControlTargetModel scAddControlTargetModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single SCControlTemplateWrapper, while getControlTargetDetail below
        // returns a list of them.
        Call<SCResponseModel<SCControlTemplateWrapper>> call = mAPIInternal.client().addControlTarget(scAddControlTargetModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /**获取控制目标列表*/
    public void getControlTargetList(String smId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCControlTargetListModel.
        Call<SCResponseModel<List<SCControlTargetListModel>>> call = mAPIInternal.client().getControlTargetList(smId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /**获取模板管理列表*/
    public void getControlTemplate(String smId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCControlTemplateModel.
        Call<SCResponseModel<List<SCControlTemplateModel>>> call = mAPIInternal.client().getControlTemplate(smId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /***新建控制目标页面拉取wrapper*/
    public void getControlTargetDetail(String controlId, String userId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCControlTemplateWrapper.
        Call<SCResponseModel<List<SCControlTemplateWrapper>>> call = mAPIInternal.client().getControlTargetDetail(controlId, userId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getStudioList(String personId, int page, int size, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of ScStudioListModel.
        Call<SCResponseModel<List<ScStudioListModel>>> call = mAPIInternal.client().getStudioList(personId, page, size);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);

    }

    public void getDrugVersion(SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single SCDrugVersionModel.
        Call<SCResponseModel<SCDrugVersionModel>> call = mAPIInternal.client().getDrugVersion();
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getAppointment(Integer pageNum,
                               Integer pageSize,
                               String bookingType,
                               String staffId,
                               String userId,
                               SCResultInterface resultInterface,
                               STYLE_GETDATA styleGetdata) {
        // Boxed paging values first, then the filters, sent to the client's five-argument
        // getAppointment.
        Call<SCResponseModel<List<SCAppointmentModel>>> call = mAPIInternal.client().getAppointment(
                pageNum,
                pageSize,
                bookingType,
                staffId,
                userId
        );
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void modifyAppointment(SCModifyAppointmentModel scModifyAppointmentModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Takes an SCModifyAppointmentModel and returns the raw envelope; an overload below takes
        // an SCAppointmentModel and returns a list.
        Call<SCResponseModel> call = mAPIInternal.client().modifyAppointment(scModifyAppointmentModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /*****服务包****/
    public void getPatientServicePack(Integer current,
                                      Integer pagesize,
                                      String comcode,
                                      String userId,
                                      SCResultInterface resultInterface,
                                      STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCPatientServicePackModel.
        Call<SCResponseModel<List<SCPatientServicePackModel>>> call = mAPIInternal.client().getPatientServicePack(current, pagesize, comcode, userId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getPatientServicePackDetail(String orderId,
                                            String servicePackId,
                                            SCResultInterface resultInterface,
                                            STYLE_GETDATA styleGetdata) {
        // The payload is a single SCPatientServicePackDetailModel.
        Call<SCResponseModel<SCPatientServicePackDetailModel>> call = mAPIInternal.client().getPatientServicePackDetail(orderId, servicePackId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getBonusInfo(int current, int pageSize,
                             String staffId, String rechargeYearMonth,
                             SCResultInterface resultInterface,
                             STYLE_GETDATA styleGetdata) {
        // rechargeYearMonth is passed as a string unchanged.
        Call<SCResponseModel<List<SCUserCenterBonusInfoModel>>> call = mAPIInternal.client().getBonusInfo(
                current,
                pageSize,
                staffId,
                rechargeYearMonth);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getBpReportList(int pgn, int limit, String userId,
                                SCResultInterface resultInterface,
                                STYLE_GETDATA styleGetdata) {
        // The callback receives a list of PressureReportModel.
        Call<SCResponseModel<List<PressureReportModel>>> call = mAPIInternal.client().getBpReportList(pgn, limit, userId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /**
     * user center
     */
    public void getUserStatistics(String studioId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single StatisticsModel.
        Call<SCResponseModel<StatisticsModel>> call = mAPIInternal.client().getUserStatistics(studioId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getUserMoreStatistics(String studioId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of UserItem.
        Call<SCResponseModel<List<UserItem>>> call = mAPIInternal.client().getUserMoreStatistics(studioId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getNewUserStatisticsCount(String studioId, String beginTime, String endTime, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single StatisticsNewUser.
        Call<SCResponseModel<StatisticsNewUser>> call = mAPIInternal.client().getNewUserStatisticsCount(studioId, beginTime, endTime);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /**
     * user identity
     */
    public void getBankNameList(SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Takes no request values; the callback receives a list of SCUserIdentityBankNameModel.
        Call<SCResponseModel<List<SCUserIdentityBankNameModel>>> call = mAPIInternal
                .client()
                .getBankNameList();
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getBankOtherAddressCity(SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Goes through the client's getCityList endpoint; the payload is a single
        // SCUserIDentityBankOtherAddress.
        Call<SCResponseModel<SCUserIDentityBankOtherAddress>> call = mAPIInternal
                .client()
                .getCityList();
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getTelCode(String tel, String cmd, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal
                .client()
                .getTelCode(tel, cmd);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void submitIdentityInfo(SCUserISubmItdentityInfoModel scUserISubmItdentityInfoModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single SCUserSubmitIdentityResponeModel.
        Call<SCResponseModel<SCUserSubmitIdentityResponeModel>> call = mAPIInternal
                .client()
                .submitIdentityInfo(scUserISubmItdentityInfoModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void requestIdentityDetatil(String cmd, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single SCUserIdentityDetailInfoModel.
        Call<SCResponseModel<SCUserIdentityDetailInfoModel>> call = mAPIInternal.client().requestIdentityDetatil(cmd);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /**
     * 收藏文章
     */
    public void collectArticle(SCCollectArticleModel collectArticleModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().collectArticle(collectArticleModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getCollectedArticle(Integer start, Integer size, String collector, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCCollectedArticleModel.
        Call<SCResponseModel<List<SCCollectedArticleModel>>> call = mAPIInternal.client().getCollectedArticle(start, size, collector);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void sendCollectArticle(SCSendCollectArticleModel sendCollectArticleModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().sendCollectArticle(sendCollectArticleModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getStudioPatient(Integer start, Integer rows, String personId, String tabIds, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCUserInfoListModel.
        Call<SCResponseModel<List<SCUserInfoListModel>>> scUserInfoListCall = mAPIInternal.client().getStudioPatient(start, rows, personId, tabIds);
        mAPIInternal.processValredorCall(scUserInfoListCall, resultInterface, styleGetdata);
    }


    public void getStepCounterTarget(String date, String userId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a plain String.
        Call<SCResponseModel<String>> call = mAPIInternal.client().getStepCounterTarget(date, userId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }


    public void getStepHistoryList(String userId, String startDate, String endDate, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single SCStepHistoryListModel.
        Call<SCResponseModel<SCStepHistoryListModel>> call = mAPIInternal.client().getStepHistoryList(userId, startDate, endDate);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getWithdrawTotalDetail(String staffId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single SCWithdrawTotalModel.
        Call<SCResponseModel<SCWithdrawTotalModel>> call = mAPIInternal.client().getWithdrawTotalDetail(staffId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getWithdrawDetail(String staffWithdrawDetailsId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single SCWithdrawDetailModel.
        Call<SCResponseModel<SCWithdrawDetailModel>> call = mAPIInternal.client().getWithdrawDetail(staffWithdrawDetailsId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void applyWithdrawCash(String ficoId, String pwd, String staffId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // All three values go to the client unchanged; the result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().applyWithdrawCash(ficoId, pwd, staffId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void verfyCode(String mobile, String staffId, String verificationCode, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().verfyCode(mobile, staffId, verificationCode);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void rsetCashPwd(String cpwd, String pwd, String staffId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Goes through the client's resetCashPwd endpoint with both password values unchanged.
        Call<SCResponseModel> call = mAPIInternal.client().resetCashPwd(cpwd, pwd, staffId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }


    public void getPatientInfoTabs(String userId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCPatInfoTabModel.
        Call<SCResponseModel<List<SCPatInfoTabModel>>> call = mAPIInternal.client().getPatientInfoTabs(userId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getScreenTabs(String userId, String comCode, String appVersion, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCScreenTabModel.
        Call<SCResponseModel<List<SCScreenTabModel>>> call = mAPIInternal.client().getScreenTabs(userId, comCode, appVersion);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /* 解绑 */
    public void removeUser(String userId, String comcode, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().removeUser(userId, comcode);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getPatientList(SCGetPatientListModel scGetPatientListModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCUserInfoListModel.
        Call<SCResponseModel<List<SCUserInfoListModel>>> call = mAPIInternal.client().getPatientList(scGetPatientListModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void editPatientTabs(SCEditPatientTabsModel editPatientTabsModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().editPatientTabs(editPatientTabsModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /**
     * 员工账号、患者、记录、方案、任务（SCSDKOpenAPI 经这里发请求）
     */
    public void staffRequestVerifyCode(Map<String, String> body, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The map is sent as built by the caller; no keys are added here.
        Call<SCResponseModel> call = mAPIInternal.client().staffRequestVerifyCode(body);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void staffRegister(Map<String, String> body, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single SCStaffModel.
        Call<SCResponseModel<SCStaffModel>> call = mAPIInternal.client().staffRegister(body);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void staffLogin(Map<String, String> body, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The payload is a single SCStaffModel. Headers for later requests change only if the
        // caller passes new values to setHeader.
        Call<SCResponseModel<SCStaffModel>> call = mAPIInternal.client().staffLogin(body);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void staffLogout(Map<String, String> body, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope; the installed header interceptor stays in place.
        Call<SCResponseModel> call = mAPIInternal.client().staffLogout(body);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void staffResetPassword(Map<String, String> body, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().staffResetPassword(body);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void staffInfoModify(String personId, SCStaffModel scStaffModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCStaffModel.
        Call<SCResponseModel<List<SCStaffModel>>> call = mAPIInternal.client().staffInfoModify(personId, scStaffModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void staffUploadAvatar(String personId, Map<String, RequestBody> params, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The multipart map is passed through unchanged.
        Call<SCResponseModel<List<SCStaffModel>>> call = mAPIInternal.client().staffUploadAvatar(personId, params);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void addFeedBack(SCFeedBackModel scFeedBackModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().addFeedBack(scFeedBackModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getStaffDrugData(String personId, int page, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCDrugModel.
        Call<SCResponseModel<List<SCDrugModel>>> call = mAPIInternal.client().getStaffDrugData(personId, page, count);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void userAdd(SCUserModel scUserModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCUserModel.
        Call<SCResponseModel<List<SCUserModel>>> call = mAPIInternal.client().userAdd(scUserModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void staffFindUsers(String keyword, String personId, String comCode, int page, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCUserInfoListModel.
        Call<SCResponseModel<List<SCUserInfoListModel>>> call = mAPIInternal.client().staffFindUsers(keyword, personId, comCode, page, count);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void addCollectUser(SCCollectUserModel scCollectUserModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCCollectUserModel.
        Call<SCResponseModel<List<SCCollectUserModel>>> call = mAPIInternal.client().addCollectUser(scCollectUserModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void moverCollectUser(SCCollectUserModel scCollectUserModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Same model and payload types as addCollectUser.
        Call<SCResponseModel<List<SCCollectUserModel>>> call = mAPIInternal.client().moverCollectUser(scCollectUserModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getCheckClassNameData(String userId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCCheckSecondModel.
        Call<SCResponseModel<List<SCCheckSecondModel>>> call = mAPIInternal.client().getCheckClassNameData(userId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void addMeasurement(SCMeasurementModel scMeasurementModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().addMeasurement(scMeasurementModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getGlucoseList(String userId, int page, int count, String startTime, String endTime, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The date range is passed as strings unchanged.
        Call<SCResponseModel<List<SCGlucoseModel>>> call = mAPIInternal.client().getGlucoseList(userId, page, count, startTime, endTime);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void modifyGlucose(String glucoseId, SCGlucoseModel scGlucoseModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCGlucoseModel.
        Call<SCResponseModel<List<SCGlucoseModel>>> call = mAPIInternal.client().modifyGlucose(glucoseId, scGlucoseModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getPressureList(String userId, int page, int count, String startTime, String endTime, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCPressureModel.
        Call<SCResponseModel<List<SCPressureModel>>> call = mAPIInternal.client().getPressureList(userId, page, count, startTime, endTime);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void addPressure(SCPressureModel scPressureModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Unlike addGlucose, this uses the caller's style instead of a fixed SERVERONLY.
        Call<SCResponseModel<List<SCPressureModel>>> call = mAPIInternal.client().addPressure(scPressureModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void deletePressure(String pressureId, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The result is the raw envelope.
        Call<SCResponseModel> call = mAPIInternal.client().deletePressure(pressureId);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void addBMI(SCBMIModel scBMIModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCBMIModel.
        Call<SCResponseModel<List<SCBMIModel>>> call = mAPIInternal.client().addBMI(scBMIModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getGlucoseControlScheme(String userId, int page, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCGlucoseControlModel.
        Call<SCResponseModel<List<SCGlucoseControlModel>>> call = mAPIInternal.client().getGlucoseControlScheme(userId, page, count);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void addGlucoseControlScheme(SCGlucoseControlModel scGlucoseControlModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Uses the caller's style; the callback receives a list of SCGlucoseControlModel.
        Call<SCResponseModel<List<SCGlucoseControlModel>>> call = mAPIInternal.client().addGlucoseControlScheme(scGlucoseControlModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getMonitorScheme(String userId, int page, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCMonitorSchemeModel.
        Call<SCResponseModel<List<SCMonitorSchemeModel>>> call = mAPIInternal.client().getMonitorScheme(userId, page, count);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void modifyMonitorScheme(SCMonitorSchemeModel scMonitorSchemeModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCMonitorSchemeModel.
        Call<SCResponseModel<List<SCMonitorSchemeModel>>> call = mAPIInternal.client().modifyMonitorScheme(scMonitorSchemeModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void addMedicalScheme(SCMedicalSchemeModel scMedicalSchemeModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCMedicalSchemeModel.
        Call<SCResponseModel<List<SCMedicalSchemeModel>>> call = mAPIInternal.client().addMedicalScheme(scMedicalSchemeModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void modifyMedicalScheme(String medicalSchemeId, SCMedicalSchemeModel scMedicalSchemeModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCMedicalSchemeModel.
        Call<SCResponseModel<List<SCMedicalSchemeModel>>> call = mAPIInternal.client().modifyMedicalScheme(medicalSchemeId, scMedicalSchemeModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getMedicalEffect(int page, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCMedicalEffectModel.
        Call<SCResponseModel<List<SCMedicalEffectModel>>> call = mAPIInternal.client().getMedicalEffect(page, count);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getUserDose(String userId, int page, int count, String startTime, String endTime, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCUserDoseModel.
        Call<SCResponseModel<List<SCUserDoseModel>>> call = mAPIInternal.client().getUserDose(userId, page, count, startTime, endTime);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getMedicalRecord(String userId, String startTime, String endTime, int page, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The date range comes before paging here, unlike getGlucoseList.
        Call<SCResponseModel<List<SCMedicalRecordModel>>> call = mAPIInternal.client().getMedicalRecord(userId, startTime, endTime, page, count);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getStaffTask(String operatorId, String status, String isFinish, String type, int page, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCTaskModel.
        Call<SCResponseModel<List<SCTaskModel>>> call = mAPIInternal.client().getStaffTask(operatorId, status, isFinish, type, page, count);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void modifyStaffTask(String taskId, SCTaskModel scTaskModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCTaskModel.
        Call<SCResponseModel<List<SCTaskModel>>> call = mAPIInternal.client().modifyStaffTask(taskId, scTaskModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void getArticlesData(String cateId, int page, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Overload of the one-argument getArticlesData, calling the client's three-argument form.
        Call<SCResponseModel<List<SCArticleModel>>> call = mAPIInternal.client().getArticlesData(cateId, page, count);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    public void modifyAppointment(SCAppointmentModel scAppointmentModel, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Overload of modifyAppointment above; here the callback receives a list of
        // SCAppointmentModel.
        Call<SCResponseModel<List<SCAppointmentModel>>> call = mAPIInternal.client().modifyAppointment(scAppointmentModel);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /** 添加提醒（remindFlag 1 用药提醒，2 监测提醒） */
    public void addMedicineRemind(SCMedicineReminderModel model, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // The callback receives a list of SCMedicineReminderModel.
        Call<SCResponseModel<List<SCMedicineReminderModel>>> call = mAPIInternal.client().addMedicineReminder(model);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }

    /** 员工的任务，userId 不空时只取该患者的 */
    public void getUserTask(String operatorId, String status, String isFinish, String type, String userId, int page, int count, SCResultInterface resultInterface, STYLE_GETDATA styleGetdata) {
        // Seven values are passed in order; the callback receives a list of SCTaskModel.
        Call<SCResponseModel<List<SCTaskModel>>> call = mAPIInternal.client().getUserTask(operatorId, status, isFinish, type, userId, page, count);
        mAPIInternal.processValredorCall(call, resultInterface, styleGetdata);
    }
}

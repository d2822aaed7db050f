/*
 * Declares the Retrofit service interface the SDK uses to reach its HTTP backend. Each abstract
 * method maps one endpoint, and its annotations fix the HTTP verb, the relative path, and how each
 * argument is sent: query string, path segment, JSON body, form field or multipart part. Retrofit
 * builds the implementation at runtime, and calling a method only returns a Call; nothing reaches
 * the network until that Call is executed or enqueued. Every reply is declared as the
 * SCResponseModel envelope, whose type argument names the payload: a list of models, a single
 * model, a string, or nothing when the raw type is used. Several endpoints are declared more than
 * once with different parameters, so Java overload resolution decides which query values are sent.
 */
package com.valredor.sdk.api2;

import com.squareup.okhttp.RequestBody;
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

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Paths fall under a few roots: services/RestServices/yundihealth,
 * hsns/services/RestServices/yundihealth with a .syb suffix, and rest/cloudbasis with a .mv
 * suffix, plus a handful of others. All of them are relative to the base URL of the Retrofit
 * instance that creates the implementation. A returned Call can run only once, so clone it to
 * retry or repeat a request.
 */
public interface ValredorAPI {

	/**
	 * Takes no arguments, so every call requests the same URL. The reply holds SCDeviceModel
	 * entries, a different model from the SCBoundDeviceModel list returned by the bind and
	 * bound-list calls below.
	 */
	@GET("services/RestServices/yundihealth/bluetooth/getdevicelist")
	Call<SCResponseModel<List<SCDeviceModel>>> getSupportDeviceList();

	/**
	 * The SCBindDeviceModel is serialized as the request body, and Retrofit throws before sending
	 * if the body argument is null. The reply uses the same SCBoundDeviceModel list type as
	 * getBoundDeviceList.
	 */
	@POST("services/RestServices/yundihealth/bluetooth/bound")
	Call<SCResponseModel<List<SCBoundDeviceModel>>> addBoundDeviceData(@Body SCBindDeviceModel deviceModel);

	/**
	 * Retrofit leaves out any query parameter whose value is null, so a null userId sends the
	 * request with no userId parameter at all rather than an empty one.
	 */
	@GET("services/RestServices/yundihealth/bluetooth/getuserdevicelist")
	Call<SCResponseModel<List<SCBoundDeviceModel>>> getBoundDeviceList(@Query("userId") String userId);
	
	@GET("services/RestServices/yundihealth/glucose/glucoseTabs")
	Call<SCResponseModel<List<SCGlucoseDiseaseTabModel>>> getGlucoseDiseaseTabs();

	/**
	 * page and count are primitive ints, so they are always sent, while null strings are dropped.
	 * For example, ("u1", 1, 20, null, null, "a") yields uid=u1, page=1, count=20 and type=a, with
	 * no begintime or endtime. On the wire, startTime and endTime are named begintime and endtime.
	 */
	@GET("services/RestServices/yundihealth/glucose?")
	Call<SCResponseModel<List<SCGlucoseHistoryModel>>> getGlucoseHistoryData(
	    @Query("uid") String uid, @Query("page") int page, @Query("count") int count,
	    @Query("begintime") String startTime, @Query("endtime") String endTime, @Query("type") String type);

	/**
	 * gid fills the {gid} segment, and a null gid makes Retrofit throw an IllegalArgumentException
	 * instead of sending. The payload is still a list even though a single id is requested.
	 */
	@GET("services/RestServices/yundihealth/glucose/{gid}")
	Call<SCResponseModel<List<SCGlucoseModel>>> getGlucoseHistoryDetails(@Path("gid") String gid);
	
	/**
	 * The Java argument is uid, but it is sent under the name userId. Because page and count are
	 * ints, a value of zero is still sent.
	 */
	@GET("services/RestServices/yundihealth/pressureMonitorScheme")
	Call<SCResponseModel<List<SCPressureMonitorSchemeModel>>> getPressureMonitorScheme(
	    @Query("userId") String uid, @Query("page") int page, @Query("count") int count);

	@POST("services/RestServices/yundihealth/glucose")
	Call<SCResponseModel<List<SCGlucoseModel>>> addGlucose(@Body SCGlucoseModel glucoseModel);

	@POST("services/RestServices/yundihealth/pressureMonitorScheme")
	Call<SCResponseModel<List<SCPressureMonitorSchemeModel>>> addPressureMonitorScheme(@Body SCPressureMonitorSchemeModel model);

	/**
	 * The record id travels only in the path and the new content only in the body, so both
	 * arguments must be supplied.
	 */
	@PUT("services/RestServices/yundihealth/pressureMonitorScheme/{monitorSchemeId}")
	Call<SCResponseModel<List<SCPressureMonitorSchemeModel>>> modifyPressureMonitorScheme(
	    @Path("monitorSchemeId") String monitorSchemeId, @Body SCPressureMonitorSchemeModel model);

	@POST("services/RestServices/yundihealth/pressureControl")
	Call<SCResponseModel<List<SCPressureControlModel>>> addPressureControlScheme(@Body SCPressureControlModel model);

	/**
	 * This PUT targets pressureControl/{pressureControlId} and carries an SCPressureControlModel,
	 * which is the same resource and type that addPressureControlScheme posts and
	 * getPressureControlScheme reads.
	 */
	@PUT("services/RestServices/yundihealth/pressureControl/{pressureControlId}")
	Call<SCResponseModel<List<SCPressureControlModel>>> modifyPressureMonitorStatus(
	    @Path("pressureControlId") String pressureControlId, @Body SCPressureControlModel model);

	/**
	 * Updates the glucoseControl record named in the path. It works together with
	 * addGlucoseControlScheme and getGlucoseControlScheme, which post to and read from the same
	 * collection.
	 */
	@PUT("services/RestServices/yundihealth/glucoseControl/{glucoseControlId}")
	Call<SCResponseModel<List<SCGlucoseControlModel>>> modifyGlucoseControlScheme(
	    @Path("glucoseControlId") String glucoseControlId, @Body SCGlucoseControlModel model);

	/**
	 * The template endpoint here and the one below take no user. Their per-user counterparts,
	 * getGlucoseMonitorSchemeByEngine and getGlucoseControlSchemeByEngine, put userId into the
	 * path instead.
	 */
	@GET("services/RestServices/yundihealth/monitorScheme/monitorSchemeTemplateByEngine")
	Call<SCResponseModel<List<SCMonitorSchemeModel>>> getGlucoseMonitorSchemeTemplateByEngine();

	@GET("services/RestServices/yundihealth/glucoseControl/glucoseControlTemplateByEngine")
	Call<SCResponseModel<List<SCGlucoseControlModel>>> getGlucoseControlSchemeTemplateByEngine();

	/**
	 * Lives under the rest/cloudbasis root with a .mv suffix, not under the yundihealth services
	 * path that the glucose tab call uses.
	 */
	@GET("rest/cloudbasis/tabs/bloodpressurelist.mv")
	Call<SCResponseModel<List<SCPressureDiseaseTabModel>>> getPressureDiseaseTabs();

	/**
	 * Paging uses boxed Integers named pageNo and pageSize, so passing null leaves that parameter
	 * out of the URL. The int page and count used by most other calls are always sent.
	 */
	@GET("bloodpressurereport/reportListApp.mv")
	Call<SCResponseModel<List<PressureReportModel>>> getBpReportList(
	    @Query("pageNo") Integer pageNo, @Query("pageSize") Integer pageSize, @Query("userId") String userId);

	/**
	 * Both path segments are required, and a null value throws before sending. The payload is a
	 * list of lists of SCDrugClassifyModel, so it needs one more level of unwrapping than the
	 * other scheme calls.
	 */
	@GET("services/RestServices/yundihealth/medicalScheme/medicalSchemeByEngine/{userId}/{therapyType}")
	Call<SCResponseModel<List<List<SCDrugClassifyModel>>>> getDoseSchemeByEngine(
	    @Path("userId") String userId, @Path("therapyType") String therapyType);

	@GET("services/RestServices/yundihealth/monitorScheme/monitorSchemeByEngine/{userId}")
	Call<SCResponseModel<List<SCMonitorSchemeModel>>> getGlucoseMonitorSchemeByEngine(
	    @Path("userId") String userId);

	@GET("services/RestServices/yundihealth/glucoseControl/glucoseControlByEngine/{userId}")
	Call<SCResponseModel<List<SCGlucoseControlModel>>> getGlucoseControlSchemeByEngine(
	    @Path("userId") String userId);

	/**
	 * Returns a single SCDrugVersionModel inside the envelope rather than a list.
	 */
	@GET("services/RestServices/yundihealth/drugs/getDrugVersion")
	Call<SCResponseModel<SCDrugVersionModel>> getDrugVersion();
	
	/**
	 * Two getAppointment methods hit the same booking path and differ in parameter count, which
	 * decides which one Java calls. This five-argument form filters by bookingType and takes boxed
	 * paging that may be null. The six-argument form filters by bookingStatus and userName, and it
	 * always sends its int page and count.
	 */
	@GET("services/RestServices/yundihealth/booking")
	Call<SCResponseModel<List<SCAppointmentModel>>> getAppointment(
	    @Query("page") Integer page, @Query("count") Integer count,
	    @Query("bookingType") String type, @Query("personId") String personId,
	    @Query("userId") String userId);

	/**
	 * POSTs the whole SCAppointmentModel to booking/takeOffBooking. cancelAppointment instead
	 * sends only userId and bookingId as query parameters on a GET to booking/cancel.
	 */
	@POST("services/RestServices/yundihealth/booking/takeOffBooking")
	Call<SCResponseModel<List<SCAppointmentModel>>> getAppointmentCanel(@Body SCAppointmentModel model);

	/**
	 * Every filter is optional in the sense that a null value is dropped from the query. That
	 * includes page and count, which are boxed here.
	 */
	@GET("services/RestServices/yundihealth/medicalScheme")
	Call<SCResponseModel<List<SCMedicalSchemeModel>>> getMedicalScheme(
	    @Query("page") Integer page, @Query("count") Integer count, @Query("medicalSchemeType") String type,
	    @Query("personId") String personId, @Query("status") String status, @Query("userId") String uid);

	/**
	 * The Java argument type is sent under the name bookingStatus. page and count are ints and are
	 * always present.
	 */
	@GET("services/RestServices/yundihealth/booking/getDoctorBooking")
	Call<SCResponseModel<List<SCAppointmentModel>>> getReservationServiceData(
	    @Query("personId") String personId, @Query("bookingStatus") String type, @Query("page") int page, @Query("count") int count);
	
	@POST("services/RestServices/yundihealth/booking/finishBooking")
	Call<SCResponseModel<List<SCAppointmentModel>>> addFinishAppointment(@Body SCAppointmentModel model);

	/**
	 * Declared with the raw SCResponseModel, so the reply carries no payload type argument.
	 */
	@GET("services/RestServices/yundihealth/booking/cancel")
	Call<SCResponseModel> cancelAppointment(
	    @Query("userId") String uid, @Query("bookingId") String bookingId);

	@GET("services/RestServices/yundihealth/booking?")
	Call<SCResponseModel<List<SCAppointmentModel>>> getAppointment(
	    @Query("personId") String personId, @Query("userId") String uid,
	    @Query("bookingStatus") String bookingStatus, @Query("userName") String userName,
	    @Query("page") int page, @Query("count") int count);

	/**
	 * modifyAppointment has two overloads, and the argument's static type alone picks the
	 * endpoint. An SCModifyAppointmentModel goes to booking/modefiyTime with a raw reply, while an
	 * SCAppointmentModel goes to booking/modify and returns a list.
	 */
	@POST("services/RestServices/yundihealth/booking/modefiyTime")
	Call<SCResponseModel> modifyAppointment(@Body SCModifyAppointmentModel model);

	/**
	 * Uses the same bmi path as getWeightList2. Because null query values are dropped, passing
	 * null startTime and endTime here sends exactly what getWeightList2 sends.
	 */
	@GET("services/RestServices/yundihealth/bmi")
	Call<SCResponseModel<List<SCBMIModel>>> getWeightList(
	    @Query("userId") String uid, @Query("page") int page,
	    @Query("count") int count, @Query("startTime") String startTime, @Query("endTime") String endTime);

	@GET("services/RestServices/yundihealth/bmi")
	Call<SCResponseModel<List<SCBMIModel>>> getWeightList2(@Query("userId") String uid, @Query("page") int page, @Query("count") int count);

	/**
	 * The GET here and the DELETE below share the bmi/{dataId} path and differ only in the HTTP
	 * verb.
	 */
	@GET("services/RestServices/yundihealth/bmi/{dataId}")
	Call<SCResponseModel<List<SCBMIModel>>> getBmiHistoryDetail(@Path("dataId") String dataId);

	@DELETE("services/RestServices/yundihealth/bmi/{dataId}")
	Call<SCResponseModel> deleteBMI(@Path("dataId") String dataId);
	
	/**
	 * Returns a single SCControlTemplateWrapper, while getControlTargetDetail returns the same
	 * type wrapped in a list.
	 */
	@POST("services/RestServices/yundihealth/userRecord/controlScheme/addControlTarget")
	Call<SCResponseModel<SCControlTemplateWrapper>> addControlTarget(@Body SCAddControlTargetModel model);

	@GET("services/RestServices/yundihealth/userRecord/controlScheme/getDetail")
	Call<SCResponseModel<List<SCControlTemplateWrapper>>> getControlTargetDetail(@Query("controlId") String controlId, @Query("userId") String userId);

	@GET("services/RestServices/yundihealth/userRecord/controlScheme/getControlTargetList")
	Call<SCResponseModel<List<SCControlTargetListModel>>> getControlTargetList(@Query("userId") String uid);

	@GET("services/RestServices/yundihealth/userRecord/controlScheme/getControlTemplate")
	Call<SCResponseModel<List<SCControlTemplateModel>>> getControlTemplate(@Query("userId") String uid);

	/**
	 * Both ids are ints and are always sent. Note that the query name medicaltype is all
	 * lowercase.
	 */
	@GET("services/RestServices/yundihealth/medicalScheme/getdoctorlist")
	Call<SCResponseModel<List<SCStaffInfoModel>>> getReviewDoctor(
	    @Query("medicalId") int medicalId, @Query("medicaltype") int type,
	    @Query("page") int page, @Query("count") int count);
	
	/**
	 * The body is a plain Object that the configured converter serializes, so its shape is not
	 * checked at compile time. rejectScheme works the same way.
	 */
	@POST("services/RestServices/yundihealth/medicalScheme/setTransferStatus")
	Call<SCResponseModel> forwardScheme(@Body Object body);

	@POST("services/RestServices/yundihealth/basicsymptoms")
	Call<SCResponseModel<List<SCBasicSymptomsModel>>> addSymptomData(@Body SCBasicSymptomsModel model);
	
	@POST("services/RestServices/yundihealth/medicalScheme/setRejectStatus")
	Call<SCResponseModel> rejectScheme(@Body Object body);

	/**
	 * The query name is UserId with a capital U. Query names are case-sensitive on the wire, and
	 * the sibling symptom calls use symptomsUserId instead.
	 */
	@GET("services/RestServices/yundihealth/basicsymptoms/health")
	Call<SCResponseModel<List<SCGeneralSymptomsModel>>> getGeneralSymptomData(@Query("UserId") String uid);
	
	/**
	 * To skip the type filter, call this three-argument overload. The four-argument overload below
	 * takes type as an int, so it always sends the type and cannot drop it.
	 */
	@GET("services/RestServices/yundihealth/basicsymptoms")
	Call<SCResponseModel<List<SCBasicSymptomsModel>>> getSymptomData(
	    @Query("symptomsUserId") String uid, @Query("page") int page, @Query("count") int count);

	@GET("services/RestServices/yundihealth/basicsymptoms")
	Call<SCResponseModel<List<SCBasicSymptomsModel>>> getSymptomData(
	    @Query("symptomsUserId") String uid, @Query("page") int page, @Query("count") int count,
	    @Query("type") int type);

	/**
	 * A multipart POST. uploadType and basicSymptomsUserId still go in the query string, and each
	 * entry of the photo map becomes one part named by its key.
	 */
	@Multipart
	@POST("FileUpLoadServlet?")
	Call<SCResponseModel<List<SCBasicAttachModel>>> uploadSymptomImage(
	    @Query("uploadType") String type, @Query("basicSymptomsUserId") String uid, @PartMap
	Map<String, RequestBody> photo);

	/**
	 * Uses the same upload servlet as the other upload calls and differs only in sending userId as
	 * a query parameter.
	 */
	@Multipart
	@POST("FileUpLoadServlet")
	Call<SCResponseModel<List<SCUploadImageModel>>> uploadAvatarImage(
	    @Query("uploadType") String type, @Query("userId") String uid, @PartMap
	Map<String, RequestBody> photo);

	/**
	 * The most general upload. Only uploadType is sent in the query, and the parts come from the
	 * map.
	 */
	@Multipart
	@POST("FileUpLoadServlet")
	Call<SCResponseModel<List<SCUploadImageModel>>> uploadImage(
	    @Query("uploadType") String type, @PartMap
	Map<String, RequestBody> photo);

	/**
	 * The Java staffPid is sent as personId. Note that the query name catetype is lowercase, while
	 * cateLevel is camel case.
	 */
	@GET("services/RestServices/yundihealth/articlecate")
	Call<SCResponseModel<List<SCArticleCateModel>>> getArticleCateData(
	    @Query("personId") String staffPid, @Query("cateLevel") String cateLevel,
	    @Query("catetype") String cateType);
	
	/**
	 * There is a paged overload of getArticlesData further down on the same path. This
	 * one-argument form sends only cateId.
	 */
	@GET("services/RestServices/yundihealth/article")
	Call<SCResponseModel<List<SCArticleModel>>> getArticlesData(
	    @Query("cateId") String cateID);

	/**
	 * A forum endpoint on the hsns root. Its paths end in .syb and its company parameter is
	 * spelled comCode, while the yundihealth booking calls spell it comcode.
	 */
	@GET("hsns/services/RestServices/yundihealth/forum/categories.syb")
	Call<SCResponseModel<List<SCForumCateModel>>> getCategories(
	    @Query("comCode") String comCode);
	
	/**
	 * The two getServiceStaffList overloads share one path. The five-argument form adds
	 * servicePeopleName, and a null name is simply dropped, leaving the same request as this form.
	 */
	@GET("services/RestServices/yundihealth/booking/getServicePeople")
	Call<SCResponseModel<List<SCStaffServiceModel>>> getServiceStaffList(
	    @Query("serviceProductId") String serviceProductId, @Query("comcode") String comCode,
	    @Query("page") int page, @Query("count") int count);
	
	@GET("services/RestServices/yundihealth/booking/getServicePeople")
	Call<SCResponseModel<List<SCStaffServiceModel>>> getServiceStaffList(
			@Query("serviceProductId") String serviceProductId, @Query("comcode") String comCode,
			@Query("servicePeopleName") String servicePeopleName,@Query("page") int page, @Query("count") int count);

	
	/**
	 * Uses the same getUserServicePacks path as getPatientServicePack. The two differ in
	 * parameters and in the model the reply is decoded into: SCServicePackageModel here,
	 * SCPatientServicePackModel there.
	 */
	@GET("services/RestServices/yundihealth/orderManage/getUserServicePacks")
	Call<SCResponseModel<List<SCServicePackageModel>>> getServicePackage(@Query("userId") String userId,
	    @Query("page") int page, @Query("count") int count);

	/**
	 * Paging is boxed and may be null. This form also sends comcode, which getServicePackage does
	 * not.
	 */
	@GET("services/RestServices/yundihealth/orderManage/getUserServicePacks")
	Call<SCResponseModel<List<SCPatientServicePackModel>>> getPatientServicePack(@Query("page") Integer page,
			@Query("count") Integer count, @Query("comcode") String comCode,@Query("userId") String userId);
	
	/**
	 * Needs both orderId and servicePackId, and returns one detail model rather than a list.
	 */
	@GET("services/RestServices/yundihealth/services/servicePack")
	Call<SCResponseModel<SCPatientServicePackDetailModel>> getPatientServicePackDetail(@Query("orderId") String orderId,
			@Query("servicePackId") String servicePackId);


	/**
	 * The staff id fills the path segment, yet the payload is still a list of SCStaffModel.
	 */
	@GET("services/RestServices/yundihealth/staffs/{pid}")
	Call<SCResponseModel<List<SCStaffModel>>> getStaffInfo(
	    @Path("pid") String staffPid);

	/**
	 * The int platform argument is sent under the query name type.
	 */
	@GET("services/RestServices/yundihealth/article/platformUrl")
	Call<SCResponseModel<SCPlatformModel>> getPlatformConfig(
	    @Query("type") int platform, @Query("personId") String pid);
	
	/**
	 * Paging here uses currentPage and pageSize. The step argument is sent as isShowStep.
	 */
	@GET("hsns/services/RestServices/yundihealth/forum/topics.syb")
	Call<SCResponseModel<List<SCDietOrSportTopicModel>>> getDietOrSportTopics(
	    @Query("currentPage") Integer currentPage, @Query("pageSize") Integer pageSize, @Query("cateId") String cateId,
	    @Query("uid") String uid, @Query("isShowStep") String step);

	@GET("hsns/services/RestServices/yundihealth/forum/dataBank.syb")
	Call<SCResponseModel<List<SCDietOrSportCateModel>>> getDietOrSportCate(
	    @Query("type") String type);
	
	@GET("hsns/services/RestServices/yundihealth/forum/posts.syb")
	Call<SCResponseModel<List<SCDietOrSportCommentModel>>> getDietOrSportComments(
	    @Query("currentPage") Integer currentPage, @Query("pageSize") Integer pageSize,
	    @Query("tid") String tid);

	/**
	 * The tid is substituted before the literal .syb suffix, so tid 42 requests
	 * forum/topic/42.syb. deleteDietOrSport and modifyDietOrSportTopic use this same path with
	 * DELETE and PUT.
	 */
	@GET("hsns/services/RestServices/yundihealth/forum/topic/{tid}.syb")
	Call<SCResponseModel<List<SCDietOrSportDetailModel>>> getDietOrSportDetail(
	    @Path("tid") String tid, @Query("uid") String uid);

	/**
	 * Replies and likes both post a request model and get back a list of result models. Topic
	 * submission returns only the raw envelope.
	 */
	@POST("hsns/services/RestServices/yundihealth/forum/post.syb")
	Call<SCResponseModel<List<SCDietOrSportReplyModel>>> replyDietOrSport(
	    @Body SCReplyDietOrSportModel model);

	@POST("hsns/services/RestServices/yundihealth/forum/like.syb")
	Call<SCResponseModel<List<SCDietOrSportLikeModel>>> likeDietOrSportTopic(
	    @Body SCLikeDietOrSportModel model);
	
	@POST("hsns/services/RestServices/yundihealth/forum/topic.syb")
	Call<SCResponseModel> submitDietOrSportTopic(
	    @Body SCSubmitDietOrSportModel model);

	/**
	 * The DELETE sends uid as a query parameter, while the PUT below puts the changes in a JSON
	 * body.
	 */
	@DELETE("hsns/services/RestServices/yundihealth/forum/topic/{tid}.syb")
	Call<SCResponseModel> deleteDietOrSport(
	    @Path("tid") String tid, @Query("uid") String uid);

	@PUT("hsns/services/RestServices/yundihealth/forum/topic/{tid}.syb")
	Call<SCResponseModel> modifyDietOrSportTopic(
	    @Path("tid") String tid, @Body SCModifyDietOrSportModel modifyDietOrSportModel);

	/**
	 * Takes no arguments and returns a list of SCQiniuTokenModel.
	 */
	@GET("hsns/services/RestServices/yundihealth/forum/qiniuToken.syb")
	Call<SCResponseModel<List<SCQiniuTokenModel>>> getQiniuToken();

	@GET("hsns/services/RestServices/yundihealth/forum/verifyToken.syb")
	Call<SCResponseModel> verifyToken(@Query("uid") String uid);

	/**
	 * triggerType is an int, so some value is always sent.
	 */
	@GET("services/RestServices/yundihealth/orderManage?")
	Call<SCResponseModel<List<SCPurchseServiceModel>>> getPurchasedService(
	    @Query("userId") String userId, @Query("triggerType") int triggerType, @Query("page") int page,
	    @Query("count") int count);

	/**
	 * The GET here and the POST below share the article/collection path. The GET lists by
	 * collector, and the POST adds an entry from the body.
	 */
	@GET("services/RestServices/yundihealth/article/collection")
	Call<SCResponseModel<List<SCCollectedArticleModel>>> getCollectedArticle(
	    @Query("page") Integer page, @Query("count") Integer count, @Query("collector") String collector);

	@POST("services/RestServices/yundihealth/article/collection")
	Call<SCResponseModel> collectArticle(@Body SCCollectArticleModel model);

	@POST("services/RestServices/yundihealth/article/recommend")
	Call<SCResponseModel> sendCollectArticle(@Body SCSendCollectArticleModel model);

	/**
	 * Reads the same pressureControl collection that addPressureControlScheme posts to.
	 */
	@GET("services/RestServices/yundihealth/pressureControl")
	Call<SCResponseModel<List<SCPressureControlModel>>> getPressureControlScheme(
	    @Query("userId") String uid, @Query("page") int page, @Query("count") int count);

	@POST("services/RestServices/yundihealth/userRecord/fileRequest/addRequest")
	Call<SCResponseModel<List<SCFileRequestModel>>> addFileRequest(@Body SCAddFileRequestModel model);
	
	@GET("services/RestServices/yundihealth/userRecord/fileRequest/getRequestById")
	Call<SCResponseModel<List<SCFileRequestModel>>> getFileRequestDetail(@Query("fileRequestId") String fileRequestId);

	@GET("services/RestServices/yundihealth/userRecord/apply/getApplyById")
	Call<SCResponseModel<List<SCPatientApplyModel>>> getPatientApplyDetail(@Query("applyId") String applyId);

	/**
	 * A PUT to apply/{applyId}. It pairs with getPatientApplyDetail, which reads the same apply by
	 * id through a query parameter instead.
	 */
	@PUT("services/RestServices/yundihealth/userRecord/apply/{applyId}")
	Call<SCResponseModel<List<SCPatientApplyModel>>> processTaskPatientApply(
	    @Path("applyId") String applyId, @Body SCProcessPatientApplyModel model);
	
	@GET("services/RestServices/yundihealth/userRecord/fileRecord/getFileRecordList")
	Call<SCResponseModel<List<SCFileRecordModel>>> getFileRecordList(@Query("userId") String uid,
	    @Query("fileType") String fileType);

	/**
	 * Both path segments are required, and a null value in either throws before sending.
	 */
	@DELETE("services/RestServices/yundihealth/userRecord/fileRecord/deleteFileRecord/{fileRecordId}/{operatorCode}")
	Call<SCResponseModel<List<SCFileRecordModel>>> deleteFileRecordModel(
	    @Path("fileRecordId") String fileRecordId, @Path("operatorCode") String operatorCode);
	
	@GET("services/RestServices/yundihealth/medicalScheme/getMedicalSchemeById")
	Call<SCResponseModel<List<SCMedicalSchemeModel>>> getMedicalSchemeById(@Query("medicalSchemeId") String medicalSchemeId);

	@POST("services/RestServices/yundihealth/userRecord/fileRecord/addFileRecord")
	Call<SCResponseModel<List<SCFileRecordModel>>> addFileRecord(@Body SCAddFileRecordModel model);
	
	/**
	 * remindFlag is an int, so the reminder filter is always part of the query.
	 */
	@GET("services/RestServices/yundihealth/Medicalremind?")
	Call<SCResponseModel<List<SCMedicineReminderModel>>> getMedicineReminder(
	    @Query("userId") String uid, @Query("page") int page,
	    @Query("count") int count, @Query("remindFlag") int remindFlag);

	/**
	 * The body is an untyped Object serialized by the converter, and the reply is a list of
	 * SCMedicalRecordModel.
	 */
	@POST("services/RestServices/yundihealth/medicalRecord/createMedicalRecord")
	Call<SCResponseModel<List<SCMedicalRecordModel>>> createHealthReport(@Body Object body);
	
	@GET("services/RestServices/yundihealth/staffs/tabs")
	Call<SCResponseModel<List<SCTabModel>>> getTabList();

	/**
	 * The three studio statistics calls below all take studioId. Only the new-user count adds a
	 * startTime and endTime window, and those values are dropped if null.
	 */
	@GET(" /cloud/kzypay/sugar/newStudioUserToday")
	Call<SCResponseModel<List<UserItem>>> getUserMoreStatistics(
		@Query("studioId") String studioId);
	@GET(" /rest/cloudbasis/studioUser/getNewStudioUser.mv")
	Call<SCResponseModel<StatisticsNewUser>> getNewUserStatisticsCount(
			@Query("studioId") String studioId,
			@Query("startTime") String startTime,
			@Query("endTime") String endTime);
	@GET(" /cloud/kzypay/sugar/userStatistics")
	Call<SCResponseModel<StatisticsModel>> getUserStatistics(
		@Query("studioId") String studioId);
	/**
	 * The staffIs argument is sent as staffId. Paging uses boxed pageNo and pageSize.
	 */
	@GET("rest/cloudbasis/studioOrderDetails/getStudioOrderDetailsList.mv")
	Call<SCResponseModel<List<SCUserCenterBonusInfoModel>>> getBonusInfo(
	    @Query("pageNo") Integer pageNo, @Query("pageSize") Integer pageSize,
	    @Query("staffId") String staffIs, @Query("month") String month);

	@GET("services/RestServices/yundihealth/ease/list")
	Call<SCResponseModel<List<SCEaseModel>>> getEaseData(
	    @Query("ids") String ids, @Query("page") int page, @Query("count") int count);

	@POST("services/RestServices/yundihealth/ease/addEaseFriend")
	Call<SCResponseModel<List<SCAddEaseFriendModel>>> addEaseFriend(
	    @Body SCAddEaseFriendModel model);

	/**
	 * Only count is primitive. Every other filter is a string and is omitted when null.
	 */
	@GET("services/RestServices/yundihealth/chatMessage?")
	Call<SCResponseModel<List<SCChatHistoryModel>>> getChatHistoryMsg(
	    @Query("from") String from, @Query("to") String to, @Query("fromTime") String fromTime,
	    @Query("toTime") String toTime, @Query("startMsgId") String startMsgId, @Query("type") String type,
	    @Query("count") int count);

	/**
	 * This endpoint pages with size rather than count. Both paging values are boxed.
	 */
	@GET("services/RestServices/yundihealth/checkResult/recheck/view")
	Call<SCResponseModel<List<SCReExamineModel>>> getReExamineList(
	    @Query("page") Integer page, @Query("size") Integer size, @Query("cycle") String cycle,
	    @Query("personId") String perosnID, @Query("userId") String userID);

	/**
	 * A POST that sends medicalRecordId and personId in the query string and the
	 * SCMedicalRecordModel as the JSON body in the same request.
	 */
	@POST("services/RestServices/yundihealth/medicalRecord/UpdateMedicalRecordStatus")
	Call<SCResponseModel<List<SCMedicalRecordModel>>> modifyHealthReportStatus(
	    @Query("medicalRecordId") String medicalRecordId, @Query("personId") String personId, @Body SCMedicalRecordModel model);

	/**
	 * Returns one SCCheckSecondModel. getCheckClassNameData reads checkResult/list and returns a
	 * list of the same model.
	 */
	@GET("services/RestServices/yundihealth/checkResult")
	Call<SCResponseModel<SCCheckSecondModel>> getHospitalCheckDetail(
		@Query("userId") String userId,
		@Query("checkId") String checkId);




	@GET("services/RestServices/yundihealth/userRecord/fileRecord/getFileRecordByTaskId")
	Call<SCResponseModel<List<SCTaskFileRecordModel>>> getTaskFileRecordDetail(@Query("taskId") String taskId);

	/**
	 * The query name here is userid in lowercase, and getNewMsg uses personid. Both differ in case
	 * from the camel-case names used elsewhere.
	 */
	@GET("services/RestServices/yundihealth/messageCenter?")
	Call<SCResponseModel<List<SCMessageModel>>> getMessage(@Query("userid") String userId,@Query("page") int page,@Query("count") int count);

	@GET("services/RestServices/yundihealth/messageCenter")
	Call<SCResponseModel<List<SCMessageModel>>> getNewMsg(@Query("personid") String personId,@Query("type") String type,@Query("page") int page,@Query("count") int count);

	@GET("services/RestServices/yundihealth/messageCenter/advert?")
	Call<SCResponseModel<List<SCAdvertisementModel>>> getAdvertisement(@Query("comcode") String commcode);
	
	/**
	 * All three values fill path segments, so none of them may be null.
	 */
	@GET("services/RestServices/yundihealth/messageCenter/{comCode}/{userId}/{type}")
	Call<SCResponseModel<List<SCMessageCountModel>>> getMessageCount(@Path("comCode")String comCode,@Path("userId")String userId, @Path("type")String type);

	/**
	 * The read-state update posts an untyped Object body.
	 */
	@POST("services/RestServices/yundihealth/messageCenter/readedMessage")
	Call<SCResponseModel> updateMessage(@Body Object body);



    /**
     * The name argument is sent as staffName.
     */
    @GET("services/RestServices/yundihealth/taskInfo/getStaff")
    Call<SCResponseModel<List<SCStaffInfoModel>>> getTaskStaffInfo(@Query("taskId") String taskId,@Query("staffName") String name,
             @Query("phoneNumber") String phoneNumber,@Query("page") int page, @Query("count") int count);

    /**
     * This PUT goes to the same taskInfo/{Id} path as modifyStaffTask. It sends an
     * SCModifyTaskModel, while modifyStaffTask sends a full SCTaskModel.
     */
    @PUT("services/RestServices/yundihealth/taskInfo/{Id}")
    Call<SCResponseModel<List<SCTaskModel>>> getTaskAssgin(@Path("Id") String id,@Body SCModifyTaskModel model);


	/**
	 * FormUrlEncoded sends the three values as an application/x-www-form-urlencoded body rather
	 * than JSON. Retrofit skips any field whose value is null.
	 */
	@FormUrlEncoded
	@POST("rest/cloudbasis/staffWithdraw/apply.mv")
	Call<SCResponseModel> applyWithdrawCash(@Field("ficoId") String ficoId,@Field("pwd") String pwd,@Field("staffId") String staffId);


	@GET("rest/cloudbasis/staffWithdraw/withdrawalInfo.mv")
	Call<SCResponseModel<SCWithdrawDetailModel>> getWithdrawDetail(@Query("staffWithdrawDetailsId")String staffWithdrawDetailsId);

	@GET("rest/cloudbasis/staffWithdraw/amount.mv")
	Call<SCResponseModel<SCWithdrawTotalModel>> getWithdrawTotalDetail(@Query("staffId")String staffId);

	/**
	 * Takes both staffId and userId and returns a single HasBugService.
	 */
	@GET("service/hasBuy.mv")
	Call<SCResponseModel<HasBugService>> hasBuy(@Query("staffId")String staffId, @Query("userId")String userId);


	@GET("rest/cloudbasis/staffBankNumber/getStaffBankNumberDetails.mv")
	Call<SCResponseModel<SCUserIdentityDetailInfoModel>> requestIdentityDetatil(@Query("staffId")String staffId);

	/**
	 * Sends the form fields mobile and staffId. verfyCode posts the same two fields plus
	 * verificationCode to a separate endpoint.
	 */
	@FormUrlEncoded
	@POST("rest/cloudbasis/staffBankNumber/authenticationCode.mv")
	Call<SCResponseModel> getTelCode(@Field("mobile") String mobile, @Field("staffId")String staffId);


	/**
	 * Fetches a static JSON list under widgets and takes no parameters.
	 */
	@GET("widgets/bankListToRest.json")
	Call<SCResponseModel<List<SCUserIdentityBankNameModel>>> getBankNameList();

	/**
	 * Returns a single SCUserIDentityBankOtherAddress, not a list.
	 */
	@GET("/widgets/cityListToRest.json")
	Call<SCResponseModel<SCUserIDentityBankOtherAddress>> getCityList();

	@FormUrlEncoded
	@POST("rest/cloudbasis/staffBankNumber/checkVerificationCode.mv")
	Call<SCResponseModel> verfyCode(@Field("mobile") String mobile, @Field("staffId")String staffId,@Field("verificationCode")String verificationCode);

	/**
	 * Unlike the neighbouring form-encoded calls, identity submission sends a JSON body.
	 */
	@POST("rest/cloudbasis/staffBankNumber/authentication.mv")
	Call<SCResponseModel<SCUserSubmitIdentityResponeModel>> submitIdentityInfo(@Body SCUserISubmItdentityInfoModel model);

	/**
	 * Both cpwd and pwd are sent as form fields, together with staffId.
	 */
	@FormUrlEncoded
	@POST("rest/cloudbasis/staffBankNumber/withdrawalPwd.mv")
	Call<SCResponseModel> resetCashPwd(@Field("cpwd") String cpwd,@Field("pwd") String pwd,@Field("staffId") String staffId);




	/**
	 * 步数记录相关
	 */

	@GET("services/RestServices/yundihealth/target/getExerciseRecordList")
	Call<SCResponseModel<SCStepHistoryListModel>> getStepHistoryList(@Query("userId")String userdId,@Query("startdate")String startdate,@Query("enddate")String enddate);

	/**
	 * The payload is a plain String. The cUid argument is sent as userId.
	 */
	@GET("exercise/target.mv")
	Call<SCResponseModel<String>> getStepCounterTarget(
			@Query("date") String date, @Query("userId") String cUid);

	/**
	 * Points are added by posting a model, and readPoints fetches them by uid.
	 */
	@POST("hsns/services/RestServices/yundihealth/addIntegralNumber.syb")
	Call<SCResponseModel> addPoints(@Body SCSubmitModifyPointModel model);


	/**
	 * The personId argument is sent under the query name objectId.
	 */
	@GET("rest/cloudbasis/tabs/list.mv")
	Call<SCResponseModel<List<SCPatInfoTabModel>>> getPatientInfoTabs(
	    @Query("objectId") String personId);



	@GET("services/RestServices/yundihealth/users")
	Call<SCResponseModel<List<SCUserModel>>> searchUserList(
			@Query("page") Integer page, @Query("count") Integer count,
			@Query("name") String name,@Query("tabIds") String tabIds);



	@GET("services/RestServices/yundihealth/users/getStudioUser")
	Call<SCResponseModel<List<SCUserInfoListModel>>> getStudioPatient(
			@Query("page") Integer page, @Query("count") Integer count,
			@Query("personId") String personId,@Query("tabIds") String tabIds);

	/**
	 * Has the same parameters as getStudioPatient plus comcode, and returns the same
	 * SCUserInfoListModel list from a different path.
	 */
	@GET("services/RestServices/yundihealth/staffs/getSimUserList")
	Call<SCResponseModel<List<SCUserInfoListModel>>> getSimUserList(
			@Query("page") Integer page, @Query("count") Integer count,
			@Query("personId") String personId,@Query("tabIds") String tabIds,@Query("comcode") String comcode);



	/**
	 * The version argument is sent as appVersion.
	 */
	@GET("rest/cloudbasis/tabs/list/staff.mv")
	Call<SCResponseModel<List<SCScreenTabModel>>> getScreenTabs(@Query("personId") String personId,@Query("comcode") String comcode,
			   																@Query("appVersion")String version);


    @GET("services/RestServices/yundihealth/staffs/studio/list")
    Call<SCResponseModel<List<ScStudioListModel>>> getStudioList(
			@Query("personId") String personId, @Query("page") int page,
			@Query("count") int count
    );


	/**
	 * The same SCUpdateModel type is used for both the request body and the response payload.
	 */
	@POST("updateApp/updatePort/getUpdateInfo")
	Call<SCResponseModel<SCUpdateModel>> getUpdateInfo(@Body SCUpdateModel model);

	/**
	 * Removal is done with a GET that carries userId and comCode as query parameters.
	 */
	@GET("user/remove.mv")
	Call<SCResponseModel> removeUser(@Query("userId")String userId,@Query("comCode")String comCode);

	@GET("hsns/services/RestServices/yundihealth/readIntegrals.syb")
	Call<SCResponseModel<List<SCReadPointModel>>> readPoints(@Query("uid")String uid);

	/**
	 * Uses the same users/{uid} path as getUserInfo, but with PUT and an untyped Object body.
	 */
	@PUT("services/RestServices/yundihealth/users/{uid}")
	Call<SCResponseModel<List<SCUserModel>>> modifyUserBasicInfo(
			@Path("uid") String uid, @Body Object body);

	/**
	 * Tab editing goes through a GET on users/printTab. editPatientTabs posts a model to a
	 * different endpoint.
	 */
	@GET("services/RestServices/yundihealth/users/printTab")
	Call<SCResponseModel> editUserTabs(@Query("userId") String uid,
			@Query("tabIds") String tabIds);

	/**
	 * The type argument is sent as formReportState.
	 */
	@GET("services/RestServices/yundihealth/formManage/getUserFormBasicInfoList")
	Call<SCResponseModel<List<SCFollowUpListModel>>> getFollowUpList(
			@Query("formReportState") String type, @Query("userId") String uid);

	@GET("services/RestServices/yundihealth/users/{uid}")
	Call<SCResponseModel<List<SCUserModel>>> getUserInfo(@Path("uid") String uid);

	@POST("rest/cloudbasis/tabs/userlist.mv")
	Call<SCResponseModel<List<SCUserInfoListModel>>> getPatientList(@Body SCGetPatientListModel model);

	@POST("rest/cloudbasis/tabs/modify.mv")
	Call<SCResponseModel> editPatientTabs(@Body SCEditPatientTabsModel model);



	/**
	 * The recheck calls span several paths: POST recheck adds, DELETE recheck/delete removes by
	 * planId, GET recheck reads by cycleType, and getReExamineList reads recheck/view.
	 */
	@POST("services/RestServices/yundihealth/checkResult/recheck")
	Call<SCResponseModel> addReExamine(@Body SCAddReExamineModel model);

	@DELETE("services/RestServices/yundihealth/checkResult/recheck/delete")
	Call<SCResponseModel> deleteReExamine(@Query("planId") String Id);

	@GET("services/RestServices/yundihealth/checkResult/recheck")
	Call<SCResponseModel<List<SCReExamineItemModel>>> getCreateReExamine(@Query("cycleType") String cycleType);

	/**
	 * 员工账号：验证码、注册、登录、退出、重置密码、资料修改、头像、反馈
	 */
	@POST("services/RestServices/yundihealth/staffs/verifyCode")
	Call<SCResponseModel> staffRequestVerifyCode(@Body Map<String, String> body);

	/**
	 * The staff account calls below send a Map<String, String> as the JSON body, so the map keys
	 * become the field names with no typed model to check them.
	 */
	@POST("services/RestServices/yundihealth/staffs/register")
	Call<SCResponseModel<SCStaffModel>> staffRegister(@Body Map<String, String> body);

	/**
	 * Login and register return a single SCStaffModel. staffInfoModify returns a list of the same
	 * type.
	 */
	@POST("services/RestServices/yundihealth/staffs/login")
	Call<SCResponseModel<SCStaffModel>> staffLogin(@Body Map<String, String> body);

	@POST("services/RestServices/yundihealth/staffs/logout")
	Call<SCResponseModel> staffLogout(@Body Map<String, String> body);

	@POST("services/RestServices/yundihealth/staffs/resetPassword")
	Call<SCResponseModel> staffResetPassword(@Body Map<String, String> body);

	@PUT("services/RestServices/yundihealth/staffs/{pid}")
	Call<SCResponseModel<List<SCStaffModel>>> staffInfoModify(@Path("pid") String staffPid, @Body SCStaffModel model);

	/**
	 * The staff pid fills the path segment, and each photo map entry becomes one multipart part
	 * named by its key.
	 */
	@Multipart
	@POST("services/RestServices/yundihealth/staffs/{pid}/avatar")
	Call<SCResponseModel<List<SCStaffModel>>> staffUploadAvatar(@Path("pid") String staffPid, @PartMap Map<String, RequestBody> photo);

	@POST("services/RestServices/yundihealth/feedback")
	Call<SCResponseModel> addFeedBack(@Body SCFeedBackModel model);

	/**
	 * page and count are ints, so they are always sent.
	 */
	@GET("services/RestServices/yundihealth/drugs")
	Call<SCResponseModel<List<SCDrugModel>>> getStaffDrugData(
	    @Query("personId") String personId, @Query("page") int page, @Query("count") int count);

	/**
	 * 患者
	 */
	@POST("services/RestServices/yundihealth/users")
	Call<SCResponseModel<List<SCUserModel>>> userAdd(@Body SCUserModel model);

	/**
	 * The search text is sent as keyword, and comCode is sent as comcode.
	 */
	@GET("services/RestServices/yundihealth/staffs/findUsers")
	Call<SCResponseModel<List<SCUserInfoListModel>>> staffFindUsers(
	    @Query("keyword") String keyword, @Query("personId") String personId, @Query("comcode") String comCode,
	    @Query("page") int page, @Query("count") int count);

	@POST("services/RestServices/yundihealth/users/collect")
	Call<SCResponseModel<List<SCCollectUserModel>>> addCollectUser(@Body SCCollectUserModel model);

	/**
	 * Removal posts the same SCCollectUserModel to collect/remove that addCollectUser posts to
	 * collect.
	 */
	@POST("services/RestServices/yundihealth/users/collect/remove")
	Call<SCResponseModel<List<SCCollectUserModel>>> moverCollectUser(@Body SCCollectUserModel model);

	@GET("services/RestServices/yundihealth/checkResult/list")
	Call<SCResponseModel<List<SCCheckSecondModel>>> getCheckClassNameData(@Query("userId") String userId);

	@POST("services/RestServices/yundihealth/measurement")
	Call<SCResponseModel> addMeasurement(@Body SCMeasurementModel model);

	/**
	 * 血糖、血压、BMI 记录
	 */
	@GET("services/RestServices/yundihealth/glucose/list")
	Call<SCResponseModel<List<SCGlucoseModel>>> getGlucoseList(
	    @Query("userId") String uid, @Query("page") int page, @Query("count") int count,
	    @Query("startTime") String startTime, @Query("endTime") String endTime);

	/**
	 * Updates the glucose record named in the path, while addGlucose posts to the collection root.
	 */
	@PUT("services/RestServices/yundihealth/glucose/{glucoseId}")
	Call<SCResponseModel<List<SCGlucoseModel>>> modifyGlucose(@Path("glucoseId") String glucoseId, @Body SCGlucoseModel model);

	@GET("services/RestServices/yundihealth/pressure")
	Call<SCResponseModel<List<SCPressureModel>>> getPressureList(
	    @Query("userId") String uid, @Query("page") int page, @Query("count") int count,
	    @Query("startTime") String startTime, @Query("endTime") String endTime);

	@POST("services/RestServices/yundihealth/pressure")
	Call<SCResponseModel<List<SCPressureModel>>> addPressure(@Body SCPressureModel model);

	/**
	 * Returns only the raw envelope, while addPressure returns a list of SCPressureModel.
	 */
	@DELETE("services/RestServices/yundihealth/pressure/{pressureId}")
	Call<SCResponseModel> deletePressure(@Path("pressureId") String pressureId);

	/**
	 * Posts to the bmi collection, which getWeightList reads and deleteBMI removes from by id.
	 */
	@POST("services/RestServices/yundihealth/bmi")
	Call<SCResponseModel<List<SCBMIModel>>> addBMI(@Body SCBMIModel model);

	/**
	 * 控糖、监测、用药方案
	 */
	@GET("services/RestServices/yundihealth/glucoseControl")
	Call<SCResponseModel<List<SCGlucoseControlModel>>> getGlucoseControlScheme(
	    @Query("userId") String uid, @Query("page") int page, @Query("count") int count);

	/**
	 * Creates a record in the same collection that modifyGlucoseControlScheme updates by path id.
	 */
	@POST("services/RestServices/yundihealth/glucoseControl")
	Call<SCResponseModel<List<SCGlucoseControlModel>>> addGlucoseControlScheme(@Body SCGlucoseControlModel model);

	@GET("services/RestServices/yundihealth/monitorScheme")
	Call<SCResponseModel<List<SCMonitorSchemeModel>>> getMonitorScheme(
	    @Query("userId") String uid, @Query("page") int page, @Query("count") int count);

	/**
	 * Unlike the pressure monitor scheme update, this PUT has no id in the path, so the body alone
	 * carries what identifies the scheme.
	 */
	@PUT("services/RestServices/yundihealth/monitorScheme")
	Call<SCResponseModel<List<SCMonitorSchemeModel>>> modifyMonitorScheme(@Body SCMonitorSchemeModel model);

	@POST("services/RestServices/yundihealth/medicalScheme")
	Call<SCResponseModel<List<SCMedicalSchemeModel>>> addMedicalScheme(@Body SCMedicalSchemeModel model);

	/**
	 * The id goes in the path and the changes go in the SCMedicalSchemeModel body.
	 */
	@PUT("services/RestServices/yundihealth/medicalScheme/{medicalSchemeId}")
	Call<SCResponseModel<List<SCMedicalSchemeModel>>> modifyMedicalScheme(
	    @Path("medicalSchemeId") String medicalSchemeId, @Body SCMedicalSchemeModel model);

	/**
	 * Takes only paging arguments.
	 */
	@GET("services/RestServices/yundihealth/medicalScheme/medicalEffect")
	Call<SCResponseModel<List<SCMedicalEffectModel>>> getMedicalEffect(@Query("page") int page, @Query("count") int count);

	/**
	 * page and count are always sent, and a null startTime or endTime is dropped from the query.
	 */
	@GET("services/RestServices/yundihealth/userDose")
	Call<SCResponseModel<List<SCUserDoseModel>>> getUserDose(
	    @Query("userId") String uid, @Query("page") int page, @Query("count") int count,
	    @Query("startTime") String startTime, @Query("endTime") String endTime);

	/**
	 * Has the same filters as getUserDose, but page and count come last in the argument list.
	 */
	@GET("services/RestServices/yundihealth/medicalRecord")
	Call<SCResponseModel<List<SCMedicalRecordModel>>> getMedicalRecord(
	    @Query("userId") String uid, @Query("startTime") String startTime, @Query("endTime") String endTime,
	    @Query("page") int page, @Query("count") int count);

	/**
	 * 任务、文章、预约
	 */
	@GET("services/RestServices/yundihealth/taskInfo")
	Call<SCResponseModel<List<SCTaskModel>>> getStaffTask(
	    @Query("operatorId") String operatorId, @Query("status") String status, @Query("isFinish") String isFinish,
	    @Query("type") String type, @Query("page") int page, @Query("count") int count);

	/**
	 * Uses the same PUT path as getTaskAssgin but sends a full SCTaskModel body.
	 */
	@PUT("services/RestServices/yundihealth/taskInfo/{Id}")
	Call<SCResponseModel<List<SCTaskModel>>> modifyStaffTask(@Path("Id") String id, @Body SCTaskModel model);

	/**
	 * The paged overload of getArticlesData. Both paging values are ints, so they are always sent.
	 */
	@GET("services/RestServices/yundihealth/article")
	Call<SCResponseModel<List<SCArticleModel>>> getArticlesData(
	    @Query("cateId") String cateID, @Query("page") int page, @Query("count") int count);

	@POST("services/RestServices/yundihealth/booking/modify")
	Call<SCResponseModel<List<SCAppointmentModel>>> modifyAppointment(@Body SCAppointmentModel model);

	/**
	 * Posts to the Medicalremind collection, which getMedicineReminder reads with a remindFlag
	 * filter.
	 */
	@POST("services/RestServices/yundihealth/Medicalremind")
	Call<SCResponseModel<List<SCMedicineReminderModel>>> addMedicineReminder(@Body SCMedicineReminderModel model);

	/** 员工的任务，userId 不空时只取该患者的 */
	@GET("services/RestServices/yundihealth/taskInfo")
	Call<SCResponseModel<List<SCTaskModel>>> getUserTask(
	    @Query("operatorId") String operatorId, @Query("status") String status, @Query("isFinish") String isFinish,
	    @Query("type") String type, @Query("userId") String userId, @Query("page") int page, @Query("count") int count);

}

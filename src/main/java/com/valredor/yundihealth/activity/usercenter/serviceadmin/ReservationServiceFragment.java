/*
 * Shows a paged, pull-to-refresh list of appointments for the logged-in staff member and lets the
 * staff member mark one finished. onCreate reads the staff person ID, initWidget binds the list
 * view and an adapter over the shared mScAppointmentList, and startInvoke wires the listeners and
 * requests page 1. The load callback either replaces or extends that list depending on isRefresh,
 * advances mPage and re-renders the adapter; pulling down resets to page 1, pulling up fetches
 * mPage. Tapping a row opens its detail URL, and the adapter's finish button confirms in a dialog,
 * sends a status-3 update through one of two APIs, and reloads from page 1 once the server
 * confirms it.
 */
package com.valredor.yundihealth.activity.usercenter.serviceadmin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.ReservationServiceAdapter;
import com.valredor.yundihealth.activity.myuser.manage.service.ServicePackageDetailsActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReservationServiceFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

	protected static final String TAG = "ReservationServiceFragment";

	private PullToRefreshListView mReservationServiceListView;
	private ReservationServiceAdapter mAdapter;

	private String personId;
	private SCStaffModel mScStaffModel;

	/**
	 * Next page to request; starts at 1 and grows by one after each non-null page result, so a
	 * pull-up asks for the page after the last one loaded.
	 */
	private int mPage = 1; // 当前页面
	private int mCount = 10; // 每页返回条数
	/**
	 * Read when a response arrives, not when the request is sent: true makes the success callback
	 * clear the list before appending, false appends to what is already shown.
	 */
	private boolean isRefresh = true; // 判断是上拉还是下拉
	/**
	 * Concatenates to the string "1,2", which is sent unchanged as the status filter of every list
	 * request.
	 */
	private String bookingStatus = 1 + "," + 2; // 状态
	/**
	 * Single list instance given to the adapter and read by the click handlers; it is cleared and
	 * refilled in place and the field is never reassigned, so position lookups always index the
	 * current data.
	 */
	private List<SCAppointmentModel> mScAppointmentList = new ArrayList<SCAppointmentModel>();
	/**
	 * One Bundle reused for every row tap, so each tap overwrites the servicePackageUrl entry left
	 * by the previous one.
	 */
	private Bundle mBundle = new Bundle(); // 跳转服务包详情页面时携带的参数集合
	private View serviceEmptyView;

	public static ReservationServiceFragment newInstance(String s, int sid) {
		ReservationServiceFragment newFragment = new ReservationServiceFragment();
		return newFragment;
	}

	@Override
	protected void initWidget(View parentView) {
		serviceEmptyView = parentView.findViewById(R.id.activity_service_empty_view);
		mReservationServiceListView = (PullToRefreshListView) parentView.findViewById(R.id.reservation_service_listview);
		// The adapter wraps the same mScAppointmentList that the load callback later fills.
		mAdapter = new ReservationServiceAdapter(getActivity(), mScAppointmentList);
	}

	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reservation_service, container, false);
		mScStaffModel = Utils.getStaffInfo(getActivity());
		// Utils.getStaffInfo must return a model here because getPersonID is called on it
		// directly; a null person ID falls back to an empty string so the list request never gets
		// null.
		personId = mScStaffModel.getPersonID() == null ? "" : mScStaffModel.getPersonID();
		return view;
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void startInvoke(View parentView) {
		// Relies on the list view and adapter bound in initWidget; the first request asks for page
		// 1 while isRefresh still holds its initial true.
		mReservationServiceListView.setAdapter(mAdapter);
		// BOTH enables pulling down and pulling up, which land in onPullDownToRefresh and
		// onPullUpToRefresh below.
		mReservationServiceListView.setMode(PullToRefreshBase.Mode.BOTH);
		mReservationServiceListView.setOnRefreshListener(this);
		mReservationServiceListView.setOnItemClickListener(mOnItemClickListener());
		getReservationServiceData(mPage, mCount);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转服务包详情
				if (null != mScAppointmentList && position - 1 < mScAppointmentList.size()) {

					// The clicked position is shifted down by one before indexing, so position 1
					// maps to the appointment at index 0; rows without a detail URL do nothing.
					if (!Utils.isEmpty(mScAppointmentList.get(position - 1).getBookingDetailsUrl())) {
						String servicePackageUrl = mScAppointmentList.get(position - 1).getBookingDetailsUrl();
						mBundle.putString("servicePackageUrl", servicePackageUrl);
						Intent taskDetailIntent = new Intent(getActivity(), ServicePackageDetailsActivity.class);
						taskDetailIntent.putExtras(mBundle);
						// Passes the detail URL to ServicePackageDetailsActivity under the key
						// servicePackageUrl.
						startActivityForResult(taskDetailIntent, 9);
					}
				}
			}
		};
	}

	/**
	 * 处理预约完成按钮监听
	 */
	private ReservationServiceAdapter.OnServiceFinishListener mServiceFinishClickListener = new ReservationServiceAdapter.OnServiceFinishListener() {

		@Override
		public void onClick(View view) {
			// The adapter is expected to store the row's appointment as the button's tag; a button
			// without a tag opens no dialog.
			Button finishBtn = (Button) view;
			final SCAppointmentModel scAppointmentModel = (SCAppointmentModel) finishBtn.getTag();
			if (scAppointmentModel != null) {
				showProcessDialog(scAppointmentModel);
			}
		}
	};

	private void showProcessDialog(final SCAppointmentModel model) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(R.string.appointment_complete_title);
		alertDialog.setMessage(R.string.appointment_complete_message);
		alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// toString is called on the service unit, so it must be non-null here; any value
				// other than "1" or "2" only shows a tip and sends nothing.
				if (model.getServiceUnit().toString().equals("1")) {// 服务单位为1走旧接口，为2走新接口
					finishAppointment(model);
				} else if (model.getServiceUnit().toString().equals("2")){
					newFinishAppointment(model);
				} else {
					Toast.makeText(getActivity(), 
							getResources().getText(R.string.finish_appointment_error_status_tips), Toast.LENGTH_SHORT).show();
				}
			}
		});
		alertDialog.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.create().show();
	}

	// 完成预约服务（旧接口）
	private void finishAppointment(SCAppointmentModel model) {
		// Builds a fresh model that copies the booking's identifying and descriptive fields from
		// the row, changes only the status to 3, and submits it through modifyAppointment.
		SCAppointmentModel appointmentModel = new SCAppointmentModel();
		appointmentModel.setBookingId(model.getBookingId());
		appointmentModel.setUserId(model.getUserId());
		appointmentModel.setPersonid(model.getPersonid());
		appointmentModel.setOrderId(model.getOrderId());
		appointmentModel.setOrderServiceId(model.getOrderServiceId());
		appointmentModel.setBookingTime(model.getBookingTime());
		appointmentModel.setBookingStatus(3);
		appointmentModel.setRemark(model.getRemark());
		appointmentModel.setCreateTime(model.getCreateTime());
		appointmentModel.setAddress(model.getAddress());

		SCSDKOpenAPI.getInstance(getActivity()).modifyAppointment(appointmentModel, new finishAppointmentResultInterface(), SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	// 完成预约服务（新接口）
	private void newFinishAppointment(SCAppointmentModel model) {
		// Sends only the booking, user and order-service IDs plus status 3 through
		// addFinishAppointment; both finish paths share the same result handler.
		SCAppointmentModel appointmentModel = new SCAppointmentModel();
		appointmentModel.setBookingId(model.getBookingId());
		appointmentModel.setUserId(model.getUserId());
		appointmentModel.setOrderServiceId(model.getOrderServiceId());
		appointmentModel.setBookingStatus(3);

		ValredorAPIImpl.getInstance(getActivity()).addFinishAppointment(appointmentModel, new finishAppointmentResultInterface(), SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Result handler shared by both finish paths; only success is acted on, while finish, failure
	 * and cancel do nothing.
	 */
	private class finishAppointmentResultInterface implements SCResultInterface {
		private List<SCAppointmentModel> mSCAppointmenModelList;

		@Override
		public void onFinish(SCSuccess paramSCSuccess, SCError paramSCError) {

		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {
			// Requires success code 3000 and a non-null result, then reads the first returned
			// appointment; only when its status is 3 does it toast and reload page 1 with
			// isRefresh set, so the list is rebuilt from the server.
			if (3000 == scInformation.getSuccessCode() && null != result) {
				mSCAppointmenModelList = (List<SCAppointmentModel>) result;
				// 判断是否完成
				if (mSCAppointmenModelList.get(0).getBookingStatus().intValue() == 3) {
					Utils.toastPrint(getActivity(), "完成服务", Toast.LENGTH_SHORT);
					mPage = 1;
					isRefresh = true;
					getReservationServiceData(mPage, mCount);
				}
			}
		}

		@Override
		public void onFailure(SCSuccess paramSCSuccess, SCError paramSCError, Throwable paramThrowable) {

		}

		@Override
		public void onCancle(SCSuccess paramSCSuccess, SCError paramSCError) {

		}
	}

	/**
	 * 获取预约列表信息
	 */
	private void getReservationServiceData(int page, int count) {
		SCResultInterface scResultInterface = new SCResultInterface() {

			@Override
			public void onFinish(SCSuccess paramSCSuccess, SCError paramSCError) {

			}

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {
				// 停止刷新
				mReservationServiceListView.onRefreshComplete();
				// onRefreshComplete runs before the null check, so the pull indicator stops even
				// on a null result; a null result leaves the list and mPage untouched.
				if (null != result) {
					if (isRefresh == true) {
						mScAppointmentList.clear();
					}
					getAppointmentList((List<SCAppointmentModel>) result);
					// Example: after the first load mPage is 2; a pull-up then requests page 2 and
					// appends, making it 3, while a pull-down resets it to 1 and replaces the
					// list. The increment happens even when the returned page is empty.
					mPage++;
					// The empty view is shown only when the combined list, not just the latest
					// page, has no items.
					if (mScAppointmentList == null || mScAppointmentList.size() == 0) {
						serviceEmptyView.setVisibility(View.VISIBLE);
					} else {
						serviceEmptyView.setVisibility(View.GONE);
					}
					// Hands the updated list to the adapter and then attaches the finish-button
					// listener, which is set again after every successful load.
					mAdapter.refreshListView(mScAppointmentList);
					// 完成服务按钮处理
					mAdapter.setOnServiceFinishListener(mServiceFinishClickListener);
				}
			}

			// A failed request only stops the pull indicator; the list and mPage stay as they
			// were, so the next pull-up asks for the same page again.
			@Override
			public void onFailure(SCSuccess paramSCSuccess, SCError paramSCError, Throwable paramThrowable) {
				// 停止刷新
				mReservationServiceListView.onRefreshComplete();
			}

			@Override
			public void onCancle(SCSuccess paramSCSuccess, SCError paramSCError) {

			}
		};
		// Results arrive through scResultInterface; page and count come from the caller, while
		// personId and bookingStatus come from fields.
		ValredorAPIImpl.getInstance(getActivity()).getReservationServiceData(personId, bookingStatus, scResultInterface, page, count, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * 将服务返回列表数据放到已定义的list中
	 * 
	 * @param scReservationServiceList
	 */
	private void getAppointmentList(List<SCAppointmentModel> scReservationServiceList) {
		// Appends in server order onto the shared list; a null list adds nothing.
		if (null != scReservationServiceList) {
			for (SCAppointmentModel scAppointmentModel : scReservationServiceList) {
				mScAppointmentList.add(scAppointmentModel);
			}
		}
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The last-updated label shows the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Resetting to page 1 and setting isRefresh makes the next success callback replace the
		// list with the first page.
		mPage = 1;
		isRefresh = true;
		// 网络请求获取数据列表
		getReservationServiceData(mPage, mCount);
	}

	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Unlike the pull-down, mPage is left as the last success advanced it, and isRefresh false
		// makes the result append.
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 添加List数据
		isRefresh = false;
		// 网络请求获取数据列表
		getReservationServiceData(mPage, mCount);
	}

	@Override
	public void setActivity(BaseFragmentActivity mContainActivity) {

	}
}

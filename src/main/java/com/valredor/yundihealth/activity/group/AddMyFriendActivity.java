/*
 * Shows a pull-to-refresh list of friend suggestions under a title bar, filled from a fixed
 * in-memory list rather than any request. The TitleActivity hooks split the setup: setContentView
 * registers the activity with the application and inflates the layout, changeTitleText sets the
 * menu and title texts, and initWidget binds the rows built by getData to the list through a
 * SimpleAdapter.
 */
package com.valredor.yundihealth.activity.group;

import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMyFriendActivity extends TitleActivity {

	private PullToRefreshListView mGroupListView;
	private SimpleAdapter adapter;
	private EditText mGroupSearchEditText;

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleMenu.setText(getResources().getString(R.string.search_myfriend));
		mTopTitleTextView.setText(R.string.add_myfriend);
	}

	@Override
	protected void setContentView() {
		BanTingApplication.getInstance().pushActivity(this);
		setContentView(R.layout.activity_group_add_myfriend);
	}

	@Override
	protected void initWidget() {

		mGroupListView = (PullToRefreshListView) findViewById(R.id.search_list_layout_pull_to_refresh_listview);
		// The key array and the view-id array pair up by position: avatar to search_friend_avatar,
		// info text to search_friend_info, description to search_friend_description and icon to
		// friend_image. The drawable ids are stored as Integer values, which SimpleAdapter binds
		// to image views as resource ids.
		adapter = new SimpleAdapter(getApplicationContext(), getData(), R.layout.activity_group_add_myfriend_listview_item_style,
				new String[] { "groupUserAvatar", "groupUserInfo", "groupUserIllDesc", "groupUserIllicon" }, new int[] { R.id.search_friend_avatar,
						R.id.search_friend_info, R.id.search_friend_description, R.id.friend_image });
		mGroupListView.setAdapter(adapter);

	}

	/**
	 * Builds nine rows, each a map keyed by the same names the adapter reads. Some rows put an
	 * empty description and some never put the groupUserIllicon key, so the rows do not all carry
	 * the same fields.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);
		map.put("groupUserInfo", "刘大奎    32岁 ， 男");
		map.put("groupUserIllDesc", "糖尿病，关注高血压，糖尿病等慢性");
		map.put("groupUserIllicon", R.drawable.dr_notification);
		listems.add(map);

		// A fresh map per row is needed because the list holds references; writing into the
		// previous map again would make earlier rows show the values written last.
		map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);
		map.put("groupUserInfo", "张家国    25岁 ， 男");
		map.put("groupUserIllDesc", "");
		map.put("groupUserIllicon", R.drawable.dr_notification);
		listems.add(map);

		map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);
		map.put("groupUserInfo", "王晓东    72岁 ， 男");
		map.put("groupUserIllDesc", "糖尿病，关注高血压，糖尿病等慢性");
		listems.add(map);

		map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);
		map.put("groupUserInfo", "张家国    25岁 ， 男");
		map.put("groupUserIllDesc", "");
		map.put("groupUserIllicon", R.drawable.dr_notification);
		listems.add(map);

		map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);
		map.put("groupUserInfo", "王晓东    72岁 ， 男");
		map.put("groupUserIllDesc", "糖尿病，关注高血压，糖尿病等慢性");
		listems.add(map);

		map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);
		map.put("groupUserInfo", "张家国    25岁 ， 男");
		map.put("groupUserIllDesc", "");
		map.put("groupUserIllicon", R.drawable.dr_notification);
		listems.add(map);

		map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);
		map.put("groupUserInfo", "王晓东    72岁 ， 男");
		map.put("groupUserIllDesc", "糖尿病，关注高血压，糖尿病等慢性");
		listems.add(map);

		map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);
		map.put("groupUserInfo", "张家国    25岁 ， 男");
		map.put("groupUserIllDesc", "");
		listems.add(map);

		map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);
		map.put("groupUserInfo", "王晓东    72岁 ， 男");
		map.put("groupUserIllDesc", "糖尿病，关注高血压，糖尿病等慢性");
		map.put("groupUserIllicon", R.drawable.dr_notification);
		listems.add(map);

		return listems;
	}

	@Override
	protected void startInvoke() {

	}

}

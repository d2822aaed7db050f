/*
 * Shows a list of three hard-coded rows, each an avatar drawable and a name, in a ListView under
 * the handle-message title. getData builds the rows as maps, and initWidget binds them through a
 * SimpleAdapter that copies each map's two keys into the matching views of the row layout.
 */
package com.valredor.yundihealth.activity.group;

import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandleMessageActivity extends TitleActivity {

	private ListView mListView;

	private SimpleAdapter mAdapter;

	/**
	 * Each map is one row. A new map is made per row because list.add keeps the reference, so
	 * reusing one map would make every row show the last values.
	 */
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);

		map.put("groupUserInfo", "王小明");

		list.add(map);

		map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);

		map.put("groupUserInfo", "李建华");

		list.add(map);

		map = new HashMap<String, Object>();

		map.put("groupUserAvatar", R.drawable.default_avatar);

		map.put("groupUserInfo", "李建华");

		list.add(map);

		return list;

	}

	@Override
	protected void startInvoke() {

	}

	@Override
	protected void changeTitleText() {

		displayTitleLayout(1);

		mTopTitleTextView.setText(R.string.handle_message);

	}

	@Override
	protected void setContentView() {

		BanTingApplication.getInstance().pushActivity(this);

		setContentView(R.layout.activity_group_handle_message);

	}

	@Override
	protected void initWidget() {

		mListView = (ListView) findViewById(R.id.message_list_view);

		// The key array and the id array pair by position: groupUserAvatar fills
		// user_friend_avatar and groupUserInfo fills user_friend_info.
		mAdapter = new SimpleAdapter(this.getApplicationContext(), getData(), R.layout.activity_group_handle_message_list_item_style, new String[] { "groupUserAvatar", "groupUserInfo" },

				new int[] { R.id.user_friend_avatar, R.id.user_friend_info });

		mListView.setAdapter(mAdapter);

	}

}

/*
 * Shows users as rows with an avatar, a one-line summary and a care description. createCellView
 * inflates a row and caches its views in the tag. configCellView builds the summary from name or
 * phone plus sex and age, then loads the avatar into the image view. getView reuses a recycled row
 * when it has one and always runs configCellView, so every field is set for the current user.
 * refresh swaps the list reference and redraws.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

/**
 * Users listview adapter
 */
public class UserListViewAdapter extends BaseAdapter {

    private Context context;
    private List<SCUserModel> userModelList;

    public UserListViewAdapter(Context context, List<SCUserModel> userList) {
        super();
        this.context = context;
        this.userModelList = userList;
    }

    /**
     * Inflates one row and stores a holder with its avatar and two text views in the row's tag, so
     * configCellView can reach them on later binds.
     */
    private View createCellView() {
        View cellView = LayoutInflater.from(context).inflate(R.layout.activity_myuser_listview_item_style, null);

        ViewHolder holder = new ViewHolder();
        holder.imageView1 = (ImageView) cellView.findViewById(R.id.myuser_avatar);
        holder.textView1 = (TextView) cellView.findViewById(R.id.myuser_info);
        holder.textView2 = (TextView) cellView.findViewById(R.id.ill_desc);

        cellView.setTag(holder);

        return cellView;
    }

    /**
     * The summary starts from the name, or the phone when the name is null, and appends each
     * non-null sex and age after a comma. A user with no name, phone "P", sex "S" and age "A" gets
     * "P,S,A".
     */
    private void configCellView(View cellView, SCUserModel userModel) {
        String titleString = userModel.getName();
        if (titleString == null) {
            titleString = userModel.getPhone();
        }

        String sexString = Utils.praserSex(userModel.getGender());
        if (!(sexString == null)) {
            titleString = titleString + "," + sexString;
        }

        String ageString = Utils.birthToAge(userModel.getBirth());
        if (!(ageString == null)) {
            titleString = titleString + "," + ageString;
        }

        // A null care description becomes an empty string, so a reused row never keeps an earlier
        // user's text.
        String descString = userModel.getCares();
        if (descString == null) {
            descString = "";
        }

        ViewHolder holder = (ViewHolder) cellView.getTag();
        holder.textView1.setText(titleString);
        holder.textView2.setText(descString);
        // The avatar value must be non-null, since it is converted to a string and trimmed before
        // loading.
        String url = userModel.getAvatar().toString().trim();

        // The default avatar is set before the loader call, so a reused row does not keep the
        // previous user's picture if nothing else sets one.
        holder.imageView1.setImageResource(R.drawable.default_avatar);
        SCSDKOpenAPI.getInstance(context).imageLoader(url, holder.imageView1, null);
    }

    @Override
    public int getCount() {
        return userModelList != null ? userModelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * getCount reports zero for a null list, so this is called only when the list exists.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView;

        if (convertView == null) {
            cellView = createCellView();
        } else {
            cellView = convertView;
        }
        configCellView(cellView, userModelList.get(position));

        return cellView;
    }

    /**
     * Replaces the list reference and redraws; every row is configured again from the new list.
     */
    public void refresh(List<SCUserModel> userList) {
        userModelList = userList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView imageView1;
        public TextView textView1;
        public TextView textView2;
    }
}

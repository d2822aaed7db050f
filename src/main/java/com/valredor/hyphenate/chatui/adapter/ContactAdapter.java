package com.valredor.hyphenate.chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.valredor.cjdoctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录的适配器：分组首字母、名字（备注名或姓名，没有时为昵称、环信账号）；可按名字过滤
 */
public class ContactAdapter extends BaseAdapter implements Filterable {

    /** 过滤完成的回调 */
    public interface OnFilterListener {
        void onAfterFilter(List<EaseUser> contactList);
    }

    private final Context mContext;
    private final int mResource;
    /** 联系人列表（与 ContactListFragment 共用） */
    private final List<EaseUser> mContactList;
    private String mFilterText = "";
    private OnFilterListener mOnFilterListener;

    public ContactAdapter(Context context, int resource, List<EaseUser> objects) {
        this.mContext = context;
        this.mResource = resource;
        this.mContactList = objects;
    }

    public void setOnFilterListener(OnFilterListener onFilterListener) {
        this.mOnFilterListener = onFilterListener;
    }

    public void remove(EaseUser user) {
        mContactList.remove(user);
    }

    /** 联系人显示的名字 */
    public static String getName(EaseUser user) {
        if (!TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        if (!TextUtils.isEmpty(user.getNick())) {
            return user.getNick();
        }
        return user.getUsername() == null ? "" : user.getUsername();
    }

    private List<EaseUser> shown() {
        if (TextUtils.isEmpty(mFilterText)) {
            return mContactList;
        }
        List<EaseUser> list = new ArrayList<EaseUser>();
        for (EaseUser user : new ArrayList<EaseUser>(mContactList)) {
            if (getName(user).contains(mFilterText)) {
                list.add(user);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public EaseUser getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
        }
        EaseUser user = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(getName(user));
        TextView header = (TextView) convertView.findViewById(R.id.header);
        String letter = user.getHeader();
        String previous = position > 0 ? getItem(position - 1).getHeader() : null;
        if (!TextUtils.isEmpty(letter) && !letter.equals(previous)) {
            header.setText(letter);
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = constraint == null ? "" : constraint.toString();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mFilterText = (String) results.values;
                notifyDataSetChanged();
                if (mOnFilterListener != null) {
                    mOnFilterListener.onAfterFilter(shown());
                }
            }
        };
    }
}

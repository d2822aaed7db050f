/*
 * Lists contacts with a display name and a letter header. The header shows only on the first row
 * of each run of equal letters. Each finished name filter is forwarded to an optional listener.
 * The display name comes from getName, which NameFilterAdapter also uses for matching.
 */
package com.valredor.hyphenate.chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.valredor.cjdoctor.R;

import java.util.List;

/**
 * 通讯录的适配器：分组首字母、名字（备注名或姓名，没有时为昵称、环信账号）；可按名字过滤
 */
public class ContactAdapter extends NameFilterAdapter<EaseUser> {

    /** 过滤完成的回调 */
    public interface OnFilterListener {
        void onAfterFilter(List<EaseUser> contactList);
    }

    private OnFilterListener mOnFilterListener;

    public ContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
    }

    public void setOnFilterListener(OnFilterListener onFilterListener) {
        this.mOnFilterListener = onFilterListener;
    }

    @Override
    protected void onAfterFilter(List<EaseUser> shown) {
        if (mOnFilterListener != null) {
            mOnFilterListener.onAfterFilter(shown);
        }
    }

    /** 联系人显示的名字 */
    public static String getName(EaseUser user) {
        // The order is name, then nick, then username, then "". The result is never null, which
        // the filter's contains call needs.
        if (!TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        if (!TextUtils.isEmpty(user.getNick())) {
            return user.getNick();
        }
        return user.getUsername() == null ? "" : user.getUsername();
    }

    @Override
    protected String nameOf(EaseUser user) {
        return getName(user);
    }

    @Override
    protected void bind(View row, EaseUser user, int position) {
        ((TextView) row.findViewById(R.id.name)).setText(getName(user));
        TextView header = (TextView) row.findViewById(R.id.header);
        String letter = user.getHeader();
        // The header is compared with the row above in the current, possibly filtered, rows. For
        // example, headers A, A, B show at rows 0 and 2. Equal letters must be adjacent, or a
        // letter shows twice.
        String previous = position > 0 ? getItem(position - 1).getHeader() : null;
        if (!TextUtils.isEmpty(letter) && !letter.equals(previous)) {
            header.setText(letter);
            header.setVisibility(View.VISIBLE);
        } else {
            // Also hides empty headers, such as the group entry's.
            header.setVisibility(View.GONE);
        }
    }
}

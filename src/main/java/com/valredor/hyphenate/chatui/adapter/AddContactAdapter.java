/*
 * Shows search results as rows of name and account with a checkbox, and tracks checked results by
 * ease-user id in a set. The set outlives refreshListView. Tapping the row forwards the tap to the
 * checkbox, whose click toggles the id. toAddFriendEaseModels returns the checked models that are
 * still present in the current list.
 */
package com.valredor.hyphenate.chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valredor.cjdoctor.R;
import com.valredor.sdk.model.SCEaseModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 添加好友搜索结果的适配器：名字、手机号，点一行勾选/取消勾选要添加的人
 */
public class AddContactAdapter extends RowListAdapter<SCEaseModel> {

    /**
     * Replaced by reference rather than copied; rows() returns it directly.
     */
    private List<SCEaseModel> mScEaseModels;
    /** 勾选的环信账号 */
    private final Set<String> mChecked = new HashSet<String>();

    public AddContactAdapter(List<SCEaseModel> scEaseModels, Context context) {
        super(context, R.layout.row_add_contact);
        this.mScEaseModels = scEaseModels;
    }

    public void refreshListView(List<SCEaseModel> scEaseModels) {
        this.mScEaseModels = scEaseModels;
        notifyDataSetChanged();
    }

    /**
     * 勾选的要添加为好友的人
     */
    public synchronized List<SCEaseModel> toAddFriendEaseModels() {
        List<SCEaseModel> list = new ArrayList<SCEaseModel>();
        // Iterates a snapshot of the list. The result follows the current list's order, and
        // checked ids with no row in the list are left out.
        for (SCEaseModel model : new ArrayList<SCEaseModel>(mScEaseModels)) {
            if (mChecked.contains(model.getEaseUser())) {
                list.add(model);
            }
        }
        return list;
    }

    /**
     * 取消全部勾选
     */
    public synchronized void removeAllCheck() {
        mChecked.clear();
        notifyDataSetChanged();
    }

    private synchronized void toggle(String easeUser) {
        // remove returns false when the id was not checked, so a single call flips the state
        // either way.
        if (!mChecked.remove(easeUser)) {
            mChecked.add(easeUser);
        }
    }

    @Override
    protected List<SCEaseModel> rows() {
        return mScEaseModels;
    }

    @Override
    protected void bind(View row, final SCEaseModel model, int position) {
        String name = TextUtils.isEmpty(model.getRemarkName()) ? model.getName() : model.getRemarkName();
        ((TextView) row.findViewById(R.id.name)).setText(name);
        ((TextView) row.findViewById(R.id.account)).setText(model.getAccount());
        final CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
        // Set from the id set on every bind, because rows are recycled.
        checkBox.setChecked(mChecked.contains(model.getEaseUser()));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(model.getEaseUser());
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick flips the box and runs its listener, which keeps the box and the
                // set in step.
                checkBox.performClick();
            }
        });
    }
}

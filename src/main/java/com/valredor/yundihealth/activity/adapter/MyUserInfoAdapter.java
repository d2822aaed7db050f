/*
 * Builds a form list from UserListInfoModel rows, each showing a name and the value found in the
 * info map under the row's key. Rows of a select type get a read-only TextView showing the option
 * label. The others get an EditText whose clicks go to the OnEditextClickListener, so the caller
 * can tell which row and key to update. refreshListView swaps both the rows and the value map.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.model.UserListInfoModel;

import java.util.List;
import java.util.Map;

/**
 * 添加患者表单的一栏：每行名称和值；选项、日期、数字选择类（type 3~7）由列表点击选择，其余行直接输入
 */
public class MyUserInfoAdapter extends BaseAdapter {

    private List<UserListInfoModel> mList;
    private Map<String, String> mInfoMap;
    private LayoutInflater mInflater;
    private OnEditextClickListener mOnClickListener;

    public MyUserInfoAdapter(List<UserListInfoModel> list, Map<String, String> infoMap, Context context) {
        mList = list;
        mInfoMap = infoMap;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 输入框被点击时回调，view 为该 EditText（tag 为对应的 UserListInfoModel，id 为行号）
     */
    public interface OnEditextClickListener {
        void onClick(View view);
    }

    public void setmOnClickListener(OnEditextClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, ignoring convertView, so no tag, id or listener
        // from another position carries over.
        convertView = mInflater.inflate(R.layout.list_item_myuser_add_info, parent, false);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.myuser_add_info_name_textview);
        TextView valueTextView = (TextView) convertView.findViewById(R.id.myuser_add_info_value_textview);
        final EditText valueEditText = (EditText) convertView.findViewById(R.id.myuser_add_info_value_edittext);

        UserListInfoModel model = mList.get(position);
        nameTextView.setText(model.getName());
        String value = mInfoMap.get(model.getKey());
        // A key missing from the map shows as an empty value.
        value = value == null ? "" : value;
        if (isSelectType(model.getType())) {
            // 选项类显示选项文字
            Object option = model.getOptionValueMap().get(value);
            valueTextView.setText(option != null ? String.valueOf(option) : value);
            valueTextView.setVisibility(View.VISIBLE);
            valueEditText.setVisibility(View.GONE);
        } else {
            valueEditText.setTag(model);
            // This replaces the EditText's layout id with the row position, so the caller reads
            // the row from view.getId().
            valueEditText.setId(position);
            valueEditText.setText(value);
            valueEditText.setVisibility(View.VISIBLE);
            valueTextView.setVisibility(View.GONE);
            valueEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                }
            });
        }
        return convertView;
    }

    private boolean isSelectType(String type) {
        // Types "3" through "8" count as select types; null or any other type falls to the
        // editable branch.
        return "3".equals(type) || "4".equals(type) || "5".equals(type) || "6".equals(type)
                || "7".equals(type) || "8".equals(type);
    }

    /**
     * 刷新列表
     */
    public void refreshListView(List<UserListInfoModel> list, Map<String, String> infoMap) {
        mList = list;
        mInfoMap = infoMap;
        notifyDataSetChanged();
    }
}

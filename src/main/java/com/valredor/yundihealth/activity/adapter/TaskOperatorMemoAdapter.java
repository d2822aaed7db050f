/*
 * Shows a task's operator memo entries as list rows of committer, time and content. The adapter
 * only reads the memo list, and refreshListView swaps in a new one. getView reuses rows through a
 * tagged holder, and any null memo text is shown as an empty string.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCOperatorMemoModel;
import com.valredor.yundihealth.R;

import java.util.List;

public class TaskOperatorMemoAdapter extends BaseAdapter {
    private List<SCOperatorMemoModel> mList;
    private LayoutInflater mInflater;
    /**
     * Holds only the memo bound most recently, overwritten on every getView call; it carries
     * nothing between rows.
     */
    private SCOperatorMemoModel mScOperatorMemoModel;

    public TaskOperatorMemoAdapter(List<SCOperatorMemoModel> list, Context context) {
        mList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Item and ID are both just the position; callers needing the memo must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mList != null) {
            ViewHolder viewHolder = null;
            // A new row is inflated with its three text views looked up once; recycled rows get
            // them back from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_task_process_detail_operator_memo_item, null);
                viewHolder = new ViewHolder();
                viewHolder.taskOperatorName = (TextView) convertView.findViewById(R.id.task_operatormemo_staffname_tv);
                viewHolder.taskOperatorTime = (TextView) convertView.findViewById(R.id.task_operatormemo_time_tv);
                viewHolder.taskOperatorContent = (TextView) convertView.findViewById(R.id.task_operatormemo_content_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder != null) {
                mScOperatorMemoModel = mList.get(position);

                // Each of the three fields falls back to an empty string when null, so a recycled
                // row never keeps an earlier memo's text.
                String committerStr = "";
                if (mScOperatorMemoModel.getCommitter() != null) {
                    committerStr = mScOperatorMemoModel.getCommitter();
                }
                String timeStr = "";
                if (mScOperatorMemoModel.getTime() != null) {
                    timeStr = mScOperatorMemoModel.getTime();
                }
                String contentStr = "";
                if (mScOperatorMemoModel.getContent() != null) {
                    contentStr = mScOperatorMemoModel.getContent();
                }
                // The committer name is always shown after a fixed label, even when it is empty.
                viewHolder.taskOperatorName.setText("服务医生：" + committerStr);
                viewHolder.taskOperatorTime.setText(timeStr);
                viewHolder.taskOperatorContent.setText(contentStr);
            }
        }

        return convertView;
    }

    /**
     * Replaces the list reference, not its contents; a null list shows zero rows.
     */
    public void refreshListView(List<SCOperatorMemoModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView taskOperatorName;
        public TextView taskOperatorTime;
        public TextView taskOperatorContent;
    }
}

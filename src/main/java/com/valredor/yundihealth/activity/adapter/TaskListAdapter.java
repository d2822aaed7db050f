/*
 * Shows tasks as a vertical timeline list. Each row shows creation time, user, account, task name,
 * deadline, description, priority and status, plus an action button that appears only for tasks
 * whose operator is the signed-in staff member. The adapter only reads the task list, and
 * refreshListView swaps in a new one. Both clickable parts of a row carry their task in the view
 * tag and pass clicks to two optional listeners, so callers get the task from the clicked view.
 * Every visibility, colour and text is set again on each bind, so recycled rows keep nothing from
 * earlier tasks.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {

    public TaskListAdapter(List<SCTaskModel> taskList, Context context) {
        this.mContext = context;
        this.mTaskList = taskList;
    }

    /**
     * Listener for the row's action button; the clicked button's tag is the row's SCTaskModel.
     */
    public void setOnProcessClickListener(OnProcessClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Listener for taps on the whole row layout; the tapped view's tag is the row's SCTaskModel.
     */
    public void setOnRelayoutItemListener(OnRelayoutItemListener onRelayoutItemListener) {
        mOnRelayoutItemListener = onRelayoutItemListener;
    }

    private final static String TAG = AppointmentListViewAdapter.class.getSimpleName();
    private Context mContext;
    private List<SCTaskModel> mTaskList;
    private OnProcessClickListener mOnClickListener;
    private OnRelayoutItemListener mOnRelayoutItemListener;

    public int getCount() {
        return mTaskList != null ? mTaskList.size() : 0;
    }

    /**
     * Returns the task itself; the list must be non-null here.
     */
    public Object getItem(int position) {
        return mTaskList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mTaskList != null) {
            ViewHolder holder;
            if (convertView == null) {
                // Row views are looked up once in the ViewHolder constructor and kept in the row's
                // tag for reuse.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tasks_task_listview_item_style, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                SCTaskModel scTaskModel = mTaskList.get(position);
                // Fetches the current staff record on every row bind; its person ID decides
                // whether the action button shows.
                SCStaffModel staffModel = Utils.getStaffInfo(mContext);
                // Timeline segments join rows together: the first row hides its top segment and
                // the last row hides its bottom one. A single row hides both, and middle rows show
                // both. With three rows, row 0 shows bottom only, row 1 both, row 2 top only.
                if (position == 0) {
                    if (mTaskList.size() == 1) {
                        holder.timeLineTopIv.setVisibility(View.INVISIBLE);
                        holder.timeLineBottomIv.setVisibility(View.INVISIBLE);
                    } else {
                        holder.timeLineTopIv.setVisibility(View.INVISIBLE);
                        holder.timeLineBottomIv.setVisibility(View.VISIBLE);
                    }
                } else if (position == mTaskList.size() - 1) {
                    holder.timeLineTopIv.setVisibility(View.VISIBLE);
                    holder.timeLineBottomIv.setVisibility(View.INVISIBLE);
                } else {
                    holder.timeLineTopIv.setVisibility(View.VISIBLE);
                    holder.timeLineBottomIv.setVisibility(View.VISIBLE);
                }
                holder.createTimeTextView.setText(Utils.formatDisplayDateAndTime(scTaskModel.getCreateTime()));
                holder.usernameTextView.setText(scTaskModel.getUserName());
                holder.taskContactTextView.setText(scTaskModel.getAccount());
                holder.taskNameTextView.setText(scTaskModel.getName());
                holder.taskDeadlineTextView.setText(scTaskModel.getTaskDeadline());
                // Origin type "310", compared ignoring case, uses the patient leave message label
                // for the description; any other type uses the plain describe label. A null origin
                // type would throw here.
                if (scTaskModel.getOriginType().equalsIgnoreCase("310")) {
                    holder.taskDescribeTitle.setText(mContext.getResources().getString(R.string.patient_leave_msg_title));
                } else {
                    holder.taskDescribeTitle.setText(mContext.getResources().getString(R.string.describe));
                }
                holder.taskDescribe.setText(scTaskModel.getTaskDescription());

                String[] taskPriorityItems = mContext.getResources().getStringArray(R.array.taskpriorityitems);
                String priorityStr;
                // Resets the colour to gray first, because a recycled row may still carry the
                // highlight colour from a priority-3 task.
                holder.taskPriorityTextView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                // An empty priority takes the first label. Otherwise the priority is a 1-based
                // index into the label array, e.g. "3" selects index 2 and also turns the text
                // vermilion. A non-numeric value throws NumberFormatException.
                if (Utils.isEmpty(scTaskModel.getPriority())) {
                    priorityStr = taskPriorityItems[0];
                } else {
                    int priority = Integer.parseInt(scTaskModel.getPriority());
                    priorityStr = taskPriorityItems[priority - 1];
                    if (priority == 3) {
                        holder.taskPriorityTextView.setTextColor(mContext.getResources().getColor(R.color.text_vermilion));
                    }
                }
                holder.taskPriorityTextView.setText(priorityStr);
                String[] taskStatusItems = mContext.getResources().getStringArray(R.array.taskstatusitems);
                // isFinish is also 1-based: status 4 shows the label at index 3 of the status
                // array.
                holder.statusTextView.setText(taskStatusItems[scTaskModel.getIsFinish() - 1]);
                // Tagging both clickable views with the task lets the listeners find which task
                // was clicked without knowing the position.
                holder.taskProcessButton.setTag(scTaskModel);
                holder.mListItem.setTag(scTaskModel);
                // The button shows only when the task's operator ID equals the current staff
                // person ID. Statuses 1, 3 and 5 show a process action, status 4 shows a close
                // action, and every other status hides it.
                if (scTaskModel.getOperatorId().equals(staffModel.getPersonID())) {
                    if (scTaskModel.getIsFinish() == 1 || scTaskModel.getIsFinish() == 3 || scTaskModel.getIsFinish() == 5) {
                        holder.taskProcessButton.setVisibility(View.VISIBLE);
                        holder.taskProcessButton.setText(R.string.process);
                    } else if (scTaskModel.getIsFinish() == 4) {
                        holder.taskProcessButton.setVisibility(View.VISIBLE);
                        holder.taskProcessButton.setText(R.string.close);
                    } else {
                        holder.taskProcessButton.setVisibility(View.GONE);
                    }

                } else {
                    holder.taskProcessButton.setVisibility(View.GONE);
                }

                // The last row drops its divider; every other row shows it, so a recycled last row
                // regains its divider.
                if (position == mTaskList.size() - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
                // A new click handler is attached on every bind. It reads the listener field at
                // click time, so a listener set after the list was drawn still gets clicks, and
                // clicks are ignored while none is set.
                holder.taskProcessButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(v);
                        }
                    }
                });

                holder.mListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnRelayoutItemListener != null) {
                            mOnRelayoutItemListener.onClick(view);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    public void refreshListView(List<SCTaskModel> taskList) {
        mTaskList = taskList;
        notifyDataSetChanged();
    }

    /**
     * Gets the action button view whose tag is the task.
     */
    public interface OnProcessClickListener {
        void onClick(View v);
    }

    /**
     * Gets the row layout view whose tag is the task.
     */
    public interface OnRelayoutItemListener {
        void onClick(View v);
    }

    /**
     * Holds every child view of one row, found once when the row is inflated.
     */
    public static class ViewHolder {
        TextView createTimeTextView;
        TextView usernameTextView;
        TextView taskContactTextView;
        TextView taskNameTextView;
        TextView taskDeadlineTextView;
        TextView taskPriorityTextView;
        TextView taskDescribeTitle;
        TextView taskDescribe;
        TextView statusTextView;
        Button taskProcessButton;
        View dividerView;
        RelativeLayout mListItem;

        ImageView timeLineTopIv, timeLineBottomIv;

        public ViewHolder(View convertView) {
            createTimeTextView = (TextView) convertView.findViewById(R.id.create_time_textview);
            usernameTextView = (TextView) convertView.findViewById(R.id.username_textview);
            taskContactTextView = (TextView) convertView.findViewById(R.id.task_contact_textview);
            taskNameTextView = (TextView) convertView.findViewById(R.id.task_name_textview);
            taskDeadlineTextView = (TextView) convertView.findViewById(R.id.task_deadline_textview);
            taskPriorityTextView = (TextView) convertView.findViewById(R.id.task_priority_textview);
            taskDescribeTitle = (TextView) convertView.findViewById(R.id.task_describe_title);
            taskDescribe = (TextView) convertView.findViewById(R.id.task_describe);
            statusTextView = (TextView) convertView.findViewById(R.id.task_status_textview);
            taskProcessButton = (Button) convertView.findViewById(R.id.task_process_button);
            dividerView = convertView.findViewById(R.id.divider_view);
            mListItem = (RelativeLayout) convertView.findViewById(R.id.task_list_view_item);
            timeLineTopIv = (ImageView) convertView.findViewById(R.id.iv_timeline_top);
            timeLineBottomIv = (ImageView) convertView.findViewById(R.id.iv_timeline_bottom);
        }
    }
}

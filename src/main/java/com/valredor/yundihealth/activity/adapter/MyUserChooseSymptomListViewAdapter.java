/*
 * Lists symptom choices in which placeholder entries are disabled headings and the rest are
 * checkable items, keeping each item's checked state in a map from list position to Boolean. Two
 * view types let the list recycle placeholder rows and item rows separately. Each item checkbox
 * carries its position as a tag, so the shared onCheckedChanged handler can record the new state.
 * Tapping a row toggles its checkbox, which in turn fires that handler. Callers read the
 * selections through getSelectedMap.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.healthprofile.SymptomItem;

import java.util.HashMap;
import java.util.List;

public class MyUserChooseSymptomListViewAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private final static int VIEW_TYPE_PLACEHOLDER = 0;
    private final static int VIEW_TYPE_ITEM = 1;

    private List<SymptomItem> mSymptomList;

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Maps position to checked state, keyed by list index. refreshListView does not rebuild it; a
     * position with no entry returns null, which Boolean.TRUE.equals treats as unchecked.
     */
    private HashMap<Integer,Boolean> selectedMap=null;
    /**
     * The list must be non-null here, because initSelectMap reads its size.
     */
    public MyUserChooseSymptomListViewAdapter(List<SymptomItem> list, Context context) {
        this.mContext = context;
        this.mSymptomList = list;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       initSelectMap();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        SymptomItem item = mSymptomList.get(position);
        return !item.isPlaceHolder();
    }

    @Override
    public int getItemViewType(int position) {
        SymptomItem item = mSymptomList.get(position);
        return item.isPlaceHolder() ? VIEW_TYPE_PLACEHOLDER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so the list hands a recycled row only to
        // a position of the same kind.
        return 2;
    }

    public HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    private void initSelectMap(){
        // E.g. 5 entries give keys 0 to 4, all false; placeholder positions get entries too but
        // have no checkbox to change them.
        selectedMap=new HashMap<Integer, Boolean>(mSymptomList.size());
        for(int i=0;i<mSymptomList.size();i++){
            selectedMap.put(i, false);

        }
    }
    @Override
    public int getCount() {
        int count = 0;

        if (mSymptomList != null) {
            count = mSymptomList.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return mSymptomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mSymptomList != null) {
            ViewHolderPlaceHolder viewHolderPlaceHolder;
            // Since rows are recycled per view type, a reused convertView already has this
            // position's layout, so the tag casts below match.
            if (convertView == null) {
                if (getItemViewType(position) == VIEW_TYPE_PLACEHOLDER) {
                    convertView = mInflater.inflate(R.layout.activity_myuser_addsyptom_listview_placeholder, null);

                    viewHolderPlaceHolder = new ViewHolderPlaceHolder();
                    viewHolderPlaceHolder.descriptionTextView = (TextView) convertView.findViewById(R.id.myuser_syptom_description_textview);
                    convertView.setTag(viewHolderPlaceHolder);
                } else {
                    convertView = mInflater.inflate(R.layout.activity_myuser_addsyptom_listview_item, null);

                    ViewHolderItem viewHolder = new ViewHolderItem();
                    viewHolder.descriptionRootRl = (RelativeLayout) convertView.findViewById(R.id.myuser_syptom_description_root);
                    viewHolder.descriptionTextView = (TextView) convertView.findViewById(R.id.myuser_syptom_description_textview);
                    viewHolder.selectCheckbox = (CheckBox) convertView.findViewById(R.id.myuser_syptom_description_radiobutton);
                    // Attached once per inflated item row; this adapter handles every checkbox
                    // through the same method.
                    viewHolder.selectCheckbox.setOnCheckedChangeListener(this);
                    convertView.setTag(viewHolder);
                }
            }

            if (getItemViewType(position) == VIEW_TYPE_PLACEHOLDER) {
                viewHolderPlaceHolder = (ViewHolderPlaceHolder) convertView.getTag();
                if (viewHolderPlaceHolder != null) {
                    SymptomItem symptomItem = mSymptomList.get(position);

                    viewHolderPlaceHolder.descriptionTextView.setText(symptomItem.description);
                }
            } else {
                final ViewHolderItem viewHolder = (ViewHolderItem) convertView.getTag();
                if (viewHolder != null) {
                    SymptomItem symptomItem = mSymptomList.get(position);

                    viewHolder.descriptionTextView.setText(symptomItem.description);
                    // The tag must be set before setChecked, because setChecked can fire
                    // onCheckedChanged, which reads the tag; with a stale tag a reused row would
                    // write into its previous position.
                    viewHolder.selectCheckbox.setTag(position);
                    viewHolder.selectCheckbox.setChecked(Boolean.TRUE.equals(selectedMap.get(position)));
                    // Flips the checkbox from the map's current value; the map itself is updated
                    // by onCheckedChanged, not here.
                    viewHolder.descriptionRootRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Boolean isNeedCheck = selectedMap.get(position);
                            viewHolder.selectCheckbox.setChecked(!Boolean.TRUE.equals(isNeedCheck));
                        }
                    });
                }
            }

        }

        return convertView;
    }

    public void refreshListView(List<SymptomItem> list){
        this.mSymptomList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unboxes the position stored in getView; a checkbox without an Integer tag would throw
        // here.
        int tag=(Integer) buttonView.getTag();//根据tag定位当前位置
        selectedMap.put(tag,isChecked);//更新集合当中的值
    }

    public static class ViewHolderItem {
        public RelativeLayout descriptionRootRl;
        public TextView descriptionTextView;
        public CheckBox selectCheckbox;
    }

    public static class ViewHolderPlaceHolder {
        public TextView descriptionTextView;
    }
}

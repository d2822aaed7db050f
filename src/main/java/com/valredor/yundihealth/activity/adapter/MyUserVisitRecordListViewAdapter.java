/*
 * Binds a list of symptom records into timeline rows, each showing the formatted record date, an
 * optional description and up to three image grids for the symptom, medical-record and
 * prescription attachments. Each grid gets a new MyUserSymptomImageAdapter, tagged with an image
 * type and the row position, that receives the listener from setImageClickListener if one is set.
 * refreshListView swaps the whole list and asks the list view to redraw. Rows are recycled through
 * a ViewHolder kept in the view tag, so every branch sets each view's visibility explicitly to
 * undo what the previous row left behind.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.android.async.Log;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.NoScrollGridView;

import java.util.List;

public class MyUserVisitRecordListViewAdapter extends BaseAdapter
{
    private List<SCBasicSymptomsModel>   mSymptomList;

    private Context                      mContext;

    private LayoutInflater               mInflater;
    
    /**
     * Passed to every image adapter built in getView. It is read only while a row is bound, so
     * rows bound before setImageClickListener keep adapters without it until the list redraws.
     */
    private MyUserSymptomImageAdapter.SymptomImageClickListener imageClickListener;

    private static final String          TAG = MyUserVisitRecordListViewAdapter.class.getSimpleName();

    /**
     * The list is kept as given, not copied, so later changes made by the caller show up on the
     * next redraw.
     */
    public MyUserVisitRecordListViewAdapter(List<SCBasicSymptomsModel> symptomModelList, Context context)
    {

        this.mContext = context;
        this.mSymptomList = symptomModelList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setImageClickListener(MyUserSymptomImageAdapter.SymptomImageClickListener listener)
    {
        this.imageClickListener = listener;
    }

    /**
     * A null list counts as empty, so the list view never calls getView while mSymptomList is
     * null.
     */
    @Override
    public int getCount()
    {

        return mSymptomList == null ? 0 : mSymptomList.size();
    }

    /**
     * No bounds check is done here, so callers must pass a position below getCount().
     */
    @Override
    public Object getItem(int position)
    {

        return mSymptomList.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        return 0;
    }

    /**
     * Binding runs top to bottom for the given position. It sets the timeline connectors and the
     * divider, fills the date and description, and then builds or hides each of the three
     * attachment grids.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        Log.e(TAG, "refresh listview");
        if (mSymptomList != null)
        {
            ViewHolder viewHolder = null;

            // A new row is inflated and its child views are looked up once. A recycled row reuses
            // the ViewHolder stored in its tag.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.activity_visitrecord_listview_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            else
            {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder != null)
            {
                // The connector lines above and below the timeline dot are set by position. For
                // three records, row 0 hides the top line, row 1 shows both and row 2 hides the
                // bottom line. A single record hides both, so no line hangs off an isolated dot.
                if (position == 0)
                {
                    if (mSymptomList.size() == 1)
                    {
                        viewHolder.timeLineTopIv.setVisibility(View.INVISIBLE);
                        viewHolder.timeLineBottomIv.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        viewHolder.timeLineTopIv.setVisibility(View.INVISIBLE);
                        viewHolder.timeLineBottomIv.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (position == mSymptomList.size() - 1)
                    {
                        viewHolder.timeLineTopIv.setVisibility(View.VISIBLE);
                        viewHolder.timeLineBottomIv.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        viewHolder.timeLineTopIv.setVisibility(View.VISIBLE);
                        viewHolder.timeLineBottomIv.setVisibility(View.VISIBLE);
                    }
                }
                
                if(position == mSymptomList.size() -1)
                {
                    viewHolder.dividerView.setVisibility(View.GONE);
                }
                else
                {
                    viewHolder.dividerView.setVisibility(View.GONE);                   
                }
                SCBasicSymptomsModel symptomModel = mSymptomList.get(position);
                viewHolder.timeTextView.setText(Utils.formatDisplayDateAndTime(symptomModel.getRecordDate()));                
                // An empty description hides the text view and clears its text, so a recycled row
                // cannot show the previous record's description.
                if (Utils.isEmpty(symptomModel.getSymptomsDescription()))
                {
                    viewHolder.symptomTextView.setVisibility(View.GONE);
                    viewHolder.symptomTextView.setTextColor(mContext.getResources().getColor(R.color.black));
                    viewHolder.symptomTextView.setText("");
                }
                else
                {
                  viewHolder.symptomTextView.setVisibility(View.VISIBLE);
                  viewHolder.symptomTextView.setTextColor(mContext.getResources().getColor(R.color.black));
                    viewHolder.symptomTextView.setText(symptomModel.getSymptomsDescription());
                }

                // The symptom attachments go into the check-report grid with image type 2. Its
                // surrounding info view is set to GONE whether or not there are files.
                if (symptomModel.getSymptomAttachFiles() != null && !symptomModel.getSymptomAttachFiles().isEmpty())
                {
                    viewHolder.checkReportOtherInfoView.setVisibility(View.GONE);
                    // A new adapter is made on every bind rather than reused. The row position is
                    // passed in so that a click can be traced back to this record in mSymptomList.
                    MyUserSymptomImageAdapter mAdapter = new MyUserSymptomImageAdapter(mContext,
                            symptomModel.getSymptomAttachFiles());
                    mAdapter.setImageType(2);
                    mAdapter.setSymptomIndex(position);
                    if(imageClickListener != null)
                    {
                        mAdapter.setSymptomImageClickListener(imageClickListener);
                    }
                    viewHolder.checkReportImageGridView.setAdapter(mAdapter);
                    
                }
                else
                {
                    viewHolder.checkReportOtherInfoView.setVisibility(View.GONE);
                }

                // Medical-record attachments use image type 0. Their section is shown only when
                // the list is non-null and non-empty, and hidden otherwise.
                if (symptomModel.getMedicalRecordAttachFiles() != null
                        && !symptomModel.getMedicalRecordAttachFiles().isEmpty())
                {
                    viewHolder.medicalRecordOtherInfoView.setVisibility(View.VISIBLE);
                    MyUserSymptomImageAdapter mAdapter = new MyUserSymptomImageAdapter(mContext,
                            symptomModel.getMedicalRecordAttachFiles());
                    mAdapter.setImageType(0);
                    mAdapter.setSymptomIndex(position);
                    if(imageClickListener != null)
                    {
                        mAdapter.setSymptomImageClickListener(imageClickListener);
                    }
                    viewHolder.medicalRecordImageGridView.setAdapter(mAdapter);
                }
                else
                {
                    viewHolder.medicalRecordOtherInfoView.setVisibility(View.GONE);
                }

                // Prescription attachments use image type 1 and follow the same show-or-hide rule
                // as the medical-record section.
                if (symptomModel.getPrescriptionAttachFiles() != null
                        && !symptomModel.getPrescriptionAttachFiles().isEmpty())
                {
                    viewHolder.prescriptionOtherInfoView.setVisibility(View.VISIBLE);
                    MyUserSymptomImageAdapter mAdapter = new MyUserSymptomImageAdapter(mContext,
                            symptomModel.getPrescriptionAttachFiles());
                    mAdapter.setImageType(1);
                    mAdapter.setSymptomIndex(position);
                    if(imageClickListener != null)
                    {
                        mAdapter.setSymptomImageClickListener(imageClickListener);
                    }
                    viewHolder.prescriptionImageGridView.setAdapter(mAdapter);
                }
                else
                {
                    viewHolder.prescriptionOtherInfoView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Replaces the backing list, which may be null to clear it, and has the list view request
     * every visible row again.
     */
    public void refreshListView(List<SCBasicSymptomsModel> symptomList)
    {

        this.mSymptomList = symptomList;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views found in activity_visitrecord_listview_item, so that recycled
     * rows skip the findViewById lookups.
     */
    public static class ViewHolder
    {
        ImageView timelineImageView;

        TextView timeTextView;

        TextView symptomTextView;

        View checkReportOtherInfoView;

        View medicalRecordOtherInfoView;

        View prescriptionOtherInfoView;

        NoScrollGridView checkReportImageGridView;
        
        NoScrollGridView medicalRecordImageGridView;

        NoScrollGridView prescriptionImageGridView;

        View dividerView;

        ImageView timeLineTopIv;
        
        ImageView timeLineBottomIv;

        public ViewHolder(View view)
        {

            timelineImageView = (ImageView) view.findViewById(R.id.symptom_timeline_imageview);
            timeTextView = (TextView) view.findViewById(R.id.symptom_time_textview);
            symptomTextView = (TextView) view.findViewById(R.id.symptom_description_textview);
            checkReportOtherInfoView = view.findViewById(R.id.symptom_otherinfo);
            
            medicalRecordOtherInfoView = view.findViewById(R.id.medical_record_otherinfo);
            prescriptionOtherInfoView = view.findViewById(R.id.prescription_otherinfo);
            checkReportImageGridView = (NoScrollGridView) view.findViewById(R.id.symptom_image_gridview);
            medicalRecordImageGridView = (NoScrollGridView) view.findViewById(R.id.medical_record_image_gridview);
            prescriptionImageGridView = (NoScrollGridView) view.findViewById(R.id.prescription_image_gridview);
            dividerView = (View) view.findViewById(R.id.divider_view);
            timeLineTopIv = (ImageView) view.findViewById(R.id.iv_symptom_timeline_top);
            timeLineBottomIv = (ImageView) view.findViewById(R.id.iv_symptom_timeline_bottom);
        }
    }
}

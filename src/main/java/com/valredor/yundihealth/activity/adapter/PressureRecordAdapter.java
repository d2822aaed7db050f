/*
 * Shows blood-pressure measurements as date headers, each followed by that date's readings, with
 * headers marked as pinned for PinnedSectionListView. PressureDateIndex walks a measurement list
 * once and builds a flattened list of PressureEntry rows, type 1 for a date header and type 0 for
 * a reading, each tagged with its section index and its position in the flattened list. The
 * adapter takes that flattened list plus the header list and answers SectionIndexer queries from
 * those stored indices without searching. getView renders headers as their text and readings as
 * systolic/diastolic, pulse, time, a remark dot, a source icon and an evaluation label colored by
 * result.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.model.PressureEntry;

import java.util.ArrayList;
import java.util.List;

public class PressureRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
	@SuppressWarnings("unused")
	private static final String TAG = PressureRecordAdapter.class.getSimpleName();

	private Context mContext = null;

	private LayoutInflater mInflater = null;

	/**
	 * Headers and readings interleaved; the index in this list is the adapter position.
	 */
	private List<PressureEntry> mPressureEntryList = null;

	/**
	 * Header entries only, in order; the index in this list is the section index.
	 */
	private List<PressureEntry> mSections = null;

	public PressureRecordAdapter(Context context,
			List<PressureEntry> glucoseMapList, List<PressureEntry> sections) {
		super();
		this.mContext = context;
		this.mPressureEntryList = glucoseMapList;
		this.mSections = sections;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mPressureEntryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPressureEntryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry's type picks both the layout to inflate and the holder kind stored in the tag;
		// getItemViewType returns the same type, so a recycled view always carries the matching
		// holder.
		PressureEntry currEntry = mPressureEntryList.get(position);
		int itemType = currEntry.type;
		ViewHolderItem viewHolderItem = null;
		ViewHolderSection viewHolderSection = null;

		if (convertView == null) {
			if (itemType == 1) {
				convertView = mInflater.inflate(R.layout.pressure_list_section,
						null);
				viewHolderSection = new ViewHolderSection();

				viewHolderSection.dateTextView = (TextView) convertView
						.findViewById(R.id.textview_date);

				convertView.setTag(viewHolderSection);
			} else {
				convertView = mInflater.inflate(R.layout.pressure_list_item, null);
				viewHolderItem = new ViewHolderItem();

				viewHolderItem.pressureIndicatorImageView = (ImageView) convertView
						.findViewById(R.id.imageview_pressure_indicator);
				viewHolderItem.pressureTextView = (TextView) convertView
						.findViewById(R.id.textview_pressure);
				viewHolderItem.pulseTextView = (TextView) convertView
						.findViewById(R.id.textview_pulse);
				viewHolderItem.timeTextView = (TextView) convertView
						.findViewById(R.id.textview_time);
				viewHolderItem.pressureLevelTv = (TextView) convertView.findViewById(R.id.pressure_level);
				viewHolderItem.imageView = (ImageView) convertView.findViewById(R.id.imageView2);

				convertView.setTag(viewHolderItem);

			}
		}

		int sectionIndex = getSectionForPosition(position);
		
		if (itemType == 1) {
			viewHolderSection = (ViewHolderSection) convertView.getTag();

			viewHolderSection.dateTextView.setText(currEntry.toString());

		} else {
			viewHolderItem = (ViewHolderItem) convertView.getTag();
			SCPressureModel currentModel = (SCPressureModel) currEntry.entryObject;
			
			StringBuffer pressureBuffer = new StringBuffer();
			// Systolic and diastolic joined by '/', e.g. "128/84".
			pressureBuffer.append(currentModel.getSystolic()).append("/").append(currentModel.getDiastolic());
			viewHolderItem.pressureTextView.setText(pressureBuffer.toString());
			
			// An average flag of "1" wins over the blood-pressure type; type "0" and "1" pick the
			// home and hospital icons. Any other value makes the icon INVISIBLE, so the row keeps
			// its space.
			if(currentModel.getIsAverage() != null && currentModel.getIsAverage().equals("1")){
				viewHolderItem.pressureIndicatorImageView.setVisibility(View.VISIBLE);
				viewHolderItem.pressureIndicatorImageView.setImageResource(R.drawable.history_pressure_item_average);
			}
			else if ( currentModel.getBloodPressureType() != null && currentModel.getBloodPressureType().equals("0") ) {
				viewHolderItem.pressureIndicatorImageView.setVisibility(View.VISIBLE);
				viewHolderItem.pressureIndicatorImageView.setImageResource(R.drawable.history_pressure_item_home);
			}
			else if ( currentModel.getBloodPressureType() != null && currentModel.getBloodPressureType().equals("1") ) {
				viewHolderItem.pressureIndicatorImageView.setVisibility(View.VISIBLE);
				viewHolderItem.pressureIndicatorImageView.setImageResource(R.drawable.history_pressure_item_hospital);
			}
			else {
				viewHolderItem.pressureIndicatorImageView.setVisibility(View.INVISIBLE);
			}

			
			// A missing, empty or "0" pulse shows the placeholder "无" instead of a number.
			if(currentModel.getPluse() != null && (!currentModel.getPluse().isEmpty()) && (!currentModel.getPluse().equals("0"))){
				viewHolderItem.pulseTextView.setText(currentModel.getPluse());
			}else{
				viewHolderItem.pulseTextView.setText("无");
			}
			
			// Reformats the measure time from "yyyy-MM-dd HH:mm:ss" to hours and minutes only,
			// since the section header already carries the date.
			String timeStr = Utils.StringPattern(currentModel.getMeasureTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
			viewHolderItem.timeTextView.setText(timeStr);
			
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.layer_list_red_dot, null);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set here; the
			// dot goes right of the time when a remark exists and is removed otherwise, clearing
			// it from recycled rows.
			drawable.setBounds(1, 1, 40, 60);
			if(!Utils.isEmpty(currentModel.getRemark())){
				viewHolderItem.timeTextView.setCompoundDrawables(null, null,drawable, null);//设置有备注的红点显示
			} else {
				viewHolderItem.timeTextView.setCompoundDrawables(null, null, null, null);
			}
			
			if (currentModel.getEvaluation() != null) {
				String str = "";
				// When ext1 is "1", codes follow one scale: 0 normal, 1 to 3 grades, 4 high
				// normal, -1 low, -5 systolic normal with low diastolic, 99 invalid. The -5 label
				// is the longest and gets text size 10, the rest 15.
				if (currentModel.getExt1() != null && currentModel.getExt1().equals("1")) {
					if (currentModel.getEvaluation() == -5)
						viewHolderItem.pressureLevelTv.setTextSize(10);
					else
						viewHolderItem.pressureLevelTv.setTextSize(15);
					switch (currentModel.getEvaluation()) {
					case 0:
						str = "正常";
						break;
					case 1:
						str = "1级";
						break;
					case 2:
						str = "2级";
						break;
					case 3:
						str = "3级";
						break;
					case 99:
						str = "无效测量";
						break;
					case -1:
						str = "低血压";
						break;
					case 4:
						str = "正常高值";
						break;
					case -5:
						str = "收缩压正常/舒张压低";
						break;
					}
					
				}
				else {
					// Otherwise codes run from -3 (severe low) through 0 (normal) to 3 (severe
					// high), plus 99 for invalid; a code matching no case leaves the label empty.
					switch(currentModel.getEvaluation()) {
					case -1:
						str = "轻度偏低";
						break;
					case 0:
						str = "正常";
						break;
					case 1:
						str = "轻度偏高";
						break;
					case 2:
						str = "中度偏高";
						break;
					case 3:
						str = "重度偏高";
						break;
					case -2:
						str = "中度偏低";
						break;
					case -3:
						str = "重度偏低";
						break;
					case 99:
						str = "无效测量";
						break;
					}
				}
				
				viewHolderItem.pressureLevelTv.setText(str);
				
				// Gray heart for codes 0, 4, -5 and 99; any other code, such as 1 or -2, gets the
				// red heart.
				if (currentModel.getEvaluation() == 0 || currentModel.getEvaluation() == 4
						|| currentModel.getEvaluation() == -5 || currentModel.getEvaluation() == 99) {
					viewHolderItem.imageView.setImageResource(R.drawable.heart_gray);
				}
				else {
					viewHolderItem.imageView.setImageResource(R.drawable.heart_red);
				}
			}
			else {
				// With no evaluation, label and heart are cleared so a recycled row shows neither.
				viewHolderItem.pressureLevelTv.setText("");
				viewHolderItem.imageView.setImageDrawable(null);
			}
			// All three value texts share one color, chosen from the evaluation code by
			// Utils.praserMeasureResultColor.
			viewHolderItem.pulseTextView.setTextColor(
					mContext.getResources().getColor(Utils.praserMeasureResultColor(currentModel.getEvaluation())));
			viewHolderItem.pressureTextView.setTextColor(
					mContext.getResources().getColor(Utils.praserMeasureResultColor(currentModel.getEvaluation())));
			viewHolderItem.pressureLevelTv.setTextColor(
					mContext.getResources().getColor(Utils.praserMeasureResultColor(currentModel.getEvaluation())));
		}
		return convertView;
	}

	/**
	 * True when diastolic lies in 60..90 and systolic in 90..140, both inclusive: 135/85 passes,
	 * 145/85 fails. Integer.parseInt throws NumberFormatException on text that is not a whole
	 * number.
	 */
	private boolean isPressureStandard(SCPressureModel _pressureModel) {
		int diastolicPressureUpLimit = 90;
		int diastolicPressureDownLimit = 60;
		int systolicPressureUpLimit = 140;
		int systolicPressureDownLimit = 90;
		return (diastolicPressureUpLimit >= Integer.parseInt(_pressureModel
				.getDiastolic()))
				&& (diastolicPressureDownLimit <= Integer
						.parseInt(_pressureModel.getDiastolic()))
				&& (systolicPressureUpLimit >= Integer.parseInt(_pressureModel
						.getSystolic()))
				&& (systolicPressureDownLimit <= Integer
						.parseInt(_pressureModel.getSystolic()));
	}

	/**
	 * Both lists must come from the same indexing pass, since the positions and section indices
	 * stored in each refer to the other.
	 */
	public void refreshListView(List<PressureEntry> glucoseMapList,
			List<PressureEntry> sections) {
		this.mPressureEntryList = glucoseMapList;
		this.mSections = sections;
		this.notifyDataSetChanged();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// The header's stored position in the flattened list; with dates A, A, B, section 1 maps
		// to position 3.
		return mSections.get(sectionIndex).position;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Readings and headers both carry their section index, so this is a direct lookup.
		return mPressureEntryList.get(position).sectionIndex;
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	@Override
	public int getItemViewType(int position) {
		// 0 for readings and 1 for headers; it must stay below getViewTypeCount, which is 2.
		return ((PressureEntry) getItem(position)).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only date headers stay pinned.
		return viewType == 1;
	}

	public static class ViewHolderSection {
		public TextView dateTextView;
	}

	public static class ViewHolderItem {
		public ImageView pressureIndicatorImageView;

		public TextView pressureTextView;

		public TextView pulseTextView;

		public TextView timeTextView;
		
		public TextView pressureLevelTv;
		
		public ImageView imageView;
	}

	/**
	 * doIndex must run before any getter or SectionIndexer method, because the entry and header
	 * lists are null until it builds them.
	 */
	public static class PressureDateIndex implements SectionIndexer{
		private List<SCPressureModel> mPressureModelList = null;
		
		private List<PressureEntry> mPressureEntryList = null;
		
		private List<PressureEntry> mSections = null;
		
		public PressureDateIndex(List<SCPressureModel> pressureModelList){
			this.mPressureModelList = pressureModelList;
		}
		
		/**
		 * Opens a new header whenever a reading's date part differs from the previous reading's,
		 * so grouping follows input order: dates A, A, B give header A at 0, readings at 1 and 2,
		 * header B at 3 and a reading at 4. A later reading dated A again would start a second A
		 * header. Empty input yields two empty lists.
		 */
		public void doIndex() {
			this.mPressureEntryList = new ArrayList<PressureEntry>();
			this.mSections = new ArrayList<PressureEntry>();
			int size = mPressureModelList.size();
			
			String prevDateStr = null;
			String currentDateStr = null;
			
			for(int i = 0; i < size; i++){
				SCPressureModel pressureModel = mPressureModelList.get(i);
				// The first reading always opens section 0, its header at position 0 and the
				// reading at position 1.
				if(i == 0){
					prevDateStr = Utils.getYMDDatePart(pressureModel.getMeasureTime());
					PressureEntry currentSection = new PressureEntry(1, prevDateStr);
					currentSection.sectionIndex = 0;
					currentSection.position = 0;
					mSections.add(currentSection);
					mPressureEntryList.add(currentSection);
					
					PressureEntry currentItem = new PressureEntry(0, pressureModel);
					currentItem.sectionIndex = 0;
					currentItem.position = 1;
					mPressureEntryList.add(currentItem);
				}else{
					currentDateStr = Utils.getYMDDatePart(pressureModel.getMeasureTime());
					if(currentDateStr.equalsIgnoreCase(prevDateStr)){
						PressureEntry currentItem = new PressureEntry(0, pressureModel);
						currentItem.sectionIndex = mSections.size() - 1;
						// The size read before add equals the index the item lands at.
						currentItem.position = mPressureEntryList.size();
						mPressureEntryList.add(currentItem);
					}else{
						PressureEntry currentSection = new PressureEntry(1, currentDateStr);
						currentSection.sectionIndex = mSections.size();
						currentSection.position = mPressureEntryList.size();
						mSections.add(currentSection);
						mPressureEntryList.add(currentSection);
						
						//更换时间
						prevDateStr = currentDateStr;
						
						PressureEntry currentItem = new PressureEntry(0, pressureModel);
						currentItem.sectionIndex = currentSection.sectionIndex;
						currentItem.position = mPressureEntryList.size();
						mPressureEntryList.add(currentItem);
					}
				}
			}
			
		}
		
		public List<PressureEntry> getPressureEntryList(){
			return mPressureEntryList;
		}
		
		@Override
		public int getPositionForSection(int sectionIndex) {
			return mSections.get(sectionIndex).position;
		}

		@Override
		public int getSectionForPosition(int position) {
			return mPressureEntryList.get(position).sectionIndex;
		}

		@Override
		public Object[] getSections() {
			// Array of the header entries, one per section, in section order.
			return mSections.toArray();
		}

		public List getSectionList() {
			return mSections;
		}
		
	}
}

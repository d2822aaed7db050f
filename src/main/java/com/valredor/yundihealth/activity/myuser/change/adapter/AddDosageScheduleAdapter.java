/*
 * Builds the editable rows of a dosage schedule, one per SCMedicalSchemeDetailModel in the list
 * held by the adapter. Each row shows the drug name, product, class, dose, dose unit and either a
 * time-interval or a frequency summary. User edits to the dose and unit are written straight back
 * into that row's model. Taps on delete, on the drug name and on the interval/frequency area are
 * handed by row index to the OnClickListener set through setOnClickListener. The caller must swap
 * the whole list with refresh to show changes it makes itself.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCMedicalSchemeDetailModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.DecimalTextWatcher;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class AddDosageScheduleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list; each row reads from it and writes dose and unit edits back into its elements,
     * and refresh replaces it.
     */
    private List<SCMedicalSchemeDetailModel> userDoseDetailModels;
    private OnClickListener mOnClickListener;

    /**
     * Labels loaded once from string arrays; the unit picker lists them and matches the shown unit
     * text against them.
     */
    private List<String> mDrugDoseUnits;
    /**
     * Indexed by the numeric ids in a time interval's standard period string, so those ids must be
     * valid positions in this array.
     */
    private List<String> mTimeIntervals;
    /**
     * Indexed by a frequency's cycle minus one, so cycle values start at 1.
     */
    private List<String> mFrequencyTimes;

    public AddDosageScheduleAdapter(Context context, List<SCMedicalSchemeDetailModel> userDoseDetailModels) {
        mContext = context;
        this.userDoseDetailModels = userDoseDetailModels;
        mDrugDoseUnits = Arrays.asList(mContext.getResources().getStringArray(R.array.choose_drug_dosage_unit));
        mTimeIntervals = Arrays.asList(mContext.getResources().getStringArray(R.array.edit_dosage_schedule_time_interval_titles));
        mFrequencyTimes = Arrays.asList(mContext.getResources().getStringArray(R.array.spinner_dosage_frequency_time));
    }

    /**
     * Callbacks receive the row index captured when the row was bound, which is the position in
     * the current list.
     */
    public interface OnClickListener {
        void onDeleteClick(int index);

        void onDrugNameClick(int index);

        void onmTimeIntervalOrFrequencyClick(int index);
    }

    @Override
    public int getCount() {
        // A null list shows zero rows rather than failing.
        return null == userDoseDetailModels ? 0 : userDoseDetailModels.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int index = position;
        // Inflates a fresh row on every call and ignores convertView, so listeners and text
        // watchers bound by configDrugDetailView never carry over from another position.
        View view = createDrugDetailView();

        final SCMedicalSchemeDetailModel userDoseDetailModel = userDoseDetailModels.get(position);
        configDrugDetailView(index, view, userDoseDetailModel);

        return view;
    }

    public void refresh(List<SCMedicalSchemeDetailModel> userDoseDetailModels) {
        this.userDoseDetailModels = userDoseDetailModels;
        notifyDataSetChanged();
    }

    private View createDrugDetailView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_add_dosage_schedule, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    /**
     * Fills one row from its model; rows without a drug id show only a prompt, a row number and
     * delete, while rows with a drug get their dose, unit, summary and editing handlers.
     */
    private void configDrugDetailView(final int index, View view, final SCMedicalSchemeDetailModel model) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Row numbers shown to the user are 1-based.
        viewHolder.mDrugNumTv.setText(index + 1 + "");

        viewHolder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener) {
                    mOnClickListener.onDeleteClick(index);
                }
            }
        });

        // No drug chosen yet: clear the product and class, show the input prompt and let a tap on
        // the name ask the listener to pick a drug for this index.
        if (Utils.isEmpty(model.getDrugId())) {
            viewHolder.mProductNameTv.setText("");
            viewHolder.mDrugClassTv.setText("");
            viewHolder.mDrugNameTv.setText(R.string.input_drug);
            viewHolder.mDrugNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnClickListener) {
                        mOnClickListener.onDrugNameClick(index);
                    }
                }
            });
        } else {
            String name = "";
            String productName = "";
            // For drug id "0" the name and product come from the detail model's own fields; any
            // other id takes them from the attached SCDrugModel, and only that path fills the
            // class and sets up the dose limit check.
            if (model.getDrugId().equals("0")) {
                name = TextUtils.isEmpty(model.getDrugName()) ? "" : model.getDrugName();
                productName = TextUtils.isEmpty(model.getProductName()) ? "" : model.getProductName();
            } else {
                if (null != model.getDrugModel()) {
                    name = TextUtils.isEmpty(model.getDrugModel().getDrugCName()) ? "" : model.getDrugModel().getDrugCName();
                    productName = TextUtils.isEmpty(model.getDrugModel().getProductName()) ? "" : model.getDrugModel().getProductName();

                    //药物分类
                    viewHolder.mDrugClassTv.setText(getDrugClass(model));

                    //药物剂量限制
                    final String maxDrugDose = Utils.isEmpty(model.getDrugModel().getMaxDrugDose()) ? "" : model.getDrugModel().getMaxDrugDose();
                    // On losing focus the dose is read from the model, not from the EditText; the
                    // text watcher below keeps the model in step with each edit. The boolean from
                    // checkValueValid is not used, so this only shows toasts.
                    viewHolder.mDrugDoseEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                checkValueValid(model.getDrugDose(), maxDrugDose);
                            }
                        }
                    });

                }
            }
            viewHolder.mDrugNameTv.setText(name);
            viewHolder.mProductNameTv.setText("(" + productName + ")");
            // Clears any name click handler, since a drug is already set for this row.
            viewHolder.mDrugNameTv.setOnClickListener(null);

            viewHolder.mDrugDoseEt.setText(model.getDrugDose());

            viewHolder.mDrugDoseUnitTv.setText(model.getDrugDoseUnit());

            // The summary is built from the time interval when it has a standard period; otherwise
            // it is built from the frequency.
            String timeIntervalOrFrequencyStr = "";
            try {
                if (null != model.getTimeInterval() && null != model.getTimeInterval().getStandardPeriod()) {
                    String timeIntervalIdStr = model.getTimeInterval().getStandardPeriod();
                    if (!TextUtils.isEmpty(timeIntervalIdStr)) {
                        // Example: standard period "0,2" gives mTimeIntervals[0] + "/" +
                        // mTimeIntervals[2] + "/", and the trailing slash is then either trimmed
                        // or followed by the other period.
                        String[] timeIntervalIds = timeIntervalIdStr.split(",");
                        for (String timeIntervalId : timeIntervalIds) {
                            timeIntervalOrFrequencyStr += mTimeIntervals.get(Integer.valueOf(timeIntervalId)) + "/";
                        }
                        if (timeIntervalOrFrequencyStr.length() > 0) {
                            if (TextUtils.isEmpty(model.getTimeInterval().getOtherPeriod())) {
                                timeIntervalOrFrequencyStr = timeIntervalOrFrequencyStr.substring(0, timeIntervalOrFrequencyStr.length() - 1);
                            } else {
                                timeIntervalOrFrequencyStr += model.getTimeInterval().getOtherPeriod();
                            }
                        } else {
                            timeIntervalOrFrequencyStr += model.getTimeInterval().getOtherPeriod();
                        }
                    } else {
                        timeIntervalOrFrequencyStr += model.getTimeInterval().getOtherPeriod();
                    }
                } else {
                    // Example: num 2, cycle 1 and times 3 join as "2" + mFrequencyTimes[0] + "3" +
                    // the unit-time string.
                    timeIntervalOrFrequencyStr = model.getFrequency().getNum() + mFrequencyTimes.get(Integer.valueOf(model.getFrequency().getCycle()) - 1) + model.getFrequency().getTimes() + mContext.getString(R.string.unit_time_title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.mTimeIntervalOrFrequencyTv.setText(timeIntervalOrFrequencyStr);
            viewHolder.mTimeIntervalOrFrequencyLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnClickListener) {
                        mOnClickListener.onmTimeIntervalOrFrequencyClick(index);
                    }
                }
            });

            // Each edit to the dose is written into the model through setDrugDose, which the focus
            // check reads later.
            DecimalTextWatcher decimalTextWatcher = new DecimalTextWatcher(5, 2);
            decimalTextWatcher.setOnTextWatcher(new DecimalTextWatcher.OnTextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    model.setDrugDose(s.toString());
                }
            });
            viewHolder.mDrugDoseEt.addTextChangedListener(decimalTextWatcher);

            viewHolder.mDrugDoseUnitLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is built on each tap; choosing an entry updates both the shown
                    // unit and the model.
                    OptionsPickerView mDrugDoseUnitOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            viewHolder.mDrugDoseUnitTv.setText(mDrugDoseUnits.get(options1));
                            model.setDrugDoseUnit(mDrugDoseUnits.get(options1));
                        }
                    })
                            .setSubmitColor(Color.WHITE)
                            .setCancelColor(Color.WHITE)
                            .setDividerType(WheelView.DividerType.FILL)
                            .setBgColor(ContextCompat.getColor(mContext, R.color.default_bg_gray))
                            .setTitleBgColor(ContextCompat.getColor(mContext, R.color.app_base_color))
                            .build();

                    mDrugDoseUnitOptions.setPicker(mDrugDoseUnits);

                    // Preselects the entry equal to the shown unit text, and falls back to the
                    // first entry when none matches.
                    int drugDoseUnitId = 0;
                    for (int i = 0; i < mDrugDoseUnits.size(); i++) {
                        String drugDoseUnit = viewHolder.mDrugDoseUnitTv.getText().toString();
                        if (drugDoseUnit.equals(mDrugDoseUnits.get(i))) {
                            drugDoseUnitId = i;
                            break;
                        }
                    }
                    mDrugDoseUnitOptions.setSelectOptions(drugDoseUnitId);
                    mDrugDoseUnitOptions.show();
                }
            });
        }
    }

    /**
     * Returns false and toasts for an empty, unparseable or zero dose. A dose above a parseable
     * maximum only toasts, and the result is still true. Examples: "0" gives false, "abc" gives
     * false, and "12.5" against a maximum of "10" toasts but gives true.
     */
    private boolean checkValueValid(String drugDoseText, String maxDrugDose) {
        boolean result = false;
        if (TextUtils.isEmpty(drugDoseText)) {
            Toast.makeText(mContext, R.string.dose_volume_not_null, Toast.LENGTH_SHORT).show();
        } else {
            float drugDose;
            try {
                drugDose = Float.parseFloat(drugDoseText);
                if (drugDose == 0.0f) {
                    Toast.makeText(mContext, R.string.dose_volume_not_0, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (Exception e) {
                Toast.makeText(mContext, R.string.dose_volume_not_valid, Toast.LENGTH_SHORT).show();
                return false;
            }
            // An empty maximum means there is no limit to check; a maximum that cannot be parsed
            // is reported as an invalid value.
            if (!Utils.isEmpty(maxDrugDose)) {
                try {
                    float maxDrug = Float.parseFloat(maxDrugDose);
                    drugDose = Float.parseFloat(drugDoseText);
                    if (drugDose > maxDrug) {
                        Toast.makeText(mContext, R.string.dose_volume_max_drug_dose, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, R.string.dose_volume_not_valid, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            result = true;
        }
        return result;
    }

    //获得药物分类：各级分类以"/"连接，遇到空的一级即停止
    private String getDrugClass(SCMedicalSchemeDetailModel model) {
        // Example: classes "A", "B", "" and "D" give "A/B", because the loop stops at the empty
        // third level and ignores the fourth.
        if (null == model) {
            return "";
        } else {
            SCDrugModel drugModel = model.getDrugModel();
            if (null != drugModel) {
                String drugClassString = "";
                String firstClass = "";
                String secondClass = "";
                String thirdClass = "";
                String fourthClass = "";
                String fifthClass = "";
                firstClass = drugModel.getFirstClass() != null ? drugModel.getFirstClass() : "";
                secondClass = drugModel.getSecondClass() != null ? drugModel.getSecondClass() : "";
                thirdClass = drugModel.getThirdClass() != null ? drugModel.getThirdClass() : "";
                fourthClass = drugModel.getFourthClass() != null ? drugModel.getFourthClass() : "";
                fifthClass = drugModel.getFifthClass() != null ? drugModel.getFifthClass() : "";
                for (String drugClass : new String[]{firstClass, secondClass, thirdClass, fourthClass, fifthClass}) {
                    if (drugClass.length() == 0) {
                        break;
                    }
                    drugClassString += drugClass + '/';
                }
                // Drops the slash added after the last class; an empty result is returned as is.
                if (drugClassString.length() > 0) {
                    drugClassString = drugClassString.substring(0, drugClassString.length() - 1);
                }
                return drugClassString;
            } else {
                return "";
            }
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row and stored as the row's tag for
     * configDrugDetailView.
     */
    private class ViewHolder {
        TextView mDrugNumTv;
        TextView mDrugNameTv;
        TextView mProductNameTv;
        TextView mDrugClassTv;
        EditText mDrugDoseEt;
        LinearLayout mDrugDoseUnitLl;
        TextView mDrugDoseUnitTv;
        LinearLayout mTimeIntervalOrFrequencyLl;
        TextView mTimeIntervalOrFrequencyTv;
        TextView mDeleteTv;

        public ViewHolder(View view) {
            mDrugNumTv = (TextView) view.findViewById(R.id.tv_list_item_add_dosage_schedule_drug_num);
            mDrugNameTv = (TextView) view.findViewById(R.id.tv_list_item_add_dosage_schedule_drug_name);
            mProductNameTv = (TextView) view.findViewById(R.id.tv_list_item_add_dosage_schedule_drug_product);
            mDrugClassTv = (TextView) view.findViewById(R.id.tv_list_item_add_dosage_schedule_drug_class);
            mDrugDoseEt = (EditText) view.findViewById(R.id.et_list_item_add_dosage_schedule_dose);
            mDrugDoseUnitLl = (LinearLayout) view.findViewById(R.id.ll_list_item_add_dosage_schedule_unit_spinner);
            mDrugDoseUnitTv = (TextView) view.findViewById(R.id.tv_list_item_add_dosage_schedule_unit_spinner);
            mTimeIntervalOrFrequencyLl = (LinearLayout) view.findViewById(R.id.ll_list_item_add_dosage_schedule_time_interval_or_frequency);
            mTimeIntervalOrFrequencyTv = (TextView) view.findViewById(R.id.tv_list_item_add_dosage_schedule_time_interval_or_frequency);

            mDeleteTv = (TextView) view.findViewById(R.id.tv_list_item_add_dosage_schedule_delete);
        }
    }

    /**
     * The listener may stay null; each click handler checks for null before calling it.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}

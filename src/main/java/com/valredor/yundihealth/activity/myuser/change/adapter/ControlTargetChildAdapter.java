/*
 * Binds the elements of one control target, each shown as a name, a comparison operator, a value
 * and a unit, and lets the user edit the value and switch the operator. Operation codes "0" to "3"
 * index operationArray, so the model's string code picks the symbol shown. As the text changes,
 * values are written back into the models held in mData, and getData returns that same list so the
 * edits can be read. check toggles whether the value fields are enabled and filled. When a field
 * loses focus, an entered number is checked against the element's range, and a toast appears on
 * failure.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.valredor.sdk.model.SCControlTemplateItemModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

public class ControlTargetChildAdapter extends RecyclerView.Adapter<ControlTargetChildAdapter.ViewHolder> {
    private List<SCControlTemplateItemModel> mData;
    private boolean isChecked;
    private boolean editable = true;
    /**
     * Symbols at indexes 0 to 3 match operation codes "0" to "3". Codes 0 and 1 form the
     * greater-than pair, and codes 2 and 3 form the less-than pair.
     */
    private List<String> operationArray = new ArrayList<>();
    private Context context;

    public ControlTargetChildAdapter() {
        operationArray.add(0, ">");
        operationArray.add(1, "≥");
        operationArray.add(2, "<");
        operationArray.add(3, "≤");
    }

    /**
     * Passing false makes every row display-only. The no-argument constructor leaves rows
     * editable.
     */
    public ControlTargetChildAdapter(boolean editable) {
        this();
        this.editable = editable;
    }

    public List<SCControlTemplateItemModel> getData() {
        return mData;
    }

    public void setData(List<SCControlTemplateItemModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Changing this flag rebinds every row, which enables or disables the value fields and fills
     * or clears them.
     */
    public void check(boolean isChecked) {
        this.isChecked = isChecked;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is saved so the relation click handler can resolve the picker's colors.
        context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.list_item_control_target_child, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SCControlTemplateItemModel model = mData.get(position);
        holder.mTvItemName.setText(model.getElementName());

        // The operation string is parsed as an integer index, so it must be one of "0" to "3".
        holder.mTvItemRelation.setText(operationArray.get(Integer.valueOf(model.getOperation())));
        // An empty or null value is written back to the model as "0", so each bound model carries
        // a value.
        model.setValue(TextUtils.isEmpty(model.getValue()) ? "0" : model.getValue());

        holder.mEtItemValue.setEnabled(isChecked);
        if (!editable) {
            holder.mEtItemValue.setText(model.getValue());
            holder.mEtItemValue.setBackground(null);
            holder.mEtItemValue.setEnabled(false);
        } else {
            // The watcher from the previous bind is kept in the tag and removed before setText.
            // Without this step, setting the new row's text would fire the old watcher and write
            // into the previously bound model.
            Object oldWatcher = holder.mEtItemValue.getTag();
            if (oldWatcher instanceof TextWatcher) {
                holder.mEtItemValue.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // When unchecked, the field is cleared, but the model keeps its value.
            holder.mEtItemValue.setText(isChecked ? model.getValue() : "");
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is ignored, so clearing the field leaves the model with its last
                    // non-empty value.
                    if (!TextUtils.isEmpty(s.toString())) {
                        model.setValue(s.toString());
                    }
                }
            };
            holder.mEtItemValue.addTextChangedListener(watcher);
            holder.mEtItemValue.setTag(watcher);

            if (isChecked) {
                holder.mEtItemValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        String value = holder.mEtItemValue.getText().toString();
                        // The check runs only when the field loses focus while holding text. Text
                        // that does not parse as a float is dropped without any message.
                        if (!hasFocus && !TextUtils.isEmpty(value)) {
                            float number;
                            try {
                                number = Float.parseFloat(value);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            String result = checkResult(model, number);
                            if (!TextUtils.isEmpty(result)) {
                                Toast.makeText(v.getContext(), result, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            holder.mTvItemRelation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OptionsPickerView pvOptions = new OptionsPickerView.Builder(v.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // The picker lists only the two symbols of the current direction, so
                            // its index 0 or 1 is mapped back to a code. The index is stored
                            // unchanged for the greater pair and plus 2 for the less pair. For
                            // example, code "3" opens with "<" and "≤", and picking index 0 stores
                            // "2".
                            if (model.getOperation().equals("0") || model.getOperation().equals("1")) {
                                model.setOperation(options1 + "");
                            } else if (model.getOperation().equals("2") || model.getOperation().equals("3")) {
                                model.setOperation((options1 + 2) + "");
                            }
                            // Rebinding this row refreshes the displayed symbol.
                            notifyItemChanged(position);
                        }
                    })
                            .setSubmitColor(Color.WHITE)//确定按钮文字颜色
                            .setCancelColor(Color.WHITE)//取消按钮文字颜色
                            .setDividerType(WheelView.DividerType.FILL)
                            .setBgColor(ContextCompat.getColor(context, R.color.default_bg_gray))
                            .setTitleBgColor(ContextCompat.getColor(context, R.color.app_base_color))
                            .build();
                    List<String> realOperations = new ArrayList<>();
                    if (model.getOperation().equals("0") || model.getOperation().equals("1")) {
                        realOperations.add(operationArray.get(0)); // ">"
                        realOperations.add(operationArray.get(1)); // ">="
                    } else if (model.getOperation().equals("2") || model.getOperation().equals("3")) {
                        realOperations.add(operationArray.get(2)); // "<"
                        realOperations.add(operationArray.get(3)); // "<="
                    }
                    pvOptions.setPicker(realOperations);
                    // Codes 1 and 3 are the second item of their pair, so the wheel starts on
                    // index 1. Otherwise it stays on the first item.
                    if (model.getOperation().equals("1") || model.getOperation().equals("3")) {
                        pvOptions.setSelectOptions(1);
                    }
                    pvOptions.show();
                }
            });
        }
        holder.mTvItemUnit.setText(model.getUnit());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvItemName;
        TextView mTvItemRelation;
        EditText mEtItemValue;
        TextView mTvItemUnit;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvItemName = itemView.findViewById(R.id.tv_control_target_item_name);
            mTvItemRelation = itemView.findViewById(R.id.tv_control_target_item_relation);
            mEtItemValue = itemView.findViewById(R.id.et_control_target_item_value);
            mTvItemUnit = itemView.findViewById(R.id.tv_control_target_item_unit);
        }
    }

    /**
     * Returns a message when the value breaks the element's range. It returns null when the value
     * fits, when the range code is empty, or when the code is not "0" to "3". The codes choose
     * which bounds are inclusive: "0" excludes both, "1" includes only max, "2" includes only min,
     * and "3" includes both. For example, range "1" with min 3, max 7 and value 3 fails, because 3
     * > 3 is false.
     */
    private String checkResult(SCControlTemplateItemModel itemModel, float value) {
        String result = null;
        if (!TextUtils.isEmpty(itemModel.getRange())) {
            int max = itemModel.getMax();
            // max arrives as an int, while min is parsed from a string, so a min that is not an
            // integer throws NumberFormatException here.
            int min = Integer.parseInt(itemModel.getMin());
            switch (itemModel.getRange()) {
                case "0":
                    if (!(value > min && value < max)) {
                        result = itemModel.getElementName() + "不在范围" + min + "-" + max;
                    }
                    break;
                case "1":
                    if (!(value > min && value <= max)) {
                        result = itemModel.getElementName() + "不在范围" + min + "-" + max;
                    }
                    break;
                case "2":
                    if (!((value >= min) & (value < max))) {
                        result = itemModel.getElementName() + "不在范围" + min + "-" + max;
                    }
                    break;
                case "3":
                    if (!(value >= min && value <= max)) {
                        result = itemModel.getElementName() + "不在范围" + min + "-" + max;
                    }
                    break;
            }
        }
        return result;
    }
}

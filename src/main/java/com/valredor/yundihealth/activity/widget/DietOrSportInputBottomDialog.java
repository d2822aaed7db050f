/*
 * Bottom-anchored dialog for entering a quantity for one diet or sport item: it shows the item's
 * name, unit and current amount. On save it writes the trimmed amount back into that same model
 * object before handing it to the listener. The model and delete flag must be set before bindView
 * fills the views, since they are read only there; the listener is read when a button is tapped.
 * Delete reports the model and closes without looking at the input.
 */
package com.valredor.yundihealth.activity.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.model.dietandsport.SCDietOrSportItemModel;
import com.valredor.yundihealth.R;

/**
 * 底部弹出的饮食数量输入框：显示所选食物名称与单位，输入数量后“保存”，已选中的食物可“删除”
 */
public class DietOrSportInputBottomDialog extends BaseDialog {

    private SCDietOrSportItemModel mDietOrSportItemModel;
    private boolean mShowDelete;
    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onDeleteClick(SCDietOrSportItemModel dietOrSportItemModel);

        void onSaveClick(SCDietOrSportItemModel dietOrSportItemModel);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_diet_or_sport_input_bottom;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void bindView(View v) {
        TextView nameTv = (TextView) v.findViewById(R.id.tv_dialog_diet_or_sport_input_name);
        final EditText numEt = (EditText) v.findViewById(R.id.et_dialog_diet_or_sport_input_num);
        TextView unitTv = (TextView) v.findViewById(R.id.tv_dialog_diet_or_sport_input_unit);
        TextView deleteTv = (TextView) v.findViewById(R.id.tv_dialog_diet_or_sport_input_delete);
        TextView saveTv = (TextView) v.findViewById(R.id.tv_dialog_diet_or_sport_input_save);

        if (mDietOrSportItemModel != null) {
            nameTv.setText(mDietOrSportItemModel.getItemName());
            unitTv.setText(mDietOrSportItemModel.getItemUnit());
            // Pre-fill the field with the stored amount, then put the cursor after it so typing
            // appends rather than inserting at the start.
            numEt.setText(mDietOrSportItemModel.getItemInputNum());
            if (numEt.getText() != null) {
                numEt.setSelection(numEt.getText().length());
            }
        }
        // GONE rather than INVISIBLE, so the hidden delete button takes no space.
        deleteTv.setVisibility(mShowDelete ? View.VISIBLE : View.GONE);

        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onDeleteClick(mDietOrSportItemModel);
                }
                dismiss();
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = numEt.getText().toString().trim();
                // An empty or whitespace-only amount shows a tip and keeps the dialog open;
                // nothing is saved or reported.
                if (TextUtils.isEmpty(num)) {
                    Toast.makeText(getActivity(), R.string.diet_or_sport_input_num_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mDietOrSportItemModel != null) {
                    // The caller's model object is changed in place; an input of " 2.5 " is stored
                    // as "2.5".
                    mDietOrSportItemModel.setItemInputNum(num);
                }
                if (mOnClickListener != null) {
                    // Called even when no model was set, in which case the listener receives null.
                    mOnClickListener.onSaveClick(mDietOrSportItemModel);
                }
                dismiss();
            }
        });
    }

    public void setDietOrSportItemModel(SCDietOrSportItemModel dietOrSportItemModel) {
        mDietOrSportItemModel = dietOrSportItemModel;
    }

    public void setShowDelete(boolean showDelete) {
        mShowDelete = showDelete;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}

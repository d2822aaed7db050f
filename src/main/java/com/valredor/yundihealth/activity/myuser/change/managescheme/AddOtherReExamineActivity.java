/*
 * Lets the user edit a list of extra re-examination items received under the extra
 * "EXTRA_ADD_OTHER_RE_EXAMINE", and hands the edited list back under the same key. The activity
 * and AddOtherReExamineAdapter share one list object: the add and delete handlers change that list
 * and then call updateList, and the save handler reads from it. Saving drops entries with empty
 * names, refuses to finish if any name contains emoji, and otherwise returns the rest with
 * RESULT_OK.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valredor.sdk.model.SCReExamineItemModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.myuser.change.adapter.AddOtherReExamineAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddOtherReExamineActivity extends BaseActivity {

    private Context mContext;
    private ListViewForScrollView mListView;
    private AddOtherReExamineAdapter mAddAdapter;
    private ImageView mAddIv;
    private Button mSaveBtn;
    private List<SCReExamineItemModel> mOtherReExamineList = new ArrayList<>();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_add_other_re_examine);
        mContext = this;
        // Replaces the empty list from the field initializer with the list passed in by the
        // caller.
        mOtherReExamineList = (List<SCReExamineItemModel>) getIntent().getSerializableExtra("EXTRA_ADD_OTHER_RE_EXAMINE");
        mListView = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_add_other_re_examine);
        mAddIv = (ImageView) findViewById(R.id.iv_activity_add_other_re_examine_add);
        mSaveBtn = (Button) findViewById(R.id.btn_activity_add_other_re_examine_save);
    }

    @Override
    protected void initWidget() throws Exception {
        // An empty incoming list gets one blank row, so there is always something to fill in.
        if(mOtherReExamineList.size() == 0){
            mOtherReExamineList.add(new SCReExamineItemModel());
        }
        mAddAdapter = new AddOtherReExamineAdapter(mContext, mOtherReExamineList);
        mListView.setAdapter(mAddAdapter);
    }

    @Override
    protected void startInvoke() throws Exception {
        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOtherReExamineList.add(new SCReExamineItemModel());
                mAddAdapter.updateList(mOtherReExamineList);
            }
        });
        mAddAdapter.setOnItemClickListener(new AddOtherReExamineAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // position is used as an index into the shared list, which is then pushed back to
                // the adapter.
                mOtherReExamineList.remove(position);
                mAddAdapter.updateList(mOtherReExamineList);
            }
        });
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hiddenKeyboart();

                List<SCReExamineItemModel> reExamineItemList = new ArrayList<>();
                for (SCReExamineItemModel itemModel : mOtherReExamineList) {
                    // Blank rows are skipped rather than rejected, so an untouched placeholder row
                    // adds nothing to the result.
                    if (TextUtils.isEmpty(itemModel.getCheckItemName())) {
                        continue;
                    }
                    // An emoji in any name stops the save with a toast; no result is set, the
                    // partly built list is discarded and the screen stays open.
                    if (Utils.containsEmoji(itemModel.getCheckItemName())) {
                        Toast.makeText(mContext, R.string.input_content_only_text, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    reExamineItemList.add(itemModel);
                }
                Intent intent = new Intent();
                // The returned list holds only the entries with names; if every row is blank, the
                // caller gets an empty list rather than its original one.
                intent.putExtra("EXTRA_ADD_OTHER_RE_EXAMINE", (Serializable) reExamineItemList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}

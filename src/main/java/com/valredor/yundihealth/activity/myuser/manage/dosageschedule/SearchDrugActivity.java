/*
 * Lets the user pick drugs from the local drug table, optionally narrowed to one classification
 * passed in the launching intent, and filters them by name as the search text changes.
 * setContentView reads the extras, builds the widgets, then loads the matching drugs once into
 * mDrugModelsList. Each keystroke filters that in-memory list without querying the database again.
 * Confirming, or coming back from the custom-drug screen with result 999, puts the adapter's
 * selected drugs into the launching intent under "thirdclassid". The activity then finishes with
 * result 1001 when a drug index was supplied, otherwise 1000.
 */
package com.valredor.yundihealth.activity.myuser.manage.dosageschedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCDrugClassifyModel;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCDrugModelDao;
import com.valredor.sdk.model.SCMedicalSchemeDetailModel;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.DosageScheduleMedicineCategoryListInfoListViewAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供药品搜索功能的界面
 */
public class SearchDrugActivity extends BaseActivity {
    private Button custom;
    private Button confirm;
    private TextView title;
    private EditText mSearchEditText;
    private ListView mListView;
    /**
     * Holds the full query result and is the source for every search, since searchItem filters
     * this list. It must be loaded by startInvoke before any text change.
     */
    private List<SCDrugModel> mDrugModelsList;
    private DosageScheduleMedicineCategoryListInfoListViewAdapter mAdapter;
    /**
     * Classification passed as "drug_classify". When present, it narrows the database query and
     * also switches the adapter into single-choice mode.
     */
    private SCDrugClassifyModel mDrugClassifyModel;

    /**
     * Bundle key under which the custom-drug screen returns its scheme detail, and under which it
     * is passed back to the caller.
     */
    private final String MODEL_INFO = "model";

    private SCMedicalSchemeDetailModel scMedicalSchemeDetailModel;

    private boolean isHideCustom;

    private Bundle mBundle;

    /**
     * Index passed through from the caller, where -1 means none was given. With -1 the reply omits
     * "drug_index" and uses result code 1000 instead of 1001.
     */
    private int mDrugIndex = -1;

    @Override
    protected void setContentView() {
        BanTingApplication.getInstance().pushActivity(this);
        setContentView(R.layout.activity_search_drug);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            if (mBundle != null) {
                mDrugClassifyModel = (SCDrugClassifyModel) mBundle.get("drug_classify");
                mDrugIndex = mBundle.getInt("drug_index", -1);
                isHideCustom = mBundle.getBoolean("BUNDLE_IS_HIDE_CUSTOM_DRUG");
            }
        }
        // Widgets must exist before startInvoke, because loading the data pushes it straight into
        // mAdapter.
        initWidget();
        startInvoke();
    }

    @Override
    protected void initWidget() {

        // The adapter starts with an empty list and is filled by loadLocalDrugData.
        mAdapter = new DosageScheduleMedicineCategoryListInfoListViewAdapter(new ArrayList<SCDrugModel>(), this);
        if (mDrugClassifyModel != null) {
            mAdapter.setSingleChoiceMode(true);
        } else {
            mAdapter.setSingleChoiceMode(false);
        }
        mListView = (ListView) findViewById(R.id.search_listview);
        mListView.setAdapter(mAdapter);
        mSearchEditText = (EditText) findViewById(R.id.search_edittext);
        mSearchEditText.addTextChangedListener(drugSearch());
        custom = (Button) findViewById(R.id.custom_btn);
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchDrugActivity.this,
                        AddCustomDrugActivity.class);
                // Request code 9 is matched in onActivityResult, together with result code 999.
                startActivityForResult(intent, 9);

            }
        });
        title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.search_drugs));
        confirm = (Button) findViewById(R.id.confirm_btn);
        confirm.setText(R.string.button_confirm);
        confirm.setOnClickListener(confirmClickListener());
        // The caller can hide the custom-drug entry with the BUNDLE_IS_HIDE_CUSTOM_DRUG flag. If
        // the flag is missing, it reads as false and the button stays visible.
        if (isHideCustom) {
            custom.setVisibility(View.GONE);
        } else {
            custom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == 999) {
            // The custom screen returns its new scheme detail under MODEL_INFO.
            scMedicalSchemeDetailModel = (SCMedicalSchemeDetailModel) data.getExtras().getSerializable(MODEL_INFO);
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("CUSTOM", "custom");
            bundle.putSerializable(MODEL_INFO, scMedicalSchemeDetailModel);
            // putExtras adds to the launching intent's existing extras, so "CUSTOM" and the model
            // are still on it when the second bundle is added below.
            intent.putExtras(bundle);

            setResult(1000, intent);
            List<SCDrugModel> mDrugModelsList = new ArrayList<SCDrugModel>();
            mDrugModelsList=mAdapter.bundleDrugModels();
            intent = getIntent();
            bundle = new Bundle();
            bundle.putSerializable("thirdclassid", (Serializable) mDrugModelsList);
            // Same reply as the confirm button: the selected drugs, plus the drug index only when
            // one was given.
            if (mDrugIndex != -1) {
                bundle.putInt("drug_index", mDrugIndex);
            }
            intent.putExtras(bundle);
            if (mDrugIndex != -1) {
                setResult(1001, intent);
            } else {
                setResult(1000, intent);
            }
            finish();
        }
    }

    private TextWatcher drugSearch() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole current text rather than the changed slice, so each keystroke
                // filters the full list again. An empty key matches every drug, because
                // indexOf("") returns 0.
                List<SCDrugModel> mSearchList = searchItem(mSearchEditText.getText().toString());
                mAdapter.refreshListView(mSearchList);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private List<SCDrugModel> searchItem(String key) {
        List<SCDrugModel> mList = new ArrayList<SCDrugModel>();
        for (int i = 0; i < mDrugModelsList.size(); i++) {
            String cname = mDrugModelsList.get(i).getDrugCName();
            String itemname = "";
            String brandname = mDrugModelsList.get(i).getProductName();
            // Joins the common name and product name, with null treated as empty, and matches
            // case-sensitively. For example, cname "Aspirin" and product "Bayer" give
            // "AspirinBayer", so a key such as "nB" that spans the join also matches.
            String Name = new StringBuilder().append(cname == null ? "" : cname)
                    .append(itemname == null ? "" : itemname)
                    .append(brandname == null ? "" : brandname).toString();
            if (Name.indexOf(key) != -1)
                mList.add(mDrugModelsList.get(i));
        }
        return mList;
    }

    @Override
    protected void startInvoke() {
        loadLocalDrugData();
    }

    private void loadLocalDrugData() {
        // load from local
        mDrugModelsList = getDrugData(mDrugClassifyModel);
        mAdapter.refreshListView(mDrugModelsList);

    }

    /**
     * Builds a greenDAO query whose where clauses are combined with AND. Each non-empty class id
     * of the classification adds one equality filter, so a null classification returns the whole
     * table.
     */
    private List<SCDrugModel> getDrugData(SCDrugClassifyModel drugClassifyModel) {
        SCDBHelper mDBHelper = SCDBHelper.getmInstance(SearchDrugActivity.this);
        SCDrugModelDao scDrugModelDao = mDBHelper.getmDaoSession().getSCDrugModelDao();
        QueryBuilder<SCDrugModel> queryBuilder = scDrugModelDao.queryBuilder();
        if (drugClassifyModel != null) {
            if (!Utils.isEmpty(drugClassifyModel.getFirstClassId())) {
                queryBuilder.where(SCDrugModelDao.Properties.FirstClassId.eq(drugClassifyModel.getFirstClassId()));
            }
            if (!Utils.isEmpty(drugClassifyModel.getSecondClassId())) {
                queryBuilder.where(SCDrugModelDao.Properties.SecondClassId.eq(drugClassifyModel.getSecondClassId()));

            }
            if (!Utils.isEmpty(drugClassifyModel.getThirdClassId())) {
                queryBuilder.where(SCDrugModelDao.Properties.ThirdClassId.eq(drugClassifyModel.getThirdClassId()));

            }
        }
        // The sort happens in the database, so search results keep this order because searchItem
        // preserves list order.
        return queryBuilder.orderAsc(SCDrugModelDao.Properties.FifthClassId, SCDrugModelDao.Properties.SecondClassId, SCDrugModelDao.Properties.ThirdClassId).list();
    }

    /**
     * Callback that replaces both the source list and the displayed rows with a non-null result.
     * Failures are only logged.
     */
    private SCResultInterface getMedicalDataFromLocal() {
        return new SCResultInterface() {

            @Override
            public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {
                if (result != null) {
                    mDrugModelsList = (List<SCDrugModel>) result;
                    mAdapter.refreshListView(mDrugModelsList);
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                SCLog.sysout(scError);
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };
    }

    private View.OnClickListener confirmClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SCDrugModel> mDrugModelsList = new ArrayList<SCDrugModel>();
                // The selection comes from the adapter's own state, not from the currently
                // filtered search list.
                mDrugModelsList=mAdapter.bundleDrugModels();
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("thirdclassid", (Serializable) mDrugModelsList);
                if (mDrugIndex != -1) {
                    bundle.putInt("drug_index", mDrugIndex);
                }
                intent.putExtras(bundle);
                // Result 1001 tells the caller a drug index is attached. Result 1000 is sent when
                // none was passed in.
                if (mDrugIndex != -1) {
                    setResult(1001, intent);
                } else {
                    setResult(1000, intent);
                }
                finish();
            }
        };
    }
}

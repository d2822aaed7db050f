/*
 * Lets the user pick a drinking level from a single-choice list and saves it to the server as a
 * code. setContentView reads the user model from the userinfo extra. initWidget loads the
 * drink_titles array and preselects the entry for the user's current code. The header's right
 * button converts the selected text back to a code and calls saveUserInfo; a successful save
 * replaces mScUserModel with the server's copy, broadcasts it within this app and closes the
 * screen. getDrinkStr and getDrinkId translate between codes and list text and expect the array to
 * hold at least four entries.
 */
package com.valredor.yundihealth.activity.myuser.change.lifeinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.EditInfoSingleSelectAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EditLifeDrinkActivity extends BaseActivity {

    private Context mContext;

    private SCUserModel mScUserModel;

    private HeaderView mHeaderView;
    private ListViewForScrollView mDrinkLv;

    private List<String> mDrinkList = new ArrayList<>();

    private EditInfoSingleSelectAdapter mEditLifeDrinkAdapter;

    /**
     * Fields sent to modifyUserBasicInfo; rebuilt on each save click.
     */
    private HashMap<String, String> modifyUserMap = new HashMap<>();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_edit_life_drink);
        mContext = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }

        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_edit_life_drink);
        mDrinkLv = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_edit_life_drink);
    }

    @Override
    protected void initWidget() throws Exception {
        String[] drinkStrs = getResources().getStringArray(R.array.drink_titles);
        // Arrays.asList gives a fixed-size view of the resource array, replacing the initial
        // ArrayList. The order of the array decides which code each row stands for.
        mDrinkList = Arrays.asList(drinkStrs);
        mEditLifeDrinkAdapter = new EditInfoSingleSelectAdapter(mContext, mDrinkList);
        mDrinkLv.setAdapter(mEditLifeDrinkAdapter);
        // This requires the userinfo extra, since getDrink is read here. Example: code "3" maps to
        // the third entry, so the loop matches at i = 2 and selects that row. An unmapped code
        // yields an empty string, and no row matches unless an entry is itself empty.
        if (!Utils.isEmpty(mScUserModel.getDrink())) {
            for (int i = 0; i < mDrinkList.size(); i++) {
                if (getDrinkStr(mScUserModel.getDrink()).equals(mDrinkList.get(i))) {
                    mEditLifeDrinkAdapter.setSelectPosition(i);
                }
            }
        }
    }

    @Override
    protected void startInvoke() throws Exception {
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyboart();

                // Clearing drops anything an earlier attempt added, so only this save's fields go
                // out.
                modifyUserMap.clear();

                String drinkId = getDrinkId(mEditLifeDrinkAdapter.getSelectItem());
                modifyUserMap.put("drink", drinkId);

                saveUserInfo();
            }
        });
    }

    private void saveUserInfo() {
        showProgressDialog();

        // The click handler always puts the drink key, so the else branch is reached only when
        // nothing was put, and it just closes the dialog.
        if (modifyUserMap != null && modifyUserMap.size() != 0) {
            // The user's service company code and service person id are sent with every change.
            modifyUserMap.put("serviceComCode", mScUserModel.getServiceComCode());
            modifyUserMap.put("servicePersonId", mScUserModel.getServicePersonId());

            ValredorAPIImpl.getInstance(mContext).modifyUserBasicInfo(mScUserModel.getUserId(), modifyUserMap, new SCResultInterface() {
                @Override
                public <T> void onSuccess(T object, SCSuccess successInfomation,
                                          SCError error) {
                    if (object != null) {
                        dismissProgressDialog();
                        List<SCUserModel> userModels = (List<SCUserModel>) object;
                        // The server answers with a list, and its first element becomes the
                        // current model, so the broadcast below carries the values returned by the
                        // server.
                        mScUserModel = userModels.get(0);
                        refreshUserInfo();
                        finish();
                    }
                }

                @Override
                public void onFinish(SCSuccess successInformation, SCError error) {
                }

                @Override
                public void onFailure(SCSuccess successInformation, SCError error,
                                      Throwable exception) {
                    dismissProgressDialog();
                    Toast.makeText(mContext, ErrorOperation.getErrorMessage(error, mContext), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancle(SCSuccess successInformation, SCError error) {
                }
            }, SCEnum.STYLE_GETDATA.SERVERONLY);
        } else {
            dismissProgressDialog();
        }
    }

    private void refreshUserInfo() {
        // setPackage limits delivery to receivers in this app's own package.
        Intent intent = new Intent("com.valredor.broadcast.modifyuserinfo");
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        intent.putExtras(bundle);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    // Server codes "0", "2", "3", "4" map to list positions 0..3
    private String getDrinkStr(String drinkId) {
        String drinkStr = "";
        if (drinkId.equals("0")) {
            drinkStr = mDrinkList.get(0);
        } else if (drinkId.equals("2")) {
            drinkStr = mDrinkList.get(1);
        } else if (drinkId.equals("3")) {
            drinkStr = mDrinkList.get(2);
        } else if (drinkId.equals("4")) {
            drinkStr = mDrinkList.get(3);
        }

        return drinkStr;
    }

    /**
     * The inverse of getDrinkStr, so the second entry gives "2", not "1". If the text matches none
     * of the first four entries, the user's existing code is returned unchanged.
     */
    private String getDrinkId(String drinkStr) {
        String drinkId = mScUserModel.getDrink();
        if (drinkStr.equals(mDrinkList.get(0))) {
            drinkId = "0";
        } else if (drinkStr.equals(mDrinkList.get(1))) {
            drinkId = "2";
        } else if (drinkStr.equals(mDrinkList.get(2))) {
            drinkId = "3";
        } else if (drinkStr.equals(mDrinkList.get(3))) {
            drinkId = "4";
        }

        return drinkId;
    }

}

/*
 * Shows one category's items as a list and reports picks to SelectDietOrSportActivity by local
 * broadcast. The activity calls setType and setDietOrSportItemModel before the page is shown, and
 * initWidget builds the adapter from them plus, for type "1", an input dialog. In type "1" a tap
 * opens the dialog, and its save or delete marks or unmarks the row and broadcasts the item with a
 * delete flag. In other types a tap marks the row as the single choice and broadcasts it at once.
 * The activity calls removeAllSelectPositions to clear this page when an item on another page is
 * chosen.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valredor.sdk.model.dietandsport.SCDietOrSportItemModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.myuser.dietandsport.adapter.SelectDietOrSportAdapter;
import com.valredor.yundihealth.activity.widget.DietOrSportInputBottomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Select diet or sport fragment.
 */
public class SelectDietOrSportFragment extends BaseFragment {

    private Context mContext;
    private String mType;
    /**
     * Items of this page's category; positions reported by the adapter index into this list.
     */
    private List<SCDietOrSportItemModel> mDietOrSportItemList = new ArrayList<>();
    private boolean isPrepared;
    /**
     * Row last tapped. The dialog callbacks use it later to mark or unmark that row, since they
     * receive only the item model.
     */
    private int mPreviewPosition;
    RecyclerView mRecyclerView;
    LinearLayout mNormalLl;
    RelativeLayout mEmptyRl;
    private DietOrSportInputBottomDialog mDietInputDialog;
    private SelectDietOrSportAdapter mSelectDietOrSportAdapter;

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Sets diet or sport item model.
     *
     * @param dietOrSportItemList the diet or sport item list
     */
    public void setDietOrSportItemModel(List<SCDietOrSportItemModel> dietOrSportItemList) {
        this.mDietOrSportItemList = dietOrSportItemList;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_diet_or_sport, container, false);
        mEmptyRl = (RelativeLayout) view.findViewById(R.id.rl_fragment_select_diet_or_sport_empty);
        mNormalLl = (LinearLayout) view.findViewById(R.id.ll_fragment_select_diet_or_sport_normal);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.lrv_fragment_select_diet_or_sport);
        mContext = getActivity();
        // Marks the views as built. lazyLoad clears the flag only once the views exist and the
        // page is visible.
        isPrepared = true;
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !mIsVisible) {
            return;
        }
        isPrepared = false;
    }

    @Override
    protected void initWidget(View mainView) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mSelectDietOrSportAdapter = new SelectDietOrSportAdapter(mContext, mDietOrSportItemList);
        mRecyclerView.setAdapter(mSelectDietOrSportAdapter);
        // The dialog exists only for type "1", and the click handler uses it only in that branch.
        if (mType.equals("1")) {
            // 饮食需要输入对话框
            initInputDialog();
        }
    }

    @Override
    protected void startInvoke(View view) {
        mSelectDietOrSportAdapter.setOnItemClickListener(new SelectDietOrSportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mPreviewPosition = position;
                if (mType.equals("1")) {
                    // Delete is offered only when the row is already marked, so an unmarked item
                    // can only be saved.
                    boolean isSelected = mSelectDietOrSportAdapter.isSelect(position);
                    mDietInputDialog.setShowDelete(isSelected);
                    mDietInputDialog.setDietOrSportItemModel(mDietOrSportItemList.get(position));
                    mDietInputDialog.showDialog(getChildFragmentManager());
                } else {
                    // 运动为单选
                    mSelectDietOrSportAdapter.setSelectPosition(mPreviewPosition);
                    // 更新Broadcast选择的数据源
                    Intent intent = new Intent("BROADCAST_UPDATE_SELECT_DIET_OR_SPORT");
                    // No delete flag is set, so the activity treats this as an add and replaces
                    // its single pick.
                    intent.putExtra("EXTRA_SELECT_DIET_OR_SPORT_ITEM", (Serializable) mDietOrSportItemList.get(position));
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * 初始化输入对话框.
     */
    private void initInputDialog() {
        mDietInputDialog = new DietOrSportInputBottomDialog();
        mDietInputDialog.setOnClickListener(new DietOrSportInputBottomDialog.OnClickListener() {
            @Override
            public void onDeleteClick(SCDietOrSportItemModel dietOrSportItemModel) {
                // Unmarks the tapped row and tells the activity to drop the entry with this item's
                // id.
                mSelectDietOrSportAdapter.removeSelectPositions(mPreviewPosition);
                // 更新Broadcast选择的数据源
                Intent intent = new Intent("BROADCAST_UPDATE_SELECT_DIET_OR_SPORT");
                intent.putExtra("EXTRA_SELECT_DIET_OR_SPORT_IS_DELETE", true);
                intent.putExtra("EXTRA_SELECT_DIET_OR_SPORT_ITEM", dietOrSportItemModel);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void onSaveClick(SCDietOrSportItemModel dietOrSportItemModel) {
                // Marks the tapped row and tells the activity to append the item from the dialog.
                mSelectDietOrSportAdapter.setSelectPositions(mPreviewPosition);
                // 更新Broadcast选择的数据源
                Intent intent = new Intent("BROADCAST_UPDATE_SELECT_DIET_OR_SPORT");
                intent.putExtra("EXTRA_SELECT_DIET_OR_SPORT_IS_DELETE", false);
                intent.putExtra("EXTRA_SELECT_DIET_OR_SPORT_ITEM", dietOrSportItemModel);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
    }

    /**
     * 移除所有的选中.
     */
    public void removeAllSelectPositions() {
        // The adapter exists only after initWidget, so this check skips pages whose views were
        // never built.
        if (mSelectDietOrSportAdapter != null) {
            mSelectDietOrSportAdapter.removeAllSelectPositions();
        }
    }
}

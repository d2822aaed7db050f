/*
 * Lets the user pick diet or sport items, grouped by category, and returns the picks to the
 * caller. The type string from the intent sets the mode: "1" allows many picks kept as a list, and
 * any other value allows one. Categories are fetched from the server, and each becomes a
 * SelectDietOrSportFragment page in the ViewPager, driven by a horizontal tab RecyclerView.
 * Fragments report picks through a local broadcast that UpdateSelectReceiver handles by updating
 * mSelectItemList and the bottom bar. The confirm button sends that list back as the activity
 * result.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.dietandsport.SCDietOrSportCateModel;
import com.valredor.sdk.model.dietandsport.SCDietOrSportItemModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.myuser.dietandsport.adapter.SelectDietOrSportTabAdapter;
import com.valredor.yundihealth.activity.widget.NoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Select diet or sport activity.
 */
public class SelectDietOrSportActivity extends TitleActivity {

    private Context mContext;
    /**
     * Mode string read from EXTRA_DIET_OR_SPORT_TYPE in initWidget. "1" means multi-select with an
     * input dialog per item, and any other value means single-select. It is compared with equals,
     * so it must be set before changeTitleText and the receiver read it.
     */
    private String mType;
    /**
     * Categories from the last successful fetch. Indexes match the pager pages and the tab
     * positions, which the receiver relies on to look up a category id.
     */
    private List<SCDietOrSportCateModel> mDietOrSportCateList = new ArrayList<>();
    private RecyclerView mTabLayout;
    private SelectDietOrSportTabAdapter mTabAdapter;
    private NoScrollViewPager mViewPager;
    private TabPagerAdapter mTabPagerAdapter;
    /**
     * Registered in setContentView and unregistered in onDestroy, so it only hears picks while
     * this activity exists.
     */
    private UpdateSelectReceiver mUpdateSelectReceiver = new UpdateSelectReceiver();
    // 饮食和运动的主布局
    private RelativeLayout mEmptyRl;
    private LinearLayout mNormalLl;
    // 选择了饮食或者运动后显示的布局
    private LinearLayout mSelectedLl;
    private TextView mSelectedInfoTv;
    private TextView mSelectedConfirmTv;
    // 选中的饮食或者运动的数据
    private List<SCDietOrSportItemModel> mSelectItemList = new ArrayList<>();
    /**
     * Index of the page the ViewPager last reported as selected. It starts at 0 and is updated by
     * the page change listener. The single-select path keeps this page's selection and clears the
     * others.
     */
    private int mCurrentPage = 0;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_select_diet_or_sport);
        mContext = this;
        // Listens for the broadcast action that SelectDietOrSportFragment sends on each pick or
        // removal.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateSelectReceiver, new IntentFilter("BROADCAST_UPDATE_SELECT_DIET_OR_SPORT"));
        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_select_diet_or_sport_empty);
        mNormalLl = (LinearLayout) findViewById(R.id.ll_activity_select_diet_or_sport_normal);
        mTabLayout = (RecyclerView) findViewById(R.id.rv_activity_select_diet_or_sport);
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_activity_select_diet_or_sport);
        mSelectedLl = (LinearLayout) findViewById(R.id.ll_activity_select_diet_or_sport_selected);
        mSelectedInfoTv = (TextView) findViewById(R.id.tv_activity_select_diet_or_sport_selected);
        mSelectedConfirmTv = (TextView) findViewById(R.id.tv_activity_select_diet_or_sport_selected_confirm);
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        if (mType.equals("1")) {
            mTopTitleTextView.setText(R.string.activity_select_diet_title);
        } else {
            mTopTitleTextView.setText(R.string.activity_select_sport_title);
        }

        // The title menu closes the screen. With no picks it finishes at once, otherwise it asks
        // first, and in both cases no result is set.
        mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择项大于零，提示确定是否终止选择
                if (mSelectItemList.size() > 0) {
                    showAlertDialog();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initWidget() {
        // Read before getCategories because the request and every fragment take the type.
        mType = getIntent().getStringExtra("EXTRA_DIET_OR_SPORT_TYPE");
        getCategories();
    }

    @Override
    protected void startInvoke() {
        mSelectedConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // mSelectItemList is an ArrayList, so the cast to Serializable holds. The caller
                // receives the picks under EXTRA_SELECT_DIET_OR_SPORT_ITEM_LIST with RESULT_OK.
                intent.putExtra("EXTRA_SELECT_DIET_OR_SPORT_ITEM_LIST", (Serializable) mSelectItemList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the shown page so the receiver knows which fragment's selection to keep
                // in single-select mode.
                mCurrentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获取饮食或运动分类.
     */
    private void getCategories() {
        // Fetches categories for mType from the server and builds the pager on success. A non-null
        // result whose class is exactly ArrayList and that has at least one entry shows the normal
        // layout. An empty list shows the empty layout, and any other result leaves the views
        // unchanged.
        ValredorAPIImpl.getInstance(this).getDietOrSportCate(mType, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                // 判断返回结果
                if (t != null) {
                    // Compares exact classes, so a List of another implementation or an ArrayList
                    // subclass is ignored.
                    if (t.getClass().equals(new ArrayList<SCDietOrSportCateModel>().getClass())) {
                        mDietOrSportCateList = (ArrayList<SCDietOrSportCateModel>) t;
                        if (mDietOrSportCateList.size() > 0) {
                            mEmptyRl.setVisibility(View.GONE);
                            mNormalLl.setVisibility(View.VISIBLE);
                            mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
                            // Creates one fragment per category in list order, so page i, tab i
                            // and mDietOrSportCateList index i all refer to the same category.
                            // Both setters run before the adapter is attached, since the
                            // fragment's initWidget reads the type and the items.
                            for (SCDietOrSportCateModel dietOrSportCateModel : mDietOrSportCateList) {
                                SelectDietOrSportFragment selectDietOrSportFragment = new SelectDietOrSportFragment();
                                selectDietOrSportFragment.setType(mType);
                                selectDietOrSportFragment.setDietOrSportItemModel(dietOrSportCateModel.getItemList());
                                mTabPagerAdapter.addFragment(selectDietOrSportFragment, dietOrSportCateModel.getCateName(), dietOrSportCateModel.getCateIconUrl());
                            }
                            mViewPager.setAdapter(mTabPagerAdapter);
                            // Keeping as many offscreen pages as there are categories holds every
                            // page in memory, so item selections on a page survive tab switches.
                            mViewPager.setOffscreenPageLimit(mDietOrSportCateList.size());
                            // 设置当前显示的位置
                            mViewPager.setCurrentItem(mCurrentPage);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            mTabLayout.setLayoutManager(linearLayoutManager);
                            // The tab adapter gets the ViewPager itself, and the receiver reads
                            // its getSelectPosition to choose the category id for an incoming
                            // item.
                            mTabAdapter = new SelectDietOrSportTabAdapter(mContext, mViewPager);
                            mTabLayout.setAdapter(mTabAdapter);
                        } else {
                            mEmptyRl.setVisibility(View.VISIBLE);
                            mNormalLl.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // A failure only prints the message, and the layouts stay as they were.
            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // 请求失败，输出错误信息
                System.out.println(scError.getStrExceptionMesage());
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 判断是否显示选择
     */
    private void isShowSelectLayout() {
        // Example: in type "1", after two saves and one delete the list has one item, so the bar
        // stays visible; deleting that one too hides it.
        if (mSelectItemList.size() > 0) {
            mSelectedLl.setVisibility(View.VISIBLE);
        } else {
            mSelectedLl.setVisibility(View.GONE);
        }
    }

    /**
     * AlertDialog 方法.
     */
    private void showAlertDialog() {
        // Shown only when picks exist. The positive button finishes without a result, discarding
        // the picks, and the negative button just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.skip_dialog_title)
                .setMessage("\u662f\u5426\u53d6\u6d88\u9009\u62e9")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 不中断，什么都不做，关闭对话框
                    }
                });

        AlertDialog ad = builder.create();
        ad.show();
    }

    @Override
    public void onDestroy() {
        // Unregistered before the superclass teardown so that no broadcast reaches a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateSelectReceiver);
        super.onDestroy();
    }

    /**
     * The type Update select receiver.
     */
    private class UpdateSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新选择的饮食或者运动
            if (intent.getAction().equals("BROADCAST_UPDATE_SELECT_DIET_OR_SPORT")) {
                // A missing delete flag counts as an add, which is how the single-select
                // broadcasts from the fragment arrive.
                boolean isDelete = intent.getBooleanExtra("EXTRA_SELECT_DIET_OR_SPORT_IS_DELETE", false);
                SCDietOrSportItemModel dietOrSportItemModel = (SCDietOrSportItemModel) intent.getSerializableExtra("EXTRA_SELECT_DIET_OR_SPORT_ITEM");
                // 设置选中的的种类
                if (dietOrSportItemModel != null)
                    dietOrSportItemModel.setCateId(mDietOrSportCateList.get(mTabAdapter.getSelectPosition()).getCateId());
                // Type "1" keeps a list. A delete removes the first entry with the same item id,
                // an add appends, and the bar shows the count.
                if (mType.equals("1")) {
                    if (isDelete) {
                        // 删除的操作需要遍历判断
                        for (SCDietOrSportItemModel itemModel : mSelectItemList) {
                            // The loop breaks right after remove, since going on with the for-each
                            // after changing the list would throw ConcurrentModificationException.
                            if (itemModel.getItemId().equals(dietOrSportItemModel.getItemId())) {
                                mSelectItemList.remove(itemModel);
                                break;
                            }
                        }
                    } else {
                        mSelectItemList.add(dietOrSportItemModel);
                    }
                    mSelectedInfoTv.setText(mSelectItemList.size() + "");
                } else {
                    // Single-select: every page except mCurrentPage drops its selection, then the
                    // list is replaced by the new item and the bar shows its name. Example with
                    // three pages and page 1 current: pages 0 and 2 are cleared, and page 1 keeps
                    // the row it just marked.
                    int count = mTabPagerAdapter.getFragments().size();
                    // 仅仅保存反选之外的标志位，如果选择的是本数据，保存选中状态
                    for (int i = 0; i < count; i++) {
                        // 去掉在其他的选择
                        if (mCurrentPage != i) {
                            SelectDietOrSportFragment selectFragment = (SelectDietOrSportFragment)mTabPagerAdapter.getFragments().get(i);
                            selectFragment.removeAllSelectPositions();
                        }
                    }
                    mSelectItemList.clear();
                    mSelectItemList.add(dietOrSportItemModel);
                    // 显示选中的名称
                    mSelectedInfoTv.setText(dietOrSportItemModel.getItemName());
                }
                // Runs in both modes so that the bar follows the list size after each change.
                isShowSelectLayout();
            }
        }
    }
}

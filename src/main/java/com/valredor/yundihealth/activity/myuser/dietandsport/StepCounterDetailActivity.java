/*
 * Reuses the post comment screen for step posts, titled today's steps when EXTRA_IS_TODAY_STEP is
 * true and step details otherwise.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport;

import com.valredor.yundihealth.R;

/**
 * 步数帖子详情（今日步数或历史步数）：帖子的评论列表
 */
public class StepCounterDetailActivity extends DietOrSportDetailActivity {

    @Override
    protected String getTitleText() {
        return getIntent().getBooleanExtra("EXTRA_IS_TODAY_STEP", false) ? getString(R.string.today_step) : getString(R.string.step_detail);
    }
}

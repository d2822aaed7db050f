/*
 * Base for screens with a title bar over one list. Subclasses call initTitleList in onCreate to
 * set the layout, title, back button and empty-hint text, then control the hint with showEmpty.
 */
package com.valredor.hyphenate.chatui.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.valredor.cjdoctor.R;

/**
 * 标题栏 + 列表的页面（好友申请、群聊列表、建群选联系人）：返回键关闭，列表为空时显示提示
 */
public abstract class TitleListActivity extends EaseBaseActivity {

    protected ListView mListView;
    private TextView mEmptyTv;

    /**
     * 设好布局、标题和空列表时的提示
     */
    protected void initTitleList(int titleRes, int emptyRes) {
        // Must run before mListView or showEmpty is used, since both depend on views found here.
        setContentView(R.layout.activity_list_with_title);
        ((TextView) findViewById(R.id.activity_title_layout_title_textview)).setText(titleRes);
        findViewById(R.id.activity_title_layout_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEmptyTv = (TextView) findViewById(R.id.empty);
        mEmptyTv.setText(emptyRes);
        mListView = (ListView) findViewById(R.id.list);
    }

    /**
     * Changes only the hint's visibility; the list is left as it is.
     */
    protected void showEmpty(boolean empty) {
        mEmptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}

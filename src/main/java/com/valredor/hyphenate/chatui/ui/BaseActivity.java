package com.valredor.hyphenate.chatui.ui;

import com.hyphenate.easeui.ui.EaseBaseActivity;

/**
 * 不用标题栏模板的页面的基类（同 AddContactActivity 的 EaseBaseActivity）
 */
public class BaseActivity extends EaseBaseActivity {
}

/*
 * A named entry in a mode-selection list, carrying a display title, an optional message and
 * optional attached data. toString returns the title, so list widgets that render items through
 * toString show it directly.
 */
package com.valredor.yundihealth.activity.myuser.manage;

/**
 * 方案的生成模式（手动、智能生成、某个模板），用于模式选择列表
 */
public class ActionMode {

    public String name;         // 模式名称
    public String title;        // 列表中显示的文字
    public String message;      // 不可用时的提示信息
    public Object data;         // 该模式对应的方案数据

    public ActionMode(String name, String title) {
        this(name, title, null);
    }

    public ActionMode(String name, String title, Object data) {
        this.name = name;
        this.title = title;
        this.data = data;
    }

    @Override
    public String toString() {
        return title;
    }
}

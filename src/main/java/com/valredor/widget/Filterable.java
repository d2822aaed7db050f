package com.valredor.widget;

/**
 * 筛选接口，定义筛选控件显示的基本属性，筛选控件应实现此接口
 *
 */
public interface Filterable<T> {


    /**
     * 显示筛选控件
     */
    void show();

    /**
     * 关闭筛选控件
     */
    void dismiss();

    /**
     * 判断筛选控件是否为当前显示状态
     *
     * @return 当前筛选控件是否为显示状态，如果没被实例化、控件不可见、控件被销毁都算作未显示。true为显示，false为未显示
     */
    boolean isShowing();

    /**
     * 获取选择项
     *
     * @return 选择项，根据泛型确定返回对象，没有或不应该返回则应该为null
     */
    T getSelected();
}

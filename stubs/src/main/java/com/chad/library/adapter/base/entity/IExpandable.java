// Stand-in for BaseRecyclerViewAdapterHelper (com.chad): an item that can be expanded to show its sub items.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}

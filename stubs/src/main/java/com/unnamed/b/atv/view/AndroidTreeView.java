// Stand-in for AndroidTreeView (com.unnamed.b.atv) AndroidTreeView: builds a scrollable View tree from TreeNodes, expands/collapses on click, tracks selection.
package com.unnamed.b.atv.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class AndroidTreeView {
    private final Context mContext;
    private final TreeNode mRoot;
    private boolean mSelectionModeEnabled;
    private boolean mUseDefaultAnimation;

    public AndroidTreeView(Context context, TreeNode root) {
        mContext = context;
        mRoot = root;
    }

    /**
     * The flag is stored but never read. Expand and collapse here only switch the children
     * container's visibility, with none of the animation the library runs when the flag is on.
     */
    public void setDefaultAnimation(boolean defaultAnimation) {
        this.mUseDefaultAnimation = defaultAnimation;
    }

    public View getView() {
        // This is always a vertical ScrollView. The library also offers a two-direction scroll
        // view and a container style through its other getView forms.
        ScrollView view = new ScrollView(mContext);
        final LinearLayout viewTreeItems = new LinearLayout(mContext);
        viewTreeItems.setOrientation(LinearLayout.VERTICAL);
        view.addView(viewTreeItems, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot.setViewHolder(new TreeNode.BaseNodeViewHolder(mContext) {
            @Override
            public View createNodeView(TreeNode node, Object value) {
                return null;
            }

            @Override
            public ViewGroup getNodeItemsView() {
                return viewTreeItems;
            }
        });
        expandNode(mRoot, false);
        return view;
    }

    public void expandNode(TreeNode node) {
        expandNode(node, false);
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node, false);
        } else {
            expandNode(node, false);
        }
    }

    private void expandNode(final TreeNode node, boolean includeSubnodes) {
        node.setExpanded(true);
        final TreeNode.BaseNodeViewHolder parentViewHolder = getViewHolderForNode(node);
        ViewGroup items = parentViewHolder.getNodeItemsView();
        items.removeAllViews();
        parentViewHolder.toggle(true);
        for (final TreeNode n : node.getChildren()) {
            addNode(items, n);
            if (n.isExpanded() || includeSubnodes) {
                expandNode(n, includeSubnodes);
            }
        }
        items.setVisibility(View.VISIBLE);
    }

    private void collapseNode(TreeNode node, final boolean includeSubnodes) {
        node.setExpanded(false);
        TreeNode.BaseNodeViewHolder nodeViewHolder = getViewHolderForNode(node);
        nodeViewHolder.getNodeItemsView().setVisibility(View.GONE);
        nodeViewHolder.toggle(false);
        if (includeSubnodes) {
            for (TreeNode n : node.getChildren()) {
                collapseNode(n, includeSubnodes);
            }
        }
    }

    private void addNode(ViewGroup container, final TreeNode n) {
        final TreeNode.BaseNodeViewHolder viewHolder = getViewHolderForNode(n);
        final View nodeView = viewHolder.getView();
        if (nodeView.getParent() != null) {
            ((ViewGroup) nodeView.getParent()).removeView(nodeView);
        }
        container.addView(nodeView);
        if (mSelectionModeEnabled) {
            viewHolder.toggleSelectionMode(true);
        }
        // Every click runs the node's own listener, if one is set, and then toggles the node. The
        // library's tree-wide default click listener, its long-click listener and its switch to
        // turn auto-toggle off are absent here.
        nodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (n.getClickListener() != null) {
                    n.getClickListener().onClick(n, n.getValue());
                }
                toggleNode(n);
            }
        });
    }

    /** 加到 parent 下; parent 已展开时立即显示 */
    public void addNode(TreeNode parent, final TreeNode nodeToAdd) {
        parent.addChild(nodeToAdd);
        if (parent.isExpanded()) {
            final TreeNode.BaseNodeViewHolder parentViewHolder = getViewHolderForNode(parent);
            addNode(parentViewHolder.getNodeItemsView(), nodeToAdd);
        }
    }

    public void removeNode(TreeNode node) {
        if (node.getParent() != null) {
            TreeNode parent = node.getParent();
            int index = parent.deleteChild(node);
            if (parent.isExpanded() && index >= 0) {
                final TreeNode.BaseNodeViewHolder parentViewHolder = getViewHolderForNode(parent);
                ViewGroup items = parentViewHolder.getNodeItemsView();
                if (index < items.getChildCount()) {
                    items.removeViewAt(index);
                }
            }
        }
    }

    public void setSelectionModeEnabled(boolean selectionModeEnabled) {
        if (!selectionModeEnabled) {
            deselectAll(mRoot);
        }
        mSelectionModeEnabled = selectionModeEnabled;
        for (TreeNode node : mRoot.getChildren()) {
            toggleSelectionMode(node, selectionModeEnabled);
        }
    }

    private void toggleSelectionMode(TreeNode parent, boolean mSelectionModeEnabled) {
        TreeNode.BaseNodeViewHolder parentViewHolder = getViewHolderForNode(parent);
        if (parentViewHolder.isInitialized()) {
            parentViewHolder.toggleSelectionMode(mSelectionModeEnabled);
        }
        if (parent.isExpanded()) {
            for (TreeNode node : parent.getChildren()) {
                toggleSelectionMode(node, mSelectionModeEnabled);
            }
        }
    }

    private void deselectAll(TreeNode parent) {
        for (TreeNode n : parent.getChildren()) {
            n.setSelected(false);
            deselectAll(n);
        }
    }

    /** 选择模式下所有被选中的节点 (深度优先) */
    public List<TreeNode> getSelected() {
        List<TreeNode> result = new ArrayList<>();
        if (mSelectionModeEnabled) {
            collectSelected(mRoot, result);
        }
        return result;
    }

    private void collectSelected(TreeNode parent, List<TreeNode> result) {
        for (TreeNode n : parent.getChildren()) {
            if (n.isSelected()) {
                result.add(n);
            }
            collectSelected(n, result);
        }
    }

    public void selectNode(TreeNode node, boolean selected) {
        if (mSelectionModeEnabled) {
            node.setSelected(selected);
            TreeNode.BaseNodeViewHolder holder = getViewHolderForNode(node);
            if (holder.isInitialized()) {
                holder.toggleSelectionMode(true);
            }
        }
    }

    private TreeNode.BaseNodeViewHolder getViewHolderForNode(TreeNode node) {
        TreeNode.BaseNodeViewHolder viewHolder = node.getViewHolder();
        if (viewHolder == null) {
            // Nodes without a holder always get SimpleViewHolder here, whereas the library lets
            // the tree set another default holder class and a container style.
            viewHolder = new SimpleViewHolder(mContext);
            node.setViewHolder(viewHolder);
        }
        if (viewHolder.getTreeView() == null) {
            viewHolder.setTreeViev(this);
        }
        return viewHolder;
    }

    /** 没有设置 holder 的节点: 显示 value 的文字 */
    private static class SimpleViewHolder extends TreeNode.BaseNodeViewHolder<Object> {
        SimpleViewHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, Object value) {
            TextView tv = new TextView(context);
            tv.setText(String.valueOf(value));
            return tv;
        }
    }
}

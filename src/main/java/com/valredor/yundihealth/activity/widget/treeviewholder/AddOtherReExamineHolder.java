package com.valredor.yundihealth.activity.widget.treeviewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

/**
 * 复查项目树末尾的“添加其他复查项目”一行（点击事件由节点的 TreeNodeClickListener 处理）
 */
public class AddOtherReExamineHolder extends TreeNode.BaseNodeViewHolder<String> {

    public AddOtherReExamineHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, String value) {
        TextView addTv = new TextView(context);
        int padding = TreeHolderUtil.dp(context, 12);
        addTv.setPadding(padding, padding, padding, padding);
        addTv.setGravity(Gravity.CENTER_VERTICAL);
        addTv.setTextColor(0xFF2BA5F7);
        addTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addTv.setText("+ " + value);
        return addTv;
    }
}

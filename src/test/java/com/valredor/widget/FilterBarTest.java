/*
 * Checks FilterBar under Robolectric: setFilterItems turns each item into a FilterButton child
 * showing the item's title. Tapping a button checks it, shows its filter view and reveals its
 * bottom line. Clearing the items and setting new ones leaves only the new buttons.
 */
package com.valredor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** 筛选栏：按钮显示标题，点击时勾选并显示底线（经由固定 id 的 com.valredor.widget.R） */
@RunWith(RobolectricTestRunner.class)
public class FilterBarTest {

    @Test
    public void filterButtonShowsTitleAndChecksOnClick() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // The bar is attached as the activity's content so the filter view has a window to show in
        // when the button is clicked.
        FilterBar bar = new FilterBar(context);
        context.setContentView(bar);
        DefaultFilterView<String> content = new DefaultFilterView<>(context, new TextView(context));
        bar.setFilterItems(new FilterBar.FilterItem[]{new FilterBar.FilterItem("t", "全部患者", content)});

        // Buttons are added as direct children in item order, so the only item is child 0.
        FilterButton button = (FilterButton) bar.getChildAt(0);
        TextView text = (TextView) button.findViewById(R.id.textView);
        assertEquals("全部患者", text.getText().toString());
        // The bottom line stays hidden until the button is checked.
        assertEquals(View.INVISIBLE, button.findViewById(R.id.bottomLine).getVisibility());

        // One click checks the button, shows the item's content view and makes the bottom line
        // visible, all synchronously.
        button.performClick();
        assertTrue(button.isChecked());
        assertTrue(content.isShowing());
        assertEquals(View.VISIBLE, button.findViewById(R.id.bottomLine).getVisibility());
    }

    @Test
    public void closingBeforeAnyChoiceAndReplacingTheItemsLeaveOnlyTheNewButtons() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        FilterBar bar = new FilterBar(context);
        // A null content view is accepted, and dismissing with nothing open must not fail.
        bar.setFilterItems(new FilterBar.FilterItem[]{new FilterBar.FilterItem("t", "全部患者", null)});
        bar.dismissFilterBar();

        bar.clearAllFilterItems();
        bar.setFilterItems(new FilterBar.FilterItem[]{new FilterBar.FilterItem("s", "本周", null)});
        // Exactly one child means clearAllFilterItems removed the old button rather than appending
        // the new one after it.
        assertEquals(1, bar.getChildCount());
        assertEquals("本周", ((TextView) bar.getChildAt(0).findViewById(R.id.textView)).getText().toString());
    }
}

// Stand-in for Android-PickerView (com.bigkoo.pickerview) IPickerViewData: an item that gives the picker its own text.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}

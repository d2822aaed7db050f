// Stand-in for Android-PickerView (com.bigkoo.pickerview) WheelView: only its DividerType, the picker itself uses the framework NumberPicker.
package com.bigkoo.pickerview.lib;

public class WheelView {
    public enum DividerType {
        FILL, WRAP
    }
}

// Stand-in for google flexbox-layout (com.google.android.flexbox): whether items wrap to new lines.
package com.google.android.flexbox;

public @interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
}

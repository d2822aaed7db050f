// Stand-in for google flexbox-layout (com.google.android.flexbox): how items align on the cross axis.
package com.google.android.flexbox;

public @interface AlignItems {
    int STRETCH = 4;
}

// Stand-in for google flexbox-layout (com.google.android.flexbox): how items align on the main axis.
package com.google.android.flexbox;

public @interface JustifyContent {
    int FLEX_START = 0;
}
